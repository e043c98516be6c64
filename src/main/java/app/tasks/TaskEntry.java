/*
 * Describes a task row with a code and name fixed at construction, plus a title, label and
 * progress that callers change through setters.
 */
package app.tasks;

public class TaskEntry
{
    private String title;
    private String label;
    /**
     * Progress starts at 0, and setProgress stores any int with no range check; title and label
     * start null.
     */
    private int progress = 0;
    private final int code;
    private final String name;

    public TaskEntry(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getProgress()
    {
        return this.progress;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getName()
    {
        return this.name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
