package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's connectivity through ConnectivityManager. One instance serves the whole
 * process; the latest context passed in is the one asked.
 */
public class NetworkUtils {

    private static NetworkUtils instance;
    private static boolean launched;
    private Context appContext;

    public static NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        instance.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public static NetworkUtils getNetworkInfo(Context context) {
        return getInstance(context);
    }

    public static NetworkUtils getStatus(Context context) {
        return getInstance(context);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when a network is connected.
     */
    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * True when a network is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnectedOrConnecting();
    }

    public boolean isOnline() {
        return isConnected();
    }

    /**
     * True for the first connectivity check of this process, false afterwards: the connectivity
     * broadcast that arrives when the receiver is first registered marks the app's first open.
     */
    public boolean isFirstLaunch() {
        synchronized (NetworkUtils.class) {
            boolean first = !launched;
            launched = true;
            return first;
        }
    }
}
