// Stand-in for the maker's cloud SDK: the light that pairing connected.
package com.bradavan.dtcloud.push;

public class DTConnectedDevice {
    private final String mac;

    public DTConnectedDevice(String mac) { this.mac = mac; }

    public String getMac() { return mac; }

    @Override
    public String toString() { return "DTConnectedDevice{mac=" + mac + "}"; }
}
