package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrevio.messageboxcore.apis_new.modules.requests.assets.AssetItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import callbacks.ActionListener;
import app.callbacks.ChatEventListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.chat3.ChatHelper;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import app.chat.mention.DialogHelper2;
import mention.MentionHelper;
import model.ChatMessage;
import app.guestinfo.listeners.PageChangeListener;
import app.provider.ChatMessageStore;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import staff.MentionItem;
import app.translate.request.TranslationRequest;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supervisor chat screen for a service request: shows the chat history, sends messages and
 * attachments, and offers the request actions (accept, complete, reroute) and the asset and fault
 * fields.
 */
public class ChatMainWindowForSupervisors extends BaseActivity implements ActionListener, RetryListener, PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener, SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {

    /**
     * Static, so the value is shared by every instance and outlives the activity; readIntentExtras
     * overwrites it from the "chat_id" extra, which can set it to null.
     */
    public static String chatId = "";

    ChatActivitySupervisorBinding binding;

    private ApiListener apiCallback;

    TranslationRequest requestData;

    String filterValue;

    String defaultSelectionId = "-1";

    HashMap mentionMap;

    HashMap chatMetaMap;

    PopupWindow mentionPopup;

    ChatHelper chatDataMapper;

    ChatInputBaseBinding chatBinding;

    boolean isSelectMode;

    boolean finishAll;

    boolean isOffline;

    boolean busy;

    String draftText;

    private MentionHelper chatMeta;

    boolean isAdminView = false;

    boolean isChatLoaded = false;

    private int viewMode = 1;

    private List chatItems;

    private ArrayList selectedImageIds = new ArrayList<>();

    private boolean allowActions = true;

    private Context context;

    boolean isEnabled = true;

    private int lastPosition;

    private String butlerUserId;

    String chatType;

    AssetItem selectedAsset;

    private Drawable placeholderDrawable;

    private String chatGroupId;

    String attachmentType;

    String localFilePath;

    String chatMessage;

    ActivityResultLauncher activityLauncher;

    int anchorOffset;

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
        mentionPopup.showAsDropDown(binding.anchorView);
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

        Uri contentUri = DbUris.CHAT_URI;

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
        // an empty list. The first cursor is closed only inside this branch, so it is left open
        // when no row matches.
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
        runOnUiThread(() -> onOlderMessagesLoaded(mappedItems, chatId, messageId));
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

    private void finishWithResult(View view) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(Activity.RESULT_OK, intent);
        finish();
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
        context.getContentResolver().update(DbUris.CHAT_URI, values, "chat_id=?", new String[]{chatId});
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The value of "mentions_msg_id" is passed to setDate on the mapper.
        if (intent.hasExtra("mentions_msg_id"))
            chatDataMapper.setDate(getIntent().getStringExtra("mentions_msg_id"));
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
            requestData.setTag(intent.getStringExtra("chat_location_id"));
            requestData.setCategory(String.valueOf(intent.getIntExtra("chat_category_id", 0)));
            chatGroupId = intent.getStringExtra("chat_type");
            requestData.setText(intent.getStringExtra("request_id"));
            requestData.setTargetText(intent.getStringExtra("service_area_id"));

            chatId = intent.getStringExtra("chat_id");
            chatDataMapper.setChatId(chatId);

            allowActions = intent.getBooleanExtra("chat_continue_flag_closed", true);
            draftText = intent.getStringExtra("service_area_name");
            isAdminView = intent.getBooleanExtra("sup_from_all_requests", false);
            isChatLoaded = intent.getBooleanExtra("sup_from_lost_found", false);
            if (intent.hasExtra("service_std_name"))
                requestData.setNonce(intent.getStringExtra("service_std_name"));

            // Whenever a request id is present it forces the agent chat type, overriding the
            // "chat_type" extra read above.
            if (requestData.getText() != null) chatGroupId = "butlerToAgentChat";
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
            ChatMessage chatIdModel = new ChatMessage();
            chatIdModel.setText("@" + object.getName());

            chatMeta.addMention(chatIdModel);

            // The "@name" text is the key, so two staff members with the same name map to a single
            // id, and the later one replaces the earlier.
            chatMetaMap.put("@" + object.getName(), ((MentionItem) object).getId());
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
        // attached after the priority branches, so it applies whatever the priority is.
        TextView cameraBtn = builder.findViewById(R.id.gallery_btn);
        if (cameraBtn != null)
            cameraBtn.setText(getResources().getString(R.string.reroute));
        ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_two))).setImageResource(R.drawable.ic_popup_reroute);

        // Priority 0 offers accept and priority 1 offers complete. Any other value leaves only
        // reroute.
        if (requestData.getPriority() == 0) {
            ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_zero))).setImageResource(R.drawable.ic_popup_accept);
            Objects.requireNonNull(builder.findViewById(R.id.menu_camera)).setVisibility(View.GONE);

            TextView secondaryAction = builder.findViewById(R.id.delete_btn);
            Objects.requireNonNull(builder.findViewById(R.id.menu_delete)).setVisibility(View.VISIBLE);

            // A plain "accept" needs both an assignee that is this user or unset, and membership
            // in one of the listed user groups; anyone else sees "accept on behalf of".
            if ((butlerUserId.equals(requestData.getModel()) || StringUtils.isEmptyOrNull(requestData.getModel())) && (AppPreferences2.getInstance(context).isUserGroup11Or15() || AppPreferences2.getInstance(context).isUserGroup8Or17())) {
                secondaryAction.setText(getResources().getString(R.string.accept_reqst));
            } else {
                secondaryAction.setText(getResources().getString(R.string.accept_on_behalf_of));
                // With no assignee, the "on behalf of" option is shown greyed out, but its click
                // listener is still attached.
                if (StringUtils.isEmptyOrNull(requestData.getModel())) {
                    secondaryAction.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_zero))).setImageResource(R.drawable.ic_popup_accept_inactive);
                }
            }

            secondaryAction.setOnClickListener(view -> onRequestActionClicked(builder, view));
        } else if (requestData.getPriority() == 1) {
            Objects.requireNonNull(builder.findViewById(R.id.menu_delete)).setVisibility(View.GONE);
            ((ImageView) Objects.requireNonNull(builder.findViewById(R.id.iv_icon_one))).setImageResource(R.drawable.ic_popup_accept);

            TextView primaryAction = builder.findViewById(R.id.camera_btn);
            Objects.requireNonNull(primaryAction);
            primaryAction.setVisibility(View.VISIBLE);

            if (butlerUserId.equals(requestData.getModel())) {
                primaryAction.setText(getResources().getString(R.string.complete));
            } else {
                primaryAction.setText(getResources().getString(R.string.complete_on_behalf_of));
            }

            // Complete is greyed when there is no assignee or a completion is already pending; as
            // with accept, the listener is attached anyway.
            if (StringUtils.isEmptyOrNull(requestData.getModel()) || hasPendingCompletion()) {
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
                    serviceRequestApi.searchAssets(550, requestData.getTag(), "", null, apiCallback);
                    return true;
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return false;
    }
}
