/*
 * Wraps a catalog reply: Gson maps version, status and a result array of CatalogItem values, and
 * getResult returns that list or null when the key is absent.
 */
package app.catalog;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CatalogResponse
{
    @SerializedName("version")
    private String version;

    @SerializedName("result")
    private ArrayList<CatalogItem> result;

    @SerializedName("status")
    private String status;

    public ArrayList getResult()
    {
        return result;
    }

    public String getStatus()
    {
        return status;
    }
}
