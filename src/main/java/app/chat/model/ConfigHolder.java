/*
 * Keeps settings tied to an owning ItemInfo; the constructor fixes an interval text, zero retries,
 * a limit of three and turns both flags on, and only the owner is exposed.
 */
package app.chat.model;

/**
 * Holds default settings for an item.
 */
public class ConfigHolder {

	private ItemInfo owner;
	private String intervalText;
	private int retryCount;
	private int maxRetries;
	private boolean active;
	private boolean enabled;

	public ConfigHolder(ItemInfo owner) {

		this.owner = owner;

		intervalText = "0000-00-00 00:00:10";
		retryCount = 0;
		maxRetries = 3;
		enabled = true;
		active = true;
	}

	public ItemInfo getOwner() {
		return owner;
	}

	public String toString(){

		if (owner != null) {
			owner.getTitle();
		}
		return "";
	}
}
