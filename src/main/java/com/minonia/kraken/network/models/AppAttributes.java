/*
 * Carries seven descriptive strings about a device and app: hardware make, model and serial,
 * operating-system make, model and version, and the app version. Each field has a plain getter and
 * setter with no checks. Any field stays null until it is set, and toString joins all seven for
 * display.
 */
package com.minonia.kraken.network.models;

public class AppAttributes {

    private String hwMake;
    private String hwModel;
    private String hwSerial;
    private String osMake;
    private String osModel;
    private String osVersion;
    /**
     * The accessors below run in alphabetical order. The declaration order here is the order
     * toString uses.
     */
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public String getHwMake() {
        return hwMake;
    }

    public String getHwModel() {
        return hwModel;
    }

    public String getHwSerial() {
        return hwSerial;
    }

    public String getOsMake() {
        return osMake;
    }

    public String getOsModel() {
        return osModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setHwMake(String hwMake) {
        this.hwMake = hwMake;
    }

    public void setHwModel(String hwModel) {
        this.hwModel = hwModel;
    }

    public void setHwSerial(String hwSerial) {
        this.hwSerial = hwSerial;
    }

    public void setOsMake(String osMake) {
        this.osMake = osMake;
    }

    public void setOsModel(String osModel) {
        this.osModel = osModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // Each value sits in single quotes whatever it holds, so an unset field prints as
        // hwMake='null' rather than being left out.
        return "AppAttributes{" +
                "hwMake='" + hwMake + '\'' +
                ", hwModel='" + hwModel + '\'' +
                ", hwSerial='" + hwSerial + '\'' +
                ", osMake='" + osMake + '\'' +
                ", osModel='" + osModel + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
