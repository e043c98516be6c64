/*
 * Runs a domain lookup off the UI thread for the domain set-up screen: onPreExecute shows a wait
 * dialog, doInBackground asks DomainFetcher for the URL of the first argument, and onPostExecute
 * hands the result to the activity.
 */
package app.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;

import app.util.AppLog;
import domain.DomainFetcher;

public class DomainSetUpTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final GMMDomainSetUpActivity activity;

    public DomainSetUpTask(Context context) {
        this.context = context;
        // The context must be a GMMDomainSetUpActivity, or this cast throws.
        activity = (GMMDomainSetUpActivity) context;
    }

    @Override
    protected String doInBackground(String... args) {
        String resp;

        try {
            DomainFetcher fetcher = new DomainFetcher(context);
            resp = fetcher.fetchDomainUrl(args[0]);
        } catch (Exception e) {
            AppLog.logException(e);
            resp = null;
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String string) {

        activity.handleDomainResponse(string);
        super.onPostExecute(string);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog(context.getResources().getString(R.string.pls_wait));
        super.onPreExecute();
    }
}
