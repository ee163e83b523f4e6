package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

/**
 * Stands in for AndroidNetworkTools' PingResult (not served by Maven Central): one ping attempt.
 */
public class PingResult {
    public final InetAddress ia;
    public final boolean isReachable;
    public final float timeTaken;

    public PingResult(InetAddress ia, boolean isReachable, float timeTaken) {
        this.ia = ia;
        this.isReachable = isReachable;
        this.timeTaken = timeTaken;
    }

    @Override
    public String toString() {
        return "PingResult{ia=" + ia + ", isReachable=" + isReachable + ", timeTaken=" + timeTaken + "}";
    }
}
