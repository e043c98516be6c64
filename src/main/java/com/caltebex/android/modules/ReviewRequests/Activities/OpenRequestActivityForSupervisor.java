/*
 * Shows request lists in three tabs (open, closed and all), swapping a new fragment into one
 * container on each switch and recording the choice in currentMode, which the filter field,
 * toolbar buttons and callbacks all branch on. onCreate reads the intent extras first, then binds
 * views, then selects a tab, because view setup and the new fragments depend on those extras.
 * Refreshing the open tab goes to the network through agh with this activity as listener, and a
 * successful response is written locally by an ro worker before the open fragment reloads. Counts
 * and the delete-mode check query the local content provider. Accepting a request builds chat
 * messages that are saved locally through aks and handed to GMMChatService.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.InternalUser.Activities.HomePageActivity;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.instabug.apm.aaq;
import com.instabug.apm.acs;
import com.instabug.apm.adj;
import com.instabug.apm.adr;
import com.instabug.apm.agh;
import com.instabug.apm.aii;
import com.instabug.apm.akg;
import com.instabug.apm.akq;
import com.instabug.apm.aks;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.ama;
import com.instabug.apm.amd;
import com.instabug.apm.amn;
import com.instabug.apm.ro;
import com.instabug.apm.rs;
import com.instabug.apm.sf;
import com.instabug.apm.sj;
import com.instabug.apm.tf;
import com.instabug.apm.tg;
import com.instabug.apm.tj;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.uz;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vq;
import com.instabug.apm.vt;

import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the receiver for several callback interfaces. Network results arrive through
 * the a/b overloads below, data changes through d(String), tab counts through a(int, int) and
 * accept results through c(String, String).
 */
public class OpenRequestActivityForSupervisor extends BaseActivity implements aaq, rs,
        vb, vc, vq, vt {

    RelativeLayout fabLayout;
    tg openFragment;
    tf closedFragment;
    sj allFragment;
    /**
     * Static so other classes can reach the live screen. onCreate points all three at the current
     * instance, and onDestroy clears each one only if it still refers to this instance, so an
     * instance created later keeps its registration when an older one is destroyed.
     */
    public static vt tabHostListener;
    public static vc listHostListener;
    public static vq filterHostListener;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private RelativeLayout outerLayout;
    private RelativeLayout openTab;
    private RelativeLayout closedTab;
    private RelativeLayout allTab;
    private RelativeLayout leftFrame, rightFrame;
    private LinearLayout tabBar;
    private TextView openTabCount;
    private TextView closedTabCount;
    private TextView allTabCount;
    private ListView inboxList;
    private LinearLayout focusDummy;
    private ImageView openIcon;
    private ImageView closedIcon;
    private ImageView allIcon;
    private TextView noResultText;
    private List<tj> itemList;

    private TextView subtitleView;
    private GMMCustomEditText filterEditText;
    private Drawable searchDrawable;
    private Drawable clearDrawable;
    private Context context;
    ImageView rightImage;
    ImageView leftImage;
    /**
     * Holds this activity; fetchReviewRequests passes it to agh so the responses land in the a/b
     * overloads of this class.
     */
    aaq listener;
    /**
     * Created on the first chat event rather than up front, using the context that onCreate
     * stores.
     */
    ug progressHelper;
    /**
     * Set in onResume and cleared by the next onVisibilityChanged call, so that call does not
     * start a second fetch right after the one onResume may have started.
     */
    private boolean resumedFlag;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        // The subscriber already runs on the main thread; posting to a Handler built here defers
        // the work to a later pass of the main looper instead of running it inside the event bus
        // dispatch.
        new Handler().post(() -> handleChatEvent(event));
    }

    private void handleChatEvent(MessageEvent event) {
        if (progressHelper == null) {
            progressHelper = new ug((Activity) context);
        }
        progressHelper.a(event.payload);
    }

    /**
     * Has the same value as MODE_LIST_OPEN below, so a check against either constant matches the
     * open tab.
     */
    final int MODE_OPEN = 1;
    /**
     * Passed with the filter screen request; onActivityResult compares the returned request code
     * against it.
     */
    private final int requestCodeFilter = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        context = OpenRequestActivityForSupervisor.this;
        listener = OpenRequestActivityForSupervisor.this;
        // The extras must be read first, because bindViews and bindTabs branch on fromKeyboard and
        // serviceAreaId, and the tab methods hand discrepantOnly and serviceAreaId to the new
        // fragments.
        readIntentExtras();
        bindViews();
        // Runs after bindViews because each tab method writes to filterEditText, the tab views and
        // the toolbar views found there. Through updateToolbar it also replaces the left and right
        // frame click listeners that bindViews set.
        selectInitialTab();
        // Assigned last, once the views and the first fragment exist.
        tabHostListener = OpenRequestActivityForSupervisor.this;
        listHostListener = OpenRequestActivityForSupervisor.this;
        filterHostListener = OpenRequestActivityForSupervisor.this;
    }

    /**
     * In keyboard mode a KEYBOARD_LIST_TYPE of "closed_jobs", in any case, opens the closed tab
     * and titles it Closed Jobs, and other values open the open tab as Current Jobs. Outside
     * keyboard mode the open tab is chosen and the title is left unchanged.
     */
    private void selectInitialTab() {
        if (fromKeyboard) {
            if (keyboardListType.equalsIgnoreCase("closed_jobs")) {
                showClosedTab();
                TextView title = findViewById(R.id.title);
                setTitleText(title, "Closed Jobs");
            } else {
                showOpenTab();
                TextView title = findViewById(R.id.title);
                setTitleText(title, "Current Jobs");
            }
        } else {
            showOpenTab();
        }
    }

    String serviceAreaId;
    boolean discrepantOnly;
    boolean fromKeyboard;
    String keyboardListType;

    /**
     * A missing extra leaves its field at the default: serviceAreaId null, discrepantOnly and
     * fromKeyboard false. For FROM_KEYBOARD only the presence of the extra is checked, so any
     * value turns keyboard mode on.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        }
        if (getIntent().hasExtra("HK_LISTING_TYPE")) {
            // The comparison ignores case, so "discrepant" also restricts the lists.
            if (getIntent().getStringExtra("HK_LISTING_TYPE").equalsIgnoreCase("Discrepant")) {
                discrepantOnly = true;
            }
        }
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            keyboardListType = getIntent().getStringExtra("KEYBOARD_LIST_TYPE");
            initKeyboardMode();
        }
    }

    /**
     * All three tab methods follow one order: clear the filter text, set currentMode, rebuild the
     * toolbar, mark only their own tab and icon selected, then replace the container with a new
     * fragment. Because the text is cleared before currentMode changes, a field that held text
     * sends the empty string to the fragment of the tab being left.
     */
    private void showAllTab() {
        filterEditText.setText("");
        currentMode = MODE_ALL;
        updateToolbar();

        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(true);
        allIcon.setSelected(true);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        allFragment = new sj();
        // A fresh fragment is built on every switch, so it always receives the current
        // discrepantOnly value.
        allFragment.c(discrepantOnly);
        fragmentTransaction.replace(R.id.fragment, allFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost that the swap may be lost if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void showClosedTab() {
        filterEditText.setText("");
        currentMode = MODE_CLOSED;
        updateToolbar();

        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(true);
        closedIcon.setSelected(true);
        allTab.setSelected(false);
        allIcon.setSelected(false);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        closedFragment = new tf();
        closedFragment.a(discrepantOnly);
        fragmentTransaction.replace(R.id.fragment, closedFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showOpenTab() {
        filterEditText.setText("");
        currentMode = MODE_OPEN;
        updateToolbar();

        openTab.setSelected(true);
        openIcon.setSelected(true);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(false);
        allIcon.setSelected(false);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        openFragment = new tg();
        openFragment.b(discrepantOnly);
        // Only the open tab's fragment also receives serviceAreaId.
        openFragment.a(serviceAreaId);
        fragmentTransaction.replace(R.id.fragment, openFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Runs on every tab switch. The left frame is bound to action 7, which finishes the activity,
     * and the right frame to action 2, which refreshes the current list. The filter button is
     * hidden when discrepantOnly is set; otherwise each of the three modes shows it with the same
     * icon and action 4, and the closed mode also clears deleteMode.
     */
    private void updateToolbar() {
        leftImage.setImageResource(R.drawable.back);
        bindTabAction(7, leftFrame);

        rightFrame.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.ic_refresh);
        bindTabAction(2, rightFrame);

        if (discrepantOnly) {
            findViewById(R.id.rightSearch).setVisibility(View.GONE);
        } else {
            if (currentMode == MODE_OPEN) {
                findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
                bindTabAction(4, findViewById(R.id.rightSearch));
            } else if (currentMode == MODE_CLOSED) {
                deleteMode = false;
                findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
                bindTabAction(4, findViewById(R.id.rightSearch));
            } else if (currentMode == MODE_ALL) {
                findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
                bindTabAction(4, findViewById(R.id.rightSearch));
            }
        }
    }

    /**
     * Maps an action id to a click listener on the given view. Ids other than 1, 2, 4, 5, 6 and 7
     * leave the view's current listener in place; updateToolbar uses only 2, 4 and 7.
     */
    private void bindTabAction(int tabId, View tabFrame) {
        switch (tabId) {
            case 1:
                tabFrame.setOnClickListener(v -> onNoOpClick(v));
                break;
            case 2:
                tabFrame.setOnClickListener(v -> onRefreshClick(v));
                break;
            case 4:
                tabFrame.setOnClickListener(v -> onFilterClick(v));
                break;
            case 5:
                tabFrame.setOnClickListener(v -> onLeftImageClick(v));
                break;
            case 6:
                tabFrame.setOnClickListener(v -> onBackClick(v));
                break;
            case 7:
                tabFrame.setOnClickListener(v -> onCloseClick(v));
                break;
        }
    }

    private static void onNoOpClick(View v) {
        // No operation
    }

    private void onRefreshClick(View v) {
        refreshCurrentList();
    }

    private void onFilterClick(View v) {
        openFilterScreen();
    }

    private void onLeftImageClick(View v) {
        toggleEditMode();
    }

    private void onBackClick(View v) {
        handleBack();
    }

    private void onCloseClick(View v) {
        finish();
    }

    boolean deleteMode = false;

    /**
     * In delete mode, passes the delete_history text to uj with a confirm callback that calls
     * closedFragment.c() and a cancel callback that does nothing. Otherwise it finishes the
     * activity with a slide animation.
     */
    public void handleBack() {
        if (deleteMode) {
            String deleteHistory = context.getResources().getString(R.string.delete_history);
            uj.a(context).a(deleteHistory, v -> confirmDelete(v), v -> onCancelClick(v));
        } else {
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    private static void onCancelClick(View view) {
        // No operation
    }

    /**
     * Needs closedFragment to be set, which holds only once the closed tab has been shown.
     */
    private void confirmDelete(View view) {
        closedFragment.c();
    }

    /**
     * Entering delete mode needs at least one closed row: when countClosedRequests() returns 0,
     * the tap changes nothing. Leaving it resets both toolbar icons.
     */
    public void toggleEditMode() {
        if (deleteMode) {
            exitEditMode();
            leftImage.setImageResource(R.drawable.back);
            rightImage.setImageResource(R.drawable.ic_edit_new);
        } else {
            if (countClosedRequests() > 0) {
                leftImage.setImageResource(R.drawable.trash);
                enterEditMode();
            }
        }
    }

    /**
     * Reached from toggleEditMode and from the g() callback. It calls closedFragment.d(), so
     * closedFragment must already exist.
     */
    public void exitEditMode() {
        deleteMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_new);
        leftImage.setImageResource(R.drawable.back);
        closedFragment.d();
    }

    private void enterEditMode() {
        deleteMode = true;
        rightImage.setImageResource(R.drawable.create);
        closedFragment.e();
    }

    /**
     * Adds two counts. The first is rows of akg.o whose request_open_close is "Closed" and whose
     * dummy_three is neither "Lost And Found" nor "LOS". The second is rows of akg.ac whose
     * request_open_close is "Closed". With 3 matching rows in the first and 2 in the second the
     * result is 5, and a null cursor counts as 0.
     */
    public int countClosedRequests() {
        Cursor cursor = OpenRequestActivityForSupervisor.this.context.getContentResolver().query(
                akg.o,
                null,
                "request_open_close=? AND dummy_three!=? AND dummy_three!=?",
                new String[]{"Closed", "Lost And Found", "LOS"},
                null);
        int closedCount = 0;
        if (cursor != null) {
            closedCount = cursor.getCount();
            cursor.close();
        }

        Cursor deletedCursor = OpenRequestActivityForSupervisor.this.context.getContentResolver().query(
                akg.ac,
                null,
                "request_open_close=?",
                new String[]{"Closed"},
                null);
        int deletedCount = 0;
        if (deletedCursor != null) {
            deletedCount = deletedCursor.getCount();
            deletedCursor.close();
        }

        return closedCount + deletedCount;
    }

    /**
     * Uses the same filter as the first query of countClosedRequests but with "Open". d(String)
     * uses it to rewrite the open tab label.
     */
    public int countOpenRequests() {
        Cursor cursor = OpenRequestActivityForSupervisor.this.context.getContentResolver().query(
                akg.o,
                null,
                "request_open_close=? AND dummy_three!=? AND dummy_three!=?",
                new String[]{"Open", "Lost And Found", "LOS"},
                null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * The closed and all modes reload their fragment through a(), skipping a null fragment. The
     * open mode, and any other mode value, starts a network fetch instead.
     */
    private void refreshCurrentList() {
        if (currentMode == MODE_ALL) {
            if (allFragment != null) {
                allFragment.a();
            }
        } else if (currentMode == MODE_CLOSED) {
            if (closedFragment != null) {
                closedFragment.a();
            }
        } else {
            fetchReviewRequests();
        }
    }

    /**
     * True while a fetch is outstanding; the response and failure callbacks set it back to false.
     */
    boolean loading = false;

    /**
     * Returns at once while an earlier fetch is outstanding. When ama's check passes, it shows the
     * wait dialog, sets loading and asks agh for action 1 with this activity as listener.
     * Otherwise it shows internet_not_available and leaves loading false.
     */
    private void fetchReviewRequests() {
        if (loading) {
            return;
        }
        if (ama.a(getApplicationContext()).a()) {
            String pleaseWait = getResources().getString(R.string.pls_wait);

            showProgressDialog(pleaseWait);
            // The Sentry transaction is finished in the finally block right after the call to agh
            // returns. An exception thrown by that call is recorded with INTERNAL_ERROR status and
            // rethrown.
            ITransaction tran = Sentry.startTransaction("ReviewRequests");
            tran.setOperation("getReviewRequests");
            try {
                loading = true;
                agh.a(context).d(1, null, listener);
            } catch (Exception e) {
                tran.setThrowable(e);
                tran.setStatus(SpanStatus.INTERNAL_ERROR);
                throw e;
            } finally {
                tran.finish();
            }
        } else {
            String noInternet = context.getResources().getString(R.string.internet_not_available);
            uj.a(context).c(noInternet);
        }
    }

    /**
     * currentMode (1, 2 or 3) is sent as ENABLED_FRAGMENT to the filter screen.
     */
    private void openFilterScreen() {
        Intent intent = new Intent(OpenRequestActivityForSupervisor.this, RequestFilterActivity.class);
        intent.putExtra("ENABLED_FRAGMENT", currentMode);
        startActivityForResult(intent, requestCodeFilter);
    }

    /**
     * Any return from the filter screen reloads the closed fragment while that tab is active,
     * whatever the result code; the other tabs are not reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeFilter) {
            if (currentMode == MODE_CLOSED) {
                if (closedFragment != null)
                    closedFragment.a();
            }
        }
    }

    /**
     * Outside keyboard mode, each resume sets HomePageActivity.sessionActive and starts a fetch
     * when als.a(context).F() is false. If als.a(context).s() is false the activity finishes, but
     * the steps after that check still run in this call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumedFlag = true;
        new amd(getApplicationContext()).a("supervisor_open_request");
        if (!fromKeyboard) {
            if (!als.a(context).F()) {
                try {
                    HomePageActivity.sessionActive = true;
                } catch (Exception ex) {
                    // Ignore
                }
                fetchReviewRequests();
            }
        }

        if (!als.a(context).s()) {
            finish();
        }

        j();
        // Moving focus to the dummy view keeps the filter field from holding focus when the screen
        // comes back.
        focusDummy.requestFocus();
        updateOnResume();
    }

    @Override
    protected void onDestroy() {
        if (tabHostListener == this) {
            tabHostListener = null;
        }
        if (listHostListener == this) {
            listHostListener = null;
        }
        if (filterHostListener == this) {
            filterHostListener = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Called once from onCreate after the extras are read. It branches on fromKeyboard and
     * serviceAreaId, so those fields must be set before it runs.
     */
    private void bindViews() {
        tabBar = findViewById(R.id.tab_bar);
        bindTabs();

        noResultText = findViewById(R.id.no_result_text);
        inboxList = findViewById(R.id.lv_inbox);
        subtitleView = findViewById(R.id.subtitle);
        leftFrame = findViewById(R.id.leftFrame);
        rightFrame = findViewById(R.id.rightFrame);
        leftImage = findViewById(R.id.leftImage);
        rightImage = findViewById(R.id.rightImage);
        subtitleView.setVisibility(View.VISIBLE);

        // When als.a(context).R() is true the right image is hidden, and the same check blocks the
        // All tab in onAllTabClick.
        if (als.a(context).R()) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
        }

        if (serviceAreaId == null) {
            ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back);
        }
        if (serviceAreaId != null) {
            rightFrame.setVisibility(View.VISIBLE);
        }
        // These frame listeners last only until the first tab method runs updateToolbar, which
        // rebinds both frames.
        rightFrame.setOnClickListener(v -> onRightFrameClick(v));

        // A local variable bound to the same view as the leftFrame field.
        RelativeLayout leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(v -> onLeftFrameClick(v));

        focusDummy = findViewById(R.id.focus_dummy);

        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearDrawable = getDrawableCompat(OpenRequestActivityForSupervisor.this, R.drawable.clear_btn);
        searchDrawable = getDrawableCompat(OpenRequestActivityForSupervisor.this, R.drawable.icn_search);
        // The field starts with only the search icon; the TextWatcher adds the clear icon at the
        // end while the field holds text.
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // No-op
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op
            }

            // On each change, passes the full text through a(CharSequence) to the fragment of the
            // current mode and skips a null fragment. An exception is printed, so it does not
            // propagate out of the text callback.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows while the field holds any text.
                try {
                    if (s.length() > 0) {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                searchDrawable, null, clearDrawable, null);
                    } else {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                searchDrawable, null, null, null);
                    }

                    if (currentMode == MODE_ALL) {
                        if (allFragment != null)
                            allFragment.a(s);
                    } else if (currentMode == MODE_CLOSED) {
                        if (closedFragment != null)
                            closedFragment.a(s);

                    } else if (currentMode == MODE_OPEN) {
                        if (openFragment != null)
                            openFragment.a(s);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Tapping the right-side drawable, where the clear icon appears, empties the field. The
        // TextWatcher then forwards the empty text.
        filterEditText.setDrawableClickListener(target -> handleDrawableClick(target));

        itemList = new ArrayList<>();
        itemList.clear();

        outerLayout = findViewById(R.id.outer_layout);
        fabLayout = findViewById(R.id.rl_fab);
        // Keyboard mode hides the FAB and adds no layout listener. Otherwise the FAB is hidden
        // when serviceAreaId is set, and the listener re-checks tab bar and FAB visibility on
        // every layout pass.
        if (fromKeyboard) {
            fabLayout.setVisibility(View.GONE);
        } else {
            if (serviceAreaId != null) {
                fabLayout.setVisibility(View.GONE);
            }
            outerLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(() -> updateFabVisibility());
        }

        ImageView fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> openActionSheet(v));
    }

    /**
     * Only in effect until updateToolbar rebinds the right frame. With serviceAreaId set, it shows
     * the wait dialog and fetches again.
     */
    private void onRightFrameClick(View v) {
        if (serviceAreaId != null) {
            String pleaseWait = getResources().getString(R.string.pls_wait);
            showProgressDialog(pleaseWait);
            fetchReviewRequests();
        }
    }

    private void onLeftFrameClick(View v) {
        finish();
    }

    /**
     * Only the RIGHT target clears the text; other targets are ignored.
     */
    private void handleDrawableClick(uz.a target) {
        switch (target) {
            case RIGHT:
                filterEditText.setText("");
                break;
            default:
                break;
        }
    }

    // Hides the tab bar and FAB while the soft keyboard takes more than a fifth of the screen
    private void updateFabVisibility() {
        // Root height minus this layout's height is the space that other views take. For example,
        // a root of 2000 px and a layout of 1400 px give a difference of 600. That is above 2000 *
        // 20 / 100 = 400, so both bars are hidden.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            if (serviceAreaId == null) {
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }
        } else {
            // Showing the bars again is delayed by 25 ms. Both branches act only when
            // serviceAreaId is null; with an id set, bindViews and bindTabs keep the FAB and tab
            // bar hidden.
            outerLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (serviceAreaId == null) {
                        tabBar.setVisibility(View.VISIBLE);
                        fabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 25);
        }
    }

    private void openActionSheet(View view) {
        Intent intent = new Intent(OpenRequestActivityForSupervisor.this, ActionSheet.class);
        startActivity(intent);
    }

    /**
     * Builds a chat JSON from the current user's fields in als, the text passed through alt.a, and
     * ids copied from the akg.o row whose requested_chat_id matches the chatid in jsonObject. The
     * message is saved as an akq through aks on a pool thread and sent to GMMChatService under the
     * event name agentToButlerSup. A missing requestid or chatid key throws JSONException, which
     * the outer catch prints, and then nothing is sent.
     */
    private void sendAcceptMessage(final String userText, String jsonObject, JSONObject metaObject) {
        try {
            final JSONObject json = new JSONObject(jsonObject);
            final JSONObject chatJson = new JSONObject();
            String request_id = json.getString("requestid");

            chatJson.putOpt("userid", als.a(context).a());
            chatJson.putOpt("username", als.a(context).j());
            // Prefixing an empty string turns the group id into a string value.
            chatJson.putOpt("usergroupid", "" + als.a(context).k());
            final String messageText = alt.a(userText);
            chatJson.putOpt("message", messageText);
            chatJson.putOpt("chatmediatype", "Text");

            chatJson.putOpt("firstname", als.a(context).f());
            chatJson.putOpt("lastname", als.a(context).g());

            String chat_id = json.getString("chatid");
            Cursor currentChat = getContentResolver().query(akg.o, null, "requested_chat_id=?", new String[]{chat_id}, null);

            // Nothing is sent when the chat is not stored locally
            if (currentChat.getCount() <= 0) {
                currentChat.close();
                return;
            }

            currentChat.moveToFirst();
            String targetUserId = currentChat.getString(currentChat.getColumnIndex("requested_agent_id"));
            String companyId = currentChat.getString(currentChat.getColumnIndex("request_companyid"));
            String companyLocationId = currentChat.getString(currentChat.getColumnIndex("request_companylocationid"));
            String customerChatId = currentChat.getString(currentChat.getColumnIndex("requested_customer_chat_id"));
            String chatCategoryId = currentChat.getString(currentChat.getColumnIndex("requested_chat_category_id"));
            // This local shadows the serviceAreaId field, so the field keeps the value read from
            // the intent.
            String serviceAreaId = currentChat.getString(currentChat.getColumnIndex("area_id"));
            String createdUserId = currentChat.getString(currentChat.getColumnIndex("dummy_two"));

            currentChat.close();
            chatJson.putOpt("targetuserid", targetUserId);
            chatJson.putOpt("chatid", chat_id);
            chatJson.putOpt("requestid", request_id);
            chatJson.putOpt("chatCount", "0");

            // The same messageId goes into the JSON and the stored akq, so both carry one id.
            final String messageId = "" + amn.a();
            chatJson.putOpt("messageid", messageId);
            chatJson.putOpt("companyid", companyId);
            chatJson.putOpt("companylocationid", companyLocationId);
            chatJson.putOpt("customerchatid", customerChatId);
            chatJson.putOpt("categoryid", chatCategoryId);
            chatJson.putOpt("serviceareaid", serviceAreaId);
            chatJson.putOpt("createduserid", createdUserId);
            chatJson.putOpt("eventname", "agentToButlerSup");

            // The metadata is stored as a JSON string, not as a nested object.
            if (metaObject != null) {
                chatJson.putOpt("chatmetadata", metaObject.toString());
            }

            AsyncTask tasksendMsg = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    return doSend((String[]) objects);
                }

                protected String doSend(final String... args) {
                    akq chat = new akq();
                    chat.g(chat_id);
                    chat.h(messageId);
                    chat.i(messageText);
                    chat.d(1);
                    chat.c(0);
                    chat.e(1);
                    chat.a(false);
                    chat.b(0);

                    // With metadata, a(1) is called and the eventType and full metadata text are
                    // passed to d and e; without it, a(0) is called. A missing eventType key only
                    // prints the error, and the row is still saved through aks.
                    if (metaObject != null) {
                        chat.a(1);
                        try {
                            chat.d(metaObject.getString("eventType"));
                            chat.e(metaObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        chat.a(0);
                    }
                    aks.a(context).a(chat);
                    // The returned value only reaches onPostExecute, which does nothing beyond the
                    // base call.
                    return " ";

                }

                @Override
                protected void onPostExecute(Object object) {
                    finishSend((String) object);
                }

                protected void finishSend(String response) {
                    super.onPostExecute(response);
                }
            };

            // The local save runs on the thread pool while the service starts right away, so the
            // two steps have no set order between them.
            tasksendMsg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            Intent chatIntent = new Intent(OpenRequestActivityForSupervisor.this, GMMChatService.class);
            chatIntent.putExtra("eventname", "agentToButlerSup");
            chatIntent.putExtra("agentToButlerSup", chatJson.toString());
            startService(chatIntent);
            currentChat.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keyboard mode hides the tab bar and the bottom bar and sets no tab listeners. Otherwise the
     * open tab starts selected, and a set serviceAreaId hides the tab bar, so the tabs cannot be
     * switched.
     */
    private void bindTabs() {
        openTabCount = findViewById(R.id.tv_open);
        openTab = findViewById(R.id.rl_open_tab);
        openIcon = findViewById(R.id.iv_open_req);

        closedTabCount = findViewById(R.id.tv_closed);
        closedTab = findViewById(R.id.rl_close_tab);
        closedIcon = findViewById(R.id.iv_close_req);

        allTabCount = findViewById(R.id.tv_all);
        allTab = findViewById(R.id.rl_all_tab);
        allIcon = findViewById(R.id.iv_all_req);

        if (fromKeyboard) {
            tabBar.setVisibility(View.GONE);
            findViewById(R.id.bottom_bar_new).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);
            openTab.setSelected(true);
            openIcon.setSelected(true);
            openTab.setOnClickListener(v -> onOpenTabClick(v));
            closedTab.setOnClickListener(v -> onClosedTabClick(v));
            allTab.setOnClickListener(v -> onAllTabClick(v));
            if (serviceAreaId != null) {
                tabBar.setVisibility(View.GONE);
            } else {
                ui.a(OpenRequestActivityForSupervisor.this, 7).a();
            }
        }
    }


    private void onOpenTabClick(View v) {
        showOpenTab();
    }

    /**
     * The closed and all tabs do nothing while discrepantOnly is set or a service area was given.
     * The All tab is also blocked when als.a(context).R() is true.
     */
    private void onClosedTabClick(View v) {
        if (!discrepantOnly && serviceAreaId == null) {
            showClosedTab();
        }
    }

    private void onAllTabClick(View v) {
        if (!discrepantOnly && serviceAreaId == null) {
            if (!als.a(context).R()) {
                showAllTab();
            }
        }
    }

    /**
     * Starts the task from sf.a(context), calling its a() first, only when that task is not
     * running; a task already in progress is left alone.
     */
    @Override
    public void j() {
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    /**
     * A status of "Closed", in any case, adds one to the als value read by O(); a parse failure is
     * ignored and the refresh below still runs. The active tab's fragment refreshes, and in the
     * closed and all tabs the open label is recounted from local rows, such as "(4)" for four open
     * rows.
     */
    @Override
    public void d(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            if (json.has("status")) {
                if (json.getString("status").equalsIgnoreCase("Closed")) {
                    als.a(context).d(als.a(context).O() + 1);
                }
            }
        } catch (Exception ex) {
            // Ignore
        }

        if (currentMode == MODE_OPEN && openFragment != null) {
            openFragment.b();
        } else if (currentMode == MODE_CLOSED && closedFragment != null) {
            closedFragment.b();
            openTabCount.setText("(" + countOpenRequests() + ")");
        } else if (currentMode == MODE_ALL) {
            allFragment.a(false);
            openTabCount.setText("(" + countOpenRequests() + ")");
        }
        // Ends by hiding the wait dialog and calling j(), which starts the sf task again if it is
        // not running.
        hideProgressDialog();
        j();
    }

    /**
     * After onResume has set resumedFlag, the first call only clears the flag. Later calls fetch
     * when visible is true and do nothing when it is false.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!resumedFlag) {
            if (visible) {
                fetchReviewRequests();
            }
        } else {
            resumedFlag = false;
        }
    }

    /**
     * Tab id 1 sets the open label and id 3 the all label, wrapped in parentheses, so a count of 7
     * shows "(7)". Other ids, including 2, change nothing, so the closed label is never set here.
     */
    @Override
    public void a(int tabId, int count) {
        if (tabId == 1) {
            openTabCount.setText("(" + count + ")");
        } else if (tabId == 3) {
            allTabCount.setText("(" + count + ")");
        }
    }

    /**
     * Leaves delete mode through exitEditMode, which needs closedFragment to exist.
     */
    @Override
    public void g() {
        exitEditMode();
    }

    /**
     * currentMode starts at 1, the open tab, and onCreate sets it again through selectInitialTab.
     */
    private final int MODE_LIST_OPEN = 1;
    private final int MODE_CLOSED = 2;
    private final int MODE_ALL = 3;
    ArrayList<Object> pendingItems = new ArrayList<>();
    private int currentMode = MODE_LIST_OPEN;

    /**
     * Acts only on action 1, and resets loading before parsing, so a new fetch can start even if
     * parsing fails. On status "success", an ro worker writes response.a().a() under
     * insert_review_requests on the thread pool. Its success callback hides the dialog, sets two
     * als flags and reloads the open fragment on the UI thread. Any other status, or a
     * JsonSyntaxException, only hides the dialog.
     */
    @Override
    public void a(int action, JSONObject requestJson, JSONObject responseJson) {
        if (action == 1) {
            try {
                loading = false;
                aii response = new Gson().fromJson(responseJson.toString(), aii.class);
                if (response.b().equalsIgnoreCase("success")) {
                    ro daoWorker = new ro(context, "insert_review_requests", response.a().a(), new TransactionCallback() {
                        @Override
                        public void transactionSuccess(Object resultObject) {
                            OpenRequestActivityForSupervisor.this.hideProgressDialog();
                            als.a(context).o(true);
                            als.a(context).m(true);
                            if (context == null) {
                                return;
                            }
                            runOnUiThread(() -> refreshOpenTab());
                        }

                        private void refreshOpenTab() {
                            // The user may have switched tabs while the worker ran, so the reload
                            // happens only if the open tab is still active.
                            if (currentMode == MODE_LIST_OPEN) {
                                openFragment.a();
                            }
                        }
                    });
                    daoWorker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    hideProgressDialog();
                }
            } catch (JsonSyntaxException ex) {
                hideProgressDialog();
            }
        }
    }

    /**
     * Clears loading and the dialog, then shows time_out_error; the action id is not checked.
     */
    @Override
    public void a(int action, JSONObject requestJson) {
        loading = false;
        hideProgressDialog();
        String timeOutError = getResources().getString(R.string.time_out_error);
        uj.a(context).c(timeOutError);
    }

    /**
     * Clears the dialog and loading without showing any message.
     */
    @Override
    public void a(int action, JSONObject responseJson, int statusCode, String statusMessage) {
        hideProgressDialog();
        loading = false;
    }

    /**
     * Clears loading and the dialog, then shows server_error.
     */
    @Override
    public void b(int action, JSONObject responseJson, int statusCode, String statusMessage) {
        loading = false;
        hideProgressDialog();
        String serverError = getResources().getString(R.string.server_error);
        uj.a(context).c(serverError);
    }

    /**
     * Clears loading and the dialog, then shows network_failure_msg.
     */
    @Override
    public void b(int action, JSONObject responseJson) {
        loading = false;
        hideProgressDialog();
        String networkFailureError = getResources().getString(R.string.network_failure_msg);
        uj.a(context).c(networkFailureError);
    }

    /**
     * A result of 0 hides the dialog and shows request_already_closed when message equals "error"
     * in any case, and request_already_accepted otherwise. A result of 1 sends an acceptance
     * message tagged requestAccept. When the akg.K row for the request has type "1", it also sends
     * a second message with no metadata, made of the user's first and last name and the
     * start_inspection text. Other result values do nothing, and any exception is printed and
     * hides the dialog.
     */
    @Override
    public void c(String result, String jsonObject) {
        // a_(String) has an empty body in this class, so this call has no effect here.
        a_("empty");
        try {
            JSONObject acceptResponse = new JSONObject(jsonObject);
            JSONObject resultJson = new JSONObject(result);
            int resultValue = resultJson.getInt("result");
            String requestId = acceptResponse.getString("requestid");
            if (resultValue == 0) {
                ((BaseActivity) context).hideProgressDialog();
                String failMessage = getString(R.string.request_already_accepted);
                if (resultJson.has("message")) {
                    if (resultJson.getString("message").equalsIgnoreCase("error")) {
                        failMessage = getString(R.string.request_already_closed);
                    }
                }
                uj.a(context).c(failMessage);
            }
            if (resultValue == 1) {
                String messageText = alt.b(acceptResponse.getString("message"));
                JSONObject metaObject = new JSONObject();
                metaObject.put("eventType", "requestAccept");
                sendAcceptMessage(messageText, jsonObject, metaObject);
                String where = "req_id=?";
                Cursor c = context.getContentResolver().query(akg.K, null, where, new String[]{requestId}, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        String jobType = c.getString(c.getColumnIndex("type"));
                        if (jobType.equalsIgnoreCase("1")) {
                            String inspectionMessage = als.a(context).f() + " " + als.a(context).g() + " " + getString(R.string.start_inspection);
                            sendAcceptMessage(inspectionMessage, jsonObject, null);
                        }
                    }
                    c.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * The empty overrides from here to the end of the class ignore their callbacks on this screen.
     */
    @Override
    public void a_(String chatCount) {
        // No operation
    }

    @Override
    public void a_(String alertMessage, String jsonRequest) {
        // No operation
    }

    @Override
    public void b(String message, String remarks) {
        // No operation
    }

    @Override
    public void a(String requestId, int statusCode, String message) {
        // No operation
    }

    @Override
    public void a(String requestId, adj response) {
        // No operation
    }

    @Override
    public void a(String requestId, adr response) {
        // No operation
    }

    @Override
    public void a(String requestId, acs error) {
        // No operation
    }

    @Override
    public void a(String message, String requestId, JSONObject chatMetadata) {
        // No operation
    }

    @Override
    public void b(int statusCode) {
        // No operation
    }

    @Override
    public void i() {
    }
}
