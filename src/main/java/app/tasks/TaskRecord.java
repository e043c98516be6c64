package app.tasks;

/**
 * Mutable task record with two partial constructors; fields neither constructor sets keep their
 * defaults until a setter runs.
 */
public class TaskRecord {
    private String title;
    private String description;
    /**
     * Sequence starts at 1, not 0, so a record that never gets setSequence still reports 1.
     */
    private int sequence = 1;
    private int retryCount = 0;
    private String source;
    private String state;
    boolean done;
    boolean hidden = false;
    String link;
    private String stage;
    private String group;
    private String label;
    private String parent;
    private String tag;
    private String kind;
    String enabledValue;
    String summary;
    String ownerId;
    private String note;
    private String region;
    private String category;
    private String priority;
    private String deadline;
    private String assignee;
    private String location;
    private String comment;
    boolean urgent;
    boolean archived;
    private int rank;
    int index;

    /**
     * This constructor leaves title, description, rank, state and the other main fields null or
     * zero.
     */
    public TaskRecord(boolean hidden, String label, int index) {
        this.hidden = hidden;
        this.label = label;
        this.index = index;
    }

    /**
     * This constructor leaves hidden false and index 0; label stays null until setLabel is called.
     */
    public TaskRecord(String title, String description, int rank, String kind, String tag, String state, String source, String stage, String group, String parent) {
        this.title = title;
        this.description = description;
        this.rank = rank;
        this.kind = kind;
        this.tag = tag;
        this.state = state;
        this.source = source;
        this.stage = stage;
        this.group = group;
        this.parent = parent;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isUrgent() {
        return this.urgent;
    }

    public boolean isArchived() {
        return this.archived;
    }

    /**
     * The parameter name is state, but it sets the done flag, not the state field returned by
     * getState.
     */
    public void setDone(boolean state) {
        this.done = state;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setEnabledValue(String enabledValue) {
        this.enabledValue = enabledValue;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return this.label;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getRank() {
        return this.rank;
    }

    public String getTitle() {
        return this.title;
    }

    public String getState() {
        return this.state;
    }

    public String getStage() {
        return this.stage;
    }

    public String getGroup() {
        return this.group;
    }

    public String getKind() {
        return this.kind;
    }

    public String getComment() {
        return this.comment;
    }

    public String getAssignee() {
        return this.assignee;
    }

    public String getLink() {
        return this.link;
    }

    public String getEnabledValue() {
        // A null enabledValue reads as the string "true", so an unset record counts as enabled;
        // callers comparing strings get "true" rather than null.
        return this.enabledValue != null ? this.enabledValue : "true";
    }

    public int getIndex() {
        return this.index;
    }

    public String getLocation() {
        return this.location;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getTag() {
        // A null tag comes back as an empty string, so callers can test or concatenate it without
        // a null check.
        if (this.tag == null) {
            return "";
        }
        return this.tag;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDeadline() {
        return this.deadline;
    }

    public String getRegion() {
        return this.region;
    }

    public String getCategory() {
        return this.category;
    }

    public String getPriority() {
        return this.priority;
    }

    public String getParent() {
        return this.parent;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getNote() {
        return this.note;
    }

    public boolean isDone() {
        return this.done;
    }
}
