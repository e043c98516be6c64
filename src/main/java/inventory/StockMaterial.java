/*
 * Gson-mapped stock line for one product, holding an id, a description, a quantity and a float
 * stock level, plus price and stock-out fields. The constructor sets only the four core fields.
 * Quantity and stock level can change afterwards through setters.
 */
package inventory;

import com.google.gson.annotations.SerializedName;

public class StockMaterial {

    @SerializedName("productId")
    private final String productId;

    @SerializedName("productDescription")
    private final String productDescription;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("inStock")
    private float inStock;

    @SerializedName("stockOutId")
    private String stockOutId;

    @SerializedName("productCode")
    private String productCode;

    @SerializedName("unitPrice")
    private float unitPrice;

    @SerializedName("totalPrice")
    private String totalPrice;

    /**
     * The argument order differs from the field order, with quantity given before the description.
     * Unit price, product code, total price and stock-out id keep their defaults of 0 or null
     * unless Gson fills them.
     */
    public StockMaterial(String productId,
                         int quantity,
                         String productDescription,
                         float inStock) {

        this.productId = productId;
        this.quantity = quantity;
        this.productDescription = productDescription;
        this.inStock = inStock;

    }

    public float getInStock() {
        return inStock;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStockOutId() {
        return stockOutId;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setInStock(float inStock) {
        this.inStock = inStock;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
