/*
 * Receives a product pick from search rows and count changes for stock rows.
 */
package app.material.adapters;

import inventory.StockMaterial;
import app.product.ProductItem;

public interface MaterialActionListener {
    void onItemSelected(ProductItem item);
    void onIncrement(StockMaterial item);
    void onDecrement(StockMaterial item);
}
