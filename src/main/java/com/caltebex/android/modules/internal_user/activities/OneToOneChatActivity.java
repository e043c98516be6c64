/*
 * Runs one chat screen for a user, group or request chat. It fills a ChatHelper from the launch
 * intent and the local chats table, shows stored messages in a RecyclerView with date and unread
 * dividers, and pages older ones from the server. Text, images, files, voice clips and locations
 * are each built into a JSON event, stored locally and handed to GMMChatService. The new item
 * reaches the shared static chatItems list through the static chatEventListener, which is this
 * activity. onCreate must read the intent before building views, since layout and title depend on
 * the chat type; server replies return through the ApiListener callbacks and acknowledgements
 * through EventBus.
 */
package com.caltebex.android.modules.internal_user.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.android.R;
import com.caltebex.android.modules.chatInfo.MessageInfoActivity;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.caltebex.android.modules.contact_and_groups.activities.GMMGroupInfo;
import com.caltebex.android.utilities.custom_views.HorizontalListView;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.file_upload_response.FileUploadResponse;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.db.db_methods.RequestListDao;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import adapters.ChatAdapter;
import adapters.SelectedFilesAdapter;

import app.api.ApiListener;

import ui2.BaseActivity;

import app.callbacks.ChatEventListener;
import callbacks.ChatStateListener;
import app.callbacks.RefreshListener;
import app.callbacks.RetryListener;
import app.callbacks.VisibilityListener;

import app.chat3.ChatHelper;


import app.chat.mention.DialogHelper2;

import events.ChatEventMessage;

import app.background.DownloadImageTask;
import app.background.FileUtils;
import app.background.MessageBoxStore;
import app.background.Stopwatch;

import imaging.ImageCompressor;

import listener.ChatActionListener;
import app.callback.DownloadCallback;

import app.chat.model2.ChatResponse;

import app.api.requests.WorkflowApiClient;

import chat.preview.ChatPreviewHolder;

import app.chat.ChatMessageStore;
import app.provider.ChatReadStatusTask;
import app.provider.DbUris;

import app.chat.ChatMessage;

import app.chat4.RequestManager;

import app.chat.sync2.SaveMessagesTask;

import app.translate.request.TranslationRequest;

import app.util.AppLog;
import app.util.Base64Utils;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.StringUtils;
import app.util.WindowPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its listener interfaces itself and stores itself in the static listener fields below,
 * so whatever holds those references calls back into this instance's methods.
 */
public class OneToOneChatActivity extends BaseActivity implements AbsListView.OnScrollListener, ChatEventListener,
        ChatStateListener, VisibilityListener, RefreshListener, RetryListener, ApiListener {

    /**
     * Static list the adapter is built on. initViews replaces it with a new ArrayList, and after
     * that it is only changed in place, so the adapter and this activity keep seeing the same
     * list. Entries are ChatItem objects, including divider items flagged isExtra.
     */
    public static List chatItems;
    /**
     * Points at the current activity from registerEventListeners until onDestroy. The send paths
     * call it directly, so outgoing items reach the list through onChatItemSelected and
     * onChatMessageReceived even when they are sent from this class.
     */
    public static ChatEventListener chatEventListener;
    /**
     * Set in readIntentExtras, before the views exist, unlike the other static listeners, which
     * registerEventListeners sets after initViews.
     */
    public static ChatStateListener chatStateListener;
    public static VisibilityListener visibilityListener;
    public static RefreshListener refreshListener;
    public static RetryListener retryListener;
    ImageView audioPlayButton;
    ImageView audioCancelButton;
    SeekBar audioSeekBar;
    /**
     * Ticks every 100 ms during playback to move the seek bar; created in startProgressTimer and
     * cancelled in stopAudioPlayback.
     */
    Timer progressTimer;
    /**
     * Measures the voice clip while it is recorded; its elapsed time becomes the shown clip length
     * and the seek bar's maximum.
     */
    Stopwatch recordingStopwatch;
    /**
     * Main-thread handler for the recording clock: message 0 starts it, 1 stops it, 2 is a tick.
     * It stays null until the first recording, which onPause checks.
     */
    Handler recordingHandler;
    /**
     * Live recorder between startAudioRecording and the stop paths; both stop paths release it and
     * set it to null, so a later stop skips it.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Path of the current voice clip. A non-empty value makes sendMessage send audio instead of
     * text or images, and makes sendFileAttachment treat its file as audio. Cleared after sending,
     * on cancel and in onPause.
     */
    private String audioFilePath;
    /**
     * Playback state of the recorded clip, holding stateOne, stateTwo or stateThree as set by
     * onAudioPlayClicked, onAudioCompleted and stopRecordingAndPlay.
     */
    int audioState;
    /**
     * Set in onPause so the next onResume hides any loading indicator left from before the pause.
     */
    private boolean wasPaused;
    MediaPlayer mediaPlayer;
    /**
     * Last media item the user tapped in the list.
     */
    ChatItem lastClickedItem;
    /**
     * Set to this activity in onCreate and passed to the chat history requests, so their results
     * come back to onResponse and the error callbacks below.
     */
    private ApiListener apiListener;
    RelativeLayout attachmentLayout;
    public TextView titleView;
    /**
     * Media type of the attachment being prepared. It is set when an attachment type is chosen,
     * read back by request 102 to reopen the right file picker, and used by the send paths to
     * label the message.
     */
    String pendingMediaType;
    /**
     * Holder of the long-press preview and menu; a new one is made on each long press, and it is
     * null until the first.
     */
    ChatPreviewHolder previewHolder;
    DrawerLayout drawerLayout;
    /**
     * Content URI given to the camera as its output; the result for request 100 adds it as the
     * single selected image.
     */
    private Uri cameraImageUri;
    RelativeLayout leftFrame1;
    /**
     * File behind cameraImageUri; the result for request 100 only treats the capture as an image
     * when this is set.
     */
    private File cameraImageFile;
    ChatHelper chatHelper;
    public HorizontalListView selectedImagesList;
    /**
     * Message being replied to. Its id and reply metadata go with the next send, after which each
     * send path sets it back to null and hides the reply bar; an image batch keeps it until its
     * last image.
     */
    ChatItem replyToItem;
    public RelativeLayout attachmentFrame;
    SwipeRefreshLayout swipeRefresh;
    public RelativeLayout imageFooter;
    /**
     * System photo picker launcher for API 33 and above, capped at two images; it must be
     * registered during onCreate, as registerImagePicker does.
     */
    ActivityResultLauncher imagePickerLauncher;
    public RelativeLayout chatBox;
    /**
     * Permission launcher whose grant shows the camera-or-gallery sheet; below API 33 the image
     * attachment path uses it to ask for storage permission.
     */
    ActivityResultLauncher cameraPermissionLauncher;
    public ChatAdapter chatAdapter;
    ProgressBar horizontalProgress;
    /**
     * Id of the last message in the latest successful history reply. Once more than 25 items are
     * loaded, fetchChatHistory sends it to ask for the page before it.
     */
    String lastMessageId;
    Context context;

    private LinearLayout chatInputFooter;
    private RelativeLayout imageCancelLayout;
    private RelativeLayout imageSendLayout;
    private RelativeLayout attachmentButton;
    private ImageView sendButton;
    private EditText messageEditText;
    private RelativeLayout mainBackground;
    private RecyclerView chatRecycler;
    RelativeLayout micButton;
    RelativeLayout audioRecordFooter;
    RelativeLayout audioPlayerLayout;
    TextView audioRecordTimer;
    TextView audioPlayDuration;
    ImageView audioStopButton;
    /**
     * True when the intent opens a chat by its target user or group rather than by chat id; read
     * from the fresh_chat extra.
     */
    public boolean freshChat = false;

    /**
     * Non-empty only for request chats. When set, sending and returning from another screen first
     * check that the request still exists in the requests list.
     */
    private String requestId = "";
    /**
     * Filled from the stored accepted request for request chats and passed to addUserChatFields,
     * so request events carry its fields.
     */
    private TranslationRequest requestDetails;
    /**
     * Reset to -1 on every resume.
     */
    public int scrollPosition = -1;
    /**
     * Set by openFile. The next onResume then only appends messages newer than the last shown one
     * instead of reloading the whole list.
     */
    public boolean returnedFromViewer = false;
    /**
     * Kept current by the global layout listener through updateKeyboardState; taps on the input
     * only ask for the keyboard while this is false.
     */
    private boolean keyboardOpened = false;
    /**
     * Positions of the picked images, parallel to selectedImagePaths, so index i of both lists
     * describes the same image. Both lists are cleared after each send and whenever the footer is
     * reset.
     */
    private ArrayList selectedImageIds = new ArrayList<>();
    /**
     * URI strings of the picked images, read back one by one by sendMessage.
     */
    private ArrayList selectedImagePaths = new ArrayList<>();
    /**
     * Only the values chathistory, acceptServiceRequest and serviceRequestCompleted make onRetry
     * show a dialog; empty means nothing is pending.
     */
    private String pendingAction = "empty";
    /**
     * Playback states kept in audioState: stateOne while playing, stateTwo while paused,
     * stateThree when the clip is ready to start again from the beginning.
     */
    final int stateOne = 0;
    final int stateTwo = 1;
    final int stateThree = 2;
    final int modeOne = 0;
    final int modeTwo = 1;
    final int modeThree = 2;


    /**
     * Chat-initiated marker item for USER chats. addSplitLines takes it out of the list it sorts
     * and puts it back at index 0, and loadChatHistory creates one when a USER chat has no
     * messages.
     */
    private ChatItem initiatedChatItem = null;
    boolean pendingRefresh = false;

    private void setupTitle() {
        // A broadcast extra hides the input footer and shows the not-available notice instead, so
        // the chat can be read but not written.
        if (getIntent().getStringExtra("broadcast") != null) {
            chatInputFooter.setVisibility(View.GONE);
            findViewById(R.id.no_chat_allowed).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_no_chat)).setText(R.string.reqst_no_longer_available);
        }

        // The USER title drops a leading "@" and capitalizes the first letter. An empty name fails
        // the substring step, which is logged, and the name is used as it is. A group shows its
        // name, a request chat the title of its row in the requests list.
        if (chatHelper.getChatType().equalsIgnoreCase("USER")) {
            String userName = chatHelper.getTargetUserName();
            if (userName.startsWith("@")) {
                userName = userName.substring(1);
            }

            try {
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            } catch (Exception e) {
                AppLog.logException(e);
            }

            setTitleText(titleView, userName);
        } else if (chatHelper.getChatType().equalsIgnoreCase("GROUP")) {
            setTitleText(titleView, chatHelper.getTargetGroupName());
            // Tapping a group title opens the group info screen with request code 10003;
            // onActivityResult closes this chat when that screen returns delete_flag true.
            titleView.setOnClickListener((View view) -> startActivityForResult(new Intent(context, GMMGroupInfo.class)
                    .putExtra("butler_selected_group_id", chatHelper.getTargetGroupId())
                    .putExtra("butler_selected_group_name", chatHelper.getTargetGroupName()), 10003));
        } else if (!StringUtils.isEmptyOrNull(requestId)) {
            // A request chat that is neither USER nor GROUP takes its title from the
            // chat_category_name extra.
            setTitleText(titleView, getIntent().getStringExtra("chat_category_name"));
        }
    }

    /**
     * Routes the menu's copy button through onMenuAction, which copies the message text and closes
     * the preview.
     */
    private void onCopyClicked(ChatItem item, View view) {
        onMenuAction("copy", item);
    }

    /**
     * Creates a new image file in the app's media folder, remembers it in cameraImageFile and
     * returns a content URI for it from the app's file provider, whose authority is the package
     * name plus the GenericFileProvider suffix, so the camera app can write to it.
     */
    private Uri createCameraImageUri(Context context) {
        File file = MediaFileHelper.getInstance(this.context).createImageFile();
        this.cameraImageFile = file;
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider", file);
    }

    /**
     * Starts the seek bar timer once the player reports it is prepared.
     */
    private void onAudioPrepared(MediaPlayer mediaPlayer) {
        startProgressTimer();
    }

    /**
     * From API 33 the system photo picker opens and its result goes to onImagesPicked. Below that,
     * the app's own multi-image gallery opens with the current selection and a limit of two, and
     * its result comes back under request code 10002.
     */
    private void openImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            Intent intent = new Intent(this.getApplicationContext(), SelectMultipleGalleryImagesActivity.class);
            intent.putIntegerArrayListExtra("selected_images_id", this.selectedImageIds);
            intent.putStringArrayListExtra("selected_images_path", this.selectedImagePaths);
            intent.putExtra("max_image_limit", 2);
            this.startActivityForResult(intent, 10002);
        }
    }

    /**
     * Playback reached the end: the clip is marked ready to replay and the player released, so the
     * next play tap creates a new one.
     */
    private void onAudioCompleted(MediaPlayer mediaPlayer) {
        audioState = stateThree;
        stopAudioPlayback();
    }

    /**
     * Sends a picked file or the recorded clip as a media message. It resolves the URI to a path,
     * refuses files over the size limit, picks the media type, makes sure a copy sits in the app's
     * files folder, reads the audio duration, builds the event json and list item, then hands both
     * to onChatItemSelected and saveAndEmitMessage. Failures inside are logged. The reply target
     * is cleared after the try block ends, while the early returns for size and type leave it set.
     */
    private void sendFileAttachment(Uri uri) {
        try {
            String filePath = FileUtils.getPath(context, uri);

            // Holds the file name the message will carry: the display name when a file of that
            // name already exists in the app's folder, otherwise a new indexed name for the copy.
            String pause;
            File targetFile;
            // Stays 0 when the path cannot be read as a file, which makes the size check run again
            // after the copy.
            long size = 0L;

            try {
                File file = new File(filePath);
                size = file.length();
                // Whole megabytes by integer division in units of 1,000,000 bytes: 25,999,999
                // bytes gives 25 and passes, 26,000,000 gives 26 and is refused. Anything above 25
                // shows the size-limit dialog and sends nothing.
                long sizeInMb = size / 1000000;

                if (sizeInMb > 25) {
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.attachment_size_limit_msg));
                    return;
                }
            } catch (Exception e) {
                // An unreadable path is only logged here; the copy step below checks the size
                // again.
                AppLog.logException(e);
            }

            // A non-empty audioFilePath means this call comes from sendAudioMessage, so the type
            // is audio whatever the file's extension.
            if (!StringUtils.isEmptyOrNull(audioFilePath)) {
                pendingMediaType = "audio";
            } else {
                // Other files are classified from the MIME type of their extension; an empty
                // category shows the unsupported-type dialog and sends nothing.
                String mime = ChatHelper.getMimeTypeFromFileName(filePath);
                String mediaCategory = ChatHelper.getMediaCategory(mime);
                if (StringUtils.isEmptyOrNull(mediaCategory)) {
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.unsupported_file_type));
                    return;
                }
                pendingMediaType = mediaCategory;
            }
            String res = FileUtils.getDisplayName(context, uri);

            // True when the app's files folder has no file with the display name; the content is
            // then copied there under a new name.
            boolean missing = isMissingFile(res);

            if (missing) {
                String extension = FileUtils.getExtension(filePath);
                // New indexed file name built from the user id and chat id, keeping the source
                // extension.
                pause = FileNames.newIndexedFileName(AppPreferences2.getInstance(context).getUserId(), chatHelper.getChatId(), 0, extension);
                filePath = MediaFileHelper.getInstance(context).getFilesPath(pause);
                File des = new File(filePath);
                InputStream inputStream = getContentResolver().openInputStream(uri);
                // copyStream writes the whole content to the new file and closes the input stream.
                copyStream(inputStream, des);
                targetFile = new File(filePath);
                // When the first check could not read a size, the copy's size is checked against
                // the same limit of 25, and a copy over it is deleted before returning.
                if (size == 0L && targetFile.length() / 1000000 > 25L) {
                    DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.attachment_size_limit_msg));
                    targetFile.delete();
                    return;
                }
            } else {
                pause = res;
                targetFile = new File(filePath);
            }

            // Size in bytes of the file that will be sent, whether the copy or the original.
            long mediaSize = targetFile.length();
            int mediaDuration1 = 0;

            try {
                // Only audio gets a duration. The metadata value is parsed as an integer and
                // divided by 1000 with integer division, so 61500 becomes 61; missing metadata
                // leaves 0, and any failure resets it to 0.
                if (pendingMediaType.equalsIgnoreCase("audio")) {
                    Uri audioUri = Uri.parse(filePath);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, audioUri);
                    String time = retriever.extractMetadata(9);
                    if (time != null) {
                        mediaDuration1 = Integer.parseInt(time) / 1000;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
                mediaDuration1 = 0;
            }

            String messageId = ChatTextUtils.generateUniqueId();
            // The message body is the Base64 form of the media type name, not of a caption.
            String encodedClipLabel = Base64Utils.encodeBase64(pendingMediaType);
            JSONObject jsonToEmit = new JSONObject();

            // Fills the event json with sender, target, media and reply fields, including
            // chatmetadata when replying, which the list item copies below.
            chatHelper.addUserChatFields(context, jsonToEmit, requestDetails, encodedClipLabel, messageId,
                    pendingMediaType, pause, mediaSize, filePath, mediaDuration1, res, replyToItem);

            String currentTime = DateTimeUtils.currentLocalDateTimeString();
            String displayTime = DateTimeUtils.toDisplayDateTime(currentTime);
            // Outgoing list item placed at the current item count, shown as mine with send status
            // 0 and a progress state while it uploads.
            ChatItem listItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(),
                    pendingMediaType, displayTime, "me", "", false, 0, pause);
            listItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            listItem.setSend_status(0);
            listItem.setChatMediaType(pendingMediaType);
            listItem.setProgressing();
            listItem.setMediaOriginalName(res);
            listItem.setMediaSize(mediaSize + "");
            listItem.setMediaDuration(mediaDuration1 + "");
            if (replyToItem != null) {
                JSONObject metaDataObj = null;
                // The reply metadata is read back from the json that addUserChatFields filled; a
                // missing key is logged, and the item is still linked by reply id but carries no
                // metadata.
                try {
                    metaDataObj = jsonToEmit.getJSONObject("chatmetadata");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
                if (metaDataObj != null) {
                    listItem.setMetadataFlag(1);
                    listItem.setChatMetadata(metaDataObj.toString());
                }

                listItem.setReplyToMessageId(replyToItem.getMessageId());
            }
            // Adds the item to the list through the static listener before the save, so it shows
            // at once.
            chatEventListener.onChatItemSelected(listItem);
            // Argument order: the file name fills the messageId parameter and the generated
            // message id fills mediaId, which is what the events row stores as msg_id.
            saveAndEmitMessage(chatHelper.getChatId(), "", pause, chatAdapter.getItemCount(), messageId, filePath,
                    jsonToEmit, filePath, pendingMediaType, listItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        replyToItem = null;
        findViewById(R.id.reply_block).setVisibility(View.GONE);
    }

    /**
     * Launcher callback: a grant shows the camera-or-gallery sheet; a denial does nothing.
     */
    private void onCameraPermissionResult(Boolean isGranted) {
        boolean granted = isGranted;
        if (granted) {
            showImageSourceSheet();
        }
    }

    /**
     * Handles request 201. The location screen returns a saved map image's file name along with
     * the coordinates; the image is loaded from the app's files folder as a bitmap of at most 960
     * by 1280, and sending waits until Glide delivers it.
     */
    private void onLocationPicked(Intent data) {
        String fileName = data.getStringExtra("filename");
        MediaFileHelper fileHelper = MediaFileHelper.getInstance(context);
        String tempPath = fileHelper.getFilesPath(fileName);
        File imgFile = new File(tempPath);
        Uri fileUri = Uri.fromFile(imgFile);
        ((RequestBuilder)
                ((RequestBuilder) Glide.with(context).asBitmap()
                        .load(fileUri)
                        .override(960, 1280))
                        .dontAnimate())
                .into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object ob, Transition transition) {
                        Bitmap resource = (Bitmap) ob;

                        // Runs when the bitmap is ready; a failed load never reaches this, so
                        // nothing is sent then.
                        sendLocationMessage(data, fileName, fileUri, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Photo picker result. An empty list, as on cancel, leaves the current selection alone;
     * otherwise the selection is replaced by the picked URIs with positions 0 and 1, and a
     * persistable permission is taken on each URI so the images stay readable later.
     */
    private void onImagesPicked(List list) {
        List uris = list;
        if (!uris.isEmpty()) {
            selectedImageIds.clear();
            selectedImagePaths.clear();
            for (int i = 0; i < uris.size(); i++) {
                selectedImageIds.add(i);
                selectedImagePaths.add(((Uri) uris.get(i)).toString());
                context.getContentResolver().takePersistableUriPermission((Uri) uris.get(i), 1);
            }
            if (!selectedImageIds.isEmpty()) {
                showSelectedImages();
            } else {
                this.showFooterAndClear();
            }
        }
    }

    /**
     * Removes the chat notification with the fixed id 110112 each time the chat is resumed.
     */
    private void cancelNotifications() {
        NotificationHelper notificationHelper = new NotificationHelper(this);
        int id = 110112;
        notificationHelper.cancelNotificationById((double) id);
    }

    /**
     * Flags the item at this index for highlighting and redraws only that row; the index must lie
     * inside chatItems.
     */
    private void highlightMessage(int index) {
        ((ChatItem) chatItems.get(index)).setHighlightFlag(true);
        chatAdapter.notifyItemChanged(index);
    }

    /**
     * Drops the reply target and hides the reply bar.
     */
    private void onReplyClearClicked(View view) {
        replyToItem = null;
        findViewById(R.id.reply_block).setVisibility(View.GONE);
    }

    /**
     * Sets the window so the keyboard does not resize the layout; called on every resume.
     */
    private void configureSoftInputAdjust() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Change callback for the selected-images strip; it does nothing.
     */
    private static void onSelectedImagesChanged() {
    }

    /**
     * Clears any error shown on the input before hiding the keyboard from its window.
     */
    public void hideKeyboard() {
        messageEditText.setError(null);
        InputMethodManager imManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    private void onImageMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("image", bottomSheetDialog);
    }

    /**
     * Stores a media message and queues its send. The message is saved through ChatMessageStore,
     * then an events row with the event name, full json, chat id, message id, current UTC time and
     * status 0 is inserted, and GMMChatService is told to pop the queue. A json without an event
     * key skips the row and the service start and is only logged. Last, USER and GROUP chats
     * update their chat entry with the media type as last content, while request chats mark the
     * request read instead.
     */
    private void saveAndEmitMessage(String chatId, String contentJson, String messageId, int messageCount, String mediaId, String mediaLabel, JSONObject eventJson, String extraFile, String mediaType, ChatItem listItem) {
        app.provider.ChatMessageStore.saveImageMessage(this.getApplicationContext(), chatId, "",
                contentJson, messageId, 1, messageCount, mediaId, mediaLabel, true,
                AppPreferences2.getInstance(context).getUserId(), listItem);
        try {
            String eventName = eventJson.getString("event");
            ContentValues eventValues = new ContentValues();
            eventValues.put("event_name", eventName);
            eventValues.put("content", eventJson.toString());
            eventValues.put("chat_id", chatId);
            eventValues.put("msg_id", mediaId);
            eventValues.put("time_stamp", Long.valueOf(DateTimeUtils.nowUtcMillis()));
            eventValues.put("status", Integer.valueOf(0));
            context.getContentResolver().insert(DbUris.EVENTS, eventValues);

            Intent queuedEventIntent = new Intent(context, GMMChatService.class);
            queuedEventIntent.putExtra("eventname", "popfromqueue");
            context.startService(queuedEventIntent);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Chat types other than these three update nothing further.
        String chatType = chatHelper.getChatType();
        switch (chatType) {
            case "USER":
                this.upsertChat(mediaType, "USER");
                break;
            case "GROUP":
                this.upsertChat(mediaType, "GROUP");
                break;
            case "butlerToAgentChat":
                chatHelper.markRequestRead(context, requestId, mediaType);
                break;
            default:
                break;
        }
    }

    private void onWordMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("word", bottomSheetDialog);
    }

    /**
     * Wires the input, attachment, image footer and audio buttons; the record footer and player
     * get null click listeners. It must run after initViews, which fills these fields.
     */
    private void setListeners() {
        audioPlayButton.setOnClickListener(view -> onAudioPlayClicked(view));
        audioCancelButton.setOnClickListener(this::onAudioCancelClicked);
        audioStopButton.setOnClickListener(this::onAudioStopClicked);
        micButton.setOnClickListener(this::onMicClicked);
        audioRecordFooter.setOnClickListener(null);
        audioPlayerLayout.setOnClickListener(null);
        imageCancelLayout.setOnClickListener(v -> {
            onImageCancelClicked(v);
        });
        imageSendLayout.setOnClickListener(v -> {
            onImageSendClicked(v);
        });
        sendButton.setOnClickListener(v -> {
            onSendButtonClicked(v);
        });
        attachmentButton.setOnClickListener(v -> {
            onAttachmentClicked(v);
        });
        messageEditText.setOnClickListener(v -> {
            onMessageInputClicked(v);
        });
        // Touching the input opens the keyboard first; the handler returns false, so the EditText
        // still handles the touch.
        messageEditText.setOnTouchListener((v, event) -> onMessageInputTouched(v, event));
        // A touch anywhere on the long-press preview closes it.
        findViewById(R.id.preview_layout).setOnTouchListener((v, event) -> onPreviewTouched(v, event));
        findViewById(R.id.lv_chat_preview).setOnTouchListener((v, event) -> onPreviewListTouched(v, event));
    }

    private void onExcelMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("excel", bottomSheetDialog);
    }

    /**
     * Points the static listeners at this instance; onDestroy clears each one only if it still
     * points here.
     */
    private void registerEventListeners() {
        chatEventListener = this;
        visibilityListener = this;
        refreshListener = this;
        retryListener = this;
    }

    private void onPdfMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("pdf", bottomSheetDialog);
    }

    /***
     * Initialize the chat adapter with all required elements
     */
    private void createChatAdapter() {
        // The adapter shares the static chatItems list and gets the target user, chat type and
        // chat id, so readIntentExtras must already have filled chatHelper.
        chatAdapter = new ChatAdapter(OneToOneChatActivity.this, chatItems,
                chatHelper.getTargetUserId(), chatHelper.getChatType(), chatHelper.getChatId(), new ChatActionListener() {
            @Override
            public void onItemClicked(int position, ChatItem item) {
            }

            @Override
            public void onMediaClicked(String mediaType, String imageFileName, String clipLabel, ChatItem item) {
                // Disable item click while in forward mode
                if (chatAdapter != null && chatAdapter.getHighlighted()) return;

                // Kept as the last tapped media item.
                lastClickedItem = item;
                // Location items open a map app with a geo URI built from the stored coordinates,
                // e.g. geo:12.5,77.6?q=12.5,77.6; when no app can open it, a toast says so. Audio
                // taps do nothing here.
                if (mediaType.equals("location")) {
                    try {
                        String latitude = item.getLatitude();
                        String longitude = item.getLongitude();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (mediaType.equals("audio")) {
                } else {
                    // Other media open from the app's files folder through openFile.
                    openFile(imageFileName);
                }
            }

            @Override
            public void onMediaDownloadRequested(String mediaType, String fileName, int position, String clipLabel, ChatItem item) {
                // Disable item click while in forward mode
                if (chatAdapter != null && chatAdapter.getHighlighted()) return;

                // Progressbar updates
                if (position < chatItems.size()) {
                    ((ChatItem) chatItems.get(position)).setProgressing();
                    // A position past the end of the list is ignored. The row switches to its
                    // progress state before the file name is checked.
                    chatAdapter.notifyItemChanged(position);
                    if (StringUtils.isEmptyOrNull(fileName)) return;
                    // Builds the server-side media path from the file name and chat id; it is sent
                    // as a one-element filename array to ask for a signed download URL.
                    String filePath = chatHelper.buildMediaPath(context, fileName, chatHelper.getChatId());
                    JSONArray serverFilesArray = new JSONArray();
                    serverFilesArray.put(filePath);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("filename", serverFilesArray);
                    } catch (JSONException e) {
                        AppLog.logError(e);
                    }
                    // Only a successful reply is acted on; the network, error, auth and timeout
                    // callbacks do nothing.
                    ApiListener listener = new ApiListener() {
                        @Override
                        public void onResponse(int requestType, JSONObject requestData, JSONObject response) {
                            try {
                                final JSONObject result = response.getJSONObject("result");
                                // Takes the first signed URL under result.signed_urls; a missing
                                // key or an empty array throws and is logged, so no download
                                // starts.
                                final String link = result.getJSONArray("signed_urls").getJSONObject(0).getString("url");
                                DownloadCallback callback = new DownloadCallback() {

                                    @Override
                                    public void onDownloadComplete(String messageId) {
                                        int correctPosition;
                                        // Finds the finished message by id, scanning from the end,
                                        // and redraws that row; when nothing above index 0
                                        // matches, the loop ends at 0 and row 0 is redrawn.
                                        for (correctPosition = chatItems.size() - 1; correctPosition > 0; correctPosition--) {
                                            ChatItem chatItem = (ChatItem) chatItems.get(correctPosition);
                                            if ((chatItem.getMessageId() != null) && chatItem.getMessageId().equalsIgnoreCase(messageId)) {
                                                break;
                                            }
                                        }
                                        chatAdapter.notifyItemChanged(correctPosition);
                                    }

                                    @Override
                                    public void onDownloadFailed(String messageId) {
                                        int correctPosition;
                                        // A failed download resets the matching item's progress to
                                        // 0, redraws it, then opens the full-screen image preview
                                        // with the local media path.
                                        for (correctPosition = chatItems.size() - 1; correctPosition > 0; correctPosition--) {
                                            ChatItem chatItem = (ChatItem) chatItems.get(correctPosition);
                                            if ((chatItem.getMessageId() != null) && chatItem.getMessageId().equalsIgnoreCase(messageId)) {
                                                chatItem.setProgressing(0);
                                                break;
                                            }
                                        }
                                        chatAdapter.notifyItemChanged(correctPosition);
                                        Intent intent = new Intent(OneToOneChatActivity.this, ImageFullPreviewActivity.class);
                                        intent.putExtra("IMAGE_URL", filePath);
                                        startActivity(intent);
                                    }
                                };
                                // The item at the original position supplies the message id and
                                // media type; the download runs on the shared thread pool.
                                new DownloadImageTask(context, fileName, link, ((ChatItem) chatItems.get(position)).getMessageId(),
                                        ((ChatItem) chatItems.get(position)).getChatMediaType(), callback)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            } catch (Exception e) {
                                AppLog.logError(e);
                            }
                        }

                        @Override
                        public void onNetworkError(int requestType, JSONObject requestData) {
                        }

                        @Override
                        public void onErrorResponse(int requestType, JSONObject requestData, int status, String message) {
                        }

                        @Override
                        public void onAuthError(int requestType, JSONObject requestData, int status, String message) {
                        }

                        @Override
                        public void onTimeout(int requestType, JSONObject requestData) {
                        }
                    };
                    WorkflowApiClient workflowApiClient = WorkflowApiClient.getInstance(context);
                    // Request type 624 is answered through the listener above, not through this
                    // activity's onResponse.
                    workflowApiClient.requestSignedFileUrl(624, jsonObject, listener);
                }
            }


            @Override
            public void onMediaMissing() {    //This function is called when there is no file or image related to item
                // Shows a snackbar on the coordinator layout saying the media file does not exist.
                CoordinatorLayout view = findViewById(R.id.coordinatorLayout);
                showSnackbar(view, getString(R.string.media_file_doesnt_exist));
            }

            @Override
            public void onActionRequested(String actionType, String userId) {
            }

            /***
             * User clicked on replied message preview
             */
            @Override
            public void onReplyPreviewClicked(int position, ChatItem replyItem) {
                // Scrolls to the quoted message by its id; nothing happens when that message is
                // not in the loaded list.
                String messageId;
                messageId = replyItem.getReplyToMessageId();
                scrollToMessage(messageId);
            }


            @Override
            public void onStopAudioRequested() {
                chatAdapter.stopAudio();
            }

            /***
             * Item(s) selected for forwarding
             */
            @Override
            public void onItemSelectionToggled(int position, ChatItem item) {
                // Toggles the item in or out of the forward selection.
                toggleItemSelection(position, item);
            }


            @Override
            public void onItemMenuRequested(View view, ChatItem item, boolean isTextType) {
                // Long-press menus are blocked while forward mode is on.
                if (chatAdapter != null && chatAdapter.getHighlighted())
                    return;
                showMessageMenu(view, item, isTextType);
            }
        });
    }

    private void onAudioMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("audio", bottomSheetDialog);
    }


    /**
     * Sets the seek bar's maximum to the recording stopwatch's elapsed milliseconds, then every
     * 100 ms moves the bar to the player's current position on the UI thread.
     */
    private void startProgressTimer() {
        audioSeekBar.setMax((int) recordingStopwatch.getElapsedMillis());
        progressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            private void updateProgress() {
                // Guards against stopAudioPlayback having released the player between ticks.
                if (mediaPlayer != null && audioSeekBar != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    audioSeekBar.setProgress(currentPosition);
                }
            }

            @Override
            public void run() {
                runOnUiThread(() -> updateProgress());
            }
        };
        progressTimer.schedule(timerTask, 0, 100); // Start immediately, update every 100ms
    }

    private void onLocationMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        onAttachmentTypeSelected("location", bottomSheetDialog);
    }

    /**
     * initializing elements
     */
    private void initViews() {
        leftFrame1 = findViewById(R.id.leftFrame1);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The side drawer stays locked closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        micButton = findViewById(R.id.btn_mic);
        audioRecordFooter = findViewById(R.id.rl_audio_record_footer);
        audioPlayButton = findViewById(R.id.audio_play);
        audioRecordTimer = findViewById(R.id.audio_record_timer);
        audioStopButton = findViewById(R.id.audio_stop);
        audioCancelButton = findViewById(R.id.audio_cancel);
        audioSeekBar = findViewById(R.id.seekbar_audio);
        audioPlayerLayout = findViewById(R.id.rl_audio_player);
        audioPlayDuration = findViewById(R.id.audio_play_duration);
        attachmentLayout = findViewById(R.id.rl_attachment);
        chatInputFooter = findViewById(R.id.chat_input_footer);
        horizontalProgress = findViewById(R.id.pb_horizontal);
        findViewById(R.id.leftFrame).setOnClickListener((View view) -> {
            onLeftFrameClicked(view);
        });
        chatInputFooter = findViewById(R.id.chat_input_footer);
        sendButton = findViewById(R.id.btn_send);
        imageSendLayout = findViewById(R.id.image_send);
        imageCancelLayout = findViewById(R.id.image_cancel);
        attachmentButton = findViewById(R.id.btn_attachment);
        messageEditText = findViewById(R.id.ed_chatMsg);
        titleView = findViewById(R.id.title);
        messageEditText.clearFocus();
        chatRecycler = findViewById(R.id.lv_chat);
        // The custom layout manager logs layout exceptions instead of crashing.
        chatRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // A fresh list for each initViews run; createChatAdapter must come after this line, since
        // the adapter holds the list.
        chatItems = new ArrayList<ChatItem>();
        createChatAdapter();
        // Group mode follows the chat_type extra, not the type read from the chats table.
        if ("GROUP".equalsIgnoreCase(getIntent().getStringExtra("chat_type"))) {
            chatAdapter.setGroupEnabled(true);
        }
        if (chatHelper.getChatType().equalsIgnoreCase("USER")) {
            // USER chats hint the input with the target's first name, which loadContactName may
            // have filled.
            messageEditText.setHint(getResources().getString(R.string.message) + " " + chatHelper.getTargetFirstName());
        }
        chatRecycler.setAdapter(chatAdapter);
        mainBackground = findViewById(R.id.main_bg);
        attachmentFrame = findViewById(R.id.attachment_frame);
        imageFooter = findViewById(R.id.rl_image_footer);
        chatBox = findViewById(R.id.chatBox);
        // Starts with the text box showing and no images selected.
        showFooterAndClear();
        swipeRefresh = findViewById(R.id.swiperefresh);
        // Pull-to-refresh asks the server for the page of older messages.
        swipeRefresh.setOnRefreshListener(() -> {
            onRefreshRequested();
        });
    }

    /**
     * Gallery choice: closes the sheet, resets the footer and the selection, then opens the picker
     * for this API level.
     */
    private void onAttachmentTypeSelectedGallery(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        this.showFooterAndClear();
        openImagePicker();
    }

    /**
     * Looks up the contact by id in the local contacts table and copies first and last name from
     * the last matching row into chatHelper; no match leaves the names unchanged.
     */
    private void loadContactName(String contactId) {
        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.CONTACTS, null, "contatcs_id=?", new String[]{contactId}, null);
        if (cursor != null) {
            cursor.moveToLast();
            if (cursor.getCount() > 0) {
                chatHelper.setTargetFirstName(cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name")));
                chatHelper.setTargetLastName(cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name")));
            }
            cursor.close();

        }
    }

    /**
     * Camera choice. Without camera permission it asks for it with request 101, whose grant
     * launches the camera from onRequestPermissionsResult; with permission it launches the camera
     * at once under request 100 with a file provider output URI.
     */
    private void onCameraMenuClicked(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        this.showFooterAndClear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = createCameraImageUri(context);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks GMMChatService to create the chat with this user; a null json from
     * buildChatInitiatedJson sends nothing.
     */
    private void startInitiateChat() {
        try {
            JSONObject jsonToEmit = chatHelper.buildChatInitiatedJson(context);
            if (jsonToEmit == null) return;
            Intent intent = new Intent(this, GMMChatService.class);
            intent.putExtra("eventname", "initiateUserToUser");
            intent.putExtra("initiateUserToUser", jsonToEmit.toString());
            startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Recording hit the limit set in startAudioRecording, so it stops and switches to the player.
     */
    private void onRecorderInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
            stopRecordingAndPlay();
    }

    // Creates the customized task
    private SaveMessagesTask createSaveMessagesTask(ChatResponse response) {
        // Stores the server's chat history for this chat; when the task ends, onMessagesSaved
        // reloads the list from the local store.
        SaveMessagesTask task = new SaveMessagesTask(context, chatHelper.getChatId(), response.getResult().getChatHistory(),
                saveStatus -> onMessagesSaved(saveStatus));
        task.setTypeDetection(true);
        return task;
    }

    /***
     * Removes the duplicated date split and inserts the older messages at the top
     */
    private void applyLoadedMessages(int previousScrollPosition, List olderMessages) {
        // A negative position means no matching divider was found, so nothing is removed. The
        // removal must come before the insert, since the position refers to the list before the
        // older messages are added.
        if (previousScrollPosition > -1) {
            chatItems.remove(previousScrollPosition);
            if (chatAdapter != null) chatAdapter.notifyItemRemoved(previousScrollPosition);
        }
        chatItems.addAll(0, olderMessages);
        if (chatAdapter != null) chatAdapter.notifyItemRangeInserted(0, olderMessages.size());
        // Nudges the list up 100 px over 300 ms so the newly loaded messages start to show.
        chatRecycler.smoothScrollBy(0, -100, null, 300);
    }

    /**
     * True when no file with this name exists in the app's files folder.
     */
    private boolean isMissingFile(String name) {
        String destinationPath = MediaFileHelper.getInstance(context).getFilesPath(name);
        File file = new File(destinationPath);
        return !file.exists();
    }

    /**
     * A page shorter than 25 messages is taken as the last one, so pull-to-refresh is switched
     * off.
     */
    private void onMessagesLoaded(List response) {
        swipeRefresh.setRefreshing(false);
        if (response.size() < 25) {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Callback for the chat-read task; the result is ignored.
     */
    private static void onChatReadDone(Object obj) {
    }

    /**
     * Removes the first extra item that is not a date divider, which addSplitLines treats as the
     * unread divider, so the list shows no unread marker after a new message. It stops after one
     * removal, so the loop never continues over the changed list.
     */
    private void removeSplitLine() {
        for (ChatItem listItem : (List<ChatItem>) chatItems) {
            if (listItem.isExtra && !listItem.isLineSplit) {
                chatItems.remove(listItem);
                break;
            }
        }
    }

    private static void onInboxReadDone(Object obj) {
    }

    /**
     * Runs a message action by name. reply and copy act on the given item; info opens
     * MessageInfoActivity with the item as json; forward starts forward mode with this item;
     * forward_proceed opens the contact list with the queued items under request 202;
     * forward_close leaves forward mode. forward_proceed and forward_close ignore the item, so
     * null is passed there. Nothing runs while the adapter is null.
     */
    private void onMenuAction(String action, ChatItem item) {
        if (chatAdapter != null) {
            switch (action) {
                case "reply":
                    previewHolder.hidePreview();
                    setReplyTarget(item);
                    break;
                case "copy":
                    chatHelper.copyToClipboard(context, item.getChatMsg());
                    previewHolder.hidePreview();
                    break;
                case "info":
                    Intent intent = new Intent(this, MessageInfoActivity.class);
                    intent.putExtra("TARGET_USER_ID", chatHelper.getTargetUserId());
                    intent.putExtra("CHAT_TYPE", chatHelper.getChatType());
                    intent.putExtra("CHAT_ID", chatHelper.getChatId());
                    intent.putExtra("CHAT_ITEM", new Gson().toJson(item));
                    startActivity(intent);
                    previewHolder.hidePreview();
                    break;
                case "forward":
                    // if media message file does not exist anymore then forward disabled for this item.
                    if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")
                            && !item.getChatMediaType().equalsIgnoreCase("location") && isMissingFile(item.getImageFileName())) {
                        CoordinatorLayout view = findViewById(R.id.coordinatorLayout);
                        showSnackbar(view, getString(R.string.media_file_doesnt_exist));
                        return;
                    }

                    // Forward mode: the item is marked and queued, the adapter enters highlighted
                    // mode, which blocks media taps and menus, and the input footer is swapped for
                    // the forward footer with its count.
                    item.setMessageSelected(true);
                    chatAdapter.queueItem(item);
                    chatAdapter.setHighlighted(true);
                    chatAdapter.notifyDataSetChanged();
                    // Then show the footer for forwarding
                    chatInputFooter.setVisibility(View.GONE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.VISIBLE);
                    updateForwardCount();
                    findViewById(R.id.iv_chat_forward_close).setOnClickListener(v -> {
                        onForwardCloseClicked(v);
                    });
                    findViewById(R.id.iv_chat_forward).setOnClickListener(v -> {
                        onForwardProceedClicked(v);
                    });
                    break;
                case "forward_proceed":
                    // An empty queue does nothing.
                    if (!chatAdapter.getPendingItems().isEmpty()) {
                        Intent forwardIntent = new Intent(this, ForwardContactListingActivity.class);
                        forwardIntent.putExtra("CHAT_LIST", chatAdapter.getPendingItems());
                        startActivityForResult(forwardIntent, 202);
                    }
                    break;
                case "forward_close":
                    chatInputFooter.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_forward_footer).setVisibility(View.GONE);
                    // Clears the selected flag on every item, not only on the queued ones.
                    for (ChatItem chatItem : (List<ChatItem>) chatItems) {
                        chatItem.setMessageSelected(false);
                    }
                    chatAdapter.setHighlighted(false);
                    chatAdapter.clearPendingItems();
                    chatAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Closes the preview after an action chosen from it.
            if (previewHolder != null) {
                previewHolder.hidePreview();
            }
        }
    }

    /**
     * Lets the keyboard resize the window; showKeyboard switches to this 400 ms after it asks for
     * the keyboard.
     */
    private void configureSoftInputPan() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Adds an item to or removes it from the forward queue. With five already queued, selecting a
     * sixth is refused with a snackbar, while unselecting one still works.
     */
    private void toggleItemSelection(int position, ChatItem item) {
        // limit maximum five chats can to forward
        if (chatAdapter.getPendingItems().size() == 5 && !item.isMessageSelected()) {
            CoordinatorLayout view = findViewById(R.id.coordinatorLayout);
            showSnackbar(view, getString(R.string.max_5_chats));
            return;
        }
        item.setMessageSelected(!item.isMessageSelected());
        if (chatAdapter != null) {
            chatAdapter.notifyItemChanged(position);
        }
        // The queue is updated to match the flag, so the count shown by updateForwardCount follows
        // it.
        if (chatAdapter.getPendingItems().contains(item))
            chatAdapter.getPendingItems().remove(item);
        else
            chatAdapter.getPendingItems().add(item);
        updateForwardCount();
    }

    /**
     * Jumps to the last row; the layout manager must be set.
     */
    private void scrollToBottom() {
        RecyclerView.LayoutManager lm = chatRecycler.getLayoutManager();
        Objects.requireNonNull(lm).scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Below API 33, storage permission is checked before opening the document pickers, and request
     * 102 is used when it is missing. From API 33 the pickers open directly. On a grant, request
     * 102 opens the picker that was asked for.
     */
    private void onAttachmentTypeSelected(String fileType, BottomSheetDialog bottomSheetDialog) {
        switch (fileType) {
            case "image":
                // The image type is stored as Image with a capital I, unlike the other types.
                pendingMediaType = "Image";
                bottomSheetDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    showImageSourceSheet();
                } else {
                    // For images below API 33, a missing storage permission is requested through
                    // the permission launcher. A grant then shows the image source sheet.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        cameraPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    else
                        showImageSourceSheet();
                }
                break;
            case "location":
                bottomSheetDialog.dismiss();
                pendingMediaType = "location";
                // Location opens the chooser with request 201, whose result goes to
                // onLocationPicked.
                Intent loIntent = new Intent(context, LocationChooserActivity.class);
                loIntent.putExtra("CHAT_ID", chatHelper.getChatId());
                startActivityForResult(loIntent, 201);
                break;
            case "audio":
                bottomSheetDialog.dismiss();
                pendingMediaType = "audio";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("audio");
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openFilePicker("audio");
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                }
                break;
            case "pdf":
                bottomSheetDialog.dismiss();
                pendingMediaType = "pdf";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("pdf");
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openFilePicker("pdf");
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                }
                break;
            case "excel":
                bottomSheetDialog.dismiss();
                pendingMediaType = "excel";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("excel");
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openFilePicker("excel");
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                }
                break;
            case "word":
                bottomSheetDialog.dismiss();
                // The word menu uses the type name doc, which openFilePicker maps to the Word MIME
                // types.
                pendingMediaType = "doc";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFilePicker("doc");
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openFilePicker("doc");
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                }
                break;
            default:
                break;
        }
    }

    private static void onLayoutUpdated() {
    }

    /**
     * Opens the long-press menu: a read-only copy of the message placed near the pressed row, with
     * forward always shown, reply and info depending on chat type and sender, and copy only for
     * text. The row's window position and the bar heights are measured now, and the placement
     * waits for the next layout pass through post.
     */
    private void showMessageMenu(View view, ChatItem item, boolean isTextType) {
        hideKeyboard();

        // A new holder on each long press; onMenuAction and the touch listeners close it through
        // hidePreview.
        previewHolder = new ChatPreviewHolder(context);
        previewHolder.previewLayout.setVisibility(View.VISIBLE);
        previewHolder.chatList.setLayoutManager(new LinearLayoutManager(this));
        List previewList = new ArrayList<>();
        previewList.add(item);
        // The preview list holds only this item and ignores every action.
        ChatAdapter previewAdapter = new ChatAdapter(this, previewList,
                chatHelper.getTargetUserId(), chatHelper.getChatType(), chatHelper.getChatId(), new ChatActionListener() {
            @Override
            public void onItemClicked(int position, ChatItem item) {
            }

            @Override
            public void onMediaClicked(String mediaType, String imageFileName, String clipLabel, ChatItem item) {
            }

            @Override
            public void onMediaDownloadRequested(String mediaType, String fileName, int position, String clipLabel, ChatItem item) {
            }

            @Override
            public void onMediaMissing() {
            }

            @Override
            public void onActionRequested(String actionType, String userId) {
            }

            @Override
            public void onReplyPreviewClicked(int position, ChatItem replyItem) {
                // This is a readonly list, no need to implement
            }


            @Override
            public void onStopAudioRequested() {
                // This is a readonly list, no need to implement
            }

            @Override
            public void onItemSelectionToggled(int position, ChatItem item) {
                // This is a readonly list, no need to implement
            }

            @Override
            public void onItemMenuRequested(View view, ChatItem item, boolean isTextType) {
                // This is a readonly list, no need to implement
            }
        });
        previewHolder.chatList.setAdapter(previewAdapter);
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        // The visible frame's top gives the status bar height; the content view's top minus it
        // gives the title bar height, added to the row's window position when placing the menu.
        int statusBarHeight = r.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Posted so the preview list has been measured when positionReplyMenu reads its height.
        previewHolder.chatList.post(() -> positionReplyMenu(location, titleBarHeight,
                screenHeight, item));
        findViewById(R.id.chat_menu_forward).setOnClickListener((View clickedView) -> {
            onForwardClicked(item, clickedView);
        });
        // Request chats hide reply and info.
        if (chatHelper.getChatType().equalsIgnoreCase("butlerToAgentChat")) {
            findViewById(R.id.chat_menu_reply).setVisibility(View.GONE);
            findViewById(R.id.ll_reply_divider).setVisibility(View.GONE);
            findViewById(R.id.chat_menu_info).setVisibility(View.GONE);
            findViewById(R.id.ll_info_divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chat_menu_reply).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_reply_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_menu_reply).setOnClickListener((View clickedView) -> {
                onReplyClicked(item, clickedView);
            });
            // Info shows only for my own messages.
            if (item.getChatPerson().equalsIgnoreCase("me")) {
                findViewById(R.id.chat_menu_info).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_info_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.chat_menu_info).setOnClickListener((View clickedView) -> {
                    onInfoClicked(item, clickedView);
                });
            } else {
                findViewById(R.id.chat_menu_info).setVisibility(View.GONE);
                findViewById(R.id.ll_info_divider).setVisibility(View.GONE);
            }
        }
        if (isTextType) {
            previewHolder.copyMenu.setVisibility(View.VISIBLE);
            previewHolder.copyDivider.setVisibility(View.VISIBLE);
            previewHolder.copyMenu.setOnClickListener((View clickedView) -> {
                onCopyClicked(item, clickedView);
            });
        } else {
            previewHolder.copyDivider.setVisibility(View.GONE);
            previewHolder.copyMenu.setVisibility(View.GONE);
        }
        // A 20 ms vibration marks the long press.
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        // Circular reveal from the menu's centre with radius hypot(cx, cy); a 300 by 200 menu
        // gives cx 150, cy 100 and a radius of about 180.
        int cx = previewHolder.chatMenu.getWidth() / 2;
        int cy = previewHolder.chatMenu.getHeight() / 2;
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(previewHolder.chatMenu, cx, cy, 0, finalRadius);
        previewHolder.chatMenu.setVisibility(View.VISIBLE);
        anim.start();
    }

    // Adds a message from the other side of this chat to the list
    private void addSentMessage(String chatId, String imageFileName, String clipLabel, String messageId, String content, String originUserId) {
        // Messages for other chats are ignored.
        if (chatId.equalsIgnoreCase(chatHelper.getChatId())) {
            // Item type 2 for text, 4 when both a file name and a clip label are present.
            int chatType = 2;
            if (!StringUtils.isEmptyOrNull(imageFileName) && !StringUtils.isEmptyOrNull(clipLabel)) {
                chatType = 4;
            }
            String chatTime = DateTimeUtils.currentLocalDateTimeString();
            chatTime = DateTimeUtils.toDisplayDateTime(chatTime);
            ChatItem listItem = new ChatItem(messageId, chatType, chatAdapter.getItemCount(),
                    content, chatTime, "from", clipLabel, false, 0, imageFileName);
            listItem.setOriginUserId(originUserId);
            chatItems.add(listItem);
            // Dividers are rebuilt over the whole list, then the unread divider is removed.
            addSplitLines(chatItems);
            removeSplitLine();
            try {
                // The recycled view pool is cleared so old row views are not reused with the
                // changed list; an IllegalStateException from notifying is logged.
                chatRecycler.getRecycledViewPool().clear();
                chatAdapter.notifyItemInserted(chatItems.size() - 1);
                chatRecycler.clearFocus();
                chatRecycler.post(() -> onLayoutUpdated());
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        }
    }

    private void openFilePicker(String fileType) {
        pendingMediaType = fileType;
        Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerIntent.setType("*/*");

        String[] mimeTypes = {};
        switch (fileType) {
            case "doc":
                mimeTypes = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
                break;
            case "pdf":
                mimeTypes = new String[]{"application/pdf"};
                break;
            case "excel":
                mimeTypes = new String[]{"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                break;
            case "audio":
                mimeTypes = new String[]{"audio/*"};
                break;
            default:
                break;
        }

        filePickerIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(filePickerIntent, 200);
    }

    /**
     * Scrolls to the adapter's last row; a missing layout manager or adapter throws and is logged.
     */
    private void scrollToLatest() {
        try {
            RecyclerView.LayoutManager lm = chatRecycler.getLayoutManager();
            Objects.requireNonNull(lm);
            RecyclerView.Adapter adapter = chatRecycler.getAdapter();
            Objects.requireNonNull(adapter);
            lm.scrollToPosition(adapter.getItemCount() - 1);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens a media file from the app's files folder in another app, with a read grant on its file
     * provider URI and the type the resolver reports. returnedFromViewer is set first so that
     * coming back does the light refresh in onResume.
     */
    private void openFile(String imageFileName) {
        returnedFromViewer = true;
        String filePath = MediaFileHelper.getInstance(context).getFilesPath(imageFileName);
        File file = new File(filePath);
        Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider", file);
        String contentType = getContentResolver().getType(fileUri);
        // Create an intent to open the file
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, contentType);

        // Add FLAG_GRANT_READ_URI_PERMISSION to allow the receiving app to read the file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Open the file with the appropriate app
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Handle the case where there is no app to handle the intent
            Toast.makeText(context, getString(R.string.handler_app_not_found), Toast.LENGTH_LONG).show();
        }
    }

    // Adds a message sent from this device to the list
    private void addReceivedMessage(String imageFileName, String clipLabel, String messageId, String content,
                                    ChatItem repliedChatItem, JSONObject msgMetadataObject) {
        String chatTime = DateTimeUtils.currentLocalDateTimeString();
        chatTime = DateTimeUtils.toDisplayDateTime(chatTime);
        // Item type 1 for text, 3 when both a file name and a clip label are present.
        int chatType = 1;
        if (!StringUtils.isEmptyOrNull(imageFileName) && !StringUtils.isEmptyOrNull(clipLabel)) {
            chatType = 3;
        }
        ChatItem newItem = new ChatItem(messageId, chatType, chatAdapter.getItemCount(), content, chatTime, "me", clipLabel, false, 0,
                imageFileName);
        String originUserId = AppPreferences2.getInstance(context).getUserId();
        newItem.setOriginUserId(originUserId);
        // Reply id and metadata mirror what the send path attached to the event.
        if (repliedChatItem != null) {
            newItem.setReplyToMessageId(repliedChatItem.getMessageId());
        }
        if (msgMetadataObject != null) {
            newItem.setMetadataFlag(1);
            newItem.setChatMetadata(msgMetadataObject.toString());
        }
        chatItems.size();
        chatItems.add(newItem);
        addSplitLines(chatItems);
        removeSplitLine();
        try {
            chatRecycler.getRecycledViewPool().clear();
            // A full redraw, then a scroll to the end once laid out.
            chatAdapter.notifyDataSetChanged();
            chatRecycler.post(() -> scrollToLatest());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Creates a new player for the recorded file and starts it synchronously; the prepared
     * callback starts the seek bar and the completion callback resets it. Errors such as a missing
     * file are logged, and the player is left created but not playing.
     */
    private void startAudioPlayback() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setOnPreparedListener(mp -> onAudioPrepared(mp));
            mediaPlayer.setOnCompletionListener(mp -> onAudioCompleted(mp));
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void refreshChatList() {
        try {
            chatRecycler.getRecycledViewPool().clear();
            chatAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Reloads from the local store with a full redraw rather than a range insert.
     */
    private void reloadChatList() {
        loadChatHistory(false);
    }

    private static void onChatHidden() {
    }

    /**
     * Load chat history
     */
    private void loadChatHistory(boolean forceScrollToEnd) {
        List loadedItems = ChatMessageStore.getInstance().loadMessages(context, chatHelper, false);
        // Counted before dividers are added, so it is the number of real messages loaded.
        int ulIndex = loadedItems.size();
        addSplitLines(loadedItems);
        // When loading into a list that already has items, the last date divider of the loaded
        // batch can repeat the first divider in the current list. The first divider of the current
        // list is removed if its split time equals it; no other divider is checked.
        if (!chatItems.isEmpty() && !loadedItems.isEmpty()) {
            String splitToBeRemoved = null;
            for (int i = loadedItems.size() - 1; i >= 0; i--) {
                if (((ChatItem) loadedItems.get(i)).isLineSplit) {
                    splitToBeRemoved = ((ChatItem) loadedItems.get(i)).splitTime;
                    break;
                }
            }
            if (splitToBeRemoved != null) {
                for (int i = 0; i < chatItems.size(); i++) {
                    if (((ChatItem) chatItems.get(i)).isLineSplit) {
                        if (((ChatItem) chatItems.get(i)).splitTime.equalsIgnoreCase(splitToBeRemoved))
                            chatItems.remove(i);
                        break;
                    }
                }
            }
        }
        // An empty list means this is the first load: the chat is marked read, and a chatRead
        // event is sent for the newest message from someone else.
        if (chatItems.isEmpty()) {
            // No earlier items: mark the chat as read
            markChatRead(getApplicationContext(), chatHelper.getChatId());
            if (!loadedItems.isEmpty()) {
                String userId = AppPreferences2.getInstance(context).getUserId();
                for (int i = loadedItems.size() - 1; i >= 0; i--) {
                    if (((ChatItem) loadedItems.get(i)).getOriginUserId() != null && !((ChatItem) loadedItems.get(i)).getOriginUserId().equalsIgnoreCase(userId)) {
                        sendChatRead((ChatItem) loadedItems.get(i), true);
                        break;
                    }
                }
            }
        }
        chatItems.addAll(0, loadedItems);
        // A USER chat with no messages at all gets the chat-initiated item, so the list is not
        // empty.
        if (chatHelper.getChatType().equalsIgnoreCase("USER") && chatItems.isEmpty()) {
            initiatedChatItem = chatHelper.createInitiatedChatItem();
            chatItems.add(initiatedChatItem);
        }
        chatRecycler.getRecycledViewPool().clear();

        // The forced path notifies a range insert over the whole list, used after onResume has
        // emptied it; otherwise the whole list is redrawn.
        if (forceScrollToEnd) {
            chatAdapter.notifyItemRangeInserted(0, chatItems.size());
        } else {
            chatAdapter.notifyDataSetChanged();
        }

        // Scrolls to the end only when nothing was in the list before this load.
        if (chatItems.size() == loadedItems.size()) {
            chatRecycler.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
        }
        // A mention id from the intent scrolls to and highlights that message once messages are
        // loaded.
        if (ulIndex > 0 && chatHelper.getMentionMessageId() != null) {
            scrollToMessage(chatHelper.getMentionMessageId());
        }
    }

    private void onAttachmentClicked(View view) {
        messageEditText.setError(null);
        showAttachmentSheet();
    }

    /**
     * Must be registered during onCreate, before the activity starts.
     */
    private void registerCameraPermission() {
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> onCameraPermissionResult(isGranted));
    }

    private void onMessageInputClicked(View view) {
        if (!keyboardOpened) {
            showKeyboard();
        }
    }

    private void registerImagePicker() {
        // PickMultipleVisualMedia(2) caps the photo picker at two images.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(2),
                uris -> onImagesPicked(uris));
    }

    private void scrollToLastPosition() {
        try {
            chatRecycler.getLayoutManager().scrollToPosition(chatRecycler.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Finds the first item with this message id, compared case-insensitively, smooth-scrolls to it
     * and highlights it 800 ms later so the scroll can finish first. A null id or no match does
     * nothing.
     */
    private void scrollToMessage(String targetMessageId) {
        if (targetMessageId == null) return;
        for (int i = 0; i < chatItems.size(); i++) {
            if (chatItems.get(i) != null && ((ChatItem) chatItems.get(i)).getMessageId() != null
                    && ((ChatItem) chatItems.get(i)).getMessageId().equalsIgnoreCase(targetMessageId)) {
                final int finalI = i;
                chatRecycler.smoothScrollToPosition(finalI);
                new Handler(Looper.getMainLooper()).postDelayed(() -> highlightMessage(finalI), 800);
                return;
            }
        }
    }

    private boolean onMessageInputTouched(View view, MotionEvent event) {
        if (!keyboardOpened) {
            showKeyboard();
            // Scrolls to the last message 500 ms later, once the keyboard has changed the layout.
            chatRecycler.postDelayed(() -> scrollToLastPosition(), 500);
        }
        return false;
    }

    /**
     * Tells the server the local user has read a message. Request chats never send it, and my own
     * messages are skipped by comparing the origin user id with the local user id. isOneToOne is
     * true only for USER chats. The item's origin user id must not be null.
     */
    private void sendChatRead(ChatItem chatItem, boolean fromHistory) {
        if (chatHelper.getChatType().equalsIgnoreCase("butlerToAgentChat")) return;
        String userId = AppPreferences2.getInstance(context).getUserId();
        if (!chatItem.getOriginUserId().equalsIgnoreCase(userId)) {
            try {
                JSONObject readJson = new JSONObject();
                readJson.putOpt("platform_android", "true");
                readJson.putOpt("from_history", fromHistory);
                readJson.putOpt("messageId", chatItem.getMessageId());
                readJson.putOpt("userId", AppPreferences2.getInstance(context).getUserId());
                readJson.putOpt("targetUserId", chatItem.getOriginUserId());
                readJson.putOpt("chatId", chatHelper.getChatId());
                readJson.putOpt("firstname", AppPreferences2.getInstance(context).getFirstName());
                readJson.putOpt("lastname", AppPreferences2.getInstance(context).getLastName());
                readJson.putOpt("isOneToOne", chatHelper.getChatType().equalsIgnoreCase("USER"));
                Intent shortIntent = new Intent(context, GMMChatService.class);
                shortIntent.putExtra("eventname", "chatRead");
                shortIntent.putExtra("chatRead", readJson.toString());
                context.startService(shortIntent);

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Any touch on the preview closes it and is passed on.
     */
    private boolean onPreviewTouched(View view, MotionEvent event) {
        previewHolder.hidePreview();
        return false;
    }

    /**
     * Sends a location with its map image. The bitmap is compressed to compressedPath, used as the
     * event's chatmedia and the item's preview, while the original image path fills filePath,
     * imagePath and reducedPath. Size and duration are 0. The rest follows the other media sends:
     * listener, saveAndEmitMessage, then the reply target cleared.
     */
    private void sendLocationMessage(Intent intent, String fileName, Uri fileUri, Bitmap bitmap) {
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        String locationAddress = intent.getStringExtra("address");

        String compressedPath = new ImageCompressor(this.context).compressBitmap(this.context, bitmap);
        String content = fileName;
        String messageId = ChatTextUtils.generateUniqueId();

        // Falls back to location when the type was cleared between choosing location and getting
        // the result.
        if (StringUtils.isEmptyOrNull(pendingMediaType)) {
            pendingMediaType = "location";
        }
        String encodedClipLabel = Base64Utils.encodeBase64(pendingMediaType);

        try {
            JSONObject jsonToEmit = new JSONObject();
            jsonToEmit.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonToEmit.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonToEmit.putOpt("usergroupid", "" + AppPreferences2.getInstance(this.context).getUserGroup());
            jsonToEmit.putOpt("firstname", AppPreferences2.getInstance(this.context).getFirstName());
            jsonToEmit.putOpt("lastname", AppPreferences2.getInstance(this.context).getLastName());
            jsonToEmit.putOpt("message", encodedClipLabel);
            jsonToEmit.putOpt("messageid", messageId);
            jsonToEmit.putOpt("chattype", this.chatHelper.getChatType());
            jsonToEmit.putOpt("chatid", this.chatHelper.getChatId());
            jsonToEmit.putOpt("chatmediatype", pendingMediaType);
            jsonToEmit.putOpt("chatmedianame", fileName);
            jsonToEmit.putOpt("chatmedia", compressedPath);
            jsonToEmit.putOpt("chatmediasize", 0);
            jsonToEmit.putOpt("filename", fileName);
            jsonToEmit.putOpt("chatCount", this.chatAdapter.getItemCount());
            // The event starts with imageUploadedStatus failed and retryCount 0, like the image
            // send; a successful upload reply under request type 544 rewrites the status to
            // uploaded.
            jsonToEmit.putOpt("imageUploadedStatus", "failed");
            jsonToEmit.putOpt("filePath", fileUri.getPath());
            jsonToEmit.putOpt("queueEventName", "imageChat");
            jsonToEmit.putOpt("imagePath", fileUri.getPath());
            jsonToEmit.putOpt("reducedPath", fileUri.getPath());
            jsonToEmit.putOpt("retryCount", 0);
            jsonToEmit.putOpt("audioduration", 0);
            jsonToEmit.putOpt("originalmedianame", fileName);
            jsonToEmit.putOpt("latitude", latitude);
            jsonToEmit.putOpt("longitude", longitude);
            jsonToEmit.putOpt("locationaddress", locationAddress);
            // The target user and the event name are set for USER chats; group and request chats
            // name their target as their other messages do.
            if (chatHelper.getChatType().equalsIgnoreCase("USER")) {
                jsonToEmit.putOpt("targetuserid", chatHelper.getTargetUserId());
                jsonToEmit.putOpt("event", "userToUser");
            }
            // putChatTarget then overwrites the event and target fields with the ones ChatHelper
            // gives for this chat type; keys it has no value for keep what was set above.
            putChatTarget(jsonToEmit);

            JSONObject metaDataObject = null;
            if (replyToItem != null) {
                // Reply metadata built from the reply target; its string form goes into both the
                // event and the list item.
                metaDataObject = chatHelper.buildReplyMetadata(context, null, chatHelper.getChatId(), replyToItem);
                jsonToEmit.putOpt("replytomessageid", replyToItem.getMessageId());
                jsonToEmit.putOpt("chatmetadata", metaDataObject.toString());
            }

            String chatTime = DateTimeUtils.currentLocalDateTimeString();
            chatTime = DateTimeUtils.toDisplayDateTime(chatTime);

            ChatItem listItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), pendingMediaType, chatTime, "me",
                                compressedPath, false, 0, content);
            listItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            listItem.setSend_status(0);
            listItem.setChatMediaType(pendingMediaType);
            listItem.setProgressing();
            listItem.setMediaOriginalName("");
            listItem.setLatitude(latitude);
            listItem.setLongitude(longitude);
            listItem.setMediaSize("0");
            listItem.setLocationAddress(locationAddress);
            if (replyToItem != null) {
                listItem.setReplyToMessageId(replyToItem.getMessageId());
            }
            if (metaDataObject != null) {
                listItem.setMetadataFlag(1);
                listItem.setChatMetadata(metaDataObject.toString());
            }

            chatEventListener.onChatItemSelected(listItem);
            saveAndEmitMessage(chatHelper.getChatId(), compressedPath, content, chatAdapter.getItemCount(), messageId, fileUri.getPath(), jsonToEmit, fileUri.getPath(), pendingMediaType, listItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        replyToItem = null;
        findViewById(R.id.reply_block).setVisibility(View.GONE);

    }

    private boolean onPreviewListTouched(View view, MotionEvent event) {
        previewHolder.hidePreview();
        return false;
    }

    /**
     * Recorded audio takes priority over typed text and picked images: while an audio path is set,
     * only the audio is sent. Text and images are sent in user, group and request chats, and the
     * input box and the picked images are cleared for every chat type.
     */
    private void sendMessage() {
        // Disallow all messaging if this request is already marked as no longer available
        if (!StringUtils.isEmptyOrNull(requestId) && !RequestListDao.getInstance(context).existsRequest(requestId)) {
            // The request check comes first, so nothing at all, not even audio, is sent for a
            // request that has left the requests list.
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        if (!StringUtils.isEmptyOrNull(audioFilePath)) {
            sendAudioMessage();
            return;
        }
        // Switches the footer back to the text box before sending.
        attachmentFrame.setVisibility(View.GONE);
        imageFooter.setVisibility(View.GONE);

        chatBox.setVisibility(View.VISIBLE);

        findViewById(R.id.main_bg).invalidate();

        if (!StringUtils.isEmptyOrNull(requestId)) {
            RequestListDao.getInstance(context).existsRequest(requestId);
        }
        int imageCount = selectedImageIds.size();
        // Whitespace-only text with no images sends nothing, but the selections are still cleared
        // below.
        if (!messageEditText.getText().toString().trim().isEmpty() || imageCount != 0) {
            // Only these three chat types send; for any other type the input is cleared without
            // sending.
            if (chatHelper.getChatType().matches("USER|GROUP|butlerToAgentChat")) {
                if (imageCount > 0) {
                    for (int i = 0; i < imageCount; i++) {
                        String imagePath = (String) selectedImagePaths.get(i);
                        // Each image is loaded and sent asynchronously with its index and a last
                        // flag: two images go out as index 0 with last false and index 1 with last
                        // true, so the reply target lasts until the second. With images selected,
                        // only the images are sent and the input is cleared.
                        sendImageFromUri(imagePath, chatHelper.getChatType(), chatAdapter.getItemCount(), i, (imageCount == (i + 1)));
                        if (replyToItem != null)
                            findViewById(R.id.reply_block).setVisibility(View.GONE);
                    }
                } else {
                    sendTextMessage(messageEditText.getText().toString(), chatHelper.getChatType(), chatAdapter.getItemCount());
                }
            }
            messageEditText.setText("");
        }
        // The pending loads already hold their path strings, so clearing the lists here does not
        // affect them.
        selectedImageIds.clear();

        selectedImagePaths.clear();
    }

    /**
     * Starts two tasks that mark the chat read, one with the request action and one with the inbox
     * action; both results are ignored.
     */
    private void markChatRead(Context context, String chatId) {
        ChatReadStatusTask chatReadStatusTask = new ChatReadStatusTask(this.context, "set_chat_read_request", chatId,
                requestMessage -> onChatReadDone(requestMessage));
        chatReadStatusTask.execute();
        ChatReadStatusTask inboxReadStatusTask = new ChatReadStatusTask(this.context, "set_chat_read_inbox", chatId,
                inboxMessage -> onInboxReadDone(inboxMessage));
        inboxReadStatusTask.execute();
    }


    /**
     * Play button cycle: ready (stateThree) starts a new player and shows pause; playing
     * (stateOne) pauses and shows play; paused (stateTwo) resumes and shows pause. Any audio
     * playing in the list is stopped first.
     */
    private void onAudioPlayClicked(View view) {
        chatAdapter.stopAudio();
        if (audioState == stateThree) {
            audioState = stateOne;
            audioPlayButton.setImageResource(R.drawable.pause_audio);
            startAudioPlayback();
        } else if (audioState == stateOne) {
            audioState = stateTwo;
            audioPlayButton.setImageResource(R.drawable.audio_play_icon);
            mediaPlayer.pause();
        } else if (audioState == stateTwo) {
            audioState = stateOne;
            audioPlayButton.setImageResource(R.drawable.pause_audio);
            mediaPlayer.start();
        }
    }

    /**
     * Sends typed text. It is Base64 encoded, stored as a ChatMessage, sent by starting
     * GMMChatService with an extra named after the event, and shown through onChatMessageReceived.
     * Errors are logged and shown in a dialog, and the reply target is cleared afterwards in every
     * case.
     */
    private void sendTextMessage(String content, String chatType, int chatCount) {
        try {
            if (StringUtils.isEmptyOrNull(chatHelper.getChatId())) {
                // A chat with no id yet gets one built from both user ids: 00, the smaller id, 00,
                // the larger id, so users 42 and 7 get 00700042 from either side. Non-numeric ids
                // throw and end the send in the catch.
                String chatId = "00" + Math.min(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(chatHelper.getTargetUserId())) + "00" + Math.max(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(chatHelper.getTargetUserId()));
                chatHelper.setChatId(chatId);

            }
            String encodedContent = Base64Utils.encodeBase64(content);
            String messageId = ChatTextUtils.generateUniqueId();
            JSONObject jsonToEmit = new JSONObject();
            chatHelper.addTextChatFields(this.context, jsonToEmit, encodedContent, messageId, chatType);
            // putChatTarget sets the event name and the target fields for this chat type and
            // returns the event, which also names the intent extra.
            String event = putChatTarget(jsonToEmit);
            JSONObject chatMetadata = null;
            if (replyToItem != null) {
                chatMetadata = chatHelper.buildReplyMetadata(context, null, chatHelper.getChatId(), replyToItem);
                jsonToEmit.putOpt("replytomessageid", replyToItem.getMessageId());
                jsonToEmit.putOpt("chatmetadata", chatMetadata.toString());
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatId(chatHelper.getChatId());
            chatMessage.setMessageId(messageId);
            chatMessage.setChatMessage(encodedContent);
            // Stored as an outgoing, already-read message with send status 0 and serial number
            // chatCount.
            chatMessage.setFromOrMe(1);
            chatMessage.setButlerOrCustomer(0);
            chatMessage.setSerialNo(chatCount);
            chatMessage.setRead(true);
            chatMessage.setSendStatus(0);
            chatMessage.setChatMediaType("Text");
            if (replyToItem != null) {
                chatMessage.setReplyToMessageId(replyToItem.getMessageId());
            }
            if (chatMetadata != null) {
                chatMessage.setMetadataFlag(1);
                chatMessage.setChatMetadata(chatMetadata.toString());
            }

            ChatMessageStore.getInstance().saveMessage(context, chatMessage);
            Intent intent = new Intent(this, GMMChatService.class);
            intent.putExtra("eventname", event);
            intent.putExtra(event, jsonToEmit.toString());
            startService(intent);
            // Adds the text to the list as my message; the reply target is still set here, so the
            // item links to it.
            chatEventListener.onChatMessageReceived(chatHelper.getChatId(), messageId, content, null, null, System.currentTimeMillis(), replyToItem, chatMetadata);
            // Request chats mark the request read with the text; other chats upsert their chat
            // entry with it as last content.
            if (chatType.equalsIgnoreCase("butlerToAgentChat")) chatHelper.markRequestRead(context, requestId, content);
            else upsertChat(content, chatType);
        } catch (Exception e) {
            AppLog.logException(e);
            DialogHelper2.create(context).showMessage(e.getMessage());
        }
        replyToItem = null;
        findViewById(R.id.reply_block).setVisibility(View.GONE);
    }


    /**
     * Cancels the voice clip: the path is cleared first so nothing later sends it, then the
     * recorder and player are released and the footers reset.
     */
    private void onAudioCancelClicked(View view) {
        audioFilePath = null;
        stopRecording();
        stopAudioPlayback();
    }

    /**
     * Sends one picked image. A chat without an id gets one built from both user ids, as for text.
     * The bitmap is compressed twice: compressedPath becomes the event's chatmedia and the item's
     * preview, and reducedPath is a file under a new JPEG name whose size goes into chatmediasize.
     * Failures are logged and that image is skipped. The reply target is cleared only when last is
     * true.
     */
    private void sendImageMessage(String path, Bitmap bitmap, String chatType, int chatCount, int index, boolean
            last) {
        // The localized word for image is the message body, Base64 encoded, and is also the last
        // content given to the chat entry.
        String image = context.getString(R.string.image);
        try {
            if (StringUtils.isEmptyOrNull(chatHelper.getChatId())) {
                String chatId = "00" + Math.min(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(chatHelper.getTargetUserId())) + "00" + Math.max(Long.parseLong(AppPreferences2.getInstance(context).getUserId()), Long.parseLong(chatHelper.getTargetUserId()));
                chatHelper.setChatId(chatId);
            }
            String imageName = FileNames.newItemJpegName(AppPreferences2.getInstance(context).getUserId(), chatHelper.getChatId(), index);
            ImageCompressor imageCompressor = new ImageCompressor(context);
            String compressedPath = imageCompressor.compressBitmap(context, bitmap);
            String reducedPath = imageCompressor.compressToFile(getApplicationContext(), path, imageName, bitmap);
            File fileSize = new File(reducedPath);
            String messageId = ChatTextUtils.generateUniqueId();
            // Prepare message json to emit to server
            JSONObject jsonToEmit = new JSONObject();
            jsonToEmit.putOpt("chattype", chatType);
            jsonToEmit.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
            jsonToEmit.putOpt("username", AppPreferences2.getInstance(context).getUsername());
            jsonToEmit.putOpt("usergroupid", "" + AppPreferences2.getInstance(this.context).getUserGroup());
            jsonToEmit.putOpt("firstname", AppPreferences2.getInstance(this.context).getFirstName());
            jsonToEmit.putOpt("lastname", AppPreferences2.getInstance(this.context).getLastName());
            jsonToEmit.putOpt("targetuserid", this.chatHelper.getTargetUserId());
            jsonToEmit.putOpt("message", Base64Utils.encodeBase64(image));
            jsonToEmit.putOpt("chattype", chatType);
            jsonToEmit.putOpt("chatid", this.chatHelper.getChatId());
            jsonToEmit.putOpt("messageid", messageId);
            jsonToEmit.putOpt("chatmediatype", "Image");
            jsonToEmit.putOpt("chatmedianame", imageName);
            jsonToEmit.putOpt("chatmedia", compressedPath);
            jsonToEmit.putOpt("filename", imageName);
            // event and targetuserid are preset for user chats and may be replaced by
            // putChatTarget below.
            jsonToEmit.putOpt("event", "userToUser");
            jsonToEmit.putOpt("chatCount", chatCount);
            jsonToEmit.putOpt("imageUploadedStatus", "failed");
            jsonToEmit.putOpt("filePath", path);
            jsonToEmit.putOpt("queueEventName", "imageChat");
            jsonToEmit.putOpt("imagePath", path);
            jsonToEmit.putOpt("reducedPath", reducedPath);
            jsonToEmit.putOpt("retryCount", 0);
            jsonToEmit.putOpt("chatmediasize", fileSize.length());
            putChatTarget(jsonToEmit);

            JSONObject metaDataObject = null;
            if (replyToItem != null) {
                metaDataObject = chatHelper.buildReplyMetadata(context, null, chatHelper.getChatId(), replyToItem);
                jsonToEmit.putOpt("replytomessageid", replyToItem.getMessageId());
                jsonToEmit.putOpt("chatmetadata", metaDataObject.toString());
            }


            ChatItem listItem = new ChatItem(messageId, 0, chatAdapter.getItemCount(), image, DateTimeUtils.toDisplayDateTime(DateTimeUtils.currentLocalDateTimeString()), "me",
                    compressedPath, false, 0,
                    imageName);
            listItem.setOriginUserId(AppPreferences2.getInstance(context).getUserId());
            listItem.setSend_status(0);
            listItem.setChatMediaType("Image");
            listItem.setMediaOriginalName("");
            listItem.setProgressing();
            if (replyToItem != null) {
                listItem.setReplyToMessageId(replyToItem.getMessageId());
            }
            if (metaDataObject != null) {
                listItem.setMetadataFlag(1);
                listItem.setChatMetadata(metaDataObject.toString());
            }

            OneToOneChatActivity.chatEventListener.onChatItemSelected(listItem);
            // As in sendFileAttachment, imageName fills the messageId parameter and the generated
            // id fills mediaId.
            saveAndEmitMessage(this.chatHelper.getChatId(), compressedPath, imageName, chatCount, messageId, path, jsonToEmit, reducedPath, image, listItem);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (last) replyToItem = null;
    }


    private void onAudioStopClicked(View view) {
        stopRecordingAndPlay();
    }

    /**
     * Loads the image from its URI string as a bitmap of at most 960 by 1280 pixels and sends it
     * from the Glide callback; a failed load sends nothing for that image.
     */
    private void sendImageFromUri(String imagePath, String chatType, int chatCount, int index, boolean last) {
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(context)
                .asBitmap().load(Uri.parse(imagePath))
                .override(960, 1280);
        RequestBuilder finalRequestBuilder = (RequestBuilder) requestBuilder.dontAnimate();

        finalRequestBuilder.into(new CustomTarget() {
            @Override
            public void onResourceReady(Object object, Transition transition) {
                Bitmap resource = (Bitmap) object;
                sendImageMessage(imagePath, resource, chatType, chatCount, index, last);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {

            }
        });
    }

    /**
     * Stops list audio and hides the attachment row, then records if the microphone permission is
     * held, otherwise asks for it with request 104, whose grant starts the recording.
     */
    private void onMicClicked(View view) {
        chatAdapter.stopAudio();
        attachmentLayout.setVisibility(View.GONE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startAudioRecording();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 104);
        }
    }

    /**
     * Sends the clip through sendFileAttachment while audioFilePath is still set, since that is
     * what marks the file as audio; only afterwards is the path cleared and the recorder and
     * player released.
     */
    private void sendAudioMessage() {
        pendingMediaType = "audio";
        Uri fileUri = Uri.fromFile(new File(audioFilePath));
        sendFileAttachment(fileUri);
        audioFilePath = null;
        stopRecording();
        stopAudioPlayback();
    }

    private void onImageCancelClicked(View view) {
        attachmentFrame.setVisibility(View.GONE);
        imageFooter.setVisibility(View.GONE);
        chatBox.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the forward queue size followed by the selected label.
     */
    private void updateForwardCount() {
        ((TextView) findViewById(R.id.tv_forward_message_count)).setText(String.format(getString(R.string.d_space_s),
                chatAdapter.getPendingItems().size(), getResources().getString(R.string.selected_only)));
    }

    private void onImageSendClicked(View view) {
        sendMessage();
    }

    /**
     * Shows the reply bar for this message with the sender's full name. Text messages show their
     * text; media show their type, capitalised when longer than two letters, so location becomes
     * Location and pdf becomes Pdf.
     */
    private void setReplyTarget(ChatItem item) {
        replyToItem = item;
        findViewById(R.id.reply_block).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.reply_sender_name)).setText(item.getSenderFullName());
        if (item.getChatMediaType() != null && !item.getChatMediaType().equalsIgnoreCase("Text")) {
            String translated = item.getChatMediaType();
            if (translated != null && translated.length() > 2)
                translated = translated.substring(0, 1).toUpperCase() + translated.substring(1).toLowerCase();
            ((TextView) findViewById(R.id.reply_message_text)).setText(translated);
        } else
            ((TextView) findViewById(R.id.reply_message_text)).setText(item.getChatMsg());
        findViewById(R.id.iv_reply_clear).setOnClickListener(v -> onReplyClearClicked(v));
    }

    /**
     * Focuses the input before sending.
     */
    private void onSendButtonClicked(View view) {
        messageEditText.requestFocus();
        sendMessage();
    }

    /**
     * After selecting the images we show the list above the footer
     */
    private void showSelectedImages() {
        attachmentFrame.setVisibility(View.VISIBLE);
        imageFooter.setVisibility(View.VISIBLE);
        chatBox.setVisibility(View.GONE);
        // The strip is found inside the included frame, and a new adapter over the two selection
        // lists is set on each call.
        selectedImagesList = findViewById(R.id.include_frame).findViewById(R.id.horizontalListView1);
        SelectedFilesAdapter imageAdapter = new SelectedFilesAdapter(this, selectedImageIds, selectedImagePaths, () -> onSelectedImagesChanged());
        selectedImagesList.setAdapter(imageAdapter);
        if (!selectedImageIds.isEmpty())
            selectedImagesList.setVisibility(View.VISIBLE);
        else
            selectedImagesList.setVisibility(View.GONE);

    }

    /**
     * Rebuilds the given list in place with date dividers and at most one unread divider, and
     * returns it. Existing extra items are dropped, and a date divider goes before each run of
     * items whose chat time shares its first nine characters. In USER chats the first
     * chat-initiated marker item is taken out before sorting and put back at index 0.
     */
    private List addSplitLines(List chatItems) {
        ChatItem splitItem = null;
        // Reset on each call, so initiatedChatItem reflects the last list processed.
        initiatedChatItem = null;
        if (chatHelper.getChatType().equalsIgnoreCase("USER")) {
            for (ChatItem item : (List<ChatItem>) chatItems) {
                if (item.getChatMsg() != null &&
                        (item.getChatMsg().equalsIgnoreCase("~#$^!!! Chat Initiated 123#**~~") ||
                        item.getChatMsg().equalsIgnoreCase("Chat Initiated"))) {
                    initiatedChatItem = item;
                    // The break right after removing means the for-each iterator is not used again
                    // on the changed list.
                    chatItems.remove(item);
                    break;
                }
            }
        }
        List list;
        list = new ArrayList<>();
        if (chatItems == null) return chatItems;
        if (chatItems.isEmpty()) return chatItems;
        // Skips leading extra items; a list of only extras comes back unchanged.
        int first = 0;
        while (first < chatItems.size() && ((ChatItem) chatItems.get(first)).isExtra) first++;
        if (first == chatItems.size()) return chatItems; // no content found

        ChatItem firstItem = (ChatItem) chatItems.get(first);
        if (firstItem != null && firstItem.getChatTime() != null) {
            // The first date divider comes from the first real item, and the loop compares each
            // item's date with the latest divider before adding another.
            splitItem = new ChatItem(true, 0, firstItem.getChatTime().substring(0, 9));
            list.add(splitItem);
        }
        // Counts UnRead items, while an existing unread divider sets noUnread so none is added.
        // With three UnRead items and no divider, one divider with count 3 goes in front of the
        // first of them.
        int unreadCount = 0;
        boolean noUnread = false;
        for (ChatItem item : (List<ChatItem>) chatItems) {
            if (item.isExtra) {
                if (!item.isLineSplit)
                    noUnread = true; // already unread divider exists
            } else if ("UnRead".equalsIgnoreCase(item.getReadStatus()))
                unreadCount++;
        }
        for (ChatItem item : (List<ChatItem>) chatItems) {
            if (item.isExtra) continue;
            if (!(noUnread) && "UnRead".equalsIgnoreCase(item.getReadStatus())) {  // 'noUnread' will become true once we add unread
                list.add(new ChatItem(false, unreadCount, ""));
                noUnread = true;
            }
            if (item.getChatTime() != null) {
                String currentDate = item.getChatTime().substring(0, 9);
                if (splitItem == null || !currentDate.equals(splitItem.splitTime)) {
                    splitItem = new ChatItem(true, 0, currentDate);
                    list.add(splitItem);
                }
            }
            list.add(item);
        }
        // The list is refilled in place, so anyone holding it, including the adapter for
        // chatItems, sees the result.
        chatItems.clear();
        if (initiatedChatItem != null) chatItems.add(initiatedChatItem);
        chatItems.addAll(list);
        return chatItems;
    }

    private void onLeftFrameClicked(View view) {
        finish();
    }

    /**
     * Attachment sheet: each entry dismisses the sheet and routes its type name through
     * onAttachmentTypeSelected.
     */
    private void showAttachmentSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_attachment, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(sheetView);
        sheetView.findViewById(R.id.menu_image).setOnClickListener(v -> onImageMenuClicked(bottomSheetDialog, v));
        sheetView.findViewById(R.id.menu_word).setOnClickListener(v -> onWordMenuClicked(bottomSheetDialog, v));
        sheetView.findViewById(R.id.menu_excel).setOnClickListener(v -> onExcelMenuClicked(bottomSheetDialog, v));
        sheetView.findViewById(R.id.menu_pdf).setOnClickListener(v -> onPdfMenuClicked(bottomSheetDialog, v));
        sheetView.findViewById(R.id.menu_audio).setOnClickListener(v -> onAudioMenuClicked(bottomSheetDialog, v));
        sheetView.findViewById(R.id.menu_location).setOnClickListener(v -> onLocationMenuClicked(bottomSheetDialog, v));
        bottomSheetDialog.show();
    }

    /**
     * Keeps the layout still as the keyboard opens, then 400 ms later lets it resize the window.
     */
    private void showKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        chatRecycler.postDelayed(() -> configureSoftInputPan(), 400);
    }

    private void onRefreshRequested() {
        fetchChatHistory(false);
    }

    /**
     * Camera or gallery sheet; requireNonNull throws if layout_alert lacks either button.
     */
    private void showImageSourceSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(sheetView);
        TextView cameraButton = bottomSheetDialog.findViewById(R.id.camera_btn);
        TextView galleryButton = bottomSheetDialog.findViewById(R.id.gallery_btn);
        Objects.requireNonNull(galleryButton).setOnClickListener(view -> onAttachmentTypeSelectedGallery(bottomSheetDialog, view));
        Objects.requireNonNull(cameraButton).setOnClickListener(view -> onCameraMenuClicked(bottomSheetDialog, view));
        bottomSheetDialog.show();
    }

    /**
     * Below API 33, asks for storage permission with request 103 when it is missing; a grant
     * fetches history with loading shown.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }

    // Called once the save-messages task finishes; reloads chat history and resets UI state
    private void onMessagesSaved(int saved) {
        if (chatAdapter != null && chatAdapter.getHighlighted()) // if currently in forward mode
            onMenuAction("forward_close", null);
        chatItems.clear();
        chatHelper.setUpdatedAt(0L);
        reloadChatList();
        this.hideLoading();
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    /**
     * Starts a voice clip: shows the record footer, starts the clock, and records from the
     * microphone as 3GP with AAC into a new indexed file in the app's folder, capped at 300,000
     * ms. A prepare or start failure is logged and the clock is stopped.
     */
    private void startAudioRecording() {
        audioRecordFooter.setVisibility(View.VISIBLE);
        initRecordingTimer();
        audioFilePath = MediaFileHelper.getInstance(context).getFilesPath(
                FileNames.newIndexedFileName(AppPreferences2.getInstance(context).getUserId(), chatHelper.getChatId(), 0, "3gp"));

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(audioFilePath);
        mediaRecorder.setMaxDuration(300000);  // 5 mins limit
        mediaRecorder.setOnInfoListener((recorder, what, extra) -> onRecorderInfo(recorder, what, extra));
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e) {
            AppLog.logException(e);
            recordingHandler.sendEmptyMessage(1); // stop
        }
    }

    /**
     * Slides the preview list from startY to endY over 300 ms. A TranslateAnimation only moves the
     * drawing, so at the end the list is made visible, a 1 ms no-op animation replaces the
     * finished one, and its Y is set to endY.
     */
    private void animateReplyMenu(View view, int startY, int endY) {
        final int startTranslationY = startY;
        final int endTranslationY = endY;

        TranslateAnimation animation = new TranslateAnimation(
                0, 0, startTranslationY, endTranslationY
        );
        animation.setDuration(300);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewHolder.chatList.setVisibility(View.VISIBLE);
                TranslateAnimation animationEnd = new TranslateAnimation(
                        0, 0, 0, 0
                );
                animationEnd.setDuration(1);
                view.startAnimation(animationEnd);
                view.setY(endTranslationY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }

    private void onForwardCloseClicked(View view) {
        onMenuAction("forward_close", null);
    }

    /**
     * Starts a new stopwatch and a main-thread handler that drives the recording clock; sending
     * message 0 starts it at once. Each tick, message 2, shows the elapsed time and schedules the
     * next one a second later; message 1 removes pending ticks, stops the stopwatch and shows the
     * final time.
     */
    private void initRecordingTimer() {
        recordingStopwatch = new Stopwatch();

        recordingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: // start requested
                        recordingStopwatch.start();
                        recordingHandler.sendEmptyMessage(2);
                        break;
                    case 1: // stop requested
                        recordingHandler.removeMessages(2);
                        recordingStopwatch.stop();
                        audioRecordTimer.setText(recordingStopwatch.getElapsedText());
                        break;
                    case 2: // timer tick (update clock)
                        audioRecordTimer.setText(recordingStopwatch.getElapsedText());
                        recordingHandler.sendEmptyMessageDelayed(2, 1000);
                        break;
                }
            }
        };
        recordingHandler.sendEmptyMessage(0);
    }

    /**
     * Hides both audio footers and shows the mic again, then stops and releases the recorder if
     * one exists. stop can throw; the finally block still releases it and sets it to null.
     */
    private void stopRecording() {
        audioPlayerLayout.setVisibility(View.GONE);
        audioRecordFooter.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    private void onForwardProceedClicked(View view) {
        onMenuAction("forward_proceed", null);
    }

    /**
     * Ends recording and shows the player: stops the clock, stops and releases the recorder, shows
     * the clip length from the stopwatch and sets the state to ready-to-play.
     */
    private void stopRecordingAndPlay() {
        audioRecordFooter.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        audioPlayerLayout.setVisibility(View.VISIBLE);
        recordingHandler.sendEmptyMessage(1); // time keeper stop
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        audioPlayDuration.setText(recordingStopwatch.getElapsedText());
        audioState = stateThree;
    }

    /**
     * Shows the play icon, resets the bar, cancels the timer, and stops and releases any player;
     * both the timer and the player are null-checked, so it also works when nothing is playing.
     */
    private void stopAudioPlayback() {
        audioPlayButton.setImageResource(R.drawable.audio_play_icon);
        audioSeekBar.setProgress(0);
        if (progressTimer != null) progressTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Treats a root view more than 20% taller than the content as an open keyboard: with a 2000 px
     * root and 1500 px content the gap is 500, above 400, so keyboardOpened becomes true.
     */
    private void updateKeyboardState() {
        int statusBarHeight2 = mainBackground.getRootView().getHeight() - mainBackground.getHeight();
        keyboardOpened = statusBarHeight2 > (mainBackground.getRootView().getHeight() * 20 / 100);
    }

    /**
     * Handles a page of older messages from the server. The page is reversed, text messages whose
     * body is the string null are skipped, bodies are Base64 decoded and turned into items, and
     * dividers are added. The batch's last divider time is looked up in the current list, and the
     * insert is posted to the list. Loading UI is reset on the UI thread.
     */
    private void onMessagesFetched(List apiMessages) {
        List<ChatItem> chatItemList = new ArrayList<>();
        // A missing local user id becomes 0 for comparing senders.
        String localUserId = AppPreferences2.getInstance(context).getUserId() == null ? "0"
                : AppPreferences2.getInstance(context).getUserId();
        Collections.reverse(apiMessages); // Descending
        for (app.chat.model2.ChatMessage message : (List<app.chat.model2.ChatMessage>) apiMessages) {
            String encodedMessage = message.getChatMessage();
            if ("null".equals(encodedMessage) && "Text".equals(message.getChatMediaType()))
                continue;
            String decodedMessage = Base64Utils.decodeBase64(encodedMessage);
            ChatItem chatItem = ChatHelper.buildChatItem(message, localUserId, decodedMessage);
            chatItemList.add(chatItem);
        }
        if (!chatItemList.isEmpty() && chatItems != null) {
            addSplitLines(chatItemList);
            // No view is touched once the activity is going away.
            if (isDestroyed() || isFinishing()) return;
            String lastFetchedSplitTime = chatHelper.findLastSplitTime(chatItemList);
            int splitPosition = chatHelper.indexOfSplitTime(chatItems, lastFetchedSplitTime);
            if (chatRecycler != null) {
                chatRecycler.post(() -> applyLoadedMessages(splitPosition, chatItemList));
            }
        }
        if (isDestroyed() || isFinishing()) return;
        runOnUiThread(() -> this.onMessagesLoaded(apiMessages));
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.getInstance(this).isConnected();
    }

    /**
     * Places the preview list at the pressed row and the menu right under it. If both would end
     * within 40 px of the bottom, they move up and the list slides there: screen 2000, preview
     * plus menu 600, row at 1500 gives 2100, above 1960, so the target becomes 2000 - 600 - 40 =
     * 1360. The menu aligns to the end edge for my messages and the start edge for others.
     */
    private void positionReplyMenu(int[] location, int titleBarHeight, int screenHeight, ChatItem item) {
        int recyclerHeight = previewHolder.chatList.getMeasuredHeight();
        int totalOccupiedHeight = previewHolder.chatMenu.getHeight() + recyclerHeight;
        int targetY = location[1] + titleBarHeight;

        // Keep the preview and menu above the bottom edge of the screen
        if (totalOccupiedHeight + targetY > (screenHeight - 40)) {
            targetY = screenHeight - totalOccupiedHeight - 40;
            animateReplyMenu(previewHolder.chatList, location[1] + titleBarHeight, targetY);
        } else {
            previewHolder.chatList.setVisibility(View.VISIBLE);
            previewHolder.chatList.setY(targetY);
        }

        previewHolder.chatMenu.setY(targetY + recyclerHeight);
        RelativeLayout.LayoutParams chatMenuParams =
                (RelativeLayout.LayoutParams) previewHolder.chatMenu.getLayoutParams();
        if (item.getChatPerson().equalsIgnoreCase("me")) {
            chatMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            chatMenuParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            chatMenuParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            chatMenuParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        previewHolder.chatMenu.setLayoutParams(chatMenuParams);
    }

    // Record/update the chat entry in local storage
    private void upsertChat(String lastMessageContent, String chatType) {
        ChatMessageStore.getInstance().upsertChat(context, lastMessageContent, chatType, chatHelper);
    }

    /**
     * Names the message's target and event as ChatHelper names them for files: the user
     * (userToUser), the group (userToGroup) or the request (butlerToAgent). Returns the event.
     */
    private String putChatTarget(JSONObject json) throws JSONException {
        JSONObject target = new JSONObject();
        // addUserChatFields fills a scratch object from the request details alone, and only its
        // event and target keys are copied out.
        chatHelper.addUserChatFields(context, target, requestDetails, null, null, null, null, 0, null, 0, null, null);
        // Keys ChatHelper leaves out have no value, and putOpt skips them, so earlier values in
        // json stay. getString throws if no event was set.
        for (String key : new String[]{"event", "targetuserid", "targetchatgroupid", "targetchatgroup", "targetchatgrouptype",
                "requestid", "companyid", "companylocationid", "requesttype", "customerchatid", "categoryid", "serviceareaid", "createduserid"}) {
            json.putOpt(key, target.opt(key));
        }
        return json.getString("event");
    }

    private void onForwardClicked(ChatItem item, View view) {
        onMenuAction("forward", item);
    }

    /**
     * Marks the upload as failed in the stored event json and in the list item,
     * then asks the service to process the queue again
     */
    private void retryFailedMessage(JSONObject originalRequestParams) {
        try {
            // requestData carries the queued event as a json string under jsonToEmit, plus the
            // message id and image path; a missing key ends the bookkeeping here, but the queue is
            // still popped when online.
            JSONObject jsonToEmit = new JSONObject(originalRequestParams.getString("jsonToEmit"));
            jsonToEmit.putOpt("imageUploadedStatus", "failed");
            String messageId = originalRequestParams.getString("messageid");
            String contentFileName = originalRequestParams.getString("imagePath");

            // retryCount becomes 1.
            jsonToEmit.putOpt("retryCount", 1);
            try {
                for (int i = (chatItems.size() - 1); i >= 0; i--) {
                    ChatItem chatItem = (ChatItem) chatItems.get(i);
                    // The newest item with this id is reset to send status 0 and upload status 2,
                    // with its image path refreshed when one is given.
                    if (messageId.equalsIgnoreCase(chatItem.getMessageId())) {
                        chatItem.setSend_status(0);
                        chatItem.setImageUploadingStatus(2);
                        if (!StringUtils.isEmptyOrNull(contentFileName))
                            chatItem.setImagePath(contentFileName);
                        chatRecycler.getRecycledViewPool().clear();
                        chatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

            // The stored event row for this message gets the updated json.
            chatHelper.updateMessageContent(context, messageId, jsonToEmit.toString());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The queue is only popped while a network is available.
        if (NetworkUtils.getInstance(context).isConnected())
            try {
                Intent intent = new Intent(context, GMMChatService.class);
                intent.putExtra("eventname", "popfromqueue");
                context.startService(intent);
            } catch (Exception e) {
                AppLog.logException(e);
            }

    }

    /***
     * Requests chat messages from the server, paged by the last fetched message id.
     */
    private void fetchChatHistory(boolean isLoading) {
        // Offline, only the refresh spinner is stopped.
        if (NetworkUtils.getInstance(this).isConnected()) {
            if (isLoading) showLoading();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("chatid", chatHelper.getChatId());
                // Pages only once more than 25 items are shown and a previous reply set
                // lastMessageId; otherwise an initialCheck request fetches the latest 25, whose
                // reply goes through SaveMessagesTask instead of being prepended. onResponse tells
                // the two apart by the messageId key.
                if (chatItems != null && chatItems.size() > 25 && lastMessageId != null) {
                    jsonObject.put("messageId", lastMessageId);
                    RequestManager.getInstance(context).getChatHistory(623,
                            jsonObject, chatHelper.getChatId(), lastMessageId, 25, apiListener);
                } else {
                    jsonObject.put("initialCheck", true);
                    RequestManager.getInstance(context).getChatHistory(623,
                            jsonObject, chatHelper.getChatId(), null, 25, apiListener);
                }
            } catch (JSONException e) {
                AppLog.logError(e);
            }
        } else swipeRefresh.setRefreshing(false);
    }

    private void onReplyClicked(ChatItem item, View view) {
        onMenuAction("reply", item);
    }

    /**
     * Fills chatHelper before any view is built. A fresh USER chat looks up its chat id by user
     * and asks the service to create the chat if none exists; a fresh GROUP chat's id is 00
     * followed by the group id, so group 15 gives 0015. Otherwise the chat id comes from the
     * intent, and the chats table row, when present, overrides type and target fields.
     */
    private void readIntentExtras() {
        chatStateListener = this;
        findViewById(R.id.rightImage).setVisibility(View.GONE);
        Intent intent = getIntent();
        freshChat = intent.getBooleanExtra("fresh_chat", false);

        if (intent.hasExtra("mentions_msg_id")) {
            chatHelper.setMentionMessageId(intent.getStringExtra("mentions_msg_id"));
        }
        if (!freshChat) chatHelper.setChatType(intent.getStringExtra("chat_type"));
        if (freshChat) {
            // a new chat is requested
            chatHelper.setChatType(intent.getStringExtra("chat_type"));
            if (chatHelper.getChatType().equalsIgnoreCase("USER")) {
                chatHelper.setTargetUserId(intent.getStringExtra("butler_user_id"));
                chatHelper.setTargetUserName(intent.getStringExtra("butler_user_name"));
                loadContactName(chatHelper.getTargetUserId());
                chatHelper.setChatId(MessageBoxStore.getInstance(context).getChatIdForUser(context, chatHelper.getTargetUserId()));
                // A null id starts chat creation; the id stays null here.
                if (chatHelper.getChatId() == null) {
                    startInitiateChat(); // If chat not exist, create new chat with butler user
                }
            } else if (chatHelper.getChatType().equalsIgnoreCase("GROUP")) {
                chatHelper.setTargetGroupId(intent.getStringExtra("butler_selected_group_id"));
                chatHelper.setTargetGroupName(intent.getStringExtra("butler_selected_group_name"));
                String chatId = "00" + chatHelper.getTargetGroupId();
                chatHelper.setChatId(chatId);
            }
        } else {
            requestId = intent.getStringExtra("request_id");
            chatHelper.setChatId(intent.getStringExtra("chat_id"));
            chatHelper.setChatType(intent.getStringExtra("chat_type"));
            // a request chat is aimed at the user its row in the requests list names
            if (!StringUtils.isEmptyOrNull(requestId)) chatHelper.setTargetUserId(intent.getStringExtra("targetd_user_id"));
            if (chatHelper.getChatId() != null) {
                // The stored row wins over the intent for type, target user, target group and
                // scope.
                Cursor cursor = getContentResolver().query(DbUris.CHATS, null, "chat_id=?", new String[]{chatHelper.getChatId()}, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        chatHelper.setChatType(cursor.getString(cursor.getColumnIndexOrThrow("chat_type")));
                        chatHelper.setTargetUserId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_user_id")));
                        chatHelper.setTargetUserName(cursor.getString(cursor.getColumnIndexOrThrow("chat_dest_user_name")));
                        chatHelper.setTargetGroupId(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_group_id")));
                        chatHelper.setTargetGroupName(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_group_name")));
                        chatHelper.setChatScope(cursor.getString(cursor.getColumnIndexOrThrow("chat_target_group_type")));
                    }
                    cursor.close();
                }
                // A request chat takes its request's details from the stored request.
                if (!StringUtils.isEmptyOrNull(requestId)) {
                    requestDetails = new TranslationRequest();
                    chatHelper.loadAcceptedRequest(context, chatHelper.getChatId(), requestDetails);
                }
            }
        }
    }

    private void onInfoClicked(ChatItem item, View view) {
        onMenuAction("info", item);
    }

    /**
     * Request type 623 is the history call from fetchChatHistory: a reply for another chat is
     * dropped, and on success the last message id is kept for paging; a paged reply prepends
     * through onMessagesFetched while a first reply is saved by SaveMessagesTask. Request type 544
     * is an upload reply: success marks the stored event uploaded and pops the queue, anything
     * else goes to retryFailedMessage.
     */
    @Override
    public void onResponse(int action, JSONObject requestData, JSONObject originalResponseObject) {
        switch (action) {
            case 623:
                try {
                    if (!requestData.getString("chatid").equalsIgnoreCase(chatHelper.getChatId()))
                        return;
                    ChatResponse chatResponse = new Gson().fromJson(originalResponseObject.toString(), ChatResponse.class);
                    if (chatResponse.getStatus().equalsIgnoreCase("success")) {
                        if (!chatResponse.getResult().getChatHistory().isEmpty())
                            lastMessageId = ((app.chat.model2.ChatMessage) chatResponse.getResult().getChatHistory().get(chatResponse.getResult().getChatHistory().size() - 1)).getMessageId();
                        if (requestData.has("messageId"))
                            onMessagesFetched(chatResponse.getResult().getChatHistory());
                        else
                            createSaveMessagesTask(chatResponse)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        hideLoading();
                    }
                } catch (JSONException e) {
                    AppLog.logError(e);
                }
                break;

            case 544:
                try {
                    FileUploadResponse resp = new Gson().fromJson(originalResponseObject.toString(), FileUploadResponse.class);
                    if (resp.getStatus().equalsIgnoreCase("success")) {
                        JSONObject jsonToEmit = new JSONObject(requestData.getString("jsonToEmit"));
                        jsonToEmit.putOpt("imageUploadedStatus", "uploaded");
                        String messageId = requestData.getString("messageid");
                        // For doc, excel, pdf and audio uploads, chatmedia is replaced by the URL
                        // in the upload response.
                        if (requestData.has("chatmediatype") && (requestData.getString("chatmediatype").equalsIgnoreCase("doc") ||
                                requestData.getString("chatmediatype").equalsIgnoreCase("excel") ||
                                requestData.getString("chatmediatype").equalsIgnoreCase("pdf") ||
                                requestData.getString("chatmediatype").equalsIgnoreCase("audio"))) {
                            jsonToEmit.putOpt("chatmedia", resp.getResult().getData().getAwsUrl());
                        }
                        ContentValues values = new ContentValues();
                        values.put("content", jsonToEmit.toString());
                        // Rewrites the stored event row for this message id.
                        app.chat.sync.MessageBoxStore.create(context).updateRequestRows(context, values, "msg_id=?", new String[]{messageId});
                        if (NetworkUtils.getInstance(context).isConnected()) {
                            try {
                                Intent intent = new Intent(context, GMMChatService.class);
                                intent.putExtra("eventname", "popfromqueue");
                                context.startService(intent);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                        }
                    } else {
                        retryFailedMessage(requestData);
                    }
                } catch (Exception e) {
                    retryFailedMessage(requestData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * History failures stop the loading indicators, upload failures retry, and 538 hides the guest
     * loader.
     */
    @Override
    public void onNetworkError(int action, JSONObject requestData) {
        switch (action) {
            case 623:
                hideLoading();
                swipeRefresh.setRefreshing(false);
                break;
            case 544:
                retryFailedMessage(requestData);
                break;
            case 538:
                findViewById(R.id.pb_guest_loader).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the footer to the text box and empties both selection lists.
     */
    public void showFooterAndClear() {
        attachmentFrame.setVisibility(View.GONE);
        imageFooter.setVisibility(View.GONE);
        chatBox.setVisibility(View.VISIBLE);
        selectedImageIds.clear();
        selectedImagePaths.clear();
    }

    /**
     * Upload errors retry; any other error only hides the loading indicator.
     */
    @Override
    public void onErrorResponse(int action, JSONObject requestData, int statusCode, String message) {
        switch (action) {
            case 544:
                retryFailedMessage(requestData);
                break;
            default:
                hideLoading();
        }
    }

    /**
     * Only upload requests react to an auth error, by retrying.
     */
    @Override
    public void onAuthError(int action, JSONObject requestData, int statusCode, String message) {
        switch (action) {
            case 544:
                retryFailedMessage(requestData);
                break;
            default:
                break;
        }
    }

    /**
     * Handled like onNetworkError for 623 and 544.
     */
    @Override
    public void onTimeout(int action, JSONObject requestData) {
        switch (action) {
            case 623:
                hideLoading();
                swipeRefresh.setRefreshing(false);
                break;
            case 544:
                retryFailedMessage(requestData);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the list update to the UI thread.
     */
    @Override
    public void onMessageSent(String chatId, String messageId, String content, String clipLabel, String imageFileName,
                              String originUserId) {
        runOnUiThread(() -> addSentMessage(chatId, imageFileName, clipLabel, messageId, content, originUserId));
    }

    /**
     * Redraws the whole list on the UI thread.
     */
    @Override
    public void onRefresh() {
        runOnUiThread(() -> refreshChatList());
    }

    @Override
    public void onRetry() {
        // Shows a failure dialog only for the three pending actions named; with no network, the
        // message says the internet is not available. pendingAction then goes back to empty.
        if (pendingAction.equalsIgnoreCase("chathistory") || pendingAction.equalsIgnoreCase("acceptServiceRequest")
                || pendingAction.equalsIgnoreCase("serviceRequestCompleted")) {
            hideLoading();
            String message = getString(R.string.chat_initiation_failed);
            if (!isNetworkAvailable()) {
                message = getResources().getString(R.string.internet_not_available);
            }
            DialogHelper2.create(context).showPlainMessage(message);
            pendingAction = "empty";
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        runOnUiThread(
                () -> onChatHidden());
    }

    /**
     * The text send path calls this for my own text; the item is added on the UI thread through
     * addReceivedMessage.
     */
    @Override
    public void onChatMessageReceived(String chatId, String messageId, String content, String clipLabel, String imageFileName,
                                      long timestamp, ChatItem replyTarget, JSONObject metadata) {
        runOnUiThread(() -> addReceivedMessage(imageFileName, clipLabel, messageId,
                content, replyTarget, metadata));
    }

    /**
     * Adds or updates an outgoing media item. An item with the same message id, compared
     * case-insensitively after trimming, only gets its text updated; otherwise the item is
     * appended and dividers rebuilt. The unread divider is then removed, the list redrawn and
     * scrolled to the end. sendChatRead skips my own items. The item's message id must not be
     * null.
     */
    @Override
    public void onChatItemSelected(ChatItem chatItem) {
        boolean updatedExisting = false;
        for (int i = chatItems.size() - 1; i >= 0; i--) {
            ChatItem existingItem = (ChatItem) chatItems.get(i);
            if (existingItem.getMessageId() != null) {
                String existingMessageId = existingItem.getMessageId().trim();
                if (chatItem.getMessageId().equalsIgnoreCase(existingMessageId)) {
                    updatedExisting = true;
                    existingItem.setChatMsg(chatItem.getChatMsg());
                    break;
                }
            }
        }

        if (!updatedExisting) {
            chatItems.add(chatItem);
            addSplitLines(chatItems);
        }
        removeSplitLine();
        try {
            chatRecycler.getRecycledViewPool().clear();
            chatAdapter.notifyDataSetChanged();
            chatRecycler.clearFocus();
            chatRecycler.post(() -> scrollToBottom());
        } catch (Exception e) {
            AppLog.logException(e);
        }
        sendChatRead(chatItem, false);
    }


    /**
     * Routes results by request code: 10003 group info, 10002 own gallery, 100 camera, 200 file
     * picker, 201 location, 202 forward list. A request chat whose request has left the list
     * closes before any result is handled.
     */
    @Override
    protected void onActivityResult(int finalRequestCode, int resultCode, Intent data) {
        super.onActivityResult(finalRequestCode, resultCode, data);
        // Disallow all messaging if this request is not inside requests
        if (!StringUtils.isEmptyOrNull(requestId) && !RequestListDao.getInstance(context).existsRequest(requestId)) {
            finish();
            return;
        }

        // The group info hands back delete_flag true once the group is deleted.
        if (finalRequestCode == 10003 && data != null && data.getBooleanExtra("delete_flag", false)) finish();

        if (finalRequestCode == 10002) {
            if (data != null) {
                this.selectedImageIds.clear();
                this.selectedImagePaths.clear();
                // The returned lists replace the field objects, so later clears act on the new
                // lists.
                selectedImageIds = data.getIntegerArrayListExtra("selected_images_id");
                selectedImagePaths = data.getStringArrayListExtra("selected_images_path");

                if (!selectedImageIds.isEmpty()) this.showSelectedImages();
                else this.showFooterAndClear();

            }
            return;
        }

        if (finalRequestCode == 100) {
            this.selectedImageIds.clear();
            this.selectedImagePaths.clear();
            if (resultCode == RESULT_OK) {
                // A successful capture adds the camera URI as the only selected image; every other
                // outcome resets the footer and the selection.
                if (this.cameraImageFile != null) {
                    this.selectedImagePaths.add(this.cameraImageUri.toString());
                    this.selectedImageIds.add(0);
                    this.showSelectedImages();
                    return;
                }

                this.showFooterAndClear();
                return;
            }
            if (resultCode == RESULT_CANCELED) {
                this.showFooterAndClear();
                return;
            }
            this.showFooterAndClear();
            return;
        }

        // Files are sent straight away, without the image footer.
        if (finalRequestCode == 200 && resultCode == RESULT_OK) {
            sendFileAttachment(data.getData());
            return;
        }

        if (finalRequestCode == 201 && resultCode == RESULT_OK) {
            onLocationPicked(data);
            return;
        }
        if (finalRequestCode == 202) {
            // Forward mode ends on any return from the forward list, whether or not anything was
            // sent.
            onMenuAction("forward_close", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Static listeners are cleared only if they still point at this instance, so another chat
     * screen that registered later keeps its own.
     */
    @Override
    protected void onDestroy() {
        if (chatEventListener == this) chatEventListener = null;
        if (chatStateListener == this) chatStateListener = null;
        if (visibilityListener == this) visibilityListener = null;
        if (refreshListener == this) refreshListener = null;
        if (retryListener == this) retryListener = null;
        super.onDestroy();
    }

    /**
     * Order matters: chatHelper exists and readIntentExtras fills it before initViews, which reads
     * the chat type; setListeners needs the views; the result launchers are registered here,
     * before the activity starts, as the activity result API requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        context = this;
        chatHelper = new ChatHelper();
        context = this;
        apiListener = this;
        readIntentExtras();
        initViews();
        registerEventListeners();
        setupTitle();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        setListeners();
        // Register the global layout listener
        mainBackground.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Each layout pass rechecks whether the keyboard is open.
            updateKeyboardState();
        });
        // Fetches the latest history from the server with the loading indicator shown.
        fetchChatHistory(true);
        requestStoragePermission();
        this.registerImagePicker();
        this.registerCameraPermission();
    }

    /**
     * Sticky EventBus events, delivered on the main thread. A delivered-all ack for this chat
     * moves every item not yet at status 4 to status 2; a read-all ack sets every item to 4. Acks
     * for other chats are ignored, and bad json is logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEventMessage event) {
        if (event == null || event.getType() == null) return;
        switch (event.getType()) {
            case "onChatDeliveredAllAck":
                try {
                    JSONObject eventData = new JSONObject(event.getData());
                    if (eventData.getString("chatid").equalsIgnoreCase(chatHelper.getChatId())) {
                        if (chatItems != null && !chatItems.isEmpty()) {
                            for (int b = (chatItems.size() - 1); b >= 0; b--)
                                if (((ChatItem) chatItems.get(b)).getSend_status() != 4) // not already seen
                                    ((ChatItem) chatItems.get(b)).setSend_status(2);  // flag as delivered
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
                break;
            case "onChatReadAllAck":
                try {
                    JSONObject eventData = new JSONObject(event.getData());
                    if (eventData.getString("chatid").equalsIgnoreCase(chatHelper.getChatId())) {
                        if (chatItems != null && !chatItems.isEmpty()) {
                            for (int b = (chatItems.size() - 1); b >= 0; b--)
                                ((ChatItem) chatItems.get(b)).setSend_status(4);  // flag as seen
                            chatAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    AppLog.logException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops list audio, ends any recording and playback, and clears audioFilePath so an unsent
     * clip is dropped. The active chat id is cleared here and set again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        chatAdapter.stopAudio();
        if (recordingHandler != null) {
            recordingHandler.sendEmptyMessage(1); // time keeper stop
            stopRecording();
        }
        if (mediaPlayer != null) {
            stopAudioPlayback();
        }
        audioFilePath = null;
        wasPaused = true;
        AppPreferences2.getInstance(context).clearActiveChatId();
        try {
            hideKeyboard();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] granted) {
        Intent cameraIntent;

        // Each request code repeats the step that was blocked: 101 opens the camera, 102 opens the
        // file picker, 103 reloads history and 104 starts recording. Each happens only on a
        // grant.
        switch (requestCode) {
            // Same camera launch as onCameraMenuClicked, under request 100.
            case 101:
                if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraImageUri = createCameraImageUri(context);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(cameraIntent, 100);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();

                    }
                }
                return;
            case 102:
                if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingMediaType still holds the type chosen before the permission prompt.
                    openFilePicker(pendingMediaType);
                }
                return;
            case 103:
                if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchChatHistory(true);
                }
                return;
            case 104:
                if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                    startAudioRecording();
                }
                return;
            default:
                break;
        }
    }


    /**
     * Resets keyboard state and notifications, then refreshes the list. After a file viewer, only
     * newer messages from the local store are appended and the chat marked read; otherwise forward
     * mode closes, the list is emptied, chatHelper reset and history reloaded from the store. Then
     * the window name is recorded, a logged-out user leaves, and this chat becomes the active
     * chat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wasPaused) {
            hideLoading();
            wasPaused = false;
        }
        configureSoftInputAdjust();
        hideKeyboard();
        keyboardOpened = false;
        scrollPosition = -1;
        cancelNotifications();
        if (returnedFromViewer) {
            returnedFromViewer = false;
            if (!chatItems.isEmpty()) {
                String lastItemMessageId = ((ChatItem) chatItems.get(chatItems.size() - 1)).getMessageId();
                // The last item's stored timestamp is the lower bound of the query; 0 or less
                // skips it.
                long timeStamp = ChatMessageStore.getInstance().getMessageTimeStamp(context, lastItemMessageId, chatHelper);
                if (timeStamp > 0) {
                    List addedItems = ChatMessageStore.getInstance().queryMessages(context, chatHelper, true, timeStamp);
                    if (!addedItems.isEmpty()) {
                        chatItems.addAll(addedItems);
                        // New rows are notified as a range at the end: 3 added to a list now 20
                        // long notifies positions 17 to 19.
                        chatAdapter.notifyItemRangeInserted(chatItems.size() - addedItems.size(), addedItems.size());
                        markChatRead(getApplicationContext(), chatHelper.getChatId());
                    }
                }
            }
        } else {
            if (findViewById(R.id.rl_forward_footer).getVisibility() == View.VISIBLE)
                onMenuAction("forward_close", null);
            int removedCount = chatItems.size();
            chatItems.clear();
            chatAdapter.notifyItemRangeRemoved(0, removedCount);
            chatHelper.reset();
            loadChatHistory(true);
        }
        WindowPreferences.getInstance(context).setWindow("one_to_one_chat_window");
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }

        this.initializeChat();
        AppPreferences2.getInstance(context).setActiveChatId(chatHelper.getChatId());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    /**
     * Copies the stream to the file in 1 KB chunks until read returns no more bytes. The output
     * closes through try-with-resources and the input in finally, so both close even when a write
     * fails.
     */
    public void copyStream(InputStream inputStream, File destinationFile) throws IOException {
        try (OutputStream outputStream = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Layout manager that logs any exception thrown while laying out children instead of letting
     * it crash the screen.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }
}
