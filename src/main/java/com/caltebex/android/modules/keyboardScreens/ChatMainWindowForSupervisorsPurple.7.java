package com.caltebex.android.Modules.keyboardScreens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.caltebex.android.Modules.InternalUser.Activities.LocationChooserHuaweiActivity;
import com.caltebex.android.Modules.commonActivities.ImageFullPreviewActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.instabug.apm.aaq;
import com.instabug.apm.akq;
import com.instabug.apm.aks;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.amg;
import com.instabug.apm.amh;
import com.instabug.apm.amn;
import com.instabug.apm.bl;
import com.instabug.apm.nn;
import com.instabug.apm.nw;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.rq;
import com.instabug.apm.rt;
import com.instabug.apm.rv;
import com.instabug.apm.sy;
import com.instabug.apm.tk;
import com.instabug.apm.tq;
import com.instabug.apm.uk;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    public static vp chatEventSink;

    public static vc attachmentListener;
    public static vq chatRequestSink;

    public static String chatId = "";

    public static vn assignSink;
    public static vr attachmentSink;
    RelativeLayout rootLayout, attachmentLayout2;

    private EditText messageInput2;
    private String userId;
    private String userName;
    private String chatRequestId;
    private String assignedUserId;
    ImageView backgroundImage;
    private List<alh> chatMessages;
    public qi chatAdapter;
    private Context context;
    private RelativeLayout attachmentFrame;
    private RelativeLayout attachmentPanel;
    private RelativeLayout actionLayout;
    sy chatSession;
    private boolean skipInputModeRestore;
    private String pendingFilePath; // holds the pending recording if any.
    tq requestData;
    DrawerLayout drawerLayout;
    String chatSenderName;
    private int assignMode;
    int attachmentMode;
    private ArrayList<Integer> selectedImageIds;
    private ArrayList<String> selectedImagePaths;
    MediaPlayer mediaPlayer;
    RecyclerView chatRecyclerView;
    alh selectedMessage;
    final int actionCodeA;
    final int actionCodeC;
    final int actionCodeD;
    final int actionCodeF;
    final int actionCodeG;
    final int actionCodeH;
    final int actionCodeI;
    final int actionCodeJ;
    final int actionCodeK;
    final int senderSystem;
    boolean isLoading;
    final int lostFoundStatusCode, fileRequestCode;
    final int actionCodeO;
    final int actionCodeP;

    final int uploadStateDone;

    final int eventCodeR;
    final int maxMessageLength;
    final int eventCodeT;
    final int eventCodeV;

    boolean canSend;

    final int maxRetries;
    final int retryDelay;

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.a(new DrawerLayout.c() {
            @Override
            public void b(View drawerView) {
                if (chatRecyclerView != null)
                    chatRecyclerView.b(0);
            }

            @Override
            public void a(int newState) {

            }

            @Override
            public void a(View drawerView) {

            }

            @Override
            public void a(View drawerView, float slideOffset) {

            }
        });

    }

    /**
     * Keeps only the first whitespace-separated token, read as yyyy-MM-dd; for example "2020-03-05
     * 10:00" becomes "05 Mar 2020". Null, blank or unparsable input gives "".
     */
    private String formatDate(String date) {
        String result = "";
        if (date == null)
            return result;
        if (date.trim().length() == 0)
            return result;
        try {
            String[] word = date.split("\\s+");
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            // The output pattern fixes English month names; the input parser uses the device's
            // default locale.
            result = dateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(word[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void initChatAdapter() {
        chatAdapter = new qi(this, chatMessages, assignedUserId, chatRequestId, chatId, new rt() {
            @Override
            public void a(String type, String filePath, int position, String imageUrl) {
                // Marks the tapped item and refreshes its row first, so the change shows before
                // the background download reports back.
                chatMessages.get(position).r();
                chatAdapter.c(position);
                // The URL is built before the download starts so both callbacks and the preview
                // intent share one value; it is null when chatId is null.
                final String fileUrl = buildFileUrl(filePath);
                rq downloadTask = new rq(context, filePath, fileUrl, chatMessages.get(position).t(),
                        chatMessages.get(position).p(), new rv() {

                    @Override
                    public void a(String checkFileName) {
                        int selectedPos = chatMessages.size() - 1;
                        // Walks back from the newest message to find the one whose file name
                        // matches, case-insensitively. The loop stops at index 0 without checking
                        // it, so when nothing matches the adapter is still told to refresh
                        // position 0.
                        while (selectedPos > 0 && (chatMessages.get(selectedPos).t() == null
                                || !chatMessages.get(selectedPos).t().equalsIgnoreCase(checkFileName))) {
                            selectedPos--;
                        }
                        int index = selectedPos;
                        chatAdapter.c(index);
                    }

                    @Override
                    public void b(String checkFileName) {
                        // Same backward search as above, but on a match the item's state is reset
                        // with b(0) before the refresh. Index 0 is never tested, so a match there
                        // is never reset, yet the preview still opens.
                        int selectedPos = chatMessages.size() - 1;
                        while (selectedPos > 0) {
                            if (chatMessages.get(selectedPos).t() != null
                                    && chatMessages.get(selectedPos).t().equalsIgnoreCase(checkFileName)) {
                                chatMessages.get(selectedPos).b(0);
                                break;
                            }
                            selectedPos--;
                        }
                        int index = selectedPos;
                        chatAdapter.c(index);
                        Intent intent = new Intent(ChatMainWindowForSupervisorsPurple.this,ImageFullPreviewActivity.class);
                        intent.putExtra("IMAGE_URL",fileUrl);
                        startActivity(intent);
                    }
                });

                // Runs on the shared thread pool so several downloads can proceed together instead
                // of queueing on the serial executor.
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }



            @Override
            public void a(String fileType, String filePath, String chatId, alh chatListItem) {
                ChatMainWindowForSupervisorsPurple.this.selectedMessage = chatListItem;
                if (fileType.equals("location")) {
                    Uri gmmIntentUri = null;
                    try {
                        // Latitude and longitude go both in the geo point and in the query, so map
                        // apps that only read q still place a pin.
                        gmmIntentUri = Uri.parse("geo:" + chatListItem.m() + ","
                                + chatListItem.n() + "?q=" + chatListItem.m() + "," + chatListItem.n());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.handler_app_not_found),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (!fileType.equals("audio")) {


                    openFile(filePath);
                }


            }

            @Override
            public void a() {
                chatAdapter.e();
                loadMoreHistory(getApplicationContext(), chatId);


            }

            @Override
            public void a(View view, alh chatListItem, boolean isChecked) {
                showChatMenu(view, chatListItem, isChecked);
            }

            @Override
            public void a(int position, alh item) {
                toggleForwardSelection(position, item);
            }

            @Override
            public void b() {
                showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.media_file_doesnt_exist));
            }

        });
        chatAdapter.f = true;
    }

    private void openFile(String path) {
        amg pathResolver = amg.a(context);
        String filePath = pathResolver.a(path);
        File file = new File(filePath);
        // Shares the file through the app's FileProvider authority so the viewer can read it with
        // the one-time read grant below rather than a raw path.
        Uri apkURI = bl.a(context,
                context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", file);
        String mimeType = getContentResolver().getType(apkURI);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkURI, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Files live under the base URL from amn.a(context, 2) followed by the chat id; for example
     * chatId "42" and "a.pdf" gives base + "42/a.pdf". Returns null when chatId is null.
     */
    private String buildFileUrl(String filePath) {
        if (chatId != null) {
            String fileBaseUrl = amn.a(context, 2) + chatId + "/";
            return fileBaseUrl + filePath;
        }
        return null;
    }

    private void showAttachmentMenu() {
        messageInput2.setError(null);
        if (attachmentLayout2.getVisibility() == View.VISIBLE) {
            attachmentLayout2.setVisibility(View.GONE);
        } else {
            attachmentLayout2.setVisibility(View.VISIBLE);

        }
        // Listeners are set again on every toggle; this replaces the old ones rather than adding
        // more.
        findViewById(R.id.ll_images).setOnClickListener(view -> pickImages(view));
        findViewById(R.id.ll_word).setOnClickListener(view -> pickWordDocument(view));
        findViewById(R.id.ll_excel).setOnClickListener(view -> pickExcelFile(view));
        findViewById(R.id.ll_pdf).setOnClickListener(view -> pickPdfFile(view));
        findViewById(R.id.ll_audio).setOnClickListener(view -> pickAudioFile(view));
        findViewById(R.id.ll_location).setOnClickListener(view -> pickLocation(view));


    }

    private void pickImages(View view) {
        chatSenderName = "Image";
        attachmentLayout2.setVisibility(View.GONE);
        // Every file picker except location first needs storage permission on API 23 and later.
        // Without it only the request with code 102 is made, and the user has to tap again once it
        // is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ChatMainWindowForSupervisorsPurple.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatMainWindowForSupervisorsPurple.this, new String[]{WRITE_EXTERNAL_STORAGE}, 102);
            } else {
                showImagePickerDialog(ChatMainWindowForSupervisorsPurple.this.context);
            }
        } else {
            showImagePickerDialog(ChatMainWindowForSupervisorsPurple.this.context);
        }
    }

    private void pickWordDocument(View view) {
        attachmentLayout2.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ChatMainWindowForSupervisorsPurple.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatMainWindowForSupervisorsPurple.this, new String[]{WRITE_EXTERNAL_STORAGE}, 102);
            } else {
                launchFilePicker("doc");
            }
        } else {
            launchFilePicker("doc");
        }
    }

    private void pickExcelFile(View v) {
        attachmentLayout2.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ChatMainWindowForSupervisorsPurple.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatMainWindowForSupervisorsPurple.this,
                        new String[]{WRITE_EXTERNAL_STORAGE},
                        102);
            } else {
                launchFilePicker("excel");
            }
        } else {
            launchFilePicker("excel");
        }
    }

    private void pickPdfFile(View v) {
        attachmentLayout2.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ChatMainWindowForSupervisorsPurple.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatMainWindowForSupervisorsPurple.this,
                        new String[]{WRITE_EXTERNAL_STORAGE},
                        102);
            } else {
                launchFilePicker("pdf");
            }
        } else {
            launchFilePicker("pdf");
        }
    }

    private void pickAudioFile(View v) {
        attachmentLayout2.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ChatMainWindowForSupervisorsPurple.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatMainWindowForSupervisorsPurple.this,
                        new String[]{WRITE_EXTERNAL_STORAGE},
                        102);
            } else {
                launchFilePicker("audio");
            }
        } else {
            launchFilePicker("audio");
        }
    }

    private void pickLocation(View v) {
        attachmentLayout2.setVisibility(View.GONE);
        chatSenderName = "location";
        Intent intent = new Intent(context, LocationChooserActivity.class);
        // Any Play Services result other than SUCCESS switches to the Huawei location picker.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            intent = new Intent(context, LocationChooserHuaweiActivity.class);
        }
        intent.putExtra("CHAT_ID", ChatMainWindowForSupervisorsPurple.chatId);
        startActivityForResult(intent, 201);
    }


    private void launchFilePicker(String str) {
        this.chatSenderName = str;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimetypes = new String[0];
        if (str.equals("doc")) {
            mimetypes = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
        } else if (str.equals("excel")) {
            mimetypes = new String[]{"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
        } else if (str.equals("pdf")) {
            mimetypes = new String[]{"application/pdf"};
        } else if (str.equals("audio")) {
            mimetypes = new String[]{"audio/*"};
        }
        // Asks the document picker to show local storage roots as well.
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        startActivityForResult(intent, 200);
    }

    /**
     * Reverse of the filters in launchFilePicker. Returns null for any other type, and throws if
     * mime is null.
     */
    private String mimeToFileType(String mime) {
        String fileType = null;
        if (mime.equalsIgnoreCase("application/msword")
                || mime.equalsIgnoreCase("application/vnd" +
                ".openxmlformats-officedocument.wordprocessingml.document")) {
            fileType = "doc";
        } else if (mime.equalsIgnoreCase("application/vnd.ms-excel")
                || mime.equalsIgnoreCase("application/vnd" +
                ".openxmlformats-officedocument.spreadsheetml.sheet")) {
            fileType = "excel";
        } else if (mime.equalsIgnoreCase("application/pdf")) {
            fileType = "pdf";
        } else if (mime.startsWith("audio/")) {
            fileType = "audio";
        }
        return fileType;
    }

    private void showClosedRequest() {
        findViewById(R.id.no_chat_allowed).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_no_chat)).setText(getResources().getString(R.string.request_already_closed));
        findViewById(R.id.fab_sop).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_send:
                messageInput2.requestFocus();
                // A request with status 3 blocks sending unless canSend is set; the user only sees
                // a notice.
                if (requestData.G() == 3 && !canSend) {
                    uk.a(context).c(getString(R.string.reqst_no_longer_available));
                    return;
                }
                sendPendingMessages();

                break;

            case R.id.btn_attachment:
                showAttachmentMenu();
                break;

            case R.id.ed_chatMsg:
                // Skipped when skipInputModeRestore is set, so the soft input mode is not reset
                // while that flag holds.
                if (!skipInputModeRestore)
                    restoreSoftInputModeDelayed();
                break;
        }
    }

    private void sendPendingMessages() {
        // An empty pendingFilePath means no recording is waiting, so text or picked images are
        // sent; otherwise only the recording goes out and any typed text stays in the box.
        if (aly.a(pendingFilePath)) {
            attachmentFrame.setVisibility(View.GONE);
            attachmentPanel.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.main_bg).invalidate();
            int count = selectedImageIds.size();

            // Sends only when there is non-blank text or at least one picked image. With images
            // picked, the typed text is not sent and is not cleared.
            if (!messageInput2.getText().toString().trim().equals("") || count != 0) {
                if (count <= 0) {
                    sendMessage(messageInput2.getText().toString(), chatAdapter.a());
                    messageInput2.setText("");
                } else {

                    for (int i = 0; i < count; i++) {
                        // One thumbnail load per picked image; each send is triggered from the
                        // Glide callback, so images may arrive in any order. selectedImagePaths
                        // must be at least as long as selectedImageIds.
                        loadImageThumbnail(selectedImagePaths.get(i), chatAdapter.a(), i);
                    }
                }
            }
            // Both selection lists are cleared even when nothing was sent, so a blank send also
            // drops the current picks.
            selectedImageIds.clear();
            selectedImagePaths.clear();
        } else {
            sendRecordedAudio();
        }
    }

    private void sendRecordedAudio() {
        chatSenderName = "audio";
        sendAttachment(Uri.fromFile(new File(pendingFilePath)));
        // Cleared after sendAttachment so the next send button press falls back to text and
        // images.
        pendingFilePath = null;
        resetRecordingView();
        stopAudio();
    }

    private void sendMessageToServer(final String plainMessage, final int chatMessageCount, final String messageId,
                                     final tk parkRequest, final JSONObject metaData) {
        try {
            // Send Chat Content

            JSONObject chatContent = new JSONObject();
            chatContent.putOpt("userid", userId);
            chatContent.putOpt("sender", "Agent");
            chatContent.putOpt("username", userName);
            chatContent.putOpt("usergroupid", "" + als.a(context).k());
            chatContent.putOpt("targetuserid", requestData.B());
            final String encodedMessage = alt.a(plainMessage);
            chatContent.putOpt("message", encodedMessage);
            chatContent.putOpt("chatmediatype", "Text");
            chatContent.putOpt("firstname", als.a(context).f());
            chatContent.putOpt("lastname", als.a(context).g());
            chatContent.putOpt("categoryid", requestData.E());
            chatContent.putOpt("subject", requestData.q());
            chatContent.putOpt("chatid", chatId);
            chatContent.putOpt("requestid", requestData.m());
            chatContent.putOpt("chatCount", chatMessageCount);
            // A fresh id from amn.a() is generated only when the caller passes no messageId; when
            // one is passed, finalMessageId is null and that null goes to request.h and
            // showLocalMessage.
            String finalMessageId = messageId == null ? amn.a() + "" : null;
            chatContent.putOpt("messageid", finalMessageId);
            // Overwrites the "messageid" put on the line above, so the payload carries the
            // caller's messageId, and when that is null putOpt leaves the key removed rather than
            // keeping the generated id. The local record and the on-screen bubble use
            // finalMessageId instead.
            chatContent.putOpt("messageid", messageId);
            chatContent.putOpt("companyid", requestData.F());
            chatContent.putOpt("companylocationid", requestData.C());
            amh.a("mCompanyId ", requestData.F() + "@@" + requestData.C());
            chatContent.putOpt("chattype", "REQUEST");
            chatContent.putOpt("customerchatid", requestData.r());
            chatContent.putOpt("eventname", "agentToButlerSup");
            chatContent.putOpt("requesttype", requestData.y());
            // customerchatid is written a second time with the same value, so this has no effect.
            chatContent.putOpt("customerchatid", requestData.r());
            chatContent.putOpt("createdusergroupid", requestData.z());

            chatContent.putOpt("serviceareaid", requestData.v());
            chatContent.putOpt("createduserid", requestData.s());

            if (parkRequest != null) {
                chatContent.putOpt("originalrequestid", parkRequest.a().a());
                chatContent.putOpt("ParkRequestId", parkRequest.a().a());
            }

            // assignMode 2 flags the chat as scheduled; the flag is left out otherwise, not sent
            // as false.
            if (assignMode == 2) {
                chatContent.putOpt("isScheduled", true);
            }

            if (metaData != null) {
                chatContent.putOpt("chatmetadata", metaData.toString());
            }

            // The message is stored locally on a pool thread while the service intent below goes
            // out at once; the two steps are not ordered with each other.
            new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    akq request = new akq();
                    request.g(chatId);
                    request.h(finalMessageId);
                    request.i(encodedMessage);
                    request.d(1);
                    request.c(0);
                    request.e(1);
                    request.a(false);
                    request.b(1);
                    // Metadata marks the record with a(1) and copies its eventType; if eventType
                    // is missing the JSONException is logged and the record is kept without it.
                    if (metaData != null) {
                        request.a(1);
                        try {
                            request.d(metaData.getString("eventType"));
                            request.e(metaData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        request.a(0);
                    }
                    aks.a(context).a(request);
                    return " ";
                }

                @Override
                protected void onPostExecute(String pathChat) {
                    super.onPostExecute(pathChat);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The whole payload travels as one JSON string extra under the same key as the event
            // name.
            Intent serviceIntent = new Intent(this, GMMChatService.class);
            serviceIntent.putExtra("eventname", "agentToButlerSup");
            serviceIntent.putExtra("agentToButlerSup", chatContent.toString());
            startService(serviceIntent);
            // The message is shown locally right after the service is started, without waiting for
            // any delivery result.
            showLocalMessage(plainMessage, metaData != null ? metaData.toString() : null, chatId, finalMessageId);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void sendMessage(final String plainMessage, final int chatMessageCount) {
        sendMessageToServer(plainMessage, chatMessageCount, null, null, null);
    }

    private void loadImageThumbnail(final String filePath, final int chatMessageCount, final int position) {
        final String url = filePath;

        // Decodes a bitmap no larger than 960x1280 before sending, so full-size photos are never
        // loaded. A failed load is silently ignored and that image is not sent.
        Glide.b(context).h().load(Uri.parse(url)).override(960, 1280).h()
                .into(new nn<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, nw<? super Bitmap> transition) {
                        sendImageMessage(url, bitmap, chatMessageCount, position);
                    }

                    @Override
                    public void a(Drawable placeholder) {
                    }
                });
    }


}
