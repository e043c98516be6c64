/*
 * Recursive, because validations holds another FieldValidation, so Gson builds as many nested
 * levels as the JSON has; required defaults to false.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

public class FieldValidation {

    @SerializedName("required")
    private boolean required;
    @SerializedName("validations")
    private FieldValidation validations;

}
