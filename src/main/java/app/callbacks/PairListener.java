/*
 * Callback delivering a selected key and value as a pair of strings.
 */
package app.callbacks;

public interface PairListener {
    void onPairSelected(String key, String value);
}
