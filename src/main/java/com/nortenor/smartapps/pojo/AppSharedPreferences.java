package com.nortenor.smartapps.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The values the app keeps between runs, stored in the app's default SharedPreferences: the
 * server's host settings, the remembered login, the push (FCM) token, the alert device name, the
 * cached locations and their timestamp, the last selected menu, the invoice numbers of the shown
 * account and the fingerprint (touch ID) login state. Each setter writes through at once, so a
 * value reads back on the next call and after a restart.
 *
 * No server address is built in: the host stays empty until the host settings (or a test) set it.
 */
public class AppSharedPreferences {

    private static final String KEY_HOST = "host";
    private static final String KEY_PORT = "port";
    private static final String KEY_HTTPS = "https";
    private static final String KEY_LOGIN_USER_ID = "loginUserID";
    private static final String KEY_LOGIN_PASSWORD = "loginPassword";
    private static final String KEY_FCM_TOKEN = "FCM_Token";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_LOCATIONS = "prefLocations";
    private static final String KEY_LOC_LAST_UPDATE = "prefLocLastUpdate";
    private static final String KEY_SELECT_MENU = "selectMenu";
    private static final String KEY_INVOICE_NUMBER = "invoiceNumber";
    private static final String KEY_TOUCH_ID_ENABLE = "touchIdEnable";
    private static final String KEY_TOUCH_ID_ACTIVE = "touchIDActive";
    private static final String KEY_TOUCH_ID_ACC = "touchIdAcc";
    private static final String KEY_TOUCH_ID_TEXT = "touchIdText";

    /**
     * The plain HTTP port, shown and used while no port has been set.
     */
    private static final int DEFAULT_PORT = 80;

    private static AppSharedPreferences appSharedPreferences;

    private final Context context;
    private final SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the shared instance over the application's preferences. It is made again when the
     * application context changes (a new process or test application), so it never writes to the
     * preferences of an application that is gone.
     */
    public static AppSharedPreferences getSharedPreferences(Context context) {
        // The application context outlives any activity, so the kept instance never holds an
        // activity. A context whose getApplicationContext returns null is kept as given.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity, not equals.
        if (appSharedPreferences == null || appSharedPreferences.context != appContext) {
            appSharedPreferences = new AppSharedPreferences(appContext);
        }
        return appSharedPreferences;
    }

    /**
     * A null value removes the key, so the matching getter falls back to its default.
     */
    private void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the next get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // ---- host settings ----

    /**
     * The server host name or address; empty until set.
     */
    public String getHost() {
        return preferences.getString(KEY_HOST, "");
    }

    public void setHost(String host) {
        putString(KEY_HOST, host);
    }

    public int getPort() {
        // Read with getInt, so this key must only ever be stored as an int. A value of another
        // type under it makes this throw ClassCastException.
        return preferences.getInt(KEY_PORT, DEFAULT_PORT);
    }

    public void setPort(int port) {
        // Any int is stored as given. Nothing here limits it to a valid port range.
        preferences.edit().putInt(KEY_PORT, port).apply();
    }

    public boolean getHttps() {
        // Without a stored flag the host is reached over plain HTTP, which matches the default
        // port 80.
        return preferences.getBoolean(KEY_HTTPS, false);
    }

    public void setHttps(boolean https) {
        putBoolean(KEY_HTTPS, https);
    }

    // ---- remembered login (null when not remembered) ----

    public String getLoginUserID() {
        return preferences.getString(KEY_LOGIN_USER_ID, null);
    }

    /**
     * A null user id forgets the remembered one.
     */
    public void setLoginUserID(String loginUserID) {
        putString(KEY_LOGIN_USER_ID, loginUserID);
    }

    public String getLoginPassword() {
        return preferences.getString(KEY_LOGIN_PASSWORD, null);
    }

    /**
     * A null password forgets the remembered one.
     */
    public void setLoginPassword(String loginPassword) {
        putString(KEY_LOGIN_PASSWORD, loginPassword);
    }

    // ---- push token and alert device ----

    public String getFCM_Token() {
        return preferences.getString(KEY_FCM_TOKEN, null);
    }

    public void setFCM_Token(String token) {
        putString(KEY_FCM_TOKEN, token);
    }

    public String getDeviceName() {
        return preferences.getString(KEY_DEVICE_NAME, null);
    }

    public void setDeviceName(String deviceName) {
        putString(KEY_DEVICE_NAME, deviceName);
    }

    // ---- cached locations (null until fetched) ----

    public String getPrefLocations() {
        return preferences.getString(KEY_LOCATIONS, null);
    }

    public void setPrefLocations(String locations) {
        putString(KEY_LOCATIONS, locations);
    }

    public String getPrefLocLastUpdate() {
        // Kept as the text the caller gives. Nothing here parses or compares it.
        return preferences.getString(KEY_LOC_LAST_UPDATE, null);
    }

    public void setPrefLocLastUpdate(String locLastUpdate) {
        putString(KEY_LOC_LAST_UPDATE, locLastUpdate);
    }

    // ---- menu and invoices ----

    /**
     * The action type of the menu entry last opened, or null.
     */
    public String getSelectMenu() {
        return preferences.getString(KEY_SELECT_MENU, null);
    }

    public void setSelectMenu(String selectMenu) {
        putString(KEY_SELECT_MENU, selectMenu);
    }

    /**
     * Keeps the invoice numbers in their order, joined by commas. A null list clears them.
     */
    public void setInvoiceNumber(ArrayList<String> invoiceNumbers) {
        // Example: ["101","102"] is stored as "101,102". An empty list stores an empty string,
        // which, unlike null, keeps the key.
        putString(KEY_INVOICE_NUMBER, invoiceNumbers == null ? null : TextUtils.join(",", invoiceNumbers));
    }

    // ---- fingerprint (touch ID) login ----

    public boolean isTouchIDEnabled() {
        // A fresh install reads as fingerprint login off and not active.
        return preferences.getBoolean(KEY_TOUCH_ID_ENABLE, false);
    }

    public void setTouchIdEnable(boolean enable) {
        putBoolean(KEY_TOUCH_ID_ENABLE, enable);
    }

    public boolean isTouchIDActive() {
        return preferences.getBoolean(KEY_TOUCH_ID_ACTIVE, false);
    }

    public void setTouchIDActive(boolean active) {
        putBoolean(KEY_TOUCH_ID_ACTIVE, active);
    }

    /**
     * The member number the fingerprint login was registered for, or null.
     */
    public String getTouchIDAcc() {
        return preferences.getString(KEY_TOUCH_ID_ACC, null);
    }

    public void setTouchIdAcc(String account) {
        putString(KEY_TOUCH_ID_ACC, account);
    }

    /**
     * The token the server returned when the fingerprint login was registered, or null.
     */
    public String getTouchIDText() {
        return preferences.getString(KEY_TOUCH_ID_TEXT, null);
    }

    public void setTouchIdText(String text) {
        putString(KEY_TOUCH_ID_TEXT, text);
    }
}
