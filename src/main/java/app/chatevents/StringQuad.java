/*
 * Plain holder of four public, mutable string fields with no behaviour.
 */
package app.chatevents;

public class StringQuad {

    public String primary;
    public String secondary;
    public String tertiary;
    public String quaternary;

}
