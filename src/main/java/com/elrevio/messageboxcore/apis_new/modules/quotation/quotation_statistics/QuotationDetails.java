/*
 * Count summary for one quotation: a status string, the quotation id and dataCount, an int that
 * stays 0 when the reply leaves it out or sends null.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_statistics;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QuotationDetails implements Serializable {

    @SerializedName("dataCount")
    private int dataCount;

    @SerializedName("quotationId")
    private String quotationId;

    @SerializedName("quotationStatus")
    private String quotationStatus;

    public int getDataCount() {
        return dataCount;
    }

    public String getQuotationId() {
        return quotationId;
    }

    public String getQuotationStatus() {
        return quotationStatus;
    }
}
