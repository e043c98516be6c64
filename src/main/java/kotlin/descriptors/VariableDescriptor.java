/*
 * A callable variable with const and lateinit flags, whose accessors are function descriptors.
 */
package kotlin.descriptors;

public interface VariableDescriptor extends CallableDescriptor {

    public interface FunctionAccessorDescriptor extends FunctionDescriptor {
    }

    boolean isConst();

    boolean isLateinit();
}
