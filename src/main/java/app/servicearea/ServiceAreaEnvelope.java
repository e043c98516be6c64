package app.servicearea;

import qe.c_2;

/**
 * Top-level response wrapper. Fields are filled only through their annotated JSON names.
 */
public class ServiceAreaEnvelope {

    @c_2("result")
    private ServiceAreaResult result;

    @c_2("status")
    private String status;

    @c_2("version")
    private String version;

    public ServiceAreaResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
