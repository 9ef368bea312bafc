package com.nortenor.smartapps.pojo;

import com.nortenor.smartapps.Data;

/**
 * Process-wide build configuration, shared through getAppConfig.
 */
public class AppConfig {

    private static AppConfig appConfig;

    private AppConfig() {
    }

    public static AppConfig getAppConfig() {
        // Made on the first call. Every later call returns the same instance.
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     * The host settings (server host, port, https) can be opened from the menus in every build
     * that is not a production build.
     */
    public boolean getHostSettingVisible() {
        return !Data.Account.PRODUCTION_BUILD;
    }
}
