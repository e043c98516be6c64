/*
 * A callback that turns a finished Task into a value and may throw IOException.
 */
package tasks;

import java.io.IOException;

public interface ContinuationFunction {

    Object then(Task task) throws IOException;
}
