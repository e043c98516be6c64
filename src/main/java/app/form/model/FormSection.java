package app.form.model;

import java.util.ArrayList;

/**
 * Named group of fields, used as the type of a field or input.
 */
public class FormSection {
    @qe.c_2("name")
    private String name;

    @qe.c_2("length")
    private String length;

    @qe.c_2("fields")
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
