package app.form.model;

/**
 * Response envelope; only the layout data has a getter.
 */
public class ApiResponse {
    @qe.c_2("data")
    private FormLayout data;

    public FormLayout getData() {
        return data;
    }

    @qe.c_2("statusCode")
    private int statusCode;

    @qe.c_2("message")
    private String message;
}
