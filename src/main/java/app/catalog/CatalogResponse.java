package app.catalog;

import java.util.ArrayList;

import qe.c_2;

/**
 * Catalog reply whose result holds CatalogItem elements behind a raw type.
 */
public class CatalogResponse
{
    @c_2("version")
    private String version;

    @c_2("result")
    private ArrayList<CatalogItem> result;

    @c_2("status")
    private String status;

    /**
     * Returns null if result was absent from the JSON.
     */
    public ArrayList getResult()
    {
        return result;
    }

    public String getStatus()
    {
        return status;
    }
}
