/*
 * Gives each package one cache key derived from its installed version code, built on first request
 * and reused afterwards. getSignature checks the cache; on a miss, loadPackageInfo reads the
 * package info, getVersionString turns it into text, and createSignature wraps that in an
 * ObjectKey.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Caches, per package name, a key built from the app's version code.
 */
public abstract class AppVersionSignature {
    /**
     * Static, so cached keys last for the process; a new version code only shows up in a new
     * process.
     */
    private static final ConcurrentMap signatureCache = new ConcurrentHashMap();

    private static PackageInfo loadPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // No extra flags: only basic fields such as versionCode are needed.
            int flags = 0;
            return packageManager.getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    // Falls back to a random UUID when the package info is unavailable.
    private static String getVersionString(PackageInfo packageInfo) {
        return packageInfo != null
                ? String.valueOf(packageInfo.versionCode)
                : UUID.randomUUID().toString();
    }

    public static g1.b_2 getSignature(Context context) {
        String packageName = context.getPackageName();
        g1.b_2 signature = (g1.b_2) signatureCache.get(packageName);
        if (signature == null) {
            signature = createSignature(context);
            // putIfAbsent keeps the first key stored when threads race, so all callers get one
            // instance.
            g1.b_2 existing = (g1.b_2) signatureCache.putIfAbsent(packageName, signature);
            if (existing != null) {
                signature = existing;
            }
        }
        return signature;
    }

    private static g1.b_2 createSignature(Context context) {
        PackageInfo packageInfo = loadPackageInfo(context);
        String updateCode = getVersionString(packageInfo);
        return new ObjectKey(updateCode);
    }
}
