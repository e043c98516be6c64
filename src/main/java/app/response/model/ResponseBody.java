package app.response.model;

import qe.c_2;

/**
 * Inner result of ResultEnvelope; only data has a getter, so message and statusCode are parsed but
 * not read here.
 */
public class ResponseBody {
    @c_2("data")
    private ServiceAreaInfo data;
    @c_2("message")
    private String message;
    @c_2("statusCode")
    private int statusCode;
    public ServiceAreaInfo getData() {
        return data;
    }
}
