// Stand-in for the maker's cloud SDK: a light's firmware version against the latest one.
package com.bradavan.dtcloud.push;

public class DTFirmwareUpgradeResult {
    private final String mac;
    private final String version;
    private final String latestVersion;

    public DTFirmwareUpgradeResult(String mac, String version, String latestVersion) {
        this.mac = mac;
        this.version = version;
        this.latestVersion = latestVersion;
    }

    public String getMac() { return mac; }

    /** The light's current version. */
    public String getVersion() { return version; }

    public String getLatestVersion() { return latestVersion; }

    public boolean isNeedUpgrade() { return version == null ? latestVersion != null : !version.equals(latestVersion); }

    @Override
    public String toString() {
        return "DTFirmwareUpgradeResult{mac=" + mac + ", version=" + version + ", latest=" + latestVersion + "}";
    }
}
