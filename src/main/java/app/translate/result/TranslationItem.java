/*
 * Gson model of one translated item, mapping "translatedText" and "detectedSourceLanguage";
 * getTranslatedText returns null when the JSON lacks that key.
 */
package app.translate.result;

import com.google.gson.annotations.SerializedName;

public class TranslationItem {
    
    @SerializedName("translatedText")
    private String translatedText;
    
    @SerializedName("detectedSourceLanguage")
    private String detectedSourceLanguage;

    public String getTranslatedText() {
        return translatedText;
    }
}
