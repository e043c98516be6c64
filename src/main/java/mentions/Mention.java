package mentions;

/**
 * A mention inserted into a text field, such as "@Anna", and where it starts in the text.
 */
public class Mention {

    private String text;
    private int offset = -1;

    public Mention() {
    }

    public Mention(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
