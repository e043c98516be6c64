/*
 * Converts strings to and from Base64 through UTF-8 bytes and holds data URI prefixes for JPEG and
 * PNG images.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class Base64Utils {

    public static String JPEG_PREFIX = "data:image/jpeg;base64,";
    public static String PNG_PREFIX = "data:image/png;base64,";

    public static String decodeBase64(String base64) {
        String decodedString = base64;
        try {
            // Malformed input makes decode throw IllegalArgumentException, which the catch absorbs
            // so the original text comes back.
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            decodedString = new String(decodedBytes, java.nio.charset.StandardCharsets.UTF_8);

        } catch (Exception e) {
            // Not valid Base64: return the input unchanged
        }

        return decodedString;
    }

    public static String encodeBase64(String plainText) {
        byte[] bytes = plainText.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (bytes == null) bytes = new byte[]{};
        // NO_WRAP returns a single line, without the trailing newline that DEFAULT would add.
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        base64 = base64.trim();
        return base64;
    }
}
