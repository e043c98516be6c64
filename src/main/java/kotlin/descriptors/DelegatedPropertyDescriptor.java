/*
 * Describes a delegated property that is also a Function0, exposing its delegate object and a
 * getter that is a Function0 accessor.
 */
package kotlin.descriptors;

import functions.Function0;

public interface DelegatedPropertyDescriptor extends VariableDescriptor, Function0 {

    public interface DelegatedPropertyGetter extends VariableDescriptor.FunctionAccessorDescriptor, Function0 {
    }

    Object getDelegate();

    DelegatedPropertyGetter getGetter();
}
