/*
 * Describes one requested transition: an activity type paired with enter (0) or exit (1). It
 * travels as a Parcelable and as an IMessageEntity, and is usually assembled through the nested
 * Builder. Instances are gathered into an ActivityTransitionRequest, whose comparator orders these
 * pairs. Equality and hashing look only at the two ints.
 */
package com.huawei.hms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.common.internal.Objects;
import com.huawei.hms.common.internal.Preconditions;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class ActivityTransition implements Parcelable, IMessageEntity {
    /**
     * Transition type: the activity was exited.
     */
    public static final int ACTIVITY_TRANSITION_EXIT = 1;

    /**
     * Transition type: the activity was entered.
     */
    public static final int ACTIVITY_TRANSITION_ENTER = 0;
    /**
     * Android parcel creator; it delegates to the protected parcel constructor.
     */
    public static final Creator<ActivityTransition> CREATOR = new Creator<ActivityTransition>() {
        @Override
        public ActivityTransition createFromParcel(Parcel parcel) {
            return new ActivityTransition(parcel);
        }

        @Override
        public ActivityTransition[] newArray(int i) {
            return new ActivityTransition[i];
        }
    };

    /**
     * ACTIVITY_TRANSITION_EXIT or ACTIVITY_TRANSITION_ENTER.
     */
    @Packed
    private int transitionType;

    /**
     * Activity type, see DetectedActivity.
     */
    @Packed
    private int activityType;


    /**
     * Construct an ActivityTransition.
     */
    public ActivityTransition() {
    }

    /**
     * Construct an ActivityTransition.
     */
    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    /**
     * Reads activityType before transitionType, the same order writeToParcel uses; changing either
     * side alone would swap the two values on the receiving end.
     */
    protected ActivityTransition(Parcel parcel) {
        this.activityType = parcel.readInt();
        this.transitionType = parcel.readInt();
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType1) {
        this.activityType = activityType1;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int transitionType1) {
        this.transitionType = transitionType1;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.activityType, this.transitionType);
    }

    @Override
    public String toString() {
        return "ActivityTransition [ActivityType=" + this.activityType
                + ",TransitionType=" + this.transitionType + "]";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // The instanceof test, rather than a getClass comparison, lets a subclass instance compare
        // equal when both ints match.
        if (!(object instanceof ActivityTransition)) {
            return false;
        }

        ActivityTransition activityTransition = (ActivityTransition) object;
        return this.activityType == activityTransition.getActivityType()
                && this.transitionType == activityTransition.getTransitionType();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This order must match the parcel constructor.
        parcel.writeInt(this.activityType);
        parcel.writeInt(this.transitionType);
    }

    /**
     * ActivityTransition Builder
     */
    public static class Builder {

        /**
         * The value -1 marks a field as not set. It matches neither transition constant nor any
         * activity type constant, so build can detect a setter that was never called.
         */
        private int transitionType = -1;

        private int activityType = -1;


        /**
         * Checks that both setters were called before constructing. The constructor takes the
         * activity type first and the transition type second.
         */
        public ActivityTransition build() {
            Preconditions.checkState(activityType != -1, "ActivityType not set.");
            Preconditions.checkState(transitionType != -1, "TransitionType not set.");
            return new ActivityTransition(activityType, transitionType);
        }

        /**
         * ActivityType: IN_VEHICLE,ON_BICYCLE,see DetectedActivity.
         */
        public Builder setActivityType(int activityType) {
            DetectedActivity.isValidType(activityType);
            this.activityType = activityType;
            return this;
        }

        /**
         * TransitionType:ACTIVITY_TRANSITION_EXIT or ACTIVITY_TRANSITION_ENTER.
         */
        public Builder setActivityTransition(int transitionType) {
            // The value is stored exactly as given; build rejects only -1.
            this.transitionType = transitionType;
            return this;
        }
    }

}
