/*
 * Gson model of a translation result, mapping the "data", "message" and "statusCode" JSON keys;
 * callers reach the translated item through getData.
 */
package app.translate.result;

import com.google.gson.annotations.SerializedName;

public class TranslationData {
   
    @SerializedName("data")
    private TranslationItem data;
     
    @SerializedName("message")
    private String message;

    @SerializedName("statusCode")
    private int statusCode;

    public TranslationItem getData() {
        return data;
    }
}
