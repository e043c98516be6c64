package app.form.model;

/**
 * Outer wrapper holding the result, a status string and a version.
 */
public class ApiResult {
    @qe.c_2("result")
    private ApiResponse result;

    @qe.c_2("status")
    private String status;

    @qe.c_2("version")
    private String version;

    public ApiResponse getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
