package app.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.db.model.CountSummary;

import org.greenrobot.eventbus.EventBus;

import app.event.bus.MessageWrapper;

/**
 * Loads the latest request counts from the local store and posts them as a MessageWrapper, which
 * the home screen shows on its badges. Screens run it after they have stored new requests. An
 * AsyncTask runs once, so restart() puts a fresh task in place of a finished one.
 */
public class LoadLatestTask extends AsyncTask<Void, Void, CountSummary> {

    @SuppressLint("StaticFieldLeak")
    private static LoadLatestTask instance;
    private final Context context;

    private LoadLatestTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoadLatestTask getInstance(Context context) {
        if (instance == null) {
            instance = new LoadLatestTask(context);
        }
        return instance;
    }

    public void restart() {
        synchronized (LoadLatestTask.class) {
            instance = new LoadLatestTask(context);
        }
    }

    @Override
    protected CountSummary doInBackground(Void... params) {
        return MessageBoxStore.getInstance(context).getRequestCounts();
    }

    @Override
    protected void onPostExecute(CountSummary counts) {
        if (counts != null) {
            EventBus.getDefault().post(new MessageWrapper(counts));
        }
    }
}
