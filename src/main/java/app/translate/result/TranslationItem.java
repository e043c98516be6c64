package app.translate.result;

import app.json.JsonField;

/**
 * Holds one translated entry; the detected source language is bound from JSON but has no getter
 * here.
 */
public class TranslationItem {
    
    @JsonField("translatedText")
    private String translatedText;
    
    @JsonField("detectedSourceLanguage")
    private String detectedSourceLanguage;

    public String getTranslatedText() {
        return translatedText;
    }
}
