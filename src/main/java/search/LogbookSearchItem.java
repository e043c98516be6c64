package search;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the log book item search: its name and the category it belongs to.
 */
public class LogbookSearchItem {

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    public String getItemName() {
        return itemName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
