package app.form.model;

import java.util.List;

/**
 * One form field. Its type is a nested section object, not a plain string.
 */
public class FormField {

    @qe.c_2("name")
    private String name;
    @qe.c_2("wffId")
    private String wffId;
    @qe.c_2("key")
    private String key;
    @qe.c_2("type")
    private FormSection type;
    @qe.c_2("parentId")
    private String parentId;
    @qe.c_2("inputId")
    private String inputId;
    @qe.c_2("toDo")
    private Object toDo;
    @qe.c_2("length")
    private String length;
    @qe.c_2("options")
    private List<Object> options;
    @qe.c_2("validations")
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
