/*
 * Describes a delegated extension property that is also a Function2. Its delegate is looked up
 * from two objects, and its getter is a Function2 accessor.
 */
package kotlin.descriptors;

import functions.Function2;

public interface ExtensionDelegatedPropertyDescriptor extends VariableDescriptor, Function2 {

    public interface ExtensionDelegatedPropertyGetter extends VariableDescriptor.FunctionAccessorDescriptor, Function2 {
    }

    Object getDelegate(Object obj, Object obj2);

    ExtensionDelegatedPropertyGetter getGetter();
}
