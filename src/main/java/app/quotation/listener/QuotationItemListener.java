/*
 * Per-row callbacks for add, delete, update, open and check actions, each handed the QuotationItem
 * it concerns.
 */
package app.quotation.listener;

import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;

public interface QuotationItemListener {
    void onItemAdded(QuotationItem line);
    void onItemDeleted(QuotationItem line);
    void onItemUpdated(QuotationItem line);
    void onItemOpened(QuotationItem line);
    void onItemChecked(QuotationItem line);
}
