/*
 * Gson target for the result object: count, message and a ProductItem data list, exposed only
 * through a raw-typed getter.
 */
package app.product;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListResult {


    @SerializedName("count")
    private int count;

    public ArrayList getData() {
        return data;
    }

    @SerializedName("data")
    private ArrayList<ProductItem> data;

    @SerializedName("message")
    private String message;
}
