/*
 * Collects Wi-Fi diagnostics into a new ExtraWifiBean. It reads the current connection, the last
 * scan results and the DHCP-assigned DNS and gateway, then tries to reach the gateway three times
 * and stores the mean round-trip time. Off Wi-Fi the bean keeps its defaults. Any exception stops
 * the collection, and the bean is returned with whatever was set before the failure. The ping loop
 * can block the calling thread for up to about 3.3 seconds.
 */
package com.teldano.w.pages.netSpeed.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.teldano.w.pages.netSpeed.bean.ExtraWifiBean;

import io.solbevel.solution.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

public class ExtraWifiUtils {
    public static ExtraWifiBean getExtraWifiInfo(Context context) {

        ExtraWifiBean extraWifiBean = new ExtraWifiBean();
        try {

            if (NetworkUtil.isWifi(context)) {
                // 获取 WifiManager
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = wifiManager.getConnectionInfo();
                Logger.d("Connection:" + info.getSSID());

                extraWifiBean.setWifi_ssid(info.getSSID().replaceAll("\"",""));
                extraWifiBean.setWifi_level(info.getRssi());
                Logger.d("Wifi level:" + info.getRssi() + "dBm");
                Logger.d("Wifi Link Speed:" + info.getLinkSpeed());
                extraWifiBean.setLinkSpeed(info.getLinkSpeed());
                // The channel field receives the raw frequency in MHz, such as 2437, not the
                // channel number.
                extraWifiBean.setWifi_channel(info.getFrequency());
                extraWifiBean.setWifi_type(is24GHz(info.getFrequency())?"2.4GHz": is5GHz(info.getFrequency())?"5GHz":"UNKNOWN");

                // 获取扫描结果
                List<ScanResult> scanResults = wifiManager.getScanResults();
                for (ScanResult scanResult : scanResults) {
                    Logger.d(" -----");

                    String type = is24GHz(scanResult.frequency)? "2.4GHz": is5GHz(scanResult.frequency)?"5GHz":"UNKNOWN";
                    Logger.d("Wifi type:" + type);
                    Logger.d("Wifi channel:" + getChannelByFrequency(scanResult.frequency));
                    Logger.d("Wifi freq:" + scanResult.frequency);
                    Logger.d("Wifi SSID:" + scanResult.SSID);
                    Logger.d("Wifi level:" + scanResult.level + "dBm");
                    Logger.d("Wifi channel width:" + scanResult.channelWidth);
                    if (scanResult.channelWidth > 0) {
                        Logger.d(" wifi freq0:" + scanResult.centerFreq0
                                + " freq1" + scanResult.centerFreq1);
                    }
                    // Networks with an empty SSID are skipped. The same SSID seen on several
                    // access points is added once for each.
                    if (!scanResult.SSID.isEmpty())
                        extraWifiBean.addNearbyWifiSSID(scanResult.SSID);
                    Logger.d(" -----");
                }

                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                // The two DNS servers are joined with "|". A server that is not set prints as
                // 0.0.0.0.
                extraWifiBean.setDns(intToIp(dhcpInfo.dns1) + "|" + intToIp(dhcpInfo.dns2));
                // 这里ip地址等于0的时候，说明dhcp没有分配到ip
                String gateway = intToIp(dhcpInfo.gateway);
                extraWifiBean.setHgw_ip(gateway);
                Logger.d("Gateway:" + gateway);

                // success starts at 3 and drops by one for each failed attempt, and only the
                // successful times go into sum. For times 10, 12 and a failure, avg is 22 / 2 =
                // 11.0. If all three attempts fail, it is 0.0 / 0.0, which is NaN.
                int sum = 0;
                int test_num = 3;
                int success = test_num;
                for (int i = 0; i < test_num; i++) {
                    long ping = ping(gateway, 1000);
                    if (ping != -1L) {
                        Logger.d("HGW ping:" + ping);
                        sum += ping;
                    } else {
                        success--;
                        Logger.d("HGW ping failed");
                    }
                    // Pauses 100 ms between attempts. An interrupt only cuts the pause short, and
                    // the loop still runs all three attempts.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                double avg = (double) sum / (double) success; // avg 为平均延时时间，单位为ms

                Logger.d("Ping  success:" + success + " avg:" + avg);
                extraWifiBean.setHgw_value(avg);

            } else {
                Logger.d("extra wifi msg :not in wifi sence");
            }
        } catch (Exception e) {
            Logger.d("extra wifi msg exception");
            e.printStackTrace();
        }

        return extraWifiBean;

    }

    //把IP转化成XX.XX.XX.XX格式
    public static String intToIp(int i) {
        // DhcpInfo stores the first octet in the lowest byte, so 0x0101A8C0 becomes 192.168.1.1.
        // Each byte is masked with 0xFF so that sign extension from >> cannot produce negative
        // octets.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    //ping
    public static long ping(String ip, int timeout) {
        // Returns the wall-clock milliseconds until isReachable succeeds. It returns -1 when the
        // host cannot be reached within the timeout, or when an IOException is thrown, which
        // includes a host name that cannot be resolved.
        long startTime = System.currentTimeMillis();
        try {
            if (InetAddress.getByName(ip).isReachable(timeout)) {
                long endTime = System.currentTimeMillis();
                return endTime - startTime;
            } else {
                return -1L;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    public static int getChannelByFrequency(int frequency) {
        // Only the frequencies listed here map to a channel, so 2437 gives 6. Any other frequency
        // is logged and gives -1. In this class the result is used only for logging.
        switch (frequency) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            case 2484:
                return 14;
            case 5180:
                return 36;
            case 5190:
                return 38;
            case 5200:
                return 40;
            case 5220:
                return 44;
            case 5230:
                return 46;
            case 5240:
                return 48;
            case 5745:
                return 149;
            case 5755:
                return 151;
            case 5765:
                return 153;
            case 5785:
                return 157;
            case 5795:
                return 159;
            case 5805:
                return 161;
            case 5825:
                return 165;

        }
        Logger.d("Hz:" + frequency);
        return -1;
    }

    /**
     * Check if the frequency is in the 2.4GHz band.
     *
     * @param frequency in MHz
     */
    public static boolean is24GHz(int frequency) {
        // Both bounds are exclusive, in MHz, so 2400 and 2500 are outside the band.
        return frequency > 2400 && frequency < 2500;
    }


    /**
     * Check if the frequency is in the 5GHz band.
     *
     * @param frequency in MHz
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
