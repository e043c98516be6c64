package ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receiver of a result code and bundle.
 *
 * When written to a parcel it hands out a binder; results arriving through
 * that binder are passed to {@link #onReceiveResult(int, Bundle)}, posted to
 * the handler when there is one, otherwise called directly on the calling thread.
 */
public class ResultReceiver implements Parcelable {


    IResultReceiver resultReceiver;

    final boolean disposed = false;
    final Handler handler = null;


    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {

        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }

    };


    /**
     * Runs {@link #onReceiveResult(int, Bundle)} with a stored result.
     */
    class ResultRunnable implements Runnable {


        final int resultCode;
        final Bundle resultData;


        /**
         * @param resultCode value of the resultCode
         * @param resultData result data bundle
         */
        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }


        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }


    /**
     * Binder side of this receiver.
     */
    class LocalResultReceiver extends IResultReceiver.Stub {

        /**
         * Passes an incoming result on to this receiver.
         *
         * If the handler isn't null the result is posted to it; otherwise
         * it is delivered directly.
         *
         * @param resultCode value of the result
         * @param resultData content of the data bundle
         */
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                // Posting hands the result to the handler's thread; the bundle is passed along
                // without being copied.
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                // Without a handler the result runs on the binder thread that delivered it, not on
                // the main thread.
                onReceiveResult(resultCode, resultData);
            }
        }
    }


    /**
     * Restores the receiver from the binder stored in the parcel.
     * Called by the CREATOR.
     *
     * @param in Parcel object holding the receiver binder
     */
    ResultReceiver(Parcel in) {
        // A receiver read from a parcel holds the sender's binder, so results go back to the
        // original side; it creates no local binder of its own.
        resultReceiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }


    /**
     * Override in subclasses to receive results.
     *
     * @param resultCode  value of the result
     * @param resultData  content of the data bundle
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the receiver binder, creating a local one first if needed.
     * Locks against concurrent writeToParcel invocations.
     *
     * @param dest destination Parcel object
     * @param flags flag parameters (unused)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock makes sure concurrent writes create only one local binder and all of them hand
        // out the same one.
        synchronized (this) {
            if (resultReceiver == null) {
                // The local binder is created lazily, the first time the receiver is written to a
                // parcel.
                resultReceiver = new LocalResultReceiver();
            }
            dest.writeStrongBinder(resultReceiver.asBinder());
        }
    }


}
