package app.labels;

/**
 * One selectable option of a list: its id (the value sent back), its title (the text shown) and
 * the source object it came from.
 */
public class SelectionItem {

    String id;
    String title;
    Object data;

    public SelectionItem(String id, String title, Object data) {
        this.id = id;
        this.title = title;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title under the name some lists read it by.
     */
    public String getName() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
