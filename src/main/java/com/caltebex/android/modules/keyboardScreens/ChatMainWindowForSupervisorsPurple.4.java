package com.caltebex.android.Modules.keyboardScreens;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.Modules.LogBook.Activities.SigatureActivity;
import com.caltebex.android.modules.request_creation.keyboard.StaffSelectionScreen;
import com.caltebex.android.modules.review_requests.activities.ListAllButlers;
import com.caltebex.android.modules.review_requests.activities.SelectButlers;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.instabug.apm.aaq;
import com.instabug.apm.adj;
import com.instabug.apm.agh;
import com.instabug.apm.agl;
import com.instabug.apm.agy;
import com.instabug.apm.alh;
import com.instabug.apm.alq;
import com.instabug.apm.als;
import com.instabug.apm.alu;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amg;
import com.instabug.apm.bk;
import com.instabug.apm.bl;
import com.instabug.apm.oy;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.rp;
import com.instabug.apm.sd;
import com.instabug.apm.sy;
import com.instabug.apm.td;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatWindow: Display individual chat format for the butler/Housekeeper/supervisor
 */

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    // Get Callback class instances
    public static uv sharedChatListener;
    /**
     * Static listener slots typed by the callback interfaces this activity implements; being
     * static they outlive any single instance, so a later chat window replaces whatever an earlier
     * one left here.
     */
    public static vp chatEventSink;
    public static vc attachmentListener;
    public static uu chatMessageListener;
    public static vq chatRequestSink;
    /**
     * Shared across all instances; the load-more header and the recording file name both read this
     * value rather than a per-instance field.
     */
    public static String chatId = "";
    public static vn assignSink;
    public static vr attachmentSink;

    public HorizontalListView horizontalList;
    public qi chatAdapter;

    // Request Variables
    String chatTitle;
    String guestName;
    String roomName;
    String serviceName;
    boolean historyLoaded;
    boolean isHkRequest;
    adj chatDetails;
    RelativeLayout rootLayout;
    ImageView backgroundImage;
    ImageView attachButtonImage;
    CardView cardContainer;
    EditText messageInput;
    BottomSheetBehavior complaintSheetBehavior;
    sy chatSession;
    agl selectedAsset;
    agy selectedFaultCode;
    boolean finishAllOnClose;
    String requestType;
    tq requestData;

    // Audio Recording Instance Variables
    RelativeLayout micButton;
    RelativeLayout recordingLayout;
    RelativeLayout audioPlayerLayout;
    TextView audioRecordTimer;
    TextView audioPlayDuration;
    ImageView audioPlayButton;
    ImageView audioStopButton;
    ImageView audioCancelButton;
    SeekBar audioSeekBar;
    Timer progressTimer;
    sd recordTimerHelper;
    Handler uiHandler;
    // 0 = playing, 1 = paused, 2 = stopped
    int playbackState;
    MediaPlayer mediaPlayer;
    alh selectedMessage;
    RelativeLayout attachmentLayout;
    BottomSheetBehavior assetSheetBehavior;

    // Instance Variables
    private Context context;
    private boolean checklistRequired;
    private boolean isKeyboardVisible;
    private File cameraImageFile;
    private aaq chatCallback;

    // xml id objects
    private RelativeLayout primaryActionLayout;
    private RelativeLayout chatButton;
    private RelativeLayout actionMenuButton;
    private RelativeLayout checklistButton;
    private RelativeLayout updateRequestButton;
    private RelativeLayout closeButton;
    private RelativeLayout imageCancelButton;
    private RelativeLayout imageSendButton;
    private RelativeLayout attachmentFrame;
    private RelativeLayout attachmentPreviewPanel;
    private RelativeLayout actionLayout;
    private RecyclerView messageList;
    private EditText messageInput2;
    private View loadMoreHeader;
    private MediaRecorder audioRecorder;
    private String pendingFilePath;

    // Flow Type Constants
    final int actionCodeAccept;
    final int actionCodeAssign;
    final int actionCodeReassign;
    final int actionCodePark;
    final int actionCodeReset;
    final int actionCodeComplete;
    final int actionCodeCancel;
    final int actionCodeQueue;
    final int actionCodeUpdate;
    final int actionCodeAsset;
    final int actionCodeComplaint;

    ArrayList<Object> acceptedUserIds;
    String lastMessageId;

    // Flag Variables
    boolean canSend;
    boolean isSignatureFlow;
    private int assignMode;
    private ArrayList<Integer> selectedImageIds;
    private ArrayList<String> selectedImagePaths;
    private boolean chatContinueOpen;
    boolean pendingScroll;
    String selectedMessageId;

    /**
     * The confirm click is ignored while the value checked by aly.a is set or while
     * isActionBlocked() reports true, and in that case the dialog stays open. When a checklist is
     * required, completion stops with a message unless the checklist status for this request is
     * exactly 1.
     */
    private void onCompleteConfirmClicked(Dialog dialog, View v) {
        if (!aly.a(requestData.B()) && !isActionBlocked()) {
            dialog.dismiss();
            if (checklistRequired && oy.a(context).d(requestData.m()) != 1) {
                uk.a(context).c(context.getString(R.string.submit_checklist_first));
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
        cameraImageFile = amg.a(this.context).a();
        return bl.a(context, context.getApplicationContext().getPackageName() + ".FileProvider.GenericFileProvider", cameraImageFile);
    }

    /**
     * Swaps the action bar for the attachment preview. The horizontal list is looked up inside the
     * included frame because the same id may exist elsewhere in the layout. It is hidden when no
     * image ids are selected.
     */
    private void showSelectedImages() {

        td adapter = new td(this, selectedImageIds, selectedImagePaths);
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
        b.putSerializable("chat_category_id", requestData.E());
        b.putSerializable("chat_location_id", requestData.C());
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
        if (als.a(context).k() != 4) {
            Bundle b = new Bundle();
            if (isHkRequest) {
                Intent intent = new Intent(this, SelectButlers.class);
                b.putSerializable("chat_category_id", requestData.E());
                b.putSerializable("IS_HK_REQUEST", "true");
                b.putSerializable("serviceAreaId", requestData.v());
                b.putSerializable("chat_location_id", requestData.C());
                b.putSerializable("sup_accepted_userids", acceptedUserIds);
                intent.putExtras(b);
                startActivityForResult(intent, 4002);
            } else {
                if (alq.a(context).j() == 1) {
                    Intent intent = new Intent(this, ListAllButlers.class);
                    b.putSerializable("chat_category_id", requestData.E());
                    b.putSerializable("chat_location_id", requestData.C());
                    b.putSerializable("sup_accepted_userids", acceptedUserIds);
                    intent.putExtras(b);
                    startActivityForResult(intent, 4002);
                } else {
                    Intent intent = new Intent(this, SelectButlers.class);
                    b.putSerializable("chat_category_id", requestData.E());
                    b.putSerializable("serviceAreaId", requestData.v());
                    b.putSerializable("chat_location_id", requestData.C());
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
        messageList.setOnTouchListener((view, event) -> onMessageListTouched(view, event));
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
        chatAdapter.e();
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
        chatAdapter.e();
        attachmentLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (bk.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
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
            intent.putExtra("chat_location_id", requestData.C());
            startActivityForResult(intent, 4002);
        } else {
            if (isHkRequest) {
                openStaffAssignment();
                return;
            }
            if (isSignatureFlow) {
                Intent intent = new Intent(this, SigatureActivity.class);
                startActivityForResult(intent, 10002);
            } else {
                if (assignMode == 1 || assignMode == 2) {
                    if (chatContinueOpen) {
                        openStaffAssignment();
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
                if (requestData.G() == 3) {
                    return;
                }
                showUpdateRequestSheet();
            } else if (assignMode == 2 && chatContinueOpen) {
                queueRequest();
            }
        }
    }

    /**
     * Any recording in progress is torn down before the cancel checks, even when no cancel
     * follows. No cancel path runs when als reports Q() as true.
     */
    private void onCloseClicked(View view) {
        resetRecordingViews();
        chatAdapter.e();
        if (isHkRequest) {
            return;
        }
        if (assignMode == 1) {
            if (!als.a(context).Q()) {
                showCancelDialog();
            }
        } else if (assignMode == 2 && chatContinueOpen && !als.a(context).Q()) {
            cancelAssignedRequest();
        }
    }

    private void onActionMenuClicked(View view) {
        if (isSignatureFlow) {
            return;
        }
        if (assignMode == 2) {
            if (chatContinueOpen) {
                showAssignedActions();
            }
        } else {
            if (isHkRequest) {
                return;
            }
            if (!isSignatureFlow) {
                showActionMenu();
            }
        }
    }

    private void onLoadMoreClicked(View view) {
        loadMoreHistory(getApplicationContext(), chatId);
    }

    private void onChecklistClicked(View view) {
        openChecklist();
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
        if (requestData.G() == 3 && !canSend) {
            uk.a(context).c(getString(R.string.reqst_no_longer_available));
        } else {
            sendSelectedImages();
        }
    }

    /**
     * Returns false so the EditText still handles the touch and shows the keyboard. The 500 ms
     * delay lets the layout resize for the keyboard before scrolling.
     */
    private boolean onMessageInputTouched(View view, MotionEvent event) {
        if (!isKeyboardVisible) {
            collapseAttachmentPanel();
            messageList.postDelayed(() -> scrollToLastMessage(), 500L);
        }
        return false;
    }

    /**
     * Scrolls to index itemCount - 1; an empty list gives -1.
     */
    private void scrollToLastMessage() {
        messageList.getLayoutManager().e(messageList.getAdapter().getItemCount() - 1);
    }

    private void onRightFrameClicked(View view) {
        openChatOptions();
    }

    private boolean onPreviewTouched(View view, MotionEvent event) {
        closePreview();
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
            object.put("serviceRecovery", aly.a(serviceRecovery) ? "" : serviceRecovery);
            object.put("costRecovery", aly.a(costRecovery) ? "" : costRecovery);
            object.put("resolutionDetails", aly.a(resolutionDetails) ? "" : resolutionDetails);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hideKeyboard();
        if (ama.a(getApplicationContext()).a()) {
            showProgressDialog(getString(R.string.pls_wait));
            agh.a(context).a(requestData.m(), 10, object, chatCallback);
        } else {
            hideProgressDialog();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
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
                object.put("assetId", selectedAsset.a());
            }
            if (selectedFaultCode != null) {
                object.put("faultCodeId", selectedFaultCode.b());
            }
            object.put("cost", aly.a(cost) ? "" : cost);
            object.put("remarks", aly.a(remarks) ? "" : remarks);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hideKeyboard();
        if (ama.a(getApplicationContext()).a()) {
            showProgressDialog(getString(R.string.pls_wait));
            agh.a(context).a(requestData.m(), 11, object, chatCallback);
        } else {
            hideProgressDialog();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
        }
    }

    // Updates the seek bar with the player position every 100 ms
    private void startPlaybackProgressTimer() {
        // The bar's maximum comes from the recorded duration, and its progress from
        // getCurrentPosition(), so both must be in the same unit for the bar to fill correctly.
        // The timer thread posts to the UI thread because views may only be touched there.
        audioSeekBar.setMax((int) recordTimerHelper.c());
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
     * stop() throws when the recorder never started; the catch then skips release() and the field
     * is not cleared.
     */
    private void resetRecordingViews() {
        audioPlayerLayout.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        try {
            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            }
        } catch (RuntimeException stopException) {
            // Recorder was not recording
        }
    }

    /**
     * Message 1 freezes the record timer, and its value becomes the playback duration label. A
     * failed stop leaves the recorder field set, since the catch skips release and reset.
     */
    private void stopRecording() {
        recordingLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        audioPlayerLayout.setVisibility(View.VISIBLE);
        uiHandler.sendEmptyMessage(1);
        try {
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        } catch (RuntimeException stopException) {
        }
        audioPlayDuration.setText(recordTimerHelper.d());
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
        pendingFilePath = amg.a(context).a(alu.a(als.a(context).a(), chatId, 0, "3gp"));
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
        } catch (IOException ex) {
            ex.printStackTrace();
            uiHandler.sendEmptyMessage(1);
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
        recordTimerHelper = new sd();
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        recordTimerHelper.a();
                        uiHandler.sendEmptyMessage(2);
                        break;
                    case 1:
                        uiHandler.removeMessages(2);
                        recordTimerHelper.b();
                        audioRecordTimer.setText(recordTimerHelper.d() + "");
                        break;
                    case 2:
                        audioRecordTimer.setText(recordTimerHelper.d() + "");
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
        if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM") || requestData.G() == 2) {
            parkMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (requestData.G() == 2) {
            resetMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (requestData.G() == 2) {
            updateRequestMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        }
        if (!requestData.y().equalsIgnoreCase("Complaint") && !requestData.y().equalsIgnoreCase("COM")) {
            updateComplaintMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        } else {
            updateComplaintMenu.setOnClickListener(v -> onUpdateComplaintClicked(sheetDialog, v));
        }
        // Asset updates are offered only for categories that rp accepts.
        if (!rp.a(context).a(requestData.E())) {
            updateAssetMenu.setTextColor(getResources().getColor(R.color.no_result_gray));
        } else {
            updateAssetMenu.setOnClickListener(v -> onUpdateAssetClicked(sheetDialog, v));
        }
        parkMenu.setOnClickListener(v -> onParkMenuClicked(sheetDialog, v));
        resetMenu.setOnClickListener(v -> onResetMenuClicked(sheetDialog, v));
        updateRequestMenu.setOnClickListener(v -> onUpdateRequestMenuClicked(sheetDialog, v));
        cancelMenu.setOnClickListener(v -> onCancelMenuClicked(sheetDialog, v));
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
            showComplaintUpdateForm();
        }
    }

    private void onUpdateAssetClicked(BottomSheetDialog d, View v) {
        d.dismiss();
        if (assetSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            collapseAttachmentPanel();
            assetSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            showAssetUpdateForm();
        }
    }


}
