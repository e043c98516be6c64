/*
 * Supplies a DataStore corruption handler that offers no replacement data. It rethrows the
 * CorruptionException it receives, so a corrupted file fails the read.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class CorruptionRethrower implements CorruptionHandler {

    // Rethrows the corruption exception unchanged
    @Override
    public Object handleCorruption(
            CorruptionException corruptionException,
            Continuation continuation) {
        // The catch widens the exception to Throwable, so that sneakyThrow can rethrow it.
        try {
            throw corruptionException;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
