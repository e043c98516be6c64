package app.chat.model;

/**
 * Mutable model for an item with title, summary, note, tag and count.
 */
public class ItemDetails
{
	private int id;
	private String label;
	private String title;
	private String summary;
	private String note;
	private String tag;
	private String code;
	private int count;

	public ItemDetails() {

	}

	/**
	 * Sets only the core fields; the public five-argument constructor builds on it.
	 */
	private ItemDetails(int id, String title, String summary) {
		this.id = id;
		this.title = title;
		this.summary = summary;
	}

	/**
	 * Delegates first, then sets note and tag; label, code and count stay at their defaults.
	 */
	public ItemDetails(int id, String title, String summary, String note, String tag) {

		//Call the three-argument constructor
		this(id, title, summary);

		this.note = note;
		this.tag = tag;
	}


	public String getNote() {
		return note;
	}

	public int getCount() {
		return count;
	}

	public String getTag() {
		return tag;
	}

	public String getLabel() {
		return label;
	}

	public int getId()
	{
		return id;
	}

	public String getCode()
	{
		return code;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLabel(String label) {
		this.label = label;
	}


	public void setId(int id)
	{
		this.id = id;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
}
