/*
 * Carries the list of ActivityTransitionEvent objects reported to a receiver and parcels it as a
 * typed list. A receiver checks a delivered Intent with hasResult and pulls the object out with
 * extractResult, both using one fixed extra key.
 */
package com.huawei.hms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActivityTransitionResult implements Parcelable {

    public static final Creator<ActivityTransitionResult> CREATOR = new Creator<ActivityTransitionResult>() {
        @Override
        public ActivityTransitionResult createFromParcel(Parcel parcel) {
            return new ActivityTransitionResult(parcel);
        }

        @Override
        public ActivityTransitionResult[] newArray(int i) {
            return new ActivityTransitionResult[i];
        }
    };

    /**
     * Starts as an empty list, so a default-constructed result has no events rather than a null
     * list.
     */
    private List<ActivityTransitionEvent> transitionEvents = new ArrayList<>();

    public ActivityTransitionResult() {
    }

    private ActivityTransitionResult(Parcel parcel) {
        // Replaces the default empty list; a list that was written as null comes back as null.
        transitionEvents = parcel.createTypedArrayList(ActivityTransitionEvent.CREATOR);
    }

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = transitionEvents;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }

    public static boolean hasResult(Intent intent) {
        // A null intent and any exception thrown by hasExtra both give false.
        try {
            if (intent == null) {
                return false;
            } else {
                return intent.hasExtra("com.huawei.hms.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        // Returns null when the key is absent, when the stored value is not an
        // ActivityTransitionResult, or when unparceling throws.
        try {
            if (!hasResult(intent)) {
                return null;
            } else {
                Object obj = intent.getParcelableExtra("com.huawei.hms.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                return obj != null && obj instanceof ActivityTransitionResult ? (ActivityTransitionResult) obj : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(transitionEvents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return transitionEvents.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison keeps a subclass instance from matching a base instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ActivityTransitionResult activityTransitionResult = (ActivityTransitionResult) obj;
        return transitionEvents.equals(activityTransitionResult.transitionEvents);
    }
}
