/*
 * Holds the ordered list of FormInputs for a form, along with a location id that has no getter.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormLayout {
    @SerializedName("layout")
    private ArrayList<FormInput> layout;

    public ArrayList<FormInput> getLayout() {
        return layout;
    }


    @SerializedName("locationId")
    private String locationId;
}
