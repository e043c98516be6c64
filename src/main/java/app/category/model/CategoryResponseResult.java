package app.category.model;

import java.util.ArrayList;

import json.JsonField;

public class CategoryResponseResult {
    @JsonField("statusCode")
    private int statusCode;

    @JsonField("message")
    private String message;

    @JsonField("specialCategory")
    private ArrayList<SpecialCategory> specialCategories;


    /**
     * Returns the raw list type. Callers get SpecialCategory elements without a compile-time
     * check.
     */
    public ArrayList getSpecialCategories() {
        return specialCategories;
    }

}
