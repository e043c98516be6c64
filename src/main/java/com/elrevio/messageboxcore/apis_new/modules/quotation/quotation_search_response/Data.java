/*
 * Search payload with two lists of QuotationItem, one under frequentlySearch and one under
 * quotation; each is null when its key is absent, and the getters return the stored lists
 * themselves.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_search_response;

import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

    @SerializedName("frequentlySearch")
    private ArrayList<QuotationItem> frequentlySearch;

    @SerializedName("quotation")
    private ArrayList<QuotationItem> quotation;

    public ArrayList<QuotationItem> getFrequentlySearch() {
        return frequentlySearch;
    }

    public ArrayList<QuotationItem> getQuotation() {
        return quotation;
    }
}
