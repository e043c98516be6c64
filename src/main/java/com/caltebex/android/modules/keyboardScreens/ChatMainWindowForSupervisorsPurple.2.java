package com.caltebex.android.Modules.keyboardScreens;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.instabug.apm.aaq;
import com.instabug.apm.agh;
import com.instabug.apm.ait;
import com.instabug.apm.akk;
import com.instabug.apm.akz;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amg;
import com.instabug.apm.amn;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.rr;
import com.instabug.apm.tq;
import com.instabug.apm.uj;
import com.instabug.apm.uk;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.uy;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to display chat messages for supervisors.
 */
public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    private static final int REQUEST_STORAGE_PERMISSION = 103;
    final int maxMessageLength;
    final int senderSystem;
    final int actionCodeD;
    final int actionCodeJ;
    final int actionCodeO;
    final int actionCodeA;
    final int maxRetryCount;
    final int lostFoundStatusCode;
    final int actionCodeC;
    final int actionCodeG;
    public qi chatAdapter;
    public static uv sharedChatListener;
    public static uu chatMessageListener;
    public static vp chatEventSink;
    public static vd chatGuestListener;
    public static vq chatRequestSink;
    public static vc attachmentListener;
    public static vr attachmentSink;
    public static vn assignSink;
    public static String chatId = "";
    String chatSenderName;
    ArrayList<akz> assignedList;
    String assignedLastName;


    String assignedFirstName;
    tq requestData;
    DrawerLayout drawerLayout;
    String guestName;
    boolean statusFlag;
    private boolean isKeyboardOpen, hasAssignedItems;
    private String userName, userId, chatRequestId;
    private int pagingCount, loadedCount, scrollState, assignMode;
    private ImageView checklistIcon, closeButton2, editButton, assignButton2;
    private RecyclerView messageList;
    private File cameraImageFile;
    private Context context;
    private aaq chatCallback;
    private String userFirstName, userLastName;
    private Uri cameraImageUri;
    private ArrayList<String> selectedImagePaths;
    private ArrayList<Integer> selectedImageIds;
    private String pendingFilePath;
    private RelativeLayout mainBackground, actionLayout;
    private String assignedUserId;

    /**
     * Copies the picked attachment into the workspace when needed and queues it for upload.
     */

    private void sendAttachment(Uri sourceImageUri) {
        try {
            String actualFilePath = rr.a(context, sourceImageUri);
            long fileSize = 0;
            try {
                File file = new File(actualFilePath);
                fileSize = file.length();
                // The check uses whole megabytes from integer division, so a file of 25 MB plus
                // under 1 MB still passes; only 26 MB and above is rejected. If the path cannot be
                // read, fileSize stays 0 and the check is repeated after copying.
                if (fileSize / (1024 * 1024) > 25) {     // larger than 25 MB
                    String msg = context.getResources().getString(R.string.attachment_size_limit_msg);
                    uk.a(context).c(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no pending recorded file, the media type comes from the picked file's MIME
            // type; otherwise the attachment is always sent as audio.
            if (aly.a(pendingFilePath)) {
                String mimeType = getMimeType(actualFilePath);
                String type = mimeToFileType(mimeType);
                // An empty type means the MIME type maps to nothing this screen can send, so the
                // user is told and nothing is queued.
                if (aly.a(type)) {
                    String msg = context.getResources()
                            .getString(R.string.unsupported_file_type);
                    uk.a(context).c(msg);
                    return;
                }
                chatSenderName = type;
            } else {
                chatSenderName = "audio";
            }

            String originalFileName = rr.b(context, sourceImageUri);
            String fileName;
            File file;

            // A file not already in the media workspace is copied there under a generated name
            // built from the user id, the chat id and the original extension, so later uploads and
            // retries read a local copy rather than the content URI.
            if (!mediaFileExists(originalFileName)) {
                String actualFileNameWithExtension = rr.a(actualFilePath);
                fileName = alu.a(als.a(context).a(), chatId, 0, actualFileNameWithExtension);
                actualFilePath = amg.a(context).a(fileName);
                File filePathObj = new File(actualFilePath);
                InputStream inputStream = getContentResolver().openInputStream(sourceImageUri);
                copyStream(inputStream, filePathObj);
                file = new File(actualFilePath);
                // Runs only when the first size check read nothing, for example when the source
                // path was not a readable file; the copied file is deleted so an oversized
                // attachment leaves nothing behind in the workspace.
                if (fileSize == 0 && file.length() / (1024 * 1024) > 25) {
                    String msg = context.getResources().getString(R.string.attachment_size_limit_msg);
                    uk.a(context).c(msg);
                    file.delete();
                    return;
                }
            } else {
                file = new File(actualFilePath);
                fileName = originalFileName;
            }

            String messageId = amn.a() + "";
            long fileLength = file.length();
            int audioDuration = 0;
            try {
                if (chatSenderName.equalsIgnoreCase("audio")) {
                    String filePath = actualFilePath;
                    Uri uri = Uri.parse(filePath);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(context, uri);
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration metadata is in milliseconds and integer division truncates, so
                    // 4999 ms is stored as 4 seconds. A missing or unparsable value is caught and
                    // leaves the duration at 0.
                    audioDuration = Integer.parseInt(durationStr) / 1000; // audio duration in seconds
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject uploadData = new JSONObject();
            // Several keys are written twice below; putOpt overwrites, so the later values win:
            // "event" ends as "agentToButler".
            uploadData.putOpt("requestid", requestData.m());
            uploadData.putOpt("targetuserid", requestData.B());
            uploadData.putOpt("companylocationid", requestData.C());
            uploadData.putOpt("requesttype", requestData.y());
            uploadData.putOpt("customerchatid", requestData.r());
            uploadData.putOpt("categoryid", requestData.E());
            uploadData.putOpt("event", "butlerToAgent");
            uploadData.putOpt("subject", requestData.q());
            uploadData.putOpt("companyid", requestData.F());
            uploadData.putOpt("companylocationid", requestData.C());
            uploadData.putOpt("userid", als.a(context).a());
            uploadData.putOpt("username", als.a(context).j());
            uploadData.putOpt("usergroupid", als.a(context).k() + "");
            uploadData.putOpt("message", alt.a(chatSenderName));
            uploadData.putOpt("messageid", messageId);
            uploadData.putOpt("chattype", chatRequestId);
            uploadData.putOpt("chatid", chatId);
            uploadData.putOpt("firstname", als.a(context).f());
            uploadData.putOpt("lastname", als.a(context).g());
            uploadData.putOpt("chatmediatype", chatSenderName);
            uploadData.putOpt("chatmedianame", fileName);
            uploadData.putOpt("chatmedia", "");
            uploadData.putOpt("chatmediasize", fileLength + "");
            uploadData.putOpt("filename", fileName);
            uploadData.putOpt("chatCount", chatAdapter.a());
            // The upload starts marked as failed so the queue treats it as pending until a
            // successful upload changes the status; retryCount starts at 0.
            uploadData.putOpt("imageUploadedStatus", "failed");
            uploadData.putOpt("filePath", actualFilePath);
            uploadData.putOpt("queueEventName", "imageChat");
            uploadData.putOpt("imagePath", actualFilePath);
            uploadData.putOpt("reducedPath", actualFilePath);
            uploadData.putOpt("retryCount", 0);
            uploadData.putOpt("audioduration", "" + audioDuration);
            uploadData.putOpt("originalmedianame", originalFileName);
            uploadData.putOpt("serviceareaid", requestData.v());
            uploadData.putOpt("createduserid", requestData.s());
            uploadData.putOpt("event", "agentToButler");
            uploadData.putOpt("eventname", "agentToButlerSup");
            String finalTimeStamp = amc.c(amc.b());
            // The message is shown locally before the upload so it appears at once; it shares
            // messageId with the queued upload data so both refer to the same message.
            alh item = new alh(messageId, 0, chatAdapter.a(), chatSenderName, finalTimeStamp, "me", "", false, 0, fileName);
            item.l(als.a(context).a());
            item.d(0);
            item.m(chatSenderName);
            item.r();
            item.g(originalFileName);
            item.i(fileLength + "");
            item.h(audioDuration + "");
            sharedChatListener.a(item);
            saveAndUploadImage(chatSenderName, chatId, "", fileName, chatAdapter.a(), messageId, actualFilePath, "0", "0", uploadData, actualFilePath, chatSenderName, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks and closes both streams even if a read or write throws. The loop stops
     * on a read of 0 or less, which includes end of stream (-1).
     */
    public void copyStream(InputStream input, File destinationPath) throws IOException {
        try (OutputStream out = new FileOutputStream(destinationPath)) {
            int read;
            byte[] buffer = new byte[1024];
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }


    private void handleImageResult(int resultCode) {
        // Earlier selections are cleared first so a cancelled or failed capture never resends old
        // images.
        selectedImageIds.clear();
        selectedImagePaths.clear();
        if (resultCode == Activity.RESULT_OK) {
            // A successful result with no camera file has nothing to show, so the panels are
            // hidden as on cancel.
            if (cameraImageFile != null) {
                selectedImagePaths.add(cameraImageUri.toString());
                selectedImageIds.add(0);
                showSelectedImages();
            } else {
                hideAttachmentPanels();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            hideAttachmentPanels();
        } else {
            hideAttachmentPanels();
        }
    }

    private void handleSelectedImages(Intent data) {
        if (data != null) {
            selectedImageIds.clear();
            selectedImagePaths.clear();
            // The lists are replaced by the ones in the intent; if either extra is absent, the
            // later size check or later use will meet a null list.
            selectedImageIds = data.getIntegerArrayListExtra("selected_images_id");
            selectedImagePaths = data.getStringArrayListExtra("selected_images_path");

            if (selectedImageIds.size() > 0) {
                showSelectedImages();
            } else {
                hideAttachmentPanels();
            }
        }
    }

    private void handleAssignResult(Intent data) {
        String userId = data.getStringExtra("result");
        assignedFirstName = data.getStringExtra("fname");
        assignedLastName = data.getStringExtra("lname");
        assignedUserId = userId;

        // Mode 2 assigns the request to the chosen user; any other mode sends request 18 for this
        // request instead, but only when the network is available.
        if (assignMode == 2) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("assignedUserId", userId);
                JSONArray requestJson = new JSONArray();
                requestJson.put(requestData.m());
                jsonObject.put("requests", requestJson);
                // A value of "0" assigns this single request directly; any other or empty value
                // asks the user to choose between assigning just this one (type 1) or the whole
                // batch (type 2). Any other choice sends nothing.
                if (!aly.a(requestData.e()) && requestData.e().equalsIgnoreCase("0")) {
                    showProgressMessage(getResources().getString(R.string.pls_wait));
                    jsonObject.put("assignBatch", false);
                    ait.a(context).b(6, jsonObject, chatCallback);
                } else {
                    uj.a(context).a(getString(R.string.schedule_assign),
                            getString(R.string.assign),
                            getString(R.string.assign_all),
                            getString(R.string.cancel), new uy() {
                                @Override
                                public void onclick(int type) {
                                    try {
                                        if (type == 1) {
                                            showProgressMessage(getResources().getString(R.string.pls_wait));
                                            jsonObject.put("assignBatch", false);
                                            ait.a(context).b(6, jsonObject, chatCallback);

                                        } else if (type == 2) {
                                            showProgressMessage(getResources().getString(R.string.pls_wait));
                                            jsonObject.put("assignBatch", true);
                                            ait.a(context).b(6, jsonObject, chatCallback);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });

                }

            } catch (Exception x) {

            }

        } else {
            if (ama.a(context).a()) {
                showProgressMessage(getResources().getString(R.string.pls_wait));
                agh.a(context).a(18, requestData.m(), null, chatCallback);

            } else {
                uj.a(context).c(getResources().getString(R.string.internet_not_available));
            }
        }
    }

    /**
     * A scroll state of -1 marks that no paging scroll has happened yet since the reset.
     */
    private void resetPaging() {
        pagingCount = 0;
        loadedCount = 0;
        scrollState = -1;
    }

    private void setupKeyboardListener() {
        mainBackground.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardVisibility);

        InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fails fast here if the input service is unavailable instead of at the hide call.
        imm = (InputMethodManager) Objects.requireNonNull(imm);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateKeyboardVisibility() {
        // The keyboard is treated as open when the gap between the root view and this layout is
        // over 20% of the root height; for example, a 2000 px root with a 1500 px layout gives a
        // 500 px gap, above the 400 px threshold.
        boolean isOpened = (mainBackground.getRootView().getHeight() - mainBackground.getHeight()) > (mainBackground.getRootView().getHeight() * 20) / 100;
        isKeyboardOpen = isOpened;
    }

    private void loadUserInfo() {
        userId = als.a(context).a();
        userName = als.a(context).j();
        userFirstName = als.a(context).f();
        userLastName = als.a(context).g();
    }

    /**
     * Publishes this activity through static fields so other components can reach it; they keep
     * pointing at the last instance that registered until reassigned.
     */
    private void registerListeners() {
        chatCallback = this;
        sharedChatListener = this;
        chatMessageListener = this;
        chatRequestSink = this;
        chatEventSink = this;
        chatGuestListener = this;
        assignSink = this;
        attachmentSink = this;
        attachmentListener = this;
    }

    private void setupActionButtons() {
        actionLayout.setVisibility(View.GONE);
        assignButton2.setImageResource(R.drawable.ic_assign_inactive);
        closeButton2.setImageResource(R.drawable.ic_icn_close_req);
        editButton.setImageResource(R.drawable.ic_icn_reopen);
    }

    private void hideActionLayout() {
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Asks for storage permission only when it is not already granted; the answer arrives with
     * REQUEST_STORAGE_PERMISSION as its request code.
     */
    private void requestStoragePermission() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Reads the assigned items off the main thread and updates the icon on the main thread
     * afterwards.
     */
    private void loadAssignedStatus() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                assignedList = akk.a(context).a(requestData.m());
                // The flag is only ever set to true here, so once any assigned item is found the
                // active icon stays until the field is reset elsewhere.
                if (assignedList.size() > 0) {
                    hasAssignedItems = true;
                }
                return " ";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (hasAssignedItems) {
                    checklistIcon.setImageResource(R.drawable.ic_icn_list_active_purple);
                } else {
                    checklistIcon.setImageResource(R.drawable.ic_icn_list);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});

    }
}
