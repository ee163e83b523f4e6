package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;

/**
 * Stands in for AndroidNetworkTools' Ping (com.stealthcopter.networktools, not served by Maven
 * Central): pings the given host for real with InetAddress.isReachable on its own thread, timing
 * each attempt. Only the members the app calls.
 */
public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String address;
    private int timeOutMillis = 1000;
    private int delayMillis = 1000;
    private int times = 1;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    /**
     * Takes any value, as setDelayMillis and setTimes do; the library's setters throw
     * IllegalArgumentException for a negative value.
     */
    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    /**
     * A count of 0 here sends no ping and goes straight to onFinished, while the library pings
     * without end at 0.
     */
    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    public Ping doPing(final PingListener listener) {
        new Thread(() -> {
            try {
                InetAddress ia = InetAddress.getByName(address);
                long lost = 0;
                float total = 0, min = -1, max = -1;
                for (int i = 0; i < times; i++) {
                    long start = System.nanoTime();
                    boolean reachable = ia.isReachable(timeOutMillis);
                    float taken = (System.nanoTime() - start) / 1e6f;
                    if (reachable) {
                        total += taken;
                        min = min < 0 ? taken : Math.min(min, taken);
                        max = Math.max(max, taken);
                    } else {
                        lost++;
                    }
                    listener.onResult(new PingResult(ia, reachable, reachable ? taken : 0));
                    if (delayMillis > 0 && i < times - 1) Thread.sleep(delayMillis);
                }
                listener.onFinished(new PingStats(ia, times, lost, total, min, max));
            } catch (Exception e) {
                listener.onError(e);
            }
        }, "Ping").start();
        return this;
    }
}
