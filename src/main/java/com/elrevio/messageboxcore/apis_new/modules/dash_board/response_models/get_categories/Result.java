/*
 * Result payload of a get-categories reply: the Category list, a message, a boxed status code and
 * an untyped total, each with a getter and a setter and marked @Expose.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Result implements Serializable {

    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed Integer, so a missing "statusCode" reads as null, and unboxing it into an int would
     * throw.
     */
    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;

    public Object getTotal() {
        return total;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

    /**
     * Object lets "total" arrive as any JSON type; a JSON number comes back as a Double under
     * Gson's default handling.
     */
    @SerializedName("total")
    @Expose
    private Object total;

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
