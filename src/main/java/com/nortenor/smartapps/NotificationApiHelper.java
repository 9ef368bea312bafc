/*
 * Static wrappers that build platform objects for notification channels, fingerprint crypto, and
 * keystore key specs, and forward fingerprint permission requests. Each wrapper passes its
 * arguments through unchanged.
 */
package com.nortenor.smartapps;

import android.app.NotificationChannel;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;


import javax.crypto.Cipher;

public final class NotificationApiHelper {
    /**
     * NotificationChannel exists only from API level 26, so callers must check the level first.
     */
    public static NotificationChannel createNotificationChannel(String CHANNEL_ID, CharSequence name, int importance) {
        return new NotificationChannel(CHANNEL_ID, name, importance);
    }

    public static void emptyMethod() {
    }


    /**
     * Delegates to the given Fingerprint's requestPermissions with the same array and request
     * code.
     */
    public static void requestFingerprintPermissions(Fingerprint fingerprint_xlarge, String[] permissions, int requestCode) {
        fingerprint_xlarge.requestPermissions(permissions, requestCode);
    }

    public static void emptyMethodOne() {
    }

    public static FingerprintManager.CryptoObject createCryptoObject(Cipher defaultCipher) {
        return new FingerprintManager.CryptoObject(defaultCipher);
    }

    public static KeyGenParameterSpec.Builder createKeyGenParameterSpecBuilder(String keyName, int purposes) {
        return new KeyGenParameterSpec.Builder(keyName, purposes);
    }
}
