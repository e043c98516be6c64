/*
 * Shows one broadcast chat's message history in a RecyclerView, with the chat input footer hidden,
 * and lets the user copy a message or select messages to forward. onCreate builds the views and an
 * adapter over one shared list, reads the chat id and title from the intent, then uses a
 * background executor to load the newest 25 database rows and mark the chat read. Each load or new
 * message rebuilds that list with day separators and an unread marker before the adapter is
 * refreshed on the UI thread. While open, the activity places itself in static listener fields so
 * that sent, received and notify events reach it, and clearState releases them.
 */
package com.caltebex.android.modules.broadcast.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.caltebex.android.modules.internal_user.activities.ForwardContactListingActivity;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.background.DownloadImageTask;
import app.callbacks.ChatEventListener;
import app.callbacks.NotifyCallback;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import adapters.ChatAdapter;
import chat.preview.ChatPreviewHolder;
import listener.ChatActionListener;
import app.callback.DownloadCallback;
import ui2.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both callback interfaces so that initViews can store this activity in the static
 * roomFragment and ppmFragment fields.
 */
public class GMMBroadcastChatWindow extends BaseActivity
        implements ChatEventListener,
        NotifyCallback {

    /**
     * Static, so other code can reach the open window. It is set in initViews and cleared by
     * clearState only while it still points at this instance.
     */
    public static ChatEventListener roomFragment;
    /**
     * Static chat id from the "chat_id" extra. It drives loading, mark-read, download URLs and the
     * preview adapter, and clearState resets it to an empty string.
     */
    public static String requestFragment;

    public static NotifyCallback ppmFragment;
    private TextView titleView;
    private RecyclerView chatRecycler;
    /**
     * Handed to chatAdapter in initViews. It is always changed in place (clear/addAll/add/remove),
     * so the adapter keeps showing the same list object.
     */
    private List chatItems;
    public ChatAdapter chatAdapter;
    Context context;
    ChatItem selectedItem;

    ChatPreviewHolder previewHolder;
    RelativeLayout serviceFragment;
    /**
     * Request code for the forward contact picker. onActivityResult compares against this field,
     * which hides the method parameter of the same name.
     */
    private final int requestCode = 202;

    // Inserts date separators and a single unread-count marker between the chat items.
    private List addDateSeparators(List chatList) {

        List newList = new ArrayList<>();

        // An empty list, or one that holds only extra items, is returned as it is.
        if (chatList.isEmpty())
            return chatList;
        int startIndex = chatList.size();

        for (int i = 0; i < chatList.size(); i++) {
            ChatItem item = (ChatItem) chatList.get(i);
            if (!item.isExtra) {
                startIndex = i;
                break;
            }

        }
        if (startIndex == chatList.size()) {
            return chatList;
        }

        // The leading separator is built from the first real item. The main loop then finds the
        // same day and adds no duplicate. If that item has no chat time, no leading separator is
        // added.
        String splitDate = null;
        ChatItem secondItem = (ChatItem) chatList.get(startIndex);
        if (secondItem != null && secondItem.getChatTime() != null) {
            splitDate = secondItem.getChatTime().substring(0, 9);
            ChatItem chatItem = new ChatItem(true, 0, splitDate);
            newList.add(chatItem);
        }

        int count = 0;
        boolean lineSplit = false;

        // Counts every unread real item in the list, including those before the marker position.
        // Any extra item whose isLineSplit is false sets lineSplit, and that stops a new unread
        // marker from being added.
        for (Object item : chatList) {
            ChatItem i = (ChatItem) item;

            if (i.isExtra) {
                if (!i.isLineSplit)
                    lineSplit = true;
                continue;
            }

            if ("UnRead".equalsIgnoreCase(i.getReadStatus())) {
                count++;
            }
        }

        int position = -1;

        for (Object o1 : chatList) {
            ChatItem item = (ChatItem) o1;
            position++;
            if (item.isExtra) {
                continue;
            }
            //allot position for unread message
            if (!lineSplit && "UnRead".equalsIgnoreCase(item.getReadStatus())) {
                AppLog.logInfo("getmymessge ", "unreadFound  position " + position);
                ChatItem chatItem = new ChatItem(false, count, "");
                newList.add(chatItem);
                lineSplit = true;
            }

            if (item.getChatTime() != null) {
                String msgTime = item.getChatTime().substring(0, 9);
                if (splitDate == null || !msgTime.equals(splitDate)) {
                    splitDate = msgTime;
                    ChatItem chatItem = new ChatItem(true, 0, splitDate);
                    newList.add(chatItem);
                }
            }
            newList.add(item);
        }
        // Refilling the given list, instead of returning newList, keeps the adapter's reference
        // valid.
        chatList.clear();
        chatList.addAll(newList);
        return chatList;
    }


    /**
     * Asks for write storage with request code 103 only when the permission is not already
     * granted.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
        }
    }

    /**
     * TranslateAnimation only shifts where the view is drawn. When it ends, a one-millisecond
     * zero-distance animation replaces it, and setY moves the view itself to end, so the preview
     * stays at the new spot. The preview list is shown only once the slide ends.
     */
    private void animateTo(final View source, final int start, final int end) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                previewHolder.chatList.setVisibility(View.VISIBLE);

                Animation anim = new TranslateAnimation(0, 0,0,0);
                anim.setDuration(1);
                source.startAnimation(anim);
                source.setY(end);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        source.startAnimation(animation);
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.getInstance(this).isConnected();
    }

    /**
     * Loading and mark-read are posted as two separate tasks on the executor from getExecutor, and
     * neither waits for the other.
     */
    private void loadChats(String partnerId) {
        getExecutor().execute(() -> {
            loadMessagesFromDb(partnerId);
        });

        getExecutor().execute(() -> {
            markMessagesRead(partnerId);
        });
    }

    /**
     * Only the third query feeds the result. It takes the 25 rows with the newest time_stamp in
     * descending order, and the list is reversed at the end so the oldest comes first. Example:
     * stamps 1 to 30 give rows 30 down to 6, returned as 6 to 30.
     */
    private List queryChats(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null,
                "chat_id=? AND chat_msg NOT NULL",
                new String[]{name}, "time_stamp");
        cursor.close();
        cursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null,
                "chat_id=? AND chat_msg_read_unread=? AND chat_msg NOT NULL",
                new String[]{name, "UnRead"}, "time_stamp");
        cursor.close();
        List newList = new ArrayList<>();
        cursor = context.getContentResolver().query(DbUris.CHAT_MESSAGES, null,
                "chat_id=? AND chat_msg NOT NULL",
                new String[]{name}, "time_stamp DESC LIMIT '25'");
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                cursor.getInt(cursor.getColumnIndexOrThrow("_index"));
                int serialNo = cursor.getInt(cursor.getColumnIndexOrThrow("seriel_no"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("chat_msg"));
                String timeStamp = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                String image = cursor.getString(cursor.getColumnIndexOrThrow("chat_img"));
                String imageFileName = cursor.getString(cursor.getColumnIndexOrThrow("chat_img_file_name"));
                String mediaType = cursor.getString(cursor.getColumnIndexOrThrow("chat_img_file_name"));
                int mine = cursor.getInt(cursor.getColumnIndexOrThrow("from_or_me"));
                int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("send_status"));
                String originUserId = cursor.getString(cursor.getColumnIndexOrThrow("dum_one"));
                int metaData_flag = cursor.getInt(cursor.getColumnIndexOrThrow("meatadata_flag"));
                String forwardFlag = cursor.getString(cursor.getColumnIndexOrThrow("dum_two"));

                String who;
                int me;
                // Rows with from_or_me equal to 1 have their message Base64-decoded and become
                // person "me" with type 1. All other rows become "from" with type 2.
                if (mine == 1) {
                    msg = Base64Utils.decodeBase64(msg);
                    who = "me";
                    me = 1;
                } else {
                    me = 2;
                    who = "from";
                }

                String readStatus = cursor.getString(cursor.getColumnIndex("chat_msg_read_unread"));

                String timeFormatted = DateTimeUtils.toDisplayDateTime(timeStamp);
                ChatItem ci = new ChatItem(mediaType, me, serialNo,
                        msg, timeFormatted, who, image, imageFileName, readStatus, sendStatus);

                ci.setOriginUserId(originUserId);
                // The dum_two column is stored through setChatMediaType.
                ci.setChatMediaType(forwardFlag);

                // Metadata event type and content are read only when meatadata_flag is 1.
                // Otherwise the item keeps its defaults.
                if (metaData_flag == 1) {
                    ci.setMetadataFlag(metaData_flag);
                    ci.setEventType(cursor.getString(cursor.getColumnIndex("metadata_event_type")));
                    ci.setChatMetadata(cursor.getString(cursor.getColumnIndex("metadata_content")));
                }

                if (!StringUtils.isEmptyOrNull(originUserId)) {
                    ci.setChatSender(originUserId);
                }
                newList.add(ci);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.reverse(newList);
        return newList;
    }

    /**
     * Must run after initViews, because titleView is assigned there.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        requestFragment = intent.getStringExtra("chat_id");
        String requestName = intent.getStringExtra("broad_cast_title");
        titleView.setText(requestName);
    }

    /**
     * Returns null when no chat id is set. Otherwise it joins the server URL from
     * ChatTextUtils.getServerUrl(context, 2), the chat id, "/" and the file name.
     */
    private String buildFilePath(String fileName) {
        return requestFragment != null
                ? ChatTextUtils.getServerUrl(context, 2) + requestFragment + "/" + fileName
                : null;
    }

    /**
     * Hides the preview overlay and its list and sets the list's Y back to 0. positionChatMenu
     * sets the list's Y again for the next menu.
     */
    private void hidePreviewMenu() {
        previewHolder.previewLayout.setVisibility(View.INVISIBLE);
        previewHolder.chatList.setVisibility(View.INVISIBLE);
        previewHolder.chatList.setY(0);
    }

    /**
     * Ignores both arguments and reloads the current chat from the database, which also marks it
     * read again.
     */
    @Override
    public void onNotify(String chatId, String message) {
        //Load the Chat again upon Notify callback !
        loadChats(requestFragment);
    }


    /**
     * A message without both a media type and a URL is chat type 2; with both it is type 4. The
     * adapter is notified at the end.
     */
    private void addSentMessage(String mediaType, String mediaUrl, String fileName, String msg, String originUserId) {
        // The message id is the adapter's current item count, and that count includes separator
        // and marker rows.
        int chatType;
        int messageId;
        String name = "from";
        if (StringUtils.isEmptyOrNull(mediaType) || StringUtils.isEmptyOrNull(mediaUrl))
            chatType = 2;
        else {
            chatType = 4;
        }

        String date = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentDateTimeString());
        messageId = chatAdapter.getItemCount();
        ChatItem chatItem = new ChatItem(fileName, chatType, messageId,
                msg, date, name, mediaUrl, false, 0, mediaType);

        chatItem.setOriginUserId(originUserId);

        if (chatItems != null) {
            chatItems.add(chatItem);
            // Separators are rebuilt over the whole list. The first extra item with isLineSplit
            // false is then removed, and the adapter is refreshed once at the end.
            chatItems = addDateSeparators(chatItems);
            removeFirstDateSeparator();
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same path as addSentMessage, but with chat type 1 for plain text and 3 when both a media
     * type and a URL are present. chatItems is not null-checked here, since initViews sets it
     * before any callback is registered.
     */
    private void addReceivedMessage(String mediaType, String mediaUrl, String fileName, String msg) {

        String name = "from";
        String date = DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentDateTimeString());
        int chatType;
        int messageId;
        if (StringUtils.isEmptyOrNull(mediaType) || StringUtils.isEmptyOrNull(mediaUrl))
            chatType = 1;
        else {
            chatType = 3;
        }
        messageId = chatAdapter.getItemCount();
        ChatItem chatItem = new ChatItem(fileName, chatType, messageId, msg,
                date, name, mediaUrl, false, 0, mediaType);
        chatItems.add(chatItem);
        chatItems = addDateSeparators(chatItems);
        removeFirstDateSeparator();
        chatAdapter.notifyDataSetChanged();
    }

    private void notifyAdapter() {
        if (chatAdapter != null)
            chatAdapter.notifyDataSetChanged();
    }

    /**
     * Queries on the executor thread. The list the adapter holds is changed and refreshed on the
     * UI thread, through runOnUiThread.
     */
    private void loadMessagesFromDb(String name) {
        List list = queryChats(getApplicationContext(), name);
        addDateSeparators(list);
        runOnUiThread(() -> {
            chatItems.clear();
            chatItems.addAll(list);
            notifyAdapter();
        });
    }

    /**
     * Sets the read flag to "read" on every row whose chat_id matches, whatever the row's current
     * status.
     */
    private void markMessagesRead(String name) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "read");
        getApplicationContext().getContentResolver().update(DbUris.CHAT_MESSAGES, values,
                "chat_id=?", new String[]{name});
    }

    /**
     * Returning false leaves the touch unconsumed, so the touched view still receives it after the
     * menu is hidden.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        hidePreviewMenu();
        return false;
    }

    private boolean onPreviewListTouch(View v, MotionEvent event) {
        hidePreviewMenu();
        return false;
    }

    private void onForwardCloseClicked(View v) {
        handleMenuAction("forward_close", null);
    }

    private void onForwardProceedClicked(View v) {
        handleMenuAction("forward_proceed", null);
    }

    /**
     * Does nothing after clearState, because chatAdapter is then null.
     */
    private void refreshAdapter() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            chatRecycler.requestFocusFromTouch();
        }
    }

    /**
     * Callbacks are posted to the UI thread, because the list and adapter may only be changed
     * there.
     */
    @Override
    public void onMessageSent(String chatId, String fileName, String msg, String mediaUrl, String mediaType, String originUserId) {
        runOnUiThread(() -> addSentMessage(mediaType, mediaUrl, fileName, msg, originUserId));
    }

    @Override
    public void onChatMessageReceived(String chatId, String fileName, String msg, String mediaUrl, String mediaType, long orderId, ChatItem chatItem, JSONObject jsonObject) {
        runOnUiThread(() -> addReceivedMessage(mediaType, mediaUrl, fileName, msg));
    }

    @Override
    public void onChatItemSelected(ChatItem chatItem) {

    }

    /**
     * Runs after layout, posted from showChatMenu, so the measured heights are known. The preview
     * goes at the pressed view's Y plus top. If the preview and menu together would pass height
     * minus 40, the preview slides up instead. Example: height 2000, preview 300, menu 400, start
     * Y 1400 gives 2100, which is more than 1960. The offset is 2000 - 700 - 40 = 1260, and the
     * menu goes at 1560.
     */
    private void positionChatMenu(int[] location, int top, int height, ChatItem chatItem) {
        int menuOffset = previewHolder.chatList.getMeasuredHeight();
        int menuHeight = previewHolder.chatMenu.getHeight();
        int totalMenuHeight = menuHeight + menuOffset;

        int displayHeight = location[1];
        int menuYPosition = displayHeight + top;
        if (totalMenuHeight + menuYPosition > height - 40) {
            int menuAdj = height - totalMenuHeight;
            int offset = menuAdj - 40;
            menuYPosition = offset;
            animateTo(previewHolder.chatList, displayHeight + top, offset);
        } else {
            previewHolder.chatList.setVisibility(View.VISIBLE);
            previewHolder.chatList.setY(menuYPosition);
        }
        // The menu always sits directly under the preview, at its final Y.
        previewHolder.chatMenu.setY(menuYPosition + menuOffset);

        //Align Menu According to the Location Right and Left.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) previewHolder.chatMenu.getLayoutParams();
        // Messages from "me" align the menu to the parent's end, and all others to its start. The
        // opposite rule is removed first so the two never conflict.
        if (chatItem.getChatPerson().equalsIgnoreCase("me")) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        previewHolder.chatMenu.setLayoutParams(layoutParams);
    }

    private void onForwardClicked(ChatItem chatItem, View v) {
        handleMenuAction("forward", chatItem);
    }

    private void onCopyClicked(ChatItem chatItem, View v) {
        handleMenuAction("copy", chatItem);
    }

    /**
     * Breaking right after remove avoids a ConcurrentModificationException from the for-each
     * iterator.
     */
    private void removeFirstDateSeparator() {
        for (Object item : chatItems) {
            ChatItem chatItem = (ChatItem) item;
            if (chatItem.isExtra) {
                if (!chatItem.isLineSplit) {
                    chatItems.remove(chatItem);
                    break;
                }
            }
        }
    }

    /**
     * Every action is skipped after clearState has nulled the adapter. Only "copy" and "forward"
     * use chatItem, while the two footer actions pass null. The preview menu is hidden after any
     * action.
     */
    private void handleMenuAction(String action, ChatItem chatItem) {
        if (chatAdapter != null) {
            switch (action) {
                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", chatItem.getChatMsg());
                    clipboard.setPrimaryClip(clip);
                    hidePreviewMenu();
                    break;
                // Opens the contact picker only when something is queued. onActivityResult ends
                // forward mode when the picker returns RESULT_OK.
                case "forward_proceed":
                    if (!chatAdapter.getPendingItems().isEmpty()) {
                        Intent intent = new Intent(this, ForwardContactListingActivity.class);
                        intent.putExtra("CHAT_LIST", chatAdapter.getPendingItems());
                        startActivityForResult(intent, requestCode);
                    }
                    break;
                // Enters forward mode. It queues the pressed item, highlights the adapter, swaps
                // the no_chat_allowed view for the forward footer, and wires the footer's close
                // and proceed buttons.
                case "forward":
                    chatItem.setMessageSelected(true);
                    chatAdapter.queueItem(chatItem);
                    chatAdapter.setHighlighted(true);
                    chatAdapter.notifyDataSetChanged();
                    serviceFragment.setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.VISIBLE);
                    updateSelectedCount();
                    findViewById(R.id.iv_chat_forward_close).setOnClickListener(this::onForwardCloseClicked);
                    findViewById(R.id.iv_chat_forward).setOnClickListener(this::onForwardProceedClicked);

                    break;
                // Leaves forward mode. It clears the selected flag on every item in chatItems,
                // turns highlighting off and empties the pending queue.
                case "forward_close":
                    serviceFragment.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.GONE);
                    for (Object o : chatItems) {
                        ChatItem item = (ChatItem) o;
                        item.setMessageSelected(false);
                    }
                    chatAdapter.setHighlighted(false);
                    chatAdapter.clearPendingItems();
                    chatAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            hidePreviewMenu();
        }
    }

    /**
     * With five items already pending, selecting a new one only shows a snackbar, but deselecting
     * still works. The selected flag and the list that getPendingItems returns are both toggled,
     * so they stay in step.
     */
    private void toggleSelection(int position, ChatItem chatItem) {
        if (chatAdapter.getPendingItems().size() == 5 && !chatItem.isMessageSelected()) {
            showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.max_5_chats));
            return;
        }
        chatItem.setMessageSelected(!chatItem.isMessageSelected());
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(position);
        }

        if (chatAdapter.getPendingItems().contains(chatItem)) {
            chatAdapter.getPendingItems().remove(chatItem);
        } else {
            chatAdapter.getPendingItems().add(chatItem);
        }
        updateSelectedCount();
    }

    /**
     * A new ChatPreviewHolder is built each time. Its preview adapter holds just the pressed item
     * and gets no action listener.
     */
    private void showChatMenu(View v, ChatItem chatItem, boolean isCopyRequired) {
        final int[] location = new int[2];
        hideKeyboard();
        previewHolder = new ChatPreviewHolder(context);
        previewHolder.previewLayout.setVisibility(View.VISIBLE);
        previewHolder.chatList.setLayoutManager(new LinearLayoutManager(this));
        List previewItems = new ArrayList();
        previewItems.add(chatItem);
        ChatAdapter previewAdapter = new ChatAdapter(this, previewItems,
                AppPreferences2.getInstance(context).getUserId(), "",
                requestFragment, null);
        previewHolder.chatList.setAdapter(previewAdapter);
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // Content-view top minus the visible frame's top is passed to positionChatMenu as the top
        // offset.
        int titleBarHeight = contentViewTop - statusBarHeight;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;

        v.getLocationInWindow(location);

        if (previewHolder.chatList != null) {
            // Positioning is posted so that it runs after the preview list has been laid out and
            // measured.
            previewHolder.chatList.post(() -> positionChatMenu(location, titleBarHeight, height, chatItem));
        }

        // The forward item is found through the activity, while copy is wired through the holder.
        // Copy is shown only when isCopyRequired is true.
        findViewById(R.id.chat_menu_forward).setOnClickListener(v1 -> onForwardClicked(chatItem, v1));

        if (isCopyRequired) {
            previewHolder.copyMenu.setVisibility(View.VISIBLE);
            previewHolder.copyDivider.setVisibility(View.VISIBLE);
            previewHolder.copyMenu.setOnClickListener(v1 -> onCopyClicked(chatItem, v1));
        } else {
            previewHolder.copyDivider.setVisibility(View.GONE);
            previewHolder.copyMenu.setVisibility(View.GONE);
        }

        // A 20 ms vibration marks the long press.
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));

        int cx = previewHolder.chatMenu.getWidth() / 2;
        int cy = previewHolder.chatMenu.getHeight() / 2;

        // Half the diagonal, so the reveal from the center covers the whole menu. Example: a 400
        // by 300 menu gives cx 200, cy 150 and radius 250.
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim =
                ViewAnimationUtils.createCircularReveal(previewHolder.chatMenu, cx, cy, 0f, finalRadius);

        previewHolder.chatMenu.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * The file is found by fileName in local storage and exposed through the app's FileProvider
     * authority. Its MIME type comes from the resolver. The read-permission flag lets the viewer
     * app open the URI, and a toast is shown when no app handles it.
     */
    private void openFile(String type, String fileName, String msg) {
        String savedPath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
        File imgFile = new File(savedPath);
        String packageApp = context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider";
        Uri uri = FileProvider.getUriForFile(context, packageApp, imgFile);
        ContentResolver cr = getContentResolver();
        String mime = cr.getType(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the static chat id so a later window does not reuse it. The static listeners are
     * released when they point at this activity.
     */
    private void clearState() {
        // clearState may run more than once (back press, logout, destroy). It only assigns fields,
        // so repeats do no harm.
        requestFragment = "";
        chatAdapter = null;
        if (roomFragment == this)
            roomFragment = null;
        if (ppmFragment == this)
            ppmFragment = null;
    }

    /**
     * Shows the pending count followed by the selected_only string.
     */
    private void updateSelectedCount() {
        ((TextView) findViewById(R.id.tv_forward_message_count)).setText(chatAdapter.getPendingItems().size() + " " + getResources().getString(R.string.selected_only));
    }

    private void onBackButtonClicked(View view) {
        finish();
    }

    /**
     * Builds the adapter before readIntentExtras runs, so the chat id passed here is whatever
     * requestFragment held at that moment.
     */
    private void initViews() {
        findViewById(R.id.chat_input_footer).setVisibility(View.GONE);
        serviceFragment = findViewById(R.id.no_chat_allowed);
        serviceFragment.setVisibility(View.VISIBLE);
        findViewById(R.id.rightImage).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back_purple);
        findViewById(R.id.leftImage).setOnClickListener(this::onBackButtonClicked);

        titleView = findViewById(R.id.title);
        chatRecycler = findViewById(R.id.lv_chat);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatItems = new ArrayList<>();
        chatItems.clear();
        chatAdapter = new ChatAdapter(this, chatItems, AppPreferences2.getInstance(context).getUserId(),
                "", requestFragment, new ChatActionListener() {
            @Override
            public void onReplyPreviewClicked(int pos, ChatItem chatItem) {

            }

            @Override
            public void onMediaMissing() {
                showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout),
                        getString(R.string.media_file_doesnt_exist));
            }

            @Override
            public void onMediaDownloadRequested(String chatId, String fileName, int pos, String mediaType, ChatItem chatItem) {
                // An empty file name starts no download. Otherwise the row shows progress and the
                // file is fetched from buildFilePath's URL.
                if (StringUtils.isEmptyOrNull(fileName)) {
                    return;
                }
                ((ChatItem) chatItems.get(pos)).setProgressing();
                chatAdapter.notifyItemChanged(pos);
                String url = buildFilePath(fileName);

                new DownloadImageTask(
                        context,
                        fileName,
                        url,
                        ((ChatItem) chatItems.get(pos)).getMessageId(),
                        ((ChatItem) chatItems.get(pos)).getChatMediaType(),
                        new DownloadCallback() {
                            @Override
                            public void onDownloadComplete(String path) {

                                // Searches from the end for the item whose message id matches
                                // path. A miss leaves position at -1, and no row is notified.
                                int position = chatItems.size() - 1;
                                do {
                                    if (position < 0)
                                        break;
                                    ChatItem item = (ChatItem) chatItems.get(position);
                                    if (item.getMessageId() != null &&
                                            item.getMessageId().equalsIgnoreCase(path)) {
                                        item.setProgressing(0);
                                        break;
                                    }
                                    position--;
                                } while (true);

                                if (position >= 0)
                                    chatAdapter.notifyItemChanged(position);

                                // Opens the full preview with the remote URL, not with the path
                                // the callback returns.
                                Intent intent = new Intent(GMMBroadcastChatWindow.this, ImageFullPreviewActivity.class);
                                intent.putExtra("IMAGE_URL", url);
                                startActivity(intent);
                            }

                            @Override
                            public void onDownloadFailed(String path) {
                                // Same search as onDownloadComplete. It only refreshes the
                                // matching row and does not reset its progress.
                                int position = chatItems.size() - 1;
                                do {
                                    if (position < 0)
                                        break;
                                    ChatItem item = (ChatItem) chatItems.get(position);
                                    if (item.getMessageId() != null &&
                                            item.getMessageId().equalsIgnoreCase(path))
                                        break;
                                    position--;
                                } while (true);
                                if (position >= 0)
                                    chatAdapter.notifyItemChanged(position);
                            }
                        }
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

            @Override
            public void onActionRequested(String query, String chatType) {

            }

            @Override
            public void onStopAudioRequested() {

            }

            @Override
            public void onItemClicked(int adapterPos, ChatItem chatItem) {

            }

            @Override
            public void onItemMenuRequested(View view, ChatItem item, boolean isTextSelected) {
                showChatMenu(view, item, isTextSelected);
            }

            @Override
            public void onItemSelectionToggled(int chatPos, ChatItem selectedChatItem) {
                toggleSelection(chatPos, selectedChatItem);
            }

            @Override
            public void onMediaClicked(String originId, String message, String threadId, ChatItem ci) {
                selectedItem = ci;
                // "location" opens a geo URI that uses the coordinates both as the point and as
                // the query. Example: latitude 12.5 and longitude 77.1 give
                // "geo:12.5,77.1?q=12.5,77.1". "audio" does nothing, and any other origin opens a
                // local file named by the message argument.
                if (originId.equals("location")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + ci.getLatitude() + "," + ci.getLongitude() + "?q=" + ci.getLatitude() + "," + ci.getLongitude()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (!originId.equals("audio"))
                    openFile(originId, message, threadId);
            }
        });


        findViewById(R.id.preview_layout).setOnTouchListener(this::onPreviewTouch);
        findViewById(R.id.lv_chat_preview).setOnTouchListener(this::onPreviewListTouch);

        chatAdapter.setRequestEventsEnabled(true);
        chatRecycler.setAdapter(chatAdapter);
        // Registered only after the adapter exists, so incoming callbacks always find a
        // chatAdapter to notify.
        roomFragment = this;
        ppmFragment = this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_chat);
        // context must be set before initViews, because AppPreferences2 and the adapter use it
        // there.
        context = this;
        initViews();
        readIntentExtras();
        // Loads only after readIntentExtras has set requestFragment, so the query uses this
        // intent's chat id.
        loadChats(requestFragment);

        // Records this screen under the name "customer_chat_window".
        WindowPreferences.getInstance(context).setWindow("customer_chat_window");
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        clearState();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkAvailable();
        // A logged-out user has their state cleared and the activity finished.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            clearState();
            finish();
        }
        runOnUiThread(() -> refreshAdapter());
        onScreenResumed();
    }

    @Override
    public void onBackPressed() {
        clearState();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from the forward picker ends forward mode. A cancelled picker keeps the
        // selection.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                handleMenuAction("forward_close", null);
            }
        }
    }
}
