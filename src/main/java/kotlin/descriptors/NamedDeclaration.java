/*
 * A declaration that carries annotations and exposes its name as a String.
 */
package kotlin.descriptors;

public interface NamedDeclaration extends DeclarationDescriptor, Annotated {
    String getName();
}
