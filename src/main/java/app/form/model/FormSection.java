/*
 * Links the form tree: FormInput.type and FormField.type each hold one section, and its fields
 * list holds FormFields, whose own type can nest another section.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormSection {
    @SerializedName("name")
    private String name;

    @SerializedName("length")
    private String length;

    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("fields")
    private ArrayList<FormField> fields;

    public FormSection() {
    }

    public ArrayList<FormField> getFields() {
        return fields;
    }

    public String getName() {
        return name;
    }
}
