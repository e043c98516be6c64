package app.material.adapters;

import app.material.models.MaterialItem;
import app.product.ProductItem;

/**
 * Callbacks from the material adapters: picking a search result, and stepping a material quantity
 * up or down.
 */
public interface MaterialActionListener {
    void onItemSelected(ProductItem item);
    void onIncrement(MaterialItem item);
    void onDecrement(MaterialItem item);
}
