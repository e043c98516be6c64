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
import ui2.BaseActivity;
import com.caltebex.android.modules.sop.activities.SopViewerActivity;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.DownloadImageTask;
import app.background.FileUtils;
import app.background.MessageBoxStore;
import app.background.Stopwatch;
import app.callback.DownloadCallback;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.OptionClickListener;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.callbacks.ChatEventListener;
import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;
import app.chat.mention.AvatarResolver;
import app.chat.mention.DialogHelper2;
import app.guestinfo.adapters.AdditionalInfoAdapter;
import app.guestinfo.adapters.GuestListClickAdapter;
import app.guestinfo.listeners.PageChangeListener;
import app.provider.ChatMessageStore;
import app.provider.DbUris;
import app.requests.ui.SelectedImageAdapter;
import app.sop.SopRepository;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import adapters.ChatAdapter;
import apiclient.ApiClient;
import app.checklist.api.ChecklistService;
import assets.AssetAdapter;
import assets.FaultCodeAdapter;
import chat.preview.ChatPreviewHolder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.Utilities.customViews.DrawableClickListener;
import com.caltebex.android.modules.check_list.RequestStatusChecker;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response.FileUploadResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetsListResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.close_api_response.CloseApiResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes.FaultCodeResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.reopen.ReopenResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateChatResult;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.reset_request.ResetResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_assign.ScheduledAssignResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_delete_response.ScheduledDeleteResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.un_park_response.UnParkResponse;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.GetSopItemsResponse;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import db.DbInsertTask;
import imaging.ImageCompressor;
import com.caltebex.android.modules.internal_user.activities.UserProfileActivity;
import listener.ChatActionListener;
import requests.ServiceRequestApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import org.json.JSONArray;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Window;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.log_book.activities.SignatureActivity;
import com.caltebex.android.modules.request_creation.keyboard.StaffSelectionScreen;
import com.caltebex.android.modules.review_requests.activities.ListAllButlers;
import com.caltebex.android.modules.review_requests.activities.SelectButlers;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.TimerTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.google.gson.Gson;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.caltebex.android.modules.review_requests.activities.ParkRequestActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.bumptech.glide.Glide;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.caltebex.android.Modules.InternalUser.Activities.LocationChooserHuaweiActivity;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.WindowManager;
import java.util.Collections;
import java.util.LinkedList;
import java.io.Serializable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import com.caltebex.android.database.TransactionCallback;
import com.google.gson.JsonSyntaxException;
import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import bus.BusEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Activity to display chat messages for supervisors.
 *
 * Supervisor chat screen for one request. It loads the request from a local content provider, sets
 * the action icons from the request state and handles camera, gallery and recording permission
 * results.
 *
 * ChatWindow: Display individual chat format for the butler/Housekeeper/supervisor
 *
 * Supervisor chat screen for one request. It manages asset and fault-code filters, delete, park
 * and unpark, reopen, close, reset and checklist actions, and chat history export. Each server
 * call is passed chatCallback and tagged with an integer code (4, 5, 8, 9, 12, 13, 14, 16, 19).
 *
 * Chat screen for a supervisor viewing one service request. From here the request can be accepted,
 * completed, parked or annotated with notes. Accept and complete are sent as events to
 * GMMChatService. Notes and request details go through agh when assignMode is not 2, and through
 * ait when it is 2.
 */
public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, ApiListener,
        RetryListener, ChatEventListener,
        ErrorCallback, PageChangeListener, PairListener, ConfirmListener, ResponseCallback, SubmitListener {
    /**
     * These static fields are shared by every instance of this screen. The last one to assign them
     * wins.
     */
    public static ChatEventListener sharedChatListener;
    public static ConfirmListener chatEventSink;
    public static ErrorCallback attachmentListener;
    public static RetryListener chatMessageListener;
    public static ResponseCallback chatRequestSink;
    /**
     * "" means no open chat. clearChatId runs on destroy, on back without finishAllOnClose, and
     * when the check in onResume fails.
     */
    public static String chatId = "";
    public static PageChangeListener chatGuestListener;
    public static PairListener assignSink;
    public static SubmitListener attachmentSink;
    public HorizontalListView horizontalListView;
    public ChatAdapter chatAdapter;
    String chatTitle;
    String userFirstName;
    String userLastName;
    String userName;
    boolean historyLoaded;
    boolean isHelperMode;
    HKRequestItem chatHelper;
    RelativeLayout rootLayout;
    ImageView backgroundImage;
    ImageView attachButtonImage;
    CardView cardContainer;
    EditText messageInput;
    String userId;
    BottomSheetBehavior complaintSheetBehavior;
    AssetAdapter chatSession;
    FaultCodeAdapter chatAdapter2;
    AssetItem selectedAsset;
    FaultCodeItem selectedFaultCode;
    ProgressBar assetProgressBar;
    ProgressBar complaintProgressBar;
    int attachmentMode;
    ChatPreviewHolder chatMenuPopup;
    DrawerLayout drawerLayout;
    RecyclerView drawerList;
    boolean finishAllOnClose;
    String chatRequestId;
    TranslationRequest requestData;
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
    Stopwatch audioHelper;
    Handler uiHandler;
    int recordState;
    MediaPlayer mediaPlayer;
    ChatItem selectedMessage;
    RelativeLayout attachmentFrame;
    String chatSenderName;
    BottomSheetBehavior bottomSheetBehavior;
    private List<ChatItem> chatMessages;
    /**
     * True from onPause until the next onResume.
     */
    static boolean screenPaused;
    private List<ChatItem> chatMessages2;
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
    private WindowPreferences chatPreferences;
    private Uri cameraImageUri;
    private File cameraImageFile;
    private boolean suppressNextUpdate;
    private ApiListener chatCallback;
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
    private int assignMode = 1;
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
    private static final int REQUEST_STORAGE_PERMISSION = 103;
    int actionCodeD;
    int actionCodeJ;
    int actionCodeO;
    int actionCodeA;
    int actionCodeC;
    int actionCodeG;
    ArrayList<ChatSummary> assignedList;
    String guestName;
    boolean statusFlag;
    private boolean isKeyboardOpen, hasAssignedItems;
    private ImageView checklistIcon, closeButton2, editButton, assignButton2;
    private RecyclerView messageList;
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private ArrayList<Integer> selectedImageIds = new ArrayList<>();
    private RelativeLayout mainBackground, actionLayout;
	public HorizontalListView horizontalList;
	/**
	 * chatId is static, so every instance of this screen shares it. Opening a new chat replaces
	 * it, and clearChatId resets it to an empty string.
	 */
	boolean hkRequest;
	boolean fromAllRequests;
	boolean fromLostFound, requestNotFound;
	boolean fromKeyboard;
	// 2 = parked request, 3 = guest details
	String parkStatus;
	/**
	 * These static listeners are shared by all instances. Whatever was assigned last stays in
	 * place until that screen is destroyed.
	 */
	String guestDetails;
	private String chatType;
	private boolean chatContinueOpen;
	int actionCodeF;
    // Get Callback class instances
    /**
     * Static listener slots typed by the callback interfaces this activity implements; being
     * static they outlive any single instance, so a later chat window replaces whatever an earlier
     * one left here.
     */
    /**
     * Shared across all instances; the load-more header and the recording file name both read this
     * value rather than a per-instance field.
     */
    // Request Variables
    String roomName;
    String serviceName;
    boolean isHkRequest;
    HKRequestItem chatDetails;
    String requestType;
    // Audio Recording Instance Variables
    RelativeLayout recordingLayout;
    ImageView audioCancelButton;
    Stopwatch recordTimerHelper;
    // 0 = playing, 1 = paused, 2 = stopped
    int playbackState;
    // Instance Variables
    private boolean checklistRequired;
    // xml id objects
    private RelativeLayout primaryActionLayout;
    private RelativeLayout actionMenuButton;
    private RelativeLayout updateRequestButton;
    private RelativeLayout attachmentPreviewPanel;
    private EditText messageInput2;
    // Flow Type Constants
    int actionCodeAccept;
    int actionCodeAssign;
    int actionCodeReassign;
    int actionCodePark;
    int actionCodeReset;
    int actionCodeComplete;
    int actionCodeCancel;
    int actionCodeQueue;
    int actionCodeUpdate;
    int actionCodeAsset;
    int actionCodeComplaint;
    // Flag Variables
    boolean isSignatureFlow;
    boolean pendingScroll;
    String selectedMessageId;
    int actionCodeK;
    int actionCodeP;
    int eventCodeR;
    int eventCodeT;
    int eventCodeV;
    /**
     * These static listeners and chatId are shared across all instances of this screen, so a
     * second instance overwrites the first one's values.
     */
    String replyText;
    String attachmentPath;
    int loadMoreOffset;
    boolean requestUnavailable;
    boolean requestModeFlag;
    int closeRequestCode;
    int reopenRequestCode;
    int pendingHistoryCount;
    int typeLocation, recordedSeconds, typeFile;
    int maxRetries;
    int retryDelay;
    RelativeLayout attachmentLayout2;
    boolean
            supervisorView;
    private RelativeLayout
            imageFooter;
    boolean signMode;
    private RelativeLayout reopenButton;
    private ImageView chatIcon;
    boolean notesEnabled;
    private boolean keyboardVisible;
    private RelativeLayout attachmentPanel;
    private boolean skipInputModeRestore;
 // holds the pending recording if any.
    RecyclerView chatRecyclerView;
    int actionCodeH;
    int actionCodeI;
    boolean isLoading;
    boolean pendingReopen;
    BottomSheetBehavior optionsSheetBehavior;
    String chatMediaType;
    BottomSheetBehavior attachmentSheetBehavior;
    private int removeIndex;
    private int unreadCount;
    private EditText editMessage;
    int requestCodeCamera;
    int requestCodeDocument;
    int requestCodeLocation;
    int requestCodeContact;
    int requestCodeVideo;
    int requestCodeAudio;
    int requestCodeCall;
    int requestCodeCrop;
    int requestCodeSettings;
    int requestCodeShare;
    int permissionCodeCamera;
    int permissionCodeStorage;
    int permissionCodeLocation;
    int permissionCodeAudio;
    int permissionCodeCall;
    int permissionCodeContacts;
    boolean permissionGranted;
    // 1 and 2 show stored history, 2 marks a scheduled request, 3 a guest chat
    int requestCodeFile;
    int requestCodeImage;
    int requestCodeForward;
    int requestCodeOptions;
    int requestCodeTransfer;
    boolean hasPendingRequest;
    private int firstUnreadPosition;
    private int pendingRemoveIndex;
    private int pageCount;
    boolean stateFlag;
    ImageView headerIcon;
    // region Message list
    int codeAlpha;
    int codeCharlie;
    int codeDelta;
    int codeFoxtrot;
    int codeGolf;
    int codeHotel;
    int codeJuliett;
    int codeKilo;
    int codeLima;
    int codeMike;
    int codeNovember;
    int codeOscar;
    int codePapa;
    int codeQuebec;
    int codeRomeo;
    int codeSierra;
    int codeTango;
    int codeUniform;
    int codeVictor;
    int codeWhiskey;
	int eventCodeF;
	int eventCodeM;
	int eventCodeQ;
	int eventCodeU;
	BottomSheetBehavior complaintBottomSheet;
	AssetItem dataModel;
    boolean forwardMode = false;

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
        chatPreferences = new WindowPreferences(getApplicationContext());
        context = this;
        requestData = new TranslationRequest();
        loadUserInfo();

        readIntentExtras();

        initViews();
        registerListeners();
        setupClickListeners();
        resetPaging();
        requestStoragePermission();
        setupKeyboardListener();
        setupBottomSheets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance's onDestroy may have cleared the static listeners, so they are set
        // again for this one.
        registerListeners();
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
        screenPaused = false;
        chatPreferences.setWindow("supervisor_chat_window_purple");
        hideKeyboard();
        leavingScreen = false;
        // finish() does not return, so the rest of onResume still runs after the chat id has been
        // cleared.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            clearChatId();
            finish();
        }
        if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
        updateParkIcon();
        if (!assignStatusLoaded) loadAssignedStatus();
        if (requestActionsEnabled) updateActionIcons();
        AppPreferences2.getInstance(context).setActiveChatId(requestData.getChatId());
    }

    /**
     * Shows the SOP button and fetches history only when there is request data with a non-null A()
     * and uc finds an SOP id for it. Otherwise the button keeps its layout visibility.
     */
    private void setupSopButton() {
        if (requestData == null || requestData.getServiceStandardId() == null) {
            return;
        }

        sopIdValue = SopRepository.getInstance(context).getValueById(requestData.getServiceStandardId());
        if (StringUtils.isEmptyOrNull(sopIdValue)) {
            return;
        }

        findViewById(R.id.fab_sop).setVisibility(View.VISIBLE);
        findViewById(R.id.fab_sop).setOnClickListener(this::openSop);

        fetchChatHistory(requestData.getServiceStandardId());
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
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_assets));
        complaintSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_complaint_update));

        // Dragging a sheet snaps it back to expanded
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        complaintSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    complaintSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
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
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            resetAssetForm();
        }

    }

    private void onCloseComplaintClick(View view) {
        if (complaintSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            complaintSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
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

    private void fillComplaintForm(RequestDataItem chatHeaderView) {
        ((EditText) findViewById(R.id.et_service_recovery)).setText(chatHeaderView.getServiceRecovery());
        ((EditText) findViewById(R.id.et_cost_recovery)).setText(chatHeaderView.getCostRecovery());
        ((EditText) findViewById(R.id.et_resolution_details)).setText(chatHeaderView.getResolutionDetails());
    }

    private void fillAssetForm(RequestDataItem chatHeaderView) {
        if (StringUtils.isEmptyOrNull(chatHeaderView.getAssetDesc())) {
            ((TextView) findViewById(R.id.tv_asset)).setText(getResources().getString(R.string.select_asset));
        } else {
            ((TextView) findViewById(R.id.tv_asset)).setText(chatHeaderView.getAssetDesc());
        }
        if (StringUtils.isEmptyOrNull(chatHeaderView.getFaultCode())) {
            ((TextView) findViewById(R.id.tv_fault_code)).setText(getResources().getString(R.string.select_fault_details));
        } else {
            ((TextView) findViewById(R.id.tv_fault_code)).setText(chatHeaderView.getFaultCode());
        }

        ((EditText) findViewById(R.id.et_asset_cost)).setText(chatHeaderView.getAssetCost());
        ((EditText) findViewById(R.id.tv_asset_remarks)).setText(chatHeaderView.getAssetRemarks());
        ((EditText) findViewById(R.id.asset_filter)).setText("");
        ((EditText) findViewById(R.id.fault_code_filter)).setText("");
    }

    private void updateGuestHeader() {
        // Mode 3 shows only the guest-details title and skips every other header branch, including
        // the drawer lock.
        if (assignMode == 3) {
            setHeaderTitle(titleView, getString(R.string.guest_details_title));
            return;
        }
        // In helper mode the side pin and the drawer depend on chatHelper.x(). Without it, the
        // drawer is locked closed so it cannot be swiped open.
        if (isHelperMode) {
            if (chatHelper.getGuestName() != null) {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::onGuestPinClick);
                if (!StringUtils.isEmptyOrNull(chatHelper.getRoomId())) {
                    app.api2.HousekeepingApi.create(context).getServiceArea(21, chatHelper.getRoomId(), null, chatCallback);
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if (StringUtils.isEmptyOrNull(requestData.getGuestName())) {
            titleView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_header_guest).setVisibility(View.GONE);
            if (!StringUtils.isEmptyOrNull(chatTitle)) {
                setHeaderTitle(titleView, chatTitle);
            } else if (!StringUtils.isEmptyOrNull(chatTitle)) {
                String finalTitle = chatTitle.substring(0, 1).toUpperCase() + chatTitle.substring(1);
                setHeaderTitle(titleView, finalTitle);
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            titleView.setVisibility(View.GONE);
            findViewById(R.id.ll_header_guest).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title_guest_name)).setText(requestData.getGuestName());
            if(!StringUtils.isEmptyOrNull(requestData.getVipCode())){
                findViewById(R.id.tv_label_vip).setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyOrNull(requestData.getVipCode())){
                    ((TextView) findViewById(R.id.tv_label_vip)).setText("("+ requestData.getVipCode() +")");
                }
            }
            ((TextView) findViewById(R.id.tv_guest_serivce_area)).setText(requestData.getServiceAreaName());
            ((TextView) findViewById(R.id.tv_guest_date)).setText(formatDate(requestData.getFormat()) + " / " + formatDate(requestData.getDepartureDate()));
            // When request actions are disabled, for example after a "REQUEST_CREATED" result, the
            // pin stays hidden and the drawer is locked closed.
            if (requestActionsEnabled) {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::onCustomerPinClick);
                if (!StringUtils.isEmptyOrNull(requestData.getServiceAreaId())) {
                    app.api2.HousekeepingApi.create(context).getServiceArea(21, requestData.getServiceAreaId(), null, chatCallback);
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    private void onGuestPinClick(View view) {

        drawerLayout.openDrawer(Gravity.RIGHT, true);
    }

    private void onCustomerPinClick(View view) {


        drawerLayout.openDrawer(Gravity.RIGHT, true);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // An open card is hidden so it is not showing when the screen comes back.
        if (cardContainer != null && cardContainer.getVisibility() == View.VISIBLE) {
            cardContainer.setVisibility(View.GONE);
        }
        screenPaused = true;
        needsResume = true;
        AppPreferences2.getInstance(context).clearActiveChatId();
        chatAdapter.stopAudio();
        if (uiHandler != null) {
            // Message 1 is sent before the recording view is reset, and both happen only when a
            // recording handler exists.
            uiHandler.sendEmptyMessage(1);
            resetRecordingViews();
        }
        if (mediaPlayer != null) {
            stopAudioPlayback();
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
        if (sharedChatListener == this) sharedChatListener = null;
        if (chatEventSink == this) chatEventSink = null;
        if (attachmentListener == this) attachmentListener = null;
        if (chatMessageListener == this) chatMessageListener = null;
        if (chatRequestSink == this) chatRequestSink = null;
        if (chatGuestListener == this) chatGuestListener = null;
        if (assignSink == this) assignSink = null;
        if (attachmentSink == this) attachmentSink = null;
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
            performMenuAction("forward_close", (ChatItem) null);
        }


    }

    private void sendForwardedChat(Intent data) {
        String selectedUser = data.getStringExtra("result");
        // When ama.a(context).a() is false, only the no-internet message is shown and nothing is
        // sent.
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getString(R.string.pls_wait));
            JSONObject json = new JSONObject();
            try {
                // If building the JSON fails, the trace is printed and the request is still sent
                // with whatever the object holds.
                json.put("to", selectedUser);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            api.housekeeping.HousekeepingApi.getInstance(context).getAllocation(15, chatHelper.getId(),
                    json, chatCallback);
        } else {

            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));

        }
    }

    private void sendCapturedImage(Intent data) {
        String imageName = data.getStringExtra("filename");
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(imageName);
        Uri uri = Uri.fromFile(new File(filePath));
        // The bitmap is loaded at 960 by 1280 before encoding, and the message is built only once
        // Glide delivers it. Clearing the placeholder does nothing.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .override(960, 1280)
                .dontTransform().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        sendImageMessage(data, imageName, uri, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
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

        String encodedImage = new ImageCompressor(context)
                .compressBitmap(context, resource);

        // The message id goes both into the payload and into the local model, so server echoes can
        // be matched to this row.
        String messageId = "" + ChatTextUtils.generateUniqueId();
        String encodedSender = Base64Utils.encodeBase64(chatSenderName);
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            jsonObject.putOpt("message", encodedSender);
            jsonObject.putOpt("messageid", messageId);
            jsonObject.putOpt("chattype", chatSource);
            jsonObject.putOpt("chatid", chatId);
            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            jsonObject.putOpt("subject", requestData.getSubject());
            jsonObject.putOpt("chatmediatype", chatSenderName);
            jsonObject.putOpt("chatmedianame", imageName);
            jsonObject.putOpt("chatmedia", encodedImage);

            // Size and retry count start at 0, and the status starts as "failed". This is the
            // queue's initial state until the upload succeeds.
            jsonObject.putOpt("chatmediasize", 0);
            jsonObject.putOpt("filename", imageName);
            jsonObject.putOpt("chatCount", chatAdapter.getItemCount());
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

            jsonObject.putOpt("requestid", requestData.getRequestId());

            jsonObject.putOpt("targetuserid", assignedUserId);
            jsonObject.putOpt("companylocationid", requestData.getCompanyLocationId());
            jsonObject.putOpt("requesttype", requestData.getType());
            jsonObject.putOpt("customerchatid", requestData.getCustomerChatId());
            jsonObject.putOpt("categoryid", requestData.getCategoryId());
            jsonObject.putOpt("event", "agentToButler");
            jsonObject.putOpt("serviceareaid", requestData.getServiceAreaId());
            jsonObject.putOpt("createduserid", requestData.getCreatedUserId());
            jsonObject.putOpt("eventname", "agentToButlerSup");

            String currentDate = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
            ChatItem model = new ChatItem(messageId, 0, chatAdapter.getItemCount(),
                    chatSenderName, currentDate, "me", encodedImage, false, 0, imageName);
            model.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            model.setSend_status(0);
            model.setChatMediaType(chatSenderName);
            model.setProgressing();
            model.setMediaOriginalName("");
            model.setLatitude(latitude);
            model.setLongitude(longitude);
            model.setMediaSize("0");
            model.setLocationAddress(address);
            // The static listener must already be set. Any exception here or while building the
            // payload is caught below, and the message is then neither shown nor uploaded.
            ChatMainWindowForSupervisorsPurple.sharedChatListener.onChatItemSelected(model);
            queueImageUpload(chatSenderName, chatId,
                    encodedImage,
                    imageName, chatAdapter.getItemCount(), messageId,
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
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(decodedPath);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Copies the picked attachment into the workspace when needed and queues it for upload.
     */

    private void sendAttachment(Uri sourceImageUri) {
        try {
            String actualFilePath = FileUtils.getPath(context, sourceImageUri);
            long fileSize = 0;
            try {
                File file = new File(actualFilePath);
                fileSize = file.length();
                // The check uses whole megabytes from integer division, so a file of 25 MB plus
                // under 1 MB still passes; only 26 MB and above is rejected. If the path cannot be
                // read, fileSize stays 0 and the check is repeated after copying.
                if (fileSize / (1024 * 1024) > 25) {     // larger than 25 MB
                    String msg = context.getResources().getString(R.string.attachment_size_limit_msg);
                    DialogHelper2.create(context).showPlainMessage(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no pending recorded file, the media type comes from the picked file's MIME
            // type; otherwise the attachment is always sent as audio.
            if (StringUtils.isEmptyOrNull(pendingFilePath)) {
                String mimeType = getMimeType(actualFilePath);
                String type = mimeType == null ? null : mimeToFileType(mimeType);
                // An empty type means the MIME type maps to nothing this screen can send, so the
                // user is told and nothing is queued.
                if (StringUtils.isEmptyOrNull(type)) {
                    String msg = context.getResources()
                            .getString(R.string.unsupported_file_type);
                    DialogHelper2.create(context).showPlainMessage(msg);
                    return;
                }
                chatSenderName = type;
            } else {
                chatSenderName = "audio";
            }

            String originalFileName = FileUtils.getDisplayName(context, sourceImageUri);
            String fileName;
            File file;

            // A file not already in the media workspace is copied there under a generated name
            // built from the user id, the chat id and the original extension, so later uploads and
            // retries read a local copy rather than the content URI.
            if (!mediaFileExists(originalFileName)) {
                String actualFileNameWithExtension = FileUtils.getExtension(actualFilePath);
                fileName = FileNames.newIndexedFileName(AppPreferences2.getInstance(context).getUserId(), chatId, 0, actualFileNameWithExtension);
                actualFilePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
                File filePathObj = new File(actualFilePath);
                InputStream inputStream = getContentResolver().openInputStream(sourceImageUri);
                copyStream(inputStream, filePathObj);
                file = new File(actualFilePath);
                // Runs only when the first size check read nothing, for example when the source
                // path was not a readable file; the copied file is deleted so an oversized
                // attachment leaves nothing behind in the workspace.
                if (fileSize == 0 && file.length() / (1024 * 1024) > 25) {
                    String msg = context.getResources().getString(R.string.attachment_size_limit_msg);
                    DialogHelper2.create(context).showPlainMessage(msg);
                    file.delete();
                    return;
                }
            } else {
                file = new File(actualFilePath);
                fileName = originalFileName;
            }

            String messageId = ChatTextUtils.generateUniqueId() + "";
            long fileLength = file.length();
            int audioDuration = 0;
            try {
                if (chatSenderName.equalsIgnoreCase("audio")) {
                    String filePath = actualFilePath;
                    Uri uri = Uri.parse(filePath);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String durationStr;
                    try {
                        mmr.setDataSource(context, uri);
                        durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        mmr.release();
                    }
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
            uploadData.putOpt("requestid", requestData.getRequestId());
            uploadData.putOpt("targetuserid", requestData.getTargetUserId());
            uploadData.putOpt("companylocationid", requestData.getCompanyLocationId());
            uploadData.putOpt("requesttype", requestData.getType());
            uploadData.putOpt("customerchatid", requestData.getCustomerChatId());
            uploadData.putOpt("categoryid", requestData.getCategoryId());
            uploadData.putOpt("event", "butlerToAgent");
            uploadData.putOpt("subject", requestData.getSubject());
            uploadData.putOpt("companyid", requestData.getCompanyId());
            uploadData.putOpt("companylocationid", requestData.getCompanyLocationId());
            uploadData.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            uploadData.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            uploadData.putOpt("usergroupid", AppPreferences2.getInstance(context).getUserGroup() + "");
            uploadData.putOpt("message", Base64Utils.encodeBase64(chatSenderName));
            uploadData.putOpt("messageid", messageId);
            uploadData.putOpt("chattype", chatRequestId);
            uploadData.putOpt("chatid", chatId);
            uploadData.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            uploadData.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            uploadData.putOpt("chatmediatype", chatSenderName);
            uploadData.putOpt("chatmedianame", fileName);
            uploadData.putOpt("chatmedia", "");
            uploadData.putOpt("chatmediasize", fileLength + "");
            uploadData.putOpt("filename", fileName);
            uploadData.putOpt("chatCount", chatAdapter.getItemCount());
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
            uploadData.putOpt("serviceareaid", requestData.getServiceAreaId());
            uploadData.putOpt("createduserid", requestData.getCreatedUserId());
            uploadData.putOpt("event", "agentToButler");
            uploadData.putOpt("eventname", "agentToButlerSup");
            String finalTimeStamp = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
            // The message is shown locally before the upload so it appears at once; it shares
            // messageId with the queued upload data so both refer to the same message.
            ChatItem item = new ChatItem(messageId, 0, chatAdapter.getItemCount(), chatSenderName, finalTimeStamp, "me", "", false, 0, fileName);
            item.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            item.setSend_status(0);
            item.setChatMediaType(chatSenderName);
            item.setProgressing();
            item.setMediaOriginalName(originalFileName);
            item.setMediaSize(fileLength + "");
            item.setMediaDuration(audioDuration + "");
            sharedChatListener.onChatItemSelected(item);
            queueImageUpload(chatSenderName, chatId, "", fileName, chatAdapter.getItemCount(), messageId, actualFilePath, "0", "0", uploadData, actualFilePath, chatSenderName, item);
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
                j();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            j();
        } else {
            j();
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
                j();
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
                requestJson.put(requestData.getRequestId());
                jsonObject.put("requests", requestJson);
                // A value of "0" assigns this single request directly; any other or empty value
                // asks the user to choose between assigning just this one (type 1) or the whole
                // batch (type 2). Any other choice sends nothing.
                if (!StringUtils.isEmptyOrNull(requestData.getInputType()) && requestData.getInputType().equalsIgnoreCase("0")) {
                    showProgressMessage(getResources().getString(R.string.pls_wait));
                    jsonObject.put("assignBatch", false);
                    ApiClient.getInstance(context).assignScheduledRequests(6, jsonObject, chatCallback);
                } else {
                    DialogHelper2.create(context).showThreeButtons(getString(R.string.schedule_assign),
                            getString(R.string.assign),
                            getString(R.string.assign_all),
                            getString(R.string.cancel), new OptionClickListener() {
                                @Override
                                public void onOptionClick(int type) {
                                    try {
                                        if (type == 1) {
                                            showProgressMessage(getResources().getString(R.string.pls_wait));
                                            jsonObject.put("assignBatch", false);
                                            ApiClient.getInstance(context).assignScheduledRequests(6, jsonObject, chatCallback);

                                        } else if (type == 2) {
                                            showProgressMessage(getResources().getString(R.string.pls_wait));
                                            jsonObject.put("assignBatch", true);
                                            ApiClient.getInstance(context).assignScheduledRequests(6, jsonObject, chatCallback);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });

                }

            } catch (Exception x) {

            }

        } else {
            if (NetworkUtils.getInstance(context).isConnected()) {
                showProgressMessage(getResources().getString(R.string.pls_wait));
                ServiceRequestApi.create(context).getServiceRequest(18, requestData.getRequestId(), null, chatCallback);

            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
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
        userId = AppPreferences2.getInstance(context).getUserId();
        userName = AppPreferences2.getInstance(context).getUsername();
        userFirstName = AppPreferences2.getInstance(context).getFirstName();
        userLastName = AppPreferences2.getInstance(context).getLastName();
    }

    /**
     * Publishes this activity through static fields so other components can reach it; they keep
     * pointing at the last instance that registered until reassigned or that instance is destroyed.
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
                assignedList = ChecklistDbManager.getInstance(context).getChecklistSummariesWithBarcode(requestData.getRequestId());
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

	private void loadChatRequestFromDb() {
  		TranslationRequest tempRequest;

		// The branches are checked in a fixed order and only one runs. An HK request wins over
		// fromAllRequests, and both win over assignMode, so an HK request never reads the local
		// request tables.
		if (hkRequest) {
			chatHelper = HousekeepingDao.getInstance(context)
					.getRequestById(requestData.getRequestId());
			// A request whose helper status is "Closed" gets the action buttons set up again and
			// is no longer treated as continuing open.
			if (chatHelper.getRequestStatus()
					.equalsIgnoreCase("Closed")) {

				setupActionButtons();
				this.chatContinueOpen = false;
			}
			
		}else if(fromAllRequests==true){
			final Cursor c = getApplicationContext().getContentResolver().
					query( DbUris.ALL_REQUESTS, null, "requested_chat_id=?", 
							new String[] { String.valueOf(chatId) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

							// tempRequest is the same object as requestData, so every setter below
							// changes requestData directly. No separate copy is built.
							tempRequest = requestData;

				tempRequest.setAcceptedFullName(c.getString(c
						.getColumnIndex("accepted_fname")) + " " + c.getString(c.getColumnIndex("accepted_lname")));
							// Integer.parseInt throws if request_accepted is null or not numeric.
							// Nothing here catches that, so a bad row stops the whole load.
							tempRequest.setRequestStatus(Integer.parseInt(c.getString(c
						.getColumnIndex("request_accepted"))));

				tempRequest.setCompanyId(c.getString(c.getColumnIndex("request_companyid")));
				tempRequest.setCompanyLocationId(c.getString(c.getColumnIndex("request_companylocationid")));
				tempRequest.setCategoryId(c.getString(c.getColumnIndex("requested_chat_category_id")));
				tempRequest.setCategoryName(c.getString(c.getColumnIndex("category_name")));
				tempRequest.setTargetUserId(c.getString(c.getColumnIndex("chat_target_user_id")));
							tempRequest.setRequestId(c.getString(c
						.getColumnIndex("request_id")));
                            tempRequest.setChatId(c.getString(c
						.getColumnIndex("requested_chat_id")));
                            tempRequest.setAcceptedFirstName(c.getString(c
						.getColumnIndex("accepted_fname")));
                            tempRequest.setAcceptedLastName(c.getString(c
						.getColumnIndex("accepted_lname")));
                            tempRequest.setSubject(c.getString(c
						.getColumnIndex("title")));
                            tempRequest.setCustomerChatId(c.getString(c
						.getColumnIndex("dummy_one")));

                            tempRequest.setCreatedUserId(c.getString(c
						.getColumnIndex("dummy_two")));
                            tempRequest.setAssignTime(c.getString(c
						.getColumnIndex("assign_time")));
                            tempRequest.setPriority(c.getString(c
						.getColumnIndex("priority")));
                            tempRequest.setServiceAreaName(c.getString(c
						.getColumnIndex("area_name")));
                            tempRequest.setServiceAreaId(c.getString(c
						.getColumnIndex("area_id")));
                            tempRequest.setDescription(c.getString(c
						.getColumnIndex("description")));
                            tempRequest.setAcceptedUsername(c.getString(c
						.getColumnIndex("accepted_username")));
                            tempRequest.setType(c.getString(c
						.getColumnIndex("dummy_three")));
                            tempRequest.setCreatedUserGroupId(c.getString(c
						.getColumnIndex("dummy_four")));
                            tempRequest.setServiceStandardId(c.getString(c
						.getColumnIndex("requested_chat_service_id")));

				tempRequest
						.setServiceMinutes(c.getInt(c.getColumnIndex("service_time")));

                            tempRequest.setTime(c.getString(c
						.getColumnIndex("time")));

                            tempRequest.setGuestName(c.getString(c.getColumnIndex("dummy_six")));
                            tempRequest.setEncoding(c.getString(c
						.getColumnIndex("dummy_seveb")));
                            tempRequest.setFormat(c.getString(c
						.getColumnIndex("dummy_eight")));
                            tempRequest.setDepartureDate(c.getString(c
						.getColumnIndex("dummy_nice")));
                            tempRequest.setVipCode(c.getString(c
						.getColumnIndex("dummy_ten")));
            } else {
				// No matching row: the request is marked with b(3), and the fields keep whatever
				// values they had before.
				this.requestData.setRequestStatus(3);
			}

			if (c != null) {
				c.close();
			}
		}else if (this.assignMode == 1) {

			final Cursor c = getApplicationContext().getContentResolver()
					.query(DbUris.REQUESTS, null,
							"requested_chat_id=?",
							new String[] { String.valueOf(chatId) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// Every matching row is written into the same requestData. When several rows
				// match, the values of the last row are the ones kept.
				do {

					tempRequest = requestData;

					tempRequest.setAcceptedFullName(c.getString(c
							.getColumnIndex("accepted_fname")) + " " + c.getString(c.getColumnIndex("accepted_lname")));
					tempRequest.setRequestStatus(Integer.parseInt(c.getString(c
							.getColumnIndex("request_accepted"))));

					tempRequest.setCompanyId(c.getString(c.getColumnIndex("request_companyid")));
					tempRequest.setCompanyLocationId(c.getString(c.getColumnIndex("request_companylocationid")));
					tempRequest.setCategoryId(c.getString(c.getColumnIndex("requested_chat_category_id")));
					tempRequest.setCategoryName(c.getString(c.getColumnIndex("category_name")));
					tempRequest.setTargetUserId(c.getString(c.getColumnIndex("chat_target_user_id")));
					tempRequest.setRequestId(c.getString(c
							.getColumnIndex("request_id")));
					tempRequest.setChatId(c.getString(c
							.getColumnIndex("requested_chat_id")));
					tempRequest.setAcceptedFirstName(c.getString(c
							.getColumnIndex("accepted_fname")));
					tempRequest.setAcceptedLastName(c.getString(c
							.getColumnIndex("accepted_lname")));
					tempRequest.setSubject(c.getString(c
							.getColumnIndex("title")));
					tempRequest.setCustomerChatId(c.getString(c
							.getColumnIndex("dummy_one")));

					tempRequest.setCreatedUserId(c.getString(c
							.getColumnIndex("dummy_two")));
					tempRequest.setAssignTime(c.getString(c
							.getColumnIndex("assign_time")));
					tempRequest.setPriority(c.getString(c
							.getColumnIndex("priority")));
					tempRequest.setServiceAreaName(c.getString(c
							.getColumnIndex("area_name")));
					tempRequest.setServiceAreaId(c.getString(c
							.getColumnIndex("area_id")));
					tempRequest.setDescription(c.getString(c
							.getColumnIndex("description")));
					tempRequest.setAcceptedUsername(c.getString(c
							.getColumnIndex("accepted_username")));
					tempRequest.setType(c.getString(c
							.getColumnIndex("dummy_three")));
					tempRequest.setCreatedUserGroupId(c.getString(c
							.getColumnIndex("dummy_four")));
					tempRequest.setServiceStandardId(c.getString(c
							.getColumnIndex("requested_chat_service_id")));

					tempRequest
							.setServiceMinutes(c.getInt(c.getColumnIndex("service_time")));
					
					tempRequest.setTime(c.getString(c
							.getColumnIndex("time")));

					tempRequest.setOpenCloseStatus(c.getString(c
							.getColumnIndex("request_open_close")));
					tempRequest.setGuestName(c.getString(c.getColumnIndex("dummy_six")));
					tempRequest.setEncoding(c.getString(c
							.getColumnIndex("dummy_seveb")));
					tempRequest.setFormat(c.getString(c
							.getColumnIndex("dummy_eight")));
					tempRequest.setDepartureDate(c.getString(c
							.getColumnIndex("dummy_nice")));
					tempRequest.setVipCode(c.getString(c
							.getColumnIndex("dummy_ten")));
				} while (c.moveToNext());
			} else {
				this.requestData.setRequestStatus(3);
			}

			if (c != null) {
				c.close();
			}
			
			// Closed lost-and-found requests hide the top menu
			if(!StringUtils.isEmptyOrNull(this.requestData.getOpenCloseStatus()) && !StringUtils.isEmptyOrNull(this.requestData.getType()) 
					&& this.requestData.getOpenCloseStatus().equalsIgnoreCase("Closed") 
					&& (this.requestData.getType()
							.equalsIgnoreCase("Lost And Found") 
							|| this.requestData.getType().equalsIgnoreCase("LOS")))
			{
				this.findViewById(R.id.ll_top_menu).setVisibility(View.GONE);
			}
		} else if (this.assignMode == 2) {

			// Parked requests are looked up by the request id already in requestData, not by
			// chatId. readIntentExtras must have set that id before this runs.
			final Cursor c = getApplicationContext().getContentResolver()
					.query(DbUris.SCHEDULE_REQUESTS, null,
							"request_id=?",
							new String[] { String.valueOf(this.requestData.getRequestId()) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// As in the assignMode 1 branch, each row overwrites the previous one, so the last
				// row wins.
				do {
					tempRequest = requestData;

					tempRequest.setRequestStatus(Integer.parseInt(c.getString(c
							.getColumnIndex("request_accepted"))));

					tempRequest.setCompanyId(c.getString(c.getColumnIndex("request_companyid")));
					tempRequest.setCompanyLocationId(c.getString(c.getColumnIndex("request_companylocationid")));
					tempRequest.setCategoryId(c.getString(c.getColumnIndex("requested_chat_category_id")));
					tempRequest.setCategoryName(c.getString(c.getColumnIndex("category_name")));
					tempRequest.setTargetUserId(c.getString(c.getColumnIndex("chat_target_user_id")));
					tempRequest.setRequestId(c.getString(c
							.getColumnIndex("request_id")));
					tempRequest.setChatId(c.getString(c
							.getColumnIndex("requested_chat_id")));
					tempRequest.setAcceptedFirstName(c.getString(c
							.getColumnIndex("accepted_fname")));
					tempRequest.setAcceptedLastName(c.getString(c
							.getColumnIndex("accepted_lname")));
					tempRequest.setSubject(c.getString(c
							.getColumnIndex("title")));

					tempRequest.setType(c.getString(c
							.getColumnIndex("dummy_three")));
					tempRequest.setCustomerChatId(c.getString(c
							.getColumnIndex("requested_customer_chat_id")));
					tempRequest.setCreatedUserId(c.getString(c
							.getColumnIndex("dummy_two")));
					tempRequest.setAssignTime(c.getString(c
							.getColumnIndex("assign_time")));
					tempRequest.setPriority(c.getString(c
							.getColumnIndex("priority")));
					tempRequest.setServiceAreaName(c.getString(c
							.getColumnIndex("area_name")));
					tempRequest.setServiceAreaId(c.getString(c
							.getColumnIndex("area_id")));
					tempRequest.setDescription(c.getString(c
							.getColumnIndex("description")));
					tempRequest.setAcceptedUsername(c.getString(c
							.getColumnIndex("accepted_username")));
					tempRequest.setCreatedUserGroupId(c.getString(c
					.getColumnIndex("dummy_four")));

				
					tempRequest.setServiceTime(c.getString(c
							.getColumnIndex("service_time")));
					tempRequest.setServiceTime(c.getString(c
							.getColumnIndex("service_time")));

					tempRequest.setDueDate(c.getString(c
							.getColumnIndex("due_date")));


					tempRequest.setParkRequestId(c.getString(c
							.getColumnIndex("park_request_id")));
					tempRequest.setParkReason(c.getString(c
							.getColumnIndex("park_request_reason")));

					tempRequest.setServiceStandardId(c.getString(c
							.getColumnIndex("dummy_five")));
					tempRequest.setBatchId(c.getString(c
							.getColumnIndex("dummy_one")));
					tempRequest
							.setInputType(c.getString(c
									.getColumnIndex("batch_status")));


					tempRequest.setGuestName(c.getString(c
							.getColumnIndex("guest_name")));
					tempRequest.setEncoding(c.getString(c
							.getColumnIndex("vip_status")));
					tempRequest.setFormat(c.getString(c
							.getColumnIndex("arrival_date")));
					tempRequest.setDepartureDate(c.getString(c
							.getColumnIndex("depart_date")));
					tempRequest.setVipCode(c.getString(c
							.getColumnIndex("vip_code")));


					// When j() is non-null, k is overwritten with amc.g(j()), which replaces the
					// due_date value set just above. If amc.g throws, the exception is logged and
					// k keeps due_date.
					if(tempRequest.getDueDate()!=null)
					{
						try {
							tempRequest.setDueDate(DateTimeUtils.utcToLocalDateTimeNoSeconds(tempRequest.getDueDate()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					tempRequest
							.setDisplayTime(DateTimeUtils.toDisplayDateTime(c.getString(c
									.getColumnIndex("time"))));
				} while (c.moveToNext());

				c.close();
			} else {
				// This is the only branch that also sets requestNotFound. updateActionIcons uses
				// that flag to choose the park-mode icons.
				this.requestData.setRequestStatus(3);
				requestNotFound = true;
				if (c != null) {
					c.close();
				}
			}
		}
	}

	private void updateParkIcon() {
		if (this.assignMode == 1) {
			// G() == 3 is checked first, so the park icon wins over the keyboard and continue-open
			// icons. Modes other than 1 leave the icon unchanged.
			if (this.requestData
					.getRequestStatus() == 3) {
				editButton
						.setImageResource(R.drawable.ic_icn_park);
			} else if (fromKeyboard) {
				editButton.setImageResource(R.drawable.ic_icn_edit);
			} else if (this.chatContinueOpen) {
				editButton.setImageResource(R.drawable.ic_icn_edit_active_purple);
			}
		}
	}

	private void updateActionIcons() {
		if (hkRequest) {
			editButton.setImageResource(R.drawable.reopen_inactive);
			editButton
					.setImageResource(R.drawable.park_inactive);
			closeButton2.setImageResource(
					R.drawable.ic_icn_close_req);
		} else {
			// In mode 1, R() selects the inactive assign and plain reopen icons. Otherwise G() ==
			// 2 switches reopen to active and assign to inactive. Q() alone controls the close
			// icon.
			if (this.assignMode == 1) {
				if(fromLostFound){

					if(AppPreferences2.getInstance(context).isUserGroup15Or17()){
						closeButton2
                                .setImageResource(R.drawable.ic_icn_close_req);
					}
				}
				else{
					if (AppPreferences2.getInstance(context).isUserGroup4()) {

						assignButton2
								.setImageResource(R.drawable.ic_assign_inactive);
						editButton
                                .setImageResource(R.drawable.ic_icn_reopen);
					} else {
						if (this.requestData.getRequestStatus() == 2)
							editButton
									.setImageResource(R.drawable.ic_icn_reopen_active_purple);
						else
							editButton
                                    .setImageResource(R.drawable.ic_icn_reopen);
						if (this.requestData.getRequestStatus() == 2)
							assignButton2
									.setImageResource(R.drawable.ic_assign_inactive);
						else
							assignButton2
                                    .setImageResource(R.drawable.ic_assign_activte_purple);
					}
					
					if (AppPreferences2.getInstance(context).isUserGroup15Or17()) {
						closeButton2
                                .setImageResource(R.drawable.ic_icn_close_req);
					}	
				}

			} else if (this.assignMode == 2) {
				if (requestNotFound) {
					assignButton2
                            .setImageResource(R.drawable.ic_icn_edit);
					editButton
							.setImageResource(R.drawable.ic_icn_park);
				}
			}
		}
	}
	
	public void setChatSource(String chatSource) {
		this.chatSource = chatSource;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// 101, 102 and 104 act only when the first result is granted. An empty result array, as
		// from a cancelled request, counts as a denial.
		switch (requestCode) {
			case 101: // Camera permission
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraImageUri = createCameraImageUri(context);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						// 100 is the request code for the capture result. cameraImageUri is kept
						// in a field so the result handler can find the photo the camera wrote.
						startActivityForResult(intent, 100);
					} catch (ActivityNotFoundException e) {
					}
				}
				break;
			case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showImagePickerDialog(context);
				}
				break;
			case 104:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startRecording();
				}
				break;
			// 103 loads the chat history whether or not the permission was granted.
			case 103:
				fetchChatHistory();
				break;
		}
	}

	private void fetchChatHistory() {
		// The progress dialog is shown only when the network is up. On failure the exception is
		// only logged, and nothing here dismisses the dialog.
		if(isNetworkAvailable())
		{
			this.showProgressDialog(this.getResources().getString(R.string.pls_wait));
			this.setChatSource("chathistory");
			up chatService = new up();
			try {
				chatService.a(chatId, this, chatType);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else {
			DialogHelper2.create(context).showPlainMessage(this.getResources().getString(R.string.internet_not_available));
		}
	}

	private void clearChatId() {
		chatId = "";

	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.getInstance(this).isConnected();

	}

	private void readIntentExtras() {
		final Intent intent = getIntent();

		if (intent.hasExtra("FROM_KEYBOARD"))
			fromKeyboard = true;

		
		// GUEST_DETAILS takes precedence. When it is present, none of the chat, request or park
		// extras are read, and the screen runs in mode 3.
		if (intent.hasExtra("GUEST_DETAILS")) {
			this.assignMode = 3;

			guestDetails = intent.getStringExtra("GUEST_DETAILS");
			guestName = intent.getStringExtra("GUEST_NAME");
			arrivalDate = intent.getStringExtra("ARRIVAL_DATE");

			// Only values longer than 9 characters are reformatted. Shorter values, or a null
			// value, are stored as given.
			if(arrivalDate !=null && arrivalDate.length() > 9)
			{
				arrivalDate = formatDateTime(arrivalDate);
			}
		} else {

			if (intent.hasExtra("parkStatus")) {
				this.assignMode = 2;
				parkStatus = intent
						.getStringExtra("parkStatus");
			}
			
			intent.getBooleanExtra("INTENT_EXTRA_IS_A_REQUEST", false);
			this.chatType = intent
					.getStringExtra("chat_type");
			this.requestData.setRequestId(intent
					.getStringExtra("request_id"));
			this.requestData.setServiceAreaId(intent.getStringExtra("service_area_id"));
			chatId = intent.getStringExtra("chat_id");
			// The default is true, so a caller that leaves out this extra gets a chat that counts
			// as still open.
			chatContinueOpen = intent.getBooleanExtra(
					"chat_continue_flag_closed", true);
			this.chatTitle = intent.getStringExtra("service_area_name");
			
			if(intent.hasExtra("sup_from_all_requests"))
				fromAllRequests= intent.getBooleanExtra("sup_from_all_requests",false);
			
			if(intent.hasExtra("sup_from_lost_found"))
			{
				fromLostFound = intent.getBooleanExtra("sup_from_lost_found",false);
			}
			
			if(intent.hasExtra("sup_accepted_userids"))
				acceptedUserIds = (ArrayList<Object>) intent.getExtras().getSerializable("sup_accepted_userids");
			
			// Any request id forces the butlerToAgentChat type and replaces the chat_type extra.
			// History is fetched here only in modes 1 and 2.
			if (this.requestData.getRequestId() != null) {
				this.chatType = "butlerToAgentChat";
				if (this.assignMode == 1
						|| this.assignMode == 2) {

					final boolean online = this.isNetworkAvailable();
					this.setChatSource("chathistory");
					up chatService = new up();

					// When offline, this fetch is skipped with no message. fetchChatHistory shows
					// a no-internet message instead.
					if (online) {
						try {
							chatService.a(chatId, ChatMainWindowForSupervisorsPurple.this,
	                                chatType);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		// REQUEST_TYPE is read on both paths, so hkRequest can be set even in guest-details mode.
		if (intent.hasExtra("REQUEST_TYPE")) {
			if (intent.getStringExtra("REQUEST_TYPE")
					.equalsIgnoreCase("HK")) {
				hkRequest = true;
			}
		}
	}

	private void showImagePickerDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_purple);
		dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

		final TextView btnCamera = (TextView) dialog
				.findViewById(R.id.camera_btn);
		final TextView btnCancel = (TextView) dialog
				.findViewById(R.id.cancel_btn);
		final TextView btnGallery = (TextView) dialog
				.findViewById(R.id.gallery_btn);

		btnCancel.setOnClickListener(view -> dismissPickerDialog(dialog, view));
		btnGallery.setOnClickListener(view -> onGalleryOptionClicked(dialog, view));
		btnCamera.setOnClickListener(view -> onCameraOptionClicked(dialog, view));

		dialog.show();
	}

	private static void dismissPickerDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Attachments are reset before the gallery opens, so an earlier selection is not sent along
	 * with the new one.
	 */
	private void onGalleryOptionClicked( Dialog dialog, View view) {
		dialog.dismiss();
		j();
		openGalleryPicker();
	}

	private void onCameraOptionClicked(Dialog dialog, View view) {
		dialog.dismiss();
		j();

		// Before Android M, permissions are granted at install time, so the camera opens at once.
		// From M on, a missing grant goes through request code 101, and onRequestPermissionsResult
		// then opens the camera.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 101);
			} else {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraImageUri = createCameraImageUri(context);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(intent, 100);
				} catch (ActivityNotFoundException e) {
				}
			}
		} else {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraImageUri = createCameraImageUri(context);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	private void showAssignDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		final TextView btnReroute = dialog
				.findViewById(R.id.gallery_btn);
		btnReroute.setText(this.getResources().getString(R.string.reroute));

		final TextView btnClose = dialog.findViewById(R.id.cancel_btn);
		// G() == 0 offers accept, and G() == 1 offers complete. Any other value leaves only close
		// and reroute. delete_btn is reused as the accept button.
		if (this.requestData.getRequestStatus() == 0) {
			View btnCamera = dialog.findViewById(R.id.camera_btn);
			btnCamera.setVisibility(View.GONE);

			final TextView btnAccept = dialog
					.findViewById(R.id.delete_btn);
			btnAccept.setVisibility(View.VISIBLE);

			// userId must be non-null here, or equals throws. The text is chosen by whether the
			// current user matches B().
			if (userId
					.equals(this.requestData.getTargetUserId())) {
				btnAccept.setText(this.getResources().getString(
						R.string.accept_reqst));
			} else {
				btnAccept.setText(this.getResources().getString(
						R.string.accept_on_behalf_of));
			}

			// A greyed accept button keeps its click listener. onAssignOptionClicked then returns
			// early and leaves the dialog open.
			if(StringUtils.isEmptyOrNull(this.requestData.getTargetUserId()))
				btnAccept.setTextColor(getResources().getColor(
						R.color.grey));

			btnAccept.setOnClickListener(view -> onAssignOptionClicked(dialog, view));

		} else if (this.requestData.getRequestStatus() == 1) {
			View btnDelete = dialog.findViewById(R.id.delete_btn);
			btnDelete.setVisibility(View.GONE);

			final TextView btnComplete = dialog
					.findViewById(R.id.camera_btn);
			btnComplete.setVisibility(View.VISIBLE);

			if (userId
					.equals(this.requestData.getTargetUserId())) {
				btnComplete.setText(this.getResources()
						.getString(R.string.complete));
			} else {
				btnComplete.setText(this.getResources()
						.getString(R.string.complete_on_behalf_of));
			}

			// Complete is greyed when B() is flagged by aly.a or the request is pending, but the
			// button stays clickable.
			if(StringUtils.isEmptyOrNull(this.requestData.getTargetUserId())|| isRequestPending())
				btnComplete.setTextColor(getResources().getColor(
						R.color.grey));

				btnComplete.setOnClickListener(view -> onCompleteConfirmClicked(dialog, view));
		}

		btnClose.setOnClickListener(view -> onDialogCancelClicked(dialog, view));
		btnReroute.setOnClickListener(view -> dismissAndReloadButlers(dialog, view));

		dialog.show();
	}

	private void onAssignOptionClicked(Dialog dialog, View view) {
		// Nothing happens, and the dialog stays open, while B() is flagged by aly.a. This matches
		// the greyed accept button.
		if(StringUtils.isEmptyOrNull(this.requestData.getTargetUserId()))
			return;
		dialog.dismiss();
		showAcceptDialog();
	}

    /**
     * The confirm click is ignored while the value checked by aly.a is set or while
     * isActionBlocked() reports true, and in that case the dialog stays open. When a checklist is
     * required, completion stops with a message unless the checklist status for this request is
     * exactly 1.
     */
    private void onCompleteConfirmClicked(Dialog dialog, View v) {
        if (!StringUtils.isEmptyOrNull(requestData.getTargetUserId()) && !isActionBlocked()) {
            dialog.dismiss();
            if (checklistRequired && RequestStatusChecker.getInstance(context).hasIncompleteItems(context, requestData.getRequestId())) {
                DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
                return;
            }
            completeRequest();
        }
    }

    private static void onDialogCancelClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses first, then opens the staff picker through k(), which does nothing when the user
     * type is 4.
     */
    private void onReassignConfirmClicked(Dialog dialog, View v) {
        dialog.dismiss();
        k();
    }

    /**
     * Creates the target file for the camera and keeps it in cameraImageFile so the capture result
     * can be read later. The authority string must match the FileProvider declared for this
     * package, or the URI cannot be built.
     */
    private Uri createCameraImageUri(Context context) {
        cameraImageFile = MediaFileHelper.getInstance(this.context).createImageFile();
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", cameraImageFile);
    }

    /**
     * Swaps the action bar for the attachment preview. The horizontal list is looked up inside the
     * included frame because the same id may exist elsewhere in the layout. It is hidden when no
     * image ids are selected.
     */
    private void showSelectedImages() {

        SelectedImageAdapter adapter = new SelectedImageAdapter(this, selectedImageIds, selectedImagePaths, () -> onImageCancelClicked(null));
        attachmentFrame.setVisibility(View.VISIBLE);
        attachmentPreviewPanel.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        horizontalList = (HorizontalListView) findViewById(R.id.include_frame).findViewById(R.id.horizontalListView1);
        horizontalList.setAdapter(adapter);
        if (selectedImageIds.size() > 0) {
            horizontalList.setVisibility(View.VISIBLE);
        } else {
            horizontalList.setVisibility(View.GONE);
        }


    }

    /**
     * Reverses showSelectedImages and also empties both selection lists, so the next gallery pick
     * starts with nothing selected. onImageCancelClicked hides the same views but keeps the
     * selection.
     */
    public void j() {
        attachmentFrame.setVisibility(View.GONE);
        attachmentPreviewPanel.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        selectedImageIds.clear();
        selectedImagePaths.clear();

    }

    /**
     * Passes the current selection so the picker can show it preselected. At most 2 images can be
     * chosen, and the result comes back under request code 10002, which the signature screen also
     * uses.
     */
    private void openGalleryPicker() {
        Intent pictureIntent = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
        pictureIntent.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
        pictureIntent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        pictureIntent.putStringArrayListExtra("selected_images_path", selectedImagePaths);
        pictureIntent.putExtra("max_image_limit", 2);
        startActivityForResult(pictureIntent, 10002);
    }

    private void selectButlerForRequest() {
        Bundle b = new Bundle();
        Intent intent = new Intent(this, ListAllButlers.class);
        b.putSerializable("chat_category_id", requestData.getCategoryId());
        b.putSerializable("chat_location_id", requestData.getCompanyLocationId());
        b.putSerializable("sup_accepted_userids", acceptedUserIds);
        intent.putExtras(b);
        startActivityForResult(intent, 4002);
    }

    /**
     * Chooses the staff picker: housekeeping requests always use SelectButlers with the service
     * area and the IS_HK_REQUEST flag as the string "true". Other requests use ListAllButlers when
     * alq reports 1, else SelectButlers. All three branches return under request code 4002, so the
     * result handler cannot tell them apart.
     */
    public void k() {
        if (AppPreferences2.getInstance(context).getUserGroup() != 4) {
            Bundle b = new Bundle();
            if (isHkRequest) {
                Intent intent = new Intent(this, SelectButlers.class);
                b.putSerializable("chat_category_id", requestData.getCategoryId());
                b.putSerializable("IS_HK_REQUEST", "true");
                b.putSerializable("serviceAreaId", requestData.getServiceAreaId());
                b.putSerializable("chat_location_id", requestData.getCompanyLocationId());
                b.putSerializable("sup_accepted_userids", acceptedUserIds);
                intent.putExtras(b);
                startActivityForResult(intent, 4002);
            } else {
                if (AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
                    Intent intent = new Intent(this, ListAllButlers.class);
                    b.putSerializable("chat_category_id", requestData.getCategoryId());
                    b.putSerializable("chat_location_id", requestData.getCompanyLocationId());
                    b.putSerializable("sup_accepted_userids", acceptedUserIds);
                    intent.putExtras(b);
                    startActivityForResult(intent, 4002);
                } else {
                    Intent intent = new Intent(this, SelectButlers.class);
                    b.putSerializable("chat_category_id", requestData.getCategoryId());
                    b.putSerializable("serviceAreaId", requestData.getServiceAreaId());
                    b.putSerializable("chat_location_id", requestData.getCompanyLocationId());
                    b.putSerializable("sup_accepted_userids", acceptedUserIds);
                    intent.putExtras(b);
                    startActivityForResult(intent, 4002);
                }
            }

        }

    }

    /**
     * Recording and player layouts get null listeners, which makes them clickable, so taps on them
     * are not passed to the views underneath.
     */
    private void setupClickListeners() {
        audioPlayButton.setOnClickListener(view -> onPlayPauseClicked(view));
        audioCancelButton.setOnClickListener(view -> onDiscardRecordingClicked(view));
        audioStopButton.setOnClickListener(view -> onStopRecordingClicked(view));
        micButton.setOnClickListener(view -> onMicClicked(view));
        recordingLayout.setOnClickListener(null);
        audioPlayerLayout.setOnClickListener(null);
        primaryActionLayout.setOnClickListener(this);
        messageList.setOnTouchListener((view, event) -> ignoreTouch(view, event));
        chatButton.setOnClickListener(view -> onChatButtonClicked(view));
        updateRequestButton.setOnClickListener(view -> onUpdateRequestClicked(view));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        actionMenuButton.setOnClickListener(view -> onActionMenuClicked(view));
        loadMoreHeader.setOnClickListener(view -> onLoadMoreClicked(view));
        checklistButton.setOnClickListener(view -> onChecklistClicked(view));
        imageCancelButton.setOnClickListener(view -> onImageCancelClicked(view));
        imageSendButton.setOnClickListener(view -> onImageSendClicked(view));
        // Clears a validation error as soon as the field holds any text.
        messageInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (messageInput2.getText().length() > 0) {
                    messageInput2.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        messageInput2.setOnClickListener(this);
        messageInput2.setOnTouchListener((view, event) -> onMessageInputTouched(view, event));
        findViewById(R.id.rightFrame).setOnClickListener(view -> onRightFrameClicked(view));
        // With finishAllOnClose set, the back frame closes the whole task stack with a custom
        // transition rather than just this screen.
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finishAllOnClose) {
                    ChatMainWindowForSupervisorsPurple.this.finishAffinity();
                    ChatMainWindowForSupervisorsPurple.this.overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
                } else {
                    ChatMainWindowForSupervisorsPurple.this.finish();
                }
            }
        });
        findViewById(R.id.preview_layout).setOnTouchListener((view, event) -> onPreviewTouched(view, event));
    }

    /**
     * chatAdapter.e() is called first on each tap, and on taps of the mic and close buttons too.
     * Resuming from state 1 reuses the paused player, while state 2 builds a new one from
     * pendingFilePath.
     */
    private void onPlayPauseClicked(View view) {
        chatAdapter.stopAudio();
        int state = this.playbackState;
        if (state == 2) {
            this.playbackState = 0;
            audioPlayButton.setImageResource(R.drawable.pause_audio);
            startAudioPlayback();
        } else if (state == 0) {
            this.playbackState = 1;
            audioPlayButton.setImageResource(R.drawable.audio_play_icon);
            mediaPlayer.pause();
        } else if (state == 1) {
            this.playbackState = 0;
            audioPlayButton.setImageResource(R.drawable.pause_audio);
            mediaPlayer.start();
        }
    }

    /**
     * Clearing the path first means no later action can reuse the discarded file path.
     */
    private void onDiscardRecordingClicked(View view) {
        pendingFilePath = null;
        resetRecordingViews();
        stopAudioPlayback();
    }

    private void onStopRecordingClicked(View view) {
        stopRecording();
    }

    /**
     * On API 23 and up, recording starts only if RECORD_AUDIO is already granted (0 is
     * PERMISSION_GRANTED). Otherwise the permission is requested with code 104 and recording does
     * not start here.
     */
    private void onMicClicked(View view) {
        chatAdapter.stopAudio();
        attachmentLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
                startRecording();
            } else {
                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 104);
            }
        } else {
            startRecording();
        }
    }

    /**
     * With finishAllOnClose set, staff selection goes to StaffSelectionScreen and ignores the
     * housekeeping, signature and assign-mode branches.
     */
    private void onChatButtonClicked(View view) {
        if (finishAllOnClose) {
            Intent intent = new Intent(this, StaffSelectionScreen.class);
            intent.putExtra("chat_location_id", requestData.getCompanyLocationId());
            startActivityForResult(intent, 4002);
        } else {
            if (isHkRequest) {
                closeRequestFlow();
                return;
            }
            if (isSignatureFlow) {
                Intent intent = new Intent(this, SignatureActivity.class);
                startActivityForResult(intent, 10002);
            } else {
                if (assignMode == 1 || assignMode == 2) {
                    if (chatContinueOpen) {
                        closeRequestFlow();
                    }
                }
            }
        }
    }

    /**
     * For assign mode 1, a request whose G() value is 3 cannot be updated. Mode 2 queues the
     * request instead, and only while the chat is still open.
     */
    private void onUpdateRequestClicked(View view) {
        if (finishAllOnClose) {
            return;
        }
        if (isHkRequest) {
            return;
        }
        if (!isSignatureFlow) {
            if (assignMode == 1) {
                if (requestData.getRequestStatus() == 3) {
                    return;
                }
                showUpdateRequestSheet();
            } else if (assignMode == 2 && chatContinueOpen) {
                openScheduleRequest();
            }
        }
    }

    /**
     * Any recording in progress is torn down before the cancel checks, even when no cancel
     * follows. No cancel path runs when als reports Q() as true.
     */
    private void onCloseClicked(View view) {
        resetRecordingViews();
        chatAdapter.stopAudio();
        if (isHkRequest) {
            return;
        }
        if (assignMode == 1) {
            if (!AppPreferences2.getInstance(context).isUserGroup15Or17()) {
                completeRequestFlow();
            }
        } else if (assignMode == 2 && chatContinueOpen && !AppPreferences2.getInstance(context).isUserGroup15Or17()) {
            confirmDeleteRequest();
        }
    }

    private void onActionMenuClicked(View view) {
        if (isSignatureFlow) {
            return;
        }
        if (assignMode == 2) {
            if (chatContinueOpen) {
                showUnparkDialog();
            }
        } else {
            if (isHkRequest) {
                return;
            }
            if (!isSignatureFlow) {
                showReopenOption();
            }
        }
    }

    private void onLoadMoreClicked(View view) {
        loadMoreHistory(getApplicationContext(), chatId);
    }

    private void onChecklistClicked(View view) {
        showChecklistPicker();
    }

    private void onImageCancelClicked(View view) {
        attachmentFrame.setVisibility(View.GONE);
        attachmentPreviewPanel.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A request with G() equal to 3 can still receive images when canSend is set.
     */
    private void onImageSendClicked(View view) {
        if (requestData.getRequestStatus() == 3 && !canSend) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.reqst_no_longer_available));
        } else {
            sendPendingMessages();
        }
    }

    /**
     * Returns false so the EditText still handles the touch and shows the keyboard. The 500 ms
     * delay lets the layout resize for the keyboard before scrolling.
     */
    private boolean onMessageInputTouched(View view, MotionEvent event) {
        if (!isKeyboardOpen) {
            collapseAttachmentPanel();
            messageList.postDelayed(() -> scrollToLastMessage(), 500L);
        }
        return false;
    }

    /**
     * Scrolls to index itemCount - 1; an empty list gives -1.
     */
    private void scrollToLastMessage() {
        messageList.getLayoutManager().scrollToPosition(messageList.getAdapter().getItemCount() - 1);
    }

    private void onRightFrameClicked(View view) {
        exportChatHistory();
    }

    private boolean onPreviewTouched(View view, MotionEvent event) {
        hideChatMenu();
        return false;
    }

    /**
     * Blank fields are sent as empty strings so all three keys are always present. Update type 10
     * goes to agh; the progress dialog is shown only when the network check passes.
     */
    private void submitServiceRecovery() {
        String serviceRecovery = ((EditText) findViewById(R.id.et_service_recovery)).getText().toString();
        String costRecovery = ((EditText) findViewById(R.id.et_cost_recovery)).getText().toString();
        String resolutionDetails = ((EditText) findViewById(R.id.et_resolution_details)).getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("serviceRecovery", StringUtils.isEmptyOrNull(serviceRecovery) ? "" : serviceRecovery);
            object.put("costRecovery", StringUtils.isEmptyOrNull(costRecovery) ? "" : costRecovery);
            object.put("resolutionDetails", StringUtils.isEmptyOrNull(resolutionDetails) ? "" : resolutionDetails);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hideKeyboard();
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            ServiceRequestApi.create(context).updateServiceRequest(10, object, requestData.getRequestId(), chatCallback);
        } else {
            hideProgressDialog();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    /**
     * Asset and fault code ids are added only when one was picked, while cost and remarks are
     * always sent, blank as "". Update type 11.
     */
    private void submitAssetUpdate() {
        String cost = ((EditText) findViewById(R.id.et_asset_cost)).getText().toString();
        String remarks = ((EditText) findViewById(R.id.tv_asset_remarks)).getText().toString();
        JSONObject object = new JSONObject();
        try {
            if (selectedAsset != null) {
                object.put("assetId", selectedAsset.getId());
            }
            if (selectedFaultCode != null) {
                object.put("faultCodeId", selectedFaultCode.getId());
            }
            object.put("cost", StringUtils.isEmptyOrNull(cost) ? "" : cost);
            object.put("remarks", StringUtils.isEmptyOrNull(remarks) ? "" : remarks);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hideKeyboard();
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            ServiceRequestApi.create(context).updateServiceRequest(11, object, requestData.getRequestId(), chatCallback);
        } else {
            hideProgressDialog();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    // Updates the seek bar with the player position every 100 ms
    private void startPlaybackProgressTimer() {
        // The bar's maximum comes from the recorded duration, and its progress from
        // getCurrentPosition(), so both must be in the same unit for the bar to fill correctly.
        // The timer thread posts to the UI thread because views may only be touched there.
        audioSeekBar.setMax((int) recordTimerHelper.getElapsedMillis());
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && audioSeekBar != null) {
                            audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                });
            }
        }, 0L, 100L);
    }

    /**
     * Each call allocates a fresh player and overwrites the field without releasing the old one.
     * prepare() is synchronous, so the prepared listener and progress timer fire before start().
     */
    private void startAudioPlayback() {
        MediaPlayer player = mediaPlayer = new MediaPlayer();
        try {
            player.setOnPreparedListener(preparedPlayer -> onPlayerPrepared(preparedPlayer));
            mediaPlayer.setOnCompletionListener(completedPlayer -> onPlayerCompleted(completedPlayer));
            mediaPlayer.setDataSource(pendingFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    private void onPlayerPrepared(MediaPlayer player) {
        startPlaybackProgressTimer();
    }

    /**
     * Setting state 2 before cleanup makes the next play tap rebuild the player from the file.
     */
    private void onPlayerCompleted(MediaPlayer player) {
        playbackState = 2;
        stopAudioPlayback();
    }

    /**
     * The timer is cancelled before the player is released so no tick reads a released player.
     */
    private void stopAudioPlayback() {
        audioPlayButton.setImageResource(R.drawable.audio_play_icon);
        audioSeekBar.setProgress(0);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * stop() throws when the recorder never started; the recorder is still released and the field
     * cleared.
     */
    private void resetRecordingViews() {
        audioPlayerLayout.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        try {
            if (audioRecorder != null) {
                audioRecorder.stop();
            }
        } catch (RuntimeException stopException) {
            // Recorder was not recording
        } finally {
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
            }
        }
    }

    /**
     * Message 1 freezes the record timer, and its value becomes the playback duration label. A
     * failed stop still releases the recorder and clears the field.
     */
    private void stopRecording() {
        recordingLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        audioPlayerLayout.setVisibility(View.VISIBLE);
        uiHandler.sendEmptyMessage(1);
        try {
            audioRecorder.stop();
        } catch (RuntimeException stopException) {
        } finally {
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
            }
        }
        audioPlayDuration.setText(recordTimerHelper.getElapsedText());
        playbackState = 2;
    }

    /**
     * The output file name is built from the value returned by als.a(context).a(), the chat id and
     * a 3gp extension, matching the THREE_GPP container. Recording is capped at 300000 ms (5
     * minutes), after which onRecorderInfo stops it. On a prepare or start failure the timer is
     * stopped, but the recording layout stays visible.
     */
    private void startRecording() {
        recordingLayout.setVisibility(View.VISIBLE);
        startRecordTimer();
        pendingFilePath = MediaFileHelper.getInstance(context).getFilesPath(FileNames.newIndexedFileName(AppPreferences2.getInstance(context).getUserId(), chatId, 0, "3gp"));
        audioRecorder = new MediaRecorder();
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        audioRecorder.setOutputFile(pendingFilePath);
        audioRecorder.setMaxDuration(300000);
        audioRecorder.setOnInfoListener((recorder, what, extra) -> onRecorderInfo(recorder, what, extra));
        try {
            audioRecorder.prepare();
            audioRecorder.start();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            uiHandler.sendEmptyMessage(1);
            audioRecorder.release();
            audioRecorder = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            uiHandler.sendEmptyMessage(1);
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    private void onRecorderInfo(MediaRecorder recorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    // Message 0 starts the record timer, 1 stops it, 2 refreshes the timer text every second
    private void startRecordTimer() {
        // A new handler is made per recording, so messages left on an old one keep running.
        // Message 2 re-posts itself every 1000 ms until message 1 removes it.
        recordTimerHelper = new Stopwatch();
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        recordTimerHelper.start();
                        uiHandler.sendEmptyMessage(2);
                        break;
                    case 1:
                        uiHandler.removeMessages(2);
                        recordTimerHelper.stop();
                        audioRecordTimer.setText(recordTimerHelper.getElapsedText() + "");
                        break;
                    case 2:
                        audioRecordTimer.setText(recordTimerHelper.getElapsedText() + "");
                        uiHandler.sendEmptyMessageDelayed(2, 1000);
                        break;
                }
            }
        };
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * The sheet cannot be dismissed by tapping outside. Options are only greyed, not disabled:
     * park, reset and update-request keep their listeners even when grey. Update-complaint and
     * update-asset get a listener only when enabled, so grey taps do nothing there.
     */
    private void showUpdateRequestSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_update_request, null);
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
        sheetDialog.setContentView(view);
        sheetDialog.setCancelable(false);
        TextView parkMenu = (TextView) view.findViewById(R.id.menu_park);
        TextView resetMenu = (TextView) view.findViewById(R.id.menu_reset);
        TextView updateRequestMenu = (TextView) view.findViewById(R.id.menu_update_request);
        TextView updateAssetMenu = (TextView) view.findViewById(R.id.menu_update_asset);
        TextView updateComplaintMenu = (TextView) view.findViewById(R.id.menu_update_complaint);
        TextView cancelMenu = (TextView) view.findViewById(R.id.menu_cancel);
        // A type of Complaint or COM, case ignored, or a G() value of 2 greys out park.
        if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM") || requestData.getRequestStatus() == 2) {
            parkMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (requestData.getRequestStatus() == 2) {
            resetMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (requestData.getRequestStatus() == 2) {
            updateRequestMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (!requestData.getType().equalsIgnoreCase("Complaint") && !requestData.getType().equalsIgnoreCase("COM")) {
            updateComplaintMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        } else {
            updateComplaintMenu.setOnClickListener(v -> onUpdateComplaintClicked(sheetDialog, v));
        }
        // Asset updates are offered only for categories that rp accepts.
        if (!MessageBoxStore.getInstance(context).isEnglishCategory(requestData.getCategoryId())) {
            updateAssetMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        } else {
            updateAssetMenu.setOnClickListener(v -> onUpdateAssetClicked(sheetDialog, v));
        }
        parkMenu.setOnClickListener(v -> onParkOptionClicked(sheetDialog, v));
        resetMenu.setOnClickListener(v -> onResetOptionClicked(sheetDialog, v));
        updateRequestMenu.setOnClickListener(v -> onEditOptionClicked(sheetDialog, v));
        cancelMenu.setOnClickListener(v -> dismissSheet(sheetDialog, v));
        sheetDialog.show();
    }

    /**
     * The form opens only from the collapsed state, so a second tap while the sheet is already
     * expanded does not reload the form.
     */
    private void onUpdateComplaintClicked(BottomSheetDialog d, View v) {
        d.dismiss();
        if (complaintSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            collapseAttachmentPanel();
            complaintSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            requestRefresh();
        }
    }

    private void onUpdateAssetClicked(BottomSheetDialog d, View v) {
        d.dismiss();
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            collapseAttachmentPanel();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            setupFilters();
        }
    }

    /**
     * Both filter panels start hidden. When the network is available, the asset list (8), the
     * fault codes (9) and the code-13 lookup are each requested once with an empty query. When it
     * is not, the wait dialog is dismissed and a failure toast is shown instead.
     */
    private void setupFilters() {
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        assetProgressBar = findViewById(R.id.pb_horizontal_asset);
        complaintProgressBar = findViewById(R.id.pb_horizontal_fault);
        final GMMCustomEditText assetFilter = (GMMCustomEditText) findViewById(R.id.asset_filter);
        assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        assetFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count is the number of characters just inserted, not the field's total length.
                // Deleting text therefore hides the clear icon even when some text remains.
                if (count > 0) {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                } else {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change sends a server search for asset code 8 and also filters the current
                // adapter locally once bindAssetList has bound chatSession.
                if (s == null)
                    return;
                // The spinner is shown only for a non-empty query. Hiding it again is left to the
                // response handler.
                if (!StringUtils.isEmptyOrNull(s.toString()))
                    assetProgressBar.setVisibility(View.VISIBLE);
                loadMoreOffset++;
                ServiceRequestApi.create(context).searchAssets(8, requestData.getCompanyLocationId(), s.toString(), null, chatCallback);
                if (chatSession != null)
                    chatSession.getFilter().filter(s.toString());
            }
        });
        assetFilter.setOnTouchListener((v, event) -> onAssetFilterTouch(assetFilter, v, event));

        final GMMCustomEditText faultFilter = (GMMCustomEditText) findViewById(R.id.fault_code_filter);

        faultFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
        faultFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the asset field, any insertion here also fires a code-9 search with an
                // empty query. That comes on top of the real query sent from afterTextChanged.
                if (count > 0) {
                    ServiceRequestApi.create(context).getFaultCodes(9, requestData.getCompanyLocationId(), "", null, chatCallback);
                    faultFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                } else {
                    faultFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s == null)
                    return;
                if (!StringUtils.isEmptyOrNull(s.toString()))
                    complaintProgressBar.setVisibility(View.VISIBLE);
                pendingHistoryCount++;
                ServiceRequestApi.create(context).getFaultCodes(9, requestData.getCompanyLocationId(), s.toString(), null, chatCallback);
                // chatAdapter2 is created in bindFaultCodes. Before the fault-code response arrives
                // only the server search runs.
                if (chatAdapter2 != null)
                    chatAdapter2.getFilter().filter(s.toString());
            }
        });
        faultFilter.setOnTouchListener((v, event) -> onFaultFilterTouch(faultFilter, v, event));

        // All three initial loads depend on requestData already being set.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected())
        {
            showProgressMessage(getString(R.string.pls_wait));
            ServiceRequestApi.create(context).searchAssets(8, requestData.getCompanyLocationId(), "", null, chatCallback);
            ServiceRequestApi.create(context).getFaultCodes(9, requestData.getCompanyLocationId(), "", null, chatCallback);
            ServiceRequestApi.create(context).getServiceRequest(13, requestData.getRequestId(), null, chatCallback);
        }
        else
        {
            dismissProgressDialog();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    // A tap on the clear icon at the right end empties the filter and reloads the full list
    private boolean onAssetFilterTouch(final GMMCustomEditText editText, View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables() is the end drawable. When the clear icon is absent
        // that slot is null, and the resulting exception is caught, so the touch falls through and
        // false is returned.
        final int DRAWABLE_RIGHT = 2;
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // This compares raw screen X with the view's getRight(), which is relative to the
                // parent. The two only line up when the parent starts at the left edge of the
                // screen.
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    // setText("") fires the TextWatcher too, so an empty-query search is issued
                    // twice: once from there and once from the line below.
                    editText.setText("");
                    ServiceRequestApi.create(context).searchAssets(8, requestData.getCompanyLocationId(), "", null, chatCallback);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same as onAssetFilterTouch, but clears the fault-code field and reloads with code 9.
     */
    private boolean onFaultFilterTouch(final GMMCustomEditText editText, View v, MotionEvent event) {
        final int DRAWABLE_RIGHT = 2;
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    editText.setText("");
                    ServiceRequestApi.create(context).getFaultCodes(9, requestData.getCompanyLocationId(), "", null, chatCallback);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rebuilds the fault-code adapter each time a response arrives. The selected item is kept in
     * chatHeaderView.
     */
    private void bindFaultCodes(FaultCodeResponse response) {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fault_code_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatAdapter2 = new FaultCodeAdapter(context, response.getResult().getFaultCodes(), (s, item) -> onFaultCodeSelected(s, item));

        recyclerView.setAdapter(chatAdapter2);

        // The chooser opens the fault-code panel and closes the asset panel, so at most one panel
        // is open at a time.
        findViewById(R.id.fault_code_chooser).setOnClickListener(chooser -> onFaultChooserClicked(chooser));
    }

    private void onFaultCodeSelected(String code, FaultCodeItem item) {

        selectedFaultCode = item;
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        showFaultCodeText();
    }

    private void onFaultChooserClicked(View chooser) {
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        if (findViewById(R.id.rl_fault_code).getVisibility() == View.GONE) {
            findViewById(R.id.rl_fault_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        }
    }

    /**
     * Asset counterpart of bindFaultCodes. The selected item is kept in selectedAsset.
     */
    private void bindAssetList(AssetsListResponse response) {
        RecyclerView recyclerView = findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatSession = new AssetAdapter(response.getResult().getData(), (code, item) -> onAssetSelected(code, item));
        recyclerView.setAdapter(chatSession);

        findViewById(R.id.asset_chooser).setOnClickListener(chooser -> onAssetChooserClicked(chooser));
    }

    private void onAssetSelected(String code, AssetItem item) {
        selectedAsset = item;
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        showAssetText();
    }

    private void onAssetChooserClicked(View chooser) {
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        if (findViewById(R.id.rl_assets).getVisibility() == View.GONE) {
            findViewById(R.id.rl_assets).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_assets).setVisibility(View.GONE);
        }
    }

    private void showFaultCodeText() {
        TextView tv_fault_code = findViewById(R.id.tv_fault_code);
        // Called only after a selection, so selectedFaultCode is not null here.
        tv_fault_code.setText(selectedFaultCode.getName());
    }

    private void showAssetText() {
        TextView tv_asset = findViewById(R.id.tv_asset);
        tv_asset.setText(selectedAsset.getDesc());
    }

    /**
     * Guard order: the S() flag check, then parked ("1"), which silently does nothing, then
     * unavailable, then network. Only after all four pass is a dialog shown.
     */
    private void confirmDeleteRequest() {
        if (AppPreferences2.getInstance(context).isUserGroup3())
            return;
        if (parkStatus.equals("1")) {
            return;
        }
        if (requestUnavailable) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        if (!NetworkUtils.getInstance(context).isConnected()) {
            showNetworkUnavailable();
            return;
        }

        String delete_msg = context.getResources().getString(R.string.schedule_delete);
        // When e() is exactly "0" a single confirm dialog is shown. Otherwise the three-way choice
        // is offered: delete, delete all, or cancel.
        if (!StringUtils.isEmptyOrNull(requestData.getInputType()) && requestData.getInputType().equalsIgnoreCase("0")) {
            DialogHelper2.create(context).showTwoOptions(delete_msg,
                    this::onDeleteSingleClicked,
                    view1 -> noOpViewCallback(view1));
        } else {
            DialogHelper2.create(context).showThreeButtons(delete_msg,
                    getString(R.string.delete),
                    getString(R.string.delete_all),
                    getString(R.string.cancel),
                    this::onDeleteChoice);
        }
    }

    private void onDeleteSingleClicked(View btn) {
        deleteRequest(false);
    }

    /**
     * 1 maps to Delete and 2 maps to Delete all. Any other value, such as Cancel, does nothing.
     */
    private void onDeleteChoice(int input) {
        if (input == 1) {
            deleteRequest(false);
        } else if (input == 2) {
            deleteRequest(true);
        }
    }

    private void showUnparkDialog() {
        if (requestUnavailable) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        if (AppPreferences2.getInstance(context).isUserGroup3())
            return;
        // The unpark dialog appears only for parked requests. For any other park status the method
        // does nothing.
        if (parkStatus.equals("1")) {
            String unparking_request = context.getResources().getString(R.string.unpark_request);
            DialogHelper2.create(context).showTwoOptions(unparking_request,
                    this::onUnparkConfirmed,
                    view1 -> noOpClickAction(view1));
        }
    }

    private void onUnparkConfirmed(View btn) {
        unparkRequest();
    }

    private void unparkRequest() {

        showProgressMessage(getString(R.string.pls_wait));
        ApiClient.getInstance(context).fetchStatusDetails(5, requestData.getParkRequestId(), null, chatCallback);
    }

    /**
     * deleteBatch in the body and actionId (0 single, 1 batch) always agree. If the JSONObject
     * fails, the wait dialog stays up because the catch is empty.
     */
    private void deleteRequest(boolean isBatch) {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressMessage(getString(R.string.pls_wait));
            try {
                JSONObject params = new JSONObject();
                params.put("requestId", requestData.getRequestId());
                int actionId = 0;
                if (isBatch) {
                    params.put("deleteBatch", true);
                    actionId = 1;
                } else {
                    params.put("deleteBatch", false);
                }
                ApiClient.getInstance(context).postBatchAction(4, requestData.getRequestId(), params, actionId, chatCallback);
            } catch (Exception e) {

            }
        } else {
            dismissProgressDialog();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    private void openScheduleRequest() {
        if (AppPreferences2.getInstance(context).isUserGroup3())
            return;
        if (requestUnavailable) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        Intent preventiveRequest = new Intent(this, CreateScheduleRequestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("request_id", requestData.getRequestId());
        bundle.putString("mParkStatus", parkStatus);
        bundle.putString("mCategoryId", requestData.getCategoryId());
        preventiveRequest.putExtras(bundle);
        startActivity(preventiveRequest);
    }

    private void exportChatHistory() {
        if (isNetworkAvailable()) {
            showProgressMessage(getResources().getString(R.string.pls_wait));
            // The source tag is set before the export starts, presumably so the response can be
            // routed. If the export throws, the wait dialog is not dismissed here.
            setChatSource("chathistory");
            up exportTask = new up();
            try {
                exportTask.a(chatId, this, chatRequestId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * An empty groupId means the checklist must be fetched first (code 16). Otherwise the listing
     * screen is opened directly with the Supervisor role.
     */
    public void openChecklist(String groupId, String checkListId) {
        if (StringUtils.isEmptyOrNull(groupId)) {
            showProgressMessage(context.getResources().getString(R.string.pls_wait));
            ChecklistService.getInstance(context).requestChecklist(16, requestData.getRequestId(), checkListId, null, chatCallback);
        } else {
            Intent checkListIntent = new Intent(this, CheckListListingActivity.class);
            checkListIntent.putExtra("checkListId", checkListId);
            checkListIntent.putExtra("requestid", requestData.getRequestId());
            checkListIntent.putExtra("type", "Supervisor");
            checkListIntent.putExtra("mAcceptedUserId", requestData.getTargetUserId());
            checkListIntent.putExtra("mCategoryId", requestData.getCategoryId());
            checkListIntent.putExtra("mCompanyId", requestData.getCompanyId());
            checkListIntent.putExtra("chatID", chatId);
            checkListIntent.putExtra("mCustomerChatId", requestData.getCustomerChatId());
            checkListIntent.putExtra("mRequestType", requestData.getType());
            checkListIntent.putExtra("targetUserId", requestData.getTargetUserId());
            checkListIntent.putExtra("mCompanyLocationId", requestData.getCompanyLocationId());
            startActivity(checkListIntent);
        }
    }

    /**
     * One assignment opens directly and two show the runner/reviewer sheet. Any other count,
     * including zero or three or more, does nothing.
     */
    private void showChecklistPicker() {
        if (assignedList == null) {
            return;
        }
        if (assignedList.size() == 0) {
            return;
        }
        if (assignedList.size() == 1) {
            openChecklist(assignedList.get(0).getBarcode(), assignedList.get(0).getChecklistId());
        } else if (assignedList.size() == 2) {
            View layoutView = getLayoutInflater().inflate(R.layout.bottom_sheet_checklist_selection, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(layoutView);
            bottomSheetDialog.setCancelable(false);
            TextView tvRunner = layoutView.findViewById(R.id.menu_runner);
            TextView tvReviewer = layoutView.findViewById(R.id.menu_reviewer);
            TextView tvCancelPicker = layoutView.findViewById(R.id.menu_cancel);
            tvRunner.setOnClickListener(btn -> onChecklistRunnerClicked(bottomSheetDialog, btn));
            tvReviewer.setOnClickListener(btn -> onChecklistReviewerClicked(bottomSheetDialog, btn));
            tvCancelPicker.setOnClickListener(btn -> onChecklistCancelClicked(bottomSheetDialog, btn));
            bottomSheetDialog.show();
        }
    }

    private void onChecklistRunnerClicked(BottomSheetDialog sheet, View btn) {
        sheet.dismiss();
        ChatSummary runnerMsg = null;
        // Runner is role "1". If several match, the last one wins, and if none match nothing
        // opens.
        for (ChatSummary msg : assignedList) {
            if (msg.getChecklistType().equalsIgnoreCase("1"))
                runnerMsg = msg;
        }
        if (runnerMsg != null) {
            openChecklist(runnerMsg.getBarcode(), runnerMsg.getChecklistId());
        }
    }

    private void onChecklistReviewerClicked(BottomSheetDialog sheet, View btn) {
        sheet.dismiss();
        ChatSummary reviewerMsg = null;
        // Reviewer is role "2", with the same last-match rule as the runner.
        for (ChatSummary msg : assignedList) {
            if (msg.getChecklistType().equalsIgnoreCase("2"))
                reviewerMsg = msg;
        }
        if (reviewerMsg != null) {
            openChecklist(reviewerMsg.getBarcode(), reviewerMsg.getChecklistId());
        }
    }

    private static void onChecklistCancelClicked(BottomSheetDialog sheet, View btn) {
        sheet.dismiss();
    }

    private void showReopenOption() {
        if (AppPreferences2.getInstance(context).isUserGroup4())
            return;
        // Reopening is offered only when G() is 2. Any other state shows "not completed".
        if (requestData.getRequestStatus() == 2) {
            String reopenMsg;
            if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                reopenMsg = context.getResources().getString(R.string.reopen_complaint);
            } else {
                reopenMsg = context.getResources().getString(R.string.reopen_request);
            }
            DialogHelper2.create(context).showTwoOptions(reopenMsg,
                    this::onReopenClicked,
                    null);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.not_completed));
        }
    }

    private void onReopenClicked(View btn) {
        fetchRequestDetails();
    }

    /**
     * G() == 3 means the request is already closed. If a checklist is required, its submission
     * state must be 1 before closing. Complaints close via server call 14, and other request types
     * go through a confirm dialog.
     */
    private void completeRequestFlow() {
        if (requestData.getRequestStatus() == 3) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.request_already_closed));
        } else {
            if (checklistRequired) {
                int value = RequestStatusChecker.getInstance(context).hasIncompleteItems(context, requestData.getRequestId()) ? 0 : 1;
                if (value != 1) {
                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.submit_checklist_first));
                    return;
                }
            }
            if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                    showProgressMessage(getString(R.string.pls_wait));
                    ServiceRequestApi.create(context).getServiceRequest(14, requestData.getRequestId(), null, chatCallback);
                } else {
                    dismissProgressDialog();
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                }
            } else {
                showCloseDialog();
            }
        }
    }

    public void showCloseDialog() {
        String closeMsg = context.getResources().getString(R.string.close_request);
        DialogHelper2.create(context).showTwoOptions(closeMsg,
                this::onCloseConfirmed,
                null);
    }

    private void onCloseConfirmed(View btn) {
        sendRequestId();
    }

    /**
     * When requestModeFlag is set, closure is decided from chatHelper's status, and the S() flag
     * and network checks are skipped. Otherwise assignMode 2 takes priority over any state of G().
     * Among G() states, 4 opens butler selection, 0 and 1 open the assign dialog, and any other
     * value does nothing.
     */
    private void closeRequestFlow() {
        if (AppPreferences2.getInstance(context).isUserGroup4())
            return;

        if (requestModeFlag) {
            if (chatHelper.getRequestStatus().equalsIgnoreCase("Closed")) {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.request_already_closed));
            }
            else {
                selectButlerForRequest();
            }
            return;
        }
        if (AppPreferences2.getInstance(context).isUserGroup3())
            return;

        if (!isNetworkAvailable()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            return;
        }

        if (assignMode == 2) {
            k();
        } else if (requestData.getRequestStatus() == 3) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.request_already_closed));
        } else if (requestData.getRequestStatus() == 4) {
            selectButlerForRequest();
        } else if (requestData.getRequestStatus() == 0 || requestData.getRequestStatus() == 1) {
            showAssignDialog(context);
        }
    }

    // Listener methods
    private void onParkOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        // Parking is not allowed for complaints or when G() is 2. In those cases the sheet stays
        // open.
        if (!requestData.getType().equalsIgnoreCase("Complaint") && !requestData.getType().equalsIgnoreCase("COM") && requestData.getRequestStatus() != 2) {
            bottomSheetDialog.dismiss();
            openParkRequest();
        }
    }

    private void onResetOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        if (requestData.getRequestStatus() == 2) return;
        bottomSheetDialog.dismiss();
        showResetPopup();
    }

    private void onEditOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        if (requestData.getRequestStatus() == 2) return;
        bottomSheetDialog.dismiss();
        Intent i = new Intent(this, GMMRequestCreate.class);
        i.putExtra("requestItem", new Gson().toJson(requestData));
        // 4003 is the result code for the edit screen. The full request is passed to it as Gson
        // JSON.
        startActivityForResult(i, 4003);
    }

    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View option) {
        bottomSheetDialog.dismiss();
    }

    private void showResetPopup() {
        findViewById(R.id.rl_reset_popup).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_reset_cancel).setOnClickListener(cancel -> onResetCancelClicked(cancel));
        findViewById(R.id.tv_reset_submit).setOnClickListener(submit -> onResetSubmitClicked(submit));
    }

    private void onResetCancelClicked(View view) {
        findViewById(R.id.rl_reset_popup).setVisibility(View.GONE);
        hideKeyboard();
    }

    private void onResetSubmitClicked(View view) {
        String resetCounter = ((EditText)findViewById(R.id.tv_delay_time_input)).getText().toString();
        String resetReason = ((EditText)findViewById(R.id.tv_reset_reason)).getText().toString();
        // The delay and the reason are each checked after trimming, but they are sent untrimmed.
        if (StringUtils.isEmptyOrNull(resetCounter.trim())) {
            DialogHelper2.create(context).showImportantMessage(getString(R.string.reset_time_required));
            return;
        }
        if (StringUtils.isEmptyOrNull(resetReason.trim())) {
            DialogHelper2.create(context).showImportantMessage(getString(R.string.reset_reason_required));
            return;
        }
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            return;
        }
        JSONObject submitData = new JSONObject();
        try {
            submitData.put("resetCounter", resetCounter);
            submitData.put("resetReason", resetReason);
            // A JSONException leaves some fields unset, and the request is still sent with
            // whatever was added.
            submitData.put("serviceRequestStatus", "reset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        ServiceRequestApi.create(context).updateServiceRequest(19, submitData, requestData.getRequestId(), chatCallback);
    }

    private void requestRefresh() {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressMessage(getString(R.string.pls_wait));
            ServiceRequestApi.create(context).getServiceRequest(12, requestData.getRequestId(), null, chatCallback);
        } else {
            dismissProgressDialog();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        }
    }

    

    /**
     * Sends the request id as operation 1 through agh. A JSONException is swallowed, which leaves
     * the progress dialog showing and makes no call.
     */
    private void sendRequestId() {

        showProgressDialog(getString(R.string.pls_wait));
        try {
            JSONObject jsonValue = new JSONObject();
            jsonValue.put("requestId", requestData.getRequestId());
            ServiceRequestApi.create(context).getClosedRequests(1, jsonValue, chatCallback);
        } catch (JSONException e) {
        }
    }

    

    
    /**
     * Opens the park screen for this request. The result comes back to onActivityResult with
     * request code 4001, so that number has to match there.
     */
    private void openParkRequest() {
        Intent parkActivityIntent = new Intent(this, ParkRequestActivity.class);
        parkActivityIntent.putExtra("requestId", requestData.getRequestId());
        parkActivityIntent.putExtra("categoryName", requestData.getCategoryName());
        parkActivityIntent.putExtra("serviceAreaName", requestData.getServiceAreaName());
        parkActivityIntent.putExtra("serviceStdName", requestData.getSubject());
        parkActivityIntent.putExtra("description", requestData.getDescription());
        parkActivityIntent.putExtra("priority", requestData.getPriority());
        parkActivityIntent.putExtra("location", requestData.getCompanyLocationId());
        // location, jsonContent and mCompanyLocationId are all filled from requestData.C().
        // Changing the getter for one key changes all three.
        parkActivityIntent.putExtra("jsonContent", requestData.getCompanyLocationId());
        parkActivityIntent.putExtra("createdUserGroupId", requestData.getCreatedUserGroupId());
        parkActivityIntent.putExtra("acceptedUserId", requestData.getTargetUserId());
        parkActivityIntent.putExtra("mCategoryId", requestData.getCategoryId());
        parkActivityIntent.putExtra("mChatID", requestData.getChatId());
        parkActivityIntent.putExtra("mCompanyId", requestData.getCompanyId());
        parkActivityIntent.putExtra("mCompanyLocationId", requestData.getCompanyLocationId());
        parkActivityIntent.putExtra("mCustomerChatId", requestData.getCustomerChatId());
        parkActivityIntent.putExtra("mRequestType", requestData.getType());
        parkActivityIntent.putExtra("departureDate", requestData.getDepartureDate());
        startActivityForResult(parkActivityIntent, 4001);
    }

    /**
     * Loads the request details through agh as operation 17. If building the JSON fails, the call
     * still goes out, with an empty payload that has no requestId.
     */
    private void fetchRequestDetails() {
        showProgressDialog(getString(R.string.pls_wait));

        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put("requestId", requestData.getRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceRequestApi.create(context).reopenServiceRequest(17, jsonValue, chatCallback);
    }

    /**
     * The request type is matched case-insensitively against "Complaint" and "COM" to choose the
     * complaint wording. Any other type gets the generic request text. A null type throws before
     * the dialog is shown.
     */
    public void showAcceptDialog() {
        String message;
        if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
            message = getResources().getString(R.string.accept_complete_msg);
        } else {
            message = getResources().getString(R.string.accept_request_msg);
        }

        DialogHelper2.create(context).showTwoOptions(message, (v -> onAcceptConfirmed(v)), null);
    }

    private void onAcceptConfirmed(View view) {
        acceptRequest();
    }

    /**
     * Does nothing on the network until ama reports connectivity; without it, a long toast is
     * shown instead. setChatSource is called before the service is started, presumably so the
     * reply can be matched to this action.
     */
    public void acceptRequest() {

        if (NetworkUtils.getInstance(context).isConnected()) {

            try {

                showProgressDialog(getString(R.string.pls_wait));
                setChatSource("acceptRequest");

                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("userid", requestData.getTargetUserId());
                jsonObject.putOpt("chatid", requestData.getChatId());
                jsonObject.putOpt("username", requestData.getAcceptedUsername());
                jsonObject.putOpt("firstname", requestData.getAcceptedFirstName());
                jsonObject.putOpt("lastname", requestData.getAcceptedLastName());
                // The user group is written as a string by prefixing "", so the receiver gets text
                // rather than a number.
                jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
                jsonObject.putOpt("requestid", requestData.getRequestId());
                jsonObject.putOpt("customerchatid", requestData.getCustomerChatId());
                jsonObject.putOpt("companyid", requestData.getCompanyId());
                jsonObject.putOpt("companylocationid", requestData.getCompanyLocationId());
                jsonObject.putOpt("categoryid", requestData.getCategoryId());
                jsonObject.putOpt("requesttype", requestData.getType());
                jsonObject.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());
                jsonObject.putOpt("createduserid", requestData.getCreatedUserId());

                String message = "";
                // If the current user is the request's accepted user, the message names only the
                // current user. Otherwise the acceptance is on behalf of the request's named
                // person, and fromSupervisor is added.
                if (userId.equals(requestData.getTargetUserId())) {

                    if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                        message = context.getResources().getString(R.string.complaint_accepted_by) + " " + AppPreferences2.getInstance(context).getFullName();
                    } else {
                        message = context.getResources().getString(R.string.req_accepted_by) + " " + AppPreferences2.getInstance(context).getFullName();
                    }
                } else {
                    if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                        message = context.getString(R.string.complaint_accepted_by) + " " + AppPreferences2.getInstance(context).getFullName()
                                + " " + getString(R.string.android) + " " + getString(R.string.on_behalf) + " " + requestData.getAcceptedFirstName() + " " + requestData.getAcceptedLastName();
                    } else {
                        // Unlike the complaint branch, nothing separates the name from the
                        // R.string.android text here, so the two run together.
                        message = getString(R.string.req_has_accepted_by) + " " + AppPreferences2.getInstance(context).getFullName()
                                + getString(R.string.android) + " " + getString(R.string.on_behalf) + " " + requestData.getAcceptedFirstName() + " " + requestData.getAcceptedLastName();
                    }
                    jsonObject.putOpt("fromSupervisor", "true");
                }

                // Each event carries a fresh message id from amn.a().
                jsonObject.putOpt("messageid", "" + ChatTextUtils.generateUniqueId());
                jsonObject.putOpt("message", Base64Utils.encodeBase64(message));
                Intent chatIntent = new Intent(this, GMMChatService.class);
                chatIntent.putExtra("eventname", "acceptServiceRequest");
                chatIntent.putExtra("acceptServiceRequest", jsonObject.toString());
                startService(chatIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = getResources().getString(R.string.internet_not_available);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Returns true only when the first matching row of type 1 has a complete_status other than 1.
     * The query already filters on type '1', so the "3" check never matches here. No row, or a
     * null cursor, returns false.
     */
    boolean isRequestPending() {
        boolean isPartiallyCompleted = false;
        Cursor csr = context.getContentResolver().query(DbUris.CHECKLISTS, null, "req_id=? AND type='1'",
                new String[]{String.valueOf(requestData.getRequestId())}, null);
        if (csr != null) {
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                String type = csr.getString(csr.getColumnIndex("type"));
                // getString can return null for a null column, which would make equalsIgnoreCase
                // throw.
                if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("3")) {
                    if (csr.getInt(csr.getColumnIndex("complete_status")) != 1)
                        isPartiallyCompleted = true;
                }

            }
            csr.close();
        }
        return isPartiallyCompleted;
    }

    public void showCompleteDialog() {
        String message;
        if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
            message = getResources().getString(R.string.complete_complaint_msg);
        } else {
            message = getResources().getString(R.string.complete_request_msg);
        }

        DialogHelper2.create(context).showTwoOptions(message, (v -> onCompleteConfirmed(v)), null);
    }

    /**
     * The agent who owns the request gets a short "completed by" message. Anyone else completes it
     * on the agent's behalf through completeRequest.
     */
    private void onCompleteConfirmed(View view) {
        if (userId.equals(requestData.getTargetUserId())) {
            sendCompletedByAgentMessage();
        } else {
            completeRequest();
        }
    }

    /**
     * Sends serviceRequestCompletedByAgent as the logged-in user, with no connectivity check and
     * no progress dialog. Any exception is swallowed silently.
     */
    private void sendCompletedByAgentMessage() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            jsonObject.putOpt("targetuserid", requestData.getTargetUserId());

            String message;
            if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                message = context.getResources().getString(R.string.this_complaint_is_completed_by) + " " + AppPreferences2.getInstance(context).getFullName();
            } else {
                message = context.getResources().getString(R.string.this_request_is_completed_by) + " " + AppPreferences2.getInstance(context).getFullName();
            }

            jsonObject.putOpt("message", Base64Utils.encodeBase64(message));
            jsonObject.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            jsonObject.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());

            jsonObject.putOpt("chatid", requestData.getChatId());
            String id = "" + ChatTextUtils.generateUniqueId();
            jsonObject.putOpt("subject", requestData.getSubject());
            jsonObject.putOpt("messageid", id);
            jsonObject.putOpt("requestid", requestData.getRequestId());
            jsonObject.putOpt("companyid", requestData.getCompanyId());
            jsonObject.putOpt("companylocationid", requestData.getCompanyLocationId());
            jsonObject.putOpt("customerchatid", requestData.getCustomerChatId());
            jsonObject.putOpt("categoryid", requestData.getCategoryId());
            jsonObject.putOpt("requesttype", requestData.getType());
            jsonObject.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());
            jsonObject.putOpt("agentuserid", AppPreferences2.getInstance(context).getUserId());
            jsonObject.putOpt("createduserid", requestData.getCreatedUserId());

            Intent chatIntent = new Intent(context, GMMChatService.class);
            chatIntent.putExtra("eventname", "serviceRequestCompletedByAgent");
            chatIntent.putExtra("serviceRequestCompletedByAgent", jsonObject.toString());
            context.startService(chatIntent);
        } catch (Exception ignored) {
        }

    }

    /**
     * Completes the request on behalf of the accepted user. It sends the same event name as
     * sendCompletedByAgentMessage, but userid, username and the names come from the request, while
     * agentuserid stays the logged-in user.
     */
    public void completeRequest() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                setChatSource("completeRequest");

                showProgressDialog(getString(R.string.pls_wait));

                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("userid", requestData.getTargetUserId());
                jsonObject.putOpt("username", requestData.getAcceptedUsername());
                jsonObject.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
                jsonObject.putOpt("targetuserid", requestData.getTargetUserId());
                String message = "";
                if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                    message = getString(R.string.this_complaint_has_resoled)
                            + " " + AppPreferences2.getInstance(context).getFullName()
                            + " " + getString(R.string.android)
                            + " " + getString(R.string.on_behalf) + " " + requestData.getAcceptedFirstName() + " " + requestData.getAcceptedLastName();
                } else {
                    message = getString(R.string.req_has_completed_by)
                            + " " + AppPreferences2.getInstance(context).getFullName()
                            + " " + getString(R.string.android)
                            + " " + getString(R.string.on_behalf) + " " + requestData.getAcceptedFirstName() + " " + requestData.getAcceptedLastName();
                }
                jsonObject.putOpt("message", Base64Utils.encodeBase64(message));
                jsonObject.putOpt("firstname", requestData.getAcceptedFirstName());
                jsonObject.putOpt("lastname", requestData.getAcceptedLastName());
                jsonObject.putOpt("chatid", requestData.getChatId());
                jsonObject.putOpt("subject", requestData.getSubject());
                jsonObject.putOpt("messageid", "" + ChatTextUtils.generateUniqueId());
                jsonObject.putOpt("requestid", requestData.getRequestId());
                jsonObject.putOpt("companyid", requestData.getCompanyId());
                jsonObject.putOpt("companylocationid", requestData.getCompanyLocationId());
                jsonObject.putOpt("customerchatid", requestData.getCustomerChatId());
                jsonObject.putOpt("categoryid", requestData.getCategoryId());
                jsonObject.putOpt("requesttype", requestData.getType());
                jsonObject.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());
                jsonObject.putOpt("createduserid", requestData.getCreatedUserId());
                jsonObject.putOpt("agentuserid", AppPreferences2.getInstance(context).getUserId());
                Intent chatIntent = new Intent(this, GMMChatService.class);
                chatIntent.putExtra("eventname", "serviceRequestCompletedByAgent");
                chatIntent.putExtra("serviceRequestCompletedByAgent", jsonObject.toString());
                startService(chatIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = getResources().getString(R.string.internet_not_available);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Binds the views and then applies visibility rules in order. Later blocks override earlier
     * ones: the mode and sign layouts, then HIDE_HEADER and HIDE_CHAT_INPUT last. messageList is
     * still null when loadMoreHeader is inflated, so the header gets no parent layout params.
     */
    private void initViews() {
        micButton = (RelativeLayout) findViewById(R.id.btn_mic);
        attachmentLayout = (RelativeLayout) findViewById(R.id.rl_audio_record_footer);
        recordingLayout = attachmentLayout;
        audioPlayButton = (ImageView) findViewById(R.id.audio_play);
        audioRecordTimer = (TextView) findViewById(R.id.audio_record_timer);

        audioStopButton = (ImageView) findViewById(R.id.audio_stop);
        audioCancelButton = (ImageView) findViewById(R.id.audio_cancel);

        audioSeekBar = (SeekBar) findViewById(R.id.seekbar_audio);

        audioPlayerLayout = (RelativeLayout) findViewById(R.id.rl_audio_player);
        audioPlayDuration = (TextView) findViewById(R.id.audio_play_duration);
        attachmentLayout2 = (RelativeLayout) findViewById(R.id.rl_attachment);

        loadMoreHeader = getLayoutInflater().inflate(R.layout.header_load_more, messageList, false);

        // The top menu is hidden when the user can send, or when this is a supervisor view and als
        // S() is set.
        if (canSend || (supervisorView && AppPreferences2.getInstance(context).isUserGroup3()))
            findViewById(R.id.ll_top_menu).setVisibility(View.GONE);

        attachmentFrame = (RelativeLayout) findViewById(R.id.attachment_frame);
        imageFooter = (RelativeLayout) findViewById(R.id.rl_image_footer);
        attachmentPreviewPanel = imageFooter;
        attachmentPanel = imageFooter;
        actionLayout = (RelativeLayout) findViewById(R.id.chatBox);
        assignButton2 = (ImageView) findViewById(R.id.iv_assign);
        editButton = (ImageView) findViewById(R.id.iv_reopen);
        checklistIcon = (ImageView) findViewById(R.id.iv_checklist);
        chatIcon = (ImageView) findViewById(R.id.iv_chat);
        closeButton2 = (ImageView) findViewById(R.id.iv_close);
        imageSendButton = (RelativeLayout) findViewById(R.id.image_send);
        imageCancelButton = (RelativeLayout) findViewById(R.id.image_cancel);
        RelativeLayout btnAtt = (RelativeLayout) findViewById(R.id.btn_attachment);
        btnAtt.setOnClickListener(this);
        primaryActionLayout = btnAtt;
        ImageView btnSend = (ImageView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnAtt.setOnClickListener(this);

        messageInput2 = (EditText) findViewById(R.id.ed_chatMsg);
        messageInput2.clearFocus();
        editMessage = messageInput2;
        titleView = (TextView) findViewById(R.id.title);
        messageList = (RecyclerView) findViewById(R.id.lv_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        // The list must exist before initChatAdapter, which is assumed to bind to it.
        chatMessages = new ArrayList<ChatItem>();
        chatMessages.clear();

        initChatAdapter();

        if ("GROUP".equalsIgnoreCase(getIntent().getStringExtra("chat_type"))) {
            // The group flag on the adapter is set before setAdapter, so the first binding already
            // sees it.
            chatAdapter.setGroupEnabled(true);
        }

        messageList.setAdapter(chatAdapter);


        mainBackground = (RelativeLayout) findViewById(R.id.main_bg);

        ImageView refresh = (ImageView) findViewById(R.id.rightImage);

        refresh.setVisibility(View.VISIBLE);
        refresh.setImageResource(R.drawable.ic_refresh_purple);

        assignButton = (RelativeLayout) findViewById(R.id.btn_assign);
        reopenButton = (RelativeLayout) findViewById(R.id.btn_Reopen);
        updateRequestButton = assignButton;
        actionMenuButton = reopenButton;
        checklistButton = (RelativeLayout) findViewById(R.id.btn_checklist);
        chatButton = (RelativeLayout) findViewById(R.id.btn_chat);
        closeButton = (RelativeLayout) findViewById(R.id.btn_close);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_notes);
        backgroundImage = (ImageView) findViewById(R.id.iv_notes);
        cardContainer = (CardView) findViewById(R.id.cv_notes);
        messageInput = (EditText) findViewById(R.id.et_notes);
        attachButtonImage = (ImageView) findViewById(R.id.iv_notes_submit);


        // User group 10, or als R(), hides the action bar whatever the mode.
        if (AppPreferences2.getInstance(context).getUserGroup() == 10 || AppPreferences2.getInstance(context).isUserGroup4()) {
            hideActionLayout();
        }

        if (!chatContinueOpen) {
            setupActionButtons();
            showClosedRequest();
        }

        if (assignMode == 3) {
            setTitleText(titleView, getString(R.string.guest_details_title));
        } else if (!StringUtils.isEmptyOrNull(chatTitle)) {
            setTitleText(titleView, chatTitle);
        } else if (!StringUtils.isEmptyOrNull(chatTitle)) {
            String title = chatTitle;
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
            setTitleText(titleView, title);
        }

        if (signMode) {
            LinearLayout topBar = (LinearLayout) findViewById(R.id.ll_top_menu);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            topBar.setWeightSum(2.0f);
            params1.weight = 1.0f;
            assignButton.setLayoutParams(params1);
            closeButton.setLayoutParams(params1);
            assignButton2.setImageResource(R.drawable.icn_sign);
            chatButton.setVisibility(View.GONE);
            reopenButton.setVisibility(View.GONE);
            checklistButton.setVisibility(View.GONE);
        }

        // Mode 2 shows four equal-weight buttons and no checklist. A parkStatus of "1" shows the
        // unpark and inactive-trash icons; any other value is normalised to "0". The Q() and S()
        // flags then override icons. parkStatus must not be null here.
        if (assignMode == 2) {
            LinearLayout topBar = (LinearLayout) findViewById(R.id.ll_top_menu);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            topBar.setWeightSum(4.0f);
            params1.weight = 1.0f;
            assignButton.setLayoutParams(params1);
            reopenButton.setLayoutParams(params1);
            chatButton.setLayoutParams(params1);
            closeButton.setLayoutParams(params1);
            checklistButton.setVisibility(View.GONE);

            if (parkStatus.equals("1")) {
                chatIcon.setImageResource(R.drawable.ic_icn_unpark_purple);
                closeButton2.setImageResource(R.drawable.ic_icn_trash);
            } else {
                parkStatus = "0";
                chatIcon.setImageResource(R.drawable.ic_icn_park);
                closeButton2.setImageResource(R.drawable.ic_icn_trash_active_purple);
            }

            if (AppPreferences2.getInstance(context).isUserGroup15Or17()) {
                closeButton2.setImageResource(R.drawable.ic_icn_trash);
            }

            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                assignButton2.setImageResource(R.drawable.assign_inactive);
                editButton.setImageResource(R.drawable.ic_icn_edit);
                closeButton2.setImageResource(R.drawable.ic_icn_trash);
                chatIcon.setImageResource(R.drawable.ic_icn_park);
            } else {
                assignButton2.setImageResource(R.drawable.ic_assign_activte_purple);
                editButton.setImageResource(R.drawable.ic_icn_edit_active_purple);
            }

        } else if (assignMode == 3) {
            notesEnabled = false;
            findViewById(R.id.rightFrame).setVisibility(View.GONE);
            hideActionLayout();
            assignButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            reopenButton.setVisibility(View.GONE);
            checklistButton.setVisibility(View.GONE);
        }


        // Notes are offered only while sending is not allowed. notesEnabled is cleared for mode 3
        // above, so guests never get notes.
        if (notesEnabled && !canSend) {
            backgroundImage.setVisibility(View.VISIBLE);

            if (rootLayout != null) {
                rootLayout.setOnClickListener(this::toggleNotes);
            }
            attachButtonImage.setOnClickListener(this::submitNotes);
        }


        clearDrawable = getDrawableCompat(this, R.drawable.clear_btn);
        searchDrawable = getDrawableCompat(this, R.drawable.icn_search);

        if (getIntent().hasExtra("HIDE_HEADER")) {
            findViewById(R.id.ll_top_menu).setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("HIDE_CHAT_INPUT")) {
            actionLayout.setVisibility(View.GONE);
            findViewById(R.id.no_chat_allowed).setVisibility(View.VISIBLE);
        }

        initDrawer();
    }

    /**
     * Closing the notes card hides the keyboard. Opening it reloads the existing notes (operation
     * 3) through the mode-specific client. If the keyboard is not up, the list is scrolled to the
     * end after 500 ms so that the layout has time to resize.
     */
    private void toggleNotes(View view) {

        if (cardContainer.getVisibility() == View.VISIBLE) {
            cardContainer.setVisibility(View.GONE);
            hideKeyboard();
        } else {

            if (assignMode == 2) {
                ApiClient.getInstance(context).getScheduledRequest(3, requestData.getRequestId(), null, chatCallback);
            } else {
                ServiceRequestApi.create(context).getServiceRequest(3, requestData.getRequestId(), null, chatCallback);
            }
            cardContainer.setVisibility(View.VISIBLE);
            cardContainer.requestFocus();
            if (!keyboardVisible) {
                restoreSoftInputModeDelayed();
                messageList.postDelayed(() -> scrollToBottom2(), 500);
            }

        }
    }

    /**
     * Scrolls to the last adapter item. With an empty adapter the position is -1. Any exception,
     * including a missing layout manager, is ignored.
     */
    private void scrollToBottom2() {
        try {
            RecyclerView.LayoutManager layoutManager = messageList.getLayoutManager();
            Objects.requireNonNull(layoutManager).scrollToPosition((chatAdapter.getItemCount() - 1));

        } catch (Exception ignored) {
        }

    }

    /**
     * Empty notes are ignored. Otherwise a spinner is shown and the remarks are saved as operation
     * 2. The two clients take the id and operation in opposite argument order.
     */
    private void submitNotes(View view) {

        String notes = messageInput.getText().toString();

        if (notes.length() > 0) {
            findViewById(R.id.progressBar_notes).setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("remarks", notes);
                if (assignMode == 2) {
                    ApiClient.getInstance(context).updateScheduledRequest(2, requestData.getRequestId(), jsonObject, chatCallback);
                } else {
                    ServiceRequestApi.create(context).updateServiceRequest(2, jsonObject, requestData.getRequestId(), chatCallback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (chatRecyclerView != null)
                    chatRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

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
        chatAdapter = new ChatAdapter(this, chatMessages, assignedUserId, chatRequestId, chatId, new ChatActionListener() {
            @Override
            public void onMediaDownloadRequested(String type, String filePath, int position, String imageUrl, ChatItem item) {
                // Marks the tapped item and refreshes its row first, so the change shows before
                // the background download reports back.
                chatMessages.get(position).setProgressing();
                chatAdapter.notifyItemChanged(position);
                // The URL is built before the download starts so both callbacks and the preview
                // intent share one value; it is null when chatId is null.
                final String fileUrl = buildFileUrl(filePath);
                DownloadImageTask downloadTask = new DownloadImageTask(context, filePath, fileUrl, chatMessages.get(position).getMessageId(),
                        chatMessages.get(position).getChatMediaType(), new DownloadCallback() {

                    @Override
                    public void onDownloadComplete(String checkFileName) {
                        int selectedPos = chatMessages.size() - 1;
                        // Walks back from the newest message to find the one whose file name
                        // matches, case-insensitively. The loop stops at index 0 without checking
                        // it, so when nothing matches the adapter is still told to refresh
                        // position 0.
                        while (selectedPos > 0 && (chatMessages.get(selectedPos).getMessageId() == null
                                || !chatMessages.get(selectedPos).getMessageId().equalsIgnoreCase(checkFileName))) {
                            selectedPos--;
                        }
                        int index = selectedPos;
                        chatAdapter.notifyItemChanged(index);
                    }

                    @Override
                    public void onDownloadFailed(String checkFileName) {
                        // Same backward search as above, but on a match the item's state is reset
                        // with b(0) before the refresh. Index 0 is never tested, so a match there
                        // is never reset, yet the preview still opens.
                        int selectedPos = chatMessages.size() - 1;
                        while (selectedPos > 0) {
                            if (chatMessages.get(selectedPos).getMessageId() != null
                                    && chatMessages.get(selectedPos).getMessageId().equalsIgnoreCase(checkFileName)) {
                                chatMessages.get(selectedPos).setProgressing(0);
                                break;
                            }
                            selectedPos--;
                        }
                        int index = selectedPos;
                        chatAdapter.notifyItemChanged(index);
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
            public void onMediaClicked(String fileType, String filePath, String chatId, ChatItem chatListItem) {
                ChatMainWindowForSupervisorsPurple.this.selectedMessage = chatListItem;
                if (fileType.equals("location")) {
                    Uri gmmIntentUri = null;
                    try {
                        // Latitude and longitude go both in the geo point and in the query, so map
                        // apps that only read q still place a pin.
                        gmmIntentUri = Uri.parse("geo:" + chatListItem.getLatitude() + ","
                                + chatListItem.getLongitude() + "?q=" + chatListItem.getLatitude() + "," + chatListItem.getLongitude());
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
            public void loadHistory() {
                chatAdapter.stopAudio();
                loadMoreHistory(getApplicationContext(), chatId);


            }

            @Override
            public void onItemMenuRequested(View view, ChatItem chatListItem, boolean isChecked) {
                showChatMenu(view, chatListItem, isChecked);
            }

            @Override
            public void onItemSelectionToggled(int position, ChatItem item) {
                toggleForwardSelection(position, item);
            }

            @Override
            public void onItemClicked(int position, ChatItem item) {
            }

            @Override
            public void onReplyPreviewClicked(int position, ChatItem replyItem) {
            }

            @Override
            public void onStopAudioRequested() {
            }

            @Override
            public void onMediaMissing() {
                showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.media_file_doesnt_exist));
            }

        });
        chatAdapter.setRequestEventsEnabled(true);
    }

    private void openFile(String path) {
        MediaFileHelper pathResolver = MediaFileHelper.getInstance(context);
        String filePath = pathResolver.getFilesPath(path);
        File file = new File(filePath);
        // Shares the file through the app's FileProvider authority so the viewer can read it with
        // the one-time read grant below rather than a raw path.
        Uri apkURI = FileProvider.getUriForFile(context,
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
            String fileBaseUrl = ChatTextUtils.getServerUrl(context, 2) + chatId + "/";
            return fileBaseUrl + filePath;
        }
        return null;
    }

    /**
     * Closes the attachment options (rl_attachment) that showAttachmentMenu opens.
     */
    private void collapseAttachmentPanel() {
        attachmentLayout2.setVisibility(View.GONE);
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
                if (requestData.getRequestStatus() == 3 && !canSend) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.reqst_no_longer_available));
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
        if (StringUtils.isEmptyOrNull(pendingFilePath)) {
            attachmentFrame.setVisibility(View.GONE);
            attachmentPanel.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.main_bg).invalidate();
            int count = selectedImageIds.size();

            // Sends only when there is non-blank text or at least one picked image. With images
            // picked, the typed text is not sent and is not cleared.
            if (!messageInput2.getText().toString().trim().equals("") || count != 0) {
                if (count <= 0) {
                    sendMessage(messageInput2.getText().toString(), chatAdapter.getItemCount());
                    messageInput2.setText("");
                } else {

                    for (int i = 0; i < count; i++) {
                        // One thumbnail load per picked image; each send is triggered from the
                        // Glide callback, so images may arrive in any order. selectedImagePaths
                        // must be at least as long as selectedImageIds.
                        loadImageThumbnail(selectedImagePaths.get(i), chatAdapter.getItemCount(), i);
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
        resetRecordingViews();
        stopAudioPlayback();
    }

    private void sendMessageToServer(final String plainMessage, final int chatMessageCount, final String messageId,
                                     final tk parkRequest, final JSONObject metaData) {
        try {
            // Send Chat Content

            JSONObject chatContent = new JSONObject();
            chatContent.putOpt("userid", userId);
            chatContent.putOpt("sender", "Agent");
            chatContent.putOpt("username", userName);
            chatContent.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            chatContent.putOpt("targetuserid", requestData.getTargetUserId());
            final String encodedMessage = Base64Utils.encodeBase64(plainMessage);
            chatContent.putOpt("message", encodedMessage);
            chatContent.putOpt("chatmediatype", "Text");
            chatContent.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            chatContent.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            chatContent.putOpt("categoryid", requestData.getCategoryId());
            chatContent.putOpt("subject", requestData.getSubject());
            chatContent.putOpt("chatid", chatId);
            chatContent.putOpt("requestid", requestData.getRequestId());
            chatContent.putOpt("chatCount", chatMessageCount);
            // A fresh id from amn.a() is generated only when the caller passes no messageId; when
            // one is passed, finalMessageId is null and that null goes to request.h and
            // showLocalMessage.
            String finalMessageId = messageId == null ? ChatTextUtils.generateUniqueId() + "" : null;
            chatContent.putOpt("messageid", finalMessageId);
            // Overwrites the "messageid" put on the line above, so the payload carries the
            // caller's messageId, and when that is null putOpt leaves the key removed rather than
            // keeping the generated id. The local record and the on-screen bubble use
            // finalMessageId instead.
            chatContent.putOpt("messageid", messageId);
            chatContent.putOpt("companyid", requestData.getCompanyId());
            chatContent.putOpt("companylocationid", requestData.getCompanyLocationId());
            AppLog.logDebug("mCompanyId ", requestData.getCompanyId() + "@@" + requestData.getCompanyLocationId());
            chatContent.putOpt("chattype", "REQUEST");
            chatContent.putOpt("customerchatid", requestData.getCustomerChatId());
            chatContent.putOpt("eventname", "agentToButlerSup");
            chatContent.putOpt("requesttype", requestData.getType());
            // customerchatid is written a second time with the same value, so this has no effect.
            chatContent.putOpt("customerchatid", requestData.getCustomerChatId());
            chatContent.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());

            chatContent.putOpt("serviceareaid", requestData.getServiceAreaId());
            chatContent.putOpt("createduserid", requestData.getCreatedUserId());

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
                    ChatMessage request = new ChatMessage();
                    request.setChatId(chatId);
                    request.setMessageId(finalMessageId);
                    request.setChatMessage(encodedMessage);
                    request.setFromOrMe(1);
                    request.setButlerOrCustomer(0);
                    request.setSerialNo(1);
                    request.setRead(false);
                    request.setSendStatus(1);
                    // Metadata marks the record with a(1) and copies its eventType; if eventType
                    // is missing the JSONException is logged and the record is kept without it.
                    if (metaData != null) {
                        request.setMetadataFlag(1);
                        try {
                            request.setEventType(metaData.getString("eventType"));
                            request.setChatMetadata(metaData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        request.setMetadataFlag(0);
                    }
                    ChatMessageWriter.getInstance(context).insertMessage(request);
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
        Glide.with(context).asBitmap().load(Uri.parse(url)).override(960, 1280).dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        sendImageChat(url, bitmap, chatMessageCount, position);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Builds the queued upload payload for an image, shows the message locally as "me" right away,
     * then hands both to queueImageUpload.
     */
    private void sendImageChat(String photoPth, Bitmap bitmap, int chatCount, int imgActSize) {
        String imageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatId, imgActSize);
        ImageCompressor imageLiveData = new ImageCompressor(context);
        String base64Image = imageLiveData.compressBitmap(context, bitmap);
        String imageWidth = "" + bitmap.getWidth();
        String imageHeight = "" + bitmap.getHeight();
        String reducedPath = imageLiveData.compressToFile(getApplicationContext(), photoPth, imageName, bitmap);
        File imageFile = new File(reducedPath);
        String dumMessage = context.getString(R.string.image);
        String imgMsg = Base64Utils.encodeBase64(dumMessage);
        final String messageId = "" + ChatTextUtils.generateUniqueId();
        try {
            JSONObject uploadImage = new JSONObject();
            uploadImage.putOpt("userid", userId);
            uploadImage.putOpt("username", userName);
            uploadImage.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            uploadImage.putOpt("targetuserid", requestData.getTargetUserId());
            uploadImage.putOpt("message", imgMsg);
            uploadImage.putOpt("messageid", messageId);
            uploadImage.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            uploadImage.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            uploadImage.putOpt("categoryid", requestData.getCategoryId());
            uploadImage.putOpt("subject", requestData.getSubject());
            uploadImage.putOpt("chatid", chatId);
            uploadImage.putOpt("requestid", requestData.getRequestId());
            uploadImage.putOpt("chatmediatype", "Image");
            uploadImage.putOpt("chatmedianame", imageName);
            uploadImage.putOpt("chatmedia", base64Image);
            uploadImage.putOpt("chatCount", chatCount);
            uploadImage.putOpt("filename", imageName);
            uploadImage.putOpt("event", "agentToButler");
            uploadImage.putOpt("companyid", requestData.getCompanyId());
            uploadImage.putOpt("companylocationid", requestData.getCompanyLocationId());
            // The payload starts with an upload status of "failed" and a retry count of 0, so the
            // queue sees it as not yet delivered until the service processes it.
            uploadImage.putOpt("imageUploadedStatus", "failed");
            uploadImage.putOpt("chattype", "REQUEST");
            uploadImage.putOpt("customerchatid", requestData.getCustomerChatId());
            uploadImage.putOpt("eventname", "agentToButlerSup");
            uploadImage.putOpt("requesttype", requestData.getType());
            uploadImage.putOpt("customerchatid", requestData.getCustomerChatId());
            uploadImage.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());
            uploadImage.putOpt("queueEventName", "imageChat");
            uploadImage.putOpt("imagePath", photoPth);
            // Only assignMode 2 marks the image as belonging to a scheduled request.
            if (assignMode == 2) {
                uploadImage.putOpt("isScheduled", true);
            }
            uploadImage.putOpt("serviceareaid", requestData.getServiceAreaId());
            uploadImage.putOpt("reducedPath", reducedPath);
            uploadImage.putOpt("retryCount", 0);
            uploadImage.putOpt("chatmediasize", imageFile.length());
            uploadImage.putOpt("createduserid", requestData.getCreatedUserId());
            // currentPosition is the last index before the new image is added, and seriel_number
            // is the next serial. With 5 items in the adapter, these are 4 and 5.
            int currentPosition = chatAdapter.getItemCount() - 1;
            String chatTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
            int seriel_number = chatAdapter.getItemCount();
            final ChatItem imageLiveData1 = new ChatItem(messageId, 0, seriel_number, dumMessage, chatTime, "me", base64Image, false, 0, imageName);
            imageLiveData1.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            imageLiveData1.setSend_status(0);
            imageLiveData1.setChatMediaType("Image");
            imageLiveData1.setMediaOriginalName("");
            imageLiveData1.setProgressing();
            // The listener shows the message before any upload work starts, so it appears even if
            // queuing later throws.
            sharedChatListener.onChatItemSelected(imageLiveData1);
            queueImageUpload(chatMediaType, chatId, base64Image, imageName, currentPosition, messageId, photoPth,
                    imageWidth, imageHeight, uploadImage, reducedPath, dumMessage, imageLiveData1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueImageUpload(String mediaType, String chatId, String base64Image, String imageName, int position,
            String messageId, String imagePath, String imageWidth, String imageHeight, JSONObject uploadImage,
            String reducedPath, String dumMessage, ChatItem imageMessage) {
        // aki.a runs on the shared thread pool so that image handling stays off the UI thread. The
        // result string is ignored.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return doRequest((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object res) {
                handlePostResult((String) res);
            }

            protected String doRequest(String... input) {
                ChatMessageStore.saveReceivedImage(context, chatId, "", base64Image, imageName, 1, 0, 0, messageId, imagePath, null, "Butler",
                        "" + userId, 0, imageMessage);
                return " ";
            }

            protected void handlePostResult(String json) {
                super.onPostExecute(json);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        try {
            String eventName = uploadImage.getString("event");
            // The payload is stored in the akg.q table with status 0, keyed by chat and message
            // id. The service is told to pop from the queue only after this insert succeeds.
            ContentValues object = new ContentValues();
            object.put("event_name", eventName);
            object.put("content", uploadImage.toString());
            object.put("chat_id", chatId);
            object.put("msg_id", messageId);
            object.put("time_stamp", DateTimeUtils.nowUtcMillis());
            object.put("status", 0);
            ContentResolver updateContentValues = context.getContentResolver();
            updateContentValues.insert(DbUris.localQueueUri, object);

            JSONObject imagePopJson = new JSONObject();
            imagePopJson.put("chatId", chatId);
            imagePopJson.put("fileName", imageName);
            imagePopJson.put("messageid", messageId);
            imagePopJson.put("imagePath", imagePath);
            imagePopJson.put("jsonToEmit", uploadImage.toString());
            imagePopJson.put("chatmediatype", mediaType);

            Intent intent1 = new Intent(context, GMMChatService.class);
            intent1.putExtra("eventname", "popfromqueue");
            // The service receives only the event name "popfromqueue". It reads the work from the
            // stored row, not from this intent.
            context.startService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreHistory(final Context context, String chatId) {
        // Paging reads only from the local store once at least 20 messages are on screen. With 19
        // or fewer, the request details are fetched through uo instead.
        if(chatMessages.size() > 19) {
            ChatItem finalmessage = null;
            // chatMessages is kept oldest first, so the first entry whose id passes the aly.a
            // check is the anchor that older rows are read before.
            for(ChatItem message1 : chatMessages) {
                if(!StringUtils.isEmptyOrNull(message1.getMessageId())){
                    finalmessage = message1;
                    break;
                }
            }

            if(finalmessage == null) {
                // If no entry qualifies there is no anchor, so nothing is loaded and the loading
                // row stays as it is.
                return;
            }
            final String messageId = finalmessage.getMessageId();
            Cursor chatMsgCur = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND chat_msg_id=?", new String[]{chatId, messageId}, null);
            List<ChatItem> getChatMessages = new ArrayList<>();
            int count = 0;
            if (chatMsgCur != null) {
                chatMsgCur.moveToFirst();
                if (chatMsgCur.getCount() > 0) {
                    long time_stamp = chatMsgCur.getLong(chatMsgCur.getColumnIndex("time_stamp"));
                    chatMsgCur.close();
                    // The anchor's time_stamp goes into the selection as a number, so only rows
                    // strictly older than it match. DESC LIMIT 20 takes the 20 rows nearest to the
                    // anchor. For example, with the anchor at 1000 and older rows at 990, 980 and
                    // so on, it takes 990 down to 800.
                    Cursor chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND time_stamp<" +
                            time_stamp + " AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT 20");
                    if (chatCursor != null) {
                        chatCursor.moveToFirst();
                        count = chatCursor.getCount();
                        // loadedCount adds up the rows read across pages. The UI step compares it
                        // with pagingCount to decide whether more pages remain.
                        loadedCount = loadedCount + count;
                        if (count > 0) {
                            // The entry at removeIndex is dropped only when older rows were found,
                            // before the new page goes in front of the list.
                            chatMessages.remove(removeIndex);
                            do {
                                int aSerialNo = chatCursor.getInt(chatCursor.getColumnIndex("seriel_no"));
                                String aChatMsg = chatCursor.getString(chatCursor.getColumnIndex("chat_msg"));
                                String aTime = chatCursor.getString(chatCursor.getColumnIndex("time"));
                                String aChatImg = chatCursor.getString(chatCursor.getColumnIndex("chat_img"));
                                String aChatImgFileName = chatCursor.getString(chatCursor.getColumnIndex("chat_img_file_name"));
                                String aChatImgPath = chatCursor.getString(chatCursor.getColumnIndex("chat_img_path"));
                                String aChatMsgId = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_id"));
                                int currentFlag = 1;
                                int aFromOrMe = chatCursor.getInt(chatCursor.getColumnIndex("from_or_me"));
                                int aSendStatus = chatCursor.getInt(chatCursor.getColumnIndex("send_status"));
                                String aChatSender = chatCursor.getString(chatCursor.getColumnIndex("chat_sender"));
                                String aChatDummyOne = chatCursor.getString(chatCursor.getColumnIndex("dum_one"));
                                String user = "";
                                // Rows from this user are passed through alt.b before display. The
                                // same conversion is applied on the first load, so both paths show
                                // own messages the same way.
                                if (aFromOrMe == 1) {
                                    aChatMsg = Base64Utils.decodeBase64(aChatMsg);
                                    currentFlag = 1;
                                    user = "me";
                                } else {
                                    currentFlag = 2;
                                    user = "from";
                                }
                                String aUnReadStatus = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_read_unread"));
                                String aChatDummyTwo = chatCursor.getString(chatCursor.getColumnIndex("dum_two"));
                                String aChatDummyThree = chatCursor.getString(chatCursor.getColumnIndex("dum_three"));
                                String aChatDummyFour = chatCursor.getString(chatCursor.getColumnIndex("dum_four"));
                                String aChatDummyFive = chatCursor.getString(chatCursor.getColumnIndex("dum_five"));
                                String aChatLat = chatCursor.getString(chatCursor.getColumnIndex("latitude"));
                                String aChatLng = chatCursor.getString(chatCursor.getColumnIndex("longitude"));
                                String aChatLocName = chatCursor.getString(chatCursor.getColumnIndex("location_address"));
                                aTime = DateTimeUtils.toDisplayDateTime(aTime);
                                ChatItem chatMessage = new ChatItem(aChatMsgId, currentFlag, aSerialNo, aChatMsg, aTime, user, aChatImg, aChatImgFileName, aUnReadStatus, aSendStatus, aChatImgPath);
                                chatMessage.setOriginUserId(aChatDummyOne);
                                chatMessage.setChatMediaType(aChatDummyTwo);
                                chatMessage.setMediaDuration(aChatDummyFour);
                                chatMessage.setMediaOriginalName(aChatDummyThree);
                                chatMessage.setMediaSize(aChatDummyFive);
                                chatMessage.setLatitude(aChatLat);
                                chatMessage.setLongitude(aChatLng);
                                chatMessage.setLocationAddress(aChatLocName);
                                if (!StringUtils.isEmptyOrNull(aChatSender)) {
                                    chatMessage.setChatSender(aChatSender);
                                }

                                getChatMessages.add(chatMessage);
                            } while (chatCursor.moveToNext());
                            hideProgress();
                        }

                    }
                    chatCursor.close();
                } else {
                    chatMsgCur.close();
                }
            }

            // The cursor returned the rows newest first. Reversing them restores oldest-first
            // order to match chatMessages.
            Collections.reverse(getChatMessages);
            final List<ChatItem> chatMessagesToAdd = groupMessagesByDate(getChatMessages);
            // Inserting at index 0 puts the older page above the messages already shown.
            chatMessages.addAll(0, chatMessagesToAdd);
            int finalCount = count;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                    messageList.clearFocus();
                    removeLoadingItem();
                    // The loading row is added again only while pagingCount shows more than one
                    // page that has not been loaded yet.
                    if (pagingCount > 20 && pagingCount > loadedCount) {
                        addLoadingItem();
                    } else {
                        removeLoadingItem();
                    }
                    if (finalCount == 0) {
                        removeLoadingItem();
                    }
                    // A page shorter than 20 rows sets scrollState to -2 before the loading row is
                    // added. Line 331 then sets it to -1 after the scroll.
                    if (chatMessagesToAdd.size() >= 20) {
                        addLoadingItem();
                    } else {
                        scrollState = -2;
                        addLoadingItem();
                    }

                    ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(finalCount);
                    scrollState = -1;

                    // No older rows were found locally, so the older history is requested from
                    // GMMChatService, anchored on the same message id with a limit of 20. This
                    // only happens when ama reports the network is available; otherwise the user
                    // gets the no-network alert.
                    if (finalCount == 0) {
                        if (NetworkUtils.getInstance(ChatMainWindowForSupervisorsPurple.this.context).isConnected()) {
                            showProgress(getString(R.string.pls_wait));
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    return doRequest((String[]) objects);
                                }

                                @Override
                                protected void onPostExecute(Object res) {
                                    handlePostResult((String) res);
                                }

                                protected String doRequest(String... input) {
                                    try {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.putOpt("chatid", chatId);
                                        jsonObj.putOpt("messageid", messageId);
                                        jsonObj.putOpt("limit", "20");
                                        jsonObj.putOpt("initialCheck", "false");
                                        Intent intent1 = new Intent(ChatMainWindowForSupervisorsPurple.this, GMMChatService.class);
                                        intent1.putExtra("eventname", "getChatHistoryloadmore");
                                        intent1.putExtra("getChatHistory", jsonObj.toString());
                                        startService(intent1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return " ";
                                }

                                protected void handlePostResult(String json) {
                                    super.onPostExecute(json);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            showNetworkUnavailable();
                        }
                    }

                }
            });
        }else{
            // With too few messages to page locally, the request details are loaded through uo,
            // but only when the network is available.
            if (NetworkUtils.getInstance(this.context).isConnected()) {
                uo reqDetails = new uo();
                try {
                    reqDetails.b(ChatMainWindowForSupervisorsPurple.chatId, ChatMainWindowForSupervisorsPurple.this, chatRequestId, true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                showNetworkUnavailable();
            }
        }
    }

    private void addLoadingItem() {
        if(chatMessages == null)
            return;
        // The head check keeps at most one loading placeholder at index 0, however many times this
        // is called.
        if(chatMessages.size() <= 0 || !chatMessages.get(0).isLoadMore()){
            ChatItem loadingMessage = new ChatItem();
            loadingMessage.setLoadMore(true);
            chatMessages.add(0, loadingMessage);
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void removeLoadingItem() {
        if(chatMessages == null)
            return;
        // Only a placeholder at index 0 is removed, so real messages are never dropped here.
        if(chatMessages.size() > 0 && chatMessages.get(0).isLoadMore())
            chatMessages.remove(0);
        if(chatAdapter != null)
            chatAdapter.notifyDataSetChanged();
    }

    /**
     * Switching to ADJUST_NOTHING before hiding the keyboard stops the window from resizing while
     * the keyboard closes.
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        editMessage.setError(null);
        InputMethodManager inputManager = (InputMethodManager) this.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
    }

    /**
     * The window is held at ADJUST_NOTHING for 400 ms and then returned to ADJUST_RESIZE, so the
     * layout does not jump during the keyboard transition.
     */
    private void restoreSoftInputModeDelayed() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 400);

    }

    /**
     * Marks every message in the chat as read. loadMessages calls this only after the unread count
     * has been taken in readChatMessages.
     */
    private void markChatRead(Context context, String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "read");
        context.getContentResolver().update(DbUris.CHAT_MESSAGES, values, "chat_id=?", new String[]{chatId});
    }

    private List<ChatItem> readChatMessages(Context context, String chatId) {
        Cursor chatmsgCursor1 = context.getContentResolver().query(DbUris.CHAT_MESSAGES, new String[]{"count(*) AS count"},
                "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp");
        chatmsgCursor1.moveToFirst();
        chatmsgCursor1.close();

        Cursor chatmsgCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, new String[]{"count(*) AS count"},
                "chat_id=? AND chat_msg_read_unread='UnRead' AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp");
        chatmsgCursor.moveToFirst();

        List<ChatItem> getChatMessages = new ArrayList<>();

        int getRowCount = 0;

        // The number of unread messages decides how many rows are loaded below.
        unreadCount = chatmsgCursor.getInt(0);
        chatmsgCursor.close();
        Cursor chatCursor = null;
        // Below 20 unread messages, the newest 20 rows are loaded. At 20 or more, the limit
        // becomes the unread count so that every unread message is shown. For example, 35 unread
        // gives LIMIT 35.
        if (unreadCount < 20) {
            chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT 20");
            chatCursor.moveToFirst();
            getRowCount = chatCursor.getCount();
        }

        if (unreadCount >= 20) {
            chatCursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND chat_msg NOT NULL", new String[]{chatId}, "time_stamp DESC LIMIT " + unreadCount);
            chatCursor.moveToFirst();
            getRowCount = chatCursor.getCount();
        }

        if (getRowCount > 0) {
            do {
                int aSerialNo = chatCursor.getInt(chatCursor.getColumnIndex("seriel_no"));
                String aChatMsg = chatCursor.getString(chatCursor.getColumnIndex("chat_msg"));
                String aTime = chatCursor.getString(chatCursor.getColumnIndex("time"));
                String aChatImg = chatCursor.getString(chatCursor.getColumnIndex("chat_img"));
                String aChatImgFileName = chatCursor.getString(chatCursor.getColumnIndex("chat_img_file_name"));
                String aChatImgPath = chatCursor.getString(chatCursor.getColumnIndex("chat_img_path"));
                String aChatMsgId = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_id"));

                int aFromOrMe = chatCursor.getInt(chatCursor.getColumnIndex("from_or_me"));
                int aSendStatus = chatCursor.getInt(chatCursor.getColumnIndex("send_status"));

                String aChatSender = chatCursor.getString(chatCursor.getColumnIndex("chat_sender"));

                int currentFlag = 1;

                String aChatDummyOne = chatCursor.getString(chatCursor.getColumnIndex("dum_one"));
                String user = "";
                if (aFromOrMe == 1) {
                    aChatMsg = Base64Utils.decodeBase64(aChatMsg);
                    currentFlag = 1;
                    user = "me";
                } else {
                    currentFlag = 2;
                    user = "from";
                }
                String aUnReadStatus = chatCursor.getString(chatCursor.getColumnIndex("chat_msg_read_unread"));

                String aChatDummyTwo = chatCursor.getString(chatCursor.getColumnIndex("dum_two"));
                String aChatDummyThree = chatCursor.getString(chatCursor.getColumnIndex("dum_three"));
                String aChatDummyFour = chatCursor.getString(chatCursor.getColumnIndex("dum_four"));
                String aChatDummyFive = chatCursor.getString(chatCursor.getColumnIndex("dum_five"));
                String aChatLat = chatCursor.getString(chatCursor.getColumnIndex("latitude"));
                String aChatLng = chatCursor.getString(chatCursor.getColumnIndex("longitude"));
                String aChatLocName = chatCursor.getString(chatCursor.getColumnIndex("location_address"));
                int metaDataFlag = chatCursor.getInt(chatCursor.getColumnIndex("meatadata_flag"));

                aTime = DateTimeUtils.toDisplayDateTime(aTime);
                ChatItem chatMessage = new ChatItem(aChatMsgId, currentFlag, aSerialNo, aChatMsg, aTime, user, aChatImg, aChatImgFileName, aUnReadStatus, aSendStatus, aChatImgPath);
                chatMessage.setChatMediaType(aChatDummyTwo);
                chatMessage.setMediaDuration(aChatDummyFour);
                chatMessage.setMediaOriginalName(aChatDummyThree);
                chatMessage.setMediaSize(aChatDummyFive);
                chatMessage.setLatitude(aChatLat);
                chatMessage.setLongitude(aChatLng);
                chatMessage.setLocationAddress(aChatLocName);
                chatMessage.setChatSender(aChatSender);
                chatMessage.setOriginUserId(aChatDummyOne);
                // Metadata event type and content are read only when the metadata flag is 1. Other
                // rows keep the defaults of alh.
                if(metaDataFlag ==1){
                    chatMessage.setMetadataFlag(metaDataFlag);
                    chatMessage.setEventType(chatCursor.getString(chatCursor.getColumnIndex("metadata_event_type")));
                    chatMessage.setChatMetadata(chatCursor.getString(chatCursor.getColumnIndex("metadata_content")));
                }
                getChatMessages.add(chatMessage);
            } while (chatCursor.moveToNext());
        }
        chatCursor.close();

        // Rows were read newest first, so they are reversed to return the list oldest first.
        Collections.reverse(getChatMessages);
        return getChatMessages;
    }

    /**
     * Rebuilds chatMessages for the current assignMode and returns the size of the list after date
     * grouping.
     */
    private int loadMessages(String chatId) {
        chatMessages.clear();
        List<ChatItem> messages = new LinkedList<>();

        // Types 1 and 2 show the stored history from the local store.
        if (assignMode == 1 || assignMode == 2) {
            messages = readChatMessages(getApplicationContext(), chatId);
        } else if (assignMode == 3) {
            // For type 3, the chat starts with a single incoming "Agent" message holding the guest
            // name and details.
            ChatItem chatMessage = new ChatItem("1", 2, 1, guestName, requestData.getDisplayTime(), "from", null, null, "read", 1, null);
            chatMessage.setChatSender("Agent");
            chatMessage.setGuestName(guestDetails);
            chatMessage.setOriginUserId(requestData.getCreatedUserId());
            messages.add(chatMessage);
        } else {
            // Every other type shows one summary message built from the request. Sections are
            // joined with "<<&&&&>>", fields with "<<%%>>", and each label is split from its value
            // by "<<@@>>", so the renderer must use the same separators.
            String reqPostMsgString = "";
            // The headline and the trailing reason line both depend on whether requestData.h()
            // passes the aly.a check.
            if (StringUtils.isEmptyOrNull(requestData.getParkRequestId())) {
                reqPostMsgString = "Request<<&&&&>>" + requestData.getRequestId() + "<<&&&&>>" + getString(R.string.scheduled_request);
            } else {
                reqPostMsgString = "Request<<&&&&>>" + requestData.getRequestId() + "<<&&&&>>" + getString(R.string.job_request_parked);
            }
            reqPostMsgString = reqPostMsgString + "<<&&&&>>" + getString(R.string.request_id) + "<<@@>>" + requestData.getRequestId();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.service_area) + "<<@@>>" + requestData.getServiceAreaName();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.time_in_minute) + "<<@@>>" + requestData.getServiceTime();
            reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.scheduled_ime) + "<<@@>>" + requestData.getOpenCloseStatus();

            // The service standard is appended only when the akg.Q row for requestData.A() exists
            // and its desc passes the check.
            Cursor itemCursor = getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARDS, null, "id=?", new String[]{String.valueOf(requestData.getServiceStandardId())}, null);

            if (itemCursor != null) {
                if (itemCursor.getCount() > 0) {
                    itemCursor.moveToFirst();
                    String aServStd = itemCursor.getString(itemCursor.getColumnIndex("desc"));
                    if (!StringUtils.isEmptyOrNull(aServStd)) {
                        reqPostMsgString = reqPostMsgString + "<<%%>>" + getString(R.string.service_std) + "<<@@>>" + aServStd;
                    }
                }
                itemCursor.close();
            }

            reqPostMsgString = reqPostMsgString + "<<&&&&>>" + getString(R.string.details) + "<<@@>>" + requestData.getDescription();

            if (!StringUtils.isEmptyOrNull(requestData.getParkRequestId())) {
                reqPostMsgString = reqPostMsgString + "\n" + getString(R.string.reason) + "<<@@>>" + requestData.getParkReason();
            }

            String dummyPerson = "";
            int curFlag = 1;
            // The summary appears as the user's own message when the request creator id matches
            // userId, ignoring case. Otherwise it appears as incoming.
            if (requestData.getCreatedUserId().equalsIgnoreCase(userId)) {
                dummyPerson = "me";
                curFlag = 1;
            } else {
                dummyPerson = "from";
                curFlag = 2;
            }
            ChatItem chatMessage = new ChatItem("1", curFlag, 1, reqPostMsgString, requestData.getDisplayTime(), dummyPerson, null, null, "read", 1, null);
            chatMessage.setChatSender("Agent");
            chatMessage.setOriginUserId(requestData.getCreatedUserId());
            messages.add(chatMessage);
        }

        final List<ChatItem> chatMessagesToAdd = groupMessagesByDate(messages);
        // Messages are marked read only after they have been loaded, so this load still sees the
        // unread counts.
        markChatRead(getApplicationContext(), chatId);
        chatMessages.addAll(chatMessagesToAdd);
        // chatMessages has already been filled here. Only the redraw is posted to the UI thread.
        runOnUiThread(() -> refreshMessages());
        return chatMessagesToAdd.size();
    }

    private void refreshMessages () {
        chatAdapter.notifyDataSetChanged();
        if (pageCount > 1) {
            if (chatAdapter.getItemCount() > firstUnreadPosition)
                ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(firstUnreadPosition);
            messageList.post(() -> scrollToUnread());
        } else messageList.post(() -> scrollToLast());
        addLoadingItem();
        if (assignMode == 3)
            removeLoadingItem();
    }

    private void scrollToUnread () {
        if (chatAdapter.getItemCount() > firstUnreadPosition)
            ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(firstUnreadPosition);
    }

    private void scrollToLast () {
        ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Expects the date text to be at least 10 characters long, with the day at positions 8-9, the
     * month at 5-6 and the two-digit year at 2-3, giving "dd-MM-yy". A shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDateTime (String date) {
        String formatted = date.substring(8, 10) + "-" + date.substring(5, 7) + "-" + date.substring(2, 4);
        // The time is whatever follows the first run of whitespace. If there is none, " 00:00:00"
        // is appended, so the result always has a time part.
        String[] time = date.split("\\s+");
        if (time.length > 1) formatted += " " + time[1];
        else formatted += " " + "00:00:00";
        return formatted;
    }

    // Inserts date headers and a single unread divider between the messages
    private List<ChatItem> groupMessagesByDate (List<ChatItem> messages) {
        // position is an index into the input list, header items included, not into the result.
        // firstUnreadPosition therefore refers to an input index.
        int position = -1;
        firstUnreadPosition = -1;
        List<ChatItem> result = new ArrayList<>();
        // An empty list, or one made only of header items, is returned untouched.
        // firstUnreadPosition stays -1 in that case.
        if (messages.size() == 0) return messages;
        int firstMessageIndex;
        // skip leading header items
        for (firstMessageIndex = 0; firstMessageIndex < messages.size() && messages.get(firstMessageIndex).isLineSplit; firstMessageIndex++) {
        }
        // Every item has a set, so there is nothing to group.
        if (firstMessageIndex == messages.size()) return messages;

        ChatItem currentSection = messages.get(firstMessageIndex);
        ChatItem lastHeader = null;
        if (currentSection != null && currentSection.getChatTime() != null) {
            // The section key is the first 9 characters of w(), so w() must be at least 9
            // characters long. Items sharing that prefix fall under one header.
            currentSection = new ChatItem(true, 0, currentSection.getChatTime().substring(0, 9));
            lastHeader = currentSection;
            result.add(currentSection);
        }
        // An existing item with a set and b unset counts as an unread divider already present.
        // When one exists, no second divider is inserted below.
        boolean addedUnread = false;
        // The divider's count covers every non-header item marked unread, not only those after the
        // divider.
        int unreadCount = 0;
        for (ChatItem msg : messages) {
            if (msg.isLineSplit) {
                if (!msg.isExtra) {
                    addedUnread = true;
                }
                continue;
            }
            if ("UnRead".equalsIgnoreCase(msg.getReadStatus())) {
                unreadCount++;
            }
        }
        for (ChatItem msg : messages) {
            position++;
            // Header items from the input are dropped here. They are rebuilt from w() so that
            // re-grouping an already grouped list does not double them.
            if (!msg.isLineSplit) {
                if (!addedUnread && "UnRead".equalsIgnoreCase(msg.getReadStatus())) {
                    firstUnreadPosition = position;
                    addedUnread = true;
                    // Only one divider is ever added per call. It goes just before the first
                    // unread message and ahead of that message's date header.
                    result.add(new ChatItem(false, unreadCount, ""));
                }
                if (msg.getChatTime() != null) {
                    String date = msg.getChatTime().substring(0, 9);
                    if (lastHeader == null || !date.equals(lastHeader.splitTime)) {
                        lastHeader = new ChatItem(true, 0, date);
                        result.add(lastHeader);
                    }
                }
                result.add(msg);

            }
        }
        // The input list is replaced in place and returned. Callers holding the same list see the
        // grouped contents.
        messages.clear();
        messages.addAll(result);
        return messages;
    }

    @Override
    public void onRetry () {
        if (chatAdapter != null && chatAdapter.getHighlighted())
            performMenuAction("forward_close", null);
        // Fewer than 19 loaded rows means no older page is expected, so the loading item is taken
        // away.
        if (loadMessages(chatId) < 19) removeLoadingItem();
        chatAdapter.notifyDataSetChanged();
        ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(messageList.getAdapter().getItemCount() - 1);
        hideProgress();
        setChatSource("empty");
    }

    /**
     * Pages older messages in before the current ones. count is the caller's count; at 0 the
     * loading item is removed and nothing is queried.
     */
    public void loadOlderMessages (int count, List<ChatItem> messages) {
        if (chatAdapter != null && chatAdapter.getHighlighted())
            performMenuAction("forward_close", null);
        String messageId = null;
        if (count > 0) {
            if (messages != null) {
                chatMessages.clear();
                chatMessages.addAll(messages);
            }
            // The anchor is the first item with a non-empty t(), which skips header and divider
            // items. Without one, the method returns before any cleanup below.
            for (ChatItem message : chatMessages) {
                if (!StringUtils.isEmptyOrNull(message.getMessageId())) {
                    messageId = message.getMessageId();
                    break;
                }
            }
            if (messageId == null) return;
            long recordTime;
            Cursor cursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND chat_msg_id=?", new String[] {String.valueOf(ChatMainWindowForSupervisorsPurple.chatId), messageId}, null);
            cursor.moveToFirst();
            // The anchor row's time_stamp bounds the next query, so only strictly older rows are
            // fetched.
            recordTime = cursor.getLong(cursor.getColumnIndex("time_stamp"));
            cursor.close();
            List<ChatItem> newMessages = new ArrayList<>();
            // Newest-first with LIMIT 20 gives the 20 rows just before the anchor. They are
            // reversed below into oldest-first order.
            cursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null, "chat_id=? AND time_stamp<" + recordTime + " AND chat_msg NOT NULL", new String[] {String.valueOf(ChatMainWindowForSupervisorsPurple.chatId)}, "time_stamp DESC LIMIT 20");
            cursor.moveToFirst();
            int fetchedCount = cursor.getCount();
            // loadedCount accumulates across pages. onMessagesLoaded compares it with pagingCount.
            loadedCount += fetchedCount;

            if (fetchedCount > 0) {
                // The item at pendingRemoveIndex is removed only when older rows exist. The new
                // page then takes its place at the top.
                chatMessages.remove(pendingRemoveIndex);
                do {
                    int type;
                    String sender;
                    int sno = cursor.getInt(cursor.getColumnIndex("seriel_no"));
                    String msg = cursor.getString(cursor.getColumnIndex("chat_msg"));
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    String attachment = cursor.getString(cursor.getColumnIndex("chat_img"));
                    String attachmentName = cursor.getString(cursor.getColumnIndex("chat_img_file_name"));
                    String id = cursor.getString(cursor.getColumnIndex("chat_msg_id"));
                    int outgoing = cursor.getInt(cursor.getColumnIndex("from_or_me"));
                    int status = cursor.getInt(cursor.getColumnIndex("send_status"));
                    String senderName = cursor.getString(cursor.getColumnIndex("chat_sender"));
                    String metadata = cursor.getString(cursor.getColumnIndex("dum_one"));
                    int metadataFlag = cursor.getInt(cursor.getColumnIndex("meatadata_flag"));

                    // from_or_me 1 marks an outgoing row. Its text is passed through alt.b and it
                    // gets type 1; other rows get type 2.
                    if (outgoing == 1) {
                        type = 1;
                        sender = "me";
                        msg = Base64Utils.decodeBase64(msg);
                    } else {
                        type = 2;
                        sender = "from";
                    }

                    String readStatus = cursor.getString(cursor.getColumnIndex("chat_msg_read_unread"));
                    time = DateTimeUtils.toDisplayDateTime(time);

                    ChatItem item = new ChatItem(id, type, sno, msg, time, sender, attachment, attachmentName, readStatus, status);
                    item.setOriginUserId(metadata);
                    if (!StringUtils.isEmptyOrNull(senderName)) item.setChatSender(senderName);
                    // The metadata event type and content are only read when meatadata_flag is 1.
                    if (metadataFlag == 1) {
                        item.setMetadataFlag(metadataFlag);
                        item.setEventType(cursor.getString(cursor.getColumnIndex("metadata_event_type")));
                        item.setChatMetadata(cursor.getString(cursor.getColumnIndex("metadata_content")));
                    }
                    newMessages.add(item);
                } while (cursor.moveToNext());
                hideProgress();
            }
            cursor.close();
            Collections.reverse(newMessages);
            List<ChatItem> groupedMessages = groupMessagesByDate(newMessages);
            // Grouping runs on the new page alone, so its headers and divider are computed without
            // regard to the messages already shown.
            chatMessages.addAll(0, groupedMessages);
            runOnUiThread(() -> onMessagesLoaded(fetchedCount, groupedMessages));
        } else removeLoadingItem();
        // A count of 19 or more puts the loading item back so further paging can happen.
        if (count >= 19) addLoadingItem();
        hideProgress();
        setChatSource("empty");
    }

    /**
     * The loadedCount parameter is this page's row count and shadows the field. this.loadedCount
     * is the running total.
     */
    private void onMessagesLoaded (int loadedCount, List messages) {
        chatAdapter.notifyDataSetChanged();
        messageList.clearFocus();
        removeLoadingItem();
        // The loading item is added or removed several times in a row. The last applicable rule
        // wins: a page of 20 or more keeps it, a shorter page removes it.
        if (pagingCount > 20 && pagingCount > this.loadedCount)
            addLoadingItem();
        else removeLoadingItem();
        if (loadedCount == 0) removeLoadingItem();
        if (messages.size() >= 20)
            addLoadingItem();
        else {
            scrollState = -2;
            removeLoadingItem();
        }
        if (chatAdapter.getItemCount() > loadedCount)
            messageList.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
        scrollState = -1;
    }

    public void d_ () {
        // Only these four chat sources react to the failure. For any other source this callback
        // does nothing.
        if (chatSource.equalsIgnoreCase("chathistory") || chatSource.equalsIgnoreCase("rerouteRequestToButler") || chatSource.equalsIgnoreCase("notifyRequestToButler") || chatSource.equalsIgnoreCase("reopenServiceRequest")) {
            hideProgress();
            // With a network available the failure is reported as an initiation error. Without
            // one, the no-internet message is shown except for chathistory, which stays silent.
            if (isNetworkAvailable())
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.chat_initiation_failed));
            else if (!chatSource.equalsIgnoreCase("chathistory")) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            }
            chatSource = "empty";
        }
    }

    @Override
    public void onPairSelected (String chatWindow, String response) {
        int status = 1;
        JSONObject chatResponse = null;
        String eventType = "";
        try {
            // A response whose result is 0 sets status 3. Anything else, including a missing
            // result, sets status 1.
            if (new JSONObject(response).has("result") && new JSONObject(response).getInt("result") == 0) {
                status = 3;
            } else {
                status = 1;
            }
            chatResponse = new JSONObject(chatWindow);
            if (chatResponse.has("eventname"))
                eventType = chatResponse.getString("eventname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only agentToButlerSup updates a message in place. Every other event, including one whose
        // JSON failed to parse, falls through to the reassignment dialog below.
        if (eventType.equalsIgnoreCase("agentToButlerSup")) {
            String messageId = "";
            try {
                messageId = chatResponse.getString("messageid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int index = -1;
            // The search runs from the end and stops at the first match. Only the latest item with
            // that id gets the status.
            for (int i = chatMessages.size() - 1; i >= 0; i--) {
                if (chatMessages.get(i).getMessageId() != null && messageId.equalsIgnoreCase(chatMessages.get(i).getMessageId().trim())) {
                    chatMessages.get(i).setSend_status(status);
                    index = i;
                    break;
                }
            }
            int foundIndex = index;
            runOnUiThread(() -> refreshAdapter(foundIndex));
            return;
        }
        updateParkIcon();
        hideProgress();
        DialogHelper2.create(context).showMessageWithOk(getString(R.string.request_reaasined), v -> finishWithResult(v));
    }

    private void refreshAdapter (int index) {
        if (index >= 0)
            chatAdapter.notifyDataSetChanged();

    }

    private void finishWithResult (View v) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailure (String response) {
        // assignMode 1 reloads the request from akg.ac when canSend is true and from akg.o
        // otherwise. A missing row sets the state to 3 in both cases.
        if (assignMode == 1) {
            if (canSend) {
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.ALL_REQUESTS, null, "requested_chat_id=?", new String[] {String.valueOf(chatId)}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    requestData.setAcceptedFullName(cursor.getString(cursor.getColumnIndex("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndex("accepted_lname")));
                    // request_accepted is parsed as an int. A non-numeric value throws
                    // NumberFormatException out of this callback.
                    requestData.setRequestStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("request_accepted"))));
                    requestData.setCompanyId(cursor.getString(cursor.getColumnIndex("request_companyid")));
                    requestData.setCompanyLocationId(cursor.getString(cursor.getColumnIndex("request_companylocationid")));
                    requestData.setCategoryId(cursor.getString(cursor.getColumnIndex("requested_chat_category_id")));
                    requestData.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                    requestData.setTargetUserId(cursor.getString(cursor.getColumnIndex("chat_target_user_id")));
                    requestData.setRequestId(cursor.getString(cursor.getColumnIndex("request_id")));
                    requestData.setChatId(cursor.getString(cursor.getColumnIndex("requested_chat_id")));
                    requestData.setAcceptedFirstName(cursor.getString(cursor.getColumnIndex("accepted_fname")));
                    requestData.setAcceptedLastName(cursor.getString(cursor.getColumnIndex("accepted_lname")));
                    requestData.setSubject(cursor.getString(cursor.getColumnIndex("title")));
                    requestData.setCustomerChatId(cursor.getString(cursor.getColumnIndex("dummy_one")));
                    requestData.setCreatedUserId(cursor.getString(cursor.getColumnIndex("dummy_two")));
                    requestData.setAssignTime(cursor.getString(cursor.getColumnIndex("assign_time")));
                    requestData.setPriority(cursor.getString(cursor.getColumnIndex("priority")));
                    requestData.setServiceAreaName(cursor.getString(cursor.getColumnIndex("area_name")));
                    requestData.setServiceAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
                    requestData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    requestData.setAcceptedUsername(cursor.getString(cursor.getColumnIndex("accepted_username")));
                    requestData.setType(cursor.getString(cursor.getColumnIndex("dummy_three")));
                    requestData.setCreatedUserGroupId(cursor.getString(cursor.getColumnIndex("dummy_four")));
                    requestData.setServiceStandardId(cursor.getString(cursor.getColumnIndex("requested_chat_service_id")));
                    requestData.setServiceMinutes(cursor.getInt(cursor.getColumnIndex("service_time")));
                    requestData.setTime(cursor.getString(cursor.getColumnIndex("time")));
                } else {
                    requestData.setRequestStatus(3);
                }
                if (cursor != null) cursor.close();
                // State 3 closes the chat: continuing is disabled, the action buttons are rebuilt
                // and the closed-request view is shown.
                if (requestData.getRequestStatus() == 3) {
                    chatContinueOpen = false;
                    setupActionButtons();
                    showClosedRequest();
                }
            } else {
                hideProgress();
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.REQUESTS, null, "requested_chat_id=?", new String[] {String.valueOf(chatId)}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Every matching row overwrites the same fields, so the last row wins.
                    do {
                        requestData.setAcceptedFullName(cursor.getString(cursor.getColumnIndex("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndex("accepted_lname")));
                        requestData.setRequestStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("request_accepted"))));
                        requestData.setCompanyId(cursor.getString(cursor.getColumnIndex("request_companyid")));
                        requestData.setCompanyLocationId(cursor.getString(cursor.getColumnIndex("request_companylocationid")));
                        requestData.setCategoryId(cursor.getString(cursor.getColumnIndex("requested_chat_category_id")));
                        requestData.setTargetUserId(cursor.getString(cursor.getColumnIndex("chat_target_user_id")));
                        requestData.setRequestId(cursor.getString(cursor.getColumnIndex("request_id")));
                        requestData.setChatId(cursor.getString(cursor.getColumnIndex("requested_chat_id")));
                        requestData.setAcceptedFirstName(cursor.getString(cursor.getColumnIndex("accepted_fname")));
                        requestData.setAcceptedLastName(cursor.getString(cursor.getColumnIndex("accepted_lname")));
                        requestData.setSubject(cursor.getString(cursor.getColumnIndex("title")));
                        requestData.setCustomerChatId(cursor.getString(cursor.getColumnIndex("dummy_one")));
                        AppLog.logDebug("supreqstatus", "event 1" + requestData.getRequestStatus());
                    } while (cursor.moveToNext());
                } else {
                    requestData.setRequestStatus(3);
                    AppLog.logDebug("supreqstatus", "event 2" + requestData.getRequestStatus());
                }
                cursor.close();
                if (requestData.getRequestStatus() == 3) {
                    chatContinueOpen = false;
                    setupActionButtons();
                    showClosedRequest();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The popup is dismissed unless the event carries a userid equal to the
                        // current user's. A parse error is ignored and leaves it shown.
                        if (!jsonObject.has("userid") || !jsonObject.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId()))
                            DialogHelper2.create(context).dismissDialog();
                    } catch (Exception ignored) {
                    }
                }
            }

        } else if (assignMode == 2) {
            try {
                JSONObject object = new JSONObject(response);
                // Closes the view only when the event's internalchatid matches this request and
                // ake reports the request id as false.
                if (requestData.getChatId().equalsIgnoreCase(object.getString("internalchatid")) && !ake.a(context).d(object.getString("requestid"))) {
                    chatContinueOpen = false;
                    actionLayout.setVisibility(View.GONE);
                    showClosedRequest();
                    assignButton2.setImageResource(R.drawable.ic_assign_inactive);
                    editButton.setImageResource(R.drawable.ic_icn_edit);
                    closeButton2.setImageResource(R.drawable.ic_icn_trash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onChatMessageReceived(String eventType, String messageId, String sender, String senderId, String senderName, long timestamp, ChatItem chatItem, JSONObject chatMessage) {
        // This screen takes incoming messages through onMessageSent and the socket events.
    }

    @Override
    public void onMessageSent (String id, String messageId, String sender, String attachment, String message, String metadata) {
        runOnUiThread(() -> addIncomingMessage(messageId, message, attachment, sender, metadata));
    }

    private void addIncomingMessage (String messageId, String message, String attachment, String sender, String metadata) {
        // Only the last item is checked for a duplicate id. An older duplicate is added again, and
        // an empty list skips the check.
        if (chatMessages != null && chatMessages.size() > 0 && chatMessages.get(chatMessages.size() - 1).getMessageId().equalsIgnoreCase(messageId))
            return;

        int type = 2;
        // Type 4 marks an incoming item that has both text and an attachment; otherwise it stays
        // 2.
        if (!StringUtils.isEmptyOrNull(message) && !StringUtils.isEmptyOrNull(attachment))
            type = 4;

        String timeStamp = DateTimeUtils.currentLocalDateTimeString();
        String time = DateTimeUtils.toDisplayDateTime(timeStamp);

        // The adapter's current item count is passed in, so it is read before the new item is
        // added.
        ChatItem item = new ChatItem(messageId, type, chatAdapter.getItemCount(), sender, time, "from", attachment, false, 0, message);
        item.setOriginUserId(metadata);
        chatMessages.add(item);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        chatAdapter.notifyDataSetChanged();
        messageList.clearFocus();
    }

    public void a (String id, String chatId, String messageId, String attachment, String message, long retained) {
        runOnUiThread(() -> addOutgoingMessage(message, attachment, chatId, messageId, retained));
    }

    private void addOutgoingMessage (String message, String attachment, String chatId, String messageId, long retained) {
        String timeStamp = DateTimeUtils.currentLocalDateTimeString();
        String time = DateTimeUtils.toDisplayDateTime(timeStamp);

        int type = 1;
        // Type 3 marks an outgoing item that has both text and an attachment; otherwise it stays
        // 1.
        if (!StringUtils.isEmptyOrNull(message) && !StringUtils.isEmptyOrNull(attachment))
            type = 3;

        ChatItem item = new ChatItem(chatId, type, chatAdapter.getItemCount(), messageId, time, "me", attachment, false, 0, message);
        item.setOriginUserId(userId);

        // Only a retained value of exactly 1 sets the item's status to 1.
        if (retained == 1L)
            item.setSend_status(1);
        chatMessages.add(item);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        chatAdapter.notifyDataSetChanged();
        messageList.post(new Runnable() {
            @Override
            public void run () {
                ((RecyclerView.LayoutManager) messageList.getLayoutManager())
                        .scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            }
        });
    }

    @Override
    public void onChatItemSelected (ChatItem message) {
        String messageId = "";
        boolean canAdd = true;
        // Unlike addIncomingMessage, this scans the whole list for the id. message.t() must be
        // non-null.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (chatMessages.get(i).getMessageId() != null) {
                messageId = chatMessages.get(i).getMessageId().trim();
                if (message.getMessageId().equalsIgnoreCase(messageId)) {
                    canAdd = false;
                    break;
                }
            }
        }

        if (!canAdd) return;
        chatMessages.add(message);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        // An IllegalStateException from refreshing the adapter or posting the scroll is swallowed.
        // The list change above is kept either way.
        try {
            chatAdapter.notifyDataSetChanged();
            messageList.clearFocus();
            messageList.post(() -> scrollToBottom());
        } catch (IllegalStateException ignored) {
        }
    }

    private void scrollToBottom () {
        messageList.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void removeTempMessage () {
        // Removes only the first item with a set and b unset. The break is required, because
        // removing during a for-each and then continuing throws ConcurrentModificationException.
        for (ChatItem chat : chatMessages) {
            if (chat.isLineSplit && !chat.isExtra) {
                chatMessages.remove(chat);
                break;
            }
        }
    }

    private void showRequestClosed () {
        DialogHelper2.create(context).showMessageWithOk(getString(R.string.request_closed), v -> finishAfterClose(v));
        // Marks every stored message of this chat as unread, keyed by requestData.n() rather than
        // the static chatId.
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "unread");
        context.getContentResolver().update(DbUris.CHAT_MESSAGES,
                values, "chat_id=?", new String[] {String.valueOf(requestData.getChatId())});
        values.clear();
    }

    private void finishAfterClose (View v) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onRequestReopened (ReopenResponse event) {
        // State 4 is applied before the icons are refreshed, so they reflect the reopened request.
        requestData.setRequestStatus(4);
        chatSource = "empty";
        requestData.setRequestStatus(4);
        updateActionIcons();
        updateParkIcon();
        hideProgress();
        // Re-enters a(String, String) with the event payload and the static chatId.
        if (event.getResult().getData() != null) {
            saveIncomingChatMessages(event.getResult().getData(), ChatMainWindowForSupervisorsPurple.chatId);
        }
        DialogHelper2.create(context).showMessage(getString(R.string.reopen_sucess));
    }

    public void d (String data, String errorMessage) {
        // A failure here is treated as a closed request, state 3.
        requestData.setRequestStatus(3);
        updateParkIcon();
    }

    @Override
    public void onResponse (String response, String data) {
        setChatSource("empty");
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject chatResponse = new JSONObject(response);

            // A result of 0 means the accept failed: already accepted, or already closed when
            // message is "error". A result of 1 sends the acceptance message with the
            // requestAccept event type. Other values only clear the source.
            int status = chatResponse.getInt("result");

            if (status == 0) {
                hideProgress();
                String message = getString(R.string.request_already_accepted);
                if (chatResponse.has("message") && chatResponse.getString("message").equalsIgnoreCase("error"))
                    message = getString(R.string.request_already_closed);
                DialogHelper2.create(context).showPlainMessage(message);
            }

            if (status == 1) {
                hideProgress();
                String message = Base64Utils.decodeBase64(jsonObject.getString("message"));
                JSONObject object = new JSONObject();
                object.put("eventType", "requestAccept");
                sendMessageToServer(message, 0, null, null, object);
                DialogHelper2.create(context).showMessage(getString(R.string.accept_sucess));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    @Override
    public void onSubmit(String requestUrl, String request, String response) {
        // The progress indicator is hidden first so that it never stays up after a response,
        // whichever branch runs or throws.
        hideProgress();
        try {
            // request is the body that was sent, and its "message" is re-sent as the chat notice.
            // response is the server reply.
            JSONObject chat_response = new JSONObject(request);
            // parsing json object response
            JSONObject requestDetails_response = new JSONObject(response);
            int result = requestDetails_response.getInt("result");
            // A result of 0 shows an error and 1 completes the request. Any other value does
            // nothing.
            if (result == 0) {
                // failed
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.complete_error));
            }
            if (result == 1) {
                // The state is changed before the icons are refreshed, because both updates read
                // it.
                requestData.setRequestStatus(2);
                updateActionIcons();
                updateParkIcon();
                String agentRequestMsg = chat_response.getString("message");
                agentRequestMsg = Base64Utils.decodeBase64(agentRequestMsg);
                JSONObject emitJson = new JSONObject();
                emitJson.put("eventType", "requestComplete");
                sendMessageToServer(agentRequestMsg, 0, null, null, emitJson);
                DialogHelper2.create(context).showMessage(getString(R.string.complete_sucess));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region UI updates
    public void onOptionsStateChanged(boolean manageOptions) {
        // suppressNextUpdate swallows exactly one state change. The flag is cleared here, so the
        // next change with manageOptions true reloads the chat.
        if (!suppressNextUpdate) {
            if (manageOptions) {
                refreshOnResume();
            }
        } else {
            // flag cleared but we do not want to load the chat
            suppressNextUpdate = false;
        }
    }
    // endregion

    // region Chat event handlers
    private void saveChatMessages(List<ChatDataItem> messages, String requestId) {
        if (messages.size() > 0) {

            for (ChatDataItem message : messages) {

                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).getMessageId() != null) {

                        String msgId = chatMessages.get(i).getMessageId().trim();
                        if (message.getMessageId().equalsIgnoreCase(msgId)) {

                            // This return leaves the whole method, not just the inner scan. Once
                            // one message in the batch is found already on screen, it and every
                            // later message in the batch are neither shown nor stored.
                            return;
                        }
                    }
                }

                // Only messages whose request id matches are shown here. Storing through aks below
                // happens for every message that passes the duplicate check, matching or not.
                if (requestId.equalsIgnoreCase(message.getInternalChatId())) {
                    String msg_id = message.getMessageId();
                    String message_txt = message.getMessage();
                    String chat_mode = "read";
                    String date = DateTimeUtils.currentLocalDateTimeString();
                    String time = DateTimeUtils.toDisplayDateTime(date);
                    String sender = "me";
                    // Messages built here are marked "read" with sender "me", and the time is
                    // taken from now, not from the message itself.
                    ChatItem ch = new ChatItem(msg_id, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(message_txt), time, sender, null, null, chat_mode, 1);
                    ch.setOriginUserId(userId);
                    if (!StringUtils.isEmptyOrNull(message.getChatMetaData())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                            ch.setMetadataFlag(1);
                            ch.setChatMetadata(message.getChatMetaData());
                            ch.setEventType(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    addMessage2(ch);
                }
                ChatMessage msg1 = new ChatMessage();
                msg1.setChatId(message.getInternalChatId());
                msg1.setMessageId(message.getMessageId());
                msg1.setChatMessage(message.getMessage());
                msg1.setFromOrMe(1);
                msg1.setButlerOrCustomer(0);
                msg1.setSerialNo(1);
                msg1.setRead(false);
                msg1.setSendStatus(1);

                // Storage marks metadata whenever the field is non-null, while display above
                // requires aly.a to be false. A value that is non-null but rejected by aly.a is
                // still parsed and flagged when stored.
                if (message.getChatMetaData() != null) {
                    // save metadata
                    msg1.setMetadataFlag(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                        msg1.setEventType(metadatajson.getString("eventType"));
                        msg1.setChatMetadata(message.getChatMetaData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // no metadata
                    msg1.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(msg1);
            }
        }
    }

    private void saveIncomingChatMessages(List<RequestUpdateChatDataItem> messages, String requestId) {
        if (messages.size() > 0) {
            for (RequestUpdateChatDataItem message : messages) {
                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).getMessageId() != null) {
                        String msgId = chatMessages.get(i).getMessageId().trim();
                        // This follows the same rule as saveChatMessages. The first already-shown
                        // id ends the method for the rest of the list.
                        if (message.getMessageId().equalsIgnoreCase(msgId)) {
                            return;
                        }
                    }
                }
                if (requestId.equalsIgnoreCase(message.getInternalChatId())) {
                    String msg_id = message.getMessageId();
                    String message_txt = message.getChatMessage();
                    String chat_mode = "read";
                    String date = DateTimeUtils.currentLocalDateTimeString();
                    String time = DateTimeUtils.toDisplayDateTime(date);
                    String sender = "me";
                    ChatItem ch = new ChatItem(msg_id, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(message_txt), time, sender, null, null, chat_mode, 1);
                    ch.setOriginUserId(userId);
                    if (!StringUtils.isEmptyOrNull(message.getChatMetaData())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                            ch.setMetadataFlag(1);
                            ch.setChatMetadata(message.getChatMetaData());
                            ch.setEventType(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    addMessage2(ch);
                }
                ChatMessage msg1 = new ChatMessage();
                msg1.setChatId(message.getInternalChatId());
                msg1.setMessageId(message.getMessageId());
                msg1.setChatMessage(message.getChatMessage());
                msg1.setFromOrMe(1);
                msg1.setButlerOrCustomer(0);
                msg1.setSerialNo(1);
                msg1.setRead(false);
                msg1.setSendStatus(1);
                if (message.getChatMetaData() != null) {
                    // save metadata
                    msg1.setMetadataFlag(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                        msg1.setEventType(metadatajson.getString("eventType"));
                        msg1.setChatMetadata(message.getChatMetaData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // no metadata
                    msg1.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(msg1);
            }
        }
    }

    private void saveHistory(RequestUpdateChatResult chatHistory, String requestId) {
        List<RequestUpdateChatDataItem> messages = chatHistory.getData();

        if (messages.size() > 0) {
            for (RequestUpdateChatDataItem message : messages) {

                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).getMessageId() != null) {

                        String msgId = chatMessages.get(i).getMessageId().trim();
                        // This follows the same rule as saveChatMessages. The first already-shown
                        // id ends the method for the rest of the history.
                        if (message.getMessageId().equalsIgnoreCase(msgId)) {

                            return;
                        }
                    }
                }

                String messageText = message.getChatMessage();

                if (requestId.equalsIgnoreCase(message.getInternalChatId())) {
                    String msg_id = message.getMessageId();

                    // The text is reassigned here, so the stored copy below keeps the transformed
                    // text. The other save methods store the raw text. The displayed copy gets
                    // alt.b applied once more.
                    messageText = Base64Utils.decodeBase64(messageText);
                    messageText = Base64Utils.encodeBase64(messageText);

                    String date = DateTimeUtils.currentLocalDateTimeString();
                    String time = DateTimeUtils.toDisplayDateTime(date);
                    String sender = "me";
                    ChatItem ch = new ChatItem(msg_id, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(messageText), time, sender, null, null, "read", 1);
                    ch.setOriginUserId(userId);
                    if (!StringUtils.isEmptyOrNull(message.getChatMetaData())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                            ch.setMetadataFlag(1);
                            ch.setChatMetadata(message.getChatMetaData());
                            ch.setEventType(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    addMessage2(ch);
                    removeTempMessage();
                }
                ChatMessage msg1 = new ChatMessage();
                msg1.setChatId(message.getInternalChatId());
                msg1.setMessageId(message.getMessageId());
                msg1.setChatMessage(messageText);
                msg1.setFromOrMe(1);
                msg1.setButlerOrCustomer(0);
                msg1.setSerialNo(1);
                msg1.setRead(false);
                msg1.setSendStatus(1);
                // Unlike saveChatMessages, storage here uses the same aly.a test as display.
                if (!StringUtils.isEmptyOrNull(message.getChatMetaData())) {
                    // save metadata
                    msg1.setMetadataFlag(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.getChatMetaData());
                        msg1.setEventType(metadatajson.getString("eventType"));
                        msg1.setChatMetadata(message.getChatMetaData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    msg1.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(msg1);
            }
        }
    }

    // adds a message to the list, regroups it and scrolls to the end
    private void addMessage2(ChatItem message) {
        chatMessages.add(message);
        // The list field is replaced by the grouped result. Anything holding the old list
        // reference will not see later changes, so the adapter refresh must come after this line.
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();
        try {
            chatAdapter.notifyDataSetChanged();
            // The scroll is posted so that it runs after the adapter refresh has been laid out. On
            // an empty list the index is -1, and the resulting exception is swallowed.
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    // scroll to the last message
                    try {
                        messageList.getLayoutManager().scrollToPosition(messageList.getAdapter().getItemCount() - 1);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (IllegalStateException e) {
        }
    }

    private void showLocalMessage(String message, String metaData, String targetId, String messageId) {

        // An empty value is turned into null so that only real metadata is parsed.
        if (StringUtils.isEmptyOrNull(metaData)) {
            metaData = null;
        }

        // chatId is static, so every instance of this screen compares against the last value
        // assigned.
        if (chatId.equalsIgnoreCase(targetId)) {
            String date = DateTimeUtils.currentLocalDateTimeString();
            String time = DateTimeUtils.toDisplayDateTime(date);
            String sender = "me";
            ChatItem ch = new ChatItem(messageId, 1, chatAdapter.getItemCount(), message, time, sender, null, null, "read", 1);
            ch.setOriginUserId(userId);
            if (metaData != null) {
                try {
                    JSONObject metadatajson = new JSONObject(metaData);
                    ch.setMetadataFlag(1);
                    ch.setChatMetadata(metaData);
                    ch.setEventType(metadatajson.getString("eventType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addMessage2(ch);
        }
    }

    private void handleChatEvent(aat event) {
        String message = event.e();
        String metadata = event.a();

        if (StringUtils.isEmptyOrNull(metadata)) {
            metadata = null;
        }

        if (chatId.equalsIgnoreCase(event.d())) {

            String sender = event.c();
            String date = DateTimeUtils.currentLocalDateTimeString();
            String time = DateTimeUtils.toDisplayDateTime(date);
            String displayName = "me";
            // The first alh argument here is the sender from event.c(). The other builders pass
            // the message id in this position.
            ChatItem ch = new ChatItem(sender, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(message), time, displayName, null, null, "read", 1);
            ch.setOriginUserId(userId);
            if (metadata != null) {
                try {
                    JSONObject metadatajson = new JSONObject(metadata);
                    ch.setMetadataFlag(1);
                    ch.setChatMetadata(metadata);
                    ch.setEventType(metadatajson.getString("eventType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addMessage2(ch);
        }
    }

    private void markImageUploadFailed(JSONObject jsonObject) {

        try {
            // The payload must carry "jsonToEmit", "messageid" and "imagePath". If any key is
            // missing, a JSONException jumps to the outer catch and skips the database update. The
            // service trigger below still runs.
            JSONObject emitJson = new JSONObject(jsonObject.getString("jsonToEmit"));
            emitJson.putOpt("imageUploadedStatus", "failed");
            emitJson.putOpt("retryCount", 1);

            String messageid = jsonObject.getString("messageid");

            String imagePath = jsonObject.getString("imagePath");

            try {
                // Only the newest entry with a matching id is changed, because the loop breaks
                // after the first hit. That entry's two status fields are set to 0 and 2.
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (messageid.equalsIgnoreCase(chatMessages.get(i).getMessageId())) {
                        chatMessages.get(i).setSend_status(0);
                        chatMessages.get(i).setImageUploadingStatus(2);
                        if (!StringUtils.isEmptyOrNull(imagePath)) {
                            chatMessages.get(i).setImagePath(imagePath);
                        }

                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ContentValues values = new ContentValues();
            values.put("content", emitJson.toString());
            // The stored content row is replaced with the emit payload, now marked failed with
            // retryCount 1, so a later retry resends this JSON.
            context.getContentResolver().update(DbUris.localQueueUri, values, "msg_id=?", new String[]{messageid});
        } catch (Exception e) {

        }

        // The queue is popped only when als reports t() as true, and this happens whether or not
        // the update above succeeded.
        if (AppPreferences2.getInstance(context).isAccordPasswordChange()) {

            try {
                Intent i = new Intent(context, GMMChatService.class);
                i.putExtra("eventname", "popfromqueue");
                context.startService(i);
            } catch (Exception e1) {

            }
        }
    }

    private void assignRequestToButler(RequestDetails request, String errorCategory, String errorSource) {
        try {
            JSONObject notifyRequestToButler = new JSONObject();
            JSONObject agentToButler = new JSONObject();

            // Two payloads are built. notifyRequestToButler carries the full request record, and
            // agentToButler carries the subset for the chat message.
            notifyRequestToButler.put("userid", AppPreferences2.getInstance(context).getUserId());
            notifyRequestToButler.put("companyid", AppPreferences2.getInstance(context).getCompanyId());
            notifyRequestToButler.put("username", AppPreferences2.getInstance(context).getUsername());
            notifyRequestToButler.put("firstname", AppPreferences2.getInstance(context).getFirstName());
            notifyRequestToButler.put("lastname", AppPreferences2.getInstance(context).getLastName());
            notifyRequestToButler.put("usergroupid", AppPreferences2.getInstance(context).getUserGroup());
            notifyRequestToButler.put("companylocationid", request.getResult().getRequestData().getLocation().getId());
            notifyRequestToButler.put("companylocationname", request.getResult().getRequestData().getLocation().getName());
            notifyRequestToButler.put("targetusergroupid", "");
            // org.json removes the key when put is given null, so "accepteduserid" is absent
            // rather than null in the sent JSON.
            notifyRequestToButler.put("accepteduserid", null);
            notifyRequestToButler.put("chatcopy", "");
            notifyRequestToButler.put("accepttime", "");
            notifyRequestToButler.put("closedtime", "");
            notifyRequestToButler.put("chatmediatype", "Text");
            notifyRequestToButler.put("subject", request.getResult().getRequestData().getServiceStd().getName());
            notifyRequestToButler.put("servicecategoryid", request.getResult().getRequestData().getServiceCategoryId());
            notifyRequestToButler.put("categoryid", request.getResult().getRequestData().getServiceCategoryId());
            notifyRequestToButler.put("chatcategoryid", request.getResult().getRequestData().getServiceCategoryId());
            notifyRequestToButler.put("routingcategoryid", request.getResult().getRequestData().getServiceCategoryId());
            notifyRequestToButler.put("servicecategory", request.getResult().getRequestData().getServiceCategoryName());
            notifyRequestToButler.put("categoryname", request.getResult().getRequestData().getServiceCategoryName());
            notifyRequestToButler.put("chatcategory", request.getResult().getRequestData().getServiceCategoryName());
            notifyRequestToButler.put("servicestandardid", request.getResult().getRequestData().getServiceStd().getId());
            notifyRequestToButler.put("servicestandard", request.getResult().getRequestData().getServiceStd().getName());
            notifyRequestToButler.put("servicestandardtime", request.getResult().getRequestData().getServiceStd().getServiceStandard());
            notifyRequestToButler.put("servicestandardtimeunit", request.getResult().getRequestData().getServiceStd().getUnit());
            notifyRequestToButler.put("chatid", request.getResult().getRequestData().getChatId());
            notifyRequestToButler.put("customerchatid", request.getResult().getRequestData().getInternalChatId());
            notifyRequestToButler.put("requestid", request.getResult().getRequestData().getRequestId());
            notifyRequestToButler.put("priority", request.getResult().getRequestData().getPriority());
            notifyRequestToButler.put("createduserid", request.getResult().getRequestData().getCreatedUserId());
            notifyRequestToButler.put("createdusergroupid", request.getResult().getRequestData().getCreatedUserGroupId());
            notifyRequestToButler.put("createddate", request.getResult().getRequestData().getCreatedDate());
            notifyRequestToButler.put("reservationid", request.getResult().getRequestData().getReservationId());
            notifyRequestToButler.put("assignedtime", request.getResult().getRequestData().getAssignedTime());
            notifyRequestToButler.put("request", request.getResult().getRequestData().getRequest());
            notifyRequestToButler.put("status", request.getResult().getRequestData().getStatus());
            notifyRequestToButler.put("roomnumber", "");
            notifyRequestToButler.put("completetime", "");
            notifyRequestToButler.put("mode", "android");
            notifyRequestToButler.put("requesttype", request.getResult().getRequestData().getRequestType());
            notifyRequestToButler.put("servicearea", request.getResult().getRequestData().getServiceArea().getName());
            notifyRequestToButler.put("serviceareaid", request.getResult().getRequestData().getServiceArea().getId());
            notifyRequestToButler.put("checklistId", request.getResult().getRequestData().getChecklistId());
            notifyRequestToButler.put("checklistUserGroupId", request.getResult().getRequestData().getChecklistgroupId());
            // Each payload calls amn.a() separately, so the two "messageid" values are generated
            // independently. The "" + prefix stores the value as a string.
            notifyRequestToButler.put("messageid", "" + ChatTextUtils.generateUniqueId());

            agentToButler.put("userid", AppPreferences2.getInstance(context).getUserId());
            agentToButler.put("companyid", AppPreferences2.getInstance(context).getCompanyId());
            agentToButler.put("companylocationid", request.getResult().getRequestData().getLocation().getId());
            agentToButler.put("username", AppPreferences2.getInstance(context).getUsername());
            agentToButler.put("firstname", AppPreferences2.getInstance(context).getFirstName());
            agentToButler.put("lastname", AppPreferences2.getInstance(context).getLastName());
            agentToButler.put("targetuserid", "");
            agentToButler.put("subject", request.getResult().getRequestData().getServiceStd().getName());
            agentToButler.put("chatmediatype", "Text");
            agentToButler.put("servicecategoryid", request.getResult().getRequestData().getServiceCategoryId());
            agentToButler.put("servicecategory", request.getResult().getRequestData().getServiceCategoryName());
            agentToButler.put("servicestandardid", request.getResult().getRequestData().getServiceStd().getId());
            agentToButler.put("servicestandard", request.getResult().getRequestData().getServiceStd().getName());
            agentToButler.put("servicestandardtime", request.getResult().getRequestData().getServiceStd().getServiceStandard());
            agentToButler.put("servicestandardtimeunit", request.getResult().getRequestData().getServiceStd().getUnit());
            agentToButler.put("chatid", request.getResult().getRequestData().getChatId());
            agentToButler.put("customerchatid", request.getResult().getRequestData().getInternalChatId());
            agentToButler.put("categoryid", request.getResult().getRequestData().getServiceCategoryId());
            agentToButler.put("requestid", request.getResult().getRequestData().getRequestId());
            agentToButler.put("messageid", "" + ChatTextUtils.generateUniqueId());
            agentToButler.put("usergroupid", AppPreferences2.getInstance(context).getUserGroup());
            agentToButler.put("chattype", "REQUEST");
            agentToButler.put("sender", "Agent");
            agentToButler.put("status", "Assigned");

            // The assignee fields are filled from the screen's state, not from the request. They
            // must be set before this method runs.
            notifyRequestToButler.put("targetuserid", assignedUserId);

            notifyRequestToButler.put("assigneduserid", assignedUserId);
            notifyRequestToButler.put("assignedfirstname", assignedFirstName);
            notifyRequestToButler.put("assignedlastname", assignedLastName);

            JSONObject metadata1 = new JSONObject();

            // Guest fields are added only when a guest name is present. Otherwise an empty
            // metadata object is still attached to both payloads.
            if (!StringUtils.isEmptyOrNull(request.getResult().getRequestData().getGuestName())) {
                // put guest related data

                notifyRequestToButler.put("guestname", request.getResult().getRequestData().getGuestName());
                agentToButler.put("guestname", request.getResult().getRequestData().getGuestName());

                metadata1.put("vipstatus", request.getResult().getRequestData().getVipStatus());
                metadata1.put("arrivaldate", request.getResult().getRequestData().getArrivalDate());
                metadata1.put("departuredate", request.getResult().getRequestData().getDepartureDate());

            }

            notifyRequestToButler.put("metadata", metadata1);
            agentToButler.put("metadata", metadata1);

            // An "Open" request is sent as a first assignment. Any other status is sent as a
            // reroute, with different event names and extra keys. Both cases use eventType
            // "requestAssign".
            if (request.getResult().getRequestData().getStatus().equalsIgnoreCase("Open")) {
                String message;
                // A type of either "Complaint" or "COM" selects the complaint wording.
                if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                    message = getString(R.string.complaint_assigned_to) + " " + assignedFirstName + " " + assignedLastName;
                } else {
                    message = getString(R.string.assigned_to) + " " + assignedFirstName + " " + assignedLastName;
                }

                message = Base64Utils.encodeBase64(message);

                agentToButler.putOpt("message",message);
                notifyRequestToButler.putOpt("message",message);

                JSONObject chatMetadata = new JSONObject();
                chatMetadata.put("eventType", "requestAssign");

                agentToButler.putOpt("chatmetadata", chatMetadata.toString());
                notifyRequestToButler.putOpt("chatmetadata", chatMetadata.toString());

                try {
                    Intent i = new Intent(this, GMMChatService.class);
                    i.putExtra("eventname", "agentToButlerAssign");
                    i.putExtra("agentToButlerAssign", agentToButler.toString());
                    i.putExtra("notifyRequestToButler", notifyRequestToButler.toString());
                    startService(i);
                } catch (Exception e) {
                }

                // The chat source names the payload key that was just sent, so it has to stay in
                // step with the extra name above.
                setChatSource("notifyRequestToButler");

            } else {
                String message;

                if (requestData.getType().equalsIgnoreCase("Complaint") || requestData.getType().equalsIgnoreCase("COM")) {
                    message = getString(R.string.complaint_rerouted_to) + " " + assignedFirstName + " " + assignedLastName;
                } else {
                    message = getString(R.string.rerouted_to) + " " + assignedFirstName + " " + assignedLastName;
                }

                message = Base64Utils.encodeBase64(message);

                agentToButler.putOpt("message",message);
                notifyRequestToButler.putOpt("message",message);

                JSONObject chatMetadata = new JSONObject();
                chatMetadata.put("eventType", "requestAssign");

                agentToButler.putOpt("chatmetadata", chatMetadata.toString());
                notifyRequestToButler.putOpt("chatmetadata", chatMetadata.toString());

                try {
                    Intent i = new Intent(this, GMMChatService.class);
                    i.putExtra("eventname", "agentToButler");
                    i.putExtra("agentToButler", agentToButler.toString());
                    i.putExtra("rerouteRequestToButler", notifyRequestToButler.toString());
                    startService(i);
                } catch (Exception e) {

                }

                setChatSource("rerouteRequestToButler");

            }
        } catch (Exception jsonError) {
            jsonError.printStackTrace();
            hideProgress();
            DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));

            try {
                alv.a(context).a(jsonError.getMessage(), errorCategory, errorSource);
            }catch (Exception e){}
        }
    }

    // endregion

    private boolean hasGuestExtraInfo(GuestDataItem guestInfo) {
        // Counts as extra info when any of i(), j() or k() passes aly.a as non-empty.
        return !StringUtils.isEmptyOrNull(guestInfo.i()) || !StringUtils.isEmptyOrNull(guestInfo.getPhone()) || !StringUtils.isEmptyOrNull(guestInfo.getEmail());
    }

    private boolean hasAdditionalInfo(GuestDataItem guestInfo) {
        // A null list and an empty list are both treated as no additional info.
        return guestInfo.getAdditionInfo() != null && guestInfo.getAdditionInfo().size() > 0;
    }

    private void showGuestDetails(GuestDataItem guestInfo) {
        try {
            if (context == null) return;
            // context must be an Activity. A ClassCastException from another type is caught below,
            // and the screen is left unfilled.
            if (((Activity) context).isDestroyed()) return;
            String guestName = guestInfo.getFirstName() + " " + guestInfo.getLastName();
            int res = AvatarResolver.getInstance(context).getAvatarResource(guestName);
            Glide.with(context).load(res).into((ImageView) findViewById(R.id.iv_guest_profile));
            ((TextView) findViewById(R.id.tv_guest_name)).setText(guestName);
            ((TextView) findViewById(R.id.tv_guest_id_content)).setText(String.format("%s: %s", getResources().getString(R.string.guest_id), guestInfo.getProfileId()));
            ((TextView) findViewById(R.id.tv_guest_language)).setText(guestInfo.getGuestLanguage());

            ((TextView) findViewById(R.id.tv_vip_code)).setText(guestInfo.getGuestVipCode());

            ((TextView) findViewById(R.id.tv_group_no)).setText(guestInfo.getGuestGroupNumber());
            ((TextView) findViewById(R.id.tv_block_code)).setText(guestInfo.getBlockCode());
            ((TextView) findViewById(R.id.tv_post)).setText(guestInfo.n());


            ((TextView) findViewById(R.id.reservations_title)).setText(getString(R.string.reservations));
            if (!StringUtils.isEmptyOrNull(guestInfo.getCountryCode())) {
                String countryCode = guestInfo.getCountryCode().trim();
                if (!StringUtils.isEmptyOrNull(countryCode)) {
                    countryCode = countryCode.toLowerCase();

                    findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);

                    // flag drawables are named after the lower-case country code
                    String uri = "@drawable/" + countryCode;
                    // Flag drawables follow the lower-case country code. For example, "US "
                    // becomes "@drawable/us". An unknown code gives id 0, and getDrawable then
                    // throws; the outer catch stops the rest of this setup, including the
                    // reservation list.
                    int imageResource = getResources().getIdentifier(uri, null, getPackageName());

                    Drawable image = getResources().getDrawable(imageResource);
                    ImageView countryFlag = findViewById(R.id.iv_country_flag);
                    countryFlag.setImageDrawable(image);
                    ((TextView) findViewById(R.id.tv_country_name)).setText(guestInfo.getCountryName());
                }
            }

            // The info icon is hidden unless at least one of i(), j() or k() is non-empty
            // according to aly.a.
            if (!hasGuestExtraInfo(guestInfo)) {
                findViewById(R.id.iv_user_info).setVisibility(View.GONE);
            }

            // With no additional-info entries the label is drawn in the disabled colour, but its
            // click listener is still attached below.
            if (!hasAdditionalInfo(guestInfo)) {
                ((TextView) findViewById(R.id.tv_additional_info)).setTextColor(getResources().getColor(R.color.coral_pink_disabled));
            }

            findViewById(R.id.ll_guest_name).setOnClickListener(v -> ChatMainWindowForSupervisorsPurple.this.openGuestProfile(guestInfo,v));
            findViewById(R.id.ll_additional_info).setOnClickListener(v -> ChatMainWindowForSupervisorsPurple.this.openAdditionalInfo(guestInfo,v));

            // The reservation list always holds exactly one entry, built from this guest.
            List<GuestListItem> aReservationDetails = new ArrayList<>();
            GuestListItem reservation = new GuestListItem();
            reservation.b(guestInfo.v());
            reservation.c(guestInfo.getProfileId());
            reservation.d(guestInfo.getFirstName());
            reservation.e(guestInfo.getLastName());
            reservation.f(guestInfo.b());
            reservation.g(guestInfo.getPhone());
            reservation.h(guestInfo.getEmail());
            reservation.p(guestInfo.getDateOfBirth());
            reservation.q(guestInfo.t());
            reservation.r(guestInfo.w());
            reservation.s(guestInfo.z());
            reservation.t(guestInfo.getGuestGroupNumber());
            reservation.u(guestInfo.getGuestLanguage());
            reservation.v(guestInfo.getPost());
            reservation.w(guestInfo.r());
            reservation.x(guestInfo.getGuestVipCode());
            reservation.y(guestInfo.g());
            reservation.z(guestInfo.h());
            reservation.A(guestInfo.c());
            reservation.B(guestInfo.d());
            reservation.C(guestInfo.e());
            reservation.D(guestInfo.f());
            reservation.E(guestInfo.B());

            aReservationDetails.add(reservation);

            GuestListClickAdapter reservationAdapter = new GuestListClickAdapter(context, aReservationDetails, this);
            chatRecyclerView = (RecyclerView) findViewById(R.id.rv_reservations);

            chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            chatRecyclerView.setAdapter(reservationAdapter);
            // The list is reset to its first item after each fill.
            chatRecyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void openAdditionalInfo(GuestDataItem guestInfo, View view) {
        Intent intent = new Intent(this.context, AdditionalInfoActivity.class);
        // The cast needs the runtime list to be Serializable; otherwise a ClassCastException is
        // thrown here.
        intent.putExtra("additional_info", (Serializable) guestInfo.getAdditionInfo());
        this.context.startActivity(intent);
    }

    public void openGuestProfile(GuestDataItem guestInfo, View view) {
        Intent intent = new Intent(this.context, UserProfileActivity.class);
        intent.putExtra("guest_name", guestInfo.v());
        intent.putExtra("guest_group_id", guestInfo.getProfileId());
        intent.putExtra("guest_lang", guestInfo.getGuestLanguage());
        intent.putExtra("guest_vip_code", guestInfo.getGuestVipCode());
        // The image extra carries the same first-plus-last-name string that un.a uses for the
        // avatar above, not a URL.
        intent.putExtra("guest_img_url", guestInfo.getFirstName() + " " + guestInfo.getLastName());
        intent.putExtra("country_code", guestInfo.getCountryCode());
        intent.putExtra("country_name", guestInfo.getCountryName());
        intent.putExtra("guest_mobile", guestInfo.getPhone());
        intent.putExtra("guest_email", guestInfo.getEmail());
        intent.putExtra("guest_dob", guestInfo.getDateOfBirth());
        intent.putExtra("guest_anniversary", guestInfo.t());
        intent.putExtra("guest_city", guestInfo.b());
        intent.putExtra("guest_company_name", guestInfo.i());
        // Repeated extra keys overwrite earlier ones. At 786, "guest_city" replaces the value set
        // at 774 with c().
        intent.putExtra("guest_mobile", guestInfo.getPhone());
        intent.putExtra("guest_email", guestInfo.getEmail());
        intent.putExtra("guest_designation", guestInfo.w());
        intent.putExtra("guest_webpage", guestInfo.z());
        intent.putExtra("guest_group_no", guestInfo.getGuestGroupNumber());
        intent.putExtra("guest_block_code", guestInfo.getBlockCode());
        intent.putExtra("guest_post", guestInfo.getPost());
        intent.putExtra("guest_nationality", guestInfo.r());
        intent.putExtra("guest_street", guestInfo.g());
        intent.putExtra("guest_street2", guestInfo.h());
        intent.putExtra("guest_city", guestInfo.c());
        intent.putExtra("guest_country", guestInfo.d());
        intent.putExtra("guest_region", guestInfo.e());
        intent.putExtra("guest_zip", guestInfo.f());
        intent.putExtra("guest_hotel_name", guestInfo.B());
        this.context.startActivity(intent);
    }
	@Override
	public void onTimeout(int requestCode, JSONObject params) {


		if (requestCode == 3) {

			messageInput.setEnabled(true);
			findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
		} else if (requestCode == 7) {

			markImageUploadFailed(params);
		} else if (requestCode == 8) {

			if (loadMoreOffset > 0) {
				loadMoreOffset = loadMoreOffset - 1;
			}

			if (loadMoreOffset == 0) {
				assetProgressBar.setVisibility(View.GONE);
			}

			hideProgress();
			DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));

		} else if (requestCode == 9) {

			if (pendingHistoryCount > 0) {
				pendingHistoryCount = pendingHistoryCount - 1;
			}
			if (pendingHistoryCount == 0) {
				complaintProgressBar.setVisibility(View.GONE);
			}
			hideProgress();
			DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
		} else {
			hideProgress();
			DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
		}
	}

	@Override
	public void onResponse(int requestCode, JSONObject params, JSONObject response) {

		if (isDestroyed()) {
			hideProgress();
			return;
		}
		if (requestCode == 3) {

			RequestDetails detailsResponse = new Gson()
					.fromJson(response.toString(), RequestDetails.class);
			try {
				if (detailsResponse.getStatus().equalsIgnoreCase("success")) {
					RequestDataItem requestDetailsText = detailsResponse.getResult().getRequestData();
					messageInput.setText(requestDetailsText.getAssetRemarks());
					messageInput.setSelection(messageInput.getText().toString().length());
				}
			} catch (NullPointerException e) {
			}
			messageInput.setEnabled(true);
			findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

		} else if (requestCode == 12) {
			hideProgress();

			RequestDetails detailsResponse = new Gson()
					.fromJson(response.toString(), RequestDetails.class);
			try {
				if (detailsResponse.getStatus().equalsIgnoreCase("success")) {
					RequestDataItem requestDetailsText = detailsResponse.getResult().getRequestData();
					fillComplaintForm(requestDetailsText);
				}
			} catch (NullPointerException e) {
			}

		} else if (requestCode == 14) {
			hideProgress();

			RequestDetails detailsResponse = new Gson()
					.fromJson(response.toString(), RequestDetails.class);
			try {
				if (detailsResponse.getStatus().equalsIgnoreCase("success")) {
					RequestDataItem requestDetailsText = detailsResponse
							.getResult().getRequestData();
					if (StringUtils.isEmptyOrNull(requestDetailsText.getServiceRecovery())
							|| StringUtils.isEmptyOrNull(requestDetailsText.getCostRecovery())
							|| StringUtils.isEmptyOrNull(requestDetailsText.getResolutionDetails())) {
						DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.details_not_updated));
					} else {
						if (requestDetailsText.getServiceRecovery().length() > 0
								&& requestDetailsText.getCostRecovery().length() > 0
								&& requestDetailsText.getResolutionDetails().length() > 0) {

							showCompleteDialog();

						} else {
							DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.details_not_updated));

						}
					}
				}
			} catch (NullPointerException ignored) {
			}
		} else if (requestCode == 13) {
			hideProgress();

			RequestDetails detailsResponse = new Gson()
					.fromJson(response.toString(), RequestDetails.class);
			try {
				if (detailsResponse.getStatus().equalsIgnoreCase("success")) {
					RequestDataItem requestDetailsText = detailsResponse.getResult().getRequestData();
					fillAssetForm(requestDetailsText);
				}
			} catch (NullPointerException e) {
			}
		} else if (requestCode == 1) {
			hideProgress();

			try {
				CloseApiResponse closeResponse = new Gson().fromJson(response.toString(), CloseApiResponse.class);
				if (closeResponse.getStatus().equalsIgnoreCase("success")) {
					showRequestClosed();
				} else {
					DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_closed_failed));
				}
			} catch (JsonSyntaxException e) {
			}

		} else if (requestCode == 2) {
			if (assignMode == 2) {//notes
				RequestUpdateResponse notesResponse = new Gson().fromJson(response.toString(), RequestUpdateResponse.class);
				if (notesResponse.getStatus().equalsIgnoreCase("success")) {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
					DialogHelper2.create(context).showMessage(getString(R.string.notes_submit_success));
					rootLayout.performClick();

					if (notesResponse.getResult().getData() != null) {
						saveIncomingChatMessages(notesResponse.getResult().getData(), ChatMainWindowForSupervisorsPurple.chatId);
					}

				} else {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

				}
			} else {

				RequestUpdateResponse reAssignRequestResponse = new Gson().fromJson(response.toString(), RequestUpdateResponse.class);
				if (reAssignRequestResponse.getStatus().equalsIgnoreCase("success")) {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
					DialogHelper2.create(context).showMessage(getString(R.string.notes_submit_success));
					rootLayout.performClick();

					if (reAssignRequestResponse.getResult().getData() != null) {
						saveHistory(reAssignRequestResponse.getResult(), ChatMainWindowForSupervisorsPurple.chatId);
					}

				} else {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

				}

			}
		} else if (requestCode == 10) {
			hideProgress();

			RequestUpdateResponse reAssignRequestResponse = new Gson().fromJson(response.toString(), RequestUpdateResponse.class);
			if (reAssignRequestResponse.getStatus().equalsIgnoreCase("success")) {
				DialogHelper2.create(context).showMessage(getString(R.string.requst_updated));

				if (reAssignRequestResponse.getResult().getData() != null) {
					saveHistory(reAssignRequestResponse.getResult(), ChatMainWindowForSupervisorsPurple.chatId);
				}
				if (complaintSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					complaintSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					resetComplaintForm();
				}

			}
		} else if (requestCode == 11) {
			hideProgress();

			RequestUpdateResponse reAssignRequestResponse = new Gson().fromJson(response.toString(), RequestUpdateResponse.class);
			if (reAssignRequestResponse.getStatus().equalsIgnoreCase("success")) {
				DialogHelper2.create(context).showMessage(getString(R.string.requst_updated));

				if (reAssignRequestResponse.getResult().getData() != null) {
					saveHistory(reAssignRequestResponse.getResult(), ChatMainWindowForSupervisorsPurple.chatId);
				}
				if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					resetAssetForm();
				}

			}
		} else if (requestCode == 4) {
			hideProgress();

			ScheduledDeleteResponse deleteResponse = new Gson().fromJson(response.toString(), ScheduledDeleteResponse.class);
			if (deleteResponse.getStatus().equalsIgnoreCase("success")) {
				try {
					if (!params.getBoolean("deleteBatch")) {
						new DbInsertTask(context, "deleteScheduledRequest", requestData.getRequestId(), new TransactionCallback() {
							@Override
							public void transactionSuccess(Object object) {

								if (context == null) {
									return;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.requst_deleted), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												finish();
											}
										});


									}
								});
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new DbInsertTask(context, "deleteBatchRequest", requestData.getBatchId(), new TransactionCallback() {
							@Override
							public void transactionSuccess(Object object) {

								if (context == null) {
									return;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.requst_deleted), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												finish();
											}
										});


									}
								});
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.failure_deleted));
			}

		} else if (requestCode == 5) {
			hideProgress();

			UnParkResponse unparkResponse = new Gson().fromJson(response.toString(), UnParkResponse.class);
			if (unparkResponse.getStatus().equalsIgnoreCase("success")) {

				new DbInsertTask(context, "deleteScheduledRequest", requestData.getRequestId(), new TransactionCallback() {
					@Override
					public void transactionSuccess(Object object) {

						if (context == null) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								DialogHelper2.create(context).showMessageWithOk(getResources().getString(R.string.request_unparked), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										finish();
									}
								});


							}
						});
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.filed_unpark));

			}

		} else if (requestCode == 7) {
			//message image
			try {
				FileUploadResponse uploadImageResponse = new Gson().fromJson(response.toString(), FileUploadResponse.class);
				if (uploadImageResponse.getStatus().equalsIgnoreCase("success")) {

					JSONObject jsonObject = new JSONObject(params.getString("jsonToEmit"));
					jsonObject.putOpt("imageUploadedStatus", "uploaded");
					String messageId = params.getString("messageid");
					if (params.has("chatmediatype")) {
						if (params.getString("chatmediatype").equalsIgnoreCase("doc") ||
								params.getString("chatmediatype").equalsIgnoreCase("excel") ||
								params.getString("chatmediatype").equalsIgnoreCase("pdf") ||
								params.getString("chatmediatype").equalsIgnoreCase("audio")
						) {
							jsonObject.putOpt("chatmedia", uploadImageResponse.getResult().getData().getAwsUrl());
						}
					}
					ContentValues cv = new ContentValues();
					cv.put("content", jsonObject.toString());
					context.getContentResolver().update(DbUris.localQueueUri, cv, "msg_id=?", new String[]{messageId});

					if (AppPreferences2.getInstance(context).isAccordPasswordChange()) {
						try {
							Intent iStartService = new Intent(context, GMMChatService.class);
							iStartService.putExtra("eventname", "popfromqueue");
							context.startService(iStartService);

						} catch (IllegalStateException e) {
						} catch (Exception e) {
						}
					}

				} else {
					markImageUploadFailed(params);
				}
			} catch (Exception e) {

				markImageUploadFailed(params);

			}
		} else if (requestCode == 6) {

			ScheduledAssignResponse assignResponse = new Gson().fromJson(response.toString(), ScheduledAssignResponse.class);
			if (assignResponse.getStatus().equalsIgnoreCase("success")) {
				for(aat chatEvent :assignResponse.getResult().a()){
					if(ChatMainWindowForSupervisorsPurple.chatId.equalsIgnoreCase(chatEvent.d())){
						handleChatEvent(chatEvent);
						break;
					}
				}

				new DbInsertTask(context, "assignRequestUpdate", assignResponse.getResult().a(), new TransactionCallback() {
					@Override
					public void transactionSuccess(Object object) {
						hideProgress();
						if (context == null) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								DialogHelper2.create(context).showMessage(getString(R.string.request_reaasined));


							}
						});
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				DialogHelper2.create(context).showImportantMessage(getString(R.string.could_not_reassign));
			}

		} else if (requestCode == 8) {
			if (loadMoreOffset > 0) {
				loadMoreOffset = loadMoreOffset - 1;
			}

			if (loadMoreOffset == 0) {
				if (assetProgressBar != null) {
					assetProgressBar.setVisibility(View.GONE);
				}
			}

			AssetsListResponse requestForAssets = new Gson().fromJson(response.toString(), AssetsListResponse.class);
			if (requestForAssets.getStatus().equalsIgnoreCase("success")) {

				bindAssetList(requestForAssets);
			}

		} else if (requestCode == 9) {

			if (pendingHistoryCount > 0) {
				pendingHistoryCount = pendingHistoryCount - 1;
			}

			if (pendingHistoryCount == 0) {
				complaintProgressBar.setVisibility(View.GONE);
			}
			FaultCodeResponse requestForComplaints = new Gson().fromJson(response.toString(), FaultCodeResponse.class);
			if (requestForComplaints.getStatus().equalsIgnoreCase("success")) {

				bindFaultCodes(requestForComplaints);
			}

		} else if (requestCode == 15) {
			hideProgress();

			try {
				JSONObject jsonObject = response;
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					DialogHelper2.create(context).showMessage(getString(R.string.request_reaasined));
				} else {

					DialogHelper2.create(context).showImportantMessage(getString(R.string.could_not_reassign));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogHelper2.create(context).showImportantMessage(getString(R.string.could_not_reassign));
			}


		} else if (requestCode == 16) {
			ChecklistItemsResponse checkListResponse = new Gson().fromJson(response.toString(), ChecklistItemsResponse.class);
			if (checkListResponse.getStatus().equalsIgnoreCase("success")) {
				ChecklistDbManager checkListDataSource = ChecklistDbManager.getInstance(context);
				checkListDataSource.saveChecklist(checkListResponse.getResult().getData(), chatId, requestData.getRequestId());

				hideProgress();
				Intent taskIntent = new Intent(this, CheckListListingActivity.class);
				taskIntent.putExtra("requestid", requestData.getRequestId());
				taskIntent.putExtra("checkListId", checkListResponse.getResult().getData().getChecklistId());
				taskIntent.putExtra("type", "Supervisor");
				taskIntent.putExtra("mAcceptedUserId", requestData.getTargetUserId());
				taskIntent.putExtra("mCategoryId", requestData.getCategoryId());
				taskIntent.putExtra("mCompanyId", requestData.getCompanyId());
				taskIntent.putExtra("chatID", chatId);
				taskIntent.putExtra("mCustomerChatId", requestData.getCustomerChatId());
				taskIntent.putExtra("mRequestType", requestData.getType());
				taskIntent.putExtra("targetUserId", requestData.getTargetUserId());
				taskIntent.putExtra("mCompanyLocationId", requestData.getCompanyLocationId());

				startActivity(taskIntent);
			} else {
				hideProgress();
			}

		} else if (requestCode == 17) {
			hideProgress();
			ReopenResponse reopenResponse = new Gson().fromJson(response.toString(), ReopenResponse.class);
			if (reopenResponse.getStatus().equalsIgnoreCase("success")) {

				onRequestReopened(reopenResponse);
			} else {

				DialogHelper2.create(context).showPlainMessage(getString(R.string.failed_reopen));
			}
		} else if (requestCode == 18) {

			//reassign to butler
			if (response != null) {

				try {
					RequestDetails reAssignRequestResponse = new Gson().fromJson(response.toString(), RequestDetails.class);
					if (reAssignRequestResponse.getStatus().equalsIgnoreCase("success")) {
						if (reAssignRequestResponse.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
							DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.request_already_closed), this::finishAfterClose);
							hideProgress();
							return;
						} else {
							if (reAssignRequestResponse.getResult() != null && reAssignRequestResponse.getResult().getRequestData() != null && reAssignRequestResponse.getResult().getRequestData().getServiceCategoryName() != null) {

							} else {

								finish();
							}
						}


						assignRequestToButler(reAssignRequestResponse, requestData.getRequestId(), response.toString());

					} else {
						hideProgress();
						DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
					}
				} catch (Exception e) {
					hideProgress();
					DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));

					e.printStackTrace();

					try {
						alv.a(context).a(e.getMessage(), requestData.getRequestId(), response.toString());

					} catch (Exception ex) {
					}
				}
			} else {

				hideProgress();
				DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
			}


		} else if (requestCode == 19) {


			//request reset
			ResetResponse resetResponse = new Gson().fromJson(response.toString(), ResetResponse.class);
			if (resetResponse.getStatus().equalsIgnoreCase("success")) {

				hideProgress();
				findViewById(R.id.rl_reset_popup).setVisibility(View.GONE);
				DialogHelper2.create(context).showMessage(getString(R.string.reset_successfully));

				if (resetResponse.getResult().getData() != null) {

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("eventType", "requestReset");
						RequestUpdateChatDataItem chatSupportModel = new RequestUpdateChatDataItem();
						chatSupportModel.setMessageId(resetResponse.getResult().getData().getMessageId());
						chatSupportModel.setInternalChatId(resetResponse.getResult().getData().getInternalChatId());
						chatSupportModel.setChatMessage(resetResponse.getResult().getData().getChatMessage());
						chatSupportModel.setUtcTime(resetResponse.getResult().getData().getUtcTime());
						chatSupportModel.setChatMetaData(jsonObject.toString());
						List<RequestUpdateChatDataItem> chatSupportModels = new ArrayList<>();
						chatSupportModels.add(chatSupportModel);
						RequestUpdateChatResult chatHistoryModel = new RequestUpdateChatResult();
						chatHistoryModel.setData(chatSupportModels);

						saveHistory(chatHistoryModel, chatId);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} else {

				hideProgress();
				DialogHelper2.create(context).showMessage(getString(R.string.failed_reset));
			}

		} else if (requestCode == 20) {
			GetSopItemsResponse assetsResponse = new Gson().fromJson(response.toString(), GetSopItemsResponse.class);
			if (assetsResponse.getStatus().equalsIgnoreCase("success")) {

				SopRepository bssDataSource = SopRepository.getInstance(context);
				bssDataSource.saveSop(assetsResponse.getResult().getSop());
			}

		} else if (requestCode == 21) {
			//client info
			GuestDetailsByAreaResponse guestInfoResponse = new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);
			if (guestInfoResponse.getStatus().equalsIgnoreCase("success")) {
				if (guestInfoResponse.getResult().getData().getGuestData() != null && guestInfoResponse.getResult().getData().getGuestData().size() > 0)
					showGuestDetails(guestInfoResponse.getResult().getData().getGuestData().get(0));
			}

		}
	}

	private void onGuestInfoClick(GuestDataItem info, View v) {
		if (hasGuestExtraInfo(info)) {
			showGuestInfoPopup(info);
		}
	}

	private void onAdditionalInfoClick(GuestDataItem info, View v) {
		if (hasAdditionalInfo(info)) {
			showAdditionalInfoPopup(info);
		}
	}

	private void showGuestInfoPopup(GuestDataItem info) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_user_info, null);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		if (Build.VERSION.SDK_INT >= 21) {
			popupWindow.setElevation(20.0f);
		}
		int[] pos = new int[2];
		findViewById(R.id.ll_guest_id).getLocationOnScreen(pos);
		popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation((View) findViewById(R.id.ll_guest_name), Gravity.TOP, pos[0], pos[1]);

		((TextView) popupView.findViewById(R.id.tv_guest_dob)).setText(info.i());
		((TextView) popupView.findViewById(R.id.tv_guest_phone)).setText(info.getPhone());
		((TextView) popupView.findViewById(R.id.tv_guest_email)).setText(info.getEmail());
	}

	private void showAdditionalInfoPopup(GuestDataItem info) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_user_additional_info, null);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		if (Build.VERSION.SDK_INT >= 21) {
			popupWindow.setElevation(20.0f);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.ll_additional_info), Gravity.BOTTOM, 0, 0);
		AdditionalInfoAdapter additionalInfoAdapter = new AdditionalInfoAdapter(info.getAdditionInfo());
		this.chatRecyclerView = (RecyclerView) popupView.findViewById(R.id.rv_additional_info);
		this.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		this.chatRecyclerView.setAdapter(additionalInfoAdapter);
		popupView.findViewById(R.id.rl_guest_info).setOnClickListener(v -> dismissPopup(popupWindow, v));
		popupView.findViewById(R.id.card_view).setOnClickListener(null);
	}

	private static void dismissPopup(PopupWindow popupWindow, View v) {
		popupWindow.dismiss();
	}


    /**
     * Success callback keyed by request code. Code 3 re-enables the note input and returns early,
     * without dismissing the general progress. Code 7 is handled the same way on success and on
     * both failure paths.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject response, int reqCode, String reqType) {

        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {

            addClosedUserToASAX(response);
        } else if (requestCode == 8) {
            // Codes 8 and 9 count outstanding paged loads. The counter is floored at zero so that
            // an extra reply cannot drive it negative, and its spinner is hidden only when it
            // reaches zero.
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
        } else {
            dismissProgress();
            if (requestCode == 1) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.request_closed_failed));
            } else {
                dismissProgress();
            }
        }

    }

    /**
     * Server error callback, which mirrors the success branches and adds an error message for each
     * code. Codes 6 and 18 share the same reassign failure text.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject errorResponse, int reqCode, String reqType) {

        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {
            addClosedUserToASAX(errorResponse);
        } else if (requestCode == 8) {
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
        } else {
            dismissProgress();
            if (requestCode == 1) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
            } else if (requestCode == 4) {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.failure_deleted));
            } else if (requestCode == 6) {
                DialogHelper2.create(context).showImportantMessage(getString(R.string.could_not_reassign));
            } else if (requestCode == 18) {
                DialogHelper2.create(context).showImportantMessage(getString(R.string.could_not_reassign));
            }


        }

    }


    /**
     * Client or network failure callback. Every code except 3 and 7 ends with the network failure
     * message.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject clientError) {


        if (requestCode == 3) {
            messageInput.setEnabled(true);
            findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
            return;
        }


        if (requestCode == 7) {
            addClosedUserToASAX(clientError);
        } else if (requestCode == 8) {
            if (loadMoreOffset > 0) {
                loadMoreOffset = loadMoreOffset - 1;
            }
            if (loadMoreOffset == 0) {
                assetProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.network_failure_msg));
        } else if (requestCode == 9) {
            if (pendingHistoryCount > 0) {
                pendingHistoryCount = pendingHistoryCount - 1;
            }
            if (pendingHistoryCount == 0) {
                complaintProgressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
        } else {
            dismissProgress();
            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.network_failure_msg));
        }
    }


    /**
     * Delivered on the main thread, but the work is posted again so that it runs after the current
     * dispatch finishes. Event names are compared ignoring case. Any other name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {


        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (event.getEventName().equalsIgnoreCase("gotChatHistoryCallBackLoadMore")) {
                    ChatMainWindowForSupervisorsPurple.this.onLoadMoreChatHistory(event.getPayload(), event.getExtra());
                } else if (event.getEventName().equalsIgnoreCase("gotChatHistoryCallBack")) {
                    ChatMainWindowForSupervisorsPurple.this.refreshChatHistory();
                }
            }
        });
    }

    private void showChatMenu(View anchorView, final ChatItem selectedItem, boolean showActions) {

        hideKeyboard();
        chatMenuPopup = new ChatPreviewHolder(context);
        chatMenuPopup.previewLayout.setVisibility(View.VISIBLE);

        chatMenuPopup.chatList.setLayoutManager(new LinearLayoutManager(this));

        // The popup shows a copy of the pressed message through its own one-item adapter, so the
        // main chat adapter is left untouched.
        List<ChatItem> tempList = new ArrayList<>();
        tempList.add(selectedItem);

        ChatAdapter tempAdapter = new ChatAdapter(this, tempList, assignedUserId, chatRequestId, chatId, null);
        chatMenuPopup.chatList.setAdapter(tempAdapter);

        Rect r = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        // The title bar height is the gap between the top of the content view and the visible
        // frame's top, which is the status bar height. It is added to window-relative anchor
        // positions when placing the popup.
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

        int titleBarHeight = contentViewTop - statusBarHeight;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int navH = displayMetrics.heightPixels;

        int[] screenPos = new int[2];
        anchorView.getLocationInWindow(screenPos);

        // Positioning is posted because measured sizes are not ready until after layout. Calling
        // it directly could read zero heights.
        chatMenuPopup.chatList.post(() -> positionChatMenu(screenPos, titleBarHeight, navH, selectedItem));

        findViewById(R.id.chat_menu_forward).setOnClickListener(v -> onForwardMenuClick(selectedItem, v));

        // Copy is offered only when showActions is true. Forward is always wired to the
        // chat_menu_forward view, whatever showActions is.
        if (showActions) {
            chatMenuPopup.copyMenu.setVisibility(View.VISIBLE);
            chatMenuPopup.copyDivider.setVisibility(View.VISIBLE);
            chatMenuPopup.copyMenu.setOnClickListener(v -> onCopyMenuClick(selectedItem, v));
        } else {
            chatMenuPopup.copyDivider.setVisibility(View.GONE);
            chatMenuPopup.copyMenu.setVisibility(View.GONE);
        }

        ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(20);
        int cx;
        int cy;
        // The circular reveal needs Lollipop or later; older devices simply show the option row.
        // The reveal grows from radius 0 at the row's centre to the half-diagonal, which for a 200
        // x 100 row is hypot(100, 50) ≈ 112.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            // get the center for the clipping circle
            cx = chatMenuPopup.chatMenu.getWidth() / 2;
            cy = chatMenuPopup.chatMenu.getHeight() / 2;

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(chatMenuPopup.chatMenu, cx, cy, 0f, finalRadius);
            // make the view visible and start the animation
            chatMenuPopup.chatMenu.setVisibility(View.VISIBLE);
            anim.start();
        } else
            chatMenuPopup.chatMenu.setVisibility(View.VISIBLE);

    }

    /**
     * Moves the popup list to the pressed item and keeps it on screen. It runs posted from
     * showChatMenu so that the list has been measured first. The menu's bottom edge is list height
     * plus option row height plus anchor Y plus title bar height. If that edge would fall within
     * 40 px of the display height, the list slides up so that the option row ends 40 px above the
     * bottom.
     */
    private void positionChatMenu(int[] anchorPos, int titleBarHeight, int deviceHeight,
                                  ChatItem selectedItem) {
        int popupMaxHeight = chatMenuPopup.chatList.getMeasuredHeight();
        int optionsPosition = popupMaxHeight + chatMenuPopup.chatMenu.getHeight() + anchorPos[1] + titleBarHeight;

        if (optionsPosition > deviceHeight - 40) {
            int tempPos = popupMaxHeight + chatMenuPopup.chatMenu.getHeight();
            // Worked example with deviceHeight 2000, list 300 and option row 120: newPosition =
            // 2000 - 420 - 40 = 1540. The option row is then placed at 1540 + 300 = 1840.
            int newPosition = deviceHeight - tempPos - 40;
            slideViewTo(chatMenuPopup.chatList, anchorPos[1] + titleBarHeight, newPosition);
            chatMenuPopup.chatMenu.setY(newPosition + popupMaxHeight);
        } else {
            chatMenuPopup.chatList.setVisibility(View.VISIBLE);

            chatMenuPopup.chatList.setY(anchorPos[1] + titleBarHeight);
            chatMenuPopup.chatMenu.setY(chatMenuPopup.chatList.getY() + popupMaxHeight);

        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatMenuPopup.chatMenu.getLayoutParams();
        // Messages whose sender field equals "me" (ignoring case) get the option row on the end
        // side, and all others on the start side. This mirrors which side of the chat the bubble
        // sits on. The opposite rule is removed first so that the two alignments never both apply.
        if (selectedItem.getChatPerson().equalsIgnoreCase("me")) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        chatMenuPopup.chatMenu.setLayoutParams(layoutParams);
    }

    private void onForwardMenuClick(ChatItem selectedItem, View v) {
        performMenuAction("forward", selectedItem);
    }

    private void onCopyMenuClick(ChatItem selectedItem, View v) {
        performMenuAction("copy", selectedItem);
    }

    private void slideViewTo(View targetView, int fromPos, int toPos) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, fromPos, toPos);
        animate.setDuration(300);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // After the slide, a one-millisecond zero-offset animation replaces the finished
            // translation before setY is applied. Only setY then decides where the list sits.
            @Override
            public void onAnimationEnd(Animation animation) {
                chatMenuPopup.chatList.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 0);
                animate.setDuration(1);
                targetView.startAnimation(animate);

                targetView.setY(toPos);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animate);
    }

    private void hideChatMenu() {

        // The list's Y is reset to 0 so that the next menu starts its placement from the top.
        chatMenuPopup.previewLayout.setVisibility(View.INVISIBLE);
        chatMenuPopup.chatList.setVisibility(View.INVISIBLE);
        chatMenuPopup.chatList.setY(0);
    }

    /**
     * All menu actions do nothing while chatAdapter is null, and after any action the popup is
     * hidden. The close and proceed actions pass a null item and never read it.
     */
    private void performMenuAction(String action, ChatItem selectedItem) {
        if (chatAdapter != null) {
            switch (action) {


                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", selectedItem.getChatMsg());
                    clipboard.setPrimaryClip(clip);
                    hideChatMenu();
                    break;
                case "forward":

                    // Entering forward mode marks the pressed message as selected, adds it to the
                    // adapter's selection and swaps the input footer for the forward footer.
                    selectedItem.setMessageSelected(true);
                    chatAdapter.queueItem(selectedItem);
                    chatAdapter.setHighlighted(true);
                    chatAdapter.notifyDataSetChanged();
                    findViewById(R.id.chat_input_footer).setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.VISIBLE);
                    updateForwardCount();
                    findViewById(R.id.iv_chat_forward_close).setOnClickListener(v -> onForwardCloseClick(v));
                    findViewById(R.id.iv_chat_forward).setOnClickListener(v -> onForwardProceedClick(v));

                    break;
                case "forward_close":

                    chatAdapter.setHighlighted(false);
                    // Leaving forward mode clears the flag on every loaded message as well as the
                    // adapter selection. Otherwise checkmarks would reappear the next time the
                    // list is bound.
                    for (ChatItem item : chatMessages) {
                        item.setMessageSelected(false);
                    }
                    chatAdapter.clearPendingItems();
                    chatAdapter.notifyDataSetChanged();
                    findViewById(R.id.chat_input_footer).setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.GONE);
                    findViewById(R.id.chat_input_footer).setVisibility(View.VISIBLE);

                    break;
                case "forward_proceed":
                    // Nothing is launched when the selection is empty. Request code 202 identifies
                    // the contact picker's result.
                    if (chatAdapter.getPendingItems().size() > 0) {
                        Intent intent = new Intent(this, ForwardContactListingActivity.class);
                        intent.putExtra("CHAT_LIST", chatAdapter.getPendingItems());
                        startActivityForResult(intent, 202);
                    }
                    break;
            }
            hideChatMenu();
        }

    }

    private void onForwardCloseClick(View v) {
        performMenuAction("forward_close", null);
    }

    private void onForwardProceedClick(View v) {
        performMenuAction("forward_proceed", null);
    }


    private void updateForwardCount() {
        TextView tvCount = findViewById(R.id.tv_forward_message_count);
        tvCount.setText(chatAdapter.getPendingItems().size() + " " + getResources().getString(R.string.selected_only));
    }

    private void toggleForwardSelection(int position, ChatItem selectedItem) {
        // At most five messages can be selected for forwarding. A sixth selection is refused with
        // a snackbar, but deselecting is still allowed when the list already holds five.
        if (chatAdapter.getPendingItems().size() == 5 && !selectedItem.isMessageSelected()) {
            showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.max_5_chats));
            return;
        }
        selectedItem.setMessageSelected(!selectedItem.isMessageSelected());
        if (chatAdapter != null)
            chatAdapter.notifyItemChanged(position);

        // The adapter's selected list mirrors each item's checked flag. An item is removed if
        // present and added otherwise, so repeated taps toggle it without creating duplicates.
        if (chatAdapter.getPendingItems().contains(selectedItem)) {
            chatAdapter.getPendingItems().remove(selectedItem);
        } else {
            chatAdapter.getPendingItems().add(selectedItem);
        }

        updateForwardCount();
    }


    @Override
    public void onPageChanged(int position) {
        chatRecyclerView.smoothScrollToPosition(position);
    }

    // Touch handler that never consumes the event
    private static boolean ignoreTouch(View view, MotionEvent event) {
        return false;
    }

    private static void noOpClickAction(View view) {
    }

    private static void noOpViewCallback(View view) {
    }


    public void a(List<ChatItem> addedItems) {


    }

    @Override
    public void onConfirm(String previousStatus, String newStatus) {

    }

    @Override
    public void onCancel(String previousTitle, String newTitle) {

    }

    public void b(List<ChatItem> removedItems) {


    }


    public void b_(String typingText) {

    }

    public void e_() {

    }


}
