/*
 * Runs one named guest-room lookup on an AsyncTask worker thread and passes the result to a
 * callback. The operation string selects the GuestRoomDao call in doInBackground, the argument
 * supplies its input, and onPostExecute forwards whatever came back.
 */
package app.provider;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LabelEntry;

public class RemoteQueryTask extends AsyncTask
{

	String operation;
	Object argument;
	Context appContext;
	ResultCallback callback;

	public RemoteQueryTask(Context appContext, String operation, Object arg, ResultCallback cb)
	{
		this.operation = operation;
		this.argument = arg;
		this.appContext = appContext;
		this.callback = cb;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{

		// Both guest-list operations cast the argument to LabelEntry, so another type throws. An
		// unknown operation returns null, and that null still reaches the callback.
		switch (operation)
		{
			case "get_pre_arrival_guest_list":
			{
				LabelEntry location = (LabelEntry)argument;
				return GuestRoomDao.getInstance(appContext).getDueInGuests(location.getLabel());
			}

			case "get_guest_list":
			{
				LabelEntry location = (LabelEntry)argument;
				return GuestRoomDao.getInstance(appContext).getGuests(location.getId(), location.getLabel());
			}

			case "get_minibar_rooms":
			{
				return GuestRoomDao.getInstance(appContext).getMinibarRooms();
			}

			default:
				return null;
		}
	}

	@Override
	protected void onPostExecute(Object o)
	{
		super.onPostExecute(o);
		if (callback != null)
		{
			callback.onResult(o);
		}
	}
}
