/*
 * Holds the housekeeping filter choices as nine string lists plus a selected view type, in a form
 * Gson can map to and from JSON under the keys in the SerializedName annotations. The constructor
 * gives every list an empty ArrayList, and each getter hands back the stored list itself, so
 * adding to a returned list changes the model directly. Setters replace the reference outright;
 * passing null makes the matching getter return null. The view type is stored raw and only
 * resolved to a default when it is read.
 */
package com.elrevio.messageboxcore.models.housekeeping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Filter selections for the housekeeping view, serialized under the names given in each
 * SerializedName annotation. Every list starts empty rather than null, so a fresh instance can be
 * iterated without checks.
 */
public class HKFilterModel implements Serializable {

    @SerializedName("taskTypeList")
    private List<String> taskTypeList;

    @SerializedName("attendantList")
    private List<String> attendantList;

    @SerializedName("taskStatusList")
    private List<String> taskStatusList;

    @SerializedName("roomTypeList")
    private List<String> roomTypeList;

    @SerializedName("roomStatusList")
    private List<String> roomStatusList;

    @SerializedName("vipLevelList")
    private List<String> vipLevelList;

    @SerializedName("reservationStatusList")
    private List<String> reservationStatusList;

    @SerializedName("pathIds")
    private List<String > pathIds;

    @SerializedName("pathNames")
    private List<String> pathNames;

    public List<String> getPathIds() {
        return pathIds;
    }

    public void setPathIds(List<String> pathIds) {
        this.pathIds = pathIds;
    }

    public List<String> getPathNames() {
        return pathNames;
    }

    public void setPathNames(List<String> pathNames) {
        this.pathNames = pathNames;
    }

    /**
     * Package-private and left at 0 until set; 0 means no choice, which getViewTypeSelected
     * reports as VIEW_TYPE_ATTEND.
     */
    @SerializedName("viewTypeSelected")
    int viewTypeSelected;
    /**
     * The three view types are 1 to 3, so none of them collides with the unset value 0.
     */
    public static final int VIEW_TYPE_ATTEND = 1;
    public static final int VIEW_TYPE_ROOM_ID = 2;
    public static final int VIEW_TYPE_ROOM_NAME = 3;

    /**
     * Gson uses a no-argument constructor when one exists, so keys absent from the JSON leave
     * their lists empty rather than null.
     */
    public HKFilterModel() {
        taskTypeList = new ArrayList<>();
        attendantList = new ArrayList<>();
        taskStatusList = new ArrayList<>();
        roomTypeList = new ArrayList<>();
        roomStatusList = new ArrayList<>();
        vipLevelList = new ArrayList<>();
        reservationStatusList = new ArrayList<>();
        pathIds = new ArrayList<>();
        pathNames = new ArrayList<>();
    }


    /**
     * Example: a model never given a view type holds 0 and returns 1; after setViewTypeSelected(3)
     * it returns 3. Any other nonzero value, in range or not, is returned unchanged.
     */
    public int getViewTypeSelected() {
        //if nothing was selected just pick the first option
        return viewTypeSelected == 0 ? VIEW_TYPE_ATTEND : viewTypeSelected;
    }

    /**
     * Storing 0 here resets the choice, so the getter falls back to 1 again.
     */
    public void setViewTypeSelected(int viewTypeSelected) {
        this.viewTypeSelected = viewTypeSelected;
    }

    public List<String> getTaskTypeList() {
        return taskTypeList;
    }

    public void setTaskTypeList(List<String> taskTypeList) {
        this.taskTypeList = taskTypeList;
    }

    public List<String> getAttendantList() {
        return attendantList;
    }

    public void setAttendantList(List<String> attendantList) {
        this.attendantList = attendantList;
    }

    public List<String> getTaskStatusList() {
        return taskStatusList;
    }

    public void setTaskStatusList(List<String> taskStatusList) {
        this.taskStatusList = taskStatusList;
    }

    public List<String> getRoomTypeList() {
        return roomTypeList;
    }

    public void setRoomTypeList(List<String> roomTypeList) {
        this.roomTypeList = roomTypeList;
    }

    public List<String> getRoomStatusList() {
        return roomStatusList;
    }

    public void setRoomStatusList(List<String> roomStatusList) {
        this.roomStatusList = roomStatusList;
    }

    public List<String> getVipLevelList() {
        return vipLevelList;
    }

    public void setVipLevelList(List<String> vipLevelList) {
        this.vipLevelList = vipLevelList;
    }

    public List<String> getReservationStatusList() {
        return reservationStatusList;
    }

    public void setReservationStatusList(List<String> reservationStatusList) {
        this.reservationStatusList = reservationStatusList;
    }
}
