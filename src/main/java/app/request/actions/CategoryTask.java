/*
 * Runs one of three named actions off the main thread and hands the result to an optional callback
 * on the main thread. The action string picks the work: marking a request read, with data as its
 * id, or loading the selected or unselected category ids from the location database.
 */
package app.request.actions;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.ChatMessageWriter;
import app.provider.ResultCallback;

import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;

public class CategoryTask extends AsyncTask {
    Object data;
    String action;
    Context context;
    ResultCallback callback;


    public CategoryTask(Context context, String action, Object data, ResultCallback callback) {
        this.action = action;
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // The read-status action, and any action string matching no case, return null to the
        // callback.
        switch (action) {
            case "update_sup_chat_read_status":
                // data must be a String for this action, or the cast throws.
                ChatMessageWriter.getInstance(context).markRequestRead((String) data);
                break;
            case "get_mapped_category_full_list":

                return LocationDbReader.getInstance(context).getSelectedCategoryIds();

            case "get_unmapped_category_full_list":

                return LocationDbReader.getInstance(context).getUnselectedCategoryIds();


        }


        return null;
    }


    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The callback is optional; with none the result is dropped.
        if (callback != null)
            callback.onResult(o);
    }

}
