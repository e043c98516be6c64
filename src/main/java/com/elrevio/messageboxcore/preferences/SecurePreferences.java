/*
 * Keeps the device id, push token, session tokens, map key and client credentials in an encrypted
 * preferences file, through one shared instance built by getInstance. The constructor creates an
 * AES256-GCM master key and opens the file mbox_secure with EncryptedSharedPreferences, so keys
 * and values are encrypted on disk but read and written through the ordinary SharedPreferences
 * calls. Getters return a default when a key is absent, and all writes go through saveString or
 * removePref, each applying its change on its own editor.
 */
package com.elrevio.messageboxcore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SecurePreferences {
    SharedPreferences securePreferences;
    Context context;

    public static SecurePreferences ourInstance;

    /**
     * Building the master key or opening the file can fail with a security or I/O error. Both are
     * rethrown unchecked, so getInstance throws and leaves ourInstance null, and the next call
     * tries again.
     */
    public SecurePreferences(Context context) {
        this.context = context;
        try {
            MasterKey masterKeyAlias = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            // Key names use AES256-SIV, which is deterministic, so the same name always maps to
            // the same stored entry and lookups by name work; values use AES256-GCM.
            securePreferences = EncryptedSharedPreferences.create(
                    context,
                    "mbox_secure",
                    masterKeyAlias,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Synchronized so only one instance is built; only the first caller's context is used.
     */
    public synchronized static SecurePreferences getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SecurePreferences(context);
        }

        return ourInstance;
    }

    public String getDeviceId() {
        return securePreferences.getString("DEVICE_ID", "");
    }

    public void setDeviceId(String deviceId) {
        saveString("DEVICE_ID", deviceId);
    }

    public String getFcmToken() {
        return securePreferences.getString("FCM_TOKEN", "");
    }

    public void setFcmToken(String fcmToken) {
        saveString("FCM_TOKEN", fcmToken);
    }

    public String getRefreshToken() {
        return securePreferences.getString("refresh_token", "");
    }

    public void setRefreshToken(String refreshToken) {
        saveString("refresh_token", refreshToken);
    }

    public String getAccessToken() {
        return securePreferences.getString("access_token", "");
    }

    public void setAccessToken(String accessToken) {
        saveString("access_token", accessToken);
    }

    public String getStaticMapApiKey() {
        return securePreferences.getString("STATIC_MAP_API_KEY", "");
    }

    public void setStaticMapApiKey(String staticMapKey) {
        saveString("STATIC_MAP_API_KEY", staticMapKey);
    }

    /**
     * Returns a fixed fallback string when the key is absent; once clearDomainClientId removes the
     * key, the fallback is returned again, and the scope and secret pairs below behave the same
     * way.
     */
    public String getDomainClientId() {
        return securePreferences.getString("DOMAIN_CLIENT_ID", "testclient");
    }

    public void clearDomainClientId() {
        removePref("DOMAIN_CLIENT_ID");
    }
    public void setDomainClientId(String clientId) {
        saveString("DOMAIN_CLIENT_ID", clientId);
    }

    public String getDomainClientScope() {
        return securePreferences.getString("DOMAIN_CLIENT_SCOPE", "test");
    }

    public void clearDomainClientScope() {
        removePref("DOMAIN_CLIENT_SCOPE");
    }

    public void setDomainClientScope(String clientScope) {
        saveString("DOMAIN_CLIENT_SCOPE", clientScope);
    }

    public String getDomainClientSecret() {
        return securePreferences.getString("DOMAIN_CLIENT_SECRET", "testpass");
    }

    public void clearDomainClientSecret() {
        removePref("DOMAIN_CLIENT_SECRET");
    }

    public void setDomainClientSecret(String clientSecret) {
        saveString("DOMAIN_CLIENT_SECRET", clientSecret);
    }

    /**
     * apply updates the in-memory map at once, then encrypts and writes the file in the background
     * without reporting failure.
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = securePreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void removePref(String key) {
        SharedPreferences.Editor editor = securePreferences.edit();
        editor.remove(key);
        editor.apply();
    }


}
