package com.elrevio.messageboxcore.db.model;

/**
 * Header for a ticket type or group. The image and thumbnail URLs are optional and stay null until
 * set.
 */
public class TicketHeader {
    public String getGroupName() {
        return groupName;
    }

    private String thumbnailUrl;
    private String imageUrl;
    private int id;
    private String name;
    private String description;
    private String iconName;
    private String groupName;

    /**
     * Private base constructor. Outside code must supply the icon name and group name through the
     * public one.
     */
    private TicketHeader(int chatId, String title, String description) {
        this.id = chatId;
        this.name = title;
        this.description = description;
    }

    /**
     * The first parameter is named chatId but is stored as id and returned by getId.
     */
    public TicketHeader(int chatId, String title, String description, String iconName, String groupName) {
        this(chatId, title, description);
        this.iconName = iconName;
        this.groupName = groupName;

    }

    public String getIconName() {
        return iconName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
