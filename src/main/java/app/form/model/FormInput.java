package app.form.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormInput {

    @SerializedName("name")
    private String name;

    @SerializedName("wffId")
    private String wffId;

    @SerializedName("key")
    private String key;

    /**
     * The entry point into the nested section and field tree.
     */
    @SerializedName("type")
    private FormSection type;

    @SerializedName("inputId")
    private String inputId;

    @SerializedName("options")
    private List<Object> options;

    @SerializedName("validations")
    private FieldValidation validations;

    public FormInput() {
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
