package com.caltebex.android.Modules.keyboardScreens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.CheckList.Activities.CheckListListingActivity;
import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.aax;
import com.instabug.apm.adj;
import com.instabug.apm.agh;
import com.instabug.apm.agl;
import com.instabug.apm.agm;
import com.instabug.apm.agy;
import com.instabug.apm.agz;
import com.instabug.apm.ait;
import com.instabug.apm.akz;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.oy;
import com.instabug.apm.pq;
import com.instabug.apm.sd;
import com.instabug.apm.sy;
import com.instabug.apm.ta;
import com.instabug.apm.tq;
import com.instabug.apm.uj;
import com.instabug.apm.uk;
import com.instabug.apm.up;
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
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supervisor chat screen for one request. It manages asset and fault-code filters, delete, park
 * and unpark, reopen, close, reset and checklist actions, and chat history export. Each server
 * call is passed chatCallback and tagged with an integer code (4, 5, 8, 9, 12, 13, 14, 16, 19).
 */
public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    final int actionCodeA;
    final int actionCodeC;
    final int actionCodeD;
    final int actionCodeF;
    final int actionCodeG;
    final int actionCodeK;
    final int senderSystem;
    final int lostFoundStatusCode;
    final int actionCodeP;
    final int uploadStateDone;
    final int eventCodeR;
    final int maxMessageLength;
    final int eventCodeT;
    final int timeoutSeconds;
    final int eventCodeV;
    final int maxRetryCount;
    /**
     * These static listeners and chatId are shared across all instances of this screen, so a
     * second instance overwrites the first one's values.
     */
    public static vc attachmentListener;
    public static vd chatGuestListener;
    public static vn assignSink;
    public static String chatId = "";
    public HorizontalListView horizontalList;
    String chatTitle;
    String replyText;
    String attachmentPath;
    private String chatRequestId;
    int loadMoreOffset;
    ArrayList<akz> assignedList;
    RelativeLayout audioPlayerLayout;
    RelativeLayout micButton;
    TextView audioRecordTimer;
    Timer progressTimer;
    Handler uiHandler;
    ImageView audioPlayButton;
    ImageView audioStopButton;
    ImageView audioCancelButton;
    TextView audioPlayDuration;
    SeekBar audioSeekBar;
    RelativeLayout attachmentLayout;
    BottomSheetBehavior bottomSheetBehavior;
    private boolean checklistRequired;
    boolean requestUnavailable;
    boolean requestModeFlag;
    adj chatHelper;
    agl chatStore;
    agy chatHeaderView;
    sy chatSession;
    ta chatAdapter2;
    tq requestData;
    private Context context;
    private aaq chatCallback;
    private Drawable searchDrawable;
    private Drawable clearDrawable;
    sd recordTimerHelper;
    String parkStatus;
    private int assignMode;
    final int closeRequestCode;
    final int reopenRequestCode;
    ProgressBar assetProgressBar;
    ProgressBar complaintProgressBar;
    int pendingHistoryCount;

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
                // adapter locally. chatSession must already be bound by bindAssetList, or this
                // throws.
                if (s == null)
                    return;
                // The spinner is shown only for a non-empty query. Hiding it again is left to the
                // response handler.
                if (!aly.a(s.toString()))
                    assetProgressBar.setVisibility(View.VISIBLE);
                loadMoreOffset++;
                agh.a(context).a(8, requestData.C(), s.toString(), null, chatCallback);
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
                    agh.a(context).b(9, requestData.C(), "", null, chatCallback);
                    faultFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                } else {
                    faultFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s == null)
                    return;
                if (!aly.a(s.toString()))
                    complaintProgressBar.setVisibility(View.VISIBLE);
                pendingHistoryCount++;
                agh.a(context).b(9, requestData.C(), s.toString(), null, chatCallback);
                // chatAdapter2 is created in bindFaultCodes. Typing before the fault-code response
                // arrives throws a NullPointerException.
                chatAdapter2.getFilter().filter(s.toString());
            }
        });
        faultFilter.setOnTouchListener((v, event) -> onFaultFilterTouch(faultFilter, v, event));

        // All three initial loads depend on requestData already being set.
        if (ama.a(getApplicationContext()).a())
        {
            showWaitMessage(getString(R.string.pls_wait));
            agh.a(context).a(8, requestData.C(), "", null, chatCallback);
            agh.a(context).b(9, requestData.C(), "", null, chatCallback);
            agh.a(context).a(13, requestData.m(), null, chatCallback);
        }
        else
        {
            dismissWait();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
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
                    agh.a(context).a(8, requestData.C(), "", null, chatCallback);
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
                    agh.a(context).b(9, requestData.C(), "", null, chatCallback);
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
    private void bindFaultCodes(agz response) {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fault_code_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatAdapter2 = new ta(context, response.a().a(), (s, item) -> onFaultCodeSelected(s, item));

        recyclerView.setAdapter(chatAdapter2);

        // The chooser opens the fault-code panel and closes the asset panel, so at most one panel
        // is open at a time.
        findViewById(R.id.fault_code_chooser).setOnClickListener(chooser -> onFaultChooserClicked(chooser));
    }

    private void onFaultCodeSelected(String code, agy item) {

        chatHeaderView = item;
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
     * Asset counterpart of bindFaultCodes. The selected item is kept in chatStore.
     */
    private void bindAssetList(agm response) {
        RecyclerView recyclerView = findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatSession = new sy(context, response.a().a(), (code, item) -> onAssetSelected(code, item));
        recyclerView.setAdapter(chatSession);

        findViewById(R.id.asset_chooser).setOnClickListener(chooser -> onAssetChooserClicked(chooser));
    }

    private void onAssetSelected(String code, agl item) {
        chatStore = item;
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
        // Called only after a selection, so chatHeaderView is not null here.
        tv_fault_code.setText(chatHeaderView.a());
    }

    private void showAssetText() {
        TextView tv_asset = findViewById(R.id.tv_asset);
        tv_asset.setText(chatStore.b());
    }

    /**
     * Guard order: the S() flag check, then parked ("1"), which silently does nothing, then
     * unavailable, then network. Only after all four pass is a dialog shown.
     */
    private void confirmDeleteRequest() {
        if (als.a(context).S())
            return;
        if (parkStatus.equals("1")) {
            return;
        }
        if (requestUnavailable) {
            uk.a(context).c(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        if (!ama.a(context).a()) {
            showNoNetwork(context);
            return;
        }

        String delete_msg = context.getResources().getString(R.string.schedule_delete);
        // When e() is exactly "0" a single confirm dialog is shown. Otherwise the three-way choice
        // is offered: delete, delete all, or cancel.
        if (!aly.a(requestData.e()) && requestData.e().equalsIgnoreCase("0")) {
            uk.a(context).a(delete_msg,
                    this::onDeleteSingleClicked,
                    view1 -> noOpViewB(view1));
        } else {
            uj.a(context).a(delete_msg,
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
            uk.a(context).c(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        if (als.a(context).S())
            return;
        // The unpark dialog appears only for parked requests. For any other park status the method
        // does nothing.
        if (parkStatus.equals("1")) {
            String unparking_request = context.getResources().getString(R.string.unpark_request);
            uk.a(context).a(unparking_request,
                    this::onUnparkConfirmed,
                    view1 -> noOpViewA(view1));
        }
    }

    private void onUnparkConfirmed(View btn) {
        unparkRequest();
    }

    private void unparkRequest() {

        showWaitMessage(getString(R.string.pls_wait));
        ait.a(context).c(5, requestData.h(), null, chatCallback);
    }

    /**
     * deleteBatch in the body and actionId (0 single, 1 batch) always agree. If the JSONObject
     * fails, the wait dialog stays up because the catch is empty.
     */
    private void deleteRequest(boolean isBatch) {
        if (ama.a(getApplicationContext()).a()) {
            showWaitMessage(getString(R.string.pls_wait));
            try {
                JSONObject params = new JSONObject();
                params.put("requestId", requestData.m());
                int actionId = 0;
                if (isBatch) {
                    params.put("deleteBatch", true);
                    actionId = 1;
                } else {
                    params.put("deleteBatch", false);
                }
                ait.a(context).a(4, requestData.m(), params, actionId, chatCallback);
            } catch (Exception e) {

            }
        } else {
            dismissWait();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
        }
    }

    private void openScheduleRequest() {
        if (als.a(context).S())
            return;
        if (requestUnavailable) {
            uk.a(context).c(getResources().getString(R.string.reqst_no_longer_available));
            return;
        }
        Intent preventiveRequest = new Intent(this, CreateScheduleRequestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("request_id", requestData.m());
        bundle.putString("mParkStatus", parkStatus);
        bundle.putString("mCategoryId", requestData.E());
        preventiveRequest.putExtras(bundle);
        startActivity(preventiveRequest);
    }

    private void exportChatHistory() {
        if (isNetworkAvailable()) {
            showWaitMessage(getResources().getString(R.string.pls_wait));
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
            uk.a(context).c(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * An empty groupId means the checklist must be fetched first (code 16). Otherwise the listing
     * screen is opened directly with the Supervisor role.
     */
    public void openChecklist(String groupId, String checkListId) {
        if (aly.a(groupId)) {
            showWaitMessage(context.getResources().getString(R.string.pls_wait));
            aax.a(context).a(16, requestData.m(), checkListId, null, chatCallback);
        } else {
            Intent checkListIntent = new Intent(this, CheckListListingActivity.class);
            checkListIntent.putExtra("checkListId", checkListId);
            checkListIntent.putExtra("requestid", requestData.m());
            checkListIntent.putExtra("type", "Supervisor");
            checkListIntent.putExtra("mAcceptedUserId", requestData.B());
            checkListIntent.putExtra("mCategoryId", requestData.E());
            checkListIntent.putExtra("mCompanyId", requestData.F());
            checkListIntent.putExtra("chatID", chatId);
            checkListIntent.putExtra("mCustomerChatId", requestData.r());
            checkListIntent.putExtra("mRequestType", requestData.y());
            checkListIntent.putExtra("targetUserId", requestData.B());
            checkListIntent.putExtra("mCompanyLocationId", requestData.C());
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
            openChecklist(assignedList.get(0).d(), assignedList.get(0).e());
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
        akz runnerMsg = null;
        // Runner is role "1". If several match, the last one wins, and if none match nothing
        // opens.
        for (akz msg : assignedList) {
            if (msg.f().equalsIgnoreCase("1"))
                runnerMsg = msg;
        }
        if (runnerMsg != null) {
            openChecklist(runnerMsg.d(), runnerMsg.e());
        }
    }

    private void onChecklistReviewerClicked(BottomSheetDialog sheet, View btn) {
        sheet.dismiss();
        akz reviewerMsg = null;
        // Reviewer is role "2", with the same last-match rule as the runner.
        for (akz msg : assignedList) {
            if (msg.f().equalsIgnoreCase("2"))
                reviewerMsg = msg;
        }
        if (reviewerMsg != null) {
            openChecklist(reviewerMsg.d(), reviewerMsg.e());
        }
    }

    private static void onChecklistCancelClicked(BottomSheetDialog sheet, View btn) {
        sheet.dismiss();
    }

    private void showReopenOption() {
        if (als.a(context).R())
            return;
        // Reopening is offered only when G() is 2. Any other state shows "not completed".
        if (requestData.G() == 2) {
            String reopenMsg;
            if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                reopenMsg = context.getResources().getString(R.string.reopen_complaint);
            } else {
                reopenMsg = context.getResources().getString(R.string.reopen_request);
            }
            uk.a(context).a(reopenMsg,
                    this::onReopenClicked,
                    null);
        } else {
            uk.a(context).c(getString(R.string.not_completed));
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
        if (requestData.G() == 3) {
            uk.a(context).c(getString(R.string.request_already_closed));
        } else {
            if (checklistRequired) {
                int value = oy.a(context).d(requestData.m());
                if (value != 1) {
                    uk.a(context).c(context.getString(R.string.submit_checklist_first));
                    return;
                }
            }
            if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                if (ama.a(getApplicationContext()).a()) {
                    showWaitMessage(getString(R.string.pls_wait));
                    agh.a(context).a(14, requestData.m(), null, chatCallback);
                } else {
                    dismissWait();
                    uk.a(context).c(getResources().getString(R.string.network_failure_msg));
                }
            } else {
                showCloseDialog();
            }
        }
    }

    public void showCloseDialog() {
        String closeMsg = context.getResources().getString(R.string.close_request);
        uk.a(context).a(closeMsg,
                this::onCloseConfirmed,
                null);
    }

    private void onCloseConfirmed(View btn) {
        closeRequest();
    }

    /**
     * When requestModeFlag is set, closure is decided from chatHelper's status, and the S() flag
     * and network checks are skipped. Otherwise assignMode 2 takes priority over any state of G().
     * Among G() states, 4 opens butler selection, 0 and 1 open the assign dialog, and any other
     * value does nothing.
     */
    private void closeRequestFlow() {
        if (als.a(context).R())
            return;

        if (requestModeFlag) {
            if (chatHelper.ac().equalsIgnoreCase("Closed")) {
                uk.a(context).c(getString(R.string.request_already_closed));
            }
            else {
                openButlerSelection();
            }
            return;
        }
        if (als.a(context).S())
            return;

        if (!isNetworkAvailable()) {
            uk.a(context).c(getResources().getString(R.string.internet_not_available));
            return;
        }

        if (assignMode == 2) {
            openButlerList();
        } else if (requestData.G() == 3) {
            uk.a(context).c(getString(R.string.request_already_closed));
        } else if (requestData.G() == 4) {
            openButlerSelection();
        } else if (requestData.G() == 0 || requestData.G() == 1) {
            showAssignDialog(context);
        }
    }

    // Listener methods
    private void onParkOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        // Parking is not allowed for complaints or when G() is 2. In those cases the sheet stays
        // open.
        if (!requestData.y().equalsIgnoreCase("Complaint") && !requestData.y().equalsIgnoreCase("COM") && requestData.G() != 2) {
            bottomSheetDialog.dismiss();
            openParkRequest();
        }
    }

    private void onResetOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        if (requestData.G() == 2) return;
        bottomSheetDialog.dismiss();
        showResetPopup();
    }

    private void onEditOptionClicked(BottomSheetDialog bottomSheetDialog, View option) {
        if (requestData.G() == 2) return;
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
        if (aly.a(resetCounter.trim())) {
            uk.a(context).b(getString(R.string.reset_time_required));
            return;
        }
        if (aly.a(resetReason.trim())) {
            uk.a(context).b(getString(R.string.reset_reason_required));
            return;
        }
        if (!ama.a(getApplicationContext()).a()) {
            uk.a(context).c(getResources().getString(R.string.internet_not_available));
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
        agh.a(context).a(requestData.m(), 19, submitData, chatCallback);
    }

    private void requestRefresh() {
        if (ama.a(getApplicationContext()).a()) {
            showWaitMessage(getString(R.string.pls_wait));
            agh.a(context).a(12, requestData.m(), null, chatCallback);
        } else {
            dismissWait();
            uk.a(context).c(getResources().getString(R.string.network_failure_msg));
        }
    }

}
