/*
 * Background task that picks a RequestLogDao count query by its action string, runs it off the UI
 * thread, then passes the result to the callback on the UI thread.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;

import app.provider.ResultCallback;

/**
 * Fetches request counts in the background.
 */

public class RequestCountTask extends AsyncTask {

	Context context;
	ResultCallback callback;
	String action;
	Object param;

	public RequestCountTask(Context context, String action, Object param, ResultCallback callback) {
		this.action = action;
		this.param = param;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] objects) {

		Object data = null;

		// An action matching neither case leaves data null, and the callback receives null.
		switch (action){

			case "get_open_req_count":
				data = RequestLogDao.getInstance(context).countOpenLostRequests();
				break;

			case "get_closed_req_count":
				data = RequestLogDao.getInstance(context).countClosedLostRequests();
				break;
		}

		return data;
	}

	@Override
	protected void onPostExecute(Object data) {
		super.onPostExecute(data);

		// With no callback the result is dropped.
		if (callback != null) callback.onResult(data);
	}
}
