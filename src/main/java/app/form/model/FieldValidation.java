package app.form.model;

/**
 * Validation rules for a field; it can hold another instance of itself.
 */
public class FieldValidation {

    @qe.c_2("required")
    private boolean required;
    @qe.c_2("validations")
    private FieldValidation validations;

}
