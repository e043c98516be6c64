package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Stand-in for AndroidX Security's {@code EncryptedSharedPreferences}, which encrypts keys and
 * values with a key from the device's Android Keystore (not present on the JVM). Here the file is
 * the app's ordinary private preference file of the same name, not encrypted.
 */
public final class EncryptedSharedPreferences {

    /** Key encryption schemes of the real library. */
    public enum PrefKeyEncryptionScheme {
        AES256_SIV
    }

    /** Value encryption schemes of the real library. */
    public enum PrefValueEncryptionScheme {
        AES256_GCM
    }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
                                           PrefKeyEncryptionScheme prefKeyEncryptionScheme,
                                           PrefValueEncryptionScheme prefValueEncryptionScheme)
            throws GeneralSecurityException, IOException {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
