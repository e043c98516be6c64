/*
 * Turns a language code into the language's name, written in the device's default locale.
 */
package app.chat.mention;

import java.util.Locale;

public abstract class LocaleUtils {
    public static String getLanguageName(String languageCode) {
        Locale locale = new Locale(languageCode);
        return locale.getDisplayLanguage();
    }
}
