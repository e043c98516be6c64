package models;

/**
 * One item of an SOP as stored in the SOP table: its SOP and section, the item's type ("IMAGE"
 * or "SOP", a PDF), title, description, file url and thumbnail url.
 */
public class SopFile {
    private String sopId;
    private String sopName;
    private String sectionId;
    private int sectionOrder;
    private String sectionName;
    private String itemType;
    private String itemTitle;
    private String itemDesc;
    private String url;
    private String thumbUrl;

    public void setSopId(String sopId) {
        this.sopId = sopId;
    }

    public void setSopName(String sopName) {
        this.sopName = sopName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /** The item's title. */
    public String getTitle() {
        return itemTitle;
    }

    /** The item's description. */
    public String getDescription() {
        return itemDesc;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
