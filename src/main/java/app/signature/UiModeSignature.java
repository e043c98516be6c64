/*
 * Builds a key that changes when either the app version or the night mode changes; create combines
 * AppVersionSignature's cached key with the current night bits.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import y1.l_2;

/**
 * A key that combines the app version signature with the current night ui mode bits.
 */

public final class UiModeSignature implements g1.b_2 {
    private final int uiMode;
    private final g1.b_2 signature;

    private UiModeSignature(int uiMode, g1.b_2 signature) {
        this.uiMode = uiMode;
        this.signature = signature;
   }

    public static g1.b_2 create(Context context) {
        g1.b_2 appVersionSignature = AppVersionSignature.getSignature(context);
        // The mask keeps only the night bits, so other uiMode bits such as the device type do not
        // affect the key.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(uiMode, appVersionSignature);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        signature.b(messageDigest);
        // Appends the mode as four big-endian bytes after whatever the version key writes, so day
        // and night digests differ.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return l_2.o(signature, uiMode);
    }
}
