/*
 * A property with the extension-property shape plus a setter, which is a simple function
 * descriptor and a Function2.
 */
package kotlin.descriptors;

import functions.Function2;

public interface PropertyDescriptor extends ExtensionPropertyDescriptor, VariableDescriptor {

    public interface PropertySetterDescriptor extends SimpleFunctionDescriptor, Function2 {
    }

    PropertySetterDescriptor getSetter();
}
