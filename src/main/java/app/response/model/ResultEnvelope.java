package app.response.model;

import qe.c_2;

/**
 * Wire envelope whose JSON keys come from each field's c_2 name, so renaming a field in Java
 * leaves the mapping unchanged.
 */
public class ResultEnvelope {
    @c_2("result")
    private ResponseBody result;
    @c_2("version")
    private String version;
    @c_2("status")
    private String status;

    public ResponseBody getResult() {
        return result;
    }
    /**
     * Returns the raw status text; nothing here checks it before the result is read.
     */
    public String getStatus() {
        return status;
    }
}
