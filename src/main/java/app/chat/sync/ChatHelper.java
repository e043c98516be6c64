package app.chat.sync;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

import app.message.MessageTarget;

/**
 * Process-wide holder for the default chat image and for building message targets from JSON.
 */
public class ChatHelper {
    Context context;
    public static ChatHelper instance = null;

    public ChatHelper(Context context) {
        this.context = context;
    }

    String defaultImage = "/9j/4AAQSkZJRgABAQEASABIAAD/2wCEAAYEBQYFBAYGBQYHBwYIChAKCgkJChQODwwQFxQYGBcUFhYaHSUfGhsjHBYWICwgIyYnKSopGR8tMC0oMCUoKSgBBwcHCggKEwoKEygaFhooKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKP/AABEIAAoACgMBIgACEQEDEQH/xABQAAEBAAAAAAAAAAAAAAAAAAABCBABAQADAAAAAAAAAAAAAAAAABEBIUEBAQEAAAAAAAAAAAAAAAAAAAABEQEAAAAAAAAAAAAAAAAAAAAA/9oADAMBAAIRAxEAPwCb8SaFHCg//9k=";

    public String getDefaultImage() {
        return defaultImage;
    }

    /**
     * The first caller's context is kept for the life of the process. Later calls ignore the
     * context they pass in.
     */
    public static synchronized ChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatHelper(context);
        }
        return instance;
    }


    /**
     * Returns null when messageid is missing. A missing targetuserid becomes an empty string.
     */
    public MessageTarget createMessageTarget(JSONObject object) {
        MessageTarget messageTarget = null;
        try {
            messageTarget = new MessageTarget(object.has("targetuserid") ? object.getString("targetuserid") : "",
                    object.getString("messageid"));
        } catch (JSONException e) {
            AppLog.logError(e);
        }
        return messageTarget;
    }

}
