package com.caltebex.android.modules.review_requests.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.request.actions.RequestActions;
import adapters.ChatAdapter;
import adapters.MentionStaffAdapter;
import app.api.ApiListener;
import app.requests.ui.SelectedImageAdapter;
import ui2.BaseActivity;
import callbacks.ChatEventListener;
import callbacks.ChatScreenListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.PairListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.chat3.ChatHelper;
import chat.preview.ChatPreviewHolder;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.caltebex.android.modules.log_book.activities.SignatureActivity;
import com.caltebex.android.modules.log_book_new.activities.CreateLogbookActivityNew;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsResponse;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_details_by_area.GuestDataItem;
import com.elrevio.messageboxcore.db.db_methods.ChecklistDbManager;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.models.ChatItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import app.databinding.ChatActivitySupervisorBinding;
import app.databinding.ChatInputBaseBinding;
import dialogs.DialogHelper;
import app.guestinfo.listeners.PageChangeListener;
import network.ApiLoader;
import app.provider.DbUris;
import app.translate.request.TranslationRequest;
import app.util.Base64Utils;
import app.util.ConfigurationQueries;
import app.util.DateTimeUtils;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import org.json.JSONObject;

public class ChatMainWindowForSupervisors extends BaseActivity implements ChatScreenListener, RetryListener,
        PairListener, ErrorCallback, ChatEventListener, ResponseCallback, ConfirmListener,
        SubmitListener, ApiListener, PageChangeListener, MentionStaffAdapter.MentionListener {

    private Context context;
    ChatActivitySupervisorBinding binding;
    private int currentPage;
    private ApiListener apiCallback;
    ChatHelper chatDataMapper;
    private String chatGroupId;
    private String targetUserId;
    private List chatItems;

    public static String chatId = "";
    private int viewMode = 1;
    String defaultSelectionId = "-1";
    String chatType;
    String chatMessage;
    boolean isChatLoaded = false;
    TranslationRequest requestData;
    ChatInputBaseBinding chatBinding;
    private String butlerUserId;
    boolean finishAll;
    private ArrayList selectedImageIds = new ArrayList();
    private ArrayList selectedImagePaths = new ArrayList();
    public static SubmitListener sharedListener;
    int anchorOffset;
    private boolean allowActions = true;
    private boolean dragging;
    ChatPreviewHolder menuBinding;
    RequestActions assignmentManager;
    String draftText;
    String attachmentType;
    ArrayList attachedFiles;
    public HorizontalListView assetsList;
    boolean busy;
    PopupWindow mentionPopup;

    /**
     * Handles the chosen attachment type, asking for storage permission where needed
     *
     * @param type selected attachment type
     */
    private void handleAttachmentType(String type, BottomSheetDialog sheet) {
        // Process the specific attachment type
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
                    openFilePicker("pdf");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    openFilePicker("pdf");
                }
                break;
            case "audio":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("audio");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    openFilePicker("audio");
                }
                break;
            case "word":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("doc");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    openFilePicker("doc");
                }
                break;
            case "excel":
                sheet.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("excel");
                } else if (ContextCompat.checkSelfPermission(ChatMainWindowForSupervisors.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatMainWindowForSupervisors.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    openFilePicker("excel");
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
        imageMenu.setOnClickListener(view -> onImageMenuClicked(bottomSheetDialog, view));

        wordMenu.setOnClickListener(view -> onWordMenuClicked(bottomSheetDialog, view));

        excelMenu.setOnClickListener(view -> onExcelMenuClicked(bottomSheetDialog, view));

        pdfMenu.setOnClickListener(view -> onPdfMenuClicked(bottomSheetDialog, view));

        audioMenu.setOnClickListener(view -> onAudioMenuClicked(bottomSheetDialog, view));

        locationMenu.setOnClickListener(view -> onLocationMenuClicked(bottomSheetDialog, view));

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
        // Once the chat is loaded, the send button opens the signature screen (request 10002)
        // instead of sending.
        if (isChatLoaded) {
            startActivityForResult(new Intent(this, SignatureActivity.class), 10002);
            return;
        }
        if (allowActions) {
            // In mode 1 a domain hint of "1" blocks sending. In mode 2 sending is blocked when the
            // category check for CODE_SEVEN returns 1. Any other mode sends with no check.
            if (viewMode == 1) {
                if ("1".equals(requestData.getDomainHint())) {
                    return;
                }

            } else if (viewMode == 2) {
                if (ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_SEVEN, requestData.getTag(), requestData.getOutputFormat()) == 1) {
                    return;
                }
            }
            performSendAction();
        }
    }

    private void requestChatData(String chatId) {
        // Make the API call
        ApiLoader manager = ApiLoader.getInstance(context);
        // API id 559 with no body, keyed by the chat id; the response goes to apiCallback.
        manager.callApi(559, null, chatId, apiCallback);
    }

    private void hideProgress() {
        binding.progressView.setVisibility(View.GONE);
    }

    private void showRequestDeletedMessage() {
        DialogHelper dialogHelper = DialogHelper.create(context);
        dialogHelper.showImportantMessageWithOk(getResources().getString(R.string.requst_deleted), this::onCloseClicked);
    }

    private boolean onBottomTouch(View view, MotionEvent motionEvent) {
        if (!dragging) {
            resetInputArea();
            // The 500 ms delay lets the input area finish resizing before scrolling to the latest
            // message.
            binding.chatRecycler.postDelayed(new Runnable() {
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
        if (isChatLoaded && requestData.isPlainText()) {
            Intent logbook = new Intent(this, CreateLogbookActivityNew.class);
            logbook.putExtra("requestid", requestData.getText());
            startActivity(logbook);
            return;
        }

        if (viewMode == 1) {
            if ("1".equals(requestData.getDomainHint())) return;
            // Priority 3 requests are blocked only when the CODE_EIGHTEEN category check also
            // returns 1.
            if (requestData.getPriority() == 3 &&
                    ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.CODE_EIGHTEEN,
                            requestData.getTag(), requestData.getOutputFormat()) == 1) {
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
                    .saveChecklist(checklistItemsResponse.getResult().getData(), chatId, requestData.getText());
            hideLoader();
            // priority stays 0 when no summary's message matches the checklist id; with several
            // matches the last one wins.
            int priority = 0;
            for (ChatSummary chatSummary : (ArrayList<ChatSummary>) attachedFiles) {
                if (chatSummary.getMessage().equalsIgnoreCase(checklistItemsResponse.getResult().getData().getChecklistId())) {
                    priority = chatSummary.getPriority();
                }
            }
            // Open the checklist
            assignmentManager.openChecklist(context, requestData, chatId, checklistItemsResponse, butlerUserId, priority);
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
        popupWindow.showAtLocation(findViewById(R.id.ll_guest_name),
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

    private void openChecklistItem(String checklistId) {
        // Matches the checklist id against each summary's status and opens only the first match;
        // no match opens nothing.
        for (ChatSummary item : (ArrayList<ChatSummary>) attachedFiles) {
            if (item.getStatus().equalsIgnoreCase(checklistId)) {
                openChecklist(item.getTime(), item.getMessage(), item.getStatus(), item);
                break;
            }
        }
    }

    private void showProgress() {
        binding.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds chat items for chatId from the local chat table, limited to max(25, unread count) of
     * the newest messages.
     */
    private List loadChatItems(Context context, String chatId) {
        ContentResolver resolver = context.getContentResolver();
        Uri tableUri = DbUris.CHAT_URI;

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
                    String size = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img"));
                    String fromType = (allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("from_or_me")) == 1) ? "me" : "from";
                    String path = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img_file_name"));
                    String unReadRead = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_msg_read_unread"));
                    int sendStatus = allMessagesCursor.getInt(allMessagesCursor.getColumnIndexOrThrow("send_status"));
                    String itemPath = allMessagesCursor.getString(allMessagesCursor.getColumnIndexOrThrow("chat_img_path"));
                    ChatItem item;
                    item = new ChatItem(id, type, seqNo, body, formattedTimestamp, fromType, size, path, unReadRead, sendStatus, itemPath);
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
            ChatItem item = new ChatItem("1", 2, 1, chatType, requestData.getEndpoint(), "from", null, null, "read", 1, null);
            item.setChatSender("Agent");
            item.setGuestName(chatMessage);
            item.setOriginUserId(requestData.getLocale());
            itemList.add(item);
        } else {
            String msgBody;
            if (StringUtils.isEmptyOrNull(requestData.getTitle2())) {
                // The body is one string split by the "<<&&&&>>", "<<%%>>" and "<<@@>>" markers;
                // the parts that render it depend on this marker layout, so keep it unchanged.
                msgBody = "Request<<&&&&>>" + requestData.getText() + "<<&&&&>>" + getString(R.string.scheduled_request);
            } else {
                msgBody = "Request<<&&&&>>" + requestData.getText() + "<<&&&&>>" + getString(R.string.job_request_parked);
            }
            // Add other information
            msgBody += "<<&&&&>>" + getString(R.string.request_id) + "<<@@>>" + requestData.getText() +
                    "<<%%>>" + getString(R.string.service_area) + "<<@@>>" + requestData.getSourceText() +
                    "<<%%>>" + getString(R.string.time_in_minute) + "<<@@>>" + requestData.getTargetLanguage() +
                    "<<%%>>" + getString(R.string.scheduled_ime) + "<<@@>>" + requestData.getOutputPath();
            Cursor query = getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARD_URI, null,
                    "id=?", new String[]{requestData.getSourceLanguage()}, null);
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
            msgBody += "<<&&&&>>" + getString(R.string.details) + "<<@@>>" + requestData.getNonce();
            // A non-empty title2 marks the parked variant: it selects the parked header above and
            // adds the reason line here.
            if (!StringUtils.isEmptyOrNull(requestData.getTitle2())) {
                msgBody += "\n" + getString(R.string.reason) + "<<@@>>" + requestData.getVariant();
            }

            String time = requestData.getEndpoint();
            int type;
            String which;

            // A request from the current user shows as an outgoing message ("me", type 1), and any
            // other request as incoming.
            if (requestData.getLocale().equalsIgnoreCase(butlerUserId)) {
                which = "me";
                type = 1;
            } else {
                which = "from";
                type = 2;
            }
            // Create a chat message instance
            ChatItem item = new ChatItem("1", type, 1, msgBody, time, which, null, null, "read", 1, null);
            item.setChatSender("Agent");
            item.setOriginUserId(requestData.getLocale());
            itemList.add(item);
        }
        // Process the retrieved messages
        prepareMessages(itemList);
        syncChat(getApplicationContext(), chatId);
        chatItems.addAll(itemList);
        runOnUiThread(this::scrollToLatest);
        // Returns how many items were loaded: 1 for every mode except 1 and 2.
        return itemList.size();
    }


    private void hideKeyboard() {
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

}
