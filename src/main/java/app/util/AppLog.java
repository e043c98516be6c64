package app.util;

/**
 * Every method has an empty body, so calls to it log nothing.
 */
public abstract class AppLog {

    public static void logException(Exception ex)
    {

    }

    /**
     * @param tag tag for the logs
     * @param msg message to log
     */
    public static void logDebug(String tag, String msg)
    {

    }

    public static void logInfo(String tag, String msg)
    {

    }

    /**
     * @param tag tag for the logs
     * @param msg message to log
     */
    public static void logVerbose(String tag, String msg)
    {

    }

    /**
     * @param tag tag for the logs
     * @param msg message to log
     */
    public static void logWarning(String tag, String msg)
    {

    }

    public static void logError(Exception ex)
    {

    }
}
