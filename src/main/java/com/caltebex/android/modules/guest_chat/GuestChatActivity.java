/*
 * Runs the screen where a staff agent handles one guest conversation. It reads the conversation
 * from the launching Intent as JSON and asks GMMChatService for history in pages of 20. Messages
 * show in a RecyclerView through ChatAdapter. Text and action messages go to the service as
 * outgoing-message intents built by sendMessage. Images, files, voice notes and locations are
 * first written to a chat queue content provider, and then the service is told to pop that queue.
 * Service replies arrive as AgentChatEvent objects through onEvent on the main thread, and REST
 * replies come back through the ApiListener methods, matched by request codes 599, 619 and 621;
 * both update the shared conversation and chatItems, then refreshActionButtons picks the visible
 * bottom block.
 */
package com.caltebex.android.modules.guest_chat;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ChatAdapter;

import app.api.ApiListener;

import ui2.BaseActivity;

import chat.ChatHelper;

import chat2.ChatApiClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.caltebex.android.modules.guest_info.activities.GuestDetailsActivity;
import com.caltebex.android.modules.internal_user.activities.LocationChooserActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.chat.model3.ChatDetails;

import app.databinding.ChatBinding;

import app.chat.mention.DialogHelper2;

import events.AgentChatEvent;


import app.background.DownloadAndSaveTask;
import app.background.FileUtils;
import app.background.MessageBoxStore;
import app.background.Stopwatch;

import app.api2.HousekeepingApi;

import imaging.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.ChatActionListener;
import app.callback.DownloadCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.DbUris;

import app.labels.SelectionItem;

import chat.ui.AttachmentSheet;
import chat.ui.ContactPickerSheet;
import chat.ui.TransferSheet;

import app.translate.result.TranslationResponse;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;

public class GuestChatActivity extends BaseActivity implements AttachmentSheet.AttachmentListener, ApiListener {
    Context context;
    ApiListener actionListener;
    ChatBinding binding;
    ChatDetails conversation;
    ChatHelper chatHistoryHelper;
    ContactPickerSheet staffSelectionDialog;
    AttachmentSheet attachmentSheet;
    /**
     * Request codes: 101, 102 and 104 come back in onRequestPermissionsResult, and 200 and 201
     * come back in onActivityResult. Each code must stay distinct within its callback, or a result
     * would resume the wrong action.
     */
    private final int CAMERA_PERMISSION_REQUEST = 101;
    private final int STORAGE_PERMISSION_REQUEST = 102;
    private final int FILE_PICK_REQUEST = 200;
    private final int SECONDARY_REQUEST = 201;
    private final int AUDIO_PERMISSION_REQUEST = 104;
    private boolean paused;
    /**
     * Category and location chosen in the transfer sheet. The 621 reply uses both to find the
     * matching bot category's staff, and a transfer_contact request sends selectedCategoryId as
     * the new category.
     */
    String selectedCategoryId;
    String locationId;
    /**
     * Staff list of the last matched bot category. It is cached so refreshContacts events can
     * patch each entry's statusDesc and rebuild the open picker.
     */
    JSONArray userBotCategories;
    /**
     * Attachment key (pdf, word, audio or excel) remembered while the storage permission dialog is
     * open, so that a grant can replay onItemSelected with it.
     */
    String pendingFileType;
    /**
     * Path of the current voice note. A non-empty value means a recording exists: onSendClick then
     * sends audio instead of text, and sendFileAttachment types the file as audio.
     */
    private String audioFilePath;
    /**
     * Category of the attachment being sent. sendFileAttachment overwrites it from the file's MIME
     * type unless a voice note is pending.
     */
    String mediaType;
    ChatAdapter chatAdapter;
    Stopwatch stopwatch;
    MediaPlayer mediaPlayer;
    Handler recordingHandler;
    Timer progressTimer;
    private MediaRecorder audioRecorder;
    /**
     * Operation the single operation button performs. refreshActionButtons and showTransferRequest
     * set it to accept, connect, take_over or redirected; onActionClick also handles
     * cancel_complete.
     */
    String action;
    ChatItem selectedItem;
    final int stateIdle = 0;
    final int statePaused = 1;
    final int statePlaying = 2;
    /**
     * The code uses this as 2 = recorded and not playing, 0 = playing and 1 = paused, whatever the
     * constant names above say. onPlayPauseClick steps through these values.
     */
    int playbackState = 0;
    final int typeNone = 0;
    final int typeOne = 1;
    final int typeTwo = 2;
    List chatItems = new ArrayList();
    /**
     * 1 means the next history reply replaces the list and rebuilds the adapter; 2 means the reply
     * is an older page to put in front. requestChatHistory sets it before each request goes out.
     */
    int historyLoadMode = 1;
    /**
     * True when the last history reply held a full page of 20 or more messages, so scrolling to
     * the top may ask for another page.
     */
    boolean hasMoreHistory = false;
    // an older page was asked for and its reply has not come yet
    boolean loadingHistory = false;
    /**
     * Message id of the oldest loaded message, sent as the paging cursor when asking for the next
     * older page.
     */
    String oldestMessageId = null;
    /**
     * List size just before an older page is prepended, used afterwards to count how many rows
     * were inserted.
     */
    int previousItemCount = 0;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Set by the transfer accept and deny taps before they send; sendMessage clears it again for
     * deny and accept-type actions while building the request.
     */
    boolean transferPending;
    /**
     * Countdown for an open transfer request. It is kept so that a newer request can cancel the
     * old timer before starting its own.
     */
    private CountDownTimer expiryTimer;
    /**
     * Language code configured for the conversation's location, read from MessageBoxStore. Typed
     * text is translated before sending when the conversation's guest language differs from it.
     */
    String guestLanguage;

    /**
     * Runs once the voice-note player is prepared, so the player position is valid by the time the
     * progress timer first reads it.
     */
    private void onPlaybackPrepared(MediaPlayer player) {
        startProgressTimer();
    }

    /**
     * On completion the state goes back to 2, so the next play tap builds a fresh MediaPlayer;
     * stopPlayback releases this player and resets the seek bar.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        this.playbackState = 2;
        stopPlayback();
    }

    class HistoryScrollListener extends RecyclerView.OnScrollListener {
        HistoryScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Reached the top of the list: load older messages
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0 && hasMoreHistory && oldestMessageId != null && !loadingHistory) {
                // The flag is set before the request so that further scroll callbacks at the top
                // cannot fire duplicate requests; showChatHistory clears it when the reply
                // arrives.
                loadingHistory = true;
                showProgress();
                requestChatHistory(oldestMessageId);
            }
        }
    }

    private void appendAgentChatItem(AgentChatEvent event) {
        appendChatItemFromJson(event.getData());
    }

    /**
     * Parses a server message into a ChatItem and appends it at the bottom. The message is dropped
     * when the parse returns null or when the list or adapter does not exist yet, which holds
     * until the first history reply. Date separators are recomputed over the whole list each time,
     * and only the last row is announced as inserted.
     */
    private void appendChatItemFromJson(JSONObject json) {
        ChatItem chatItem = chatHistoryHelper.parseChatMessage(context, json);
        if (chatItem != null && chatItems != null && chatAdapter != null) {
            chatItems.add(chatItem);
            // addDateSeparators returns the list that is kept from then on, so chatItems is
            // reassigned rather than edited in place.
            chatItems = chatHistoryHelper.addDateSeparators(chatItems);
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
            binding.lvChat.scrollToPosition(chatItems.size() - 1);
        }
    }

    /**
     * Adds this agent's own outgoing text message to the list at once, before the service sends
     * it. When given, translation is the text as the agent typed it, shown as the item's
     * translated message.
     */
    private void appendChatMessage(JSONObject chat, String translation) {
        ChatItem chatItem = chatHistoryHelper.createOwnChatMessage(context, chat);
        if (translation != null) {
            chatItem.setTranslatedMessage(translation);
        }
        if (chatItem != null && chatItems != null && chatAdapter != null) {
            chatItems.add(chatItem);
            chatItems = chatHistoryHelper.addDateSeparators(chatItems);
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
            binding.lvChat.scrollToPosition(chatItems.size() - 1);
        }
    }

    private void appendTransferredItem(AgentChatEvent event) {
        appendChatItemFromJson(event.getData());
    }

    /**
     * Merges one history reply on the UI thread. In mode 1 the list is cleared, filled, and a new
     * adapter and layout manager are attached. In mode 2 the parsed page goes in at index 0 and
     * the adapter is told how many rows were inserted there. For example, 20 rows shown and a
     * reply that makes the list 41 rows after separators announces rows 0 to 20 as new.
     */
    private void applyChatHistory(JSONObject json) {
        if (historyLoadMode == 1) {
            chatItems.clear();
        }
        // Captured before the page is added, so the difference afterwards counts every new row,
        // separators included.
        previousItemCount = chatItems.size();
        chatItems.addAll(0, chatHistoryHelper.parseChatHistory(context, json, conversation));
        chatItems = chatHistoryHelper.addDateSeparators(chatItems);
        if (historyLoadMode == 1) {
            initChatAdapter();
            binding.lvChat.setLayoutManager(new LinearLayoutManager(this));
            binding.lvChat.setAdapter(chatAdapter);
        } else {
            int inserted = chatItems.size() - previousItemCount;
            chatAdapter.notifyItemRangeInserted(0, inserted);
        }
        if (historyLoadMode == 1) {
            // a new conversation has no history yet: nothing to scroll to
            if (!chatItems.isEmpty()) {
                binding.lvChat.smoothScrollToPosition(chatItems.size() - 1);
            }
        } else {
            // Scrolls to the first row that was already shown, which now sits just below the new
            // page, so the view stays near where the user was reading.
            int idx = chatItems.size() - previousItemCount;
            binding.lvChat.smoothScrollToPosition(idx);
        }
        try {
            // A full page means more history may exist. The oldest message of the page is the
            // entry keyed by chatcount minus one as a string: a chatcount of 20 reads key "19". A
            // missing key is logged and leaves oldestMessageId as it was.
            int total = json.getInt("chatcount");
            if (total >= 20) {
                hasMoreHistory = true;
                JSONObject history = json.getJSONObject("chathistory");
                JSONObject oldest = history.getJSONObject(total - 1 + "");
                oldestMessageId = oldest.getString("messageid");
            } else {
                hasMoreHistory = false;
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Wires each button to its handler once, after initViews. The scroll listener added last
     * drives history paging.
     */
    private void bindClickListeners() {
        binding.attachAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onAttachmentClick(view);
            }
        });
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCloseClick(view);
            }
        });
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRightFrameClick(view);
            }
        });
        binding.ivGuestAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onActionClick(view);
            }
        });
        binding.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSendClick(view);
            }
        });
        binding.audioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onPlayPauseClick(view);
            }
        });
        binding.audioCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onClearRecordingClick(view);
            }
        });
        binding.audioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onStopRecordClick(view);
            }
        });
        binding.btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRecordClick(view);
            }
        });
        // A null listener still marks these two panels clickable, so taps on them are consumed
        // instead of reaching views underneath.
        binding.rlAudioRecordFooter.setOnClickListener(null);
        binding.rlAudioPlayer.setOnClickListener(null);
        binding.lvChat.addOnScrollListener(new HistoryScrollListener());
    }

    /**
     * Ends the recording but keeps the file. The record footer and mic give way to the player
     * panel, the stopwatch stops, the recorder is released, and the shown duration is the
     * stopwatch's elapsed text. State 2 prepares the first play tap. The stop button and the
     * recorder's duration-limit event both call this method.
     */
    private void cancelRecording() {
        binding.rlAudioRecordFooter.setVisibility(View.GONE);
        binding.btnMic.setVisibility(View.GONE);
        binding.rlAudioPlayer.setVisibility(View.VISIBLE);
        // Message 1 removes pending tick messages before stopping the stopwatch, so the timer text
        // freezes at the final duration.
        recordingHandler.sendEmptyMessage(1);
        if (audioRecorder != null) {
            try {
                // MediaRecorder.stop throws when the recorder never started or captured no valid
                // audio. The exception is logged and the panel change above stays.
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
        binding.audioPlayDuration.setText(stopwatch.getElapsedText());
        playbackState = 2;
    }

    /**
     * Hides the soft keyboard using the message box's window token. onPause calls it.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.etInput.getWindowToken(), 0);
        }
    }

    /**
     * Builds the adapter over the current chatItems list in GUEST_CHAT mode with this chat's id,
     * plus the callbacks the rows use for taps, media and downloads. Several callbacks have empty
     * bodies and do nothing on this screen.
     */
    private void initChatAdapter() {
        chatAdapter = new ChatAdapter(this, chatItems, null, "GUEST_CHAT",
                conversation.getChatId(), new ChatActionListener() {
            @Override
            public void onMediaMissing() {
                GuestChatActivity guestChatActivity = GuestChatActivity.this;
                guestChatActivity.showSnackbar((CoordinatorLayout) guestChatActivity.findViewById(R.id.coordinatorLayout), GuestChatActivity.this.getString(R.string.media_file_doesnt_exist));
            }

            @Override
            public void onItemClicked(int position, ChatItem chatItem) {
                // Tapping a message asks for its translation into guestLanguage with
                // updateLanguage true. The 619 reply finds the item by message id and sets its
                // translated text.
                translateMessage(chatItem.getChatMsg(), chatItem.getMessageId(), true, guestLanguage);
            }

            @Override
            public void onMediaClicked(String chatMediaType, String url, String token, ChatItem chatItem) {
                // Media taps are ignored while the adapter reports highlighted rows.
                if (chatAdapter != null && chatAdapter.getHighlighted()) {
                    return;
                }
                GuestChatActivity.this.selectedItem = chatItem;
                // A location item opens any map app through a geo URI with the pin repeated as the
                // query, e.g. geo:12.5,77.1?q=12.5,77.1. A toast is shown when no app can handle
                // it.
                if (chatMediaType.equals("location")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + chatItem.getLatitude() + "," + chatItem.getLongitude() + "?q=" + chatItem.getLatitude() + "," + chatItem.getLongitude()));
                        GuestChatActivity.this.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        GuestChatActivity guestChatActivity = GuestChatActivity.this;
                        Toast.makeText(guestChatActivity.context, guestChatActivity.getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Audio taps end here. Every other media type is opened by ChatHelper.openFile
                // from the url.
                if (chatMediaType.equals("audio")) {
                    return;
                }
                chatHistoryHelper.openFile(context, url);
            }

            @Override
            public void onMediaDownloadRequested(String chatMediaType, String url, int position, String imageFileName, ChatItem chatItem) {
                if (chatAdapter != null && chatAdapter.getHighlighted()) {
                    return;
                }
                // position comes from the adapter and is checked against the current list size
                // before use.
                if (position < chatItems.size()) {
                    ((ChatItem) chatItems.get(position)).setProgressing();
                    chatAdapter.notifyItemChanged(position);
                    if (StringUtils.isEmptyOrNull(chatItem.getImageFileName())) {
                        return;
                    }
                    // Downloads the full image on the thread pool. The callbacks run later and
                    // find the row again by message id, because rows may have shifted in the
                    // meantime, for example after an older history page was prepended.
                    new DownloadAndSaveTask(context, chatItem.getImageFileName(), chatItem.getImageFullUrl(),
                            ((ChatItem) chatItems.get(position)).getMessageId(),
                            ((ChatItem) chatItems.get(position)).getChatMediaType(), new DownloadCallback() {
                        @Override
                        public void onDownloadFailed(String messageId) {
                            // Walks back from the newest row to the one whose message id matches,
                            // ignoring case. If none matches, the walk stops at row 0 and that row
                            // is refreshed.
                            int size = chatItems.size() - 1;
                            while (size > 0 && (((ChatItem) chatItems.get(size)).getMessageId() == null || !((ChatItem) chatItems.get(size)).getMessageId().equalsIgnoreCase(messageId))) {
                                size--;
                            }
                            chatAdapter.notifyItemChanged(size);
                        }

                        @Override
                        public void onDownloadComplete(String messageId) {
                            int index;
                            // Same backward search. The match's progress is cleared to 0 before
                            // its row is redrawn, and then the full-screen preview opens with the
                            // item's full image URL.
                            for (index = chatItems.size() - 1; index > 0; index--) {
                                if (((ChatItem) chatItems.get(index)).getMessageId() != null
                                        && ((ChatItem) chatItems.get(index)).getMessageId().equalsIgnoreCase(messageId)) {
                                    ((ChatItem) chatItems.get(index)).setProgressing(0);
                                    break;
                                }
                            }
                            chatAdapter.notifyItemChanged(index);
                            Intent intent = new Intent(GuestChatActivity.this, ImageFullPreviewActivity.class);
                            intent.putExtra("IMAGE_URL", chatItem.getImageFullUrl());
                            startActivity(intent);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }

            @Override
            public void onActionRequested(String contactId, String message) {
            }

            @Override
            public void onItemSelectionToggled(int position, ChatItem chatItem) {
            }

            @Override
            public void onStopAudioRequested() {
                chatAdapter.stopAudio();
            }

            @Override
            public void onReplyPreviewClicked(int position, ChatItem chatItem) {
            }

            @Override
            public void onItemMenuRequested(View view, ChatItem chatItem, boolean checked) {
            }
        });
    }

    /**
     * Builds the title from the optional guest title, first name and last name, joined by spaces;
     * a null title becomes empty, which leaves a leading space. refreshActionButtons then picks
     * the bottom block, so the conversation must already be loaded.
     */
    private void initViews() {
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        if (conversation != null) {
            setToolbarTitle((TextView) findViewById(R.id.title), (conversation.getGuestTitle() == null ? "" : conversation.getGuestTitle()) + " " + conversation.getGuestFirstName() + " " + conversation.getGuestLastName());
        }
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_info);
        refreshActionButtons();
    }

    /**
     * Reads the conversation from the conversation extra as Gson JSON. Without that extra the
     * conversation stays null, and onCreate closes the screen. guestLanguage comes from the
     * location's configured language, and it also fills the conversation's guest language when
     * that arrived null.
     */
    private void loadConversationFromIntent() {
        if (getIntent().hasExtra("conversation")) {
            conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), ChatDetails.class);
            guestLanguage = MessageBoxStore.getInstance(context).getLanguageCode(conversation.getLocationId());
            if (conversation.getGuestLanguage() == null) {
                conversation.setGuestLanguage(guestLanguage);
            }
        }
    }

    /**
     * Confirmed from the accept dialog. Sends an accept action whose Base64 text is the accept
     * template filled with the guest's first name, last name and this agent's full name.
     */
    private void onAcceptClick(View view) {
        sendChatMessage("accept", Base64Utils.encodeBase64(String.format(getString(R.string.guest_cat_accept_message), conversation.getGuestFirstName(), conversation.getGuestLastName(), AppPreferences2.getInstance(context).getFullName())));
    }

    /**
     * Dispatches on action. accept, connect and take_over each ask for confirmation first.
     * cancel_complete sends nothing: it resets the conversation locally to displayStatus 0 with no
     * agent and redraws.
     */
    private void onActionClick(View view) {
        if (action.equalsIgnoreCase("accept")) {
            showAcceptDialog();
            return;
        }
        if (action.equalsIgnoreCase("connect")) {
            showConnectDialog("connect");
        } else if (action.equalsIgnoreCase("take_over")) {
            showConnectDialog("take_over");
        } else if (action.equalsIgnoreCase("cancel_complete")) {
            conversation.setDisplayStatus("0");
            conversation.setCurrentAgentId(null);
            refreshActionButtons();
        }
    }

    private void onAttachmentClick(View view) {
        showAttachmentSheet();
    }

    /**
     * Result of the transfer sheet. A reason of 0 means transfer to the bot. Any other reason
     * carries the chosen category as JSON with id and loc_id, and the 621 category fetch is then
     * matched against those two values to find staff.
     */
    private void onBotCategoriesResult(String reason, Object response) {
        if (reason.equalsIgnoreCase("0")) {
            showBotTransferDialog();
        } else {
            try {
                selectedCategoryId = ((JSONObject) response).getString("id");
                locationId = ((JSONObject) response).getString("loc_id");
                showProgress();
                ChatApiClient.getInstance(context).getChatCategories(621, null, actionListener);
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * The path is cleared first, so stopRecording and stopPlayback leave no voice note for
     * onSendClick to send.
     */
    private void onClearRecordingClick(View view) {
        audioFilePath = null;
        stopRecording();
        stopPlayback();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Connect and take over both send the accept action; only the announcement text differs,
     * chosen by mode, with this agent's full name filled in.
     */
    private void onConnectClick(String mode, View view) {
        String message;
        if (mode.equalsIgnoreCase("take_over")) {
            message = Base64Utils.encodeBase64(String.format(getString(R.string.taken_over), AppPreferences2.getInstance(context).getFullName()));
        } else {
            message = Base64Utils.encodeBase64(String.format(getString(R.string.connected_back_to_guest), AppPreferences2.getInstance(context).getFullName()));
        }
        sendChatMessage("accept", message);
    }

    /**
     * Sends complete with a Base64 note naming this agent. sendMessage marks it dontSendToGuest 1
     * and tags its metadata markAsComplete.
     */
    private void onMarkCompleteClick(View view) {
        sendChatMessage("complete", Base64Utils.encodeBase64(String.format(getString(R.string.marked_completed_by), AppPreferences2.getInstance(context).getFullName())));
    }

    /**
     * Any audio playing in a chat row is stopped first, so two sounds never overlap. Then the
     * voice-note state steps: 2 starts a new player, 0 pauses, 1 resumes. The icon always shows
     * the action the next tap will take.
     */
    private void onPlayPauseClick(View view) {
        if (chatAdapter != null) {
            chatAdapter.stopAudio();
        }
        if (playbackState == 2) {
            playbackState = 0;
            binding.audioPlay.setImageResource(R.drawable.pause_audio);
            startPlayback();
        } else if (playbackState == 0) {
            playbackState = 1;
            binding.audioPlay.setImageResource(R.drawable.audio_play_icon);
            mediaPlayer.pause();
        } else if (playbackState == 1) {
            playbackState = 0;
            binding.audioPlay.setImageResource(R.drawable.pause_audio);
            mediaPlayer.start();
        }
    }

    private void onRecordClick(View view) {
        // the list has no adapter until the chat's history has come
        if (chatAdapter != null) {
            chatAdapter.stopAudio();
        }
        // 0 is PackageManager.PERMISSION_GRANTED. Without the grant, the result arrives in
        // onRequestPermissionsResult under code 104, which starts recording if the user approves.
        int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (permissionResult == 0) {
            startRecording();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PERMISSION_REQUEST);
        }
    }

    /**
     * Registered as the recorder's info listener in startRecording.
     */
    private void onRecordingInfo(MediaRecorder recorder, int what, int extra) {
        // Maximum recording duration reached
        if (what == 800) {
            cancelRecording();
        }
    }

    /**
     * The info button loads the guest record by master id as request 599, and onResponse then
     * opens GuestDetailsActivity. When offline, a message is shown and nothing is requested.
     */
    private void onRightFrameClick(View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress();
            HousekeepingApi.create(context).getGuest(599, conversation.getMasterId(), null, actionListener);
        } else {
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * A pending voice note takes priority over typed text, and whitespace-only text sends nothing.
     * When the location's language and the conversation's guest language are both known and
     * differ, the text is first translated into the guest language with an empty message id, and
     * the 619 reply sends the translation. Otherwise the trimmed text is sent as it is.
     */
    private void onSendClick(View view) {
        if (!StringUtils.isEmptyOrNull(audioFilePath)) {
            sendRecordedAudio();
            return;
        }

        if (!binding.etInput.getText().toString().trim().isEmpty()) {
            String messageLanguage = conversation.getGuestLanguage() == null ?
                    conversation.getGuestLanguage() : conversation.getGuestLanguage();

            if (guestLanguage == null || messageLanguage == null ||
                    guestLanguage.equalsIgnoreCase(messageLanguage)) {

                sendChatMessage("chat", Base64Utils.encodeBase64(binding.etInput.getText().toString().trim()));
            } else {
                translateMessage(binding.etInput.getText().toString().trim(), "", false, messageLanguage);
            }
        }
    }

    /**
     * Empty handlers passed as the cancel option of confirmation dialogs, so cancelling only
     * closes the dialog.
     */
    private static void noOpClickListener(View view) {
    }

    private static void noOpClickListenerThree(View view) {
    }

    private static void noOpClickListenerTwo(View view) {
    }

    /**
     * Reads userId, firstName and lastName from the picked staff JSON and sends a transfer_contact
     * request to that user. The message joins the agent name, the transfer text and the staff name
     * with empty strings, so any spacing must come from the string resource. The picker reference
     * is dropped, so the next transfer builds a new sheet.
     */
    private void onStaffSelected(Object selection, View dialogRef) {
        try {
            JSONObject obj = (JSONObject) selection;
            String userId = obj.getString("userId");
            String userName = obj.getString("firstName") + " "
                    + obj.getString("lastName");

            sendMessage("transfer_contact",
                    Base64Utils.encodeBase64(AppPreferences2.getInstance(context).getFullName() + ""
                            + getString(R.string.transfer_chat_msg) + "" + userName + ""),
                    userId, null);

            staffSelectionDialog = null;

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void onStopRecordClick(View view) {
        cancelRecording();
    }

    /**
     * Sets transferPending and sends transfer_accept with a Base64 note naming this agent;
     * sendMessage clears the flag again while building the request.
     */
    private void onTransferAcceptClick(View view) {
        if (!transferPending) {
            transferPending = true;
            sendChatMessage("transfer_accept", Base64Utils.encodeBase64(getString(R.string.transfer_accepted_by) + "" + AppPreferences2.getInstance(context).getFullName()));
        }
    }

    /**
     * Confirmed from the bot transfer dialog. sendMessage adds a disconnect message code to this
     * action.
     */
    private void onTransferBotClick(View view) {
        sendChatMessage("transfer_bot", Base64Utils.encodeBase64(getString(R.string.transfer_to_bot_by) + "" + AppPreferences2.getInstance(context).getFullName() + ""));
    }

    private void onTransferCancelClick(View view) {
        sendChatMessage("transfer_cancel", Base64Utils.encodeBase64(AppPreferences2.getInstance(context).getFullName() + "" + getString(R.string.cancelle_transfer_request)));
    }

    /**
     * Same pattern as accept, sending transfer_deny; the denied lite block goes with it.
     */
    private void onTransferDenyClick(View view) {
        if (!transferPending) {
            transferPending = true;
            sendChatMessage("transfer_deny", Base64Utils.encodeBase64(getString(R.string.transfer_chat_denied) + "" + AppPreferences2.getInstance(context).getFullName()));
        }
    }

    /**
     * Opens the system picker for any openable content, then narrows it with EXTRA_MIME_TYPES by
     * type. doc and excel allow both the older formats and the Office Open XML formats. An unknown
     * type leaves an empty MIME list. The picked item returns as code 200 in onActivityResult.
     */
    private void openFilePicker(String documentType) {
        mediaType = documentType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] document_types = new String[0];
        switch (documentType) {
            case "audio":
                document_types = new String[]{"audio/*"};
                break;
            case "doc":
                document_types = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
                break;
            case "pdf":
                document_types = new String[]{"application/pdf"};
                break;
            case "excel":
                document_types = new String[]{"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                break;
        }
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, document_types);
        startActivityForResult(intent, FILE_PICK_REQUEST);
    }

    /**
     * Asks GMMChatService for 20 messages. With a null cursor this is the first load (initialCheck
     * true, mode 1); otherwise it asks for messages older than messageId (mode 2). The reply
     * arrives later as a getCustomerChatHistory event. The mode is stored here so that
     * applyChatHistory knows how to merge the reply.
     */
    private void requestChatHistory(String messageId) {
        JSONObject request = new JSONObject();
        try {
            request.put("chatid", conversation.getChatId());
            if (messageId == null) {
                request.put("initialCheck", "true");
                historyLoadMode = 1;
            } else {
                request.put("initialCheck", "false");
                request.put("messageid", messageId);
                historyLoadMode = 2;
            }
            request.put("limit", "20");
            request.put("chattypeforhistory", "OneToOne");
            Intent svc = new Intent(context, GMMChatService.class);
            svc.putExtra("eventname", "getCustomerChatHistory");
            svc.putExtra("getCustomerChatHistory", request.toString());
            startService(svc);
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Plain text or action send with no target user and no local translation text.
     */
    private void sendChatMessage(String type, String encodedBody) {
        sendMessage(type, encodedBody, null, null);
    }

    /**
     * Queues one image for upload and shows it at once. The bitmap is compressed to a preview path
     * for the row and to a reduced file for upload, named by the new item name. The payload starts
     * as failed with retry 0, so the queue worker picks it up. direction is the image's index in
     * the batch; it goes into the file name and into saveChatEvent, where only index 0 wakes the
     * service.
     */
    private void sendImageMessage(Bitmap bitmap, String imagePath, boolean compressed, int direction) {
        String newItem = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), conversation.getChatId(), direction);
        ImageCompressor compressor = new ImageCompressor(context);
        String path = compressor.compressBitmap(context, bitmap);
        String filePath = compressor.compressToFile(getApplicationContext(), imagePath, newItem, bitmap);
        String messageId = ChatTextUtils.generateUniqueId();
        JSONObject localPayload = new JSONObject();
        JSONObject requestPayload = chatHistoryHelper.fillChatParams(context, localPayload, conversation);
        try {
            requestPayload.put("chatmediatype", "Image");
            requestPayload.put("originalmedianame", newItem);
            requestPayload.put("messageid", messageId);
            requestPayload.put("message", "");
            requestPayload.put("translatedmessage", "");
            requestPayload.put("event", "agentToCustomerMessageBird");
            requestPayload.putOpt("imageUploadedStatus", "failed");
            requestPayload.putOpt("retryCount", 0);
            requestPayload.putOpt("queueEventName", "imageChat");
            requestPayload.putOpt("imagePath", imagePath);
            requestPayload.putOpt("reducedPath", filePath);
            requestPayload.putOpt("filename", newItem);
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }

        saveChatEvent(conversation.getChatId(), messageId, requestPayload, direction);
        // A send_status of 0 plus setProgressing marks the row as pending until a mediaSendAck
        // event marks it sent.
        ChatItem item = new ChatItem(messageId, 0, 1, "Image", DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()), "", path, false, 0, newItem);
        item.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
        item.setSend_status(0);
        item.setChatMediaType("Image");
        item.setMediaOriginalName("");
        item.setGuestChat(true);
        item.setProgressing();

        chatItems.add(item);
        chatItems = chatHistoryHelper.addDateSeparators(chatItems);
        if (chatAdapter != null) {
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
        }
        binding.lvChat.scrollToPosition(chatItems.size() - 1);
    }

    /**
     * Loads the images one at a time with Glide, scaled to fit 960 by 1280. Each image is sent
     * when its bitmap is ready, and only then does the next one start loading, so rows appear in
     * the picked order. Index 0 is read unconditionally, so the list must hold at least one path.
     */
    private void sendImagesSequentially(int currentIndex, ArrayList imagePaths) {
        String imagePath = (String) imagePaths.get(currentIndex);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap().load(Uri.parse(imagePath))
                .override(960, 1280)).dontAnimate()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onBitmapReady(resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }

            public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                sendImageMessage(bitmap, imagePath, false, currentIndex);
                if (currentIndex + 1 < imagePaths.size()) {
                    sendImagesSequentially(currentIndex + 1, imagePaths);
                }
            }
        });
    }

    /**
     * Queues a location message from the chooser's result extras: latitude, longitude and address
     * as strings, plus the map image's file name. The image path serves as both the full and the
     * reduced path, and index 0 makes saveChatEvent wake the queue service.
     */
    private void sendLocationMessage(Intent data) {
        // The chooser saved the map of the chosen spot in the app's media folder under this name
        String fileName = data.getStringExtra("filename");
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
        String messageId = ChatTextUtils.generateUniqueId();
        JSONObject localPayload = new JSONObject();
        JSONObject requestPayload = chatHistoryHelper.fillChatParams(context, localPayload, conversation);
        try {
            requestPayload.put("chatmediatype", "location");
            requestPayload.put("messageid", messageId);
            requestPayload.put("message", "");
            requestPayload.put("translatedmessage", "");
            requestPayload.put("event", "agentToCustomerMessageBird");
            requestPayload.putOpt("imageUploadedStatus", "failed");
            requestPayload.putOpt("retryCount", 0);
            requestPayload.putOpt("queueEventName", "imageChat");
            requestPayload.putOpt("imagePath", filePath);
            requestPayload.putOpt("reducedPath", filePath);
            requestPayload.putOpt("filename", fileName);
            requestPayload.putOpt("originalmedianame", fileName);
            requestPayload.putOpt("latitude", data.getStringExtra("latitude"));
            requestPayload.putOpt("longitude", data.getStringExtra("longitude"));
            requestPayload.putOpt("locationaddress", data.getStringExtra("address"));
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
        saveChatEvent(conversation.getChatId(), messageId, requestPayload, 0);
        ChatItem item = new ChatItem(messageId, 0, 1, "location", DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()), "me", filePath, false, 0, fileName);
        item.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
        item.setSend_status(0);
        item.setChatMediaType("location");
        item.setMediaOriginalName("");
        item.setLatitude(data.getStringExtra("latitude"));
        item.setLongitude(data.getStringExtra("longitude"));
        item.setLocationAddress(data.getStringExtra("address"));
        item.setGuestChat(true);
        item.setProgressing();
        chatItems.add(item);
        chatItems = chatHistoryHelper.addDateSeparators(chatItems);
        if (chatAdapter != null) {
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
        }
        binding.lvChat.scrollToPosition(chatItems.size() - 1);
    }

    /**
     * Checks, copies and queues one picked file or recorded voice note. The URI is resolved to a
     * path, and a file above 25 MB in decimal units is refused: 25,999,999 bytes gives 25 and
     * passes, while 26,000,000 gives 26 and is refused. The media type comes from the file name's
     * MIME type unless a voice note is pending. Any exception is logged and nothing is sent.
     */
    private void sendFileAttachment(Uri uri) {
        try {
            String filePath = FileUtils.getPath(context, uri);
            long fileSize = 0L;
            try {
                fileSize = new File(filePath).length();
                // A path that cannot be read leaves the size at 0, which triggers a second size
                // check after copying.
                if (fileSize / 1000000L > 25L) {
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.attachment_size_limit_msg));
                    return;
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            if (!StringUtils.isEmptyOrNull(audioFilePath)) {
                mediaType = "audio";
            } else {
                String mimeType = app.chat3.ChatHelper.getMimeTypeFromFileName(filePath);
                String fileType = mimeType == null ? null : app.chat3.ChatHelper.getMediaCategory(mimeType);
                if (StringUtils.isEmptyOrNull(fileType)) {
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.unsupported_file_type));
                    return;
                }
                mediaType = fileType;
            }
            String originalName = FileUtils.getDisplayName(context, uri);
            String fileName;
            File file;
            // Content whose display name is not yet in the media folder is copied there under a
            // new indexed name. When a file with that name already exists, it is sent from the
            // resolved path under its display name and nothing is copied.
            if (!app.chat3.ChatHelper.fileExists(context, originalName)) {
                // Copy the picked content into the app's media folder
                String extension = FileUtils.getExtension(filePath);
                fileName = FileNames.newIndexedFileName(AppPreferences2.getInstance(context).getUserId(), conversation.getChatId(), 0, extension);
                filePath = MediaFileHelper.getInstance(context).getFilesPath(fileName);
                File target = new File(filePath);
                app.chat3.ChatHelper.copyStreamToFile(getContentResolver().openInputStream(uri), target);
                file = new File(filePath);
                // This second check runs only when the first read found 0 bytes. An oversize copy
                // is deleted before returning.
                if (fileSize == 0L && file.length() / 1000000L > 25L) {
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.attachment_size_limit_msg));
                    file.delete();
                    return;
                }
            } else {
                file = new File(filePath);
                fileName = originalName;
            }
            file.length();
            try {
                if (mediaType.equalsIgnoreCase("audio")) {
                    Uri audioUri = Uri.parse(filePath);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, audioUri);
                    String durationText = retriever.extractMetadata(9);
                    if (durationText != null) {
                        int durationSeconds = Integer.parseInt(durationText) / 1000;
                    }
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            String messageId = ChatTextUtils.generateUniqueId();
            Base64Utils.encodeBase64(mediaType);
            JSONObject localPayload = new JSONObject();
            JSONObject requestPayload = chatHistoryHelper.fillChatParams(context, localPayload, conversation);
            try {
                requestPayload.put("chatmediatype", mediaType);
                requestPayload.put("messageid", messageId);
                requestPayload.put("message", "");
                requestPayload.put("translatedmessage", "");
                requestPayload.put("event", "agentToCustomerMessageBird");
                requestPayload.putOpt("imageUploadedStatus", "failed");
                requestPayload.putOpt("retryCount", 0);
                requestPayload.putOpt("queueEventName", "imageChat");
                requestPayload.putOpt("imagePath", filePath);
                requestPayload.putOpt("reducedPath", filePath);
                requestPayload.putOpt("filename", fileName);
                requestPayload.putOpt("originalmedianame", originalName);
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
            saveChatEvent(conversation.getChatId(), messageId, requestPayload, 0);
            // Unlike images and locations, the row has no local preview path. The upload queue,
            // woken by saveChatEvent with index 0, sends the file.
            ChatItem item = new ChatItem(messageId, 0, 1, mediaType, DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()), "", "", false, 0, fileName);
            item.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            item.setSend_status(0);
            item.setChatMediaType(mediaType);
            item.setMediaOriginalName(originalName);
            item.setGuestChat(true);
            item.setProgressing();
            chatItems.add(item);
            chatItems = chatHistoryHelper.addDateSeparators(chatItems);
            chatAdapter.notifyItemInserted(chatItems.size() - 1);
            binding.lvChat.scrollToPosition(chatItems.size() - 1);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Sends the voice note through sendFileAttachment, which sees audioFilePath still set and
     * types the file as audio. For that reason the path is cleared only afterwards, and then the
     * record and player panels are reset.
     */
    private void sendRecordedAudio() {
        mediaType = "";
        sendFileAttachment(Uri.fromFile(new File(audioFilePath)));
        audioFilePath = null;
        stopRecording();
        stopPlayback();
    }

    /**
     * Writes one outgoing event into the chat queue table through the content provider: event
     * name, full JSON, chat and message ids, a UTC timestamp in milliseconds, and status 0.
     * GMMChatService is told to pop the queue only when index is 0, so a batch of images wakes it
     * once, with the first image.
     */
    private void saveChatEvent(String chatId, String messageId, JSONObject payload, int index) {
        try {
            String eventName = payload.getString("event");
            ContentValues values = new ContentValues();
            values.put("event_name", eventName);
            values.put("content", payload.toString());
            values.put("chat_id", chatId);
            values.put("msg_id", messageId);
            values.put("time_stamp", Long.valueOf(DateTimeUtils.nowUtcMillis()));
            values.put("status", Integer.valueOf(0));
            context.getContentResolver().insert(DbUris.CHAT_QUEUE_URI, values);
            if (index == 0) {
                Intent svc = new Intent(context, GMMChatService.class);
                svc.putExtra("eventname", "popfromqueue");
                context.startService(svc);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Builds one text or action message and hands it to GMMChatService. The action string picks a
     * case index, and that index sets the progress flag, the lite agentAction and the chatmetadata
     * event type. Any other action, including chat, gets none of the three. The Base64 body is
     * sent as both message and translated message; translatedBody is only shown locally. The input
     * box is cleared for every action.
     */
    private void sendMessage(String action, String encodedBody, String targetUserId, String translatedBody) {
        JSONObject request = new JSONObject();
        String liteAction = null;
        String chatMetaData = null;
        boolean sendToWhatsApp;
        int actionIndex = -1;

        switch (action) {
            case "transfer_bot":
                actionIndex = 0;
                break;
            case "transfer_deny":
                actionIndex = 1;
                break;
            case "accept":
                actionIndex = 2;
                break;
            case "complete":
                actionIndex = 3;
                break;
            case "transfer_contact":
                actionIndex = 4;
                break;
            case "transfer_accept":
                actionIndex = 5;
                break;
            case "transfer_cancel":
                actionIndex = 6;
                break;
            default:
                break;
        }

        // Cases 1, 2 and 5 clear transferPending; case 5 shares case 2's accepted settings.
        switch (actionIndex) {
            case 0:
                sendToWhatsApp = true;
                chatMetaData = "customerTransferToBot";
                break;
            case 1:
                transferPending = false;
                sendToWhatsApp = false;
                liteAction = "denied";
                chatMetaData = "customerTransferDeny";
                break;
            case 2:
            case 5:
                transferPending = false;
                sendToWhatsApp = true;
                liteAction = "accepted";
                chatMetaData = "customerTransferAccepted";
                break;
            case 3:
                sendToWhatsApp = true;
                chatMetaData = "markAsComplete";
                break;
            case 4:
                sendToWhatsApp = true;
                chatMetaData = "customerTransferRequest";
                break;
            case 6:
                sendToWhatsApp = true;
                liteAction = "cancelled";
                chatMetaData = "customerTransferCancel";
                break;
            default:
                sendToWhatsApp = false;
                break;
        }

        try {
            request.put("message", encodedBody);
            request.put("translatedmessage", encodedBody);
            JSONObject chatRequest = chatHistoryHelper.fillChatParams(context, request, conversation);
            chatRequest.put("chatmediatype", "Text");
            chatRequest.put("messageid", ChatTextUtils.generateUniqueId());

            // dontSendToGuest is 0 only for chat, transfer_bot and transfer_contact. Accept,
            // complete and the other transfer replies are marked 1.
            if (action.equalsIgnoreCase("chat")) {
                chatRequest.put("dontSendToGuest", 0);
            } else if (action.equalsIgnoreCase("transfer_bot") || action.equalsIgnoreCase("transfer_contact")) {
                chatRequest.put("dontSendToGuest", 0);
            } else {
                chatRequest.put("dontSendToGuest", 1);
            }

            JSONArray locationsArray = new JSONArray();
            locationsArray.put(conversation.getLocationId());

            // Only accepted, denied and cancelled reach this block. It adds a lite object that
            // lists this conversation's location and copies the action into messageCode.
            if (liteAction != null) {
                JSONObject litePayload = new JSONObject();
                litePayload.put("agentAction", liteAction);
                litePayload.put("newcategoryid", null);
                litePayload.put("locations", locationsArray);
                chatRequest.put("lite", litePayload);
                chatRequest.put("messageCode", liteAction);
            }

            if (chatMetaData != null) {
                JSONObject metaPayload = new JSONObject();
                metaPayload.put("eventType", chatMetaData);
                // chatmetadata is stored as a JSON string rather than a nested object, e.g.
                // {"eventType":"markAsComplete"}.
                chatRequest.put("chatmetadata", metaPayload.toString());
            }

            // Chat text is added to the list before sending. handleAgentChatEvent skips this
            // agent's own echoes unless they carry chatmetadata, which this method never sets for
            // chat.
            if (action.equalsIgnoreCase("chat")) {
                appendChatMessage(chatRequest, translatedBody);
            }

            // These overrides run after the local append and the lite block. transfer_bot gets a
            // disconnect code and liteAction. transfer_contact gets a redirected lite block naming
            // the target user and the selected category.
            if (action.equalsIgnoreCase("transfer_bot")) {
                chatRequest.put("messageCode", "##disconnect##");
                chatRequest.put("liteAction", "disconnect");
            } else if (action.equalsIgnoreCase("transfer_contact")) {
                chatRequest.put("messageCode", "redirected");
                JSONObject litePayload = new JSONObject();
                litePayload.put("agentAction", "redirected");
                litePayload.put("newuserid", targetUserId);
                litePayload.put("newcategoryid", selectedCategoryId);
                chatRequest.put("lite", litePayload);
                chatRequest.put("chatcategoryid", selectedCategoryId);
            }

            binding.etInput.setText("");
            // The wait dialog is shown only when the device is online and the action's flag is
            // set. The matching event in onEvent hides it.
            if (NetworkUtils.getInstance(getApplicationContext()).isConnected() && sendToWhatsApp) {
                showProgressMessage(getResources().getString(R.string.pls_wait));
            }

            Intent svc = new Intent(this, GMMChatService.class);
            svc.putExtra("eventname", "agentToCustomerMessageBird");
            svc.putExtra("eventdata", chatRequest.toString());
            startService(svc);

        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    private void showAcceptDialog() {
        DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.accept_guest_chat), this::onAcceptClick, GuestChatActivity::noOpClickListenerThree);
    }

    private void showAttachmentSheet() {
        attachmentSheet = new AttachmentSheet();
        attachmentSheet.setContact(conversation);
        attachmentSheet.setLanguage(guestLanguage);
        attachmentSheet.show(getSupportFragmentManager(), attachmentSheet.getTag());
    }

    private void showBotTransferDialog() {
        DialogHelper2.create(context).showTwoOptions(getString(R.string.chat_teansfer_to_bot_msg), this::onTransferBotClick, null);
    }

    /**
     * Runs on the main looper when a history event arrives. It clears the paging guard, hides the
     * progress dialog and the shimmer placeholder, shows the list and merges the reply.
     */
    private void showChatHistory(AgentChatEvent event) {
        loadingHistory = false;
        hideProgress();
        hideShimmer();
        binding.lvChat.setVisibility(View.VISIBLE);
        updateHistoryView(event.getData());
        if (historyLoadMode != 1) {
            hideProgress();
        }
    }

    private void showConnectDialog(String mode) {
        DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.connect_to_guest_warning), view -> onConnectClick(mode, view), GuestChatActivity::noOpClickListener);
    }

    /**
     * Keeps only staff whose statusDesc is Online, ignoring case. Each is labelled with first and
     * last name and carries its JSON for onStaffSelected. A broken entry is logged and skipped.
     * When nobody is online, no sheet is opened and an open sheet is not refreshed.
     */
    private void showOnlineStaff(JSONArray staffArray, boolean dryRun) {
        ArrayList selection = new ArrayList();
        if (staffArray.length() > 0) {
            for (int i = 0; i < staffArray.length(); i++) {
                try {
                    if (staffArray.getJSONObject(i).getString("statusDesc").equalsIgnoreCase("Online")) {
                        selection.add(new SelectionItem(staffArray.getJSONObject(i).getString("userId"),
                                staffArray.getJSONObject(i).getString("firstName")
                                        + " " + staffArray.getJSONObject(i).getString("lastName"),
                                staffArray.getJSONObject(i)));
                    }
                } catch (JSONException ex) {
                    AppLog.logException(ex);
                }
            }
        }
        if (!selection.isEmpty()) {
            showStaffList(selection, dryRun);
        }
    }

    /**
     * With refresh set and a sheet already held, its contacts are replaced in place. Otherwise a
     * new staff_selection sheet is shown. A pick opens a confirmation dialog before the transfer
     * is sent.
     */
    private void showStaffList(ArrayList contacts, boolean refresh) {
        if (refresh && staffSelectionDialog != null) {
            staffSelectionDialog.setContacts(contacts);
            staffSelectionDialog.setupList();
        } else {
            staffSelectionDialog = new ContactPickerSheet(context, "staff_selection", (id, obj) -> showStaffSelection(id, obj));
            staffSelectionDialog.setContacts(contacts);
            staffSelectionDialog.show(getSupportFragmentManager(), "staff_selection");
        }
    }

    private void showStaffSelection(String id, Object obj) {
        DialogHelper2.create(context).showTwoOptions(getString(R.string.chat_transfer_contact_msg), view -> onStaffSelected(obj, view), null);
    }

    /**
     * Shows the transfer block for a redirected chat. The user named as the new agent sees who
     * asked and can accept or deny. The requesting agent sees who must accept and can only cancel.
     * When both the redirect time and the current time are known, a countdown shows the seconds
     * left.
     */
    private void showTransferRequest() {
        action = "redirected";
        binding.operationBlock.setVisibility(View.GONE);
        binding.chatInputBlock.setVisibility(View.GONE);
        binding.transferBlock.setVisibility(View.VISIBLE);
        String message;
        if (AppPreferences2.getInstance(context).getUserId().equalsIgnoreCase(conversation.getNewUserId())) {
            message = MessageBoxStore.getInstance(context).getContactName(conversation.getCurrentAgentId()) + " "
                    + getString(R.string.request_chat_transfer) + " "
                    + conversation.getGuestFirstName() + " " + conversation.getGuestLastName() + " to you.";
            binding.transferAccept.setVisibility(View.VISIBLE);
            binding.transferAccept.setOnClickListener(view -> onTransferAcceptClick(view));
            binding.transferCancel.setOnClickListener(view -> onTransferDenyClick(view));
        } else {
            String newAgentName = MessageBoxStore.getInstance(context).getContactName(conversation.getNewUserId());
            message = getString(R.string.transfer_msg_send) + " " + newAgentName + " to Accept.";
            binding.transferAccept.setVisibility(View.GONE);
            binding.transferCancel.setOnClickListener(view -> onTransferCancelClick(view));
        }
        binding.tvTransferLabel.setText(message);
        if (conversation.getRedirectTime() != null && !conversation.getRedirectTime().isEmpty()
                && conversation.getTimerInfo() != null && conversation.getTimerInfo().getCurrentTime() != null
                && !conversation.getTimerInfo().getCurrentTime().isEmpty()) {
            // The transfer request expires 60 seconds after it was made
            int remainingSeconds = 60 - DateTimeUtils.secondsBetween(conversation.getRedirectTime(), conversation.getTimerInfo().getCurrentTime());
            // Example: 15 seconds since the request gives 45 and a 45-second timer. 75 seconds
            // gives -15, and a CountDownTimer with a non-positive duration calls onFinish at once,
            // which shows Expired. Any earlier timer is cancelled first, so only one timer drives
            // the label.
            if (expiryTimer != null) {
                expiryTimer.cancel();
            }
            binding.tvTransferTimer.setText("00:00");
            (expiryTimer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    binding.tvTransferTimer.setText("Expired");
                    binding.transferAccept.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000L;
                    // Seconds below 10 get a leading zero: 7 shows 00:07 and 42 shows 00:42. The
                    // minutes part is always written as 00.
                    String remaining = "00:" + (seconds < 10L ? "0" + seconds : String.valueOf(seconds));
                    binding.tvTransferTimer.setText(remaining);
                }
            }).start();
        }
    }

    /**
     * Every start from state 2 builds a new player over the recorded file. prepare runs
     * synchronously, and a failure is only logged.
     */
    private void startPlayback() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnPreparedListener((prep) -> onPlaybackPrepared(prep));
            mediaPlayer.setOnCompletionListener((completion) -> onPlaybackCompleted(completion));
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * The seek bar's maximum is the recorded length in milliseconds from the stopwatch. Every 100
     * ms a Timer thread posts the player position to the UI thread, since views may only be
     * changed there. stopPlayback cancels the timer.
     */
    private void startProgressTimer() {
        binding.seekbarAudio.setMax((int) stopwatch.getElapsedMillis());
        progressTimer = new Timer();
        TimerTask checkProgressTask = new TimerTask() {
            private void updateProgress() {
                if (mediaPlayer != null && binding.seekbarAudio != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    binding.seekbarAudio.setProgress(position);
                }
            }

            @Override
            public void run() {
                runOnUiThread(() -> updateProgress());
            }
        };
        progressTimer.schedule(checkProgressTask, 0L, 100L);
    }

    /**
     * Shows the record footer, starts the stopwatch handler, and records microphone audio to a new
     * Opus-in-Ogg file in the media folder, capped at 300000 ms (five minutes). The path is set
     * before recording starts, so a send or cancel can use it. If prepare or start fails, message
     * 1 stops the stopwatch.
     */
    private void startRecording() {
        binding.rlAudioRecordFooter.setVisibility(View.VISIBLE);
        startRecordingTimer();
        audioFilePath = MediaFileHelper.getInstance(this.context).getFilesPath(FileNames.newIndexedFileName(
                AppPreferences2.getInstance(this.context).getUserId(), conversation.getChatId(), 0, "ogg"));

        audioRecorder = new MediaRecorder();
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
        audioRecorder.setOutputFile(audioFilePath);
        audioRecorder.setMaxDuration(300000);
        audioRecorder.setOnInfoListener((recorder, what, extra) -> onRecordingInfo(recorder, what, extra));
        try {
            audioRecorder.prepare();
            audioRecorder.start();
        } catch (IllegalStateException | IOException ex) {
            AppLog.logException(ex);
            recordingHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Each recording gets a fresh Stopwatch and a main-looper Handler. The handler loops by
     * reposting message 2 to itself until message 1 removes it, which is how the elapsed text
     * updates while recording.
     */
    private void startRecordingTimer() {
        stopwatch = new Stopwatch();

        recordingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0: // Start the stopwatch
                        stopwatch.start();
                        recordingHandler.sendEmptyMessage(2);
                        break;
                    case 1: // Stop the stopwatch
                        recordingHandler.removeMessages(2);
                        stopwatch.stop();
                        binding.audioRecordTimer.setText(stopwatch.getElapsedText());
                        break;
                    case 2: // Update timer
                        binding.audioRecordTimer.setText(stopwatch.getElapsedText());
                        recordingHandler.sendEmptyMessageDelayed(2, 1000L);
                        break;
                }
            }
        };
        recordingHandler.sendEmptyMessage(0);
    }

    /**
     * Resets the play icon and the seek bar, cancels the progress timer, and stops and releases
     * the player. It leaves the player alone when none exists, as after onClearRecordingClick with
     * nothing played.
     */
    private void stopPlayback() {
        binding.audioPlay.setImageResource(R.drawable.audio_play_icon);
        binding.seekbarAudio.setProgress(0);
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hides both audio panels and brings the mic button back. A recorder that still exists is
     * stopped and released, and errors from stop are logged.
     */
    private void stopRecording() {
        binding.rlAudioPlayer.setVisibility(View.GONE);
        binding.rlAudioRecordFooter.setVisibility(View.GONE);
        binding.btnMic.setVisibility(View.VISIBLE);

        if (audioRecorder != null) {
            try {
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Posts a translate request as code 619 with the text, target language, guest id, messageId
     * and updateLanguage. An empty messageId marks a pending send; a real one marks an existing
     * row to update. onResponse chooses between the two by that field.
     */
    private void translateMessage(String message, String messageId, boolean shouldUpdate, String language) {
        JSONObject json = new JSONObject();

        try {
            json.put("string", message);
            json.put("targetLanguage", language);
            json.put("guestId", conversation.getGuestId());
            json.put("updateLanguage", shouldUpdate);
            json.put("messageId", messageId);
            ChatApiClient.getInstance(context).translateChat(619, json, actionListener);

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * History events can arrive off the UI thread, so the merge is posted to it.
     */
    private void updateHistoryView(JSONObject historyJson) {
        if (context != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyChatHistory(historyJson);
                }
            });
        }
    }

    /**
     * Sets the translation on the first row whose message id matches, ignoring case, and redraws
     * that row. When nothing matches, nothing changes.
     */
    private void updateTranslatedMessage(String messageId, String translatedText) {
        int position = -1;
        int itemCount = chatItems.size();
        for (int i = 0; i < itemCount; i++) {
            ChatItem chatItem = (ChatItem) chatItems.get(i);
            if (chatItem.getMessageId() != null && chatItem.getMessageId() != null && chatItem.getMessageId().equalsIgnoreCase(messageId)) {
                chatItem.setTranslatedMessage(translatedText);
                position = i;
                break;
            }
        }
        if (position >= 0) {
            chatAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Chooses one of three bottom blocks from the conversation's status and agent ids. The
     * transfer block shows when the status is redirected and this user is the current or the new
     * agent. The operation block with accept shows for initiated or agentlogout. The input box
     * shows when this user is the current agent. Otherwise the operation block offers take_over if
     * another agent holds the chat, or connect if none does.
     */
    private void refreshActionButtons() {
        String userId = AppPreferences2.getInstance(context).getUserId();
        if (conversation.getStatus() != null && conversation.getStatus().equalsIgnoreCase("redirected")
                && (conversation.getCurrentAgentId() != null && conversation.getCurrentAgentId().equalsIgnoreCase(userId)
                || conversation.getNewUserId() != null && conversation.getNewUserId().equalsIgnoreCase(userId))) {
            showTransferRequest();
        } else if (conversation.getStatus() != null && (conversation.getStatus().equalsIgnoreCase("initiated")
                || conversation.getStatus().equalsIgnoreCase("agentlogout"))) {
            action = "accept";
            binding.operationBlock.setVisibility(View.VISIBLE);
            binding.chatInputBlock.setVisibility(View.GONE);
            binding.transferBlock.setVisibility(View.GONE);
            // A displayStatus of 1 marks a completed chat, so the label offers to reconnect
            // instead of saying the guest is waiting.
            String message = conversation.getDisplayStatus().equalsIgnoreCase("1") ? getString(R.string.guest_complete_reconnect)
                    : conversation.getGuestFirstName() + " " + conversation.getGuestLastName() + " "
                    + getResources().getString(R.string.waiting_for_response);
            binding.tvChatLabel.setText(message);
        } else if (conversation.getCurrentAgentId() != null && conversation.getCurrentAgentId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
            binding.operationBlock.setVisibility(View.GONE);
            binding.transferBlock.setVisibility(View.GONE);
            binding.chatInputBlock.setVisibility(View.VISIBLE);
        } else {
            if (conversation.getCurrentAgentId() != null) {
                action = "take_over";
            } else {
                action = "connect";
            }
            binding.operationBlock.setVisibility(View.VISIBLE);
            binding.chatInputBlock.setVisibility(View.GONE);
            binding.transferBlock.setVisibility(View.GONE);
            binding.tvChatLabel.setText(R.string.connect_to_guest);
        }
    }

    /**
     * Tells GMMChatService to reset the unread count for this chat. It runs on open and for each
     * incoming guest message while the screen is shown.
     */
    private void resetMessageCount() {
        try {
            JSONObject request = new JSONObject();
            request.putOpt("chatid", conversation.getChatId());
            Intent svc = new Intent(context, GMMChatService.class);
            svc.putExtra("eventname", "resetMessageCount");
            svc.putExtra("resetMessageCount", request.toString());
            context.startService(svc);
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Handles a guest message on the main thread; events for other chats are ignored. A liteAction
     * field becomes the conversation status, and disconnect also clears the current agent. The
     * action block is then redrawn and the unread count reset.
     */
    private void processGuestChat(AgentChatEvent event) {
        try {
            if (event.getData().getString("chatid").equalsIgnoreCase(conversation.getChatId())) {
                appendChatItemFromJson(event.getData());
                if (event.getData().has("liteAction")) {
                    conversation.setStatus(event.getData().getString("liteAction"));
                    if (event.getData().getString("liteAction").equalsIgnoreCase("disconnect")) {
                        conversation.setCurrentAgentId(null);
                    }
                    refreshActionButtons();
                }
                resetMessageCount();
            }
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Applies a status change for this chat. userid and newuserid replace the current and new
     * agent when present and not null. redirectReverted and denied take the status from
     * currentStatus, and denied also gives the chat back to this user; any other agentAction
     * becomes the status. The event timestamp (0 when missing) becomes the redirect time and local
     * UTC now becomes the current time, so showTransferRequest counts down from the event.
     */
    private void processLiteNotification(AgentChatEvent event) {
        if (event.getData().has("userid") && !event.getData().isNull("userid")) {
            conversation.setCurrentAgentId(event.getData().optString("userid"));
        }
        if (event.getData().has("newuserid") && !event.getData().isNull("newuserid")) {
            conversation.setNewUserId(event.getData().optString("newuserid"));
        }
        if (event.getData().has("agentAction") && !event.getData().isNull("agentAction")) {
            if (event.getData().optString("agentAction").equalsIgnoreCase("redirectReverted")) {
                conversation.setStatus(event.getData().optString("currentStatus"));
            } else if (event.getData().optString("agentAction").equalsIgnoreCase("denied")) {
                conversation.setStatus(event.getData().optString("currentStatus"));
                conversation.setCurrentAgentId(AppPreferences2.getInstance(context).getUserId());
            } else {
                conversation.setStatus(event.getData().optString("agentAction"));
            }
        }
        String redirectTime = DateTimeUtils.formatUtcTimestampMillis(event.getData().optLong("timestamp"));
        conversation.setRedirectTime(redirectTime);
        if (conversation.getTimerInfo() != null) {
            conversation.getTimerInfo().setCurrentTime(DateTimeUtils.formatUtcTimestampMillis(DateTimeUtils.nowUtcMillis()));
        }
        refreshActionButtons();
    }

    /**
     * The chat matches when its id appears anywhere in the JSON text of chatIds. If this user held
     * the chat, the screen closes. Otherwise the status becomes agentlogout, which the
     * refreshActionButtons call in onEvent shows as an accept prompt.
     */
    private void onAgentLoggedOut(AgentChatEvent event) {
        try {
            JSONArray chatIds = event.getData().getJSONArray("chatIds");
            if (chatIds != null && chatIds.length() > 0 && chatIds.toString().contains(conversation.getChatId())) {
                if (conversation.getCurrentAgentId() != null && conversation.getCurrentAgentId().equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    finish();
                } else {
                    conversation.setStatus("agentlogout");
                }
            }
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Posted to the main looper; showChatHistory then posts the merge itself.
     */
    private void onChatHistoryEvent(AgentChatEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> showChatHistory(event));
    }

    /**
     * Updates the conversation for three events. customerTransferAccepted makes this user the
     * agent with status accepted and stamps the last message time. markAsComplete sets
     * displayStatus 1 and copies the message text. customerTransferToBot clears the agent.
     */
    private void handleTransferAction(AgentChatEvent event) {
        if (event.getEventName().equalsIgnoreCase("customerTransferAccepted")) {
            conversation.setCurrentAgentId(AppPreferences2.getInstance(context).getUserId());
            conversation.setStatus("accepted");
            conversation.setLastMessageTime(DateTimeUtils.currentLocalDateTimeString());
        } else if (event.getEventName().equalsIgnoreCase("markAsComplete")) {
            conversation.setDisplayStatus("1");
            if (event.getData().has("message") && !event.getData().isNull("message")) {
                conversation.setChatText(event.getData().optString("message"));
            }
        } else if (event.getEventName().equalsIgnoreCase("customerTransferToBot")) {
            conversation.setCurrentAgentId(null);
        }
    }

    /**
     * Agent messages for this chat. Those sent by this user are appended only when chatmetadata is
     * longer than two characters, because sendMessage already added plain chat text locally.
     * Messages from other agents are always appended. Both cases are posted to the main looper.
     */
    private void handleAgentChatEvent(AgentChatEvent event) {
        try {
            if (event.getData().getString("chatid").equalsIgnoreCase(conversation.getChatId())) {
                if (event.getData().getString("userid").equalsIgnoreCase(AppPreferences2.getInstance(context).getUserId())) {
                    if (event.getData().has("chatmetadata") && event.getData().getString("chatmetadata").length() > 2) {
                        new Handler(Looper.getMainLooper()).post(() -> appendAgentChatItem(event));
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> appendTransferredItem(event));
                }
            }
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
    }

    private void handleGuestChatEvent(AgentChatEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> processGuestChat(event));
    }

    /**
     * Finds the newest matching row by message id and marks it sent (send_status 1) and uploaded
     * (status 2), redrawing only that row.
     */
    private void onMediaSendAck(AgentChatEvent event) {
        JSONObject data = event.getData();
        try {
            if (conversation.getChatId().equalsIgnoreCase(data.getString("chatid"))) {
                String messageId = data.getString("messageid");
                for (int i = chatItems.size() - 1; i > 0; i--) {
                    ChatItem item = (ChatItem) chatItems.get(i);
                    if (item.getMessageId().equalsIgnoreCase(messageId)) {
                        item.setSend_status(1);
                        item.setImageUploadingStatus(2);
                        chatAdapter.notifyItemChanged(i);
                        return;
                    }
                }
                return;
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Lite notifications for other chats are dropped before anything is posted.
     */
    private void onNewLiteNotification(AgentChatEvent event) {
        if (event.getData().optString("chatid").equalsIgnoreCase(conversation.getChatId())) {
            new Handler(Looper.getMainLooper()).post(() -> processLiteNotification(event));
        }
    }

    /**
     * For a transfer request event, copies newuserid and agentAction from its lite block into the
     * conversation. refreshActionButtons, which onEvent runs next, can then show the transfer
     * block.
     */
    private void applyLiteUpdate(AgentChatEvent event) {
        if (event.getData().has("lite") && !event.getData().isNull("lite")) {
            try {
                JSONObject lite = event.getData().getJSONObject("lite");
                if (lite.has("newuserid") && !lite.isNull("newuserid")) {
                    conversation.setNewUserId(lite.optString("newuserid"));
                }
                if (lite.has("agentAction") && !lite.isNull("agentAction")) {
                    conversation.setStatus(lite.optString("agentAction"));
                }
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * Acts only while a staff picker exists and a staff list is cached. The matching user's
     * statusDesc is set to the event's status, and the picker list is rebuilt in place.
     */
    private void onRefreshContacts(AgentChatEvent event) {
        if (userBotCategories != null && staffSelectionDialog != null) {
            JSONObject data = event.getData();
            String userId = data.optString("userid");
            String status = data.optString("status");
            if (userBotCategories.length() > 0) {
                for (int i = 0; i < userBotCategories.length(); i++) {
                    try {
                        if (userBotCategories.getJSONObject(i).getString("userId").equalsIgnoreCase(userId)) {
                            userBotCategories.getJSONObject(i).put("statusDesc", status);
                        }
                    } catch (JSONException ex) {
                        AppLog.logException(ex);
                    }
                }
            }
            showOnlineStaff(userBotCategories, true);
        }
    }

    /**
     * Single EventBus entry point, called on the main thread. It is declared sticky, so on
     * registration it also receives the most recent sticky AgentChatEvent. The event name selects
     * a handler, and several branches also redraw the action block and hide the wait dialog that
     * sendMessage showed. Unknown names are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AgentChatEvent event) {
        String eventName = event.getEventName();
        switch (eventName) {
            case "newLiteNotification":
                onNewLiteNotification(event);
                break;
            case "getCustomerChatHistory":
                onChatHistoryEvent(event);
                break;
            case "refreshContacts":
                onRefreshContacts(event);
                break;
            case "customerTransferAccepted":
            case "customerTransferToBot":
                handleTransferAction(event);
                refreshActionButtons();
                hideProgress();
                break;
            case "markAsComplete":
                handleTransferAction(event);
                refreshActionButtons();
                hideProgress();
                break;
            case "customerTransferDeny":
            case "customerTransferCancel":
                hideProgress();
                break;
            case "customerTransferRequest":
                applyLiteUpdate(event);
                refreshActionButtons();
                hideProgress();
                break;
            case "agentChat":
                handleAgentChatEvent(event);
                break;
            case "agentLoggedOut":
                onAgentLoggedOut(event);
                refreshActionButtons();
                break;
            case "guestChat":
                handleGuestChatEvent(event);
                break;
            case "mediaSendAck":
                onMediaSendAck(event);
                break;
        }
    }

    /**
     * Routes REST replies by request code. For 619, a translation: an empty messageId sends the
     * translated text as chat and keeps the typed text for local display; a real id updates that
     * row; a success with no text sends the typed text untranslated. 621 is the bot category list
     * and 599 is the guest record.
     */
    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        if (requestCode != 599) {
            switch (requestCode) {
                case 619: {
                    TranslationResponse translationResponse = new Gson().fromJson(response.toString(), TranslationResponse.class);
                    if (translationResponse.getStatus().equalsIgnoreCase("success")) {
                        try {
                            if (translationResponse.getResult().getData() != null && translationResponse.getResult().getData().getTranslatedText() != null) {
                                // Example: a typed hello for a guest whose language differs goes
                                // out as the Base64 of its translation, while the local row shows
                                // hello as its translated message.
                                if (StringUtils.isEmptyOrNull(request.getString("messageId"))) {
                                    sendMessage("chat", Base64Utils.encodeBase64(translationResponse.getResult().getData().getTranslatedText()), null,
                                            request.has("string") ? request.getString("string") : null);
                                    break;
                                }
                                updateTranslatedMessage(request.getString("messageId"), translationResponse.getResult().getData().getTranslatedText());
                                break;
                            }
                            sendChatMessage("chat", Base64Utils.encodeBase64(binding.etInput.getText().toString().trim()));
                        } catch (JSONException ex) {
                            AppLog.logException(ex);
                        }
                    }
                    break;
                }
                case 620:
                    hideProgress();
                    break;
                case 621:
                    hideProgress();
                    if (response != null && response.has("status")) {
                        try {
                            if (response.getString("status").equalsIgnoreCase("success")
                                    && response.getJSONObject("result").has("botCategories")
                                    && response.getJSONObject("result").getJSONArray("botCategories").length() > 0) {
                                // Looks for entries whose categoryId and locationId both equal
                                // what the transfer sheet returned. Each match caches its staff
                                // list and opens the picker with its online staff.
                                for (int i = 0; i < response.getJSONObject("result").getJSONArray("botCategories").length(); i++) {
                                    if (selectedCategoryId.equalsIgnoreCase(response.getJSONObject("result")
                                            .getJSONArray("botCategories").getJSONObject(i).getString("categoryId"))
                                            && response.getJSONObject("result").getJSONArray("botCategories")
                                            .getJSONObject(i).getString("locationId").equalsIgnoreCase(locationId)) {
                                        showOnlineStaff(userBotCategories = response.getJSONObject("result").getJSONArray("botCategories")
                                                .getJSONObject(i).getJSONArray("userBotCategories"), false);
                                    }
                                }
                            }
                            break;
                        } catch (JSONException ex) {
                            AppLog.logException(ex);
                            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.invalid_response));
                            break;
                        }
                    }
                    // Reached when the response is null or has no status field.
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.invalid_response));
                    break;
                default:
                    break;
            }
        } else {
            hideProgress();
            try {
                // The guest JSON becomes a GuestListItem, gets this chat's master id, and is
                // passed with its stored LocationItem to GuestDetailsActivity.
                if (response.getString("status").equalsIgnoreCase("success")) {
                    GuestListItem guestItem = new Gson()
                            .fromJson(response.getJSONObject("result").getJSONObject("guest").toString(), GuestListItem.class);
                    guestItem.setGuestMasterId(conversation.getMasterId());
                    LocationItem locationItem = GuestRoomDao.getInstance(context).getLocation(guestItem.getLocationId());
                    Intent intent = new Intent(this, GuestDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GUEST_DETAILS", guestItem);
                    bundle.putSerializable("SELECTED_LOCATION_ITEM", locationItem);
                    bundle.putString("SELECTED_LOCATION", guestItem.getLocationId());
                    bundle.putString("GUEST_TYPE", "Normal");
                    bundle.putBoolean("FROM_GUEST_CHAT", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * Each failure callback hides the wait dialog and shows a message; the request code is not
     * used to tell calls apart.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int errorCode, String errorMessage) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String message) {
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Images picked in the attachment sheet. Only the paths are used, and they are sent in order.
     */
    @Override
    public void onFilesSelected(ArrayList imageNames, ArrayList imagePaths) {
        sendImagesSequentially(0, imagePaths);
    }

    /**
     * Handles choices from the attachment sheet. language sets the conversation's guest language
     * for later sends; complete asks for confirmation; the document types open the picker;
     * transfer opens the category sheet; location opens the chooser, whose result returns as code
     * 201.
     */
    @Override
    public void onItemSelected(String key, String data) {
        switch (key) {
            case "language": {
                conversation.setGuestLanguage(data);
                break;
            }
            case "complete": {
                DialogHelper2.create(context).showTwoOptions(getString(R.string.guest_chat_mark_done), this::onMarkCompleteClick, GuestChatActivity::noOpClickListenerTwo);
                break;
            }
            case "pdf": {
                // From Android 13 (API 33) the picker opens without a storage permission. Below
                // that, WRITE_EXTERNAL_STORAGE is requested first and the key is saved, so a grant
                // reruns this method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("pdf");
                    break;
                } else {
                    pendingFileType = key;
                    String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int pdfPermission = ContextCompat.checkSelfPermission(this, perm);
                    if (pdfPermission != 0) {
                        ActivityCompat.requestPermissions(this, new String[]{perm}, STORAGE_PERMISSION_REQUEST);
                    } else {
                        openFilePicker("pdf");
                    }
                    break;
                }
            }
            // The word key opens the picker with the doc type list.
            case "word": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("doc");
                    break;
                } else {
                    pendingFileType = key;
                    String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int wordPermission = ContextCompat.checkSelfPermission(this, perm);
                    if (wordPermission != 0) {
                        ActivityCompat.requestPermissions(this, new String[]{perm}, STORAGE_PERMISSION_REQUEST);
                    } else {
                        openFilePicker("doc");
                    }
                    break;
                }
            }
            case "audio": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("audio");
                    break;
                } else {
                    pendingFileType = key;
                    String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int audioPermission = ContextCompat.checkSelfPermission(this, perm);
                    if (audioPermission != 0) {
                        ActivityCompat.requestPermissions(this, new String[]{perm}, STORAGE_PERMISSION_REQUEST);
                    } else {
                        openFilePicker("audio");
                    }
                    break;
                }
            }
            case "excel": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("excel");
                    break;
                } else {
                    pendingFileType = key;
                    String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int excelPermission = ContextCompat.checkSelfPermission(this, perm);
                    if (excelPermission != 0) {
                        ActivityCompat.requestPermissions(this, new String[]{perm}, STORAGE_PERMISSION_REQUEST);
                    } else {
                        openFilePicker("excel");
                    }
                    break;
                }
            }
            case "transfer": {
                new TransferSheet(context, "bot_categories", conversation.getLocationId(),
                        (result, selection) -> onBotCategoriesResult(result, selection)).show(getSupportFragmentManager(), key);
                break;
            }
            case "location": {
                // Cleared before the chooser opens; sendLocationMessage sets its own location
                // type.
                mediaType = "";
                startActivityForResult(new Intent(this, LocationChooserActivity.class), SECONDARY_REQUEST);
                break;
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.internet_not_available));
    }

    /**
     * Each code resumes the action that asked for it: camera goes back to the attachment sheet if
     * one is still held, storage replays the saved attachment key, and audio starts recording. A
     * denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (attachmentSheet != null) {
                        attachmentSheet.handleAction("camera", "");
                        break;
                    }
                }
                break;

            case STORAGE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onItemSelected(pendingFileType, "");
                }
                break;

            case AUDIO_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                }
                break;
        }
    }

    /**
     * Code 200 is the file picker, whose data URI is sent as a file. Code 201 is the location
     * chooser, whose extras become a location message. Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_PICK_REQUEST) {
            if (resultCode == RESULT_OK) {
                sendFileAttachment(data.getData());
            }
        } else if (requestCode == SECONDARY_REQUEST && resultCode == RESULT_OK) {
            sendLocationMessage(data);
        }
    }

    /**
     * Order matters here. context is set before the conversation is read, because
     * loadConversationFromIntent uses it, and the screen closes before any view setup when there
     * is no conversation. After that, views and listeners are set, the first history page is
     * requested in mode 1, and the unread count is reset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        actionListener = this;
        binding = (ChatBinding) DataBindingUtil.setContentView(this, R.layout.activity_guest_chat);
        chatHistoryHelper = new ChatHelper();
        loadConversationFromIntent();
        if (conversation == null) {
            finish();
            return;
        }
        initViews();
        bindClickListeners();
        requestChatHistory(null);
        resetMessageCount();
    }

    /**
     * Clears the active chat id, so this chat is no longer marked as open. Row audio is stopped,
     * any recording ends with the stopwatch stopped first, playback stops, and the unsent voice
     * note is dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppPreferences2.getInstance(context).clearActiveChatId();
        ChatAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.stopAudio();
        }

        if (recordingHandler != null) {
            recordingHandler.sendEmptyMessage(1);
            stopRecording();
        }

        if (mediaPlayer != null) {
            stopPlayback();
        }

        audioFilePath = null;
        paused = true;

        try {
            hideKeyboard();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Closes the screen when the user is logged out, and marks this chat as the active one while
     * the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }
        AppPreferences2.getInstance(context).setActiveChatId(conversation.getChatId());
    }

    /**
     * Stops and hides the loading placeholder once a history reply arrives.
     */
    public void hideShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }
}
