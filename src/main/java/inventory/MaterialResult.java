package inventory;

import java.util.ArrayList;

import app.json.JsonField;

public class MaterialResult {

    @JsonField("statusCode")
    private int statusCode;

    @JsonField("message")
    private String message;

    @JsonField("materialData")
    private ArrayList<StockMaterial> materialData;

    /**
     * Returns the stored list itself, typed raw, so callers can change it.
     */
    public ArrayList getMaterialData() {
        return materialData;
    }
}
