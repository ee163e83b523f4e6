/*
 * Holds a snapshot of Wi-Fi details for one measurement: the connected network's SSID, signal
 * level, frequency band, channel field, link speed and DNS, the SSIDs seen nearby, and the gateway
 * address with its measured delay. Every field starts with a default, so a bean filled only in
 * part still prints and reads without nulls. toString joins the main fields into one line, with
 * the nearby SSIDs in their "|" form.
 */
package com.teldano.w.pages.netSpeed.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExtraWifiBean {

    public String getWifi_type() {
        return wifi_type;
    }

    public void setWifi_type(String wifi_type) {
        this.wifi_type = wifi_type;
    }

    public int getWifi_channel() {
        return wifi_channel;
    }

    public void setWifi_channel(int wifi_channel) {
        this.wifi_channel = wifi_channel;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public int getWifi_level() {
        return wifi_level;
    }

    public void setWifi_level(int wifi_level) {
        this.wifi_level = wifi_level;
    }

    public List<String> getNearbyWifiSSID() {
        return nearbyWifiSSID;
    }

    public void setNearbyWifiSSID(List<String> nearbyWifiSSID) {
        this.nearbyWifiSSID = nearbyWifiSSID;
    }

    public void addNearbyWifiSSID(String ssid) {
        this.nearbyWifiSSID.add(ssid);
    }

    /**
     * Joins the nearby SSIDs in list order with "|" and puts no separator after the last one, so
     * ["home","cafe"] gives "home|cafe". An empty list gives "", and duplicates stay in.
     */
    public String getFormateNearbySSID() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nearbyWifiSSID.size(); i++) {
            result.append(nearbyWifiSSID.get(i));
            if (i != nearbyWifiSSID.size() - 1) {
                result.append("|");
            }
        }
        return result.toString();
    }

    private String wifi_type="";

    /**
     * -1 is the value used when no reading was stored.
     */
    private int wifi_channel=-1;

    private String wifi_ssid="";

    private int wifi_level=0;

    private List<String> nearbyWifiSSID = new ArrayList<>();

    public String getHgw_ip() {
        return hgw_ip;
    }

    public void setHgw_ip(String hgw_ip) {
        this.hgw_ip = hgw_ip;
    }

    public double getHgw_value() {
        return hgw_value;
    }

    public void setHgw_value(double hgw_value) {
        // Rounds to two decimals by formatting and parsing back, so 3.14159 is stored as 3.14.
        // Locale.US keeps '.' as the decimal separator, which lets Double.valueOf parse the text
        // in any device locale.
        this.hgw_value = Double.valueOf(String.format(Locale.US, "%.2f",hgw_value));
    }

    private String hgw_ip = "0.0.0.0";

    /**
     * The gateway delay reads 100 until setHgw_value is called.
     */
    private double hgw_value = 100;

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public int getLinkSpeed() {
        return link_speed;
    }

    public void setLinkSpeed(int link_speed) {
        this.link_speed = link_speed;
    }

    private String dns = "";

    private int link_speed = 0;


    @Override
    public String toString() {
        return wifi_ssid+" "+wifi_channel+" "+wifi_type+" "+wifi_level+" "
                +getFormateNearbySSID() +"; "+hgw_ip+" "+hgw_value+"...";
    }
}
