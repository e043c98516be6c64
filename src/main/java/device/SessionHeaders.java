/*
 * Gathers app, device, OS, locale, time zone and device ID details into a map under fixed
 * upper-case keys. Values come from the package manager, Build constants, the resource
 * configuration, the default time zone and secure settings. A new raw-typed HashMap is built on
 * each call, so callers read values only by these keys.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.util.AppLog;

/**
 * Utility class for Collecting Information
 */
public abstract class SessionHeaders {

    /**
     * ctx must be non-null, because it is dereferenced for the package manager, resources and
     * content resolver.
     */
    public static Map collectInfo(Context ctx){
        Map headers = new HashMap();
        String appVersion =null;
        try {
            appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName;
            headers.put("APPVERSION",appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }
        String deviceModel = Build.MODEL;
        headers.put("DEVICEMODEL",deviceModel);

        String manufacturer = Build.MANUFACTURER;
        headers.put("MANUFACTURER",manufacturer);

        // Both values go into one string, so an SDK level of 30 gives text starting "SDK_INT = 30
        // ##BASE_OS = ".
        String versionBaseOS = "SDK_INT = " + Build.VERSION.SDK_INT
                + " ##BASE_OS = " + Build.VERSION.BASE_OS; // build version base os
        headers.put("VERSIONBASEOS",versionBaseOS);
        String versionSecurityPatch = Build.VERSION.SECURITY_PATCH;
        headers.put("VERSIONSECURITYPATCH",versionSecurityPatch);

        String language = ctx.getResources().getConfiguration().locale.getDisplayName();
        headers.put("DEVICELANGUAGE",language);

        TimeZone tz = TimeZone.getDefault();
        // Combines the short non-daylight display name with the zone ID in a single value.
        String timezone = "TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT)+" Timezone id :: " +tz.getID();
        headers.put("DEVICETIMEZONE",timezone);

        String deviceId = Settings.Secure.getString(ctx.getContentResolver(),  Settings.Secure.ANDROID_ID);
        headers.put("DEVICEID",deviceId);
        return headers;

    }
}
