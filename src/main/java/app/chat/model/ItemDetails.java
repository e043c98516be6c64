package app.chat.model;

/**
 * Mutable model for a contact with title, status, department, profile image and count.
 */
public class ItemDetails
{
	private int id;
	private String firstName;
	private String title;
	private String status;
	private String department;
	private String profileImage;
	private String lastName;
	private int count;

	public ItemDetails() {

	}

	/**
	 * Sets only the core fields; the public five-argument constructor builds on it.
	 */
	private ItemDetails(int id, String title, String status) {
		this.id = id;
		this.title = title;
		this.status = status;
	}

	/**
	 * Delegates first, then sets department and profile image; first and last name and count stay
	 * at their defaults.
	 */
	public ItemDetails(int id, String title, String status, String department, String profileImage) {

		//Call the three-argument constructor
		this(id, title, status);

		this.department = department;
		this.profileImage = profileImage;
	}


	public String getDepartment() {
		return department;
	}

	public int getCount() {
		return count;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getFirstName() {
		return firstName;
	}

	public int getId()
	{
		return id;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getStatus()
	{
		return status;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}


	public void setId(int id)
	{
		this.id = id;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
}
