package app.housekeeping.rooms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One discrepancy request of the /discrepancy-requests answer: the room, its housekeeping status,
 * the request's status ("Open" / "Resolved") and what was reported.
 */
public class DiscrepancyItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("roomNumber")
    private String roomNumber;

    @SerializedName("roomStatus")
    private String roomStatus;

    @SerializedName("status")
    private String status;

    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
