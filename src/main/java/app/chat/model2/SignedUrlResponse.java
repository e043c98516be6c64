package app.chat.model2;

/**
 * Signed link for chat media; valid and error report whether signing succeeded.
 */
public class SignedUrlResponse {

    @json.JsonField("valid")
    private boolean valid;

    @json.JsonField("error")
    private String error;

    @json.JsonField("expiry")
    private ExpiryInfo expiry;

    @json.JsonField("url")
    private String url;

    @json.JsonField("file")
    private String file;


    public ExpiryInfo getExpiry() {
        return expiry;
    }

    public String getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

}
