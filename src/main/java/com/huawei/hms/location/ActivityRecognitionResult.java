/*
 * Holds one activity-recognition sample, a list of detected activities with two timestamps, and
 * moves it between processes as a Parcelable and as an IMessageEntity whose fields are marked
 * @Packed. Receivers first check a delivered Intent with hasResult, then pull the object out with
 * extractResult, both looking under one fixed extra key. They then query the list by position or
 * by activity type. The parcel constructor and writeToParcel must keep the same field order: time,
 * elapsedRealtimeMillis, then the list.
 */
package com.huawei.hms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ActivityRecognitionResult implements Parcelable, IMessageEntity {
    /**
     * hasResult and extractResult both look up this key, so a sender must put the result under
     * exactly this name.
     */
    private static final String EXTRA_CONSTANT = "com.huawei.hms.location.internal.EXTRA_ACTIVITY_RESULT";

    /**
     * Android uses this creator to rebuild instances from a Parcel; it delegates to the private
     * parcel constructor.
     */
    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        public ActivityRecognitionResult createFromParcel(Parcel parcel) {
            return new ActivityRecognitionResult(parcel);
        }

        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };

    @Packed
    private long time;
    @Packed
    private long elapsedRealtimeMillis;
    @Packed
    private List<DetectedActivity> probableActivities;

    /**
     * Construct an empty ActivityRecognitionResult
     */
    public ActivityRecognitionResult() {
    }

    /**
     * Construct an ActivityRecognitionResult
     *
     * @param probableActivities DetectedActivity list
     * @param time               time
     * @param elapsedRealtimeMillis  elapsed realtime
     */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        this.probableActivities = probableActivities;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    /**
     * Construct an ActivityRecognitionResult
     *
     * @param probableActivity   DetectedActivity
     * @param time               time
     * @param elapsedRealtimeMillis  elapsed realtime
     */
    public ActivityRecognitionResult(DetectedActivity probableActivity, long time, long elapsedRealtimeMillis) {
        // Wraps the single activity in an immutable one-element list, so add or remove calls on
        // the list from getProbableActivities throw UnsupportedOperationException.
        this.probableActivities = Collections.singletonList(probableActivity);
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    private ActivityRecognitionResult(Parcel parcel) {
        time = parcel.readLong();
        elapsedRealtimeMillis = parcel.readLong();
        // Reads in the same order writeToParcel writes; a list that was written as null comes back
        // as null rather than empty.
        probableActivities = parcel.createTypedArrayList(DetectedActivity.CREATOR);
    }

    /**
     * Returns whatever sits at index 0, so it relies on the producer putting the most likely
     * activity first. An empty list throws IndexOutOfBoundsException and a null list throws
     * NullPointerException.
     */
    public DetectedActivity getMostProbableActivity() {
        return probableActivities.get(0);
    }

    /**
     * Scans in list order and returns the confidence of the first entry whose type matches. For
     * [WALKING 60, STILL 30], asking for STILL gives 30 and asking for RUNNING gives 0. A null or
     * empty list also gives 0, so a result of 0 does not tell an absent type from a zero
     * confidence.
     */
    public int getActivityConfidence(int activity) {
        if (probableActivities != null && probableActivities.size() > 0) {
            for (DetectedActivity da : probableActivities) {
                if (da.getType() == activity) {
                    return da.getConfidence();
                }
            }
        }
        return 0;
    }

    /**
     * Return ActivityRecognitionResult, If there is no valid ActivityRecognitionResult,
     * return null
     *
     * @param intent intent
     * @return current ActivityRecognitionResult or null(If there is no valid ActivityRecognitionResult)
     */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        try {
            // hasResult rules out a null intent and a missing key before any unparceling is
            // attempted.
            if (hasResult(intent)) {
                Object result = intent.getParcelableExtra(EXTRA_CONSTANT);
                // A value of some other type stored under the same key becomes null here instead
                // of causing a ClassCastException.
                if (result instanceof ActivityRecognitionResult) {
                    return (ActivityRecognitionResult) result;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * If intent has current ActivityRecognitionResult, return true.
     * Otherwise, return false.
     *
     * @param intent intent
     * @return If intent has current ActivityRecognitionResult return true.
     * Otherwise return false.
     */
    public static boolean hasResult(Intent intent) {
        try {
            if (intent != null && intent.hasExtra(EXTRA_CONSTANT)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public String toString() {
        return "ActivityRecognitionResult [probableActivities=" + probableActivities
            + ",time=" + time + ",elapsedRealtimeMillis=" + elapsedRealtimeMillis + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the classes are compared with getClass, a subclass instance never equals a base
        // instance, even when all fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!(o instanceof ActivityRecognitionResult)) {
            return false;
        }

        ActivityRecognitionResult result = (ActivityRecognitionResult) o;
        // Objects.equals lets two results whose lists are both null compare equal.
        return this.time == result.getTime() && this.elapsedRealtimeMillis == result.getElapsedRealtimeMillis()
            && Objects.equals(this.probableActivities, result.getProbableActivities());
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, elapsedRealtimeMillis, probableActivities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Parcel reads are positional, so this write order must stay in step with the parcel
        // constructor.
        parcel.writeLong(time);
        parcel.writeLong(elapsedRealtimeMillis);
        parcel.writeTypedList(this.probableActivities);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public void setProbableActivities(List<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }

    public void setElapsedRealtimeMillis(long deviceTime) {
        this.elapsedRealtimeMillis = deviceTime;
    }
}
