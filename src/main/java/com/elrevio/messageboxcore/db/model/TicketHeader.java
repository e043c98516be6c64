package com.elrevio.messageboxcore.db.model;

/**
 * A contact's id, names, status, department and profile image. The first and last name are
 * optional and stay null until set.
 */
public class TicketHeader {
    public String getProfileImage() {
        return profileImage;
    }

    private String lastName;
    private String firstName;
    private int id;
    private String fullName;
    private String status;
    private String department;
    private String profileImage;

    /**
     * Private base constructor. Outside code must supply the department and profile image through
     * the public one.
     */
    private TicketHeader(int id, String fullName, String status) {
        this.id = id;
        this.fullName = fullName;
        this.status = status;
    }

    public TicketHeader(int id, String fullName, String status, String department, String profileImage) {
        this(id, fullName, status);
        this.department = department;
        this.profileImage = profileImage;

    }

    public String getDepartment() {
        return department;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStatus() {
        return status;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
