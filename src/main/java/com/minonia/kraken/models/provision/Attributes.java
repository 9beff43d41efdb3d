/*
 * Mutable set of device and app descriptors sent when provisioning: the app version, hardware
 * make, model and serial, and OS make, model and version. Every field is a plain string that
 * starts as null and is stored by its setter as given, with no checks or cleaning. A caller fills
 * in the values it has and then wraps the object in a provision request.
 */
package com.minonia.kraken.models.provision;

public class Attributes {
    private String appVersion;
    private String hwMake;
    private String hwModel;
    private String hwSerial;
    private String osMake;
    private String osModel;
    private String osVersion;
    
    public String getAppVersion() {
        return this.appVersion;
    }
    
    public String getHwMake() {
        return this.hwMake;
    }
    
    public String getHwModel() {
        return this.hwModel;
    }
    
    public String getHwSerial() {
        return this.hwSerial;
    }
    
    public String getOsMake() {
        return this.osMake;
    }
    
    public String getOsModel() {
        return this.osModel;
    }
    
    public String getOsVersion() {
        return this.osVersion;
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
}
