// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

/** Takes the Map Kit API key; kept, nothing is contacted. */
public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
