package com.nortenor.smartapps.pojo;

/**
 * One device registered for push alerts: its id, profile (display) name, state ("A" active,
 * "D" deleted) and whether alerts to it are switched on.
 */
public class AlertDevice {

    private String deviceId;
    private String profilename;
    /**
     * "A" or "D". It is stored as given, with no check on the value.
     */
    private String state;
    /**
     * Separate from state, so a device marked "D" can still hold true. It is false until set.
     */
    private boolean enable;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProfilename() {
        return profilename;
    }

    public void setProfilename(String profilename) {
        this.profilename = profilename;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
