/*
 * Holds one word and its frequency, printed as "word - frequency" plus a newline.
 */
package device;

public class DictionaryWord {

    public String word;
    public String frequency;

    @Override
    public String toString() {
        return word +" - "+frequency +"\n";
    }
}
