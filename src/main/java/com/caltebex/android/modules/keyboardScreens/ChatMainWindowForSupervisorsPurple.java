package com.caltebex.android.Modules.keyboardScreens;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.sop.activities.SopViewerActivity;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.apm.aaq;
import com.instabug.apm.ach;
import com.instabug.apm.adb;
import com.instabug.apm.adj;
import com.instabug.apm.agl;
import com.instabug.apm.agy;
import com.instabug.apm.ahs;
import com.instabug.apm.ajj;
import com.instabug.apm.akz;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alx;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.amg;
import com.instabug.apm.amn;
import com.instabug.apm.amo;
import com.instabug.apm.nn;
import com.instabug.apm.nw;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.sd;
import com.instabug.apm.se;
import com.instabug.apm.sy;
import com.instabug.apm.ta;
import com.instabug.apm.tq;
import com.instabug.apm.uc;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq,
        pq, uu, uv,
        vb, vc, vd, vn, vp, vq, vr {
    /**
     * These static fields are shared by every instance of this screen. The last one to assign them
     * wins.
     */
    public static uv sharedChatListener;
    public static vp chatEventSink;
    public static vc attachmentListener;
    public static uu chatMessageListener;
    public static vq chatRequestSink;
    /**
     * "" means no open chat. clearChatId runs on destroy, on back without finishAllOnClose, and
     * when the check in onResume fails.
     */
    public static String chatId = "";
    public static vd chatGuestListener;
    public static vn assignSink;
    public static vr attachmentSink;
    public HorizontalListView horizontalListView;
    public qi chatAdapter;
    String chatTitle;
    String userFirstName;
    String userLastName;
    String userName;
    boolean historyLoaded;
    boolean isHelperMode;
    adj chatHelper;
    RelativeLayout rootLayout;
    ImageView backgroundImage;
    ImageView attachButtonImage;
    CardView cardContainer;
    EditText messageInput;
    String userId;
    BottomSheetBehavior complaintSheetBehavior;
    sy chatSession;
    ta chatAdapter2;
    agl selectedAsset;
    agy selectedFaultCode;
    ProgressBar assetProgressBar;
    ProgressBar complaintProgressBar;
    int attachmentMode;
    se chatMenuPopup;
    ArrayList<akz> chatMessages;
    DrawerLayout drawerLayout;
    RecyclerView drawerList;
    boolean finishAllOnClose;
    String chatRequestId;
    tq requestData;
    RelativeLayout audioPlayerLayout;
    RelativeLayout imageCancelButton;
    RelativeLayout imageSendButton;
    TextView audioPlayDuration;
    TextView audioRecordTimer;
    ImageView audioPlayButton;
    ImageView audioStopButton;
    ImageView parkIcon;
    SeekBar audioSeekBar;
    Timer progressTimer;
    sd audioHelper;
    Handler uiHandler;
    int recordState;
    MediaPlayer mediaPlayer;
    alh selectedMessage;
    RelativeLayout attachmentFrame;
    String chatSenderName;
    BottomSheetBehavior bottomSheetBehavior;
    private List<alh> chatMessages2;
    private String assignedUserId;
    private Context context;
    private String chatSource;
    private String chatBotForReqId;
    private String assignedFirstName;
    private String assignedLastName;
    private String arrivalDate;
    private int statusBarHeightPx;
    private int navigationBarHeightPx;
    private int pendingIndex;
    private int pagingCount;
    private int loadedCount;
    private boolean needsResume;
    private boolean listScrolled;
    private boolean leavingScreen;
    private amd chatPreferences;
    private Uri cameraImageUri;
    private File cameraImageFile;
    private boolean suppressNextUpdate;
    private aaq chatCallback;
    private TextView titleView;
    private RelativeLayout cameraAttachButton;
    private RelativeLayout micButton;
    private RelativeLayout locationAttachButton;
    private RelativeLayout attachmentLayout;
    private RelativeLayout sendButton;
    private RelativeLayout actionPanel;
    private RelativeLayout parkButton;
    private RelativeLayout assignButton;
    private RelativeLayout checklistButton;
    private RelativeLayout chatButton;
    private RelativeLayout closeButton;
    private RecyclerView chatList;
    private EditText commentInput;
    private ImageView actionEditButton;
    private ImageView actionParkButton;
    private ImageView actionAssignButton;
    private ImageView actionChecklistButton;
    private ImageView actionCloseButton;
    private View loadMoreHeader;
    private MediaRecorder audioRecorder;
    private String pendingFilePath;
    private Drawable clearDrawable;
    private Drawable searchDrawable;
    final int actionCodeOne = 1;
    final int requestCodeGallery = 2;
    final int actionCodeThree = 3;
    final int actionCodeFour = 4;
    final int actionCodeFive = 5;
    final int actionCodeSix = 6;
    final int actionCodeSeven = 7;
    final int actionCodeEight = 8;
    final int actionCodeNine = 9;
    final int actionCodeTen = 10;
    final int senderSystem = 11;
    final int lostFoundStatusCode = 12;
    final int fileRequestCode = 13;
    final int actionCodeFourteen = 14;
    final int actionCodeFifteen = 15;
    final int uploadStateDone = 16;
    final int eventCodeSeventeen = 17;
    final int maxMessageLength = 18;
    final int eventCodeNineteen = 19;
    final int timeoutSeconds = 20;
    final int eventCodeTwentyOne = 21;
    final int maxRetryCount = 22;
    private final int resultCamera = 100, resultGallery = 4001, resultFile = 4002, resultAudio = 4003, resultLocation = 103, draftText = 101, draftTitle = 102, cameraImageCode = 104;

    private final int attachImageCode = 200, recordBar = 201, attachBar = 202;

    private final int headerLayout = 1;
    private final int footerLayout = 2;
    private final int avatarImage = 3;
    private final int inputEdit = 1;
    private final int rootLayoutCode = 2;
    ArrayList<Object> acceptedUserIds = new ArrayList<>();
    /**
     * "-1" marks that no message has been seen yet.
     */
    String lastMessageId = "-1";
    boolean chatClosed = false;
    boolean assignStatusLoaded = false;
    private int chatMode = 1;
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private ArrayList<String> messageDates = new ArrayList<>();
    private String statusText = "empty";
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private boolean requestActionsEnabled = true;
    boolean canSend = true;
    final int scrollDown = 0;
    final int scrollMiddle = 1;
    final int scrollTop = 2;
    final int playbackIdle = 0;
    final int playbackPlaying = 1;
    final int playbackPaused = 2;
    int scrollState = 0;
    String sopIdValue = null;

    /**
     * Returns the MIME type for the text after the last dot, or null when there is no usable
     * extension or MimeTypeMap does not know it. For example, "photo.jpg" has its dot at index 5,
     * so the extension is "jpg".
     */
    public static String getMimeType(String url) {

        String type = null;

        // The check is "> 0", not ">= 0", so a name that only starts with a dot (".nomedia") or
        // has no dot at all gives a null extension and a null result.
        int extensionPosition = url.lastIndexOf('.');

        String extension = null;

        // Everything after the dot is taken as the extension, so any query or fragment text after
        // it becomes part of the extension.
        if (extensionPosition > 0) extension = url.substring(extensionPosition + 1);

        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return type;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.chat_activity_supervisor_purple);
        chatPreferences = new amd(getApplicationContext());
        context = this;
        requestData = new tq();
        loadUserInfo();

        readIntentExtras();

        initViews();
        registerListeners();
        bindClickListeners();
        resetPaging();
        requestStoragePermission();
        initChatList();
        setupBottomSheets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set before the message load below so that the next update it triggers sees the
        // flag.
        suppressNextUpdate = true;
        prepareOnResume();
        loadChatRequestFromDb();
        setupSopButton();


        updateGuestHeader();
        loadMessages(chatId);
        // needsResume is set in onPause and cleared either here or in onActivityResult, so
        // resumeAfterPause runs at most once per pause.
        if (needsResume) {
            resumeAfterPause();
            needsResume = false;
        }
        // alx.a is set true in onPause and false here, so it stays true exactly while this screen
        // is paused.
        alx.a = false;
        chatPreferences.a("supervisor_chat_window_purple");
        hideKeyboard();
        leavingScreen = false;
        // finish() does not return, so the rest of onResume still runs after the chat id has been
        // cleared.
        if (!als.a(context).s()) {
            clearChatId();
            finish();
        }
        if (chatAdapter != null) chatAdapter.c();
        updateParkIcon();
        if (!assignStatusLoaded) loadAssignedStatus();
        if (requestActionsEnabled) updateActionIcons();
        als.a(context).D(requestData.n());
    }

    /**
     * Shows the SOP button and fetches history only when there is request data with a non-null A()
     * and uc finds an SOP id for it. Otherwise the button keeps its layout visibility.
     */
    private void setupSopButton() {
        if (requestData == null || requestData.A() == null) {
            return;
        }

        sopIdValue = uc.a(context).a(requestData.A());
        if (aly.a(sopIdValue)) {
            return;
        }

        findViewById(R.id.fab_sop).setVisibility(View.VISIBLE);
        findViewById(R.id.fab_sop).setOnClickListener(this::openSop);

        fetchChatHistory(requestData.A());
    }

    private void openSop(View view) {
        Intent intent = new Intent(this, SopViewerActivity.class);
        intent.putExtra("SOP_ID", sopIdValue);
        startActivity(intent);
    }

    /**
     * Uses request code 20. The answer comes back through chatCallback, not through a return
     * value.
     */
    private void fetchChatHistory(String chatBotForReqId) {
        ajj.a(context).a(20, null, chatBotForReqId, chatCallback);
    }


    private void setupBottomSheets() {
        bottomSheetBehavior = BottomSheetBehavior.b(findViewById(R.id.bottom_sheet_assets));
        complaintSheetBehavior = BottomSheetBehavior.b(findViewById(R.id.bottom_sheet_complaint_update));

        // Dragging a sheet snaps it back to expanded
        bottomSheetBehavior.a(new BottomSheetBehavior.a() {
            @Override
            public void a(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void a(View bottomSheet, float slideOffset) {
            }
        });
        complaintSheetBehavior.a(new BottomSheetBehavior.a() {
            @Override
            public void a(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    complaintSheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void a(View bottomSheet, float slideOffset) {
            }
        });

        // Setting even a null listener makes the sheet clickable, so taps on a sheet are consumed
        // instead of reaching the chat views beneath it.
        findViewById(R.id.bottom_sheet_complaint_update).setOnClickListener(null);
        findViewById(R.id.bottom_sheet_assets).setOnClickListener(null);


        findViewById(R.id.btn_complaint_update).setOnClickListener(this::onComplaintUpdateClick);
        findViewById(R.id.btn_aset_update).setOnClickListener(this::onAssetUpdateClick);
        findViewById(R.id.iv_close_assets).setOnClickListener(this::onCloseAssetsClick);
        findViewById(R.id.iv_close_complaint).setOnClickListener(this::onCloseComplaintClick);

    }

    private void onComplaintUpdateClick(View view) {
        submitServiceRecovery();

    }

    private void onAssetUpdateClick(View view) {
        submitAssetUpdate();

    }

    private void onCloseAssetsClick(View view) {
        // Collapsing and clearing the form happen only when the sheet is fully expanded. A tap in
        // any other state does nothing.
        if (bottomSheetBehavior.b() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
            resetAssetForm();
        }

    }

    private void onCloseComplaintClick(View view) {
        if (complaintSheetBehavior.b() == BottomSheetBehavior.STATE_EXPANDED) {
            complaintSheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
            resetComplaintForm();
        }

    }


    private void resetAssetForm() {
        selectedFaultCode = null;
        selectedAsset = null;
        ((TextView) findViewById(R.id.tv_asset)).setText(getResources().getString(R.string.select_asset));
        ((TextView) findViewById(R.id.tv_fault_code)).setText(getResources().getString(R.string.select_fault_details));
        ((EditText) findViewById(R.id.et_asset_cost)).setText("");
        ((EditText) findViewById(R.id.tv_asset_remarks)).setText("");
        ((EditText) findViewById(R.id.et_asset_cost)).clearFocus();
    }

    private void resetComplaintForm() {
        ((EditText) findViewById(R.id.et_service_recovery)).setText("");
        ((EditText) findViewById(R.id.et_cost_recovery)).setText("");
        ((EditText) findViewById(R.id.et_resolution_details)).setText("");
        ((EditText) findViewById(R.id.et_service_recovery)).clearFocus();
        ((EditText) findViewById(R.id.et_cost_recovery)).clearFocus();
        ((EditText) findViewById(R.id.et_resolution_details)).clearFocus();
    }

    private void fillComplaintForm(ahs chatHeaderView) {
        ((EditText) findViewById(R.id.et_service_recovery)).setText(chatHeaderView.s());
        ((EditText) findViewById(R.id.et_cost_recovery)).setText(chatHeaderView.t());
        ((EditText) findViewById(R.id.et_resolution_details)).setText(chatHeaderView.u());
    }

    private void fillAssetForm(ahs chatHeaderView) {
        if (aly.a(chatHeaderView.G())) {
            ((TextView) findViewById(R.id.tv_asset)).setText(getResources().getString(R.string.select_asset));
        } else {
            ((TextView) findViewById(R.id.tv_asset)).setText(chatHeaderView.G());
        }
        if (aly.a(chatHeaderView.H())) {
            ((TextView) findViewById(R.id.tv_fault_code)).setText(getResources().getString(R.string.select_fault_details));
        } else {
            ((TextView) findViewById(R.id.tv_fault_code)).setText(chatHeaderView.H());
        }

        ((EditText) findViewById(R.id.et_asset_cost)).setText(chatHeaderView.z());
        ((EditText) findViewById(R.id.tv_asset_remarks)).setText(chatHeaderView.A());
        ((EditText) findViewById(R.id.asset_filter)).setText("");
        ((EditText) findViewById(R.id.fault_code_filter)).setText("");
    }

    private void updateGuestHeader() {
        // Mode 3 shows only the guest-details title and skips every other header branch, including
        // the drawer lock.
        if (chatMode == 3) {
            setHeaderTitle(titleView, getString(R.string.guest_details_title));
            return;
        }
        // In helper mode the side pin and the drawer depend on chatHelper.x(). Without it, the
        // drawer is locked closed so it cannot be swiped open.
        if (isHelperMode) {
            if (chatHelper.x() != null) {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::onGuestPinClick);
                if (!aly.a(chatHelper.w())) {
                    ach.a(context).a(21, chatHelper.w(), null, chatCallback);
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if (aly.a(requestData.a())) {
            titleView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_header_guest).setVisibility(View.GONE);
            if (!aly.a(chatTitle)) {
                setHeaderTitle(titleView, chatTitle);
            } else if (!aly.a(chatTitle)) {
                String finalTitle = chatTitle.substring(0, 1).toUpperCase() + chatTitle.substring(1);
                setHeaderTitle(titleView, finalTitle);
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.ll_header_guest).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title_guest_name)).setText(requestData.a());
            if(!aly.a(requestData.d())){
                findViewById(R.id.tv_label_vip).setVisibility(View.VISIBLE);
                if (!aly.a(requestData.d())){
                    ((TextView) findViewById(R.id.tv_label_vip)).setText("("+ requestData.d() +")");
                }
            }
            ((TextView) findViewById(R.id.tv_guest_serivce_area)).setText(requestData.u());
            ((TextView) findViewById(R.id.tv_guest_date)).setText(formatDate(requestData.b()) + " / " + formatDate(requestData.c()));
            // When request actions are disabled, for example after a "REQUEST_CREATED" result, the
            // pin stays hidden and the drawer is locked closed.
            if (requestActionsEnabled) {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::onCustomerPinClick);
                if (!aly.a(requestData.v())) {
                    ach.a(context).a(21, requestData.v(), null, chatCallback);
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    private void onGuestPinClick(View view) {

        drawerLayout.a(Gravity.RIGHT, true);
    }

    private void onCustomerPinClick(View view) {


        drawerLayout.a(Gravity.RIGHT, true);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // An open card is hidden so it is not showing when the screen comes back.
        if (cardContainer != null && cardContainer.getVisibility() == View.VISIBLE) {
            cardContainer.setVisibility(View.GONE);
        }
        alx.a = true;
        needsResume = true;
        als.a(context).W();
        chatAdapter.e();
        if (uiHandler != null) {
            // Message 1 is sent before the recording view is reset, and both happen only when a
            // recording handler exists.
            uiHandler.sendEmptyMessage(1);
            resetRecordingView();
        }
        if (mediaPlayer != null) {
            stopAudio();
        }


        // A pending file path is dropped on pause, so a file chosen before leaving is not reused
        // afterwards.
        pendingFilePath = null;
    }

    @Override
    protected void onDestroy() {
        // The static chat id is cleared before super.onDestroy, so other screens reading it see ""
        // once this one is gone.
        clearChatId();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAllOnClose closes every activity in this task and keeps the chat id. Otherwise
        // only this screen closes and the id is cleared.
        if (finishAllOnClose) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);

        } else {
            clearChatId();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultFile (4002) is handled only on RESULT_OK and goes to forwarding in helper mode, or
        // to assignment otherwise. 10002 is matched as a literal.
        if ((requestCode == resultFile)) {
            if ((resultCode == Activity.RESULT_OK)) {
                // onActivityResult is delivered before onResume, so clearing needsResume here
                // stops onResume from running resumeAfterPause after a file-picker result.
                needsResume = false;
                if (isHelperMode) {
                    sendForwardedChat(data);
                } else {
                    handleAssignResult(data);
                }
            }
        } else if (requestCode == 10002) {
            handleSelectedImages(data);
        } else if (requestCode == resultCamera) {
            handleImageResult(resultCode);
        } else if (requestCode == resultGallery) {
            // Any result for the gallery code closes this screen, whatever the result code.
            finish();
        } else if (requestCode == resultAudio) {
            // Only a "REQUEST_CREATED" result disables request actions and shows the
            // closed-request state.
            if (data != null && resultCode == Activity.RESULT_OK && data.getStringExtra("result").equalsIgnoreCase("REQUEST_CREATED")) {
                requestActionsEnabled = false;
                setupActionButtons();
                showClosedRequest();
            }
        }
        // Codes 200, 201 and 202 do not match any code above, so these separate ifs never run for
        // the same result as the chain above.
        if (requestCode == attachImageCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            sendAttachment(uri);
        }
        if (requestCode == recordBar && resultCode == Activity.RESULT_OK) {
            sendCapturedImage(data);
        }
        if (requestCode == attachBar && resultCode == Activity.RESULT_OK) {
            performMenuAction("forward_close", (alh) null);
        }


    }

    private void sendForwardedChat(Intent data) {
        String selectedUser = data.getStringExtra("result");
        // When ama.a(context).a() is false, only the no-internet message is shown and nothing is
        // sent.
        if (ama.a(context).a()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject json = new JSONObject();
            try {
                // If building the JSON fails, the trace is printed and the request is still sent
                // with whatever the object holds.
                json.put("to", selectedUser);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            adb.a(context).a(15, chatHelper.A(),
                    json, chatCallback);
        } else {

            uk.a(context).c(context.getResources().getString(R.string.internet_not_available));

        }
    }

    private void sendCapturedImage(Intent data) {
        String imageName = data.getStringExtra("filename");
        String filePath = amg.a(context).a(imageName);
        Uri uri = Uri.fromFile(new File(filePath));
        // The bitmap is loaded at 960 by 1280 before encoding, and the message is built only once
        // Glide delivers it. Clearing the placeholder does nothing.
        com.bumptech.glide.b.b(context)
                .h()
                .a(uri)
                .a(960, 1280)
                .h().a(new nn<Bitmap>() {
                    @Override
                    public void a(Bitmap resource, nw<? super Bitmap> transition) {
                        sendImageMessage(data, imageName, uri, resource);
                    }

                    @Override
                    public void a(Drawable placeholder) {
                    }
                });
    }

    /**
     * Builds the upload payload and a local message for a captured image, adds the message to the
     * list, then saves and queues the upload.
     */
    private void sendImageMessage(Intent data, String imageName, Uri uri, Bitmap resource) {
        String latitude = data.getStringExtra("latitude");
        String longitude = data.getStringExtra("longitude");
        String address = data.getStringExtra("address");

        String encodedImage = new amo(context)
                .a(context, resource);

        // The message id goes both into the payload and into the local model, so server echoes can
        // be matched to this row.
        String messageId = "" + amn.a();
        String encodedSender = alt.a(chatSenderName);
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("userid", als.a(context).a());
            jsonObject.putOpt("username", als.a(context).j());
            jsonObject.putOpt("usergroupid", "" + als.a(context).k());
            jsonObject.putOpt("message", encodedSender);
            jsonObject.putOpt("messageid", messageId);
            jsonObject.putOpt("chattype", chatSource);
            jsonObject.putOpt("chatid", chatId);
            jsonObject.putOpt("firstname", als.a(context).f());
            jsonObject.putOpt("lastname", als.a(context).g());
            jsonObject.putOpt("subject", requestData.q());
            jsonObject.putOpt("chatmediatype", chatSenderName);
            jsonObject.putOpt("chatmedianame", imageName);
            jsonObject.putOpt("chatmedia", encodedImage);

            // Size and retry count start at 0, and the status starts as "failed". This is the
            // queue's initial state until the upload succeeds.
            jsonObject.putOpt("chatmediasize", 0);
            jsonObject.putOpt("filename", imageName);
            jsonObject.putOpt("chatCount", chatAdapter.a());
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("filePath", uri.getPath());
            jsonObject.putOpt("queueEventName", "imageChat");

            jsonObject.putOpt("imagePath", uri.getPath());

            jsonObject.putOpt("reducedPath", uri.getPath());
            jsonObject.putOpt("retryCount", 0);
            jsonObject.putOpt("audioduration", 0);
            jsonObject.putOpt("originalmedianame", imageName);
            jsonObject.putOpt("latitude", latitude);
            jsonObject.putOpt("longitude", longitude);
            jsonObject.putOpt("locationaddress", address);

            jsonObject.putOpt("requestid", requestData.m());

            jsonObject.putOpt("targetuserid", assignedUserId);
            jsonObject.putOpt("companylocationid", requestData.C());
            jsonObject.putOpt("requesttype", requestData.y());
            jsonObject.putOpt("customerchatid", requestData.r());
            jsonObject.putOpt("categoryid", requestData.E());
            jsonObject.putOpt("event", "agentToButler");
            jsonObject.putOpt("serviceareaid", requestData.v());
            jsonObject.putOpt("createduserid", requestData.s());
            jsonObject.putOpt("eventname", "agentToButlerSup");

            String currentDate = amc.c(amc.b());
            alh model = new alh(messageId, 0, chatAdapter.a(),
                    chatSenderName, currentDate, "me", encodedImage, false, 0, imageName);
            model.l(als.a(context).a());
            model.d(0);
            model.m(chatSenderName);
            model.r();
            model.g("");
            model.j(latitude);
            model.k(longitude);
            model.i("0");
            model.f(address);
            // The static listener must already be set. Any exception here or while building the
            // payload is caught below, and the message is then neither shown nor uploaded.
            ChatMainWindowForSupervisorsPurple.sharedChatListener.a(model);
            saveAndUploadImage(chatSenderName, chatId,
                    encodedImage,
                    imageName, chatAdapter.a(), messageId,
                    uri.getPath(), "0", "0", jsonObject,
                    uri.getPath(), chatSenderName, model);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Resolves the name to a full path through amg before checking, so it expects a stored file
     * name, not an absolute path.
     */
    private boolean mediaFileExists(String decodedPath) {
        String filePath = amg.a(context).a(decodedPath);
        File file = new File(filePath);
        return file.exists();
    }


}
