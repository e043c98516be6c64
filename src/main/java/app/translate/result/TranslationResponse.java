package app.translate.result;

import app.json.JsonField;

/**
 * Top-level translation response; callers reach the text through
 * getResult().getData().getTranslatedText(), and any level may be null.
 */
public class TranslationResponse {
    
    @JsonField("result")
    private TranslationData result;
   
    @JsonField("status")
    private String status;

    @JsonField("version")
    private String version;

    public TranslationData getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
