package com.caltebex.android.modules.review_requests.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import events.ChatEventMessage;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import app.api.ChatDataItem2;
import app.api.requests.WorkflowApiClient;
import app.api.status.ApiStatusResponse;
import app.api2.HousekeepingApi;
import app.attachment.SelectionSheetFragment;
import app.background.DownloadImageTask;
import app.background.FileUtils;
import app.background.MessageBoxStore;
import app.background.Stopwatch;
import app.callbacks.ActionListener;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.catalog.CatalogResponse;
import app.chat.ChatMessageWriter;
import app.chat.mention.AvatarResolver;
import app.chat.mention.DialogHelper2;
import app.chat.ChatMessage;
import app.chat.model2.ChatResponse;
import app.chat.response.MessageResponse;
import app.chat.response2.ChatResponseEnvelope;
import app.chat.sync.ChatStatusUpdateTask;
import app.chat.sync2.SaveMessagesTask;
import app.chat2.ClearChatRunnable;
import app.chat3.ChatHelper;
import app.checklist.api.ChecklistService;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import org.greenrobot.eventbus.Subscribe;
import app.guestinfo.adapters.AdditionalInfoAdapter;
import app.guestinfo.adapters.GuestListClickAdapter;
import app.guestinfo.listeners.PageChangeListener;
import app.labels.SelectionItem;
import app.menu.MenuBottomSheetFragment;
import app.model.response.ApiResponse;
import app.provider.ChatMessageStore;
import app.provider.DbUris;
import app.provider.RequestDatabase;
import app.request.actions.RequestActions;
import app.requests.ui.SelectedImageAdapter;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.ConfigurationQueries;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import assets.AssetAdapter;
import assets.FaultCodeAdapter;
import bus.BusEvent;
import chat.preview.ChatPreviewHolder;
import app.chat4.RequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caltebex.android.R;
import com.caltebex.android.modules.chatInfo.MessageInfoActivity;
import com.caltebex.android.modules.check_list.RequestStatusChecker;
import com.caltebex.android.modules.check_list.activities.CheckListListingActivity;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.caltebex.android.modules.complaint_module.activities.ComplaintCreation;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.log_book.activities.SignatureActivity;
import com.caltebex.android.modules.log_book_new.activities.CreateLogbookActivityNew;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.sop.activities.SopViewerActivity;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDetailsByAreaResponse;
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
import com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response.RequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.reset_request.ResetResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_assign.ScheduledAssignResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_delete_response.ScheduledDeleteResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ChatDataItem;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_update_response.ScheduledRequestUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.un_park_response.UnParkResponse;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.GetSopItemsResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import app.chat.mention.DialogHelper;
import guestinfo.GuestInfoCache;
import imaging.ImageCompressor;
import listener.ChatActionListener;
import app.callback.DownloadCallback;
import mention.MentionEntry;
import mentions.MentionHelper;
import mentions.Mention;
import mentions.MentionResponse;
import network.ApiLoader;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import requests.ServiceRequestApi;
import apiclient.ApiClient;
import app.sop.SopRepository;
import mentions.MentionItem;
import com.bumptech.glide.request.target.CustomTarget;
import app.util.BackgroundTask;
import db.DbInsertTask;
import com.bumptech.glide.request.transition.Transition;
import ui2.BaseActivity;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMainWindowForSupervisors extends BaseActivity implements RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback,
        ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {


    public static ChatEventListener chatListener;

    public static PairListener pairListener;

    public static RetryListener retryListener;

    public static ChatEventListener chatEventListener;

    public static SubmitListener submitListener;

    public static ErrorCallback errorCallback;

    public static ResponseCallback responseCallback;

    public static ConfirmListener confirmListener;

    /**
     * Static and shared by every instance of this screen. Ack events are filtered against it, so
     * it must hold the open chat's id.
     */
    public static String chatId = "";

    private File cameraImageFile;

    MentionStaffAdapter mentionAdapter;

    private boolean isPaused;

    RecyclerView mentionRecycler;

    boolean sopEditable;

    private BackgroundTask loadTask;

    HKRequestItem hkRequest;

    HashMap mentionMap;


    boolean isScrolling;

    String pendingMediaType;

    ChatActivitySupervisorBinding binding;

    String attachmentType;

    ChatInputBaseBinding chatBinding;

    TranslationRequest requestData;

    boolean skipGuestInfo;

    Timer playbackTimer;

    long lastRefreshTime;

    Stopwatch audioTimer;

    String lastMessageId;

    Handler handler;

    private MediaRecorder mediaRecorder;

    private String audioFilePath;

    int playbackState;

    public HorizontalListView assetsList;

    public ChatAdapter chatAdapter;

    MediaPlayer mediaPlayer;

    ChatItem pendingItem;

    String headerTitle;

    String draftText;

    String headerSubtitle;

    BottomSheetBehavior assetsSheet;

    String requestTypeName;

    MentionStaffAdapter assetAdapter;

    String serviceName;

    FaultCodeAdapter faultCodeAdapter;

    AssetItem selectedAsset;

    boolean isRequestClosed;

    FaultCodeItem selectedFaultCode;

    private Drawable placeholderDrawable;

    private Drawable activeDrawable;

    ProgressBar faultProgress;

    private TextView guestHeaderText;

    ProgressBar assetProgress;

    private View headerView;

    int assetSearchCount;

    private List<ChatItem> chatItems;

    ChatPreviewHolder menuBinding;

    ArrayList attachedFiles;

    private String targetUserId;

    private Context context;

    RecyclerView additionalInfoList;

    private String chatType;

    boolean isChatLoaded;

    ChatItem replyItem;

    private String searchQuery;

    ChatHelper chatDataMapper;

    private String filterValue;

    boolean actionIconsSet;

    private int lastVisiblePosition;

    private int lastPosition;

    androidx.activity.result.ActivityResultLauncher activityLauncher;

    private int currentPosition;

    ArrayList pendingFiles;

    private int currentPage;

    SopRepository sopRepository;

    private boolean dragging;

    MentionStaffAdapter assignAdapter;

    MentionStaffAdapter.MentionListener assignListener;

    private boolean checklistRequired;

    HashMap chatMetaMap;

    private boolean isOffline;

    private BackgroundTask syncTask;

    private Uri cameraImageUri;

    PopupWindow mentionPopup;

    String defaultSelectionId = "-1";

    boolean isAdminView = false;

    boolean isPolling = false;

    private int viewMode = 1;

    private ArrayList selectedImageIds = new ArrayList<>();

    private ArrayList selectedImagePaths = new ArrayList<>();

    private String currentStatus = "empty";

    private boolean allowActions = true;

    boolean isEnabled = true;

    final int MODE_NONE;

    final int MODE_SINGLE;

    final int MODE_MULTI;

    final int STATE_IDLE;

    final int STATE_ACTIVE;

    final int STATE_DONE;

    int anchorOffset;

    String guestData;

    boolean isFirstLoad;

    boolean isAutoScroll;

    private String chatGroupId;

    String chatMessage;

    private String butlerUserId;

    boolean finishAll;

    public static SubmitListener sharedListener;

    RequestActions assignmentManager;

    boolean busy;


    boolean isSelectMode;


    private MentionHelper chatMeta;


    String localFilePath;


    boolean skipAutoAction;

    private ApiListener apiListener;

    TranslationRequest serviceRequest;



    private int pageNumber;

    private int loadedCount;


    private File imageFile;


    ActivityResultLauncher mediaPickerLauncher;



    String parkStatus = "-1";




    private String userName;

    
    int selectedPosition;

    
    int playerState;
 // audio player states

    ChatHelper chatHelper;

    RequestActions requestActions;

    
    public static String currentChatId = "";
 
    ChatInputBaseBinding inputBinding;

    ChatItem selectedChatItem;


    private Drawable clearIcon;


    ProgressBar progressBar;

    boolean historyLoading = false;


    private Context activityContext;



    boolean autoActionHandled = false;

    private int screenMode = 1;

    ChatPreviewHolder previewHolder;

    
    private boolean approvalEnabled = true;

    private boolean keyboardVisible;

    String statusText;


    Timer progressTimer;

    Stopwatch recordingStopwatch;

    Handler timerHandler;

    boolean requestUnavailable;

    boolean restrictedMode;


    public static PairListener requestListener;

    public static RetryListener chatLoadListener;

    public static ChatEventListener activeListener;

    String mediaType;

    String pendingText;

    private Drawable attachmentIcon;

    private Drawable searchIcon;

    ActivityResultLauncher resultLauncher;

    private MentionHelper assignDialog;

    private ArrayList itemList = new ArrayList<>();


    private String currentUserId ;

    MentionStaffAdapter.MentionListener mentionListener;


    String selectedId = "-1";


    AssetAdapter assetAdapter2;

    public static ErrorCallback chatMediaListener;

    RecyclerView assetRecycler;

    FaultCodeAdapter cameraHelper;




    private Context mContext;

    RecyclerView chatRecycler;
    boolean isReopenable;
    boolean resumedOnce;


    /**
     * Sticky, so the last posted ack is also delivered when this screen subscribes, not only acks
     * posted later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEventMessage event) {
        String eventName = event.getType();
        String payload = event.getData();
        try {
            // Acks are matched to this screen by chat id, ignoring case. A payload without
            // "chatid" throws JSONException, which is logged and the ack is dropped.
            if (new JSONObject(payload).getString("chatid").equalsIgnoreCase(chatId)) {
                // Statuses are only updated when messages are already loaded; an ack that arrives
                // on an empty list has no effect.
                if (chatItems != null && !chatItems.isEmpty()) {
                    if (eventName.equalsIgnoreCase("onChatDeliveredAllAck")) {
                        updateSendStatus(2, 4);
                    } else if (eventName.equalsIgnoreCase("onChatReadAllAck")) {
                        updateSendStatus(4, -1);
                    }
                    // A sticky ack can arrive while the activity is closing, so the list refresh
                    // is skipped once it is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        runOnUiThread(this::refreshChatList);
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // The clear runs as a new main-looper message, so it executes after the current event
        // dispatch returns rather than inside it.
        new Handler(Looper.getMainLooper()).post(new ClearChatRunnable(this, event));
    }


    /**
     * The mode and state constants are final fields set here, so every instance gets the same
     * values.
     */
    public ChatMainWindowForSupervisors() {
        MODE_NONE = 0;
        MODE_SINGLE = 1;
        MODE_MULTI = 2;
        STATE_IDLE = 0;
        STATE_ACTIVE = 1;
        STATE_DONE = 2;
        anchorOffset = 0;
        guestData = null;
        isFirstLoad = true;
        isAutoScroll = true;
    }


    private void handleUploadResponse(JSONObject batchJson, JSONObject responseJson) {
        try {
            Gson gson = new Gson();
            FileUploadResponse uploadResponses = gson.fromJson(responseJson.toString(), FileUploadResponse.class);
            if (uploadResponses.getStatus().equalsIgnoreCase("success")) {

                JSONObject jsonToEmitOBJ = new JSONObject(batchJson.getString("jsonToEmit"));
                jsonToEmitOBJ.putOpt("imageUploadedStatus", "uploaded");
                String messageId = batchJson.getString("messageid");
                // The uploaded URL replaces "chatmedia" only for doc, excel, pdf and audio types.
                // Other media types and batches without "chatmediatype" keep their existing value.
                if (batchJson.has("chatmediatype") && (batchJson.getString("chatmediatype").equalsIgnoreCase("doc") || batchJson.getString("chatmediatype").equalsIgnoreCase("excel") || batchJson.getString("chatmediatype").equalsIgnoreCase("pdf") || batchJson.getString("chatmediatype").equalsIgnoreCase("audio"))) {
                    jsonToEmitOBJ.putOpt("chatmedia", uploadResponses.getResult().getData().getAwsUrl());
                }

                ContentValues cv = new ContentValues();
                cv.put("content", jsonToEmitOBJ.toString());
                // The stored message row with this msg_id gets the updated content carrying
                // "uploaded", so later sends use the new payload.
                context.getContentResolver().update(DbUris.localQueueUri, cv, "msg_id=?", new String[]{messageId});
                // The chat service is asked to pop its queue only while the app is marked open. A
                // failure to start it is logged and does not undo the database update.
                if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
                    try {
                        Intent intent = new Intent(context, GMMChatService.class);
                        intent.putExtra("eventname", "popfromqueue");
                        context.startService(intent);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else {
                handleFailedImageUpload(batchJson);
            }

        } catch (Exception jse) {
            // Any exception, including a missing key or a null status, marks the batch as failed,
            // the same as a non-success status.
            handleFailedImageUpload(batchJson);
            AppLog.logException(jse);
        }
    }


    private void scrollToLatest() {
        chatAdapter.notifyDataSetChanged();
        // Above page 1 an older page was prepended, so the view keeps the previous position
        // instead of jumping to the bottom. The restore is posted so it runs after the layout
        // pass.
        if (currentPage > 1) {
            if (chatAdapter.getItemCount() > lastVisiblePosition) {
                RecyclerView.LayoutManager manager = binding.chatList.getLayoutManager();
                Objects.requireNonNull(manager).scrollToPosition(lastVisiblePosition);
            }
            binding.chatList.post(this::restoreScrollPosition);
        } else {

            binding.chatList.post(this::scrollToLastChatItem);
        }
        // When the mapper holds a mention's message id, that message is loaded after scrolling.
        if (chatDataMapper.getMentionMessageId() != null) {
            loadChatFor(chatDataMapper.getMentionMessageId());
        }

    }


    private void refreshAdapterAt(int position) {
        // A negative position means nothing to refresh. Any valid position triggers a full data
        // set refresh.
        if (position >= 0) {
            chatAdapter.notifyDataSetChanged();
        }
    }


    private void onAssignSuccess(ChatResponseEnvelope response, String operation) {
        hideLoading();
        // Status 2 is set locally before the chat items are rebuilt, so the mapper sees the new
        // status.
        requestData.setRequestStatus(2);
        resetComposer();
        resetSelection();
        applyChatItems(chatDataMapper.toChatDataItemsFromEnvelope(response, requestData), requestData.getChatId());
        DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.complete_sucess));
    }


    private void showReplyBar(ChatItem item) {
        this.replyItem = item;
        chatBinding.replyBar.setVisibility(View.VISIBLE);
        chatBinding.replySenderName.setText(item.getSenderFullName());
        // Replies to non-text messages show the media type name instead of the message body. A
        // null type counts as text.
        if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")) {
            chatBinding.replyMessageText.setText(item.getChatMediaType());
        } else {
            chatBinding.replyMessageText.setText(item.getChatMsg());
        }
        chatBinding.replyClearIcon.setOnClickListener(this::onReplyCloseClicked);
    }


    private void deleteRequest(boolean deleteBatch) {
        // When offline, the loading dialog is dismissed before the failure message is shown, so no
        // spinner is left behind.
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            dismissLoading();
            DialogHelper2.create(context).
                    showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
            return;
        }

        showProgress(getString(com.caltebex.android.R.string.pls_wait));

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("requestId", requestData.getRequestId());
            requestJson.put("deleteBatch", deleteBatch);

            // The batch choice is sent both in the body and as the 1/0 flag argument.
            ApiClient.getInstance(context).postBatchAction(568, requestData.getRequestId(), requestJson,
                    deleteBatch ? 1 : 0, apiListener);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void handleUpdateResponse(JSONObject responseJson) {
        hideLoading();
        Gson gson = new Gson();
        RequestUpdateResponse updateResponse = gson.fromJson(responseJson.toString(), RequestUpdateResponse.class);
        if (updateResponse.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.updated_sucess));
            handleRequestUpdateChats(updateResponse.getResult(), chatId);
        }
    }


    private void assignMicroId(String tag, Object assignable) {
        JSONObject response = (JSONObject) assignable;
        JSONObject microIdPayload = new JSONObject();
        try {
            microIdPayload.put("microId", response.getString("microId"));
            showLoading();
            // The "SCHEDULED_WORKFLOW" extra picks the scheduled client. Both routes send action
            // 545 with the same payload.
            if (getIntent().hasExtra("SCHEDULED_WORKFLOW")) {
                ApiClient.getInstance(context).updateScheduledRequest(545,
                        requestData.getRequestId(), microIdPayload, apiListener);
            } else {
                ServiceRequestApi.create(context)
                        .updateServiceRequest(545, microIdPayload, requestData.getRequestId(), apiListener);
            }
        } catch (JSONException jse) {
            // Unlike the other handlers, a missing "microId" is rethrown as an unchecked exception
            // instead of being logged.
            throw new RuntimeException(jse);
        }
    }


    private void returnResultAndFinish(View view) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }


    private void removeExtraItem() {
        for (ChatItem chatData : chatItems) {
            if (chatData.isExtra && !chatData.isLineSplit) {
                // The loop stops right after removing, because changing the list during a for-each
                // and then continuing would fail on the next step. Only the first item that is
                // extra and not a line split is removed.
                chatItems.remove(chatData);
                break;
            }
        }
    }


    private void setupAssetsSheet() {
        assetsSheet = BottomSheetBehavior.from(findViewById(com.caltebex.android.R.id.bottom_sheet_assets));
        // Keeps the sheet expanded as soon as the user starts dragging it
        assetsSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any drag is turned into expanded, so the user cannot drag the sheet closed; it
                // closes through the close button.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    assetsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Setting a listener, even null, makes the sheet clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        findViewById(com.caltebex.android.R.id.bottom_sheet_assets).setOnClickListener(null);
        findViewById(com.caltebex.android.R.id.btn_aset_update).setOnClickListener(this::onAssetUpdateClicked);
        findViewById(com.caltebex.android.R.id.iv_close_assets).setOnClickListener(this::onAssetsSheetClicked);
    }


    private void onDeleteClicked() {
        // Group-3 users, default selection "1" and closed requests cannot delete. Only the closed
        // case shows a message; the others return silently.
        if (AppPreferences2.getInstance(context).isUserGroup3() || defaultSelectionId.equals("1") || isRequestClosed) {
            if (isRequestClosed) {
                DialogHelper2.create(context).
                        showPlainMessage(getResources().getString(com.caltebex.android.R.string.reqst_no_longer_available));
            }

            return;
        }

        if (!NetworkUtils.getInstance(context).isConnected()) {
            showOfflineMessage();
            return;
        }

        String deleteMessage = context.getResources().getString(com.caltebex.android.R.string.schedule_delete);
        // Batch status "0" gets a plain confirm. Any other gets a choice between deleting this
        // one and deleting all.
        boolean isRecurring = "0".equals(requestData.getBatchStatus());

        if (isRecurring) {
            DialogHelper2.create(context).showTwoOptions(deleteMessage, this::onDeleteClick, null);
        } else {
            DialogHelper2.create(context).
                    showThreeButtons(deleteMessage, getString(com.caltebex.android.R.string.delete),
                            getString(com.caltebex.android.R.string.delete_all),
                            getString(com.caltebex.android.R.string.cancel),
                            this::onDeleteOptionSelected);
        }
    }


    private void exitForwardMode() {
        if (chatAdapter != null && chatAdapter.getHighlighted()) {
            handleMenuAction("forward_close", null);
        }
        // Messages are reloaded before jumping to the last item. On an empty adapter the target
        // index is -1.
        loadMessages(chatId);
        chatAdapter.notifyDataSetChanged();
        RecyclerView.LayoutManager manager = binding.chatList.getLayoutManager();
        Objects.requireNonNull(manager).scrollToPosition(Objects.requireNonNull(binding.chatList.getAdapter()).getItemCount() - 1);
        hideLoading();
        setCurrentStatus("empty");
    }


    private static boolean ignoreTouch(View view, MotionEvent event) {
        // Always returns false, so touches are never consumed here and normal handling continues.
        return false;
    }


    private void handleMenuAction(String action, ChatItem item) {
        // With no adapter, all menu actions are ignored.
        if (chatAdapter != null) {
            switch (action) {
                case "forward": {
                    // Non-text messages can only be forwarded when their media file exists
                    // locally.
                    if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")
                            && isAttachmentMissing(item.getImageFileName())) {
                        showSnackbar(binding.coordinatorLayout, getString(com.caltebex.android.R.string.media_file_doesnt_exist));
                        return;
                    }
                    item.setMessageSelected(true);
                    chatAdapter.queueItem(item);
                    chatAdapter.setHighlighted(true);
                    chatAdapter.notifyDataSetChanged();
                    chatBinding.chatInputFooter.setVisibility(View.GONE);
                    chatBinding.forwardFooter.setVisibility(View.VISIBLE);
                    updateSelectedCount();
                    chatBinding.chatForwardIcon.setOnClickListener(this::onForwardProceedClicked);
                    chatBinding.chatForwardCloseIcon.setOnClickListener(this::onForwardCancelClicked);
                    break;
                }
                case "forward_close":
                    chatAdapter.setHighlighted(false);
                    for (ChatItem chatItem : chatItems) {
                        chatItem.setMessageSelected(false);
                    }
                    chatAdapter.clearPendingItems();
                    chatAdapter.notifyDataSetChanged();
                    chatBinding.forwardFooter.setVisibility(View.GONE);
                    chatBinding.chatInputFooter.setVisibility(View.VISIBLE);
                    break;
                case "copy":
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("Copied Text", item.getChatMsg()));
                    hideMessageMenu();
                    break;
                case "info": {
                    Intent intent = new Intent(this, MessageInfoActivity.class);
                    intent.putExtra("TARGET_USER_ID", targetUserId);
                    intent.putExtra("CHAT_TYPE", chatType);
                    intent.putExtra("CHAT_ID", chatId);
                    intent.putExtra("CHAT_ITEM", item);
                    startActivity(intent);
                    hideMessageMenu();
                    break;
                }
                case "reply":
                    menuBinding.hidePreview();
                    showReplyBar(item);
                    break;
                case "forward_proceed":
                    // An empty selection does nothing. The forward screen result comes back with
                    // request code 202.
                    if (!chatAdapter.getPendingItems().isEmpty()) {
                        Intent intent = new Intent(this, ForwardContactListingActivity.class);
                        intent.putExtra("CHAT_LIST", chatAdapter.getPendingItems());
                        startActivityForResult(intent, 202);
                    }
                    break;
                default:
                    break;
            }
            // The message menu is hidden after every action, including unknown ones.
            hideMessageMenu();
        }
    }


    private void showGuestInfoButton() {
        if (skipGuestInfo) {
            return;
        }
        if (requestData != null && requestData.getServiceAreaId() != null) {
            // The guest button stays hidden unless cached guest data exists for the area and is
            // non-empty. skipGuestInfo suppresses it entirely.
            guestData = GuestInfoCache.getInstance(context).getGuestData(requestData.getServiceAreaId());
            if (StringUtils.isEmptyOrNull(guestData)) {
                return;
            }
            findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::openDrawer);
            loadGuestInfo(requestData.getServiceAreaId());
        }
    }


    private void setActionIcons() {
        // Records that the action icons were set, so later code can tell whether they are in their
        // set or reset state.
        actionIconsSet = true;
        ((ImageView) findViewById(R.id.iv_assign)).setImageResource(R.drawable.ic_assign_staff);
        ((ImageView) findViewById(R.id.iv_reopen)).setImageResource(com.caltebex.android.R.drawable.ic_icn_reopen);
        ((ImageView) findViewById(R.id.iv_checklist)).setImageResource(com.caltebex.android.R.drawable.ic_icn_list);
        ((ImageView) findViewById(R.id.iv_chat)).setImageResource(com.caltebex.android.R.drawable.ic_icn_edit);
        ((ImageView) findViewById(R.id.iv_close)).setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
    }


    private void hideActionsLayout() {
        chatBinding.chatBox.setVisibility(View.GONE);
    }


    private void onBackToListClicked(View view) {
        // The flag is set before finishing so the list screen can tell it was returned to from a
        // chat.
        AppPreferences2.getInstance(context).setReturnFromChat(true);
        finish();
    }


    private void showActionsLayout(View view) {
        chatBinding.includeFrame.setVisibility(View.GONE);
        chatBinding.imageFooter.setVisibility(View.GONE);
        chatBinding.chatBox.setVisibility(View.VISIBLE);
    }


    private void toggleForwardSelection(int position, ChatItem item) {
        // At most 5 messages can be selected for forwarding. At the cap, deselecting is still
        // allowed; only new selections are refused.
        if (chatAdapter.getPendingItems().size() == 5 && !item.isMessageSelected()) {
            showSnackbar(binding.coordinatorLayout, getString(com.caltebex.android.R.string.max_5_chats));
            return;
        }
        // The item's flag is flipped before the selected list is changed, so the flag and list
        // membership stay in step.
        item.setMessageSelected(!item.isMessageSelected());
        chatAdapter.notifyItemChanged(position);
        List selectedItems = chatAdapter.getPendingItems();
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        updateSelectedCount();
    }


    private void showAdditionalInfoPopup(GuestDataItem item) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(com.caltebex.android.R.layout.popup_user_additional_info, null);
        // The popup is focusable, so outside touches and back dismiss it.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setElevation(20.0F);
        // The popup is anchored to the bottom of the screen.
        window.showAtLocation((View) findViewById(com.caltebex.android.R.id.ll_additional_info), Gravity.BOTTOM, 0, 0);
        AdditionalInfoAdapter infoAdapter = new AdditionalInfoAdapter(item.getAdditionInfo());
        additionalInfoList = view.findViewById(com.caltebex.android.R.id.rv_additional_info);
        additionalInfoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        additionalInfoList.setAdapter(infoAdapter);
        view.findViewById(com.caltebex.android.R.id.rl_guest_info).setOnClickListener(clicked -> dismissPopup(window, clicked));
        // Consumes taps on the card so they do not reach the outer view that dismisses the popup.
        view.findViewById(com.caltebex.android.R.id.card_view).setOnClickListener(null);
    }


    private void loadChatMessages(boolean action) {
        // Nothing is fetched without a request id. When offline, the pull-to-refresh spinner is
        // stopped because no response will arrive to stop it.
        if (requestData.getRequestId() == null) {
            return;
        }
        if (!NetworkUtils.getInstance(this).isConnected()) {
            binding.swipeRefresh.setRefreshing(false);
            return;
        }
        // The loading dialog is shown only when the caller asks for it; silent refreshes rely on
        // the swipe indicator.
        if (action) {
            showLoading();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("chatid", chatId);
            // The first page of 25 is fetched when there is no list yet, the list holds 25 or
            // fewer items, or no last message id is known. Otherwise older messages before
            // lastMessageId are fetched, again 25 at a time.
            if (chatItems == null || chatItems.size() <= 25 || lastMessageId == null) {
                RequestManager.getInstance(context).getChatHistory(623, requestJson,
                        chatId, null, 25, apiListener);
            } else {
                requestJson.put("messageId", lastMessageId);
                RequestManager.getInstance(context).getChatHistory(623, requestJson,
                        chatDataMapper.getChatId(), lastMessageId, 25, apiListener);
            }
        } catch (JSONException jse) {
            AppLog.logError(jse);
        }

    }


    private void hideMessageMenu() {
        if (menuBinding != null) {
            menuBinding.previewLayout.setVisibility(View.INVISIBLE);
            menuBinding.chatList.setVisibility(View.INVISIBLE);
            menuBinding.chatList.setY(0.0F);
        }
    }


    private void onRefreshOptionSelected(int which) {
        refreshChatList();
    }


    private void onUpdateClicked(View view) {
        // Status 3 blocks updates for everyone except the admin view.
        if (requestData.getRequestStatus() == 3 && !isAdminView) {
            DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.reqst_no_longer_available));
        } else {
            showUpdateOptions();
        }
    }


    private void openSop() {
        if (requestData.getSopId() == null) {
            return;
        }
        Intent intent = new Intent(this, SopViewerActivity.class);
        intent.putExtra("SOP_ID", requestData.getSopId());
        startActivity(intent);
    }


    private void showAssignOptions(JSONObject payload) {
        DialogHelper2.create(context)
                .showThreeButtons(getString(com.caltebex.android.R.string.schedule_assign),
                        getString(com.caltebex.android.R.string.assign),
                        getString(com.caltebex.android.R.string.assign_all),
                        getString(com.caltebex.android.R.string.cancel),
                        which -> onAssignOptionSelected(payload, which));
    }


    private void loadGuestDetails() {
        WorkflowApiClient.getInstance(context).getRequestUsers(602, null,
                requestData.getRequestId(), requestData.getCompanyLocationId(), "", apiListener);
    }


    private void resetActionIcons() {
        chatBinding.chatBox.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_assign)).setImageResource(com.caltebex.android.R.drawable.ic_assign_inactive);
        ((ImageView) findViewById(R.id.iv_close)).setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
        ((ImageView) findViewById(R.id.iv_reopen)).setImageResource(com.caltebex.android.R.drawable.ic_icn_reopen);
    }


    private void scrollToBottom() {
        RecyclerView.LayoutManager manager = binding.chatList.getLayoutManager();
        Objects.requireNonNull(manager).scrollToPosition(binding.chatList.getAdapter().getItemCount() - 1);
    }


    /**
     * Handles the chosen attachment type, asking for storage permission where needed
     *
     * @param type selected attachment type
     */
    private void handleAttachmentType(String type, BottomSheetDialog sheet) {
        // Process the specific attachment type
        pendingMediaType = type;
        switch (type) {
            case "image":
                // Only the image and location cases set attachmentType; the file cases leave its
                // previous value in place.
                attachmentType = "Image";
                sheet.dismiss();
                // From Android 13 (TIRAMISU) on, the picker opens without asking for
                // WRITE_EXTERNAL_STORAGE. On older versions the permission is requested first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openImagePicker();
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is requested, the picker is not opened here; request
                    // code 102 identifies the permission result.
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    openImagePicker();
                }
                break;
            case "pdf":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickAttachment("pdf");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    pickAttachment("pdf");
                }
                break;
            case "audio":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickAttachment("audio");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    pickAttachment("audio");
                }
                break;
            case "word":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickAttachment("doc");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    pickAttachment("doc");
                }
                break;
            case "excel":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pickAttachment("excel");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    pickAttachment("excel");
                }
                break;
            case "location":
                sheet.dismiss();
                attachmentType = "location";
                Intent locationChooser = new Intent(context, LocationChooserActivity.class);
                locationChooser.putExtra("CHAT_ID", chatDataMapper.getChatId());
                // Request code 201 identifies the location chooser result; the chat id is passed
                // so the choice is tied to this chat.
                startActivityForResult(locationChooser, 201);
                break;
            default:
                break;
        }
    }


    private void showAttachmentSheet() {
        // Inflate the bottom sheet layout
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_attachment, null);

        // Initialize the BottomSheetDialog
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        // Set the content view for the dialog
        bottomSheetDialog.setContentView(sheetView);

        // Initialize views
        View imageMenu = sheetView.findViewById(R.id.menu_image);
        View wordMenu = sheetView.findViewById(R.id.menu_word);
        View excelMenu = sheetView.findViewById(R.id.menu_excel);
        View pdfMenu = sheetView.findViewById(R.id.menu_pdf);
        View audioMenu = sheetView.findViewById(R.id.menu_audio);
        View locationMenu = sheetView.findViewById(R.id.menu_location);

        // Set click listeners for each option
        imageMenu.setOnClickListener(view -> onImageAttachClicked(bottomSheetDialog, view));

        wordMenu.setOnClickListener(view -> onWordClick(bottomSheetDialog, view));

        excelMenu.setOnClickListener(view -> onExcelClick(bottomSheetDialog, view));

        pdfMenu.setOnClickListener(view -> onPdfClick(bottomSheetDialog, view));

        audioMenu.setOnClickListener(view -> onAudioClick(bottomSheetDialog, view));

        locationMenu.setOnClickListener(view -> onLocationSelected(bottomSheetDialog, view));

        bottomSheetDialog.show();

    }



    private void showChecklistSheet() {
        // Inflate the bottom sheet layout
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_checklist_selection, null);

        // Initialize the BottomSheetDialog
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        // Set the content view for the dialog
        bottomSheetDialog.setContentView(sheetView);

        // Initialize views
        View optionOne = sheetView.findViewById(R.id.menu_runner);
        View optionTwo = sheetView.findViewById(R.id.menu_reviewer);

        // Set click listeners for each option
        optionOne.setOnClickListener(view -> onOptionOneSelected(bottomSheetDialog, view));

        optionTwo.setOnClickListener(view -> onOptionTwoSelected(bottomSheetDialog, view));

        bottomSheetDialog.show();

    }


    /**
     * manipulates the showing of the attachment list
     */
    private void showAttachmentList() {
        SelectedImageAdapter adapter = new SelectedImageAdapter(this, selectedImageIds, selectedImagePaths, this::resetChatView);
        chatBinding.chatContainer.setVisibility(View.VISIBLE);
        chatBinding.imageFooter.setVisibility(View.VISIBLE);
        chatBinding.chatBox.setVisibility(View.GONE);
        assetsList = findViewById(R.id.include_frame).findViewById(R.id.horizontalListView1);
        assetsList.setAdapter(adapter);
        // The footer stays visible even when the selection is empty; only the horizontal list is
        // hidden. resetChatView is passed so the adapter can restore the normal input.
        if (!selectedImageIds.isEmpty()) {
            assetsList.setVisibility(View.VISIBLE);
        } else {
            assetsList.setVisibility(View.GONE);
        }


    }


    private void handleSendAction() {
        // busy skips every check below and sends at once, so keep this test first.
        if (busy) {
            performSendAction();
            return;
        }
        // Opened from the lost-and-found log book, the button opens the signature screen (request
        // 10002) instead.
        if (isChatLoaded) {
            startActivityForResult(new Intent(this, SignatureActivity.class), 10002);
            return;
        }
        if (allowActions) {
            // In mode 1 an approval status of "1" blocks sending. In mode 2 it is blocked when the
            // category check for CODE_SEVEN returns 1. Any other mode sends with no check.
            if (viewMode == 1) {
                if ("1".equals(requestData.getApprovalStatus())) {
                    return;
                }

            } else if (viewMode == 2) {
                if (ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SEVEN, requestData.getCompanyLocationId(), requestData.getChatCategoryId()) == 1) {
                    return;
                }
            }
            performSendAction();
        }
    }


    private void requestChatData(String chatId) {
        // Make the API call
        ApiLoader manager = ApiLoader.getInstance(context);
        // API id 559 with no body, keyed by the chat id; the response goes to apiListener.
        manager.callApi(559, null, chatId, apiListener);
    }


    public void hideProgress() {
        binding.loadingProgress.setVisibility(View.GONE);
    }


    private void showRequestDeletedMessage() {
        DialogHelper dialogHelper = DialogHelper.create(context);
        dialogHelper.showWithImage(getResources().getString(R.string.requst_deleted), this::returnResultAndFinish);
    }


    private boolean onBottomTouch(View view, MotionEvent motionEvent) {
        if (!dragging) {
            resetInput();
            // The 500 ms delay lets the input area finish resizing before scrolling to the latest
            // message.
            binding.chatList.postDelayed(new Runnable() {
                public void run() {
                    scrollToBottom();
                }
            }, 500);
        }
        // Returns false so the touch still reaches the view's normal handling.
        return false;
    }


    private void showMessageMenu(View anchorView, ChatItem item, boolean onlyCopy) {
        hideKeyboard();
        menuBinding = new ChatPreviewHolder(context);
        menuBinding.previewLayout.setVisibility(View.VISIBLE);
        menuBinding.chatList.setLayoutManager(new LinearLayoutManager(this));
        List list = Collections.singletonList(item);
        ChatAdapter adapter = new ChatAdapter(this, list, targetUserId, chatGroupId, chatId, null);
        menuBinding.chatList.setAdapter(adapter);

        // Visible area of the window
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Get the top position of the window
        int topOffset = getWindow().findViewById(android.R.id.content).getTop() - rect.top;

        // Calculate the screen height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // Position the popup once the list is laid out
        menuBinding.chatList.post(() -> positionMessagePopup(location, topOffset, screenHeight, item));

        findViewById(R.id.chat_menu_forward).setOnClickListener(view -> onForwardMessageClicked(item, view));
        findViewById(R.id.chat_menu_reply).setVisibility(View.GONE);
        findViewById(R.id.ll_reply_divider).setVisibility(View.GONE);
        findViewById(R.id.chat_menu_info).setVisibility(View.GONE);
        findViewById(R.id.ll_info_divider).setVisibility(View.GONE);

        // The copy option appears only when onlyCopy is true; reply and info are always hidden in
        // this menu.
        if (onlyCopy) {
            menuBinding.copyMenu.setVisibility(View.VISIBLE);
            menuBinding.copyDivider.setVisibility(View.VISIBLE);
            menuBinding.copyMenu.setOnClickListener(v -> onCopyMessageClicked(item, v));
        } else {
            menuBinding.copyMenu.setVisibility(View.GONE);
            menuBinding.copyDivider.setVisibility(View.GONE);
        }

        // A 20 ms haptic pulse marks the long press.
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        int x = menuBinding.chatMenu.getWidth() / 2;
        int y = menuBinding.chatMenu.getHeight() / 2;
        // The reveal starts at the menu centre and must reach the corners: a 200×100 menu gives x
        // 100, y 50 and a radius of about 111.8.
        float endRadius = (float) Math.hypot(x, y);
        Animator anim = ViewAnimationUtils.createCircularReveal(menuBinding.chatMenu, x, y, 0, endRadius);
        // The menu is made visible just before the animation starts, so it shows during the
        // reveal.
        menuBinding.chatMenu.setVisibility(View.VISIBLE);
        anim.start();

    }


    private String maskIfLong(String value) {
        // Values longer than 9 characters are passed to the date formatter; null and shorter
        // values are returned unchanged.
        if (value != null && value.length() > 9) {
            return chatDataMapper.formatShortDate(value);
        }
        return value;
    }


    private void dismissMenu() {
        mentionPopup.dismiss();
    }


    private void onRequestDeletedEvent(Object ignored) {
        // Does nothing once context is null. Otherwise the dialog is posted to the UI thread
        // because this event may arrive on another thread.
        if (context == null) {
            return;
        }
        runOnUiThread(this::showRequestDeletedMessage);
    }


    private void onLockClicked(View ignored) {
        loadChatMessages(true);
    }



    private void onLogbookClicked() {
        // busy disables this action entirely, unlike handleSendAction, where it forces the send.
        if (busy) return;
        if (isChatLoaded && requestData.isWorkflowExists()) {
            Intent logbook = new Intent(this, CreateLogbookActivityNew.class);
            logbook.putExtra("requestid", requestData.getRequestId());
            startActivity(logbook);
            return;
        }

        if (viewMode == 1) {
            if ("1".equals(requestData.getApprovalStatus())) return;
            // Status 3 requests are blocked only when the CODE_EIGHTEEN category check also
            // returns 1.
            if (requestData.getRequestStatus() == 3 &&
                    ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_EIGHTEEN,
                            requestData.getCompanyLocationId(), requestData.getChatCategoryId()) == 1) {
                return;
            }
            showRequestEditDialog();
            return;
        }

        // In mode 2 the unpark action is offered only while allowActions is true; other modes do
        // nothing.
        if (viewMode == 2 && allowActions) {
            onUnparkClick();
        }
    }



    private void onChecklistLoaded(JSONObject response) {
        Gson gson = new Gson();
        ChecklistItemsResponse checklistItemsResponse = gson.fromJson(response.toString(), ChecklistItemsResponse.class);
        // hideLoader runs on both the success and failure paths, so the loader never stays up
        // after a response.
        if (checklistItemsResponse.getStatus().equalsIgnoreCase("success")) {
            // Save the response data to the local DB
            ChecklistDbManager.getInstance(context)
                    .saveChecklist(checklistItemsResponse.getResult().getData(), chatId, requestData.getRequestId());
            hideLoader();
            // completeStatus stays 0 when no summary's checklist id matches; with several
            // matches the last one wins.
            int completeStatus = 0;
            for (ChatSummary chatSummary : (ArrayList<ChatSummary>) attachedFiles) {
                if (chatSummary.getChecklistId().equalsIgnoreCase(checklistItemsResponse.getResult().getData().getChecklistId())) {
                    completeStatus = chatSummary.getCompleteStatus();
                }
            }
            // Open the checklist
            assignmentManager.openChecklist(context, requestData, chatId, checklistItemsResponse, butlerUserId, completeStatus);
        } else {
            hideLoader();
        }
    }



    private void showGuestInfo(GuestDataItem guestData) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_user_info, null);
        int displayWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        // Initialize the Popup
        PopupWindow popupWindow = new PopupWindow(popupView, displayWidth, displayWidth, true);
        popupWindow.setElevation(20);
        int x_y_loc[] = new int[2];
        View target = findViewById(R.id.ll_guest_id);
        target.getLocationOnScreen(x_y_loc);
        // Set a Background
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, displayWidth);
        // The popup is placed at the guest id view's screen coordinates, with Gravity.TOP.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_guest_name),
                Gravity.TOP, x_y_loc[0], x_y_loc[1]);
        // Taking in the data
        TextView dateOfBirth = (TextView) popupView.findViewById(R.id.tv_guest_dob);
        dateOfBirth.setText(guestData.getDateOfBirth());
        TextView phone = (TextView) popupView.findViewById(R.id.tv_guest_phone);
        phone.setText(guestData.getPhone());
        TextView email = (TextView) popupView.findViewById(R.id.tv_guest_email);
        email.setText(guestData.getEmail());

    }


    private void openDrawer(View ignored) {
        binding.drawerLayout.openDrawer(Gravity.RIGHT, true);
    }


    private void onBackClicked(View ignored) {
        // finishAll closes every activity in this task's affinity, not just this screen.
        if (finishAll) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }


    private void openChecklistItem(String checklistType) {
        // Matches the checklist type against each summary's type and opens only the first match;
        // no match opens nothing.
        for (ChatSummary item : (ArrayList<ChatSummary>) attachedFiles) {
            if (item.getChecklistType().equalsIgnoreCase(checklistType)) {
                openChecklist(item.getChecklistName(), item.getChecklistId(), item.getChecklistType(), item);
                break;
            }
        }
    }


    public void showProgress() {
        binding.loadingProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Builds chat items for chatId from the local chat table, limited to max(25, unread count) of
     * the newest messages.
     */
    private List loadChatItems(Context context, String chatId) {
        ContentResolver resolver = context.getContentResolver();
        Uri tableUri = DbUris.CHAT_MESSAGES;

        // Count the unread messages
        String[] projection = {"count(*) AS count"};
        String selection = "chat_id=? AND chat_msg_read_unread=? AND chat_msg NOT NULL";
        String[] selectionArgs = {chatId, "UnRead"};
        String sortOrder = "time_stamp";
        Cursor unreadCursor = resolver.query(tableUri, projection, selection, selectionArgs, sortOrder);

        if (unreadCursor != null) {
            if (unreadCursor.moveToFirst()) {
                // currentPage keeps its previous value when the cursor is null or empty.
                currentPage = unreadCursor.getInt(0);
            }
            unreadCursor.close();
        }

        // Query for all messages
        List itemList = new ArrayList();
        // The query below returns the newest rows first, so LIMIT keeps the latest messages; the
        // list is reversed afterwards to show them oldest first.
        int limit = (currentPage < 25) ? 25 : currentPage;
        String allMessagesSelection = "chat_id=? AND chat_msg NOT NULL";
        String orderBy = "time_stamp DESC LIMIT " + limit;
        Cursor allMessagesCursor = context.getContentResolver().query(tableUri, null, allMessagesSelection, new String[]{chatId}, orderBy);

        if (allMessagesCursor != null) {
            if (allMessagesCursor.moveToFirst()) {
                do {

                    String id = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_msg_id"));
                    int type = (allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("from_or_me")) == 1) ? 1 : 2;
                    int seqNo = allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("seriel_no"));
                    // Only rows with from_or_me == 1 hold a Base64 body and are decoded; other
                    // rows are used as stored. The same flag sets type 1 or 2 and "me" or "from".
                    String body = (allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("from_or_me")) == 1)
                            ? Base64Utils.decodeBase64(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_msg")))
                            : allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_msg"));
                    String formattedTimestamp = DateTimeUtils.toDisplayDateTime(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("time")));
                    String image = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img"));
                    String fromType = (allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("from_or_me")) == 1) ? "me" : "from";
                    String imageFileName = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img_file_name"));
                    String unReadRead = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_msg_read_unread"));
                    int sendStatus = allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("send_status"));
                    String itemPath = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img_path"));
                    ChatItem item;
                    item = new ChatItem(id, type, seqNo, body, formattedTimestamp, fromType, image, imageFileName, unReadRead, sendStatus, itemPath);
                    item.setChatMediaType(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("dum_two")));
                    item.setMediaDuration(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("dum_four")));
                    item.setMediaOriginalName(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("dum_three")));
                    item.setMediaSize(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("dum_five")));

                    item.setLatitude(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("latitude")));
                    item.setLongitude(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("longitude")));
                    item.setLocationAddress(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("location_address")));
                    item.setChatSender(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_sender")));
                    item.setOriginUserId(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("dum_one")));
                    item.setReplyToMessageId(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("reply_to_message_id")));
                    item.setParentMessageId(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("parent_message_id")));
                    item.setMediaOriginalUrl(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("signed_url")));
                    int metadataFlag = allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("meatadata_flag"));
                    // Event type and metadata content are read only when meatadata_flag is 1;
                    // other rows leave them unset on the item.
                    if (metadataFlag == 1) {

                        item.setMetadataFlag(1);
                        item.setEventType(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("metadata_event_type")));
                        item.setChatMetadata(allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("metadata_content")));

                    }
                    itemList.add(item);

                } while (allMessagesCursor.moveToNext());
            }

            allMessagesCursor.close();
        }

        // Reverse the list order
        Collections.reverse(itemList);

        return itemList;
    }


    private int loadMessages(String chatId) {
        // chatItems is cleared before loading, so each call replaces the list rather than
        // appending to it.
        chatItems.clear();
        List itemList = new LinkedList();
        // View modes 1 and 2 read stored messages; mode 3 and every other mode build a single
        // synthetic message from requestData.
        if (viewMode == 1 || viewMode == 2) {
            // Load the chat messages from the DB.
            itemList = loadChatItems(getApplicationContext(), chatId);
        } else if (viewMode == 3) {
            // Create a chat message instance
            ChatItem item = new ChatItem("1", 2, 1, chatType, requestData.getDisplayTime(), "from", null, null, "read", 1, null);
            item.setChatSender("Agent");
            item.setGuestName(chatMessage);
            item.setOriginUserId(requestData.getCreatedUserId());
            itemList.add(item);
        } else {
            String msgBody;
            if (StringUtils.isEmptyOrNull(requestData.getParkRequestId())) {
                // The body is one string split by the "<<&&&&>>", "<<%%>>" and "<<@@>>" markers;
                // the parts that render it depend on this marker layout, so keep it unchanged.
                msgBody = "Request<<&&&&>>" + requestData.getRequestId() + "<<&&&&>>" + getString(R.string.scheduled_request);
            } else {
                msgBody = "Request<<&&&&>>" + requestData.getRequestId() + "<<&&&&>>" + getString(R.string.job_request_parked);
            }
            // Add other information
            msgBody += "<<&&&&>>" + getString(R.string.request_id) + "<<@@>>" + requestData.getRequestId() +
                    "<<%%>>" + getString(R.string.service_area) + "<<@@>>" + requestData.getServiceAreaName() +
                    "<<%%>>" + getString(R.string.time_in_minute) + "<<@@>>" + requestData.getServiceTime() +
                    "<<%%>>" + getString(R.string.scheduled_ime) + "<<@@>>" + requestData.getOpenCloseStatus();
            Cursor query = getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARD_URI, null,
                    "id=?", new String[]{requestData.getServiceStandardId()}, null);
            if (query != null) {
                // The service standard description is appended only when a row exists for the id
                // and its description is non-empty.
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    // Get the description.
                    String data = query.getString(query.getColumnIndexOrThrow("desc"));
                    if (!StringUtils.isEmptyOrNull(data)) {
                        msgBody += "<<%%>>" + getString(R.string.service_std) + "<<@@>>" + data;
                    }

                }
                // Close the DB cursor..
                query.close();
            }
            // Ticket details
            msgBody += "<<&&&&>>" + getString(R.string.details) + "<<@@>>" + requestData.getDescription();
            // A park request id marks the parked variant: it selects the parked header above and
            // adds the reason line here.
            if (!StringUtils.isEmptyOrNull(requestData.getParkRequestId())) {
                msgBody += "\n" + getString(R.string.reason) + "<<@@>>" + requestData.getParkReason();
            }

            String time = requestData.getDisplayTime();
            int type;
            String which;

            // A request from the current user shows as an outgoing message ("me", type 1), and any
            // other request as incoming.
            if (requestData.getCreatedUserId().equalsIgnoreCase(butlerUserId)) {
                which = "me";
                type = 1;
            } else {
                which = "from";
                type = 2;
            }
            // Create a chat message instance
            ChatItem item = new ChatItem("1", type, 1, msgBody, time, which, null, null, "read", 1, null);
            item.setChatSender("Agent");
            item.setOriginUserId(requestData.getCreatedUserId());
            itemList.add(item);
        }
        // Process the retrieved messages
        sortChatItems(itemList);
        markChatRead(getApplicationContext(), chatId);
        chatItems.addAll(itemList);
        runOnUiThread(this::scrollToLatest);
        // Returns how many items were loaded: 1 for every mode except 1 and 2.
        return itemList.size();
    }



    public void hideKeyboard() {
        // Stops the window from resizing for the keyboard while the message menu is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        chatBinding.chatMessageInput.setError(null);
        InputMethodManager inputMethodmanager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Throws at once if the input method service is unavailable, instead of failing on the
        // call below.
        Objects.requireNonNull(inputMethodmanager);
        inputMethodmanager.hideSoftInputFromWindow(chatBinding.chatMessageInput.getWindowToken(), 0);
    }


    private void finishWithResult(View ignored) {
        Intent returnIntent = new Intent();
        // Callers read "result" = "1" together with RESULT_OK.
        returnIntent.putExtra("result", "1");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    private boolean onTouchHide(View ignored, MotionEvent motionEvent) {
        // Returns false so hiding the reply bar does not consume the touch.
        hideReplyBar();
        return false;
    }


    private void pickAttachment(String type) {
        attachmentType = type;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        String[] mimeTypes = new String[0];

        switch (type) {
            case "doc":
                mimeTypes = new String[]{
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                };
                break;

            case "excel":
                mimeTypes = new String[]{
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                };
                break;

            case "audio":
                mimeTypes = new String[]{
                        "audio/*"
                };
                break;

            case "pdf":
                mimeTypes = new String[]{
                        "application/pdf"
                };
                break;
        }

        // Tell Android that these MIME types are allowed
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(intent, 200);
    }


    private void showMentionPopup() {
        mentionPopup.showAsDropDown(binding.bottomSheetLayout);
    }


    private void loadOlderMessages(Context context, String chatId) {
        // Paging only starts once more than 24 items are held, so a chat shorter than one page
        // never queries for older rows.
        if (chatItems.size() <= 24) return;

        ChatItem messageModel = null;
        // The first item with a non-empty message id is the oldest shown, because older pages are
        // always inserted at index 0; items without an id are skipped because they cannot be
        // matched to a stored row.
        for (Object item : chatItems) {
            if (!StringUtils.isEmptyOrNull(((ChatItem) item).getMessageId())) {
                messageModel = ((ChatItem) item);
                break;
            }
        }

        if (messageModel == null) return;

        String messageId = messageModel.getMessageId();

        Uri contentUri = DbUris.CHAT_MESSAGES;

        Cursor cursor = context.getContentResolver().query(
                contentUri,
                null,
                "chat_id=? AND chat_msg_id=?",
                new String[]{chatId, messageId},
                null
        );

        // A null cursor means the provider could not answer, so nothing is added and no callback
        // runs.
        if (cursor == null) return;

        List childItems = new ArrayList<>();
        // If the anchor row is not found, childItems stays empty and the callback still runs with
        // an empty list. The first cursor is closed in both branches.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            // The anchor's time_stamp is the cutoff; rows strictly older than it form the next
            // page, so a row sharing that exact timestamp is not fetched.
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"));
            cursor.close();

            // Fetch the 25 messages older than the oldest one already shown
            cursor = context.getContentResolver().query(
                    contentUri,
                    null,
                    "chat_id=? AND time_stamp<" + timestamp + " AND chat_msg NOT NULL",
                    new String[]{chatId},
                    "time_stamp DESC LIMIT '25'"
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The from_or_me column drives both the direction code (1 for own
                        // messages, 2 otherwise) and the "me"/"from" label, so the two always
                        // agree. chat_msg is stored Base64-encoded and is decoded here.
                        ChatItem chatItem = new ChatItem(
                                cursor.getString(cursor.getColumnIndexOrThrow("chat_msg_id")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("from_or_me")) == 1 ? 1 : 2,
                                cursor.getInt(cursor.getColumnIndexOrThrow("seriel_no")),
                                Base64Utils.decodeBase64(cursor.getString(cursor.getColumnIndexOrThrow("chat_msg"))),
                                DateTimeUtils.toDisplayDateTime(cursor.getString(cursor.getColumnIndexOrThrow("time"))),
                                cursor.getInt(cursor.getColumnIndexOrThrow("from_or_me")) == 1 ? "me" : "from",
                                cursor.getString(cursor.getColumnIndexOrThrow("chat_img")),
                                cursor.getString(cursor.getColumnIndexOrThrow("chat_img_file_name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("chat_msg_read_unread")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("send_status")),
                                cursor.getString(cursor.getColumnIndexOrThrow("chat_img_path"))
                        );

                        // The dum_* columns carry the media fields; their order here (dum_four is
                        // the duration, dum_three the original name) must match whatever writes
                        // them.
                        chatItem.setOriginUserId(cursor.getString(cursor.getColumnIndexOrThrow("dum_one")));
                        chatItem.setChatMediaType(cursor.getString(cursor.getColumnIndexOrThrow("dum_two")));
                        chatItem.setMediaDuration(cursor.getString(cursor.getColumnIndexOrThrow("dum_four")));
                        chatItem.setMediaOriginalName(cursor.getString(cursor.getColumnIndexOrThrow("dum_three")));
                        chatItem.setMediaSize(cursor.getString(cursor.getColumnIndexOrThrow("dum_five")));
                        chatItem.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
                        chatItem.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
                        chatItem.setLocationAddress(cursor.getString(cursor.getColumnIndexOrThrow("location_address")));
                        chatItem.setChatSender(cursor.getString(cursor.getColumnIndexOrThrow("chat_sender")));
                        chatItem.setReplyToMessageId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_message_id")));
                        chatItem.setParentMessageId(cursor.getString(cursor.getColumnIndexOrThrow("parent_message_id")));

                        // Metadata event type and content are read only when the flag column
                        // equals 1; otherwise the item keeps its defaults.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("meatadata_flag")) == 1) {
                            chatItem.setMetadataFlag(1);
                            chatItem.setEventType(cursor.getString(cursor.getColumnIndexOrThrow("metadata_event_type")));
                            chatItem.setChatMetadata(cursor.getString(cursor.getColumnIndexOrThrow("metadata_content")));
                        }

                        childItems.add(chatItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            cursor.close();
        }

        // The query returns newest first, so reversing gives oldest-first order, which lets the
        // page be prepended in front of the current list.
        Collections.reverse(childItems);
        List mappedItems = mapHistoryItems(childItems);
        chatItems.addAll(0, mappedItems);

        // Shifted by the number of prepended items so the saved position still points at the same
        // message. For example, 25 new items move position 10 to 35.
        lastPosition += mappedItems.size();

        // The callback is posted to the UI thread so the view update happens there even if this
        // method runs off the main thread.
        runOnUiThread(() -> onChatItemsLoaded(mappedItems, chatId, messageId));
    }


    /**
     * Builds the service intent that asks for the 25 messages before messageId. initialCheck is
     * sent as the string "false", not a boolean.
     */
    private Intent buildLoadMoreIntent(String chatId, String messageId) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.putOpt("chatid", chatId);
        payload.putOpt("messageid", messageId);
        payload.putOpt("limit", 25);
        payload.putOpt("initialCheck", "false");

        Intent intent = new Intent(this, GMMChatService.class);
        intent.putExtra("eventname", "getChatHistoryloadmore");
        intent.putExtra("getChatHistory", payload.toString());
        return intent;
    }


    /**
     * Saves the outgoing media message locally first, then records a pending event (status 0) and
     * starts the service with "popfromqueue" so it can pick the event up and send it.
     */
    private void queueOutgoingMessage(
            String mediaType,
            String chatId,
            String payloadJson,
            String displayName,
            String messageId,
            String imagePath,
            JSONObject callbackMeta,
            ChatItem chatItem
    ) {
        ChatMessageStore.saveReceivedImage(
                context,
                chatId,
                "",
                payloadJson,
                displayName,
                1,
                0,
                0,
                messageId,
                imagePath,
                null,
                "Butler",
                butlerUserId,
                0,
                chatItem
        );

        try {
            // Throws if callbackMeta has no "event" key. The catch below then skips the event
            // insert and the service start, but the local message saved above remains.
            String eventName = callbackMeta.getString("event");

            ContentValues values = new ContentValues();
            values.put("event_name", eventName);
            values.put("content", callbackMeta.toString());
            values.put("chat_id", chatId);
            values.put("msg_id", messageId);
            values.put("time_stamp", DateTimeUtils.nowUtcMillis());
            values.put("status", 0);

            context.getContentResolver().insert(DbUris.CHAT_EVENTS_URI, values);

            // uploadPayload is built here but is not attached to the intent that follows.
            JSONObject uploadPayload = new JSONObject();
            uploadPayload.put("chatId", chatId);
            uploadPayload.put("filename", displayName);
            uploadPayload.put("messageid", messageId);
            uploadPayload.put("imagePath", imagePath);
            uploadPayload.put("jsonToEmit", callbackMeta.toString());
            uploadPayload.put("chatmediatype", mediaType);

            Intent intent = new Intent(context, GMMChatService.class);
            intent.putExtra("eventname", "popfromqueue");
            context.startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void selectAsset(String s, AssetItem assetDetail) {
        selectedAsset = assetDetail;

        // Close assets panel after select
        View assetListRecyclerView = findViewById(R.id.rl_assets);
        assetListRecyclerView.setVisibility(View.GONE);

        showSelectedAsset();
    }


    private void openMapForItem(ChatItem model) {
        try {
            // The coordinates go both in the geo: path and in the q= query, so map apps place a
            // pin there instead of only centring the view.
            String pin = "geo:" + model.getLatitude() + "," + model.getLongitude() + "?q=" + model.getLatitude() + "," + model.getLongitude();
            Uri geoLocation = Uri.parse(pin);
            Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logException(e);
            Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
        }
    }


    private void showCameraGalleryMenu() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_alert, (ViewGroup) binding.getRoot(), false);
        BottomSheetDialog builder = new BottomSheetDialog(ChatMainWindowForSupervisors.this);
        builder.setContentView(dialogView);

        TextView cameraBtn = builder.findViewById(R.id.camera_btn);
        TextView galleryBtn = builder.findViewById(R.id.gallery_btn);
        ImageView iconGroup1 = builder.findViewById(R.id.iv_icon_one);
        ImageView iconGroup2 = builder.findViewById(R.id.iv_icon_two);

        //  new group 1 camera and gallery icon
        if (iconGroup1 != null) iconGroup1.setImageResource(R.drawable.ic_popup_camera);
        if (iconGroup2 != null) iconGroup2.setImageResource(R.drawable.ic_popup_gallery);
        if (galleryBtn != null)
            galleryBtn.setOnClickListener(view -> onDismissAndReset(builder, view));
        if (cameraBtn != null) cameraBtn.setOnClickListener(view -> onCameraClicked(builder, view));

        builder.show();
    }


    private void markChatRead(Context context, String chatId) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "read");
        context.getContentResolver().update(DbUris.CHAT_MESSAGES, values, "chat_id=?", new String[]{chatId});
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // The value of "mentions_msg_id" is kept on the mapper; opened from a mention,
        // the user's mentions are marked read.
        if (intent.hasExtra("mentions_msg_id")) {
            chatDataMapper.setMentionMessageId(getIntent().getStringExtra("mentions_msg_id"));
            markMentionsRead();
        }
        isSelectMode = intent.getBooleanExtra("FROM_NOTIFICATION", false);
        finishAll = intent.getBooleanExtra("FROM_KEYBOARD", false);
        isOffline = intent.getBooleanExtra("IS_WORKFLOW", false);

        // "GUEST_DETAILS" selects view mode 3 and skips all chat and request extras. Without it,
        // "parkStatus" selects mode 2, and otherwise mode 1 is kept.
        if (intent.hasExtra("GUEST_DETAILS")) {
            viewMode = 3;
            chatType = intent.getStringExtra("GUEST_DETAILS");
            chatMessage = intent.getStringExtra("GUEST_NAME");
            filterValue = maskIfLong(intent.getStringExtra("ARRIVAL_DATE"));
        } else {
            if (intent.hasExtra("parkStatus")) {
                viewMode = 2;
                defaultSelectionId = intent.getStringExtra("parkStatus");
            }
            requestData.setCompanyLocationId(intent.getStringExtra("chat_location_id"));
            requestData.setCategoryId(String.valueOf(intent.getIntExtra("chat_category_id", 0)));
            chatGroupId = intent.getStringExtra("chat_type");
            requestData.setRequestId(intent.getStringExtra("request_id"));
            requestData.setServiceAreaId(intent.getStringExtra("service_area_id"));

            chatId = intent.getStringExtra("chat_id");
            chatDataMapper.setChatId(chatId);

            allowActions = intent.getBooleanExtra("chat_continue_flag_closed", true);
            draftText = intent.getStringExtra("service_area_name");
            isAdminView = intent.getBooleanExtra("sup_from_all_requests", false);
            isChatLoaded = intent.getBooleanExtra("sup_from_lost_found", false);
            if (intent.hasExtra("service_std_name"))
                requestData.setDescription(intent.getStringExtra("service_std_name"));

            // Whenever a request id is present it forces the agent chat type, overriding the
            // "chat_type" extra read above.
            if (requestData.getRequestId() != null) chatGroupId = "butlerToAgentChat";
        }

        // equalsIgnoreCase returns false for a null argument, so a missing REQUEST_TYPE leaves
        // busy false.
        busy = "HK".equalsIgnoreCase(intent.getStringExtra("REQUEST_TYPE"));
    }


    private void populateAssetFields(RequestDetails requestDetails) {
        String assetDescription;
        String faultCode;
        String amount;
        String remarks;

        // Closed requests keep their asset data under getClosedRequestData, open ones under
        // getRequestData, so the message text decides which source is read.
        if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
            assetDescription = requestDetails.getResult().getClosedRequestData().getAssetDesc();
            faultCode = requestDetails.getResult().getClosedRequestData().getFaultCode();
            amount = requestDetails.getResult().getClosedRequestData().getAssetCost();
            remarks = requestDetails.getResult().getClosedRequestData().getAssetRemarks();
        } else {
            assetDescription = requestDetails.getResult().getRequestData().getAssetDesc();
            faultCode = requestDetails.getResult().getRequestData().getFaultCode();
            amount = requestDetails.getResult().getRequestData().getAssetCost();
            remarks = requestDetails.getResult().getRequestData().getAssetRemarks();
        }

        // Asset
        if (StringUtils.isEmptyOrNull(assetDescription)) {
            TextView assetTextView = findViewById(R.id.tv_asset);
            assetTextView.setText(getResources().getString(R.string.select_asset));
        } else {
            TextView assetTextView = findViewById(R.id.tv_asset);
            assetTextView.setText(assetDescription);
        }

        // Fault code
        if (StringUtils.isEmptyOrNull(faultCode)) {
            TextView faultTextView = findViewById(R.id.tv_fault_code);
            faultTextView.setText(getResources().getString(R.string.select_fault_details));
        } else {
            TextView faultCodeTextView = findViewById(R.id.tv_fault_code);
            faultCodeTextView.setText(faultCode);
        }

        // Amount and remarks
        EditText amountEditText = findViewById(R.id.et_asset_cost);
        amountEditText.setText(amount);
        EditText remarksEditText = findViewById(R.id.tv_asset_remarks);
        remarksEditText.setText(remarks);

        // Clear asset and fault code filters
        ((EditText) findViewById(R.id.asset_filter)).setText("");
        ((EditText) findViewById(R.id.fault_code_filter)).setText("");
    }


    private void addMentionTag(MentionItem object) {
        // mentionMap is created lazily, but the mention is recorded in chatMetaMap, which must
        // already be set before this is called.
        if (mentionMap == null) mentionMap = new HashMap<String, String>();
        dismissMenu();

        if (object != null) {
            Mention chatIdModel = new Mention();
            chatIdModel.setText("@" + object.getName());

            chatMeta.insertMention(chatIdModel);

            // The "@name" text is the key, so two staff members with the same name map to a single
            // id, and the later one replaces the earlier.
            chatMetaMap.put("@" + object.getName(), object.getId());
        }
    }


    private void showReassignedMessage() {
        DialogHelper2.create(context).showImportantMessage(getString(R.string.request_reaasined));
    }


    private void toggleAssetsPanel(View view) {
        // Collapse fault panel when open assets panel
        View faultCodeRecyclerView = findViewById(R.id.rl_fault_code);
        faultCodeRecyclerView.setVisibility(View.GONE);

        // Open assets panel
        View assetsRecyclerView = findViewById(R.id.rl_assets);
        if (assetsRecyclerView.getVisibility() == View.GONE) {
            assetsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            assetsRecyclerView.setVisibility(View.GONE);
        }
    }


    private void openFile(String fileName) {
        // Get path
        File selectedFile = new File(MediaFileHelper.getInstance(context).getFilesPath(fileName));
        // The authority must match the FileProvider declared for this package, otherwise
        // getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider.GenericFileProvider", selectedFile);
        String mimeType = getContentResolver().getType(fileUri);

        // Open the file
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(fileUri, mimeType);
        // The read grant is needed because the viewing app has no access to this app's private
        // files apart from this URI.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
            AppLog.logException(e);
        }
    }


    private void showRequestActionMenu() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_alert, (ViewGroup) binding.getRoot(), false);
        BottomSheetDialog builder = new BottomSheetDialog(ChatMainWindowForSupervisors.this);
        builder.setContentView(dialogView);

        // In this menu the gallery slot is reused as the "reroute" action. Its listener is
        // attached after the status branches, so it applies whatever the status is.
        TextView cameraBtn = builder.findViewById(R.id.gallery_btn);
        if (cameraBtn != null)
            cameraBtn.setText(getResources().getString(R.string.reroute));
        ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_two))).setImageResource(R.drawable.ic_popup_reroute);

        // Status 0 offers accept and status 1 offers complete. Any other value leaves only
        // reroute.
        if (requestData.getRequestStatus() == 0) {
            ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_zero))).setImageResource(R.drawable.ic_popup_accept);
            Objects.requireNonNull((View) builder.findViewById(R.id.menu_camera)).setVisibility(View.GONE);

            TextView secondaryAction = builder.findViewById(R.id.delete_btn);
            Objects.requireNonNull((View) builder.findViewById(R.id.menu_delete)).setVisibility(View.VISIBLE);

            // A plain "accept" needs both an assignee that is this user or unset, and membership
            // in one of the listed user groups; anyone else sees "accept on behalf of".
            if ((butlerUserId.equals(requestData.getTargetUserId()) || StringUtils.isEmptyOrNull(requestData.getTargetUserId())) && (AppPreferences2.getInstance(context).isUserGroup11Or15() || AppPreferences2.getInstance(context).isUserGroup8Or17())) {
                secondaryAction.setText(getResources().getString(R.string.accept_reqst));
            } else {
                secondaryAction.setText(getResources().getString(R.string.accept_on_behalf_of));
                // With no assignee, the "on behalf of" option is shown greyed out, but its click
                // listener is still attached.
                if (StringUtils.isEmptyOrNull(requestData.getTargetUserId())) {
                    secondaryAction.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_zero))).setImageResource(R.drawable.ic_popup_accept_inactive);
                }
            }

            secondaryAction.setOnClickListener(view -> onRequestActionClicked(builder, view));
        } else if (requestData.getRequestStatus() == 1) {
            Objects.requireNonNull((View) builder.findViewById(R.id.menu_delete)).setVisibility(View.GONE);
            ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_one))).setImageResource(R.drawable.ic_popup_accept);

            TextView primaryAction = builder.findViewById(R.id.camera_btn);
            Objects.requireNonNull(primaryAction);
            primaryAction.setVisibility(View.VISIBLE);

            if (butlerUserId.equals(requestData.getTargetUserId())) {
                primaryAction.setText(getResources().getString(R.string.complete));
            } else {
                primaryAction.setText(getResources().getString(R.string.complete_on_behalf_of));
            }

            // Complete is greyed when there is no assignee or a completion is already pending; as
            // with accept, the listener is attached anyway.
            if (StringUtils.isEmptyOrNull(requestData.getTargetUserId()) || hasPendingCompletion()) {
                primaryAction.setTextColor(ContextCompat.getColor(context, R.color.grey));
                ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_one))).setImageResource(R.drawable.ic_popup_accept_inactive);
            }

            primaryAction.setOnClickListener(view -> onCompleteClicked(builder, view));
        }

        if (cameraBtn != null)
            cameraBtn.setOnClickListener(view -> onSecondaryActionClicked(builder, view));


        builder.show();
    }


    @Nullable
    private String attachmentTypeFor(String mime) {
        // Inverse of the MIME lists in pickAttachment. It returns null for any other type, and
        // mime must not be null.
        if (mime.equalsIgnoreCase("application/msword") || mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            return "doc";
        else if (mime.equalsIgnoreCase("application/vnd.ms-excel") || mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            return "excel";
        else if (mime.equalsIgnoreCase("application/pdf")) return "pdf";
        else if (mime.startsWith("audio/")) return "audio";
        return null;
    }


    private void bindChatInputListeners() {
        chatBinding.audioPlay.setOnClickListener(v -> onAudioPlayToggle(v));
        chatBinding.audioCancel.setOnClickListener(v -> onCancelRecording(v));
        chatBinding.audioStop.setOnClickListener(v -> onStopRecordingClick(v));
        chatBinding.micButton.setOnClickListener(v -> onMicClicked(v));

        // A null listener stops clicks from being handled, but setOnClickListener still makes
        // these layouts clickable, so taps on them do not reach the views behind.
        chatBinding.audioRecordFooter.setOnClickListener(null);
        chatBinding.audioPlayerLayout.setOnClickListener(null);
    }


    private boolean onClearIconTouch(@NonNull EditText editText,
                                     View v,
                                     @NonNull MotionEvent event
    ) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A touch counts as a tap on the clear icon when it lands within the width of the
                // end compound drawable, measured from the right edge. getRawX is a screen
                // coordinate while getRight is relative to the parent, so the check assumes the
                // field sits near the screen's right edge. If there is no end drawable, the
                // exception is caught and the touch is not consumed.
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width())) {
                    // Clear edit text
                    editText.setText("");

                    // Call api
                    ServiceRequestApi serviceRequestApi = ServiceRequestApi.create(context);
                    // After clearing, the asset search is repeated with an empty query so the list
                    // shows everything again.
                    serviceRequestApi.searchAssets(550, requestData.getCompanyLocationId(), "", null, apiListener);
                    return true;
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return false;
    }


    private void openParkRequest() {
        Intent parkRequestIntent = new Intent(this, ParkRequestActivity.class);

        parkRequestIntent.putExtra("requestId", serviceRequest.getRequestId());
        parkRequestIntent.putExtra("categoryName", serviceRequest.getCategoryName());
        parkRequestIntent.putExtra("serviceAreaName", serviceRequest.getServiceAreaName());
        parkRequestIntent.putExtra("serviceStdName", serviceRequest.getSubject());
        parkRequestIntent.putExtra("description", serviceRequest.getDescription());
        parkRequestIntent.putExtra("priority", serviceRequest.getPriority());
        parkRequestIntent.putExtra("location", serviceRequest.getCompanyLocationId());
        parkRequestIntent.putExtra("jsonContent", serviceRequest.getCompanyLocationId());
        parkRequestIntent.putExtra("createdUserGroupId", serviceRequest.getCreatedUserGroupId());
        parkRequestIntent.putExtra("acceptedUserId", serviceRequest.getTargetUserId());
        parkRequestIntent.putExtra("mCategoryId",serviceRequest.getChatCategoryId());
        parkRequestIntent.putExtra("mChatID", serviceRequest.getChatId());
        parkRequestIntent.putExtra("mCompanyId",serviceRequest.getCompanyId());
        parkRequestIntent.putExtra("mCompanyLocationId", serviceRequest.getCompanyLocationId());
        parkRequestIntent.putExtra("mCustomerChatId", serviceRequest.getCustomerChatId());
        parkRequestIntent.putExtra("mRequestType", serviceRequest.getRequestType());
        parkRequestIntent.putExtra("departureDate", serviceRequest.getDepartureDate());

        // Result code 4001 identifies the park-request result in the activity result handler.
        startActivityForResult(parkRequestIntent, 4001);
    }



    private void showRequestClosed() {
        inputBinding.noChatAllowedLayout.setVisibility(View.VISIBLE);
        inputBinding.noChatText.setText(getResources().getString(R.string.request_already_closed));
        chatBinding.chatInputFooter.setVisibility(View.GONE);
    }


    /**
     * Returns null when the URL has no dot after the first character or the extension is not
     * known; a leading dot alone, as in ".png", is not taken as an extension.
     */
    public static String getMimeType(String url) {
        int lastDot = url.lastIndexOf('.');
        String extension = null;
        String type = null;

        if(lastDot > 0) {
            extension = url.substring(lastDot + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }



    /**
     * Every callback field points at this instance. The static fields let other screens call back
     * into whichever instance registered last, until that instance is destroyed.
     */
    private void registerListeners(){
        apiListener = this;
        chatEventListener = this;
        responseCallback = this;
        confirmListener = this;
        submitListener = this;
        chatListener = activeListener = this;
        pairListener = this;
        retryListener = this;
        errorCallback = this;
    }



    /**
     * The progress dialog is always hidden; the view refreshes only while the activity still has a
     * context, and runs on the UI thread because this may be called from a network thread.
     */
    private void onRequestUpdated(Object data) {

        hideProgressDialog();
        if (activityContext == null)
            return;
        
        runOnUiThread(this::refreshRequestView);
    }



    private boolean onClearTextTouched(EditText editText, View v, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable; a touch released
                // at or right of its left edge counts as a tap on the clear icon. With no right
                // drawable this throws, and the catch below swallows it so the touch is not
                // consumed.
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width())) {
                    editText.setText("");
                    // Clearing the text reloads the fault codes with an empty filter.
                    ServiceRequestApi.create(activityContext).getFaultCodes(
                            562, serviceRequest.getCompanyLocationId(), "", null, apiListener);
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }



    /**
     * prepare() runs synchronously before start(); any failure is only logged and leaves
     * mediaPlayer created but not playing.
     */
    private void startAudioPlayback() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnPreparedListener(this::onPlaybackCompleted);
            mediaPlayer.setOnCompletionListener(this::onPlaybackStopped);
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void showRequestEditDialog() {
        MenuBottomSheetFragment bottomSheetDialogFragment = new MenuBottomSheetFragment(activityContext,requestActions, serviceRequest,this::onMenuOptionSelected);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "REQUEST_EDIT");

    }


    private Uri createImageUri(Context context) {
        cameraImageFile = imageFile = MediaFileHelper.getInstance(activityContext).createImageFile();
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider", imageFile);
    }

    
    private void initChatAdapter() {
        chatAdapter = new ChatAdapter(this, chatItems, targetUserId,
                chatGroupId, currentChatId, new ChatActionListener() {
    
            @Override
            public void onMediaMissing() {
                showSnackbar(binding.coordinatorLayout,
                        getString(R.string.media_file_doesnt_exist));
            }
    
            @Override
            public void onItemClicked(int count, ChatItem item) {
            }
    
            @Override
            public void onMediaClicked(String chatMediaType, String mediaOriginalUrl, String type, ChatItem item) {
                // Taps on media do nothing while items are highlighted; audio media falls through
                // with no action here.
                if (chatAdapter != null && chatAdapter.getHighlighted())
                    return;
                selectedChatItem = item;
                if (chatMediaType.equals("location")) {
                    openMapForItem(item);
                } else if (!chatMediaType.equals("audio")) {
                    openFile(mediaOriginalUrl);
                }
                
            }
    
            @Override
            public void onMediaDownloadRequested(String messageId, String mediaType, int downloadIndex,
                                        String fileName, ChatItem item) {

                // Ignored while the adapter is in highlighted (selection) mode, matching the other
                // tap handlers.
                if (chatAdapter == null || chatAdapter.getHighlighted())
                    return;
                chatItems.get(downloadIndex).setProgressing();
                chatAdapter.notifyItemChanged(downloadIndex);
                
                String imageUrl;
                // The stored original URL is preferred; otherwise a path is built from the media
                // type and the helper's chat id.
                if (item.getMediaOriginalUrl() != null) {
                    imageUrl = item.getMediaOriginalUrl();
                } else {
                    imageUrl = chatHelper.buildMediaPath(activityContext, mediaType, chatHelper.getChatId());
                }

                JSONArray newarray = new JSONArray();
                newarray.put(imageUrl);
    
                JSONObject json = new JSONObject();
                try {
                    json.put("filename", newarray);
                } catch (JSONException e) {
                    AppLog.logError(e);
                }
    
                // Copied into a final local so the inner callbacks can capture it; imageUrl itself
                // is assigned in two branches.
                String finalImageUrl = imageUrl;
                WorkflowApiClient.getInstance(activityContext).requestSignedFileUrl(
                        624, json, new ApiListener() {
                    
                    @Override
                    public void onResponse(int requestId, JSONObject request, JSONObject response) {
    
                        try {
                            // Only the first signed URL is used; exactly one filename is sent in
                            // the request.
                            String result = response.getJSONObject("result").getJSONArray("signed_urls")
                                    .getJSONObject(0).getString("url");
    
                            // The message id and media type are read from chatItems at
                            // downloadIndex when the response arrives, so the list must not have
                            // shifted since the tap.
                            new DownloadImageTask(activityContext, mediaType, result,
                                    chatItems.get(downloadIndex).getMessageId(),
                                    chatItems.get(downloadIndex).getChatMediaType(),
                                            new DownloadCallback() {
                                                @Override
                                                public void onDownloadComplete(String messageId) {
                                                    // Scans from the newest item backwards for the
                                                    // completed message; it stops at index 0 without
                                                    // testing that item, so a match at position 0 and
                                                    // "not found" both refresh position 0.
                                                    int position = chatItems.size() - 1;
                                                    while (position > 0 && (chatItems.get(position).getMessageId() == null
                                                            || !chatItems.get(position).getMessageId().equalsIgnoreCase(messageId))) {
                                                        position--;
                                                    }
                                                    chatAdapter.notifyItemChanged(position);
                                                }

                                                @Override
                                                public void onDownloadFailed(String messageId) {
                                                    // Same backward scan as on completion; on a match
                                                    // the item's progress is reset to 0, and if nothing
                                                    // matches the loop ends at 0 and position 0 is
                                                    // refreshed.
                                                    int position = chatItems.size() - 1;
                                                    while (position > 0) {
                                                        if (chatItems.get(position).getMessageId() != null && chatItems.get(position).getMessageId().equalsIgnoreCase(messageId)) {
                                                            chatItems.get(position).setProgressing(0);
                                                            break;
                                                        }
                                                        position--;
                                                    }
                                                    chatAdapter.notifyItemChanged(position);
                                                    // A failed download still opens the full preview,
                                                    // using the unsigned URL worked out before the
                                                    // signed-URL request.
                                                    Intent i = new Intent(ChatMainWindowForSupervisors.this, ImageFullPreviewActivity.class);
                                                    i.putExtra("IMAGE_URL", finalImageUrl);
                                                    startActivity(i);
                                                }
                                            }).
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    
                        } catch (JSONException e) {
                            AppLog.logError(e);
                        }
                    }
    
                    @Override
                    public void onErrorResponse(int requestId, JSONObject request, int errorCode, String response) {

                    }
    
                    @Override
                    public void onAuthError(int requestId, JSONObject request, int errorCode, String response) {

                    }
    
                    @Override
                    public void onNetworkError(int requestId, JSONObject request) {

                    }
    
                    @Override
                    public void onTimeout(int requestId, JSONObject request) {

                    }
                });
    
            }
    
            @Override
            public void onActionRequested(String senderId, String senderName) {
                // Tapping one's own name opens no chat; only other senders start a one-to-one
                // chat.
                if (!AppPreferences2.getInstance(activityContext).getUserId().equalsIgnoreCase(senderId)) {
                    openOneToOneChat(senderId, senderName);
                }
            }

            @Override
            public void onReplyPreviewClicked(int position, ChatItem item) {
                highlightMessage(item.getReplyToMessageId());
            }

            @Override
            public void loadHistory() {
                // Audio is stopped before reloading, because the reload replaces the items the
                // player is bound to.
                chatAdapter.stopAudio();
                loadOlderMessages(getApplicationContext(), currentChatId);
            }

            @Override
            public void onItemMenuRequested(View v, ChatItem item, boolean isTMOName) {
                if (chatAdapter != null && chatAdapter.getHighlighted())
                    return;
                
                showMessageMenu(v, item, isTMOName);
    
            }

            @Override
            public void onItemSelectionToggled(int position, ChatItem item) {
                toggleForwardSelection(position, item);
            }

            @Override
            public void onStopAudioRequested() {
                chatAdapter.stopAudio();
            }

        });
        
        // Set after construction, so the adapter is built with request events off and they are
        // switched on once it exists.
        chatAdapter.requestEventsEnabled = true;
    }

    
    private void closeScreen(View v) {
        finish();
    }

    
    /**
     * initAudioHelpers() runs first so the timer handler exists; the failure path below sends
     * message 1 to it.
     */
    private void startAudioRecording() {

        inputBinding.audioRecordFooter.setVisibility(View.VISIBLE);
        
        initAudioHelpers();

        // The recording file name is built from the user id and the current chat id, with index 0
        // and a 3gp extension to match the THREE_GPP output format.
        audioFilePath = MediaFileHelper.getInstance(activityContext).getFilesPath(
                FileNames.newIndexedFileName(AppPreferences2.getInstance(activityContext).getUserId(), currentChatId, 0, "3gp"));

        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires the source, then the output format, then the encoder, in this
        // order, before prepare(); calling them out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioFilePath);
        // Recording is capped at 300000 ms, which is 5 minutes; reaching the cap is reported
        // through onRecorderInfo.
        mediaRecorder.setMaxDuration(300000);
        mediaRecorder.setOnInfoListener(this::onRecorderInfo);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e1) {
            AppLog.logException(e1);
            // On failure the timer is stopped with message 1 and the recorder released, but the
            // recording layout stays visible.
            timerHandler.sendEmptyMessage(1);
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }


    private SelectionSheetFragment createWorkflowStatusDialog(ArrayList statuses) {
        SelectionSheetFragment dialog = new SelectionSheetFragment(
                activityContext, "workflow_status", this::assignMicroId);
        dialog.setItems(statuses);

        return dialog;
    }


    private void clearErrorAndReload() {
        inputBinding.chatMessageInput.setError(null);
        showAttachmentSheet();
    }


    private void showUnparkedMessage() {
        DialogHelper2.create(activityContext)
                .showImportantMessageWithOk(getResources().getString(R.string.request_unparked),  this::closeScreen);
    }


    private void onFaultCodeSelected(String reslt, FaultCodeItem category) {
        selectedFaultCode = category;
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        showFaultCode();
    }


    private void clearChatId() {
        currentChatId = "";
    }


    private void initAudioHelpers() {

        recordingStopwatch = new Stopwatch();
        timerHandler = new Handler(this::handleTimerMessage);
        timerHandler.sendEmptyMessage(0);
    }


    /**
     * Below API 33 the app's own gallery picker is used with the current selection; from API 33
     * on, the system photo picker is used. Both are capped at 2 images.
     */
    private void openImagePicker() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Intent i = new Intent(getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            i.putIntegerArrayListExtra("selected_images_id", selectedImageIds);
            i.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            i.putStringArrayListExtra("selected_images_path", selectedImagePaths);
            i.putExtra("max_image_limit", 2);
            // Request code 10002 identifies the gallery picker's result on older API levels.
            startActivityForResult(i, 10002);
        } else {
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }


    private void resetPaging() {
        this.loadedCount = 0;
        this.pageNumber = 0;
    }


    private void onRequestUnparked(Object data) {
        if (activityContext == null)
            return;

        runOnUiThread(this::showUnparkedMessage);
    }


    private void toggleFaultCodeView(View view) {
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        if(findViewById(R.id.rl_fault_code).getVisibility() == View.GONE) {
            findViewById(R.id.rl_fault_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        }
    }


    private void registerImagePicker() {
        // The launcher must be registered before the activity is started; registering later throws
        // an IllegalStateException.
        mediaPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(2),
                uris -> forwardImagesSelected(this, uris));
    }

    
    private void openOneToOneChat(String senderId, String senderName) {
        Intent i = new Intent(activityContext, OneToOneChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("butler_user_id", senderId);
        bundle.putBoolean("fresh_chat", true);
        bundle.putString("butler_user_name", senderName);
        bundle.putString("chat_type", "USER");
        i.putExtras(bundle);
        startActivity(i);
    }


    private void loadUserPreferences() {
        // the merged pieces read the user as butlerUserId / currentUserId and userName / searchQuery
        this.butlerUserId = this.currentUserId = AppPreferences2.getInstance(activityContext).getUserId();
        this.userName = this.searchQuery = AppPreferences2.getInstance(activityContext).getUsername();

    }


    /**
     * playerState: 2 = recorded but never played, 1 = paused, 0 = playing. Any other value does
     * nothing.
     */
    private void onAudioPlayToggle(View view) {
        // Any audio playing in the chat list is stopped first, so two players never sound at once.
        chatAdapter.stopAudio();
        switch (playerState) {
            case 2: // recording finished, not played yet
                playerState = 0;
                inputBinding.audioPlay.setImageResource(R.drawable.pause_audio);
                startAudioPlayback();
                break;
            case 1: // paused
                playerState = 0;
                inputBinding.audioPlay.setImageResource(R.drawable.pause_audio);
                // Resumes the player created in state 2; this case assumes mediaPlayer is not
                // null.
                mediaPlayer.start();
                break;
            case 0: // playing
                playerState = 1;
                inputBinding.audioPlay.setImageResource(R.drawable.audio_play_icon);
                mediaPlayer.pause();
                break;
        }
    }



    private void onGuestActionClick(GuestDataItem guestItem, View view) {
        if (hasContactDetails(guestItem))
            showGuestInfo(guestItem);
    }



    /**
     * Runs the automatic flow at most once, and never when skipAutoAction is set.
     */
    private void checkAndStartAction() {

        if ((autoActionHandled || skipAutoAction)) {
            return;
        }
        
        // In screen mode 2 with approval enabled, the approval flow opens unless the CODE_SIX
        // category check returns 1. In every other case the new-request flow opens unless the
        // status flag is "1" or the CODE_FIVE check returns 1.
        if (screenMode == 2 && approvalEnabled) {
            int creatorCat = ConfigurationQueries.checkCategoryAllowed(
                    activityContext, ConfigurationQueries.CODE_SIX, serviceRequest.getCompanyLocationId(), serviceRequest.getChatCategoryId());
            if(creatorCat == 1) {
                return;
            }
            openApprovalFlow();
        }
        else {
            if (serviceRequest.getStatusFlag() != null && serviceRequest.getStatusFlag().equals("1")){
                return;
            }
            int assignmentCat = ConfigurationQueries.checkCategoryAllowed(
                    activityContext, ConfigurationQueries.CODE_FIVE, serviceRequest.getCompanyLocationId(), serviceRequest.getChatCategoryId());
            if(assignmentCat == 1) {
                return;
            }
            openNewRequestFlow();
        }
    }



    /**
     * Message 1 stops the stopwatch before the elapsed text is read below, so the duration shown
     * matches the recording.
     */
    private void stopAudioRecording() {

        inputBinding.audioRecordFooter.setVisibility(View.GONE);
        inputBinding.micButton.setVisibility(View.GONE);
        inputBinding.audioPlayerLayout.setVisibility(View.VISIBLE);

        timerHandler.sendEmptyMessage(1);

        try {
            // stop() throws a RuntimeException when too little audio was captured; the recorder
            // is still released afterwards.
            mediaRecorder.stop();
        } catch (RuntimeException er) {
            AppLog.logException(er);
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        inputBinding.audioPlayDuration.setText(recordingStopwatch.getElapsedText());
        
        // Marks the clip as recorded but never played, so the next play tap builds a new
        // MediaPlayer.
        playerState = 2;
    }


    /**
     * The server sends the error in result.message; CHILD_TASKS_EXIST is swapped for a localized
     * string, and any other message is shown as it is. A body that is missing or not JSON falls
     * back to the generic invalid-response text.
     */
    private void handleErrorResponse(String responseBody) {

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.has("result") && jsonObject.getJSONObject("result").has("message")) {
                String message = jsonObject.getJSONObject("result").getString("message");
                if ("CHILD_TASKS_EXIST".equalsIgnoreCase(message)) {
                    DialogHelper2.create(activityContext).showMessage(getString(R.string.child_task_exists));
                } else {
                    DialogHelper2.create(activityContext).showMessage(message);
                }
            } else {
                DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.invalid_response));
            }
        } catch (Exception e) {
            AppLog.logException(e);
            DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.invalid_response));
        }

    }

    
    /**
     * In restricted mode only the action button is wired, and it runs the main action instead of
     * notes; the other input buttons get no listeners.
     */
    private void bindClickListeners() {

        if (restrictedMode) {
            findViewById(R.id.action_button).setOnClickListener(this::onMainActionClick);
            return;
        }
        
        chatBinding.attachmentButton.setOnClickListener(v -> showAttachmentSheet());
        chatBinding.sendButton.setOnClickListener(v -> onSendClick());
        chatBinding.micButton.setOnClickListener(this::onMicClicked);
        bindChatInputListeners();
        findViewById(R.id.action_button).setOnClickListener(this::onNotesClick);
        
    }

    
    /**
     * The path is cleared first so nothing recorded is kept or sent after cancelling.
     */
    private void onCancelRecording(View view) {
        audioFilePath = null;
        closeAudioRecorder();
        stopAudioPlayback();
    }


    private void onGuestRemoveClick(GuestDataItem guestItem, View view) {
        if (hasAdditionalInfo(guestItem))
            showAdditionalInfoPopup(guestItem);
    }



    private void fetchRequestDetails() {

        showProgressDialog(getString(R.string.pls_wait));

        JSONObject request = new JSONObject();
        try {
            request.put("requestId", serviceRequest.getRequestId());
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        ServiceRequestApi.create(activityContext)
                .reopenServiceRequest(554, request, apiListener);
    }


    private void onUnparkClick() {
        if (requestUnavailable) {
            DialogHelper2.create(activityContext)
                    .showMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }

        // Only a parked request, with the parkStatus "1" the screen was opened with, asks for
        // confirmation; any other value does nothing.
        if(defaultSelectionId.equals("1")){
            String message = activityContext.getResources().getString(R.string.unpark_request);
            DialogHelper2.create(activityContext).showTwoOptions(message,
                    this::onAddAssetClick, ChatMainWindowForSupervisors::onNoOpClick);
        }
    }



    /**
     * Any status other than "success" hides the progress dialog here; on success, dismissing it is
     * left to updateReviewRequest.
     */
    private void handleReopenResponse(JSONObject response) {
        ReopenResponse result = new Gson().fromJson(response.toString(),
                ReopenResponse.class);
        if (result.getStatus().equalsIgnoreCase("success")) {
            updateReviewRequest(result);
        } else {
            hideProgressDialog();
            DialogHelper2.create(activityContext).showMessage(getString(R.string.failed_reopen));
        }
    }



    /**
     * The bar's maximum is the recorded length in milliseconds, and the progress is the player
     * position in milliseconds, so the two scales match. Example: a 12.5 s clip gives a max of
     * 12500.
     */
    private void startProgressTimer() {
        inputBinding.seekbarAudio.setMax((int) recordingStopwatch.getElapsedMillis());
        playbackTimer = progressTimer = new Timer();
        // Ticks every 100 ms on the Timer thread; each tick moves the UI update onto the main
        // thread.
        progressTimer.schedule(new TimerTask() {
            private void updateProgress() {
                // The field is copied to a local first, so a player that is set to null between
                // the check and the call cannot cause a null dereference.
                MediaPlayer player = mediaPlayer;
                if (player == null)
                    return;
                int newProgress = player.getCurrentPosition();
                inputBinding.seekbarAudio.setProgress(newProgress);
            }

            @Override
            public void run() {
                runOnUiThread(this::updateProgress);
            }
        }, 0, 100);
    }


    private void onStopRecordingClick(View view) {
        stopAudioRecording();
    }


    /**
     * Keyboard height is taken as the root view height minus the layout height. Example: with a
     * root of 2000 px and a layout of 1400 px, 600 > 400, so the keyboard is treated as visible.
     */
    private void updateKeyboardVisibility() {
        // The keyboard is taken as shown when it covers more than a fifth of the screen
        this.keyboardVisible = binding.rootLayout.getRootView().getHeight() - binding.rootLayout.getHeight()
                > binding.rootLayout.getRootView().getHeight() * 20 / 100;
    }


    private void fetchRequestStatus() {

        showProgressDialog(getString(R.string.pls_wait));

        ApiClient.getInstance(activityContext).fetchStatusDetails(
                569, serviceRequest.getParkRequestId(), null, apiListener);
    }


    private void handleResetResponse(JSONObject responseJson) {
        ResetResponse response = new com.google.gson.Gson().fromJson(responseJson.toString(), ResetResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            // The progress dialog is dismissed in both branches, before any message is shown.
            dismissProgressDialog();
            findViewById(R.id.rl_reset_popup).setVisibility(View.GONE);
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.reset_successfully));
            // The reset already succeeded. The chat is only updated when the server returned
            // message data.
            if (response.getResult().getData() != null) {
                JSONObject requestResetJson = null;
                try {
                    requestResetJson = new JSONObject();
                    // Tags the metadata as a reset event. The single item is wrapped in a result
                    // so that applyChatUpdate handles it like any other server chat update.
                    requestResetJson.put("eventType", "requestReset");
                    RequestUpdateChatDataItem requestUpdateChatDataItem = new RequestUpdateChatDataItem();
                    requestUpdateChatDataItem.setUtcTime(response.getResult().getData().getUtcTime());
                    requestUpdateChatDataItem.setMessageId(response.getResult().getData().getMessageId());
                    requestUpdateChatDataItem.setInternalChatId(response.getResult().getData().getInternalChatId());
                    requestUpdateChatDataItem.setChatMessage(response.getResult().getData().getChatMessage());
                    requestUpdateChatDataItem.setChatMetaData(requestResetJson.toString());
                    List<RequestUpdateChatDataItem> data = new ArrayList<>();
                    data.add(requestUpdateChatDataItem);

                    RequestUpdateChatResult requestUpdateChatResult = new RequestUpdateChatResult();
                    requestUpdateChatResult.setData(data);
                    handleRequestUpdateChats(requestUpdateChatResult, chatId);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }

        } else {
            dismissProgressDialog();
            DialogHelper2.create(context).showImportantMessage(getString(com.caltebex.android.R.string.failed_reset));
        }

    }


    private void updateGuestLoader() {
        if (isOffline) {
            // Offline mode titles the header with the description and makes no network call.
            setTitleText(guestHeaderText, requestData.getDescription());
        } else {
            if (viewMode == 3) {
                setTitleText(guestHeaderText, getString(com.caltebex.android.R.string.guest_details_title));
            } else if (busy) {
                if (requestData != null && requestData.getVipStatus() != null) {
                    findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_guest_side_pin).setOnClickListener(view -> openDrawer(view));
                    if (!StringUtils.isEmptyOrNull(requestData.getServiceAreaId()) && isAutoScroll) {
                        findViewById(com.caltebex.android.R.id.pb_guest_loader).setVisibility(View.VISIBLE);
                        // The guest lookup needs a target and auto-scroll. It uses code 538, and
                        // the answer comes back through apiListener.
                        HousekeepingApi.create(context).getServiceArea(538,
                                requestData.getServiceAreaId(), null, apiListener);
                    }
                } else {
                    // Without a VIP status there is no guest info, so the drawer is kept closed.
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            } else {
                // Only in mode 1, for a room area, and while actions are allowed, does the guest
                // lookup run. Otherwise the guest header is hidden.
                if (viewMode == 1 && MessageBoxStore.getInstance(context).isRoomArea
                        (context, requestData.getServiceAreaId()) && allowActions) {
                    if (NetworkUtils.getInstance(getApplicationContext()).isConnected() && isAutoScroll) {
                        findViewById(com.caltebex.android.R.id.pb_guest_loader).setVisibility(View.VISIBLE);
                        HousekeepingApi.create(context).getServiceArea(538, requestData.getServiceAreaId(), null, apiListener);
                    }
                } else {
                    showGuestHeader(false);
                }
            }
        }
    }


    // Starts audio recording if microphone permission is granted.
    private void onRecordAudioClicked(View anchor) {
        // Stops any playing audio before recording begins.
        chatAdapter.stopAudio();
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startAudioRecording();
        } else {
            // The permission result arrives with request code 104. Recording only starts there if
            // the user grants it.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    104);
        }
    }


    private void filterAssets(String query) {
        // A null query hides the progress instead of filtering.
        if (query != null) {
            showProgress();
            if (assignAdapter != null) {
                assignAdapter.getFilter().filter(query);
            }
        } else {
            hideProgress();
        }
    }


    private void handleRequestAction() {
        if (AppPreferences2.getInstance(context).isUserGroup4()) {
            return;
        }
        // The order matters. Group 4 users, select mode while busy, and group 3 users all return
        // before any dialog or network check.
        if (busy && isSelectMode) {
            return;
        }
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            return;
        }
        if (busy) {
            // While busy, only a closed request (3) is refused. Any other status opens butler
            // selection without the network check below.
            if (requestData.getRequestStatus() == 3) {
                DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
            } else {
                openSelectButlers();
            }
            return;
        }
        if (!isNetworkAvailable()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.internet_not_available));
            return;
        }
        // Watcher mode (2) ignores the status and goes to the watcher flow.
        if (viewMode == 2) {
            handleWatcherAction();
        } else {
            switch (requestData.getRequestStatus()) {
                case 1: //accepted
                case 0: //assigned
                    handleActiveRequest();
                    break;
                case 3: //closed
                    DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
                    break;
                // A completed request deliberately does nothing here.
                case 2: //completed
                    break;
                case 4: //open
                    openSelectButlers();
                    break;
            }
        }
    }


    private void saveAssetDetails() {
        EditText etCost = (EditText) findViewById(com.caltebex.android.R.id.et_asset_cost);
        String cost = etCost.getText().toString();

        EditText etRemarks = (EditText) findViewById(com.caltebex.android.R.id.tv_asset_remarks);
        String remarks = etRemarks.getText().toString();

        JSONObject dynamicData = new JSONObject();
        try {
            // The asset and fault code ids are added only when one has been selected.
            if (selectedAsset != null)
                dynamicData.put("assetId", selectedAsset.getId());
            if (selectedFaultCode != null)
                dynamicData.put("faultCodeId", selectedFaultCode.getId());
            // Empty strings instead of nulls keep the cost and remarks keys present in the
            // payload.
            dynamicData.put("cost", StringUtils.isEmptyOrNull(cost) ? "" : cost);
            dynamicData.put("remarks", StringUtils.isEmptyOrNull(remarks) ? "" : remarks);
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        hideKeyboard();
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgressDialog(
                    getString(com.caltebex.android.R.string.pls_wait));
            // closed requests go to a separate API
            if (requestData.getRequestStatus() == 3) {
                // A closed request (3) goes with its closed request id, any other with its request
                // id. Both use code 564 and the same payload.
                ServiceRequestApi.create(context).getClosedRequest(requestData.getClosedRequestId(), 564, dynamicData, apiListener);
            } else {
                ServiceRequestApi.create(context).deleteServiceRequest(requestData.getRequestId(), 564, dynamicData, apiListener);
            }
        } else {
            // When offline, the loading state is cleared and no request is sent.
            updateLoadingState(false);
            DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
        }
    }


    private void handleRequestDetailsResponse(JSONObject responseJson) {
        dismissProgressDialog();
        RequestDetails requestDetails = new com.google.gson.Gson().fromJson(responseJson.toString(), RequestDetails.class);

        try {
            // The catch also covers a response with no status, which would make equalsIgnoreCase
            // throw.
            if (requestDetails.getStatus().equalsIgnoreCase("success")) {
                applyRequestDetails(requestDetails);
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
    }



    private void initViews() {
        LayoutInflater layoutInflater = getLayoutInflater();

        // initialize the list view to display the messages
        binding.chatList.setLayoutManager(new LinearLayoutManager(this));
        headerView = layoutInflater.inflate(com.caltebex.android.R.layout.header_load_more,
                binding.chatList, false);

        // && binds tighter than ||, so this reads as isAdminView || (busy && group 3).
        if (isAdminView || busy && com.elrevio.messageboxcore.preferences.AppPreferences2.getInstance(context).isUserGroup3()) {
            findViewById(R.id.header_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.input_primary_button).setOnClickListener(view -> onInputPrimaryClicked(view));
        findViewById(R.id.input_secondary_button).setOnClickListener(view -> onInputSecondaryClicked(view));
        // clear the focus from the message input field
        chatBinding.chatMessageInput.clearFocus();

        configureInput();

        guestHeaderText = (TextView) findViewById(com.caltebex.android.R.id.title);

        chatItems = new ArrayList<>();
        //Setup Adapter
        initChatAdapter();
        //set group enabled for group chat
        if ("GROUP".equalsIgnoreCase(getIntent().getStringExtra("chat_type"))) {
            chatAdapter.groupEnabled = true;
        }
        //Set Adapter
        binding.chatList.setAdapter(chatAdapter);

        ImageView refreshButton = (ImageView) findViewById(com.caltebex.android.R.id.rightImage);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageResource(com.caltebex.android.R.drawable.ic_refresh);

        // User group 10 and group 4 users get no options panel.
        if(AppPreferences2.getInstance(context).getUserGroup() == 10 || AppPreferences2.getInstance(context).isUserGroup4()) {
            hideOptionsPanel();
        }

        if (!allowActions) {
            resetActionIcons();
            showRequestClosed();
        }

        if (viewMode == 3) {
            setTitleText(guestHeaderText, getString(com.caltebex.android.R.string.guest_details_title));
        } else if (busy && !StringUtils.isEmptyOrNull(draftText)) {
            // Upper-cases the first character only, so "room" becomes "Room". substring is safe
            // here because the empty check above guarantees at least one character.
            setTitleText(guestHeaderText,
                    draftText.substring(0, 1).toUpperCase() + draftText.substring(1));
        }

        if (isChatLoaded) {
            resetPanelLayout();
        } else {
            if (viewMode == 2) {
                updateActionButtons();
            } else if (viewMode == 3) {
                hideRightPanels();
            }
        }
        if (isOffline) {
            setupMentionLayout();
        }

        // Click listeners are set only for enabled, non-admin views. In admin view the action
        // buttons do nothing.
        if (isEnabled && !isAdminView) {
            setupClickListeners();
        }
        attachmentIcon = getDrawableCompat(this, com.caltebex.android.R.drawable.ic_attachment);
        searchIcon = getDrawableCompat(this, com.caltebex.android.R.drawable.icn_search);

        if (getIntent().hasExtra("HIDE_HEADER")) {
            findViewById(R.id.header_layout).setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("HIDE_CHAT_INPUT")) {
            chatBinding.chatInputFooter.setVisibility(View.GONE);
            chatBinding.noChatAllowedLayout.setVisibility(View.VISIBLE);
        }

        // The drawer listener is set only when online, matching the drawer use in
        // updateGuestLoader.
        if (!isOffline) {
            setupDrawerListener();
        }
        binding.swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
    }


    private void onReloadClicked(View anchor) {
        loadRequestData();
    }


    private void updateLoadingState(boolean loading) {
        // Only hides the progress. A true value leaves it as it is.
        if (!loading)
            hideProgress();
    }


    private void onCloseRequested() {
        if (requestData.getRequestStatus() == 3) {
            DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.request_already_closed));
            return;
        }
        // When a checklist is required, closing is blocked while items are still incomplete.
        if (checklistRequired && RequestStatusChecker.getInstance(context).hasIncompleteItems(context, requestData.getRequestId())) {
            DialogHelper2.create(context).showPlainMessage(context.getString(com.caltebex.android.R.string.submit_checklist_first));
        } else {
            // complaint requests call the server first
            if (requestData.getRequestType().equalsIgnoreCase("Complaint")
                    || requestData.getRequestType().equalsIgnoreCase("COM")) {
                if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                    showProgressDialog(getString(com.caltebex.android.R.string.pls_wait));
                    ServiceRequestApi.create(context).getServiceRequest(571, requestData.getRequestId(), null, apiListener);
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
                }
            } else {
                showCloseDialog();
            }
        }
    }


    private void processChatMessages(List chatMessages) {
        List submitList = new ArrayList<>();
        // Falls back to "0" when no user id is stored, so buildChatItem never gets a null id.
        String userId = AppPreferences2.getInstance(context).getUserId() == null ? "0" : AppPreferences2.getInstance(context).getUserId();
        // Reverses the caller's list in place, so onChatListLoaded also receives the reversed
        // order.
        Collections.reverse(chatMessages);
        for (app.chat.model2.ChatMessage x : (List<app.chat.model2.ChatMessage>) chatMessages) {
            String message = x.getChatMessage();
            // skip empty text messages
            if (!"null".equals(message) || !"Text".equals(x.getChatMediaType())) {
                submitList.add(ChatHelper
                        .buildChatItem(x, userId, Base64Utils.decodeBase64(message)));
            }
        }

        // Nothing is stored or inserted when every message was filtered out.
        if ((!submitList.isEmpty() && chatItems != null)) {
            storeChatItems(submitList);
            // The items are already stored at this point. Only the on-screen insert is skipped
            // once the activity is going away.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // The insert position comes from the last split time of the new batch, matched against
            // the items already shown.
            String date = chatDataMapper.findLastSplitTime(submitList);
            int index = chatDataMapper.indexOfSplitTime(chatItems, date);
            // Posting to the RecyclerView delays the insert until its pending layout pass.
            binding.chatList.post(() -> prependChatItems(index, submitList));
        }
        if (!isDestroyed() && !isFinishing())
            runOnUiThread(() -> onChatListLoaded(chatMessages));
    }


    private void handleReassignResponse(JSONObject responseJson) {
        try {
            dismissProgressDialog();
            String status = responseJson.getString("status");
            // Any status other than "success", or a missing status, shows the could-not-reassign
            // message.
            if (status.equalsIgnoreCase("success")) {
                DialogHelper2.create(context).showImportantMessageWithOk(getString(com.caltebex.android.R.string.request_reaasined),
                        view -> finishWithResult(view));
            } else {
                DialogHelper2.create(context).showMessage(getString(com.caltebex.android.R.string.could_not_reassign));
            }
        } catch (JSONException e) {
            AppLog.logException(e);
            DialogHelper2.create(context).showMessage(getString(com.caltebex.android.R.string.could_not_reassign));
        }
    }


    private void updateOptionsButton() {
        if (isOffline) {
            return;
        }
        String outputData = requestData.getLongFormFlag();
        // A missing output value or "0" leaves the options button as it is. A closed request hides
        // it.
        if (outputData != null && !outputData.equalsIgnoreCase("0")) {
            if (requestData.getRequestStatus() == 3) {
                findViewById(R.id.options_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.options_button).setVisibility(View.VISIBLE);
                findViewById(R.id.options_button).setOnClickListener(view -> onOptionsClicked(outputData, view));
            }
        }
    }


    private void onSendClicked(View anchor) {
        handleSendAction();
    }


    private void filterButlers(String query) {
        // A null query closes the menu. An empty filter result closes it too.
        if (query != null) {
            showMentionPopup();
            if (assetAdapter != null) {
                assetAdapter.getFilter().filter(query);
                if (assetAdapter.getItemCount() == 0) {
                    dismissMenu();
                }
            }
        } else {
            dismissMenu();
        }
    }


    private void onReopenClicked() {
        if (!AppPreferences2.getInstance(context).isUserGroup4()) {
            // Only completed requests (2) can be reopened. Complaints get their own confirm title.
            if (requestData.getRequestStatus() == 2) {
                String title;
                if (requestData.getRequestType().equalsIgnoreCase("Complaint")
                        || requestData.getRequestType().equalsIgnoreCase("COM")) {
                    title = context.getResources().getString(com.caltebex.android.R.string.reopen_complaint);
                } else {
                    title = context.getResources().getString(com.caltebex.android.R.string.reopen_request);
                }
                DialogHelper2.create(context).showTwoOptions(title, view -> onSignClick(view),null);
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(com.caltebex.android.R.string.not_completed));
            }
        }
    }


    private void updateSendStatus(int status, int skipStatus) {
        for (ChatItem x : chatItems) {
            // Items already at skipStatus keep it. All other items take the new status.
            if (x.getSend_status() != skipStatus)
                x.setSend_status(status);
        }
    }


    private void handleActivityResult(Intent data) {
        String profile = data.getStringExtra("result");
        mediaType = data.getStringExtra("fname");
        pendingText = data.getStringExtra("lname");

        // The target is stored before dispatch so later steps can use it. Watcher mode assigns
        // directly, the other modes reassign.
        targetUserId = profile;
        if (viewMode == 2) {
            assignToUser(profile);
        } else {
            reassignSelectedUser();
        }
    }


    private void updateActionIcons() {
        if (isOffline) {
            return;
        }
        if (busy) {
            ((ImageView) findViewById(R.id.iv_assign)).setImageResource(com.caltebex.android.R.drawable.ic_icn_sign);
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
            ((ImageView) findViewById(R.id.iv_chat)).setImageResource(com.caltebex.android.R.drawable.icn_park);
        } else {
            if (viewMode == 1) {
                if (!isChatLoaded) {
                    if (AppPreferences2.getInstance(context).isUserGroup4()) {
                        setActionIcons(com.caltebex.android.R.drawable.ic_assign_inactive, com.caltebex.android.R.drawable.ic_icn_reopen, 0);
                    } else {
                        // The assign icon is active unless the request is completed. The reopen
                        // icon is active only for a completed request whose CODE_FIVE check does
                        // not return 1.
                        setActionIcons(requestData.getRequestStatus() != 2 ? com.caltebex.android.R.drawable.ic_assign_activte
                                : com.caltebex.android.R.drawable.ic_assign_inactive, requestData.getRequestStatus() == 2 && ConfigurationQueries.checkCategoryAllowed(context,
                                        ConfigurationQueries.CODE_FIVE, requestData.getCompanyLocationId(), requestData.getChatCategoryId()) != 1 ? com.caltebex.android.R.drawable.ic_icn_reopen_active
                                        : com.caltebex.android.R.drawable.ic_icn_reopen, 0);
                    }
                }
                // The close icon is set for group 15 or 17 users, or when the CODE_THIRTEEN check
                // returns 1.
                if (AppPreferences2.getInstance(context).isUserGroup15Or17()
                        || ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_THIRTEEN,
                        requestData.getCompanyLocationId(), requestData.getChatCategoryId()) == 1) {
                    ((ImageView) findViewById(R.id.iv_close)).setImageResource(com.caltebex.android.R.drawable.ic_icn_close_req);
                }
            } else if (viewMode == 2) {
                if (isRequestClosed) {
                    ((ImageView) findViewById(R.id.iv_assign)).setImageResource(com.caltebex.android.R.drawable.ic_icn_edit);
                    ((ImageView) findViewById(R.id.iv_chat)).setImageResource(com.caltebex.android.R.drawable.ic_icn_park);
                } else if (ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SEVEN,
                        requestData.getCompanyLocationId(), requestData.getChatCategoryId()) == 1) {
                    ((ImageView) findViewById(R.id.iv_assign)).setImageResource(com.caltebex.android.R.drawable.ic_assign_inactive);
                }
            }
        }
    }


    private void onLogbookButtonClicked(View anchor) {
        onLogbookClicked();
    }


    private void onMenuVisibilityChanged(boolean visible) {
        if (!visible)
            dismissMenu();
    }


    private void updateEditIcon() {
        if (isOffline) {
            return;
        }
        if (viewMode == 1) {
            if (requestData.getRequestStatus() == 3) {
                // Checking a closed request runs off the main thread.
                getBackgroundExecutor().execute(() -> checkClosedRequest());
            } else if (allowActions) {
                // The edit icon depends on whether the chat was already loaded.
                int iconRes = isChatLoaded ? com.caltebex.android.R.drawable.los_edit : com.caltebex.android.R.drawable.ic_icn_edit_active;
                ((ImageView) findViewById(R.id.iv_chat)).setImageResource(iconRes);
            }
        }
    }


    // Marks the message as failed to upload, in the list and in the database.
    private void handleFailedImageUpload(JSONObject uploadData) {
        try {
            JSONObject jsonObject = new JSONObject(uploadData.getString("jsonToEmit"));
            // The saved payload is marked failed with retryCount 1, so whatever reads it later
            // sees a failed upload.
            jsonObject.putOpt("imageUploadedStatus", "failed");
            jsonObject.putOpt("retryCount", 1);
            String m_id = uploadData.getString("messageid");
            String path = uploadData.getString("imagePath");
            try {
                // Searches from the end, where recent messages are kept. It stops at the first
                // match.
                for (int i = chatItems.size() - 1; i >= 0; i--) {
                    if (m_id.equalsIgnoreCase(chatItems.get(i).getMessageId())) {
                        chatItems.get(i).setSend_status(0);
                        chatItems.get(i).setImageUploadingStatus(2);
                        if (!StringUtils.isEmptyOrNull(path))
                            chatItems.get(i).setImagePath(path);

                        if (!isFinishing() && !isDestroyed()) {
                            int finalI = i;
                            // The index is captured in a final local because the lambda runs later
                            // on the UI thread.
                            runOnUiThread(() -> removeChatItem(finalI));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // The stored content is updated by message id even when no item on screen matched.
            ContentValues cv = new ContentValues();
            cv.put("content", jsonObject.toString());
            context.getContentResolver().update(DbUris.localQueueUri,
                    cv,
                    "msg_id=?",
                    new String[]{m_id});
        } catch (Exception e) {
            AppLog.logException(e);
        }


        // The service is only told to pop its queue while the app is flagged as open. startService
        // can throw, for example from the background, and that is only logged.
        if (AppPreferences2.getInstance(context).isAppOpenStatus()) {
            Intent serviceintent;
            serviceintent = new Intent(context, GMMChatService.class);
            serviceintent.putExtra("eventname", "popfromqueue");
            try {
                context.startService(serviceintent);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }


    private void handleChatListResponse(JSONObject extra, JSONObject responseJson) {
        dismissProgressDialog();
        try {
            String chatId2 = extra.getString("chatid");
            // Drops responses meant for another chat, since the static chatId holds the chat shown
            // now.
            if (chatId2.equalsIgnoreCase(chatId)) {
                ChatResponse response =
                        new com.google.gson.Gson().fromJson(responseJson.toString(), ChatResponse.class);
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // A page with fewer than 25 messages is taken as the oldest page, so
                    // pull-to-refresh is switched off.
                    if (response.getResult().getChatHistory().size() < 25) {
                        binding.swipeRefresh.setEnabled(false);
                    }
                    if (!response.getResult().getChatHistory().isEmpty())
                        lastMessageId = ((app.chat.model2.ChatMessage) response.getResult().getChatHistory().get(response.getResult().getChatHistory().size() - 1)).getMessageId();
                    // A "messageId" in the request extras marks an older-page load, which is
                    // merged into the list here. Without it the page is saved in the background
                    // and the refresh callback takes over.
                    if (extra.has("messageId")) {
                        processChatMessages(response.getResult().getChatHistory());
                    } else {
                        new SaveMessagesTask(context, chatId, response.getResult().getChatHistory(),
                                pointer -> onRefreshRequested(pointer)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }


    private void applyRequestState() {
        if (busy && !isSelectMode) {
            // get the request from the database
            hkRequest = HousekeepingDao.getInstance(context)
                    .getRequestById(requestData.getRequestId());

            if (hkRequest != null && hkRequest.getRequestStatus() != null) {
                // A closed request disables actions before its status is set below.
                if (hkRequest.getRequestStatus().equalsIgnoreCase("Closed")) {
                    resetActionIcons();
                    allowActions = false;
                }
                // Maps the stored status text to the status codes used across this class: 0
                // assigned, 1 accepted, 2 completed, 3 closed, 4 open. An unknown status leaves
                // the status as it was.
                switch (hkRequest.getRequestStatus()) {
                    case "Assigned":
                        requestData.setRequestStatus(0);
                        break;
                    case "Accepted":
                        requestData.setRequestStatus(1);
                        break;
                    case "Completed":
                        requestData.setRequestStatus(2);
                        break;
                    case "Closed":
                        requestData.setRequestStatus(3);
                        break;
                    case "Open":
                        requestData.setRequestStatus(4);
                        break;
                }
                requestData.setGuestName(hkRequest.getGuestName());
                requestData.setCompanyLocationId(hkRequest.getCompanyLocationId());
                requestData.setCompanyId(hkRequest.getCompanyId());
                requestData.setCategoryId(hkRequest.getCategoryId());
                requestData.setType(hkRequest.getRequestType());
                requestData.setServiceAreaName(hkRequest.getServiceAreaName());
                requestData.setServiceAreaId(hkRequest.getRoomId());
            } else {
                // Without a local record for the request the screen cannot be filled in, so it
                // closes.
                finish();
            }
        } else {
            if (isAdminView) {
                // this is to take care of admin view
                chatDataMapper.loadRequestDetails(context, requestData, chatId);
            } else {
                if (viewMode == 1) {
                    chatDataMapper.loadRequestDetailsList(context, requestData, chatId);
                    if (!StringUtils.isEmptyOrNull(requestData.getOpenCloseStatus()) &&
                            !StringUtils.isEmptyOrNull(requestData.getRequestType())) {
                        if (requestData.getRequestType().equalsIgnoreCase("Lost And Found")
                                || requestData.getRequestType().equalsIgnoreCase("LOS")) {
                            if (requestData.getOpenCloseStatus().equalsIgnoreCase("Closed")) {
                                findViewById(R.id.header_layout).setVisibility(View.GONE);
                            } else {
                                // hide the header for a request opened as closed from the lost and found screen
                                if (getIntent().hasExtra("sup_from_lost_found_status")) {
                                    String fromLostFoundRequestStatus = getIntent().getStringExtra("sup_from_lost_found_status");
                                    // Throws if the extra key exists but holds null.
                                    Objects.requireNonNull(fromLostFoundRequestStatus);
                                    if (fromLostFoundRequestStatus.equalsIgnoreCase("closed")) {
                                        findViewById(R.id.header_layout).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } else if (viewMode == 2) {
                    isRequestClosed = chatDataMapper.loadWatcherRequest(context, requestData);
                }
            }
        }
    }


    private void onPendingTipsClicked(View anchor) {
        showPendingTips();
    }


    private void onReplyDismissed(View anchor) {
        replyItem = null;
        chatBinding.replyBar.setVisibility(View.GONE);
    }


    private void setupResetPanel() {
        findViewById(R.id.rl_reset_popup).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_reset_cancel).setOnClickListener(this::hideResetPanel);
        findViewById(R.id.tv_reset_submit).setOnClickListener(this::submitReset);
    }


    private void markMentionsRead() {
        try {
            WorkflowApiClient.getInstance(context).markAllMentionsRead(607, new JSONObject().put("messageId", chatDataMapper.getMentionMessageId()), null);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    /**
     * A request can be closed only if it has resolution details or a feeling found in the
     * location's positive feedback ratings. Otherwise a "details not updated" message is shown.
     */
    private void handleRequestDetails(JSONObject json) {
        ArrayList<String> feelings = new ArrayList<>();
        if (requestData != null && requestData.getCompanyLocationId() != null) {
            feelings = LocationDbReader.getInstance(context).getPositiveFeedbackRatings(requestData.getCompanyLocationId());
        }

        hideProgressDialog();

        RequestDetails requestDetails = new Gson().fromJson(json.toString(), RequestDetails.class);

        try {
            if (requestDetails.getStatus().equalsIgnoreCase("success")) {
                RequestDataItem dataItem = requestDetails.getResult().getRequestData();

                if ((!StringUtils.isEmptyOrNull(dataItem.getResolutionDetails())
                        && !dataItem.getResolutionDetails().isEmpty()) ||
                        dataItem.getFeeling() != null && feelings.contains(dataItem.getFeeling())) {
                    showCloseDialog();
                } else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(com.caltebex.android.R.string.details_not_updated));
                }
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }

    }


    private boolean hasAdditionalInfo(GuestDataItem item) {
        return item.getAdditionInfo() != null && item.getAdditionInfo().size() > 0;
    }


    private void onStartActionClicked(View view) {
        checkAndStartAction();
    }


    private void onMoreOptionsClicked(View view) {
        showRequestActionMenu();
    }


    private ChatStatusUpdateTask createAcceptStatusTask(MessageResponse response) {
        String targetUserId = response.getResult().getUserId();
        ContentValues values = new ContentValues();
        // request_accepted is 1 for an accept and 2 for an assign, and both mark the request as
        // Read.
        values.put("request_accepted", 1);
        values.put("chat_target_user_id", targetUserId);
        values.put("request_read_unread", "Read");

        return new ChatStatusUpdateTask(context, "update_review_request", values, value -> handleAcceptResult(response, value));
    }


    private void handleDeleteResponse(JSONObject request, JSONObject response) {
        hideProgressDialog();

        ScheduledDeleteResponse deleteResponse = new Gson().fromJson(response.toString(), ScheduledDeleteResponse.class);
        if (deleteResponse.getStatus().equalsIgnoreCase("success")) {
            try {
                // deleteBatch is optional in the request. When it is present and true, the batch
                // key is used as the id instead of the request id.
                boolean isBatch = request.has("deleteBatch") && request.getBoolean("deleteBatch");
                String action = isBatch ? "deleteBatchRequest" : "deleteScheduledRequest";
                String requestId = isBatch ? requestData.getBatchId() : requestData.getRequestId();

                DbInsertTask task = new DbInsertTask(context, action, requestId, result -> onRequestDeletedEvent(result));
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(com.caltebex.android.R.string.failure_deleted));
        }
    }


    private boolean isAttachmentMissing(String fileName) {
        return !new File(MediaFileHelper.getInstance(context).getFilesPath(fileName)).exists();
    }


    private void onLoadRequestClicked(View view) {
        loadRequestData();
    }


    private void onAssetsSheetClicked(View view) {
        // Tapping only does something while the sheet is expanded. It collapses the sheet and
        // clears the asset selection.
        if (assetsSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            assetsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            resetAssetSelection();
        }
    }


    private void openScheduleIfAvailable() {
        // Scheduling is blocked for user group 3 and for closed requests. Only closed requests get
        // a message; group 3 users get no feedback.
        if (!AppPreferences2.getInstance(context).isUserGroup3() && !isRequestClosed) {
            requestActions.openScheduleRequest(context, requestData, defaultSelectionId);
        } else if (isRequestClosed) {
            String message = getResources().getString(com.caltebex.android.R.string.reqst_no_longer_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }


    private ChatStatusUpdateTask createAssignStatusTask(ChatResponseEnvelope response) {
        ContentValues values = new ContentValues();
        values.put("request_accepted", 2);
        values.put("request_read_unread", "Read");

        return new ChatStatusUpdateTask(context, "update_review_request", values, value -> onAssignSuccess(response, value));
    }


    /**
     * The watcher refresh flag is set on any "success" status, before the result message is
     * checked.
     */
    private void handleWatcherRemoved(JSONObject json) {
        hideProgressDialog();
        ApiStatusResponse apiResponse = new Gson().fromJson(json.toString(), ApiStatusResponse.class);
        if (apiResponse.getStatus().equalsIgnoreCase("success")) {
            AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
            if (apiResponse.getResult() == null || apiResponse.getResult().getMessage() == null) {
                DialogHelper2.create(context).showMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.invalid_response));
                return;
            }
            if (apiResponse.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                DialogHelper2.create(context).showImportantMessage(context.getResources().getString(com.caltebex.android.R.string.watcher_deleted_success));
                if (context != null) {
                    findViewById(R.id.rl_watcher).setVisibility(View.GONE);
                    ContentValues values = new ContentValues();
                    // Scheduled requests (viewMode 2) only have watcher_id cleared. Otherwise,
                    // when the stored filter is limited to watched requests, the row is deleted
                    // from the closed or watched store. If not, the row is updated instead.
                    if (viewMode == 2) {
                        values.put("watcher_id", "0");
                        MessageBoxStore.getInstance(context).updateRequestDetail(context, requestData.getRequestId(), values);
                    } else {
                        RequestFilter filter = null;
                        if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                            filter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
                        }
                        if (!isAdminView) {
                            if (filter != null && filter.isWatcherSelected()) {
                                MessageBoxStore.getInstance(context).deleteClosedRequest(context, requestData.getRequestId());
                            } else {
                                values.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateClosedRequest(context, requestData.getRequestId(), values);
                            }
                        } else {
                            if (filter != null && filter.isWatcherSelected()) {
                                MessageBoxStore.getInstance(context).deleteWatchedRequest(context, requestData.getRequestId());
                            } else {
                                values.put("watcher_id", "0");
                                MessageBoxStore.getInstance(context).updateWatchedRequest(context, requestData.getRequestId(), values);
                            }
                        }
                    }


                    // Runs after the branch above for every view mode. values already holds
                    // watcher_id "0", and the closed-request row is updated with it.
                    values.put("watcher_id", "0");
                    MessageBoxStore.getInstance(context).updateClosedRequest(context, requestData.getRequestId(), values);
                }
            } else {
                DialogHelper2.create(context).showMessage(apiResponse.getResult().getMessage());
            }
        }
    }


    private void startChatLoad() {
        if (isOffline) return;

        getBackgroundExecutor().execute(() -> loadChatInBackground());
    }


    private void expandAssetsSheet(View view) {
        binding.drawerLayout.openDrawer(Gravity.RIGHT, true);
    }


    private void onSopClicked(View view) {
        Intent intent = new Intent(ChatMainWindowForSupervisors.this, SopViewerActivity.class);
        intent.putExtra("SOP_ID", localFilePath);
        startActivity(intent);
    }


    private void highlightMessage(String messageId) {
        if (messageId == null || chatItems == null) return;
        // Scrolls to and highlights only the first message whose id matches, ignoring case.
        for (int i = 0; i < chatItems.size(); i++) {
            if (chatItems.get(i) != null && chatItems.get(i).getMessageId() != null &&
                    chatItems.get(i).getMessageId().equalsIgnoreCase(messageId)) {
                binding.chatList.scrollToPosition(i);
                chatItems.get(i).setHighlightFlag(true);
                chatAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


    private void handlePickedAttachment(Uri uri) {
        try {
            String path = FileUtils.getPath(context, uri);
            // Size is counted in decimal megabytes, and integer division rounds down. So a 25.9 MB
            // file passes the check and a 26 MB file is rejected.
            long fileSizeMb = new File(path).length() / 1000000L;
            if (fileSizeMb > 25) {
                DialogHelper2.create(context).showPlainMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.attachment_size_limit_msg));
                return;
            }

            // A non-empty audioFilePath forces the type to "audio" whatever the picked file's MIME
            // type is.
            attachmentType = !StringUtils.isEmptyOrNull(audioFilePath)
                    ? "audio"
                    : getMimeType(path) == null ? null : attachmentTypeFor(getMimeType(path));
            if (StringUtils.isEmptyOrNull(attachmentType)) {
                DialogHelper2.create(context).showPlainMessage(context.getResources()
                        .getString(com.caltebex.android.R.string.unsupported_file_type));
                return;
            }

            String originalName = FileUtils.getDisplayName(context, uri);
            String targetFileName = originalName;
            File file = new File(path);

            // When no copy with the display name exists in the app's files folder, the content is
            // copied under a new indexed name. The size is then checked again on the copy, which
            // is deleted if it is over the limit.
            if (isAttachmentMissing(originalName)) {
                targetFileName = FileNames.newIndexedFileName(
                        AppPreferences2.getInstance(context).getUserId(),
                        chatId, 0, FileUtils.getExtension(path));
                path = MediaFileHelper.getInstance(context).getFilesPath(targetFileName);
                file = new File(path);
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    copyStreamToFile(in, file);
                }

                fileSizeMb = file.length() / 1000000L;
                if (fileSizeMb > 25) {
                    DialogHelper2.create(context).showPlainMessage(context.getResources()
                            .getString(com.caltebex.android.R.string.attachment_size_limit_msg));
                    file.delete();
                    return;
                }
            }

            String messageId = ChatTextUtils.generateUniqueId();
            long fileSize = file.length();
            int duration = 0;

            if ("audio".equalsIgnoreCase(attachmentType)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, Uri.parse(path));
                    // The duration metadata comes back in milliseconds. Integer division turns it
                    // into whole seconds, e.g. 61500 ms becomes 61.
                    duration = Integer.parseInt(
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                } finally {
                    retriever.release();
                }
            }

            JSONObject payload = chatDataMapper.buildButlerRequestJson(
                    context, requestData, attachmentType, messageId, targetFileName,
                    fileSize, path, duration, originalName);
            // A null payload ends the send before any pending item is shown.
            if (payload == null) return;

            if (replyItem != null) {
                JSONObject replyMeta = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                payload.putOpt("replytomessageid", replyItem.getMessageId());
                payload.putOpt("chatmetadata", replyMeta.toString());
            }

            String chatTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
            // The pending item is placed at the adapter's current item count, so it goes at the
            // end of the list.
            ChatItem pendingItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), attachmentType,
                    chatTime, "me", "", false, 0, targetFileName);
            pendingItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            pendingItem.setSend_status(0);
            pendingItem.setChatMediaType(attachmentType);
            pendingItem.setProgressing();
            pendingItem.setMediaOriginalName(originalName);
            pendingItem.setMediaSize(String.valueOf(fileSize));
            pendingItem.setMediaDuration(String.valueOf(duration));
            if (replyItem != null) {
                pendingItem.setReplyToMessageId(replyItem.getMessageId());
            }

            // activeListener is a static field, so this call relies on it having been set before a
            // file is picked.
            activeListener.onChatItemSelected(pendingItem);
            queueOutgoingMessage(attachmentType, chatId, "", targetFileName,
                    messageId, path, payload, pendingItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void onRetryClicked(View view) {
        clearErrorAndReload();
    }


    private static void dismissPopup(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }


    private void sendTextMessage(String text, int count) {
        sendChatMessage(text, count, null);
    }


    /**
     * After adding, the whole list is re-sorted and rebuilt. The UI refresh is posted to the main
     * thread only while the activity is still alive.
     */
    private void addChatItem(ChatItem item) {
        chatItems.add(item);
        sortChatItems(chatItems);
        removeExtraItem();

        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> updateChatList());
        }
    }


    private void handleAssetsResponse(JSONObject json) {
        // assetSearchCount counts searches still in flight and never goes below zero. The spinner
        // hides only when the last one returns.
        if (assetSearchCount > 0) assetSearchCount--;
        if (assetSearchCount == 0 && assetProgress != null) {
            assetProgress.setVisibility(View.GONE);
        }

        AssetsListResponse response = new Gson().fromJson(json.toString(), AssetsListResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            populateAssetList(response);
        }
    }


    private boolean hasContactDetails(GuestDataItem item) {
        return !StringUtils.isEmptyOrNull(item.getDateOfBirth())
                || !StringUtils.isEmptyOrNull(item.getPhone())
                || !StringUtils.isEmptyOrNull(item.getEmail());
    }


    private void onAttachClicked(View view) {
        showAttachmentSheet();
    }


    private void sendAssignRequest(JSONObject json, int requestType) {
        try {
            showProgressDialog(getResources().getString(com.caltebex.android.R.string.pls_wait));
            // requestType 2 sends the assignment as a batch.
            json.put("assignBatch", requestType == 2);
            ApiClient.getInstance(context).assignScheduledRequests(570, json, apiListener);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    /**
     * The message text is sent Base64-encoded. A new message id is made on every call, so
     * resending the same text creates a separate message.
     */
    private void sendChatMessage(String text, int messageCount, JSONObject metadata) {
        try {
            JSONObject payload = new JSONObject();
            payload.putOpt("userid", butlerUserId)
                    .putOpt("sender", "Agent")
                    .putOpt("username", searchQuery)
                    .putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup())
                    .putOpt("targetuserid", busy && isSelectMode ? requestData.getTargetUserId() : busy ? hkRequest.getAssignedUserId() : requestData.getTargetUserId())
                    .putOpt("message", Base64Utils.encodeBase64(text))
                    .putOpt("chatmediatype", "Text")
                    .putOpt("firstname", AppPreferences2.getInstance(context).getFirstName())
                    .putOpt("lastname", AppPreferences2.getInstance(context).getLastName())
                    .putOpt("categoryid", requestData.getChatCategoryId())
                    .putOpt("subject", requestData.getSubject())
                    .putOpt("serviceStandard", requestData.getSubject())
                    .putOpt("chatid", chatId)
                    .putOpt("requestid", requestData.getRequestId())
                    .putOpt("chatCount", messageCount)
                    .putOpt("messageid", ChatTextUtils.generateUniqueId())
                    .putOpt("companyid", requestData.getCompanyId())
                    .putOpt("companylocationid", requestData.getCompanyLocationId())
                    .putOpt("chattype", "REQUEST")
                    .putOpt("customerchatid", requestData.getCustomerChatId())
                    .putOpt("eventname", "agentToButlerSup")
                    .putOpt("requesttype", requestData.getRequestType())
                    .putOpt("createdusergroupid", requestData.getCreatedUserGroupId())
                    .putOpt("serviceareaid", requestData.getServiceAreaId())
                    .putOpt("createduserid", requestData.getCreatedUserId());

            // viewMode 2 marks the message as belonging to a scheduled request.
            if (viewMode == 2) {
                payload.putOpt("isScheduled", true);
            }

            if (replyItem != null) {
                // Reply metadata is merged into any metadata passed in. The later put of
                // chatmetadata below overwrites this value with the final metadata, mentions
                // included.
                metadata = chatDataMapper.buildReplyMetadata(context, metadata, chatId, replyItem);
                payload.putOpt("replytomessageid", replyItem.getMessageId())
                        .putOpt("chatmetadata", metadata.toString());
            }

            // Mentions are only collected when the mention helper has selections, and they create
            // the metadata object if it does not exist yet.
            if (!assignDialog.getSelectedMentions().isEmpty()) {
                if (metadata == null) metadata = new JSONObject();
                ChatTextUtils.addMentionsFromProvider(metadata, text, assignDialog, mentionMap, "chatText", true);
            }

            if (metadata != null) {
                payload.putOpt("chatmetadata", metadata.toString());
            }

            // Store the message locally, then hand it to the chat service
            ChatMessage localMessage = new ChatMessage();
            localMessage.setChatId(chatId);
            localMessage.setMessageId(payload.getString("messageid"));
            localMessage.setChatMessage(payload.getString("message"));
            localMessage.setFromOrMe(1);
            localMessage.setButlerOrCustomer(0);
            localMessage.setSerialNo(1);
            localMessage.setRead(true);
            localMessage.setSendStatus(1);
            localMessage.setReplyToMessageId(replyItem != null ? replyItem.getMessageId() : null);
            localMessage.setMetadataFlag(metadata != null ? 1 : 0);
            // eventType is read only when the metadata has an "eventType" key; otherwise it is
            // empty.
            localMessage.setEventType(metadata != null && metadata.has("eventType")
                    ? metadata.getString("eventType") : "");
            localMessage.setChatMetadata(metadata != null ? metadata.toString() : null);

            // The local row is written before the service is started, so the message shows even if
            // the send through the service fails.
            ChatMessageWriter.getInstance(context).insertMessage(localMessage);

            Intent socketIntent = new Intent(this, GMMChatService.class);
            socketIntent.putExtra("eventname", "agentToButlerSup");
            socketIntent.putExtra("agentToButlerSup", payload.toString());
            startService(socketIntent);

            addIncomingMessage(text, metadata != null ? metadata.toString() : null,
                    chatId, payload.getString("messageid"), replyItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The reply state is cleared even if building or sending the message threw an exception.
        replyItem = null;
        chatBinding.replyBar.setVisibility(View.GONE);
    }


    // Rebuilds the list with date separators and a marker before the first unread message
    private List sortChatItems(List items) {
        int extraCount = 0;
        // Reset to -1 on every call, so it stays -1 unless an unread marker is placed on this
        // pass.
        lastVisiblePosition = -1;

        List sorted = new ArrayList();
        if (items.isEmpty()) return items;

        while (extraCount < items.size() && ((ChatItem) items.get(extraCount)).isExtra) {
            extraCount++;
        }
        if (extraCount == items.size()) return items;

        boolean splitLineAdded = false;

        ChatItem firstChat = (ChatItem) items.get(extraCount);
        ChatItem splitItem = null;
        if (firstChat != null && firstChat.getChatTime() != null) {
            // The first separator is seeded from the first non-extra item. Later items with the
            // same 9-character date prefix therefore add no second separator.
            splitItem = new ChatItem(true, 0, firstChat.getChatTime().substring(0, 9));
            sorted.add(splitItem);
        }
        int unreadCount = 0;

        // The first pass only counts unread items and checks for an existing marker. An extra item
        // that is not a line split counts as an existing marker, so a second one is never added.
        for (ChatItem item : (List<ChatItem>) items) {
            if (item.isExtra) {
                if (!item.isLineSplit) splitLineAdded = true;
            } else if ("UnRead".equalsIgnoreCase(item.getReadStatus())) {
                unreadCount++;
            }
        }

        int position = -1;
        for (ChatItem item : (List<ChatItem>) items) {
            position++;
            if (item.isExtra) continue;

            // This marker goes in once, before the first unread item. It carries the total unread
            // count from the first pass, e.g. 3 unread messages give a marker showing 3.
            if (!splitLineAdded && "UnRead".equalsIgnoreCase(item.getReadStatus())) {
                // This records the item's index in the input list, not in the rebuilt list, so it
                // does not count the separators inserted before it.
                lastVisiblePosition = position;
                sorted.add(new ChatItem(false, unreadCount, ""));
                splitLineAdded = true;
            }

            if (item.getChatTime() != null) {
                String date = item.getChatTime().substring(0, 9);
                // A new separator only follows a change from the previous date prefix. Messages
                // out of date order would produce repeated separators for the same day.
                if (splitItem == null || !date.equals(splitItem.splitTime)) {
                    splitItem = new ChatItem(true, 0, date);
                    sorted.add(splitItem);
                }
            }
            // Extra items were skipped by the continue above, so any existing separators and
            // markers are dropped and rebuilt from scratch on each call.
            sorted.add(item);
        }

        items.clear();
        items.addAll(sorted);
        return items;
    }


    private void handleFaultCodeResponse(JSONObject json) {
        // anchorOffset works as an in-flight counter for fault-code requests. The spinner is
        // hidden when it reaches zero.
        if (anchorOffset > 0) anchorOffset--;
        if (anchorOffset == 0) {
            faultProgress.setVisibility(View.GONE);
        }

        FaultCodeResponse response = new Gson().fromJson(json.toString(), FaultCodeResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            showFaultCodes(response);
        }
    }


    private void onChatItemsLoaded(List items, String eventName, String payload) {
        chatAdapter.notifyDataSetChanged();
        binding.chatList.clearFocus();
        binding.chatList.getLayoutManager().scrollToPosition(items.size());

        // An empty chat triggers a sync through the service only when online. With no network, a
        // no-internet message is shown instead.
        if (items.isEmpty() && NetworkUtils.getInstance(context).isNetworkAvailable()) {
            showProgressDialog(getString(com.caltebex.android.R.string.pls_wait));
            try {
                Intent intent = createSyncIntent(eventName, payload);
                startService(intent);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else if (items.isEmpty()) {
            showNoInternetMessage();
        }
    }


    private void reloadChatMessages() {
        loadChatMessages(false);
    }


    private void onImageAttachClicked(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View view) {
        handleAttachmentType("image", dialog);
    }


    private void loadImagePreview(String filePath, int srcWidth, int srcHeight, boolean rotate) {
        // Decodes at most 960x1280 to limit the size of the bitmap held for the preview.
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(filePath))
                .override(960, 1280)
                .dontAnimate()
                .into(new CustomTarget() {
                    public void onImageLoaded(Bitmap bitmap, Transition transition) {
                        sendImageMessage(filePath, bitmap, srcWidth, srcHeight, rotate);
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onImageLoaded((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                    }
                });
    }


    private void prepareKeyboard() {
        // With adjust-nothing the window does not resize for the keyboard. The delayed scroll lets
        // the keyboard appear before the list moves to the latest message.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        binding.chatList.postDelayed(() -> scrollToLatest(), 400);
    }



    private void handleRequestRemarks(JSONObject response) {
        RequestDetails requestDetailsObject = new Gson().fromJson(response.toString(), RequestDetails.class);

        // The catch covers any missing part of the response chain: status, result, request data or
        // mention details. When it fires, the steps below still enable the input and hide the
        // loader.
        try {
            if (requestDetailsObject.getStatus().equalsIgnoreCase("success")){
                binding.chatInputBinding.chatMessageInput.setText(requestDetailsObject.getResult().getRequestData().getAssetRemarks());
                // This puts the cursor after the loaded remarks, so typing continues at the end of
                // the text.
                binding.chatInputBinding.chatMessageInput.setSelection(binding.chatInputBinding.chatMessageInput.getText().toString().length());
            }
            // The map is created lazily, so mentions from a later response are added to any
            // entries already in it. A name seen again overwrites its earlier id.
            if (chatMetaMap == null) {
                chatMetaMap = new HashMap();
            }
            if (requestDetailsObject.getResult().getMentionDetails() != null
                    && requestDetailsObject.getResult().getMentionDetails().getMentions() != null
                    && !requestDetailsObject.getResult().getMentionDetails().getMentions().isEmpty()) {
                for (MentionEntry mention
                        : requestDetailsObject.getResult().getMentionDetails().getMentions()
                ) {
                    // Each key is the display name with a leading "@", for example "@Anna", mapped
                    // to that person's id.
                    chatMetaMap.put("@" + mention.getName(), mention.getId());
                }
            }
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
        // These steps run whether or not parsing succeeded, so the input never stays locked behind
        // the loader.
        binding.chatInputBinding.chatMessageInput.setEnabled(true);
        binding.loadingProgress.setVisibility(View.GONE);
    }

    private void onAcceptClick(View view) {
        assignmentManager.acceptRequest(context, requestData, apiListener);
    }



    private void onStopWatchConfirmed(String requestId, View v) {

        if (NetworkUtils.getStatus(context).isConnected()) {
            showProgress(context.getString(R.string.pls_wait));
            // The watcher is updated only when a connection is present. Otherwise a plain message
            // is shown and no progress dialog is opened.
            ServiceRequestApi.create(context).updateWatcher(605, requestId, null, apiListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }

    }

    private void onWordClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View view) {
        handleAttachmentType("word", dialog);
    }


    /**
     * Sends one picked image. The image is compressed and saved, a pending bubble is shown at
     * once, and then the message is queued. When isLastImage is true, the reply target is cleared
     * so that every image in a batch replies to the same message.
     */
    private void sendImageMessage(String filePath, Bitmap dataBitmap, int serialNumber, int index, boolean isLastImage) {
        String compressedImageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatId, index);
        ImageCompressor imageCompressor = new ImageCompressor(context);
        String compressedImageBase64String = imageCompressor.compressBitmap(context, dataBitmap);
        int originalWidth = dataBitmap.getWidth();
        int originalHeight = dataBitmap.getHeight();
        String reducedPath = imageCompressor.compressToFile(getApplicationContext(), filePath, compressedImageName, dataBitmap);
        File compressedFile = new File(reducedPath);
        // The size recorded is that of the compressed file on disk, not the source image.
        long imageSize = compressedFile.length();
        String encodedMessage = Base64Utils.encodeBase64(context.getString(R.string.image));
        String uniqueMessageId = ChatTextUtils.generateUniqueId();
        try {
            JSONObject nodeJSOnData = new JSONObject();
            nodeJSOnData.putOpt("userid", currentUserId);
            nodeJSOnData.putOpt("username", searchQuery);
            nodeJSOnData.putOpt("usergroupid", "" + AppPreferences2.getInstance(context).getUserGroup());
            nodeJSOnData.putOpt("targetuserid", requestData.getTargetUserId());
            nodeJSOnData.putOpt("message", encodedMessage);
            nodeJSOnData.putOpt("messageid", uniqueMessageId);
            nodeJSOnData.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
            nodeJSOnData.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
            nodeJSOnData.putOpt("categoryid", requestData.getChatCategoryId());
            nodeJSOnData.putOpt("subject", requestData.getSubject());
            nodeJSOnData.putOpt("chatid", chatId);
            nodeJSOnData.putOpt("requestid", requestData.getRequestId());
            nodeJSOnData.putOpt("chatmediatype", "Image");
            nodeJSOnData.putOpt("chatmedianame", compressedImageName);
            nodeJSOnData.putOpt("chatmedia", compressedImageBase64String);
            nodeJSOnData.putOpt("chatCount", serialNumber);
            nodeJSOnData.putOpt("filename", compressedImageName);
            nodeJSOnData.putOpt("event", "agentToButler");
            nodeJSOnData.putOpt("companyid", requestData.getCompanyId());
            nodeJSOnData.putOpt("companylocationid", requestData.getCompanyLocationId());
            // The status starts as failed and retryCount starts at 0. The payload carries
            // imagePath and reducedPath, so a later retry can find the files again.
            nodeJSOnData.putOpt("imageUploadedStatus", "failed");
            nodeJSOnData.putOpt("chattype", "REQUEST");
            nodeJSOnData.putOpt("customerchatid", requestData.getCustomerChatId());
            nodeJSOnData.putOpt("eventname", "agentToButlerSup");
            nodeJSOnData.putOpt("requesttype", requestData.getRequestType());
            // customerchatid is written twice with the same value. putOpt replaces the first
            // entry, so the payload holds only one.
            nodeJSOnData.putOpt("customerchatid", requestData.getCustomerChatId());
            nodeJSOnData.putOpt("createdusergroupid", requestData.getCreatedUserGroupId());
            nodeJSOnData.putOpt("queueEventName", "imageChat");
            nodeJSOnData.putOpt("imagePath", filePath);
            // The scheduled flag is sent only in view mode 2. In other modes the key is left out
            // instead of being set to false.
            if (viewMode == 2) {
                nodeJSOnData.putOpt("isScheduled", true);
            }
            nodeJSOnData.putOpt("serviceareaid", requestData.getServiceAreaId());
            nodeJSOnData.putOpt("reducedPath", reducedPath);
            nodeJSOnData.putOpt("retryCount", 0);
            nodeJSOnData.putOpt("chatmediasize", imageSize);
            nodeJSOnData.putOpt("createduserid", requestData.getCreatedUserId());
            JSONObject replyMetadata = null;
            if (replyItem != null) {
                replyMetadata = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                nodeJSOnData.putOpt("replytomessageid", replyItem.getMessageId());
                nodeJSOnData.putOpt("chatmetadata", replyMetadata.toString());
            }
            String displayDate = "";
            int itemCount = chatAdapter.getItemCount();

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            // The serial number passed in is the adapter count at the time the item is built. The
            // first image sent into an empty list gets 0.
            ChatItem selectedItem = new ChatItem(uniqueMessageId, 0, chatAdapter.getItemCount(), context.getString(R.string.image), displayDate, "me", compressedImageBase64String, false, 0, compressedImageName);
            selectedItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            selectedItem.setSend_status(0);
            selectedItem.setChatMediaType("Image");
            selectedItem.setMediaOriginalName("");
            // The bubble starts with send status 0 and in progress, so it shows as pending until
            // the send result updates it.
            selectedItem.setProgressing();
            if (replyItem != null) {
                selectedItem.setReplyToMessageId(replyItem.getMessageId());
            }
            if (replyMetadata != null) {
                selectedItem.setMetadataFlag(1);
                selectedItem.setChatMetadata(replyMetadata.toString());
            }
            // The shared listener is told about the new item before the network send starts, so
            // the bubble appears even if the send fails.
            activeListener.onChatItemSelected(selectedItem);
            queueOutgoingMessage(attachmentType, chatId, compressedImageBase64String, compressedImageName, uniqueMessageId, filePath, nodeJSOnData, selectedItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The reply target is kept until the last image in the batch, so earlier images in the
        // same batch all carry the same reply id.
        if (isLastImage) {
            replyItem = null;
        }
    }

    private void handleChatDataItem(ChatDataItem2 chatItem) {
        String chatMessage = chatItem.getMessage();
        String chatMetadata = chatItem.getChatMetaData();
        // An empty metadata string is treated like null, so no metadata flag or event type is set
        // for it.
        if (StringUtils.isEmptyOrNull(chatMetadata)) {
            chatMetadata = null;
        }
        String receivedChatId = chatItem.getInternalChatId();
        // Messages for another chat are ignored here. The id comparison does not depend on case.
        if (chatId.equalsIgnoreCase(receivedChatId)) {
            String messageId = chatItem.getMessageId();
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
            chatItemNodes.setOriginUserId(currentUserId);
            if (chatMetadata != null) {
                try {
                    JSONObject metadataJSOn = new JSONObject(chatMetadata);
                    chatItemNodes.setMetadataFlag(1);
                    chatItemNodes.setChatMetadata(chatMetadata);
                    // When the metadata has no eventType, the event type becomes an empty string
                    // instead of null.
                    chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            addChatItem(chatItemNodes);
        }
    }


    private void handleCatalogResponse(JSONObject response) {
        CatalogResponse catalogResponse = new Gson().fromJson(response.toString(), CatalogResponse.class);
        if (catalogResponse.getStatus().equalsIgnoreCase("success")) {
            pendingFiles = catalogResponse.getResult();
        }
    }



    private void onStopWatchClick(String requestId, View v) {
        DialogHelper2.create(context).showTwoOptions(context.getResources()
            .getString(R.string.stop_watching), view -> onStopWatchConfirmed(requestId,view), null);
    }


    private void onExcelClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View view) {
        handleAttachmentType("excel", dialog);
    }



    private void sendLocationMessage(Intent data, String filePath, Uri locationMediaUri, Bitmap resultBitmap) {
        String latitude = data.getStringExtra("latitude");
        String longitude = data.getStringExtra("longitude");
        String address = data.getStringExtra("address");
        String compressedImage = new ImageCompressor(context).compressBitmap(context, resultBitmap);
        String messageId = ChatTextUtils.generateUniqueId();
        String encodedMessage = Base64Utils.encodeBase64(attachmentType);

        try {
            JSONObject agentChatData = chatDataMapper.buildAgentChatJson(context, encodedMessage, messageId, requestData, attachmentType, filePath, compressedImage, locationMediaUri, latitude, longitude, address, targetUserId);
            // A null payload from the mapper stops the send, so no pending bubble is shown for it.
            if (agentChatData == null) {
                return;
            }
            if (replyItem != null) {
                JSONObject replyMetadata = chatDataMapper.buildReplyMetadata(context, null, chatId, replyItem);
                agentChatData.putOpt("replytomessageid", replyItem.getMessageId());
                agentChatData.putOpt("chatmetadata", replyMetadata.toString());
            }
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem selectedItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), attachmentType, displayDate, "me", compressedImage, false, 0, filePath);
            selectedItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            selectedItem.setSend_status(0);
            selectedItem.setChatMediaType(attachmentType);
            selectedItem.setProgressing();
            selectedItem.setLatitude(latitude);
            selectedItem.setLongitude(longitude);
            selectedItem.setLocationAddress(address);
            if (replyItem != null) {
                selectedItem.setReplyToMessageId(replyItem.getMessageId());
            }
            activeListener.onChatItemSelected(selectedItem);
            // The media path sent is the path from the location media URI, while the bubble uses
            // filePath.
            queueOutgoingMessage(attachmentType, chatId, compressedImage, filePath, messageId, locationMediaUri.getPath(), agentChatData, selectedItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void addIncomingMessage(String message, String metadata, String receivedChatId, String messageId, ChatItem chatItem) {
        if (StringUtils.isEmptyOrNull(metadata)) {
            metadata = null;
        }
        if (chatId.equalsIgnoreCase(receivedChatId)) {
            String displayDate = "";

                    String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                    displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

            ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), message, displayDate, "me", null, null, "read", 1);
            chatItemNodes.setOriginUserId(currentUserId);
            if (chatItem != null) {
                chatItemNodes.setReplyToMessageId(chatItem.getMessageId());
            }
            if (metadata != null) {
                try {
                    JSONObject metadataJSOn = new JSONObject(metadata);
                    chatItemNodes.setMetadataFlag(1);
                    chatItemNodes.setChatMetadata(metadata);
                    chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            addChatItem(chatItemNodes);
        }
    }


    private void handleWorkflowStatusResponse(JSONObject response) {
        hideProgress();
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                // The status rules are looked up under the key of the current status. Any missing
                // level throws JSONException, which is logged, so no dialog is shown.
                JSONObject workflowStatusResultObject = response.getJSONObject("result").getJSONObject("requestData").getJSONObject("workflowStatusInfo");
                JSONObject currentStatusObject = workflowStatusResultObject.getJSONObject("currentStatus");
                String statusKey = currentStatusObject.getString("key");
                JSONObject statusRulesObject = workflowStatusResultObject.getJSONObject("statusRules");
                JSONObject statusObject = statusRulesObject.getJSONObject(statusKey);
                JSONArray allowedArray = statusObject.getJSONArray("Allowed");

                // The selection sheet is shown only when the current status allows at least one
                // next status.
                if (allowedArray.length() > 0) {
                    ArrayList selectionItems = new ArrayList();
                    for (int index = 0; index < allowedArray.length(); index++) {
                        JSONObject itemObject = allowedArray.getJSONObject(index);
                        String key = itemObject.getString("key");
                        String label = itemObject.getString("label");
                        SelectionItem selectionItem = new SelectionItem(key, label, itemObject);
                        selectionItems.add(selectionItem);
                    }
                    SelectionSheetFragment statusDialog = createWorkflowStatusDialog(selectionItems);
                    statusDialog.show(getSupportFragmentManager(), "statusSpinnerFragment");
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    private void updateListIcon() {
        ((ImageView) findViewById(R.id.iv_checklist)).setImageResource(checklistRequired ? R.drawable.ic_icn_list_active : R.drawable.ic_icn_list);
    }


    private void onPdfClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View view) {
        handleAttachmentType("pdf", dialog);
    }


    private void sendMessage() {
        // A recorded audio file takes priority. While its path is set, typed text and picked
        // images are not sent by this call.
        if (!StringUtils.isEmptyOrNull(audioFilePath)) {
            sendRecordedAudio();
        } else {
            chatBinding.chatContainer.setVisibility(View.GONE);
            chatBinding.imageFooter.setVisibility(View.GONE);
            chatBinding.chatBox.setVisibility(View.VISIBLE);
            findViewById(R.id.main_bg).invalidate();
            int imageCount = selectedImageIds.size();
            String message = chatBinding.chatMessageInput.getText().toString().trim();
            // When images are picked, they are sent instead of the text. The typed text is neither
            // sent nor cleared in that case.
            if (!message.isEmpty() || imageCount > 0) {
                if (imageCount == 0) {
                    sendTextMessage(message, chatAdapter.getItemCount());
                    chatBinding.chatMessageInput.setText("");
                } else {
                    if (replyItem != null) {
                        chatBinding.replyBlock.setVisibility(View.GONE);
                    }
                    for (int index = 0; index < imageCount; index++) {
                        String imagePath = (String) selectedImagePaths.get(index);
                        // The serial number is read again on each pass, so if each send adds a
                        // bubble, every image gets the next serial number.
                        int serialNumber = chatAdapter.getItemCount();
                        boolean isLastImage = (imageCount == index + 1);
                        loadImagePreview(imagePath, serialNumber, index, isLastImage);
                    }
                }
            }
            // The picked images are cleared on every non-audio send, even when nothing was sent.
            selectedImageIds.clear();
            selectedImagePaths.clear();
        }
    }


    private void handleRequestUpdateChats(RequestUpdateChatResult result, String receivedChatId) {
        List<RequestUpdateChatDataItem> chatDataList = result.getData();
        if (!chatDataList.isEmpty()) {
            for (RequestUpdateChatDataItem chatData : chatDataList) {
                // Stop processing the batch once a message is already in the list
                boolean alreadyExists = false;
                // The scan runs from the newest item backwards, so a recent duplicate is found
                // after only a few comparisons. Items with a null message id are skipped, and ids
                // are trimmed and compared without regard to case.
                for (int index = chatItems.size() - 1; index >= 0; index--) {
                    if (chatItems.get(index).getMessageId() != null) {
                        String existingMessageId = chatItems.get(index).getMessageId().trim();
                        if (chatData.getMessageId().equalsIgnoreCase(existingMessageId)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }
                if (alreadyExists) {
                    // This returns from the whole method, not just the loop, so every later item
                    // in the batch is neither shown nor written to the message store.
                    return;
                }
                String chatMessage = chatData.getChatMessage();
                if (receivedChatId.equalsIgnoreCase(chatData.getInternalChatId())) {

                            String currentDateTime = DateTimeUtils.currentLocalDateTimeString();
                            String displayDate = DateTimeUtils.toDisplayDateTime(currentDateTime);
                            String messageId = chatData.getMessageId();
                            String decodedMessage = Base64Utils.decodeBase64(chatMessage);
                            // The text is decoded and then encoded again, so the same value goes
                            // both to the bubble built below and to the stored ChatMessage after
                            // this block.
                            chatMessage = Base64Utils.encodeBase64(decodedMessage);

                    ChatItem chatItem = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
                    chatItem.setOriginUserId(currentUserId);

                    if (!StringUtils.isEmptyOrNull(chatData.getChatMetaData())) {
                        try {
                            JSONObject metadataJSOn = new JSONObject(chatData.getChatMetaData());
                            chatItem.setMetadataFlag(1);
                            chatItem.setChatMetadata(chatData.getChatMetaData());
                            chatItem.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    }
                    addChatItem(chatItem);
                    // A row is added and then removeExtraItem runs, in that order, each time a new
                    // message from this chat is shown.
                    removeExtraItem();
                }

                // The store write happens for every item that passes the duplicate check, even
                // when its internal chat id is not the one shown here. Only the on-screen bubble
                // is limited to the matching chat.
                ChatMessage chatItemNodes = new ChatMessage();
                chatItemNodes.setChatId(chatData.getInternalChatId());
                chatItemNodes.setMessageId(chatData.getMessageId());
                chatItemNodes.setChatMessage(chatMessage);
                chatItemNodes.setFromOrMe(1);
                chatItemNodes.setButlerOrCustomer(0);
                chatItemNodes.setSerialNo(1);
                chatItemNodes.setRead(false);
                chatItemNodes.setSendStatus(1);

                // Metadata counts as present only when it is non-empty. An empty string sets the
                // flag to 0, just like null.
                if (!StringUtils.isEmptyOrNull(chatData.getChatMetaData())) {
                    chatItemNodes.setMetadataFlag(1);
                    try {
                        JSONObject metadataJSOn = new JSONObject(chatData.getChatMetaData());
                        chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        chatItemNodes.setChatMetadata(chatData.getChatMetaData());
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    chatItemNodes.setMetadataFlag(0);
                }
                ChatMessageWriter.getInstance(context).insertMessage(chatItemNodes);
            }
        }
    }


    private void handleSopItemsResponse(JSONObject response) {
       GetSopItemsResponse sopItems = new Gson().fromJson(response.toString(), GetSopItemsResponse.class);
        if (sopItems.getStatus().equalsIgnoreCase("success")) {
            SopRepository.getInstance(context).saveSop(sopItems.getResult().getSop());
        }
    }




    private void adjustInputForKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void refreshChecklistRequirement() {
        attachedFiles = ChecklistDbManager.getInstance(context).getChecklistSummariesWithBarcode(requestData.getRequestId());
        // The list icon turns active only when a checklist entry exists. An empty result leaves
        // checklistRequired as it was, and never sets it back to false.
        if (!attachedFiles.isEmpty()) {
            checklistRequired = true;
            // The icon update is moved to the UI thread, so this method may be called from a
            // background thread.
            runOnUiThread(this::updateListIcon);
        }
    }


    private void onAudioClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, View view) {
        handleAttachmentType("audio", dialog);
    }


    private void onSendClick() {
        chatBinding.chatMessageInput.requestFocus();
        // Status 3 blocks sending for non-admin viewers. The input still gets focus first.
        if (requestData.getRequestStatus() == 3 && !isAdminView) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.reqst_no_longer_available));
        } else {
            sendMessage();
        }
    }



    private void handleChatDataList(List chatDataList, String receivedChatId) {
        if (!chatDataList.isEmpty()) {
            List<ChatDataItem> chatDataListObjects = chatDataList;
            for (ChatDataItem chatDataItem : chatDataListObjects) {
                // A null message id stops the whole batch at this item. The duplicate check below
                // cannot compare against a null id.
                if (chatDataItem.getMessageId() == null) {
                    return;
                }
                boolean alreadyExists = false;
                for (int index = chatItems.size() - 1; index >= 0; index--) {
                    if (chatItems.get(index).getMessageId() != null) {
                        String existingMessageId = chatItems.get(index).getMessageId().trim();
                        if (chatDataItem.getMessageId().equalsIgnoreCase(existingMessageId)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }
                if (alreadyExists) {
                    // As with a null id, a duplicate ends the method, and the rest of the list is
                    // dropped.
                    return;
                }
                if (receivedChatId.equalsIgnoreCase(chatDataItem.getInternalChatId())) {
                    String messageId = chatDataItem.getMessageId();
                    String chatMessage = chatDataItem.getMessage();
                    String displayDate = "";

                            String currentDateTimeString = DateTimeUtils.currentLocalDateTimeString();
                            displayDate = DateTimeUtils.toDisplayDateTime(currentDateTimeString);

                    ChatItem chatItemNodes = new ChatItem(messageId, 1, chatAdapter.getItemCount(), Base64Utils.decodeBase64(chatMessage), displayDate, "me", null, null, "read", 1);
                    chatItemNodes.setOriginUserId(currentUserId);

                    if (!StringUtils.isEmptyOrNull(chatDataItem.getChatMetaData())) {
                        try {
                            JSONObject metadataJSOn = new JSONObject(chatDataItem.getChatMetaData());
                            chatItemNodes.setMetadataFlag(1);
                            chatItemNodes.setChatMetadata(chatDataItem.getChatMetaData());
                            chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    }
                    addChatItem(chatItemNodes);
                }
                // Unlike the bubble above, this row is built for every item in the batch. It is
                // inserted only when the message box does not already hold its id, so replaying
                // the same batch does not store it twice.
                ChatMessage chatItemNodes = new ChatMessage();
                chatItemNodes.setChatId(chatDataItem.getInternalChatId());
                chatItemNodes.setMessageId(chatDataItem.getMessageId());
                chatItemNodes.setChatMessage(chatDataItem.getMessage());
                chatItemNodes.setFromOrMe(1);
                chatItemNodes.setButlerOrCustomer(0);
                chatItemNodes.setSerialNo(1);
                chatItemNodes.setRead(false);
                chatItemNodes.setSendStatus(1);

                // Here the check is only for null, so an empty metadata string still sets the flag
                // to 1 and then fails to parse as JSON. That failure is logged.
                if (chatDataItem.getChatMetaData() != null) {
                    chatItemNodes.setMetadataFlag(1);
                    try {
                        JSONObject metadataJSOn = new JSONObject(chatDataItem.getChatMetaData());
                        chatItemNodes.setEventType(metadataJSOn.has("eventType") ? metadataJSOn.getString("eventType") : "");
                        chatItemNodes.setChatMetadata(chatDataItem.getChatMetaData());
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    chatItemNodes.setMetadataFlag(0);
                }
                if (!app.chat.sync.MessageBoxStore.create(context).chatMessageExists(context, chatItemNodes.getMessageId())) {
                    ChatMessageWriter.getInstance(context).insertMessage(chatItemNodes);
                }
            }
        }
    }


    private void handleGuestDetailsResponse(JSONObject response) {
        boolean hasGuests = false;
        isAutoScroll = false;
        String guestMasterId = null;
        findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
        GuestDetailsByAreaResponse guestDetailsByAreaResponse = new Gson().fromJson(response.toString(), GuestDetailsByAreaResponse.class);
        if (guestDetailsByAreaResponse.getStatus().equalsIgnoreCase("success")) {
            // If any guest is found, only the first one is used, for both the details panel and
            // the guest master id.
            if (guestDetailsByAreaResponse.getResult().getData().getGuestData() != null && guestDetailsByAreaResponse.getResult().getData().getGuestData().size() > 0) {
                if (allowActions) {
                    findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::openDrawer);
                }
                showGuestDetails(guestDetailsByAreaResponse.getResult().getData().getGuestData().get(0));
                guestMasterId = guestDetailsByAreaResponse.getResult().getData().getGuestData().get(0).getGuestMasterId();
            } else {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.GONE);
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // hasGuests is set to true only when no guest data came back, and that value is
                // what is passed to showGuestHeader.
                hasGuests = true;
            }
            // With no guest id and a VIP status present, the header is shown and the busy flag and
            // the comparisons below are skipped.
            if (requestData.getGuestId() == null && !StringUtils.isEmptyOrNull(requestData.getVipStatus())) {
                showGuestHeader(hasGuests);
            } else if (!busy) {
                // These branches compare the request's guest id with the room's guest. With a
                // guest but no guest id, "guest exists" is shown. With a guest id but no guest,
                // "no guest" is shown. With both present but different, a mismatch is reported.
                // With neither, only the header is shown.
                if (StringUtils.isEmptyOrNull(requestData.getGuestId()) && !StringUtils.isEmptyOrNull(guestMasterId)) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.guest_exists_in_the_room));
                } else if (!StringUtils.isEmptyOrNull(requestData.getGuestId()) && StringUtils.isEmptyOrNull(guestMasterId)) {
                    showGuestHeader(hasGuests);
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.no_guest_in_room));
                } else if (!StringUtils.isEmptyOrNull(requestData.getGuestId()) && !StringUtils.isEmptyOrNull(guestMasterId) && !requestData.getGuestId().equals(guestMasterId)) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.guest_mismatch));
                } else if (StringUtils.isEmptyOrNull(requestData.getGuestId()) && StringUtils.isEmptyOrNull(guestMasterId)) {
                    showGuestHeader(hasGuests);
                }
            }
        }
    }


    private void onForwardCloseClick(View v) {
        handleMenuAction("forward_close", null);
    }



    private void resetInput() {
    }



    private void onLocationSelected(BottomSheetDialog dialog, View view) {
        handleAttachmentType("location", dialog);
    }


    public static void dispatchMessage(ChatMainWindowForSupervisors activity, BusEvent event) {
        activity.processSupervisorData(event);
    }


    /**
     * Mirrors each server-side chat update into the visible list, when it belongs to this request,
     * and always into local storage; an empty list leaves both untouched.
     */
    private void applyRequestUpdates(List updates, String requestId) {
        if (updates.isEmpty()) return;
        for (RequestUpdateChatDataItem update : (List<RequestUpdateChatDataItem>) updates) {
            if (update == null) continue;
            // Once any update matches a message already in the list by id (case-insensitive),
            // processing of this batch ends at that point.
            if (chatItems.stream().anyMatch((item -> isSameMessage(update, item)))) {
                return;
            }
            // Only updates whose internal chat id matches this request (ignoring case) are shown;
            // the others are still written to the database below.
            if (requestId.equalsIgnoreCase(update.getInternalChatId())) {
                // The message text arrives Base64-encoded and is decoded for display; the
                // timestamp is the device's current local time, not a server time.
                ChatItem chatItem = new ChatItem(update.getMessageId(), 1,
                        chatAdapter.getItemCount(), Base64Utils.decodeBase64(update.getChatMessage()),
                        DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()),
                        "me", null, null, "read", 1);
                chatItem.setOriginUserId(butlerUserId);

                // Metadata is flagged on the item only after it parses as JSON, so a malformed
                // string leaves the item as plain text and just logs the error.
                if (!StringUtils.isEmptyOrNull(update.getChatMetaData())) {
                    try {
                        JSONObject json = new JSONObject(update.getChatMetaData());
                        chatItem.setMetadataFlag(1);
                        chatItem.setChatMetadata(update.getChatMetaData());
                        chatItem.setEventType(json.optString("eventType", ""));
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                }
                addChatItem(chatItem);
            }
            // The stored copy keeps the still-encoded message text, unlike the displayed item,
            // which holds the decoded text.
            ChatMessage item = new ChatMessage();
            item.setChatId(update.getInternalChatId());
            item.setMessageId(update.getMessageId());
            item.setChatMessage(update.getChatMessage());
            item.setFromOrMe(1);
            item.setButlerOrCustomer(0);
            item.setSerialNo(1);
            item.setRead(false);
            item.setSendStatus(1);

            // Unlike the display branch, this checks only for null, so an empty metadata string is
            // tried as JSON and logged when it fails to parse.
            if (update.getChatMetaData() != null) {
                try {
                    JSONObject json = new JSONObject(update.getChatMetaData());
                    item.setMetadataFlag(1);
                    item.setEventType(json.optString("eventType", ""));
                    item.setChatMetadata(update.getChatMetaData());
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                item.setMetadataFlag(0);
            }

            // Runs for every non-null update in the loop, including updates for other chats.
            ChatMessageWriter.getInstance(context).insertMessage(item);
        }
    }


    /**
     * Only acts when the result carries a "result" extra and a housekeeping request is loaded.
     * That extra is sent as the "to" field of the allocation call.
     */
    private void handleForwardResult(Intent data) {
        if (data != null && hkRequest != null && data.hasExtra("result")) {
            String targetId = data.getStringExtra("result");
            if (NetworkUtils.getInstance(context).isConnected()) {
                showProgress(getString(R.string.pls_wait));
                try {
                    JSONObject payload = new JSONObject().put("to", targetId);
                    api.housekeeping.HousekeepingApi.getInstance(context).getAllocation(572, hkRequest.getId(), payload, apiListener);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
            }
        }
    }


    /**
     * An IllegalStateException from refreshing during layout or scroll is logged rather than
     * raised. The input is reset in either case.
     */
    private void refreshChatList() {
        try {
            chatAdapter.notifyDataSetChanged();
            binding.chatList.clearFocus();
            binding.chatList.post(() -> scrollToLatest());
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
        resetInput();
    }





    /**
     * Scrolling is posted so that it runs after the data change has been laid out.
     */
    private void onForwardProceedClicked(View view) {
        handleMenuAction("forward_proceed", null);
    }





    private void onOptionOneSelected(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openChecklistItem("1");
    }


    /**
     * The recorded file is sent before the path is cleared and the recorder and player are
     * stopped. The path must therefore be non-null on entry.
     */
    private void sendRecordedAudio() {
        attachmentType = "audio";
        handlePickedAttachment(Uri.fromFile(new File(audioFilePath)));
        audioFilePath = null;
        closeAudioRecorder();
        stopAudioPlayback();
    }


    /**
     * WRITE_EXTERNAL_STORAGE is asked for only below API 33, where that permission still has an
     * effect.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
        }
    }



    /**
     * Both selection lists are cleared before the result is checked, so a cancelled capture also
     * drops any earlier selection. The captured image is entered with id 0 and its content URI
     * string.
     */
    private void handleCameraResult(int resultCode) {
        selectedImageIds.clear();
        selectedImagePaths.clear();
        // The file field is checked, but the URI is what gets added to the list.
        if (resultCode == Activity.RESULT_OK && cameraImageFile != null) {
            selectedImagePaths.add(cameraImageUri.toString());
            selectedImageIds.add(0);
            showAttachmentList();
        } else {
            resetChatView();
        }
    }



    private void onForwardMessageClicked(ChatItem item, View v) {
        handleMenuAction("forward", item);
    }




    /**
     * Users in group 11 or 15 can always open the accept dialog; others need a target user id. In
     * any other case the sheet stays open.
     */
    private void onRequestActionClicked(BottomSheetDialog dialog, View view) {
        if (AppPreferences2.getInstance(context).isUserGroup11Or15()) {
            dialog.dismiss();
            showAcceptDialog();
        } else if (!AppPreferences2.getInstance(context).isUserGroup11Or15() && !StringUtils.isEmptyOrNull(requestData.getTargetUserId())) {
            dialog.dismiss();
            showAcceptDialog();
        }

    }



    private void showFaultCode() {
        ((TextView) findViewById(R.id.tv_fault_code)).setText(selectedFaultCode.getName());
    }



    private void showSelectedAsset() {
        ((TextView) findViewById(R.id.tv_asset)).setText(selectedAsset.getDesc());
    }


    private void scrollToAddedItem() {
        RecyclerView.LayoutManager layoutManager = binding.chatList.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        RecyclerView.Adapter adapter = binding.chatList.getAdapter();
        Objects.requireNonNull(adapter);
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * Does nothing while the adapter has not been created yet.
     */
    private void notifyAdapterChanged() {
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
        }
    }


    private void onOptionTwoSelected(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openChecklistItem("2");
    }




    /**
     * Slides the view by a translation animation, which only moves where it is drawn. When it
     * ends, a 1 ms identity animation replaces it and setY moves the view for real. Without this
     * the view would jump back to its old position or flicker.
     */
    private void animateViewTranslation(View view, int startY, int endY) {
        Animation animation = new TranslateAnimation(0.0F, 0.0F, (float) startY, (float) endY);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                menuBinding.chatList.setVisibility(View.VISIBLE);
                Animation animation2 = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
                animation2.setDuration(1L);
                view.startAnimation(animation2);
                view.setY((float) endY);
            }
        });
        view.startAnimation(animation);
    }



    /**
     * The extras replace the lists outright, so the earlier clear only matters for other holders
     * of the old list objects.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            selectedImageIds.clear();
            selectedImagePaths.clear();
            selectedImageIds = data.getIntegerArrayListExtra("selected_images_id");
            selectedImagePaths = data.getStringArrayListExtra("selected_images_path");
            if (!selectedImageIds.isEmpty()) {
                showAttachmentList();
            } else {
                resetChatView();
            }
        }
    }


    /**
     * Adds a message received from another party. It is skipped when its id matches the newest
     * item, so a repeated delivery of the last message adds nothing. Items with both a file
     * extension and a media URL get type 4 (media), and all others type 2 (text).
     */
    private void appendIncomingMessage(String transactionId, String fileExtension, String mediaUrl, String displayText, String chatId) {
        if (chatItems != null && !chatItems.isEmpty()) {
            if (chatItems.get(chatItems.size() - 1).getMessageId().equalsIgnoreCase(transactionId)) {
                return;
            }
        }
        int chatType = !StringUtils.isEmptyOrNull(fileExtension) && !StringUtils.isEmptyOrNull(mediaUrl)
                ? 4 : 2;

        String formattedTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
        ChatItem chatItem = new ChatItem(transactionId, chatType, chatAdapter.getItemCount(), displayText,
                formattedTime, "from", mediaUrl, false, 0, fileExtension);
        chatItem.setOriginUserId(chatId);
        // Items are sorted after the add and trimmed by removeExtraItem before the adapter is
        // refreshed. Scrolling is posted so that it runs after the refresh has been laid out.
        chatItems.add(chatItem);
        sortChatItems(chatItems);
        removeExtraItem();
        chatAdapter.notifyDataSetChanged();
        binding.chatList.post(this::scrollToAddedItem);
    }


    private void processSupervisorData(BusEvent event) {
        throw null;
    }




    private void onDismissAndReset(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        resetChatView();
        openImagePicker();
    }




    private void setupListeners() {
        initViews();

        binding.chatList.setOnTouchListener((v, event) -> ignoreTouch(v, event));
        bindClickListeners();

        chatBinding.imageCancel.setOnClickListener(this::showActionsLayout);
        chatBinding.imageSend.setOnClickListener(v -> onSendClick());
        // Typing "@" as the last character opens the mention list, and an empty filter shows every
        // staff entry.
        chatBinding.chatMessageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String text = chatBinding.chatMessageInput.getText().toString();
                if (!text.isEmpty()) {
                    String lastChar = ChatTextUtils.lastCharacter(text);
                    if (lastChar.length() == 1 && lastChar.equalsIgnoreCase("@")) {
                        showMentionPopup();
                        MentionStaffAdapter mentionStaffAdapter = assignAdapter;
                        if (mentionStaffAdapter != null) {
                            mentionStaffAdapter.getFilter().filter("");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int x, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int x, int before, int count) {
            }
        });
        chatBinding.chatMessageInput.setOnTouchListener((v, event) -> onBottomTouch(v, event));
        findViewById(R.id.btn_assign).setOnClickListener(this::onSendClicked);
        findViewById(R.id.btn_chat).setOnClickListener(this::onLogbookButtonClicked);
        // a scheduled request's close button shows the trash: its pending action, the delete
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (viewMode == 2) onPendingTipsClicked(v);
            else onCloseRequested();
        });
        findViewById(R.id.btn_Reopen).setOnClickListener(v -> onReopenClicked());
        findViewById(R.id.btn_checklist).setOnClickListener(this::onLoadRequestClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onLockClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.preview_layout).setOnTouchListener((view, event) -> onTouchHide(view, event));
    }




    /**
     * The footer UI is reset before the recorder is stopped, so the layout recovers even if stop()
     * throws. stop() throws a RuntimeException when no valid audio was captured, which is logged
     * here; the recorder is released either way.
     */
    private void closeAudioRecorder() {
        chatBinding.audioPlayerLayout.setVisibility(View.GONE);
        chatBinding.audioRecordFooter.setVisibility(View.GONE);
        chatBinding.micButton.setVisibility(View.VISIBLE);
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (RuntimeException e) {
            AppLog.logException(e);
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }



    /**
     * The image is decoded at no more than 960x1280 to limit memory, and the preview is added once
     * the bitmap is ready.
     */
    private void loadImagePreview(Intent data) {
        String imageName = data.getStringExtra("filename");
        Uri imageUri = Uri.fromFile(new File(MediaFileHelper.getInstance(context).getFilesPath(imageName)));
        RequestBuilder glideRequest = (RequestBuilder) Glide.with(this.context)
                .asBitmap().load(imageUri).override(960, 1280);
        ((RequestBuilder) glideRequest.fitCenter()).into(new CustomTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            public void onBitmapReady(Bitmap bitmap, Transition transition) {
                sendLocationMessage(data, imageName, imageUri, bitmap);
            }
        });
    }


    private void scrollListToEnd() {
        RecyclerView.LayoutManager layoutManager = binding.chatList.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        RecyclerView.Adapter adapter = binding.chatList.getAdapter();
        Objects.requireNonNull(adapter);
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * Places the message copy and its action menu below the touched bubble, keeping a 40 px margin
     * above the bottom of the content area. For example, with the anchor at 1500, a yOffset of 0,
     * a menu height of 600 and a content height of 1920: 1500 + 600 > 1880, so targetY becomes
     * 1920 - 600 - 40 = 1280, and the list slides up from 1500 to 1280.
     */
    private void positionMessagePopup(int[] anchorLocation, int yOffset, int contentHeight, ChatItem message) {
        int chatListHeight = menuBinding.chatList.getMeasuredHeight();
        // The total height counts both the copied message and the menu under it, since both must
        // fit on screen.
        int menuHeight = chatListHeight + menuBinding.chatMenu.getHeight();
        int targetY = anchorLocation[1] + yOffset;
        if (targetY + menuHeight > contentHeight - 40) {
            targetY = (contentHeight - menuHeight) - 40;
            // The view is only shown once the slide ends; see animateViewTranslation.
            animateViewTranslation(menuBinding.chatList, anchorLocation[1] + yOffset, targetY);
        } else {
            menuBinding.chatList.setVisibility(View.VISIBLE);
            menuBinding.chatList.setY((float) targetY);
        }
        // The menu always sits directly under the copied message, whichever branch chose targetY.
        menuBinding.chatMenu.setY((float) (targetY + chatListHeight));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuBinding.chatMenu.getLayoutParams();
        // Rules 20 and 21 are RelativeLayout's ALIGN_PARENT_START and ALIGN_PARENT_END. The menu
        // goes to the end side for the user's own messages and to the start side for others,
        // matching the bubble's side. The opposite rule is removed first so that both are never
        // set together.
        if ("me".equalsIgnoreCase(message.getChatPerson())) {
            layoutParams.removeRule(20);
            layoutParams.addRule(21);
        } else {
            layoutParams.removeRule(21);
            layoutParams.addRule(20);
        }
        menuBinding.chatMenu.setLayoutParams(layoutParams);
    }


    /**
     * Without camera permission this only asks for it (request code 101) and does not start
     * capture. When granted, the photo is written to the URI from createImageUri and the result
     * arrives with request code 100.
     */
    private void onCameraClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        resetChatView();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = createImageUri(context);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void forwardImagesSelected(ChatMainWindowForSupervisors activity, List images) {
        activity.onImagesSelected(images);
    }




    /**
     * Resets the play icon and seek bar first, then cancels the progress timer and releases the
     * player. The player is set to null only when stop and release succeed.
     */
    private void stopAudioPlayback() {
        chatBinding.audioPlay.setImageResource(R.drawable.audio_play_icon);
        chatBinding.seekbarAudio.setProgress(0);
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }


    /**
     * The assignment payload uses requestData.getRequestId() as the request id; the call is skipped
     * with a message when offline.
     */
    private void sendTransferRequest() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getResources().getString(R.string.pls_wait));
            try {
                JSONObject payload = new JSONObject();
                payload.put("requestId", requestData.getRequestId());
                payload.put("targetUserId", targetUserId);
                ServiceRequestApi.create(context).assignServiceRequest(
                        585,
                        payload,
                        apiListener
                );
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }


    /**
     * Adds a message sent by this user. Type 3 is used when both an attachment path and type are
     * present, otherwise type 1. The send status is marked only when the caller passes status 1.
     */
    private void appendOutgoingMessage(String attachmentPath, String attachmentType, String messageId, String messageText, long status) {
        String formattedTime = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString());
        int chatType = !StringUtils.isEmptyOrNull(attachmentPath) && !StringUtils.isEmptyOrNull(attachmentType)
                ? 3 : 1;

        ChatItem chatItem = new ChatItem(messageId, chatType, chatAdapter.getItemCount(), messageText,
                formattedTime, "me", attachmentType, false, 0, attachmentPath);
        chatItem.setOriginUserId(butlerUserId);
        if (status == 1) {
            chatItem.setSend_status(1);
        }

        chatItems.add(chatItem);
        sortChatItems(chatItems);
        removeExtraItem();
        chatAdapter.notifyDataSetChanged();
        binding.chatList.post(this::scrollListToEnd);
    }





    private void onForwardClicked(View v) {
        assignmentManager.completeRequest(
                context,
                requestData,
                apiListener
        );
    }




    private void onPlaybackCompleted(MediaPlayer mp) {
        startProgressTimer();
    }


    private void onSecondaryActionClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openSelectButlers();
    }



    /**
     * The asset list shows the data field of the response result; choosing an entry goes to
     * onAssetSelected.
     */
    private void populateAssetList(AssetsListResponse assetResponse) {
        RecyclerView assetListView = (RecyclerView) findViewById(R.id.asset_recycler_view);
        assetListView.setLayoutManager(new LinearLayoutManager(this.context));
        assetListView.setAdapter(assetAdapter2 = new AssetAdapter(assetResponse.getResult().getData(),
                (code, asset) -> onAssetSelected(code, asset)));
        findViewById(R.id.asset_chooser).setOnClickListener(this::onAssetChooserClicked);
    }




    /**
     * Clears both selections and puts back the prompt texts. Focus is cleared from the cost field
     * so the keyboard does not stay open on it.
     */
    private void resetAssetSelection() {
        selectedFaultCode = null;
        selectedAsset = null;
        ((TextView) findViewById(R.id.tv_asset))
                .setText(getResources().getString(R.string.select_asset));
        ((TextView) findViewById(R.id.tv_fault_code))
                .setText(getResources().getString(R.string.select_fault_details));
        ((EditText) findViewById(R.id.et_asset_cost)).setText("");
        ((EditText) findViewById(R.id.tv_asset_remarks)).setText("");
        findViewById(R.id.et_asset_cost).clearFocus();
    }



    /**
     * Offline with a flagged request type: the request is fetched again, by the scheduled-workflow
     * endpoint when the intent carries SCHEDULED_WORKFLOW. Otherwise, unless busy or the approval
     * status is "1", the local checklist summaries decide what opens.
     */
    private void loadRequestData() {
        if (isOffline && MessageBoxStore.getInstance(context).hasRequestTypeFlagCategory(requestData.getChatCategoryId())) {
            showProgressDialog(getString(R.string.pls_wait), true);
            if (getIntent().hasExtra("SCHEDULED_WORKFLOW")) {
                ApiClient.getInstance(context).getScheduledRequest(537, requestData.getRequestId(), null, apiListener);
            } else {
                ServiceRequestApi.create(context).getServiceRequest(537, requestData.getRequestId(), null, apiListener);
            }
        } else if (!busy && (requestData.getApprovalStatus() == null || !requestData.getApprovalStatus().equals("1"))) {
            attachedFiles = ChecklistDbManager.getInstance(context).getChecklistSummariesWithBarcode(requestData.getRequestId());
            // A single checklist opens directly, two open a chooser sheet, and any other count
            // opens nothing.
            if (attachedFiles != null && !attachedFiles.isEmpty()) {
                if (attachedFiles.size() == 1) {
                    ChatSummary checksummary = (ChatSummary) attachedFiles.get(0);
                    openChecklist(checksummary.getChecklistName(), checksummary.getChecklistId(), checksummary.getChecklistType(), checksummary);
                } else if (attachedFiles.size() == 2) {
                    showChecklistSheet();
                }
            }
        }
    }



    /**
     * The status task runs only on a "success" status and only when the sent data carried a
     * requestId. The watcher refresh flag is set even if no requestId is present.
     */
    private void handleStatusResponse(JSONObject data, JSONObject response) {
        try {
            MessageResponse statusResponse = new Gson().fromJson(response.toString(), MessageResponse.class);
            if (statusResponse.getStatus().equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                if (data.has("requestId")) {
                    String requestId = data.getString("requestId");
                    createAcceptStatusTask(statusResponse).execute(requestId);
                }
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    /**
     * Messages match by id, ignoring case; an update without an id never matches.
     */
    private static boolean isSameMessage(RequestUpdateChatDataItem item, ChatItem chatItem) {
        return item.getMessageId() != null
                && item.getMessageId().equalsIgnoreCase(chatItem.getMessageId());
    }



    private void onCopyMessageClicked(ChatItem item, View v) {
        handleMenuAction("copy", item);
    }


    private void onCompleteClicked(BottomSheetDialog dialog, View v) {
        if (!StringUtils.isEmptyOrNull(requestData.getTargetUserId()) && !hasPendingCompletion()) {
            dialog.dismiss();
            if (checklistRequired && hasPendingCompletion()) {
                DialogHelper2.create(context)
                        .showPlainMessage(context.getString(R.string.submit_checklist_first));
            } else {
                showCompleteDialog();
            }
        }
    }









    /**
     * An icon id of 0 means leave that icon unchanged.
     */
    private void setActionIcons(int leftIcon, int centerIcon, int rightIcon) {
        if (leftIcon != 0) {
            ((ImageView) findViewById(R.id.iv_assign)).setImageResource(leftIcon);
        }
        if (centerIcon != 0) {
            ((ImageView) findViewById(R.id.iv_reopen)).setImageResource(centerIcon);
        }
        if (rightIcon != 0) {
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(rightIcon);
        }
    }


    private boolean isNetworkAvailable() {
        return NetworkUtils.getInstance(this).isConnected();
    }




    /**
     * Nothing happens unless the status is "success", and the progress indicator is hidden only on
     * that path.
     */
    private void handleReassignResult(JSONObject response) {
        ApiResponse result = new Gson().fromJson(response.toString(), ApiResponse.class);
        if (result.getStatus().equalsIgnoreCase("success")) {
            applyChatHistory(chatDataMapper.toChatDataItemsFromApiResponse(result, requestData), requestData.getChatId());
            refreshRequestState();
            hideProgress();
            DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.request_reaasined), this::finishWithResult);
        }
    }


    /**
     * Progress is hidden before parsing, so it closes even when the response fails to parse.
     */
    private void handleCloseResponse(JSONObject response) {
        hideProgress();
        try {
            if (new Gson().fromJson(response.toString(), CloseApiResponse.class).getStatus()
                    .equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);
                showRequestClosed();
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.request_closed_failed));
            }
        } catch (JsonSyntaxException e) {
            AppLog.logException(e);
        }
    }


    /**
     * Any failure while scrolling, such as a missing layout manager, is logged instead of raised.
     */
    private void scrollToLastItem() {
        try {
            RecyclerView.LayoutManager layoutManager = binding.chatList.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void onPlaybackStopped(MediaPlayer mp) {
        playbackState = 2;
        playerState = 2;
        stopAudioPlayback();
    }


    /**
     * Dispatches options 1 to 7; any other value does nothing.
     */
    private void onMenuOptionSelected(int option) {
        switch (option) {
            case 1:
                openParkRequest();
                break;
            case 2:
                openRequestEdit();
                break;
            case 3: {
                // Status 2 blocks re-creation from this request, so the option returns without
                // opening a screen.
                if (requestData.getRequestStatus() == 2) {
                    return;
                }
                // complaints open their own creation screen when the module is enabled
                Intent intent;
                // The flag must be exactly "1", ignoring case, and the complaint module must also
                // be enabled; otherwise the ordinary request creation screen opens, even for
                // complaints.
                if (requestData.getComplaintFlag() != null && requestData.getComplaintFlag().equalsIgnoreCase("1")
                        && AppPreferences2.getInstance(mContext).isLongFormComFlag()) {
                    intent = new Intent(this, ComplaintCreation.class);
                } else {
                    intent = new Intent(this, GMMRequestCreate.class);
                }
                // The whole request goes across as JSON, so the target screen must be able to
                // parse the same model.
                intent.putExtra("requestItem", new Gson().toJson(requestData));
                // Result code 4003 tells the result handler that this reply came from the creation
                // screen.
                startActivityForResult(intent, 4003);
                break;
            }
            case 4:
                requestActions.openComplaintResolution(this, requestData);
                break;
            case 5:
                // Only opens the sheet from the collapsed state, so choosing the option while it
                // is expanded or moving does nothing.
                if (assetsSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Other input panels close first so they do not overlap the expanded sheet.
                    closeInputPanels();
                    assetsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    initFilterViews();
                }
                break;
            case 6:
                showRequestDetails();
                break;
            case 7:
                requestActions.openMaterialSearch(mContext, requestData);
                break;
            default:
                break;
        }
    }


    /**
     * Resets the asset and fault code pickers and starts the first loads. It runs each time the
     * sheet opens and adds new text watchers every time, so repeated openings stack listeners on
     * the same fields.
     */
    private void initFilterViews() {


        // Both lists stay hidden until their first API response arrives.
        findViewById(R.id.rl_assets).setVisibility(View.GONE);
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);

        assetProgress = findViewById(R.id.pb_horizontal_asset);
        faultProgress = findViewById(R.id.pb_horizontal_fault);

        EditText assetFilter = findViewById(R.id.asset_filter);
        assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);

        assetFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown while the field holds any text.
                if (s.length() > 0) {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null,
                            activeDrawable, null);

                } else {
                    assetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // The spinner only shows for non-empty text, but the search below also runs for
                // empty text, which reloads the full list.
                if (!StringUtils.isEmptyOrNull(s.toString())) {
                    assetProgress.setVisibility(View.VISIBLE);
                }

                // Counts the asset searches in flight, so replies can be matched with the spinner
                // state.
                assetSearchCount++;
                ServiceRequestApi.create(mContext).searchAssets(550, requestData.getCompanyLocationId(),
                        s.toString(), null, apiListener);

                // Filters the list already loaded locally right away, while the server search
                // refreshes it later.
                if (assetAdapter2 != null) {
                    assetAdapter2.getFilter().filter(s.toString());
                }

            }
        });

        assetFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onAssetFilterTouched(assetFilter, v, event);
            }
        });

        EditText faultCodeFilter = findViewById(R.id.fault_code_filter);
        faultCodeFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, null, null);
        faultCodeFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same icon rule as the asset field. Each insertion also starts an unfiltered
                // fault code fetch, in addition to the filtered one in afterTextChanged.
                boolean visible = count > 0;
                faultCodeFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(placeholderDrawable, null, s.length() > 0 ? activeDrawable : null, null);
                if (visible) {
                    ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getCompanyLocationId(),
                            "", null, apiListener);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text starts no search here, unlike the asset field, so clearing the field
                // leaves the last filtered list.
                if (s != null && !StringUtils.isEmptyOrNull(s.toString())) {
                    faultProgress.setVisibility(View.VISIBLE);
                    anchorOffset++;

                    String key = s.toString();
                    ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getCompanyLocationId(), key, null, apiListener);

                    if (cameraHelper != null) {
                        cameraHelper.getFilter().filter(key);
                    }
                }
            }
        });

        faultCodeFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onClearTextTouched(faultCodeFilter, v, event);
            }
        });

        // The three calls share apiListener and are told apart by codes 550, 562 and 563; their
        // replies can arrive in any order.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {

            showProgress(getString(R.string.pls_wait));
            ServiceRequestApi.create(mContext).searchAssets(550, requestData.getCompanyLocationId(),
                    "", null, apiListener);

            ServiceRequestApi.create(mContext).getFaultCodes(562, requestData.getCompanyLocationId(),
                    "", null, apiListener);

            ServiceRequestApi.create(mContext).getServiceRequest(563, requestData.getRequestId(), null, apiListener);

        } else {
            // When offline, no call is made and the sheet stays open with both lists hidden.
            hideLoading();
            DialogHelper2.create(mContext).showPlainMessage(
                    getResources().getString(R.string.network_failure_msg));
        }
    }


    /**
     * Audio playback and recording stop before anything else, even when the method returns early.
     */
    private void showPendingTips() {
        closeAudioRecorder();
        chatAdapter.stopAudio();

        if (busy) {
            return;
        }

        // Tips apply only to open normal requests (closed flag not "1") and only when the category
        // check returns 0; scheduled requests use the scheduled category instead.
        if (viewMode == 1) {
            if ("1".equals(requestData.getClosedFlag())) {
                return;
            }

            if (!AppPreferences2.getInstance(mContext).isTipsDisabled()) {

                if (ConfigurationQueries.checkCategoryAllowed(mContext, ConfigurationQueries
                        .CATEGORY_REQUESTS, requestData.getCompanyLocationId(), requestData.getCategoryId()) == 0) {

                    showRequestTips();
                }
            }
        } else if (viewMode == 2) {

            if (allowActions) {

                if (!AppPreferences2.getInstance(mContext).isTipsDisabled()) {

                    if (ConfigurationQueries.checkCategoryAllowed(mContext, ConfigurationQueries
                            .CATEGORY_SCHEDULED, requestData.getCompanyLocationId(), requestData.getCategoryId()) == 0) {
                        onDeleteClicked();
                    }
                }
            }
        }
    }


    /**
     * Marks every stored message of this chat as unread in the local provider, matched by chat id;
     * a null chat id makes the selection argument null.
     */
    private void markChatUnread() {

        DialogHelper2.create(mContext).showImportantMessageWithOk(getString(R.string.request_closed), this::finishWithResult);

        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "unread");
        mContext.getContentResolver().update(DbUris.CHAT_MESSAGES, values, "chat_id=?", new String[]{requestData.getChatId()});
        values.clear();

    }


    /**
     * Switches the remarks panel. On opening, the request is fetched again under code 567 so the
     * panel shows current data.
     */
    private void toggleChatInput(View view) {

        if (findViewById(R.id.rl_top_notes).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rl_top_notes).setVisibility(View.GONE);
            hideKeyboard();
        } else {

            if (viewMode == 2) {
                ApiClient.getInstance(mContext).getScheduledRequest(567, requestData.getRequestId(), null, apiListener);

            } else {
                ServiceRequestApi.create(mContext).getServiceRequest(567, requestData.getRequestId(), null, apiListener);
            }

            findViewById(R.id.rl_top_notes).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_top_notes).requestFocus();

            // Scrolling waits 500 ms so the list has been laid out after the panel appears; it is
            // skipped while dragging.
            if (!dragging) {
                closeInputPanels();
                binding.chatList.postDelayed(this::scrollToLastItem, 500L);
            }
        }
    }


    private void onFetchDetailsClick(View view) {
        fetchRequestDetails2();
    }


    /**
     * Recording ends by itself when MediaRecorder reports its maximum duration.
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopAudioRecording();
        }
    }


    private void showGuestHeader(boolean hide) {
        guestHeaderText.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_header_guest).setVisibility(View.GONE);

        if (!StringUtils.isEmptyOrNull(draftText)) {
            setHeaderTitle(guestHeaderText, draftText);
        }

        // With no guest reference, the drawer is locked shut, since there is no guest to show in
        // it.
        if (StringUtils.isEmptyOrNull(requestData.getGuestReference())) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (allowActions && !hide) {
                findViewById(R.id.iv_guest_side_pin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_guest_side_pin).setOnClickListener(this::openDrawer);
            }
        }
    }


    private void fetchRequestDetails2() {

        showProgress(getString(R.string.pls_wait));

        try {
            JSONObject object = new JSONObject();
            object.put("requestId", requestData.getRequestId());

            ServiceRequestApi.create(mContext).getClosedRequests(565, object, apiListener);

        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }


    /**
     * Only a "success" status marks the requests as updated and starts the local status update; a
     * null status throws a NullPointerException here.
     */
    private void handleChatDataResponse(JSONObject request, JSONObject response) {
        try {
            Gson gson = new Gson();

            ChatResponseEnvelope data = gson.fromJson(response.toString(), ChatResponseEnvelope.class);

            if (data.getStatus().equalsIgnoreCase("success")) {

                AppPreferences2.getInstance(mContext).setRequestsUpdated(true);

                if (request.has("requestId")) {
                    String id = request.getString("requestId");
                    createAssignStatusTask(data).execute(id);
                }
            }

        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }


    /**
     * Blank remarks send nothing; any text, including spaces, is sent.
     */
    private void sendRemarks(View view) {
        String remarks = ((EditText) findViewById(R.id.et_notes)).getText().toString();
        if (!remarks.isEmpty()) {

            findViewById(R.id.progressBar_notes).setVisibility(View.VISIBLE);

            JSONObject object = new JSONObject();

            try {
                object.put("remarks", remarks);

                // The chatmeta block is only added when the text has mentions, so the server sees
                // no metadata for plain remarks.
                if (!chatMeta.getMentions().isEmpty()) {
                    JSONObject chatMeta = new JSONObject();
                    ChatTextUtils.addMentionsFromProvider(chatMeta, remarks, this.chatMeta, chatMetaMap, "remarkText",
                            false);
                    object.put("chatmeta", chatMeta);
                }

                // Both branches use code 566, so the reply handler treats scheduled and normal
                // remarks the same way.
                if (viewMode == 2) {
                    ApiClient.getInstance(mContext).updateScheduledRequest(566, requestData.getRequestId(), object, apiListener);
                } else {
                    ServiceRequestApi.create(mContext).deleteServiceRequest(requestData.getRequestId(), 566, object, apiListener);
                }
            } catch (JSONException e) {
                AppLog.logError(e);
            }
        }
    }


    /**
     * An empty selection keeps the previous attachments. Any other selection replaces them
     * completely.
     */
    private void onImagesSelected(List images) {
        if (!images.isEmpty()) {
            selectedImageIds.clear();
            selectedImagePaths.clear();

            for (int i = 0; i < images.size(); i++) {
                // The ids are list positions 0..n-1, not media ids, so they only make sense
                // together with selectedImagePaths.
                selectedImageIds.add(i);
                selectedImagePaths.add(((Uri) images.get(i)).toString());

                // Keeps read access to each picked URI after a restart; this throws if the
                // provider did not grant a persistable permission.
                mContext.getContentResolver().takePersistableUriPermission(((Uri) images.get(i)),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (!selectedImageIds.isEmpty()) {
                showAttachmentList();
            } else {
                resetChatView();
            }
        }
    }


    // 0 starts the recording timer, 1 stops it, 2 refreshes it every second
    private boolean handleTimerMessage(Message msg) {
        switch (msg.what) {
            case 2:
                chatBinding.audioRecordTimer.setText(recordingStopwatch.getElapsedText());

                // Message 2 schedules itself again, so it repeats until message 1 removes it.
                timerHandler.sendEmptyMessageDelayed(2, 1000L);
                break;
            case 1:
                timerHandler.removeMessages(2);

                recordingStopwatch.stop();
                chatBinding.audioRecordTimer.setText(recordingStopwatch.getElapsedText());

                break;
            case 0:
                recordingStopwatch.start();
                timerHandler.sendEmptyMessage(2);

                break;
        }

        // Returning true marks every message as handled, including unknown codes.
        return true;
    }


    private void showFaultCodes(FaultCodeResponse data) {

        RecyclerView list = findViewById(R.id.fault_code_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter is built for each reply, which drops any filter applied to the previous
        // one.
        cameraHelper = new FaultCodeAdapter(mContext, data.getResult().getFaultCodes(),
                this::onFaultCodeSelected);
        list.setAdapter(cameraHelper);

        findViewById(R.id.fault_code_chooser).setOnClickListener(this::toggleFaultCodeView);

    }


    private void handleStaffListResponse(JSONObject response) {
        Gson gson = new Gson();
        MentionResponse data = gson.fromJson(response.toString(), MentionResponse.class);
        // The staff list feeds two adapters: one for assignment and one for mentions, both built
        // from the same list.
        if (data.getStatus().equalsIgnoreCase("success")) {
            if (data.getResult() != null) {
                if (data.getResult().getUsers() != null) {
                    chatDataMapper.setStaffList(data.getResult().getUsers());
                    assignAdapter = new MentionStaffAdapter(mContext, chatDataMapper.getStaffList(),
                            assignListener);
                    ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(assignAdapter);

                    assetAdapter = new MentionStaffAdapter(mContext, chatDataMapper.getStaffList(),
                            this::onStaffMentionPicked);
                    assetRecycler.setAdapter(assetAdapter);
                }
            }
        }
    }


    /** A pick from the shared mention popup goes to the field being typed in. */
    private void onStaffMentionPicked(MentionItem person) {
        if (findViewById(R.id.et_notes).hasFocus()) {
            addMentionTag(person);
        } else {
            onMentionSelected(person);
        }
    }


    private void updateEditIcon(boolean enabled) {

        if (enabled) {
            ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.los_edit);
        } else {
            ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.los_edit_inactive);
        }
    }


    /**
     * Status 4 is set locally before the views refresh, so the buttons reflect the reopened state
     * without another fetch.
     */
    private void onReopenSuccess(ReopenResponse data, String chatData) {
        requestData.setRequestStatus(4);
        refreshRequestView();
        updateActionButtons();

        if (data.getResult().getData() != null) {
            applyRequestUpdates(data.getResult().getData(), chatId);
        }

        hideProgress();
        DialogHelper2.create(mContext).showImportantMessage(getString(R.string.reopen_sucess));
    }


    private void onAddAssetClick(View view) {
        fetchRequestStatus();
    }


    private void updateSelectedCount() {
        chatBinding.forwardMessageCount.setText(String.format(getString(R.string.d_space_s), chatAdapter.getPendingItems().size(),
                getResources().getString(R.string.selected_only)));
    }


    private void hideRightPanels() {
        isEnabled = false;
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        hideOptionsPanel();
        findViewById(R.id.btn_assign).setVisibility(View.GONE);
        findViewById(R.id.btn_chat).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.GONE);
        findViewById(R.id.btn_Reopen).setVisibility(View.GONE);
        findViewById(R.id.btn_checklist).setVisibility(View.GONE);
    }


    private void handleAssignResponse(JSONObject response) {
        ScheduledAssignResponse data = new Gson().fromJson(response.toString(), ScheduledAssignResponse.class);
        if (data.getStatus().equalsIgnoreCase("success")) {
            // Only the item for the current chat changes this screen. The full list still goes to
            // the database so other chats stay current.
            for (ChatDataItem2 item : data.getResult().getChatData()) {
                if (chatId.equalsIgnoreCase(item.getInternalChatId())) {

                    handleChatDataItem(item);
                    break;
                }
            }

            new DbInsertTask(mContext, "assignRequestUpdate",
                    data.getResult().getChatData(), this::onRequestUpdated)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            DialogHelper2.create(mContext).showPlainMessage(getString(R.string.could_not_reassign));
        }
    }


    private void refreshEditState() {
        // Can run off the main thread, so the icon change is posted to the UI thread.
        boolean enabled = MessageBoxStore.getInstance(mContext).hasRequestTypeFlagCategory(requestData.getCategoryId());
        runOnUiThread(() -> updateEditIcon(enabled));
    }


    private void onSignClick(View view) {
        fetchRequestDetails();
    }


    private static void onNoOpClick(View view) {

    }


    private void showGuestDetails(GuestDataItem data) {

        try {

            // The guest reply can arrive after the screen is gone; writing to a destroyed
            // activity's views is skipped.
            if (mContext == null) {
                return;
            }

            if (((Activity) mContext).isDestroyed()) {
                return;
            }


            String firstName = data.getFirstName();
            String lastName = data.getLastName();
            // A missing part shows as the text "null" inside the name.
            String name = firstName + " " + lastName;

            guestHeaderText.setVisibility(View.GONE);
            findViewById(R.id.ll_header_guest).setVisibility(View.VISIBLE);

            TextView guestTitle = findViewById(R.id.tv_title_guest_name);
            guestTitle.setText(name);

            if (!StringUtils.isEmptyOrNull(data.getGuestVipCode())) {
                findViewById(R.id.tv_label_vip).setVisibility(View.VISIBLE);

                if (!StringUtils.isEmptyOrNull(data.getGuestVipCode())) {
                    TextView vipLabel = findViewById(R.id.tv_label_vip);
                    vipLabel.setText(String.format("(%s)", data.getGuestVipCode()));
                }
            }

            if (StringUtils.isEmptyOrNull(data.getCountryName())) {
                TextView areaText = findViewById(R.id.tv_guest_serivce_area);
                areaText.setText(requestData.getServiceAreaName());
            } else {
                TextView areaText = findViewById(R.id.tv_guest_serivce_area);
                areaText.setText(String.format("%s / %s", requestData.getServiceAreaName(),
                        data.getCountryName()));
            }

            TextView dateText = findViewById(R.id.tv_guest_date);
            dateText.setText(String.format("%s / %s", chatDataMapper.formatDate(data.getArrivalDate()),
                    chatDataMapper.formatDate(data.getDepartureDate())));

            ImageView profileImage = findViewById(R.id.iv_guest_profile);
            Glide.with(mContext).load(AvatarResolver.getInstance(mContext).getAvatarResource(name)).into(profileImage);

            TextView guestName = findViewById(R.id.tv_guest_name);
            guestName.setText(name);

            TextView guestIdContent = findViewById(R.id.tv_guest_id_content);
            guestIdContent.setText(String.format("%s: %s", getResources().getString(R.string.guest_id),
                    data.getProfileId()));

            TextView language = findViewById(R.id.tv_guest_language);
            language.setText(data.getGuestLanguage());

            TextView vipCode = findViewById(R.id.tv_vip_code);
            vipCode.setText(data.getGuestVipCode());

            TextView groupNo = findViewById(R.id.tv_group_no);
            groupNo.setText(data.getGuestGroupNumber());

            TextView blockCode = findViewById(R.id.tv_block_code);
            blockCode.setText(data.getBlockCode());

            TextView postInfo = findViewById(R.id.tv_post);
            postInfo.setText(data.getPost());

            TextView additionalInfo = findViewById(R.id.reservations_title);
            additionalInfo.setText(getString(R.string.reservations));

            if (!StringUtils.isEmptyOrNull(data.getCountryCode())) {

                String mCountryCode = data.getCountryCode().trim();

                if (!StringUtils.isEmptyOrNull(mCountryCode)) {

                    String countryCode = mCountryCode.toLowerCase();

                    findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);

                    // flag drawables are named after the lower-case country code
                    String resource = "@drawable/" + countryCode;
                    // A code without a matching drawable gives identifier 0, and getDrawable then
                    // throws; the inner catch keeps the rest of the header filled in.
                    int identifier = getResources().getIdentifier(resource, null, getPackageName());

                    try {
                        if (!StringUtils.isEmptyOrNull(data.getCountryName())) {
                            TextView countryName = findViewById(R.id.tv_country_name);
                            countryName.setText(data.getCountryName());
                        }

                        Drawable drawable = ContextCompat.getDrawable(mContext, identifier);
                        ImageView flagImage = findViewById(R.id.iv_country_flag);
                        flagImage.setImageDrawable(drawable);

                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            }

            // Despite the names, true means the data is present, so the icon and colour change
            // when it is missing.
            boolean noReservations = hasContactDetails(data);
            if (!noReservations) {
                findViewById(R.id.iv_user_info).setVisibility(View.GONE);
            }

            boolean noResult = hasAdditionalInfo(data);
            if (!noResult) {
                TextView infoText = findViewById(R.id.tv_additional_info);
                infoText.setTextColor(ContextCompat.getColor(mContext,
                        R.color.darkish_purple_disabled));
            }

            findViewById(R.id.ll_guest_name).setOnClickListener(v -> onGuestActionClick(data, v));

            findViewById(R.id.ll_additional_info).setOnClickListener(v -> onGuestRemoveClick(data, v));

            List<GuestListItem> additional = new ArrayList<>(1);
            GuestListItem guestData = chatDataMapper.toGuestListItem(data);

            additional.add(guestData);
            GuestListClickAdapter clickAdapter = new GuestListClickAdapter(mContext, additional, this);
            additionalInfoList = findViewById(R.id.rv_reservations);
            additionalInfoList.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            additionalInfoList.setAdapter(clickAdapter);
            additionalInfoList.scrollToPosition(0);

        } catch (Exception e) {
            AppLog.logError(e);
        }
    }



    private void resetPanelLayout() {

        // Three equal weights of 1 share the bar among the three remaining buttons, after the
        // extra and optional ones are hidden.
        ((LinearLayout) findViewById(R.id.ll_top_menu)).setWeightSum(3.0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_top_menu)).getLayoutParams();
        layoutParams.weight = 1.0f;

        findViewById(R.id.btn_assign).setLayoutParams(layoutParams);
        findViewById(R.id.btn_close).setLayoutParams(layoutParams);
        findViewById(R.id.btn_chat).setLayoutParams(layoutParams);

        findViewById(R.id.btn_Reopen).setVisibility(View.GONE);
        findViewById(R.id.btn_checklist).setVisibility(View.GONE);

        ((ImageView) findViewById(R.id.iv_assign)).setImageResource(R.drawable.icn_sign);
        ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.los_edit);
    }


    private void assignToUser(String userId) {

        try {
            JSONObject object = new JSONObject();
            object.put("assignedUserId", userId);

            JSONArray r = new JSONArray();
            r.put(requestData.getRequestId());
            object.put("requests", r);

            // Only a schedule type of exactly "0", ignoring case, is assigned at once with code
            // 570; any other value, including empty, goes through the confirmation dialog.
            boolean isScheduled = !StringUtils.isEmptyOrNull(requestData.getScheduleType()) &&
                    requestData.getScheduleType().equalsIgnoreCase("0");

            if (isScheduled) {

                showProgress(getResources().getString(R.string.pls_wait));
                object.put("assignBatch", false);
                ApiClient.getInstance(mContext).assignScheduledRequests(570, object, apiListener);
            } else {

                showAssignOptions(object);
            }

        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }


    private void onDeleteClick(View view) {
        deleteRequest(false);
    }


    private void updateEditButtonIcon(int mode) {
        // Mode 1 always shows the plain edit icon. Other modes show los_edit once the chat has
        // loaded, and the active icon before that.
        int icon = mode == 1 ? R.drawable.ic_icn_edit
                : isChatLoaded ? R.drawable.los_edit : R.drawable.ic_icn_edit_active;
        ((ImageView) findViewById(R.id.iv_chat)).setImageResource(icon);
    }


    /**
     * A position of -1 or less means nothing is removed; otherwise the item at position, typically
     * a loading placeholder, is dropped before older items go in at index 0.
     */
    private void prependChatItems(int position, List list) {
        if (position > -1) {
            chatItems.remove(position);
        }
        chatItems.addAll(0, list);
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        // Scrolls up 100 px over 300 ms so the user sees that older items were added above.
        binding.chatList.smoothScrollBy(0, -100, null, 300);
    }


    private void setupDrawerListener() {
        binding.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Scroll RecyclerView to top
                if (chatRecycler != null) {
                    chatRecycler.scrollToPosition(0);
                }
            }
        });
    }


    private void setupClickListeners() {
        chatBinding.notesLayout.setVisibility(View.VISIBLE);
        chatBinding.notesIcon.setOnClickListener(this::toggleChatInput);
        findViewById(R.id.iv_notes_submit).setOnClickListener(this::sendRemarks);
    }


    private void handleUnParkResponse(JSONObject resultJson) {
        hideProgress();
        UnParkResponse response = new Gson().fromJson(resultJson.toString(), UnParkResponse.class);

        if (response.getStatus().equalsIgnoreCase("success")) {
            new DbInsertTask(context, "deleteScheduledRequest", requestData.getRequestId(), this::onRequestUnparked).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.filed_unpark));
        }
    }


    private void handleParkAction(int type) {
        if (type == 1) deleteRequest(false);
        else if (type == 2) deleteRequest(true);
    }


    private void refreshSupervisorCount() {
        int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_EIGHTEEN, requestData.getCompanyLocationId(), requestData.getChatCategoryId());
        // The configuration query runs off the UI thread; the result is applied only while the
        // activity is still alive.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> applySupervisorCount(val));
        }
    }


    private void onChatListLoaded(List list) {
        binding.swipeRefresh.setRefreshing(false);
        // A page shorter than 25 items is taken to mean no more history, so pull-to-refresh is
        // switched off to stop further loads.
        if (list.size() < 25) {
            binding.swipeRefresh.setEnabled(false);
        }
    }


    private void setupKeyboardHandling() {
        binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardVisibility);

        // hide keyboard initially
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputMethodManager).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void updateActionButtons() {
        LinearLayout.LayoutParams params;
        // Four actions share the row equally: a weight sum of 4 with each weight set to 1.
        ((LinearLayout) findViewById(R.id.ll_top_menu)).setWeightSum(4.0F);
        params = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_top_menu)).getLayoutParams();
        params.weight = 1.0F;
        findViewById(R.id.btn_assign).setLayoutParams(params);
        findViewById(R.id.btn_chat).setLayoutParams(params);
        findViewById(R.id.btn_close).setLayoutParams(params);
        findViewById(R.id.btn_Reopen).setLayoutParams(params);
        findViewById(R.id.btn_checklist).setVisibility(View.GONE);

        // "1" marks the parked state and shows the unpark icon; any other value is reset to "0"
        // and treated as not parked.
        if (defaultSelectionId.equals("1")) {
            ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.ic_icn_unpark);
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.drawable.ic_icn_trash);
        } else {
            defaultSelectionId = "0";
            ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.ic_icn_park);
            int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SIXTEEN, requestData.getCompanyLocationId(), requestData.getChatCategoryId());
            // A query result of 1 shows the plain trash icon; any other value shows the active
            // one.
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(val == 1 ? R.drawable.ic_icn_trash : R.drawable.ic_icn_trash_active);
        }

        // Users in groups 15 or 17 always get the plain trash icon, which overrides the choice
        // above.
        if (AppPreferences2.getInstance(context).isUserGroup15Or17()) {
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.drawable.ic_icn_trash);
        }

        // Group 3 users get fixed icons. Otherwise the edit icon depends on a category permission
        // check, where 1 selects the plain icon.
        boolean isGroup3 = AppPreferences2.getInstance(context).isUserGroup3();
        if (isGroup3) {

            ((ImageView) findViewById(R.id.iv_assign)).setImageResource(R.drawable.ic_assign_staff);
            ((ImageView) findViewById(R.id.iv_reopen)).setImageResource(R.drawable.ic_icn_edit);

            ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.drawable.ic_icn_trash);

        } else {
            ((ImageView) findViewById(R.id.iv_assign)).setImageResource(R.drawable.ic_assign_activte);

            int val = ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SIX, requestData.getCompanyLocationId(), requestData.getChatCategoryId());
            ((ImageView) findViewById(R.id.iv_reopen)).setImageResource(val == 1 ? R.drawable.ic_icn_edit : R.drawable.ic_icn_edit_active);

        }
    }


    private void handleRequestUpdate(JSONObject resultJson) {
        hideProgress();
        RequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), RequestUpdateResponse.class);
        if (response.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessage(getString(R.string.requst_updated));
            if (response.getResult().getData() != null) handleRequestUpdateChats(response.getResult(), chatId);
            // After a successful update, an expanded assets sheet is collapsed and the selection
            // is cleared so stale choices don't remain.
            if (assetsSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                assetsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                resetAssetSelection();
            }
        }
    }


    private void restoreScrollPosition() {
        // Restores the position only while it still exists in the adapter, so a shrunken list
        // cannot throw.
        if (chatAdapter.getItemCount() > lastVisiblePosition) {
            Objects.requireNonNull(binding.chatList.getLayoutManager()).scrollToPosition(lastVisiblePosition);
        }
    }


    private void hideResetPanel(View view) {
        findViewById(R.id.rl_reset_popup).setVisibility(View.GONE);
        hideKeyboard();
    }


    private void removeChatItem(int position) {
        chatAdapter.notifyItemChanged(position);
    }


    private void setupAttachmentPopup() {
        assignDialog = new MentionHelper.Builder(context, chatBinding.chatMessageInput).setColor(R.color.gmm_purple).setLimit(20).setOnMentionListener(this::filterAssets).setOnToggleListener(this::updateLoadingState).build();
    }


    private void setupMentionLayout() {
        // When actions are disabled the whole row is hidden and no layout or permission work is
        // done.
        if (!allowActions) {
            ((LinearLayout) findViewById(R.id.ll_top_menu)).setVisibility(View.GONE);
            return;
        }
        // Single-action mode puts one button across the full row, and the edit state is refreshed
        // in the background.
        ((LinearLayout) findViewById(R.id.ll_top_menu)).setWeightSum(1.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_top_menu)).getLayoutParams();
        params.weight = 1.0F;
        findViewById(R.id.btn_checklist).setLayoutParams(params);

        findViewById(R.id.btn_assign).setVisibility(View.GONE);
        findViewById(R.id.btn_chat).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.GONE);
        findViewById(R.id.btn_Reopen).setVisibility(View.GONE);
        getBackgroundExecutor().execute(this::refreshEditState);
    }


    private void handleNotesUpdateResponse(JSONObject resultJson) {

        // viewMode 2 reads the scheduled-request response shape; any other mode reads the regular
        // request response. The notes loader is hidden on both success and failure.
        if (viewMode == 2) {
            ScheduledRequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), ScheduledRequestUpdateResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.notes_submit_success));
                // Clicking the toggle closes the notes input after a successful submit.
                chatBinding.notesIcon.performClick();
                if (response.getResult().getChatData() != null)
                    handleChatDataList(response.getResult().getChatData(), chatId);
            } else findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
        } else {

            RequestUpdateResponse response = new Gson().fromJson(resultJson.toString(), RequestUpdateResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.notes_submit_success));
                chatBinding.notesIcon.performClick();
                if (response.getResult().getData() != null)
                    handleRequestUpdateChats(response.getResult(), chatId);
            } else findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
        }
    }


    private void scrollToLastChatItem() {
        // With an empty adapter this scrolls to -1.
        Objects.requireNonNull(binding.chatList.getLayoutManager()).scrollToPosition(chatAdapter.getItemCount() - 1);
    }


    private void submitReset(View view) {
        String time = ((EditText) findViewById(R.id.tv_delay_time_input)).getText().toString();
        String reason = ((EditText) findViewById(R.id.tv_reset_reason)).getText().toString();
        // Time and reason must be non-blank, and the network must be up, before the reset call
        // goes out; the user gets a message for each failed check.
        if (StringUtils.isEmptyOrNull(time.trim())) {
            DialogHelper2.create(context).showMessage(getString(R.string.reset_time_required));
            return;
        }
        if (StringUtils.isEmptyOrNull(reason.trim())) {
            DialogHelper2.create(context).showMessage(getString(R.string.reset_reason_required));
            return;
        }
        if (!NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("resetCounter", time);
            object.put("resetReason", reason);
            object.put("serviceRequestStatus", "reset");
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        showProgress();
        // Reset is sent through deleteServiceRequest with status "reset"; the result comes back as
        // request code 0x23e (574).
        ServiceRequestApi.create(context).deleteServiceRequest(requestData.getRequestId(), 0x23e, object, apiListener);
    }


    private void handleAcceptResult(MessageResponse response, String chatId) {
        hideProgress();
        // Accepting sets the status to 1 before the new chat items are mapped, so the mapping sees
        // the accepted state.
        requestData.setRequestStatus(1);
        handleChatDataList(chatDataMapper.toChatDataItemsFromMessageResponse(response, requestData), requestData.getChatId());

        DialogHelper2.create(context).showImportantMessage(getString(R.string.accept_sucess));

    }


    private void setupMentionPopup() {
        mentionPopup = new PopupWindow(this);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_mention, (ViewGroup) binding.getRoot(), false);
        mentionPopup.setContentView(popupView);
        mentionPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));

        assetRecycler = popupView.findViewById(R.id.rv_list);
        assetRecycler.setLayoutManager(new LinearLayoutManager(context));
        mentionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fixed height of 500 px is used for the mention popup.
        mentionPopup.setHeight(500);
        chatMeta = new MentionHelper.Builder(context, ((EditText) findViewById(R.id.et_notes))).setColor(R.color.gmm_purple).setLimit(20).setOnMentionListener(this::filterButlers).setOnToggleListener(this::onMenuVisibilityChanged).build();

        ((EditText) findViewById(R.id.et_notes)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = ((EditText) findViewById(R.id.et_notes)).getText().toString();
                if (!input.isEmpty()) {
                    String lastChar = ChatTextUtils.lastCharacter(input);
                    // The popup opens whenever the text ends in "@", and the adapter filter is
                    // cleared so the full staff list is shown.
                    if (lastChar.length() == 1 && lastChar.equalsIgnoreCase("@")) {
                        showMentionPopup();
                        if (assetAdapter != null) {
                            assetAdapter.getFilter().filter("");
                        }
                    }
                }
            }
        });
    }


    public void copyStreamToFile(InputStream in, File dst) throws IOException {
        try (OutputStream out = Files.newOutputStream(dst.toPath())) {
            byte[] buf = new byte[1024];
            int n;
            // Stops only when read returns 0 or less, so a stream that ends yields -1 and exits; a
            // read of 0 bytes also ends the copy early. The output stream closes through
            // try-with-resources even if a write throws.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }


    @Override
    public void onResponse(int requestId, JSONObject requestData, JSONObject resultJson) {
        // A response can arrive after the activity is gone; touching views then would act on a
        // dead window, so only the progress indicator is cleared.
        if (isDestroyed()) {
            hideProgress();
            return;
        }
        // Dispatches each successful response by its request code
        switch (requestId) {
            case 507:
                onChecklistLoaded(resultJson);
                break;
            case 537:
                handleWorkflowStatusResponse(resultJson);
                break;
            case 538:
                handleGuestDetailsResponse(resultJson);
                break;
            case 544:
                handleRequestResult(requestData, resultJson);
                break;
            case 545:
                handleUpdateResponse(resultJson);
                break;
            case 550:
                handleAssetsResponse(resultJson);
                break;
            case 554:
                handleReopenResponse(resultJson);
                break;
            case 559:
                handleEscalateResponse(resultJson);
                break;
            case 562:
                handleFaultCodeResponse(resultJson);
                break;
            case 563:
                handleRequestDetailsResponse(resultJson);
                break;
            case 564:
                handleRequestUpdate(resultJson);
                break;
            case 565:
                handleCloseResponse(resultJson);
                break;
            case 566:
                handleNotesUpdateResponse(resultJson);
                break;
            case 567:
                handleRequestRemarks(resultJson);
                break;
            case 568:
                handleDeleteResponse(requestData, resultJson);
                break;
            case 569:
                handleUnParkResponse(resultJson);
                break;
            case 570:
                handleAssignResponse(resultJson);
                break;
            case 571:
                handleRequestDetails(resultJson);
                break;
            case 572:
                handleReassignResponse(resultJson);
                break;
            case 574:
                handleResetResponse(resultJson);
                break;
            case 583:
                handleStatusResponse(requestData, resultJson);
                break;
            case 584:
                handleChatDataResponse(requestData, resultJson);
                break;
            case 585:
                handleReassignResult(resultJson);
                break;
            case 594:
                handlePriorityResponse(resultJson);
                break;
            case 602:
                handleStaffListResponse(resultJson);
                break;
            case 605:
                handleWatcherRemoved(resultJson);
                break;
            case 623:
                handleChatListResponse(requestData, resultJson);
                break;
            default:
                break;
        }
    }


    public void resetChatView() {
        chatBinding.imageFooter.setVisibility(View.GONE);
        chatBinding.includeFrame.setVisibility(View.GONE);
        chatBinding.chatInputFooter.setVisibility(View.VISIBLE);
        selectedImageIds.clear();
        selectedImagePaths.clear();
    }


    @Override
    public void onPairSelected(String event, String jsonObj) {
        try {
            int status;
            JSONObject result = new JSONObject(jsonObj);
            int outcome = result.optInt("result", 1);

            // A result of 0 maps to send status 3 and any other value, including a missing field
            // (default 1), maps to status 1.
            if (outcome == 0) status = 3;
            else status = 1;

            JSONObject eventJson = new JSONObject(event);
            String type = eventJson.optString("eventname", "");

            if (type.equalsIgnoreCase("agentToButlerSup")) {

                String msgId = eventJson.optString("messageid", "");
                int pos = -1;

                // Searches from the newest item backwards because the acknowledged message is most
                // likely recent; only the first match is updated.
                for (int i = chatItems.size() - 1; i >= 0; i--) {
                    ChatItem item = chatItems.get(i);
                    if (msgId.equalsIgnoreCase(item.getMessageId())) {
                        item.setSend_status(status);
                        pos = i;
                        break;
                    }
                }

                // pos stays -1 when no message matches, and that value is still passed on to
                // refreshAdapterAt.
                int finalPos = pos;
                // The event may arrive off the main thread, so the adapter refresh is posted to
                // the UI thread.
                runOnUiThread(() -> refreshAdapterAt(finalPos));

            } else {
                // Any other event name is treated as the request being reassigned away: updates
                // stop and the screen closes after the user acknowledges.
                stopChatUpdates();
                hideProgress();
                DialogHelper2.create(context)
                        .showImportantMessageWithOk(getString(R.string.request_reaasined), this::returnResultAndFinish);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }


    @Override
    public void onNetworkError(int requestId, JSONObject result) {
        switch (requestId) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                break;
            case 544:
                handleRequestFailure(result);
                break;
            case 550:
                // assetSearchCount counts outstanding 550 requests; the spinner hides only when
                // the last one fails or returns, so two pending calls need two decrements before
                // it disappears.
                if (--assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                hideProgress();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
                break;
            case 562:
                // anchorOffset works as a pending-call counter for 562 requests, the same way
                // assetSearchCount does for 550.
                if (--anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                hideProgress();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                break;
            case 567:
                ((EditText) findViewById(R.id.et_notes)).setEnabled(true);
                findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
                break;

            default:
                hideProgress();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
                break;
        }
    }


    @Override
    public void onConfirm(String eventName, String eventArgs) {
    }


    public void openSelectButlers() {
        // Group 4 users cannot open the butler selection. The result comes back under request code
        // 4002.
        if (AppPreferences2.getInstance(context).getUserGroup() != 4) {
            Bundle bundle = new Bundle();
            Intent selectedButler = new Intent(this, SelectButlers.class);
            bundle.putSerializable("chat_category_id", requestData.getChatCategoryId());
            bundle.putSerializable("serviceAreaId", requestData.getServiceAreaId());
            bundle.putSerializable("chat_location_id", requestData.getCompanyLocationId());
            // A busy request sends the HK flag; the all-runner flag is sent only when the request
            // is not busy.
            if (busy) {
                bundle.putSerializable("IS_HK_REQUEST", "true");
            } else if (AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
                bundle.putSerializable("all_runner_flag", "1");
            }
            selectedButler.putExtras(bundle);
            startActivityForResult(selectedButler, 4002);
        }
    }


    public void openChecklist(String checklistName, String mCheckListId, String checklistType, ChatSummary chatSummaryObject) {
        // With no checklist name, the checklist is fetched first (code 507) instead of opening a
        // screen.
        if (StringUtils.isEmptyOrNull(checklistName)) {
            showProgressMessage(context.getResources().getString(R.string.pls_wait));
            ChecklistService.getInstance(context).requestChecklist(507, requestData.getRequestId(), mCheckListId, null, apiListener);
            return;
        }

        Intent intent = null;
        // Closed requests, summaries without a barcode, complete status 1, or barcode scan status
        // "1" open the read-only listing; all others open the scanner.
        if ((requestData.getOpenCloseStatus() != null && requestData.getOpenCloseStatus().equalsIgnoreCase("Closed")) || StringUtils.isEmptyOrNull(chatSummaryObject.getBarcode())
                || chatSummaryObject.getCompleteStatus() == 1 || chatSummaryObject.getBarcodeScanStatus().equalsIgnoreCase("1")) {
            intent = new Intent(this, CheckListListingActivity.class);
        } else {
            intent = new Intent(this, ChecklistScanner.class);
        }
        intent.putExtra("checkListId", mCheckListId);
        intent.putExtra("requestid", requestData.getRequestId());
        // Opens in Butler mode only when this user accepted the request, the checklist type is "1"
        // and the user has a butler or group-3 role.
        if (requestData.getTargetUserId() != null && requestData.getTargetUserId().equalsIgnoreCase(butlerUserId) && checklistType.equalsIgnoreCase("1") && (AppPreferences2.getInstance(context).isUserGroup11Or15() || AppPreferences2.getInstance(context).isUserGroup3())) {
            intent.putExtra("type", "Butler");

        } else {
            intent.putExtra("type", "Supervisor");
        }

        intent.putExtra("mAcceptedUserId", requestData.getTargetUserId());
        intent.putExtra("mCategoryId", requestData.getChatCategoryId());
        intent.putExtra("mCompanyId", requestData.getCompanyId());
        intent.putExtra("chatID", chatId);
        intent.putExtra("mCustomerChatId", requestData.getCustomerChatId());
        intent.putExtra("mRequestType", requestData.getType());
        intent.putExtra("targetuserid", requestData.getTargetUserId());
        intent.putExtra("mCompanyLocationId", requestData.getCompanyLocationId());
        intent.putExtra("serviceAreaId", requestData.getServiceAreaId());
        intent.putExtra("barcode", chatSummaryObject.getBarcode());
        startActivity(intent);
    }


    @Override
    public void onErrorResponse(int requestId, JSONObject requestData, int code, String reason) {
        hideProgress();
        // hideProgress has already run for every code, so the cases below only handle
        // code-specific views and messages.
        switch (requestId) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                return;
            case 544:
                handleRequestFailure(requestData);
                return;
            case 550:
                // Same counter rule as in onNetworkError: the spinner for 550 hides only once the
                // count reaches zero.
                if (--assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                return;
            case 562:
                // Mirrors the 562 counter handling in onNetworkError so both failure paths keep
                // the count in step.
                if (--anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                return;
            case 565:
                handleErrorResponse(reason);
                return;
            case 570:
            case 585:
                DialogHelper2.create(context).showMessage(getString(R.string.could_not_reassign));
                return;
            case 567:
                ((EditText) findViewById(R.id.et_notes)).setEnabled(true);
                findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
                return;
            case 568:
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.failure_deleted));
                return;
            case 583:
            case 584:
                DialogHelper2.create(context).showMessage(getString(R.string.invalid_response));
                return;
            default:
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
        }
    }


    /**
     * Undoes the in-flight UI state for the request that failed. For 550 and 562 a counter of
     * outstanding calls is decremented, and its spinner hides only at zero. For example, with two
     * asset searches pending, one failure leaves the count at 1 and the spinner stays.
     */
    @Override
    public void onAuthError(int errorCode, JSONObject response, int requestCode, String errorMessage) {
        switch (errorCode) {
            case 544:
                handleDetailsResponse(response);
                break;
            case 562:
                // The floor at zero keeps an extra error from driving the count negative, which
                // would stop the spinner from ever hiding.
                if (anchorOffset > 0) anchorOffset--;
                if (anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                break;
            case 550:
                if (assetSearchCount > 0) assetSearchCount--;
                if (assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                break;
            case 567:
                findViewById(R.id.action_button).setEnabled(true);
                binding.loadingProgress.setVisibility(View.GONE);
                break;
            case 565:
                dismissLoading();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_closed_failed));
                break;
            default:
                dismissLoading();
                break;
        }
    }


    /**
     * Same cleanup as the auth-error path, plus a timeout message. 538 only hides the guest
     * loader, and 567 re-enables the action button without a dialog.
     */
    @Override
    public void onTimeout(int errorCode, JSONObject response) {
        switch (errorCode) {
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                break;
            case 544:
                handleDetailsResponse(response);
                break;
            case 562:
                if (anchorOffset > 0) anchorOffset--;
                if (anchorOffset == 0) {
                    faultProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
            case 550:
                if (assetSearchCount > 0) assetSearchCount--;
                if (assetSearchCount == 0) {
                    assetProgress.setVisibility(View.GONE);
                }
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
            case 567:
                findViewById(R.id.action_button).setEnabled(true);
                binding.loadingProgress.setVisibility(View.GONE);
                break;
            default:
                dismissLoading();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
                break;
        }
    }


    public void showAcceptDialog() {
        String confirmMessage;
        // The title is matched case-insensitively against two spellings. Any other title gets the
        // generic request text.
        if (requestData.getRequestType().equalsIgnoreCase("Complaint") || requestData.getRequestType().equalsIgnoreCase("COM")) {
            confirmMessage = getResources().getString(R.string.accept_complete_msg);
        } else {
            confirmMessage = getResources().getString(R.string.accept_request_msg);
        }

        DialogHelper2.create(context).showTwoOptions(confirmMessage, this::onAcceptClick, null);
    }


    public void showCloseDialog() {
        String confirmMessage = context.getResources().getString(R.string.close_request);
        DialogHelper2.create(context).showTwoOptions(confirmMessage, this::onFetchDetailsClick, null);
    }


    public void showCompleteDialog() {
        String confirmMessage;
        if (requestData.getRequestType().equalsIgnoreCase("Complaint") || requestData.getRequestType().equalsIgnoreCase("COM")) {
            confirmMessage = getResources().getString(R.string.complete_complaint_msg);
        } else {
            confirmMessage = getResources().getString(R.string.complete_request_msg);
        }

        DialogHelper2.create(context).showTwoOptions(confirmMessage, this::onForwardClicked, null);
    }


    public void setCurrentStatus(String status) {
        this.currentStatus = status;
    }


    /**
     * onResume sets isPolling, so the first visibility change after a resume only clears the flag.
     * Later changes reload the messages.
     */
    @Override
    public void onToggle(boolean isVisible) {
        super.onToggle(isVisible);

        if (!isPolling) {
            loadChatMessages(true);
        } else {
            isPolling = false;
        }
    }


    @Override
    public void onSubmit(String accountId, String requestData, String outcome) {
        dismissLoading();

        // A parse failure, a missing key or a decode failure is logged and skipped. Loading has
        // already been dismissed by then.
        try {
            JSONObject dataObj = new JSONObject(requestData);
            JSONObject outcomeObj = new JSONObject(outcome);
            int result = outcomeObj.getInt("result");

            // A result of 0 shows an error. A result of 1 marks status 2, refreshes the header
            // and status, and posts the completion system message. Any other value changes
            // nothing.
            if (result == 0) {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.complete_error));
            }

            if (result == 1) {
                this.requestData.setRequestStatus(2);
                updateHeaderState();
                updateChatStatus();
                String message = Base64Utils.decodeBase64(dataObj.getString("message"));
                JSONObject eventJson = new JSONObject();
                eventJson.put("eventType", "requestComplete");
                sendChatMessage(message, 0, eventJson);
                DialogHelper2.create(context).showImportantMessage(getString(R.string.complete_sucess));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (finishAll) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            clearChatId();
            finish();
        }
    }


    @Override
    public void onRetry() {

    }


    @Override
    public void onCancel(String accountId, String requestData) {

    }


    @Override
    public void onPageChanged(int page) {
        additionalInfoList.smoothScrollToPosition(page);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the binding object
        binding = ChatActivitySupervisorBinding.inflate(getLayoutInflater());

        //set footer to var
        chatBinding = inputBinding = binding.chatInputBinding;
        // The layout is inflated once, and the input footer binding is taken from it before the
        // view is set.
        setContentView(binding.getRoot());

        lastRefreshTime = System.currentTimeMillis();

        // the merged pieces name this screen context, activityContext and mContext
        context = activityContext = mContext = this;
        chatDataMapper = chatHelper = new ChatHelper();
        // the request and its actions, read by the menu and park code as serviceRequest / requestActions
        assignmentManager = requestActions = new RequestActions();
        requestData = serviceRequest = new TranslationRequest();

        loadUserPreferences();

        // the intent's extras first: the views are set up from them
        initChatState();

        initViews();

        registerListeners();

        loadChatMessages(true);

        setupKeyboardHandling();

        setupListeners();

        resetPaging();

        requestStoragePermission();

        // Offline mode skips the assets sheet and, further down, the initial data load.
        if (!isOffline) {
            setupAssetsSheet();
        }

        registerImagePicker();

        // the @-mentions of the message input, read by every message sent
        setupAttachmentPopup();

        if (chatDataMapper.getMentionMessageId() != null) showExistingChat();


        binding.chatList.setLayoutManager(new LinearLayoutManager(context));

        assignListener = this;
        if (!isOffline) {
            loadInitialData();
            resumedOnce = true;
        }

        // Guest details and the mention popup are loaded only while actions are allowed.
        if (allowActions) {
            loadGuestDetails();
            setupMentionPopup();
        }
    }


    @Override
    protected void onDestroy() {

        clearChatId();
        if (chatEventListener == this) chatEventListener = null;
        if (responseCallback == this) responseCallback = null;
        if (confirmListener == this) confirmListener = null;
        if (submitListener == this) submitListener = null;
        if (chatListener == this) chatListener = null;
        if (activeListener == this) activeListener = null;
        if (pairListener == this) pairListener = null;
        if (retryListener == this) retryListener = null;
        if (errorCallback == this) errorCallback = null;

        super.onDestroy();
    }


    /**
     * Clears the active chat id, which onResume sets again from the request. It also stops
     * audio playback and any recording, and drops the recording path so it does not outlive the
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        findViewById(R.id.typing_indicator).setVisibility(View.GONE);
        isPaused = true;
        inputDraft = chatBinding.chatMessageInput.getText().toString();
        AppPreferences2.getInstance(context).clearActiveChatId();
        chatAdapter.stopAudio();

        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(1);
            closeAudioRecorder();
        }
        if (mediaPlayer != null) {
            stopAudioPlayback();
        }

        audioFilePath = null;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denial or an empty result does nothing.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 101:
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The output URI is kept in a field so that the capture, which comes back
                        // as request code 100, can find the image.
                        cameraImageUri = createImageUri(context);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, 100);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 102:
                    if (pendingMediaType == null || "image".equals(pendingMediaType)) {
                        openGallery();
                    } else {
                        pickAttachment("word".equals(pendingMediaType) ? "doc" : pendingMediaType);
                    }
                    break;

                case 104:
                    startAudioRecording();
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Another instance's onDestroy may have cleared the static listeners, so they are set
        // again for this one.
        registerListeners();
        isPolling = true;
        restoreSession();
        // resumedOnce is set once the initial data was loaded, so later resumes do not reload it.
        if (!resumedOnce && !isOffline) {
            loadInitialData();
        }

        resumedOnce = true;
        restoreDraft();
        showLocalMedia();
        refreshInputState();
        updateGuestLoader();
        loadMessages(chatId);

        // An open forward footer is closed on return, so forward mode never survives leaving the
        // screen.
        if (chatBinding.forwardFooter.getVisibility() == View.VISIBLE) {
            handleMenuAction("forward_close", null);
        }

        resetInput();

        if (isPaused) {
            dismissLoading();
            isPaused = false;
        }

        WindowPreferences.getInstance(context).setWindow("supervisor_chat_window");

        hideKeyboard();

        dragging = false;

        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            clearChatId();
            finish();
        }

        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }

        updateChatStatus();

        if (!isChatLoaded && !busy) {
            loadChatHistory();
        }

        if (allowActions) {
            updateHeaderState();
        }

        if ("1".equals(requestData.getApprovalStatus())) {
            updateActionIcons();
        }

        // Marks this request's chat as the active chat until the next pause.
        AppPreferences2.getInstance(context).setActiveChatId(requestData.getChatId());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below runs only with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 200:
                handleGalleryImage(data.getData());
                break;

            case 100:
                handleCameraResult(resultCode);
                break;

            case 201:
                loadImagePreview(data);
                break;

            case 202:
                handleMenuAction("forward_close", null);
                break;

            case 10002:
                handleGalleryResult(data);
                break;

            case 4003:
                loadChatMessages(true);
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // A REQUEST_CREATED result closes this chat for further actions.
                    if (data.getStringExtra("result").equalsIgnoreCase("REQUEST_CREATED")) {
                        allowActions = false;
                        resetActionIcons();
                        showRequestClosed();
                    }
                }
                break;
            case 4001:
                finish();
                break;

            case 4002:
                isPaused = false;

                // busy decides whether the returned data is handled as a forward or as a request.
                if (busy) {
                    handleForwardResult(data);
                } else {
                    handleActivityResult(data);
                }
                break;
        }
    }



    /**
     * Handles a status payload. In view mode 1 the closed state is rebuilt from the payload or
     * from the local tables. In view mode 2 the request is closed only when it has left the local
     * database.
     */
    @Override
    public void onFailure(String response) {
        if (viewMode == 1) {
            String chatGroupid = null;
            JSONObject jsons = null;
            try {
                jsons = new JSONObject(response);
                chatGroupid = jsons.optString("chatid", null);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // Payloads for another chat are ignored. A payload that fails to parse, or has no
            // chatid, is treated as belonging to this chat.
            if (chatGroupid != null && !chatGroupid.equalsIgnoreCase(chatId)) {
                return;
            }
            if (isOffline) {
                // Offline, nothing can be done without a parsed payload, so an unparsable response
                // stops here.
                if (jsons == null) return;
                String status = jsons.optString("status", "");
                if (status.equalsIgnoreCase("Closed")) {
                    requestData.setRequestStatus(3);
                    resetActionIcons();
                    findViewById(R.id.closed_banner).setVisibility(View.GONE);
                    showRequestClosed();
                } else {
                    String subject = jsons.optString("subject", "");
                    if (!subject.isEmpty()) {
                        setTitleText(guestHeaderText, subject);
                    }
                }
            } else if (isAdminView) {
                // The admin view reads the accepted-request row for this chat. With no row the
                // request counts as closed (status 3).
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.ACCEPTED_REQUESTS, null, "requested_chat_id=?", new String[]{chatId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String requestedBy = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
                    String acceptedByLastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
                    String requestedByName = requestedBy + " " + acceptedByLastName;
                    requestData.setAcceptedFullName(requestedByName);
                    // request_accepted is stored as text and parsed here. A non-numeric value
                    // throws NumberFormatException, and nothing in this method catches it.
                    requestData.setRequestStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"))));
                    requestData.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                    requestData.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                    requestData.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                    requestData.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")));
                    requestData.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                    requestData.setRequestId(cursor.getString(cursor.getColumnIndexOrThrow("request_id")));
                    requestData.setChatId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id")));
                    requestData.setAcceptedFirstName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                    requestData.setAcceptedLastName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                    requestData.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    requestData.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                    requestData.setCreatedUserId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_two")));
                    requestData.setAssignTime(cursor.getString(cursor.getColumnIndexOrThrow("assign_time")));
                    requestData.setPriority(cursor.getString(cursor.getColumnIndexOrThrow("priority")));
                    requestData.setServiceAreaName(cursor.getString(cursor.getColumnIndexOrThrow("area_name")));
                    requestData.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
                    requestData.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                    requestData.setAcceptedUsername(cursor.getString(cursor.getColumnIndexOrThrow("accepted_username")));
                    requestData.setType(cursor.getString(cursor.getColumnIndexOrThrow("dummy_three")));
                    requestData.setCreatedUserGroupId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_four")));
                    requestData.setServiceStandardId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_service_id")));
                    requestData.setServiceMinutes(cursor.getInt(cursor.getColumnIndexOrThrow("service_time")));
                    requestData.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
                    // request_open_close holds "Open" or "Closed"; the closed flag is "1" for a closed request.
                    requestData.setClosedFlag("Closed".equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("request_open_close"))) ? "1" : "0");
                    requestData.setGuestReference(cursor.getString(cursor.getColumnIndexOrThrow("request_guest_id")));
                    // The SOP id is stored on the request's service standard row.
                    requestData.setSopId(SopRepository.getInstance(context).getValueById(requestData.getServiceStandardId()));
                } else {
                    requestData.setRequestStatus(3);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (requestData.getRequestStatus() == 3) {
                    allowActions = false;
                    resetActionIcons();
                    showRequestClosed();
                    findViewById(R.id.input_footer).setVisibility(View.GONE);
                }
            } else {
                dismissLoading();
                // Every matching closed-request row is copied in turn, so when several rows match,
                // the last one wins.
                Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.CLOSED_REQUESTS, null, "requested_chat_id=?", new String[]{chatId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String requestedBy = cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname"));
                        String acceptedByLastName = cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname"));
                        String requestedByName = requestedBy + " " + acceptedByLastName;
                        requestData.setAcceptedFullName(requestedByName);
                        requestData.setRequestStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("request_accepted"))));
                        requestData.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("request_companyid")));
                        requestData.setCompanyLocationId(cursor.getString(cursor.getColumnIndexOrThrow("request_companylocationid")));
                        requestData.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_category_id")));
                        requestData.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                        requestData.setRequestId(cursor.getString(cursor.getColumnIndexOrThrow("request_id")));
                        requestData.setClosedRequestId(cursor.getString(cursor.getColumnIndexOrThrow("closed_req_id")));
                        requestData.setChatId(cursor.getString(cursor.getColumnIndexOrThrow("requested_chat_id")));
                        requestData.setAcceptedFirstName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_fname")));
                        requestData.setAcceptedLastName(cursor.getString(cursor.getColumnIndexOrThrow("accepted_lname")));
                        requestData.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        requestData.setCustomerChatId(cursor.getString(cursor.getColumnIndexOrThrow("dummy_one")));
                        requestData.setApprovalStatus(cursor.getString(cursor.getColumnIndexOrThrow("dummy_eleven")));
                    }
                    while (cursor.moveToNext());
                } else {
                    requestData.setRequestStatus(3);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Once closed, any open dialog is dismissed unless the payload's userid is the
                // current user. A missing userid also dismisses it.
                if (requestData.getRequestStatus() == 3) {
                    allowActions = false;
                    resetActionIcons();
                    showRequestClosed();
                    findViewById(R.id.input_footer).setVisibility(View.GONE);
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(response);

                        if (!jobj.has("userid") || !jobj.getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                            DialogHelper2.create(context).dismissDialog();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // An approval status of "1" switches to the action icons instead of refreshing the
                // header and chat status.
                if (requestData.getApprovalStatus() != null && requestData.getApprovalStatus().equals("1")) {
                    updateActionIcons();
                } else {
                    if (isReopenable) {
                        isReopenable = false;
                    }
                    updateHeaderState();
                    updateChatStatus();
                }
            }
        } else if (viewMode == 2) {
            try {
                JSONObject jsons = new JSONObject(response);
                // Closes the view only when the internal chat id matches the request's and the
                // request id is no longer in the local request database.
                if (requestData.getChatId().equalsIgnoreCase(jsons.getString("internalchatid"))
                        && !RequestDatabase.getInstance(context).hasRequest(jsons.getString("requestid"))) {
                    allowActions = false;
                    chatBinding.chatBox.setVisibility(View.GONE);
                    showRequestClosed();
                    ((ImageView) findViewById(R.id.iv_assign)).setImageResource(R.drawable.ic_assign_inactive);
                    ((ImageView) findViewById(R.id.iv_chat)).setImageResource(R.drawable.ic_icn_edit);
                    ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.drawable.ic_icn_trash);
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }



    /**
     * The mention map is created lazily and keyed by "@" plus the name. Two people with the same
     * name keep only the last id.
     */
    @Override
    public void onMentionSelected(MentionItem person) {
        if (mentionMap == null) mentionMap = new HashMap<>();
        hideProgress();
        if (person != null) {
            Mention chatMsg = new Mention();
            chatMsg.setText("@" + person.getName());
            assignDialog.insertMention(chatMsg);
            mentionMap.put("@" + person.getName(), person.getId());
        }
    }


    /**
     * Drops an item whose message id is already in the list. The scan starts at the end of the
     * list, trims each stored id and ignores case. Stored items with a null id are skipped, but an
     * incoming item with a null id throws. A new item is sorted in and extra items are trimmed
     * before the list is refreshed on the UI thread, and the refresh only happens while the
     * activity is still alive.
     */
    @Override
    public void onChatItemSelected(ChatItem chatItem) {
        boolean isDuplicate = false;
        for (int i = chatItems.size() - 1; i >= 0; i--) {
            String msgId;
            if (chatItems.get(i).getMessageId() != null) {
                msgId = chatItems.get(i).getMessageId().trim();
                if (chatItem.getMessageId().equalsIgnoreCase(msgId)) {
                    isDuplicate = true;
                    break;
                }
            }

        }
        if (!isDuplicate) {
            chatItems.add(chatItem);
            sortChatItems(chatItems);
            removeExtraItem();
            if (!isDestroyed() && !isFinishing()) {
                runOnUiThread(this::refreshChatList);
            }
        }
    }


    @Override
    public void onMessageSent(String eventType, String messageId, String sender, String senderId, String senderName, String message) {
        runOnUiThread(() -> appendIncomingMessage(messageId, senderName, senderId, sender, message));
    }


    @Override
    public void onChatMessageReceived(String eventType, String messageId, String sender, String senderId, String senderName, long timestamp, ChatItem chatItem, JSONObject jsonObject) {
        runOnUiThread(() -> appendOutgoingMessage(senderName, senderId, messageId, sender, timestamp));
    }


    /**
     * Any response here marks the request closed.
     */
    @Override
    public void onResponse(String eventType, String chatId) {
        requestData.setRequestStatus(3);
        updateChatStatus();
    }


    public void refreshUi() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::exitForwardMode);
        }
    }


    /**
     * Marks the reopened request row with accepted state 4 and as read, keyed by the request id
     * from the reopen result.
     */
    public void updateReviewRequest(ReopenResponse reopenResponse) {
        ContentValues values = new ContentValues();
        values.put("request_accepted", 4);
        values.put("request_read_unread", "Read");
        String query = reopenResponse.getResult().getRequestId();
        ChatStatusUpdateTask task = new ChatStatusUpdateTask(context, "update_review_request", values, s -> onReopenSuccess(reopenResponse, s));
        task.execute(query);
    }


    /**
     * True only when a type-"1" status row exists for this request and its complete_status is not
     * 1. The cursor is closed by the try-with-resources block.
     */
    boolean hasPendingCompletion() {
        ContentResolver resolver = context.getContentResolver();

        try (Cursor cursor = resolver.query(
                DbUris.checkListUri,
                null,
                "req_id=? AND type=?",
                new String[]{requestData.getRequestId(), "1"},
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                int completeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));

                return (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("3"))
                        && completeStatus != 1;
            }
        }

        return false;
    }

    private void showOfflineMessage() {
        DialogHelper2.create(context).showPlainMessage(getString(R.string.network_failure_msg));
    }

    private void showNoInternetMessage() {
        DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
    }

    /** Pull to refresh loads the latest messages without the loading dialog. */
    private void onSwipeRefresh() {
        loadChatMessages(false);
    }

    private void hideReplyBar() {
        replyItem = null;
        chatBinding.replyBar.setVisibility(View.GONE);
    }

    private void onReplyCloseClicked(View view) {
        hideReplyBar();
    }

    private void onForwardCancelClicked(View view) {
        handleMenuAction("forward_close", null);
    }

    /**
     * The answer of the assign dialog: 1 assigns this request, 2 assigns the whole batch, 3
     * cancels.
     */
    private void onAssignOptionSelected(JSONObject payload, int which) {
        if (which != 1 && which != 2) {
            return;
        }
        try {
            payload.put("assignBatch", which == 2);
            showProgress(getResources().getString(R.string.pls_wait));
            ApiClient.getInstance(mContext).assignScheduledRequests(570, payload, apiListener);
        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }

    /** The answer of the delete dialog: 1 deletes this request, 2 the whole batch, 3 cancels. */
    private void onDeleteOptionSelected(int which) {
        if (which == 1) {
            deleteRequest(false);
        } else if (which == 2) {
            deleteRequest(true);
        }
    }

    /**
     * The chooser opens the asset panel and closes the fault-code panel, so at most one panel is
     * open at a time.
     */
    private void onAssetChooserClicked(View chooser) {
        findViewById(R.id.rl_fault_code).setVisibility(View.GONE);
        if (findViewById(R.id.rl_assets).getVisibility() == View.GONE) {
            findViewById(R.id.rl_assets).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_assets).setVisibility(View.GONE);
        }
    }


    private void onAssetUpdateClicked(View view) {
        saveAssetDetails();
    }


    /**
     * A tap on the end (clear) drawable empties the filter and reloads the full asset list. When
     * the clear icon is absent that slot is null, and the resulting exception is caught, so the
     * touch falls through and false is returned.
     */
    private boolean onAssetFilterTouched(final EditText editText, View v, MotionEvent event) {
        final int DRAWABLE_RIGHT = 2;
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    editText.setText("");
                    ServiceRequestApi.create(mContext).searchAssets(550, requestData.getCompanyLocationId(), "", null, apiListener);
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }


    /**
     * Stops any playing audio and starts a recording once the microphone permission is granted;
     * otherwise the permission is asked for with request code 104.
     */
    private void onMicClicked(View view) {
        chatAdapter.stopAudio();
        inputBinding.audioRecordFooter.setVisibility(View.GONE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startAudioRecording();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 104);
        }
    }


    // ---- Members the merged pieces call but none of them holds, written from their callers.

    /**
     * The mapper's date is the id of the message a mention notification opened the chat for
     * ("mentions_msg_id"): that message is scrolled to and highlighted.
     */
    private void loadChatFor(String messageId) {
        highlightMessage(messageId);
    }

    /** Empties the message input after the request status changed. */
    private void resetComposer() {
        chatBinding.chatMessageInput.setText("");
        resetInput();
    }

    /** Leaves forward / selection mode and closes the message menu. */
    private void resetSelection() {
        exitForwardMode();
        dismissMenu();
    }

    /** Shows the chat items built from a reply, when they belong to this chat. */
    private void applyChatItems(List items, String receivedChatId) {
        handleChatDataList(items, receivedChatId);
    }

    /** Fetches the guest of the room the request is for (code 538, as the header's guest lookup). */
    private void loadGuestInfo(String areaId) {
        HousekeepingApi.create(context).getServiceArea(538, areaId, null, apiListener);
    }

    /** The update options of an open request. */
    private void showUpdateOptions() {
        showRequestEditDialog();
    }

    /** The assign button's action, once the checks of handleSendAction have let it through. */
    private void performSendAction() {
        handleRequestAction();
    }

    /** An older page of stored messages, with its date separators (as the first load builds them). */
    private List mapHistoryItems(List items) {
        return sortChatItems(items);
    }

    /** Redraws the request's header, status and actions. */
    private void refreshRequestView() {
        updateHeaderState();
        updateChatStatus();
        updateActionIcons();
    }

    /** The approval step of a new request: the request's edit options. */
    private void openApprovalFlow() {
        showRequestEditDialog();
    }

    /** The request creation screen, filled from this request (as menu option 3 opens it). */
    private void openNewRequestFlow() {
        Intent intent = new Intent(this, GMMRequestCreate.class);
        intent.putExtra("requestItem", new Gson().toJson(requestData));
        startActivityForResult(intent, 4003);
    }

    private void onMainActionClick(View view) {
        showRequestActionMenu();
    }

    private void onNotesClick(View view) {
        showRequestActionMenu();
    }

    /** A scheduled (watched) request is assigned from the staff list; the pick assigns it (570). */
    private void handleWatcherAction() {
        openSelectButlers();
    }

    /** An assigned or accepted request is reassigned from the staff list; the pick reassigns it (585). */
    private void handleActiveRequest() {
        openSelectButlers();
    }

    /**
     * Copies the request's flags from a successful details reply into requestData (complaint
     * flag, guest reference, closed flag) and redraws the request's header, status and actions.
     */
    private void applyRequestDetails(RequestDetails requestDetails) {
        RequestDataItem details = requestDetails.getResult().getRequestData();
        if (details != null) {
            requestData.setComplaintFlag(details.getIsCmp() ? "1" : "0");
            requestData.setGuestReference(details.getGuestProfileId());
        }
        requestData.setClosedFlag(requestDetails.getResult().getClosedRequestData() != null ? "1" : "0");
        refreshRequestView();
    }

    private void onInputPrimaryClicked(View view) {
        onSendClick();
    }

    private void onInputSecondaryClicked(View view) {
        showAttachmentSheet();
    }

    /** The input footer shows while actions are allowed on the request. */
    private void configureInput() {
        findViewById(R.id.input_footer).setVisibility(allowActions ? View.VISIBLE : View.GONE);
    }

    private void hideOptionsPanel() {
        findViewById(R.id.options_button).setVisibility(View.GONE);
    }

    /**
     * Saves the received chat items in the local messages store (the stored copy keeps the
     * encoded text, as the other writers of this screen store it); rows already stored are left.
     */
    private void storeChatItems(List items) {
        for (Object object : items) {
            ChatItem chatItem = (ChatItem) object;
            ChatMessage message = new ChatMessage();
            message.setChatId(chatId);
            message.setMessageId(chatItem.getMessageId());
            message.setChatMessage(Base64Utils.encodeBase64(chatItem.getChatMsg()));
            message.setChatMediaType(chatItem.getChatMediaType());
            message.setChatSender(chatItem.getChatSender());
            // the item's time is in the display form (dd-MM-yy hh:mm a, local); the row keeps its
            // instant, or the time of storing when it can't be read
            try {
                message.setTimeStamp(new SimpleDateFormat("dd-MM-yy hh:mm a", Locale.getDefault())
                        .parse(chatItem.getChatTime()).getTime());
            } catch (Exception e) {
                AppLog.logException(e);
            }
            message.setOriginUserId(chatItem.getOriginUserId());
            message.setEventType(chatItem.getEventType());
            message.setChatMetadata(chatItem.getChatMetadata());
            message.setMetadataFlag(chatItem.getMetadataFlag());
            message.setFromOrMe("me".equalsIgnoreCase(chatItem.getChatPerson()) ? 1 : 2);
            message.setButlerOrCustomer(0);
            message.setSerialNo(1);
            message.setRead(true);
            message.setSendStatus(1);
            ChatMessageWriter.getInstance(context).insertMessage(message);
        }
    }

    private void onOptionsClicked(String outputData, View view) {
        showRequestActionMenu();
    }

    /** Reassigns the request to the user chosen last (targetUserId). */
    private void reassignSelectedUser() {
        sendTransferRequest();
    }

    /** A closed request takes no input. */
    private void checkClosedRequest() {
        runOnUiThread(() -> {
            allowActions = false;
            resetActionIcons();
            showRequestClosed();
            findViewById(R.id.input_footer).setVisibility(View.GONE);
        });
    }

    /** The saved history is reloaded once the save task finished. */
    private void onRefreshRequested(Object pointer) {
        loadMessages(chatId);
    }

    private void loadChatInBackground() {
        loadMessages(chatId);
    }

    private void updateChatList() {
        refreshChatList();
    }

    /**
     * The chat service intent for an event: GMMChatService reads the event from "eventname" and
     * its payload from the extra named as the event.
     */
    private Intent createSyncIntent(String eventName, String payload) {
        Intent intent = new Intent(context, GMMChatService.class);
        intent.putExtra("eventname", eventName);
        intent.putExtra(eventName, payload);
        return intent;
    }

    private void applyChatHistory(List items, String receivedChatId) {
        handleChatDataList(items, receivedChatId);
    }

    private void refreshRequestState() {
        refreshRequestView();
    }

    /** Opens the reset panel (menu option 2, the edit sheet's reset row). */
    private void openRequestEdit() {
        setupResetPanel();
    }

    /** Closes the reply bar, the forward footer and the keyboard. */
    private void closeInputPanels() {
        hideReplyBar();
        exitForwardMode();
        hideKeyboard();
    }

    /** Opens the request's additional resources (menu option 6, the edit sheet's resources row). */
    private void showRequestDetails() {
        requestActions.openAdditionalResources(this, requestData, false);
    }

    /** The open request's options, offered where a scheduled request offers its delete. */
    private void showRequestTips() {
        showRequestActionMenu();
    }

    /** A non-zero supervisor configuration shows the options button. */
    private void applySupervisorCount(int val) {
        findViewById(R.id.options_button).setVisibility(val == 0 ? View.GONE : View.VISIBLE);
    }

    /** Replies that carry the request's details are read as the details reply (563). */
    private void handleRequestResult(JSONObject request, JSONObject result) {
        handleRequestDetailsResponse(result);
    }

    private void handleEscalateResponse(JSONObject result) {
        handleRequestDetailsResponse(result);
    }

    private void handlePriorityResponse(JSONObject result) {
        handleRequestDetailsResponse(result);
    }

    private void handleRequestFailure(JSONObject result) {
        hideProgress();
    }

    private void handleRequestFailure(TranslationRequest request) {
        hideProgress();
    }

    /** The details reply of an auth error is handled as any details reply. */
    private void handleDetailsResponse(JSONObject response) {
        handleRequestDetailsResponse(response);
    }

    /** Stops the polling of this chat. */
    private void stopChatUpdates() {
        isPolling = false;
    }

    /** Shows the request's header fields from requestData. */
    private void updateHeaderState() {
        if (headerTitle != null) {
            setHeaderTitle(guestHeaderText, headerTitle);
        }
        showGuestHeader(false);
    }

    /** Shows whether the request is closed. */
    private void updateChatStatus() {
        if (requestData.getRequestStatus() == 3) {
            showRequestClosed();
        } else {
            findViewById(R.id.closed_banner).setVisibility(View.GONE);
        }
    }

    private void initChatState() {
        readIntentExtras();
    }

    private void showExistingChat() {
        loadChatFor(chatDataMapper.getMentionMessageId());
    }

    private void loadInitialData() {
        loadRequestData();
    }

    private void openGallery() {
        openImagePicker();
    }

    /** Sets the chat that this screen shows as the active one again (onPause clears it). */
    private void restoreSession() {
        currentChatId = chatId;
        AppPreferences2.getInstance(context).setActiveChatId(chatId);
    }

    /** The unsent text of the input, kept by onPause. */
    private String inputDraft;

    /** Puts the unsent text kept by onPause back into the input. */
    private void restoreDraft() {
        if (!StringUtils.isEmptyOrNull(inputDraft)) {
            chatBinding.chatMessageInput.setText(inputDraft);
            chatBinding.chatMessageInput.setSelection(inputDraft.length());
        }
    }

    /** Shows the picked images that are not sent yet. */
    private void showLocalMedia() {
        if (!selectedImagePaths.isEmpty()) {
            showAttachmentList();
        }
    }

    /** The request's state from the store (status, closed), then the input footer it allows. */
    private void refreshInputState() {
        applyRequestState();
        configureInput();
    }

    private void loadChatHistory() {
        loadChatMessages(true);
    }

    private void handleGalleryImage(Uri uri) {
        handlePickedAttachment(uri);
    }

    private void onAssetSelected(String code, AssetItem asset) {
        selectAsset(code, asset);
    }
}
