/*
 * Upload client with three fixed endpoints, each posting a file with JSON data through the
 * inherited upload call.
 */
package app.net.upload;

import android.content.Context;

import app.api.ApiListener;
import app.api.FileUploadProvider;

import com.android.volley.Request;

import java.io.File;

import org.json.JSONObject;

public class ApiClient extends FileUploadProvider {

    private static ApiClient instance;
    Context context;

    public ApiClient(Context context)
    {
        super(context);
        this.context=context;
    }


    /**
     * Synchronized lazy singleton: the first caller's Context is kept, and contexts passed on
     * later calls are ignored; the public constructor still allows separate instances.
     */
    public static synchronized ApiClient getInstance(Context context)
    {
        if(instance==null)
        {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * The upload methods differ only in their path; loaderId, data, file and listener go to upload
     * unchanged, always with POST and true.
     */
    public void uploadChecklistImage(int loaderId, JSONObject data, File imageFile, ApiListener listener) {
        upload(loaderId, Request.Method.POST, true, data, "/checklist/image", listener, imageFile);
    }

    public void uploadChatAttachment(int loaderId, JSONObject data, File imageFile, ApiListener listener) {
        upload(loaderId, Request.Method.POST, true, data, "/chats/attachment", listener, imageFile);
    }

    public void uploadProfileImage(int loaderId, JSONObject data, File imageFile, ApiListener listener) {
        upload(loaderId, Request.Method.POST, true, data, "/users/profile/image", listener, imageFile);
    }
}
