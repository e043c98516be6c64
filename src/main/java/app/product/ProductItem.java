/*
 * Holds one product record deserialised from JSON, mostly as strings. quantityType and modelNo are
 * typed Object, so whatever JSON value arrives for those keys is kept as it is.
 */
package app.product;

import com.google.gson.annotations.SerializedName;

/**
 * Product entry mapped from JSON by the SerializedName field names. Only the description, id and stock
 * count have getters.
 */
public class ProductItem {
    @SerializedName("quantityType")
    private Object quantityType;

    @SerializedName("supplierName")
    private String supplierName;

    @SerializedName("code")
    private String code;

    @SerializedName("supplierId")
    private String supplierId;

    @SerializedName("manufacturerName")
    private String manufacturerName;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("manufacturerId")
    private String manufacturerId;

    @SerializedName("description")
    private String description;

    @SerializedName("productGroupName")
    private String productGroupName;

    /**
     * Stored as a float so fractional stock counts survive; when the key is absent the field keeps
     * its default of 0.
     */
    @SerializedName("inStock")
    private float inStock;

    @SerializedName("productStatus")
    private String productStatus;

    @SerializedName("unitCost")
    private String unitCost;

    /**
     * The JSON key is "id", but the field and its getter use the name productId.
     */
    @SerializedName("id")
    private String productId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("modelNo")
    private Object modelNo;

    @SerializedName("minimumQuantity")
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

    @SerializedName("reorderQuantity")
    private String reorderQuantity;

    /**
     * This field has no annotation, so Gson still matches a "rowNumber" key by field name. It
     * starts at 0 and no code here changes it.
     */
    int rowNumber = 0;
}
