package app.product;

/**
 * Product entry mapped from JSON by the qe.c_2 field names. Only the description, id and stock
 * count have getters.
 */
public class ProductItem {
    @qe.c_2("quantityType")
    private Object quantityType;

    @qe.c_2("supplierName")
    private String supplierName;

    @qe.c_2("code")
    private String code;

    @qe.c_2("supplierId")
    private String supplierId;

    @qe.c_2("manufacturerName")
    private String manufacturerName;

    @qe.c_2("groupId")
    private String groupId;

    @qe.c_2("manufacturerId")
    private String manufacturerId;

    @qe.c_2("description")
    private String description;

    @qe.c_2("productGroupName")
    private String productGroupName;

    @qe.c_2("inStock")
    private float inStock;

    @qe.c_2("productStatus")
    private String productStatus;

    @qe.c_2("unitCost")
    private String unitCost;

    /**
     * The JSON "id" maps to productId.
     */
    @qe.c_2("id")
    private String productId;

    @qe.c_2("groupName")
    private String groupName;

    @qe.c_2("modelNo")
    private Object modelNo;

    @qe.c_2("minimumQuantity")
    private String minimumQuantity;

    public String getDescription() {
        return description;
    }

    public String getProductId() {
        return productId;
    }

    public float getInStock() {

        return inStock;
    }

    @qe.c_2("reorderQuantity")
    private String reorderQuantity;

    /**
     * rowNumber is not mapped from JSON and starts at 0.
     */
    int rowNumber = 0;
}
