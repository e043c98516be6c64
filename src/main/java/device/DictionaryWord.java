package device;

public class DictionaryWord {

    public String key;
    public String value;

    @Override
    public String toString() {
        // Each entry ends with a newline, so several can be concatenated as lines.
        return key +" - "+value +"\n";
    }
}
