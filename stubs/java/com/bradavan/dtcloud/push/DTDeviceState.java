// Stand-in for the maker's cloud SDK: a light's connection state (immutable snapshot).
package com.bradavan.dtcloud.push;

public class DTDeviceState {
    private final String mac;
    private final boolean remoteOnline;
    private final boolean nearOnline;

    public DTDeviceState(String mac, boolean remoteOnline, boolean nearOnline) {
        this.mac = mac;
        this.remoteOnline = remoteOnline;
        this.nearOnline = nearOnline;
    }

    public String getMac() { return mac; }

    public boolean isOnline() { return remoteOnline || nearOnline; }

    public boolean isNearOnline() { return nearOnline; }

    public boolean isRemoteOnline() { return remoteOnline; }

    @Override
    public String toString() {
        return "DTDeviceState{mac=" + mac + ", remote=" + remoteOnline + ", near=" + nearOnline + "}";
    }
}
