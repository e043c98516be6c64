/*
 * Records one observed transition: an activity type, enter or exit, and the time it happened on
 * the elapsed-realtime clock in nanoseconds. Instances are plain Parcelables delivered inside
 * ActivityTransitionResult. They have no setters, so their fields are set only through a
 * constructor or the parcel.
 */
package com.huawei.hms.location;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityTransitionEvent implements Parcelable {

    public static final Creator<ActivityTransitionEvent> CREATOR = new Creator<ActivityTransitionEvent>() {
        @Override
        public ActivityTransitionEvent createFromParcel(Parcel parcel) {
            return new ActivityTransitionEvent(parcel);
        }

        @Override
        public ActivityTransitionEvent[] newArray(int i) {
            return new ActivityTransitionEvent[i];
        }
    };

    /** Activity type, see DetectedActivity. */
    private int activityType;

    /**ACTIVITY_TRANSITION_EXIT.ACTIVITY_TRANSITION_ENTER*/
    private int transitionType;

    /**
     * Elapsed realtime of the transition, in nanoseconds.
     */
    private long elapsedRealTimeNanos;


    public ActivityTransitionEvent (){}


    /**
     * The third argument is stored as nanoseconds, so callers must pass a nanosecond value and not
     * milliseconds.
     */
    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTime) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTime;
    }

    /**
     * The read order int, int, long must match writeToParcel.
     */
    private ActivityTransitionEvent(Parcel parcel) {
        activityType = parcel.readInt();
        transitionType = parcel.readInt();
        elapsedRealTimeNanos = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(activityType);
        parcel.writeInt(transitionType);
        parcel.writeLong(elapsedRealTimeNanos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public long getElapsedRealTimeNanos() {
        return elapsedRealTimeNanos;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The instanceof test lets a subclass instance compare equal when all three fields match.
        if (!(obj instanceof ActivityTransitionEvent)) {
            return false;
        }

        ActivityTransitionEvent event = (ActivityTransitionEvent) obj;

        return this.activityType == event.getActivityType()
                && this.transitionType == event.getTransitionType()
                && this.elapsedRealTimeNanos == event.getElapsedRealTimeNanos();

    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 and folds the upper 32 bits of the long into the
        // lower 32. For type 7, transition 0 and 0 ns the hash is 31 × (31 × 7 + 0) + 0 = 6727.
        return 31 * (31 * activityType + transitionType) + (int) (elapsedRealTimeNanos ^ (elapsedRealTimeNanos >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ActivityType=").append(activityType).append(",")
                .append("TransitionType=").append(transitionType).append(",")
                .append("ElapsedRealTimeNanos=").append(elapsedRealTimeNanos);

        return stringBuilder.toString();
    }
}
