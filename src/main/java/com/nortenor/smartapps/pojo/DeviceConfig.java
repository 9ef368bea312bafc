package com.nortenor.smartapps.pojo;

/**
 * Process-wide facts about the device's screen, shared through getDeviceConfig. Both flags start
 * false (a phone-size screen) until Splash sets them.
 */
public class DeviceConfig {

    private static DeviceConfig deviceConfig;

    /**
     * Both flags are independent. Neither setter changes the other.
     */
    private boolean isXlargeScreen = false;
    private boolean isArchosRes = false;

    private DeviceConfig() {
    }

    public static DeviceConfig getDeviceConfig() {
        if (deviceConfig == null) {
            // The flags are not saved. In a new process they start false again until Splash sets
            // them.
            deviceConfig = new DeviceConfig();
        }
        return deviceConfig;
    }

    public boolean getIsXlargeScreen() {
        return isXlargeScreen;
    }

    public void setIsXlargeScreen(boolean isXlargeScreen) {
        this.isXlargeScreen = isXlargeScreen;
    }

    public boolean getIsArchosRes() {
        return isArchosRes;
    }

    public void setIsArchosRes(boolean isArchosRes) {
        this.isArchosRes = isArchosRes;
    }
}
