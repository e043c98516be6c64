/*
 * Single-method callback through which ChatReadStatusTask hands back its untyped result on the
 * main thread.
 */
package app.provider;

public interface ResultCallback {
    public void onResult(Object data);
}
