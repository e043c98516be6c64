package app.housekeeping.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;

import java.util.List;

/**
 * Saves a list to the local database off the UI thread. The execute() arguments are ignored; the
 * work comes from the type and data given to the constructor.
 */
public class CategorySaveTask extends AsyncTask<String, String , String > {

    Context context;
    String type;
    Object data;

    public CategorySaveTask(Context context,String type,Object data){
        this.type=type;
        this.data=data;
        this.context=context;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param strings The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected String doInBackground(String... strings) {
        // Only the "categories" type, in any letter case, triggers a write, and data must then be
        // a List. Any other type does nothing and returns null.
        if (type.equalsIgnoreCase("categories")){
            LocationDbWriter.getInstance().saveCategories(context,(List) data);
        }
        return null;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


}
