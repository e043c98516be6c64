package app.product;

/**
 * Top-level response wrapper whose result holds the product list.
 */
public class ApiResponse {
    public ProductListResult getResult() {
        return result;
    }

    @qe.c_2("version")
    private String version;

    @qe.c_2("status")
    private String status;

    public String getStatus() {
        return status;
    }

    @qe.c_2("result")
    private ProductListResult result;
}
