package app.form.model;

import java.util.List;

public class FormInput {

    @qe.c_2("name")
    private String name;

    @qe.c_2("wffId")
    private String wffId;

    @qe.c_2("key")
    private String key;

    @qe.c_2("type")
    private FormSection type;

    @qe.c_2("inputId")
    private String inputId;

    @qe.c_2("options")
    private List<Object> options;

    @qe.c_2("validations")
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
