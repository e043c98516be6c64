/*
 * Outer Gson model of a translation reply, mapping the "result", "status" and "version" keys;
 * getResult leads to TranslationData and from there to the TranslationItem.
 */
package app.translate.result;

import com.google.gson.annotations.SerializedName;

public class TranslationResponse {
    
    @SerializedName("result")
    private TranslationData result;
   
    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public TranslationData getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
