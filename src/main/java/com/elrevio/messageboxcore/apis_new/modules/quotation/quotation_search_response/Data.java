package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_search_response;

import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonField;

/**
 * Search payload with two separate lists of QuotationItem. Either one is null if its key is
 * missing.
 */
public class Data implements Serializable {

    @JsonField("frequentlySearch")
    private ArrayList<QuotationItem> frequentlySearch;

    @JsonField("quotation")
    private ArrayList<QuotationItem> quotation;

    public ArrayList<QuotationItem> getFrequentlySearch() {
        return frequentlySearch;
    }

    public ArrayList<QuotationItem> getQuotation() {
        return quotation;
    }
}
