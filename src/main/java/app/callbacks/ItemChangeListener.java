/*
 * Callback reporting a changed item by node name and integer type.
 */
package app.callbacks;

public interface ItemChangeListener {
    void onItemChanged(String nodeName, int type);
}
