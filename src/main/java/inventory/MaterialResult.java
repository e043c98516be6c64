/*
 * Gson-mapped result holding a status code, a message and a list of StockMaterial entries.
 */
package inventory;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MaterialResult {

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("materialData")
    private ArrayList<StockMaterial> materialData;

    /**
     * The list is returned with a raw type, so callers must cast each element to StockMaterial.
     */
    public ArrayList getMaterialData() {
        return materialData;
    }
}
