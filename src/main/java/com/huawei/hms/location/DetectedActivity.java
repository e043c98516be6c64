/*
 * Represents one detected activity: a type constant and a confidence. Instances are parcelled
 * inside recognition results and compared on both fields. The static isValidType checks a type
 * against a sorted array of supported constants with a binary search. toString prints known
 * constants by name.
 */
package com.huawei.hms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;
import java.util.Objects;

public class DetectedActivity implements Parcelable {

    /**
     * In vehicle activity type
     */
    public static final int IN_VEHICLE = 0;

    /**
     * On bicycle activity type
     */
    public static final int ON_BICYCLE = 1;

    /**
     * On foot activity type
     */
    public static final int ON_FOOT = 2;

    /**
     * Still activity type
     */
    public static final int STILL = 3;

    /**
     * Unknown activity type
     */
    public static final int UNKNOWN = 4;

    /**
     * Tilting activity type
     */
    public static final int TILTING = 5;

    /**
     * Walking activity type
     */
    public static final int WALKING = 7;

    /**
     * Running activity type
     */
    public static final int RUNNING = 8;

    /**
     * Android parcel creator; it delegates to the private parcel constructor.
     */
    public static final Creator<DetectedActivity> CREATOR = new Creator<DetectedActivity>() {
        public DetectedActivity createFromParcel(Parcel parcel) {
            return new DetectedActivity(parcel);
        }

        public DetectedActivity[] newArray(int i) {
            return new DetectedActivity[i];
        }
    };

    // Sorted, searched with Arrays.binarySearch
    private static final int[] SUPPORTED_TYPES = new int[]{
            IN_VEHICLE,
            ON_BICYCLE,
            ON_FOOT,
            STILL,
            WALKING,
            RUNNING
    };

    /**
     * Confidence of the detected type.
     */
    private int confidence;

    /**
     * The activity type detected by this object, such as {@code #IN_VEHICLE} or {@code #STILL}.
     */
    private int type;

    /**
     * Constructor to build a DetectedActivity with the detected type and confidence.
     *
     * @param type       The type of the activity.
     * @param confidence The confidence of the detected type.
     */
    public DetectedActivity(int type, int confidence) {
        // Both values are stored as given; type validation happens only through isValidType.
        this.type = type;
        this.confidence = confidence;
    }

    /**
     * Reads type and then confidence, matching the order in writeToParcel.
     */
    private DetectedActivity(Parcel parcel) {
        this.type = parcel.readInt();
        this.confidence = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the parcel constructor.
        parcel.writeInt(this.type);
        parcel.writeInt(this.confidence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.confidence);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // The getClass comparison keeps subclass instances unequal to base instances.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (!(object instanceof DetectedActivity)) {
            return false;
        }

        DetectedActivity detectedActivity = (DetectedActivity) object;
        return this.type == detectedActivity.getType() && this.confidence == detectedActivity.getConfidence();
    }

    @Override
    public String toString() {
        String typeDescription;
        // Known constants print by name and any other value prints as its number; for example, 6
        // prints as "6" because no constant uses it.
        switch (this.getType()) {
            case 0:
                typeDescription = "IN_VEHICLE";
                break;
            case ON_BICYCLE:
                typeDescription = "ON_BICYCLE";
                break;
            case ON_FOOT:
                typeDescription = "ON_FOOT";
                break;
            case STILL:
                typeDescription = "STILL";
                break;
            case UNKNOWN:
                typeDescription = "UNKNOWN";
                break;
            case TILTING:
                typeDescription = "TILTING";
                break;
            case WALKING:
                typeDescription = "WALKING";
                break;
            case RUNNING:
                typeDescription = "RUNNING";
                break;
            default:
                typeDescription = Integer.toString(this.type);
                break;
        }
        return "DetectedActivity [type=" + typeDescription + ",confidence=" + this.confidence + "]";
    }

    /**
     * Arrays.binarySearch needs SUPPORTED_TYPES sorted in ascending order, and it is (0, 1, 2, 3,
     * 7, 8). UNKNOWN and TILTING are absent, so both count as invalid. For 4 the search finds
     * insertion point 4 and returns -5, a negative number, so the method logs an error and returns
     * false. For 7 the search returns index 4 and the method returns true.
     */
    public static boolean isValidType(int detectedType) {
        if (Arrays.binarySearch(SUPPORTED_TYPES, detectedType) < 0) {
            Log.e("DetectedActivity", detectedType + " is not a valid DetectedActivity");
            return false;
        }
        return true;
    }
}
