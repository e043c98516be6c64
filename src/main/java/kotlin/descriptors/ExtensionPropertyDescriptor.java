/*
 * Describes an extension property that is also a Function1. Its delegate is looked up from one
 * object, and its getter is a Function1 accessor.
 */
package kotlin.descriptors;

import functions.Function1;

public interface ExtensionPropertyDescriptor extends VariableDescriptor, Function1 {

    public interface ExtensionPropertyGetter extends VariableDescriptor.FunctionAccessorDescriptor, Function1 {
    }

    Object getDelegate(Object obj);

    ExtensionPropertyGetter getGetter();
}
