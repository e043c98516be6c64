/*
 * A FunctionDescriptor subtype with no members of its own, used as the setter type.
 */
package kotlin.descriptors;

public interface SimpleFunctionDescriptor extends FunctionDescriptor {
}
