package app.translate.result;

import app.json.JsonField;

/**
 * Inner result of a translation call; message and statusCode are bound from JSON but only data is
 * exposed.
 */
public class TranslationData {
   
    @JsonField("data")
    private TranslationItem data;
     
    @JsonField("message")
    private String message;

    @JsonField("statusCode")
    private int statusCode;

    public TranslationItem getData() {
        return data;
    }
}
