/*
 * Callback contract with one method for each completed outcome, namely fetch, save, remove and
 * load, each given the resulting QuotationItemAPI; it declares no failure callback.
 */
package app.quotation.listener;

import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.QuotationItemAPI;

public interface QuotationItemApiListener {
    void onFetchSuccess(QuotationItemAPI res);
    void onSaveSuccess(QuotationItemAPI res);
    void onRemoveSuccess(QuotationItemAPI res);
    void onLoadSuccess(QuotationItemAPI res);
}
