/*
 * Describes one scan result for the Wi-Fi list. ssid, locked and level are fixed at construction.
 * saved is the only field that can change, and only through setSaved after the list matches the
 * network.
 */
package com.bravivex.carcorder.wifi;

/**
 * One Wi-Fi network found by a scan, as the Wi-Fi list shows it. level is the signal bar: 0 low,
 * 1 mid, 2 high. saved is false until the list marks the network as a saved device.
 */
public class WifiDevice {
    private String ssid;
    private boolean locked;
    private int level;
    /**
     * Starts false explicitly because the constructor never sets it.
     */
    private boolean saved = false;

    public WifiDevice(String ssid, boolean locked, int level) {
        this.ssid = ssid;
        this.locked = locked;
        this.level = level;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
