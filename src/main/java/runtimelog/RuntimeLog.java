/*
 * Static logging helpers that add the prefix "TRuntime." to each tag. They format the message only
 * when that tag is loggable at the given level, so a disabled level costs no String.format call.
 * Error logs pass the message and the throwable through unformatted.
 */
package runtimelog;

import android.util.Log;

public abstract class RuntimeLog {

    public static void debug(String logTag, String message, Object arg) {
        // The prefix is added before the isLoggable check, so the level setting applies to the
        // full prefixed tag.
        logTag = tagFor(logTag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            // With a message such as "loaded %s" and arg "x", the result is "loaded x"; a null arg
            // prints as "null".
            message = String.format(message, arg);
            Log.d(logTag, message);
        }
    }

    public static void debugArgs(String logTag, String message, Object... args) {
        logTag = tagFor(logTag);
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            // args is passed on as the varargs array, so each format specifier takes the next
            // element in order.
            message = String.format(message, args);
            Log.d(logTag, message);
        }
    }

    public static void info(String logTag, String message, Object arg) {
        logTag = tagFor(logTag);
        if (Log.isLoggable(logTag, Log.INFO)) {
            message = String.format(message, arg);
            Log.i(logTag, message);
        }
    }

    public static void warn(String logTag, String message, Object arg) {
        logTag = tagFor(logTag);
        if (Log.isLoggable(logTag, Log.WARN)) {
            message = String.format(message, arg);
            Log.w(logTag, message);
        }
    }

    public static void error(String logTag, String message, Throwable error) {
        logTag = tagFor(logTag);
        if (Log.isLoggable(logTag, Log.ERROR)) {
            Log.e(logTag, message, error);
        }
    }

    private static String tagFor(String tag) {
        return "TRuntime." + tag;
    }
}
