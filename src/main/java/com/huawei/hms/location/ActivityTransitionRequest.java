/*
 * Bundles the ActivityTransition pairs a caller wants reported. The bundle can be passed on as a
 * Parcelable, as an IMessageEntity with the list marked @Packed, or as an Intent extra. It also
 * exposes a comparator that orders transitions by activity type and then by transition type.
 */
package com.huawei.hms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ActivityTransitionRequest implements Parcelable, IMessageEntity {

    public static final Creator<ActivityTransitionRequest> CREATOR = new Creator<ActivityTransitionRequest>() {
        @Override
        public ActivityTransitionRequest createFromParcel(Parcel parcel) {
            return new ActivityTransitionRequest(parcel);
        }

        @Override
        public ActivityTransitionRequest[] newArray(int i) {
            return new ActivityTransitionRequest[i];
        }
    };

    /**
     * Activity Transitions
     */
    @Packed
    private List<ActivityTransition> transitions;

    public ActivityTransitionRequest() {
    }

    protected ActivityTransitionRequest(Parcel parcel) {
        // A list that was written as null is read back as null.
        transitions = parcel.createTypedArrayList(ActivityTransition.CREATOR);
    }


    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getTransitions.
     */
    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(transitions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void serializeToIntentExtra(Intent intent) {
        // Stores this object under a fixed extra key; the receiving side must read it back under
        // the same key.
        intent.putExtra("com.huawei.hms.location.internal.EXTRA_ACTIVITY_TRANSITION_REQUEST", this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof ActivityTransitionRequest)) {
            return false;
        }
        ActivityTransitionRequest activityTransitionRequest = (ActivityTransitionRequest) obj;
        // Equality depends only on the list, compared element by element through
        // ActivityTransition.equals.
        return Objects.equals(this.transitions, activityTransitionRequest.getTransitions());

    }

    @Override
    public int hashCode() {
        return this.transitions.hashCode();
    }

    @Override
    public String toString() {
        return "ActivityTransitionRequest [transitions=" + this.transitions + "]";
    }

    /**
     * Compares activity type first and transition type only on a tie, mapping any difference to
     * -1, 0 or 1. For (WALKING 7, ENTER 0) against (STILL 3, EXIT 1), 7 − 3 = 4 gives 1. For (7,
     * 0) against (7, 1), the types tie and 0 − 1 gives -1. A result of 0 means both objects hold
     * the same pair.
     */
    public static final Comparator<ActivityTransition> IS_SAME_TRANSITION = new Comparator<ActivityTransition>() {
        @Override
        public int compare(ActivityTransition activityTransition, ActivityTransition activityTransition2) {
            int i = activityTransition.getActivityType() - activityTransition2.getActivityType();
            if (i == 0) {
                i = activityTransition.getTransitionType() - activityTransition2.getTransitionType();
                if (i == 0) {
                    return 0;
                } else {
                    return i > 0 ? 1 : -1;
                }
            } else {
                return i > 0 ? 1 : -1;
            }
        }
    };
}
