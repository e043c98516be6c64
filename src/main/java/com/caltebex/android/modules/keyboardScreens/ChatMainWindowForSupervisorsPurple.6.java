package com.caltebex.android.Modules.keyboardScreens;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.modules.review_requests.activities.ParkRequestActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.instabug.apm.aaq;
import com.instabug.apm.adj;
import com.instabug.apm.agh;
import com.instabug.apm.ait;
import com.instabug.apm.akg;
import com.instabug.apm.akz;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amn;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.sy;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for a supervisor viewing one service request. From here the request can be accepted,
 * completed, parked or annotated with notes. Accept and complete are sent as events to
 * GMMChatService. Notes and request details go through agh when assignMode is not 2, and through
 * ait when it is 2.
 */
public class ChatMainWindowForSupervisorsPurple extends BaseActivity
        implements View.OnClickListener, aaq, pq, uu, uv, vb, vc
        , vd, vn, vp, vq, vr {

    final int actionCodeA, actionCodeD, actionCodeK, senderSystem, lostFoundStatusCode, fileRequestCode, actionCodeO, actionCodeP, uploadStateDone, maxMessageLength;
    final int typeLocation, recordedSeconds, typeFile, selectedMessage;
    final int maxRetries;
    final int retryDelay;
    RelativeLayout rootLayout, micButton, attachmentLayout2, attachmentLayout, audioPlayerLayout;
    TextView audioRecordTimer, audioPlayDuration;
    ImageView backgroundImage, audioPlayButton, audioStopButton, audioCancelButton, attachButtonImage;
    CardView cardContainer;
    EditText messageInput;
    sy chatSession;
    ArrayList<akz> assignedList;
    tq requestData;
    String
            chatTitle;
    boolean
            supervisorView;
    adj chatHelper;
    private RelativeLayout
            mainBackground, attachmentFrame, imageSendButton, imageCancelButton, imageFooter
                ;
    public qi chatAdapter;
    private Drawable
            clearDrawable, searchDrawable;
    String parkStatus;
    boolean canSend, signMode;
    SeekBar audioSeekBar;
    private aaq chatCallback;
    private List<alh> chatMessages;
    private RecyclerView messageList;
    private Context context;
    private String userId;
    private TextView titleView;
    private int assignMode;
    private RelativeLayout assignButton, checklistButton, chatButton, closeButton, reopenButton, actionLayout;
    private ImageView assignButton2, editButton, checklistIcon, chatIcon, closeButton2;
    private View loadMoreHeader;
    private boolean chatContinueOpen;
    boolean notesEnabled;
    private boolean keyboardVisible;
    public static vp chatEventSink;
    public static vn assignSink;

    public static uv sharedChatListener;
    private EditText messageInput2;
    Handler uiHandler;
    MediaPlayer mediaPlayer;

    

    /**
     * Sends the request id as operation 1 through agh. A JSONException is swallowed, which leaves
     * the progress dialog showing and makes no call.
     */
    private void sendRequestId() {

        showProgressDialog(getString(R.string.pls_wait));
        try {
            JSONObject jsonValue = new JSONObject();
            jsonValue.put("requestId", requestData.m());
            agh.a(context).a(1, jsonValue, chatCallback);
        } catch (JSONException e) {
        }
    }

    

    
    /**
     * Opens the park screen for this request. The result comes back to onActivityResult with
     * request code 4001, so that number has to match there.
     */
    private void openParkRequest() {
        Intent parkActivityIntent = new Intent(this, ParkRequestActivity.class);
        parkActivityIntent.putExtra("requestId", requestData.m());
        parkActivityIntent.putExtra("categoryName", requestData.D());
        parkActivityIntent.putExtra("serviceAreaName", requestData.u());
        parkActivityIntent.putExtra("serviceStdName", requestData.q());
        parkActivityIntent.putExtra("description", requestData.w());
        parkActivityIntent.putExtra("priority", requestData.t());
        parkActivityIntent.putExtra("location", requestData.C());
        // location, jsonContent and mCompanyLocationId are all filled from requestData.C().
        // Changing the getter for one key changes all three.
        parkActivityIntent.putExtra("jsonContent", requestData.C());
        parkActivityIntent.putExtra("createdUserGroupId", requestData.z());
        parkActivityIntent.putExtra("acceptedUserId", requestData.B());
        parkActivityIntent.putExtra("mCategoryId", requestData.E());
        parkActivityIntent.putExtra("mChatID", requestData.n());
        parkActivityIntent.putExtra("mCompanyId", requestData.F());
        parkActivityIntent.putExtra("mCompanyLocationId", requestData.C());
        parkActivityIntent.putExtra("mCustomerChatId", requestData.r());
        parkActivityIntent.putExtra("mRequestType", requestData.y());
        parkActivityIntent.putExtra("departureDate", requestData.c());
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
            jsonValue.put("requestId", requestData.m());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        agh.a(context).g(17, jsonValue, chatCallback);
    }

    /**
     * The request type is matched case-insensitively against "Complaint" and "COM" to choose the
     * complaint wording. Any other type gets the generic request text. A null type throws before
     * the dialog is shown.
     */
    public void showAcceptDialog() {
        String message;
        if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
            message = getResources().getString(R.string.accept_complete_msg);
        } else {
            message = getResources().getString(R.string.accept_request_msg);
        }

        uk.a(context).a(message, (v -> onAcceptConfirmed(v)), null);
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

        if (ama.a(context).a()) {

            try {

                showProgressDialog(getString(R.string.pls_wait));
                setChatSource("acceptRequest");

                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("userid", requestData.B());
                jsonObject.putOpt("chatid", requestData.n());
                jsonObject.putOpt("username", requestData.x());
                jsonObject.putOpt("firstname", requestData.o());
                jsonObject.putOpt("lastname", requestData.p());
                // The user group is written as a string by prefixing "", so the receiver gets text
                // rather than a number.
                jsonObject.putOpt("usergroupid", "" + als.a(context).k());
                jsonObject.putOpt("requestid", requestData.m());
                jsonObject.putOpt("customerchatid", requestData.r());
                jsonObject.putOpt("companyid", requestData.F());
                jsonObject.putOpt("companylocationid", requestData.C());
                jsonObject.putOpt("categoryid", requestData.E());
                jsonObject.putOpt("requesttype", requestData.y());
                jsonObject.putOpt("createdusergroupid", requestData.z());
                jsonObject.putOpt("createduserid", requestData.s());

                String message = "";
                // If the current user is the request's accepted user, the message names only the
                // current user. Otherwise the acceptance is on behalf of the request's named
                // person, and fromSupervisor is added.
                if (userId.equals(requestData.B())) {

                    if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                        message = context.getResources().getString(R.string.complaint_accepted_by) + " " + als.a(context).h();
                    } else {
                        message = context.getResources().getString(R.string.req_accepted_by) + " " + als.a(context).h();
                    }
                } else {
                    if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                        message = context.getString(R.string.complaint_accepted_by) + " " + als.a(context).h()
                                + " " + getString(R.string.android) + " " + getString(R.string.on_behalf) + " " + requestData.o() + " " + requestData.p();
                    } else {
                        // Unlike the complaint branch, nothing separates the name from the
                        // R.string.android text here, so the two run together.
                        message = getString(R.string.req_has_accepted_by) + " " + als.a(context).h()
                                + getString(R.string.android) + " " + getString(R.string.on_behalf) + " " + requestData.o() + " " + requestData.p();
                    }
                    jsonObject.putOpt("fromSupervisor", "true");
                }

                // Each event carries a fresh message id from amn.a().
                jsonObject.putOpt("messageid", "" + amn.a());
                jsonObject.putOpt("message", alt.a(message));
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
        Cursor csr = context.getContentResolver().query(akg.K, null, "req_id=? AND type='1'",
                new String[]{String.valueOf(requestData.m())}, null);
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
        if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
            message = getResources().getString(R.string.complete_complaint_msg);
        } else {
            message = getResources().getString(R.string.complete_request_msg);
        }

        uk.a(context).a(message, (v -> onCompleteConfirmed(v)), null);
    }

    /**
     * The agent who owns the request gets a short "completed by" message. Anyone else completes it
     * on the agent's behalf through completeRequest.
     */
    private void onCompleteConfirmed(View view) {
        if (userId.equals(requestData.B())) {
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

            jsonObject.putOpt("userid", als.a(context).a());
            jsonObject.putOpt("username", als.a(context).j());
            jsonObject.putOpt("usergroupid", "" + als.a(context).k());
            jsonObject.putOpt("targetuserid", requestData.B());

            String message;
            if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                message = context.getResources().getString(R.string.this_complaint_is_completed_by) + " " + als.a(context).h();
            } else {
                message = context.getResources().getString(R.string.this_request_is_completed_by) + " " + als.a(context).h();
            }

            jsonObject.putOpt("message", alt.a(message));
            jsonObject.putOpt("firstname", als.a(context).f());
            jsonObject.putOpt("lastname", als.a(context).g());

            jsonObject.putOpt("chatid", requestData.n());
            String id = "" + amn.a();
            jsonObject.putOpt("subject", requestData.q());
            jsonObject.putOpt("messageid", id);
            jsonObject.putOpt("requestid", requestData.m());
            jsonObject.putOpt("companyid", requestData.F());
            jsonObject.putOpt("companylocationid", requestData.C());
            jsonObject.putOpt("customerchatid", requestData.r());
            jsonObject.putOpt("categoryid", requestData.E());
            jsonObject.putOpt("requesttype", requestData.y());
            jsonObject.putOpt("createdusergroupid", requestData.z());
            jsonObject.putOpt("agentuserid", als.a(context).a());
            jsonObject.putOpt("createduserid", requestData.s());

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
        if (ama.a(context).a()) {
            try {
                setChatSource("completeRequest");

                showProgressDialog(getString(R.string.pls_wait));

                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("userid", requestData.B());
                jsonObject.putOpt("username", requestData.x());
                jsonObject.putOpt("usergroupid", "" + als.a(context).k());
                jsonObject.putOpt("targetuserid", requestData.B());
                String message = "";
                if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                    message = getString(R.string.this_complaint_has_resoled)
                            + " " + als.a(context).h()
                            + " " + getString(R.string.android)
                            + " " + getString(R.string.on_behalf) + " " + requestData.o() + " " + requestData.p();
                } else {
                    message = getString(R.string.req_has_completed_by)
                            + " " + als.a(context).h()
                            + " " + getString(R.string.android)
                            + " " + getString(R.string.on_behalf) + " " + requestData.o() + " " + requestData.p();
                }
                jsonObject.putOpt("message", alt.a(message));
                jsonObject.putOpt("firstname", requestData.o());
                jsonObject.putOpt("lastname", requestData.p());
                jsonObject.putOpt("chatid", requestData.n());
                jsonObject.putOpt("subject", requestData.q());
                jsonObject.putOpt("messageid", "" + amn.a());
                jsonObject.putOpt("requestid", requestData.m());
                jsonObject.putOpt("companyid", requestData.F());
                jsonObject.putOpt("companylocationid", requestData.C());
                jsonObject.putOpt("customerchatid", requestData.r());
                jsonObject.putOpt("categoryid", requestData.E());
                jsonObject.putOpt("requesttype", requestData.y());
                jsonObject.putOpt("createdusergroupid", requestData.z());
                jsonObject.putOpt("createduserid", requestData.s());
                jsonObject.putOpt("agentuserid", als.a(context).a());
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
        if (canSend || (supervisorView && als.a(context).S()))
            findViewById(R.id.ll_top_menu).setVisibility(View.GONE);

        attachmentFrame = (RelativeLayout) findViewById(R.id.attachment_frame);
        imageFooter = (RelativeLayout) findViewById(R.id.rl_image_footer);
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
        ImageView btnSend = (ImageView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnAtt.setOnClickListener(this);

        messageInput2 = (EditText) findViewById(R.id.ed_chatMsg);
        messageInput2.clearFocus();
        titleView = (TextView) findViewById(R.id.title);
        messageList = (RecyclerView) findViewById(R.id.lv_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        // The list must exist before initChatAdapter, which is assumed to bind to it.
        chatMessages = new ArrayList<alh>();
        chatMessages.clear();

        initChatAdapter();

        if ("GROUP".equalsIgnoreCase(getIntent().getStringExtra("chat_type"))) {
            // The group flag on the adapter is set before setAdapter, so the first binding already
            // sees it.
            chatAdapter.e = true;
        }

        messageList.setAdapter(chatAdapter);


        mainBackground = (RelativeLayout) findViewById(R.id.main_bg);

        ImageView refresh = (ImageView) findViewById(R.id.rightImage);

        refresh.setVisibility(View.VISIBLE);
        refresh.setImageResource(R.drawable.ic_refresh_purple);

        assignButton = (RelativeLayout) findViewById(R.id.btn_assign);
        reopenButton = (RelativeLayout) findViewById(R.id.btn_Reopen);
        checklistButton = (RelativeLayout) findViewById(R.id.btn_checklist);
        chatButton = (RelativeLayout) findViewById(R.id.btn_chat);
        closeButton = (RelativeLayout) findViewById(R.id.btn_close);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_notes);
        backgroundImage = (ImageView) findViewById(R.id.iv_notes);
        cardContainer = (CardView) findViewById(R.id.cv_notes);
        messageInput = (EditText) findViewById(R.id.et_notes);
        attachButtonImage = (ImageView) findViewById(R.id.iv_notes_submit);


        // User group 10, or als R(), hides the action bar whatever the mode.
        if (als.a(context).k() == 10 || als.a(context).R()) {
            hideActionLayout();
        }

        if (!chatContinueOpen) {
            setupActionButtons();
            showClosedRequest();
        }

        if (assignMode == 3) {
            setTitleText(titleView, getString(R.string.guest_details_title));
        } else if (!aly.a(chatTitle)) {
            setTitleText(titleView, chatTitle);
        } else if (!aly.a(chatTitle)) {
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

            if (als.a(context).Q()) {
                closeButton2.setImageResource(R.drawable.ic_icn_trash);
            }

            if (als.a(context).S()) {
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
                ait.a(context).a(3, requestData.m(), null, chatCallback);
            } else {
                agh.a(context).a(3, requestData.m(), null, chatCallback);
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
            Objects.requireNonNull(layoutManager).scrollToPosition((chatAdapter.a() - 1));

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
                    ait.a(context).b(2, requestData.m(), jsonObject, chatCallback);
                } else {
                    agh.a(context).a(requestData.m(), 2, jsonObject, chatCallback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
