package androidx.security.crypto;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Stand-in for AndroidX Security's {@code MasterKey}: the key that AndroidX keeps in the device's
 * Android Keystore, which does not exist on the JVM. Only the builder calls the app makes are
 * here; the key just records its scheme.
 */
public final class MasterKey {

    /** Key schemes of the real library. */
    public enum KeyScheme {
        AES256_GCM
    }

    private final KeyScheme keyScheme;

    private MasterKey(KeyScheme keyScheme) {
        this.keyScheme = keyScheme;
    }

    public KeyScheme getKeyScheme() {
        return keyScheme;
    }

    /** Builds a {@link MasterKey}, as the real builder does, without touching a keystore. */
    public static final class Builder {

        private KeyScheme keyScheme = KeyScheme.AES256_GCM;

        public Builder(Context context) {
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            this.keyScheme = keyScheme;
            return this;
        }

        public MasterKey build() throws GeneralSecurityException, IOException {
            return new MasterKey(keyScheme);
        }
    }
}
