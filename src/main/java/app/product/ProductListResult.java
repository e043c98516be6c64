package app.product;

import java.util.ArrayList;

/**
 * A page of products, where the count field comes from the server.
 */
public class ProductListResult {


    @qe.c_2("count")
    private int count;

    public ArrayList getData() {
        return data;
    }

    @qe.c_2("data")
    private ArrayList<ProductItem> data;

    @qe.c_2("message")
    private String message;
}
