/*
 * Describes a function through five flags: external, infix, inline, operator and suspend, the last
 * redeclared from a supertype.
 */
package kotlin.descriptors;

import lang.Function;

public interface FunctionDescriptor extends CallableDescriptor, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
