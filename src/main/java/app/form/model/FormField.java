/*
 * Describes one field inside a FormSection. Its type is itself a FormSection, and that section's
 * fields list holds more FormFields, so forms can nest to any depth.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormField {

    @SerializedName("name")
    private String name;
    @SerializedName("wffId")
    private String wffId;
    @SerializedName("key")
    private String key;
    /**
     * Parsed as a FormSection object, so the JSON must give an object here; a plain string makes
     * Gson fail.
     */
    @SerializedName("type")
    private FormSection type;
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("inputId")
    private String inputId;
    /**
     * Declared as Object, so Gson fills it with its generic map, list, number, string or boolean
     * values.
     */
    @SerializedName("toDo")
    private Object toDo;
    @SerializedName("length")
    private String length;
    /**
     * Elements are untyped, and their shape depends on the JSON.
     */
    @SerializedName("options")
    private List<Object> options;
    @SerializedName("validations")
    private FieldValidation validations;

    public FormField() {
    }

    public String getKey() {
        return key;
    }

    public FormSection getType() {
        return type;
    }

    public String getWffId() {
        return wffId;
    }



}
