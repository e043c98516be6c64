package app.form.model;

import java.util.ArrayList;

/**
 * Form layout payload: the list of inputs plus the location id it belongs to.
 */
public class FormLayout {
    @qe.c_2("layout")
    private ArrayList<FormInput> layout;

    public ArrayList<FormInput> getLayout() {
        return layout;
    }


    @qe.c_2("locationId")
    private String locationId;
}
