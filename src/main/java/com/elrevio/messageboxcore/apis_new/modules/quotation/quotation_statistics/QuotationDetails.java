package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_statistics;

import java.io.Serializable;

import json.JsonField;

/**
 * Count summary for one quotation and its status.
 */
public class QuotationDetails implements Serializable {

    /**
     * Defaults to 0 when the field is absent.
     */
    @JsonField("dataCount")
    private int dataCount;

    @JsonField("quotationId")
    private String quotationId;

    @JsonField("quotationStatus")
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
