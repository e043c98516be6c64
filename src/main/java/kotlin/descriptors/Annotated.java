/*
 * Gives a declaration access to its annotations as a raw List.
 */
package kotlin.descriptors;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
