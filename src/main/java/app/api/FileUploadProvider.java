/*
 * Uploads one file with form fields as a multipart POST through the shared Volley queue and
 * reports the outcome to an ApiListener. upload copies chatId, workflowId, fileName, downloadUrl,
 * requestId, chatmediatype and type from the request body into fields. The MultipartRequest's
 * getParams and getFileParams read those fields to build the parts. The file itself is read inside
 * getFileParams: images and locations as a recompressed JPEG, documents and audio as raw bytes.
 * Success arrives as a raw NetworkResponse that handleUploadResponse parses to JSON. Failures go
 * through handleError, and one token refresh per upload resends uploadRequest.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.RefreshTokenResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.Gson;

import com.android.volley.toolbox.JsonObjectRequest;

import device.SessionHeaders;
import app.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUploadProvider {
    /**
     * The tag is ApiProvider, so upload log lines share the tag of the JSON requests.
     */
    private final String tag = "ApiProvider";
    private String url = "";
    private final Context context;
    JSONObject requestBody;
    ApiListener listener;
    int requestCode;
    /**
     * Kept so handleRefreshSuccess can queue the same upload again after new tokens are saved.
     */
    MultipartRequest uploadRequest;
    /**
     * Filled by upload from the request body; chatId, workflowId and requestId are empty strings
     * when their key is absent.
     */
    String chatId, requestId, workflowId;
    /**
     * downloadUrl is null unless the body has one, and getParams then leaves it out.
     */
    String fileName, downloadUrl = null;
    String type = "";
    /**
     * Case-insensitive selector for how getFileParams reads the file; upload defaults it to Image.
     */
    String chatMediaType;
    /**
     * Allows one token refresh per upload call: cleared by upload, set by handleError just before
     * it calls refreshToken.
     */
    boolean tokenRefreshed;

    public FileUploadProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the whole file as bytes in a buffer sized by file.length() at call time.
     */
    private byte[] readFileBytes(File file) throws AuthFailureError {
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream fin = new FileInputStream(file);
            // Reads repeat until the buffer is full or the file ends. An error or a file that ends
            // early fails the request with an AuthFailureError (see handleError).
            int offset = 0;
            int count;
            while (offset < bytes.length && (count = fin.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
            fin.close();
            if (offset < bytes.length) throw new IOException("File ended early: " + file);
        } catch (FileNotFoundException e) {
            AppLog.logError(e);
            // AuthFailureError is the checked exception getFileParams may throw, so read failures
            // are wrapped in it.
            throw new AuthFailureError("File not read", e);
        } catch (IOException e) {
            AppLog.logError(e);
            throw new AuthFailureError("File not read", e);
        }
        return bytes;
    }

    /**
     * Decodes the image fully into memory and re-encodes it through compressBitmap, so the
     * uploaded bytes are a JPEG whatever the source format was.
     */
    private byte[] readImageBytes(File file) {
        // decodeFile gives null for files it cannot decode; null is returned then.
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bm != null ? compressBitmap(bm) : null;
    }

    /**
     * Uses the text after the last dot in the whole string: for /sdcard/x/report.pdf the extension
     * is pdf, and MimeTypeMap maps it to application/pdf. Returns null when there is no dot past
     * index 0, as for .hidden, or when the map has no entry.
     */
    public static String getMimeType(String url) {
        String type = null;
        int extStartIndex = url.lastIndexOf('.');
        String extension = null;
        if (extStartIndex > 0) {
            extension = url.substring(extStartIndex + 1);
        }
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * The body is decoded with the platform default charset; a body that is not JSON is logged
     * and passed to the listener as an error response.
     */
    private void handleUploadResponse(int requestCode, NetworkResponse response) {

        try {
            String mResponse = new String(response.data);
            JSONObject jsonObject = new JSONObject(mResponse);
            if (listener != null) listener.onResponse(requestCode, requestBody, jsonObject);
        } catch (JSONException e) {
            AppLog.logError(e);
            if (listener != null)
                listener.onErrorResponse(requestCode, requestBody, response.statusCode, new String(response.data));
        } catch (Exception e) {
            // Any other exception, such as a null data array, is only logged and no listener
            // method runs.
            AppLog.logError(e);
        }
    }

    /**
     * Maps a failed upload to a listener call by Volley error type; an error matching no branch
     * reaches no callback.
     */
    private void handleError(VolleyError error) {
        if (error instanceof TimeoutError) {
            AppLog.logInfo(tag, "onResponse: TimeoutError  NoConnectionError");
            if (listener != null) listener.onTimeout(requestCode, requestBody);
        } else if (error instanceof AuthFailureError) {
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            // A missing network response leaves the error body empty.
            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }
            AppLog.logInfo(tag, "onResponse: " + errorResponse);
            // While logged in, the first auth failure leads to refreshToken, which on success queues
            // this same upload again; later ones reach the listener.
            if(AppPreferences2.getInstance(context).isLoginStatus() && !tokenRefreshed) {
                tokenRefreshed = true;
                refreshToken();
            }else{
                if (listener != null)
                    listener.onAuthError(requestCode, requestBody, statusCode, errorResponse);
            }
        } else if (error instanceof ServerError || error instanceof ParseError) {
            // Since ClientError extends ServerError in Volley, 4xx statuses other than 401 and 403
            // arrive here with their code.
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }
            AppLog.logInfo(tag, "onResponse: " + errorResponse);
            if (listener != null)
                listener.onErrorResponse(requestCode, requestBody, statusCode, errorResponse);

        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            // NoConnectionError is a NetworkError, so both report onNetworkError.
            AppLog.logInfo(tag, "onResponse: NetworkError");
            if (listener != null) listener.onNetworkError(requestCode, requestBody);
        }
    }



    /**
     * Tokens are stored before the upload is queued again, because getHeaders reads the access
     * token when the request is sent.
     */
    private void handleRefreshSuccess(JSONObject response) {
        AppLog.logInfo(tag, "onResponse: tokens refreshed");

        saveTokens(response);
        RequestQueueManager.getInstance(context).addToQueue(uploadRequest);
    }

    /**
     * Maps a failed refresh to listener calls; a failed refresh never triggers another. There is
     * no ClientError branch, so a 4xx refresh failure other than 401 and 403 reaches the
     * ServerError branch below.
     */
    private void handleRefreshError(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            AppLog.logInfo(tag, "onResponse: TimeoutError  NoConnectionError");
            if (listener != null) listener.onTimeout(requestCode, requestBody);

        } else if (error instanceof AuthFailureError) {
            // A 401 or 403 on the refresh call goes to onAuthError.
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }

            AppLog.logInfo(tag, "onResponse: " + errorResponse);

            if (listener != null)
                listener.onAuthError(requestCode, requestBody, statusCode, errorResponse);

        } else if (error instanceof ServerError || error instanceof ParseError) {
            int statusCode = 0;
            String errorResponse = "";
            NetworkResponse networkResponse = error.networkResponse;

            if (networkResponse != null) {
                statusCode = networkResponse.statusCode;
            }

            if (networkResponse != null) {
                byte[] data = networkResponse.data;
                if (data != null) {
                    errorResponse = new String(data, StandardCharsets.UTF_8);
                }
            }

            // A 400 here, including one raised as ClientError, broadcasts a logoutTheUser intent
            // to a fixed package and skips the listener; other statuses reach onErrorResponse.
            if (statusCode == 400) {
                Intent intent = new Intent();
                intent.setAction("getmymessage");
                intent.putExtra("type", "logoutTheUser");
                intent.setPackage("com.caltebex.android");
                context.sendBroadcast(intent);
            } else {
                if (listener != null)
                    listener.onErrorResponse(requestCode, requestBody, statusCode, errorResponse);
            }

            AppLog.logInfo(tag, "onResponse: " + errorResponse);

        } else if (error instanceof NetworkError) {
            // Only network errors other than NoConnectionError get here, since the first branch
            // takes that one.
            AppLog.logInfo(tag, "onResponse: NetworkError");
            if (listener != null) listener.onNetworkError(requestCode, requestBody);
        }
    }


    /**
     * Parses the refresh response with Gson through its JSON text and overwrites both stored
     * tokens.
     */
    private void saveTokens(JSONObject responses) {
        RefreshTokenResponse response = new Gson().fromJson(responses.toString(), RefreshTokenResponse.class);
        SecurePreferences.getInstance(context).setAccessToken(response.getAccessToken());
        SecurePreferences.getInstance(context).setRefreshToken(response.getRefreshToken());
    }


    /**
     * Quality 80 of 100; the whole JPEG is built in memory before it is returned.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          /*
            Use the compress method on the BitMap object to write image to the OutputStream
         */
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * Starts one upload as a POST to the stored base URL plus endPoint. requestBody must not be
     * null, because its keys are read directly, and should hold fileName.
     */
    public void upload(int requestCode, int methodType,
                            boolean cache, JSONObject requestBody,
                            String endPoint, ApiListener listener, File file) {

        this.listener = listener;
        this.requestCode = requestCode;
        this.requestBody = requestBody;
        // Cleared so each new upload may trigger one token refresh of its own.
        this.tokenRefreshed = false;
        url = AppPreferences2.getInstance(context).getV2url();

        url += endPoint;
        // Only spaces are encoded, for example /up load becomes /up%20load.
        url = url.replaceAll(" ", "%20");


        try {


            // chatId and workflowId are read first, so they keep their values even when a missing
            // fileName throws below.
            chatId = this.requestBody.has("chatId") ? this.requestBody.getString("chatId") : "";
            workflowId = this.requestBody.has("workflowId") ? this.requestBody.getString("workflowId") : "";

            // fileName is required: if missing, the JSONException skips requestId, chatMediaType
            // and type, which the catch resets to their defaults.
            fileName = this.requestBody.getString("fileName");


            // downloadUrl is cleared when the body has none, so a value from an earlier upload on
            // the same instance is not sent again.
            if (this.requestBody.has("downloadUrl")) {
                downloadUrl = this.requestBody.getString("downloadUrl");
            } else {
                downloadUrl = null;
            }

            requestId = this.requestBody.has("requestId") ? this.requestBody.getString("requestId") : "";
            // The key is lowercase chatmediatype; without it the file is treated as an image.
            chatMediaType = this.requestBody.has("chatmediatype") ? this.requestBody.getString("chatmediatype") : "Image";

            if (this.requestBody.has("type")) {
                type = this.requestBody.getString("type");
            } else {
                type = "";
            }
        } catch (JSONException e) {
            AppLog.logError(e);
            chatMediaType = "Image";
            requestId = "";
            type = "";
            downloadUrl = null;
        }

        // The response comes back as a raw NetworkResponse rather than parsed JSON, which is why
        // handleUploadResponse does the parsing.
        uploadRequest = new MultipartRequest(Request.Method.POST, url,
                response -> handleUploadResponse(requestCode, response),
                error -> handleError(error)) {


            /*
             * Form fields sent along with the file
             * */
            @Override
            protected Map getParams() {
                // requestId, chatId, fileName, type and workflowId are always put; downloadUrl
                // only when upload found one.
                Map params = new HashMap();
                // add string param
                params.put("requestId", requestId);
                params.put("chatId", chatId);
                params.put("fileName", fileName);
                params.put("type", type);
                params.put("workflowId", workflowId);
                if (downloadUrl != null)
                    params.put("downloadUrl", downloadUrl);
                return params;
            }

            /*
             * Images and locations are sent as compressed JPEG, documents and audio as raw bytes
             * */
            @Override
            protected Map getFileParams() throws AuthFailureError {
                // No file part is added when file is null or chatMediaType is none of Image,
                // location, pdf, doc, excel or audio in any letter case.
                Map params = new HashMap<>();
                if (file != null) {
                    if (chatMediaType.equalsIgnoreCase("Image") || chatMediaType.equalsIgnoreCase("location")) {
                        // Decoded images are labeled as JPEG; a file that cannot be decoded is sent
                        // as is with its own MIME type.
                        byte[] imageBytes = readImageBytes(file);
                        if (imageBytes != null) {
                            params.put("file", new MultipartRequest.DataPart(fileName, imageBytes, "image/jpeg"));
                        } else {
                            params.put("file", new MultipartRequest.DataPart(fileName, readFileBytes(file),getMimeType(file.getAbsolutePath())));
                        }
                    } else if (chatMediaType.equalsIgnoreCase("pdf") || chatMediaType.equalsIgnoreCase("doc") || chatMediaType.equalsIgnoreCase("excel") || chatMediaType.equalsIgnoreCase("audio")) {
                        // Sent byte for byte: chatmediatype PDF with report.pdf gives a part named
                        // file, labeled application/pdf.
                        params.put("file", new MultipartRequest.DataPart(fileName, readFileBytes(file),getMimeType(file.getAbsolutePath())));

                    }
                }
                return params;
            }

            @Override
            public Map getHeaders() {
                // Read when Volley sends the request, so a resent upload carries the refreshed
                // token; Authorization is put last and replaces any session entry of that name.
                Map param = SessionHeaders.collectInfo(context);
                if (param == null) {
                    param = new HashMap();
                }
                param.put("Authorization", "Bearer " + SecurePreferences.getInstance(context).getAccessToken());
                return param;
            }
        };

        // Three attempts with timeouts of 60 s, 120 s and 240 s (multiplier 1 doubles each one); a
        // 401 is not retried.
        uploadRequest.setRetryPolicy(new AuthRetryPolicy(60000, 2, 1f));
        RequestQueueManager.getInstance(context).addToQueue(uploadRequest);
    }

    /**
     * Posts a refresh_token grant with client id, secret, scope, the stored refresh token and the
     * username as email to the base URL plus /oauth; the outcome goes to handleRefreshSuccess or
     * handleRefreshError.
     */
    public void refreshToken() {
        // Overwrites the url field with the bare base URL; uploadRequest keeps its own full URL.
        url = AppPreferences2.getInstance(context).getV2url();
        JSONObject data = new JSONObject();


        try {
            data.put("grant_type", "refresh_token");
            data.put("client_id", SecurePreferences.getInstance(context).getDomainClientId());
            data.put("client_secret", SecurePreferences.getInstance(context).getDomainClientSecret());
            data.put("scope", SecurePreferences.getInstance(context).getDomainClientScope());
            data.put("refresh_token", SecurePreferences.getInstance(context).getRefreshToken());
            data.put("email", AppPreferences2.getInstance(context).getUsername());
        } catch (JSONException e) {
            AppLog.logError(e);
        }

        // A local request, not stored in uploadRequest, so a successful refresh resends the upload
        // and not this call.
        Request request = new JsonObjectRequest(Request.Method.POST, url + "/oauth", data,
                response -> handleRefreshSuccess(response),
                error -> handleRefreshError(error)) {
            @Override
            public Map getHeaders() {
                Map param = SessionHeaders.collectInfo(context);
                if (param == null) {
                    param = new HashMap();
                }
                param.put("Authorization", "Bearer " + SecurePreferences.getInstance(context).getAccessToken());
                return param;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;";
            }
        };

        request.setRetryPolicy(new AuthRetryPolicy(60000, 2, 1f));
        RequestQueueManager.getInstance(context).addToQueue(request);
    }
}
