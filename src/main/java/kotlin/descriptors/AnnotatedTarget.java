/*
 * A subtype of Annotated that adds no members of its own.
 */
package kotlin.descriptors;

public interface AnnotatedTarget extends Annotated {
}
