/*
 * Gson model for the nested result, holding a status code, a message and the list under JSON key
 * specialCategory, which is returned as a raw ArrayList.
 */
package app.category.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CategoryResponseResult {
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("specialCategory")
    private ArrayList<SpecialCategory> specialCategories;


    public ArrayList getSpecialCategories() {
        return specialCategories;
    }

}
