package com.elrevio.keyboard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.elrevio.messageboxcore.db.db_methods.RequestListDao;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import com.shawnlin.numberpicker.NumberPicker;

import app.api.ApiListener;
import app.chatevents.ChatEvent;
import app.chatevents.ParkedRequest;
import app.chatevents.StringQuad;
import datepicker.Coordinates;
import datepicker.DateTimePickerController;
import datepicker.KeyboardPopupHelper;
import datepicker.KeyboardUiUtils;
import datepicker.RepeatTouchListener;
import app.event.bus.ActionWrapper;
import app.event.bus.ConfigWrapper;
import app.event.bus.DataWrapper;
import app.event.bus.FilterWrapper;
import app.event.bus.FlagWrapper;
import app.event.bus.ItemWrapper;
import app.event.bus.JobWrapper;
import app.event.bus.PayloadWrapper;
import app.event.bus.ProfileWrapper;
import app.event.bus.QueryWrapper;
import app.event.bus.RecordWrapper;
import app.event.bus.ReplyWrapper;
import app.event.bus.StatusWrapper;
import app.event.bus.TaskWrapper;
import app.ui.host.ScreenHost;
import app.keyboard.KeyboardPresenter;
import app.keyboard.OptionsPanel;
import app.keyboard.RequestActionsView;
import app.keyboard.RequestListPresenter;
import app.keyboard.ScheduleListView;
import app.keyboard.SuggestionPresenter;
import app.ui.list.OptionAdapter;
import model.EntryItem;
import suggestion.SuggestionItem;
import app.provider.DirectoryCache;
import app.request.ChatRecord;
import app.requests2.CreateServiceRequestApi;
import resources.ColorIds;
import app.resources2.DimensionIds;
import resources.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import resources.ViewIds;
import apiclient.ApiClient;
import requests.ServiceRequestApi;
import ui.HintHandler;
import ui.TextInputHandler;
import ui.KeyboardHandler;
import ui.SearchPanelHandler;
import ui.SpellCheckHandler;
import ui.ViewUpdateHandler;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.TapGestureListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GmmKeyboardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, ScreenHost {
    /**
     * Candidate strip. getTopMostView returns it while it is visible.
     */
    private RecyclerView suggestionList;
    private GestureDetector gestureDetector;
    /**
     * Only dismissed here in onLongClick when it is showing. showKeyPopup builds its own
     * PopupWindow and does not store it in this field.
     */
    private PopupWindow keyPreviewPopup;
    /**
     * Context whose configuration carries the input-method subtype's locale. setLocale sets it,
     * and it is used for user-visible strings and keyboard layouts, while context keeps its own
     * configuration.
     */
    private Context localizedContext;
    private View dismissView;
    private View rootView;
    /**
     * Set by onLongClick and cleared on down, up and cancel. While it is true at release, the key
     * reached by sliding is not committed.
     */
    private boolean longPressed;
    private SpellCheckHandler suggestionsPresenter;
    /**
     * Shared KeyboardPopupHelper instance. It receives the key-code tables from loadKeyCodes and
     * supplies the accent bounds read during slides. release sets it to null.
     */
    private KeyboardPopupHelper popupManager;
    private TextView firstBadge;
    /**
     * Popup for accent choices, opened by onLongClick. While it shows, finger moves go to
     * handlePopupTouchMove instead of key hit-testing.
     */
    private PopupWindow accentPopup;
    private TextView secondBadge;
    /**
     * Time of the last down event, or of the last long click repeated by moving. The move branch
     * in onChildTouch requires more than 120 ms since this time.
     */
    private long lastTouchTime;
    private ViewGroup mainLayout;
    private ViewGroup symbolLayout;
    /**
     * Key under the finger during a slide, found by handleOverlayTouch. It is committed on release
     * when it differs from the pressed key, and cleared on any intercepted action other than move
     * or up.
     */
    private View hoveredView;
    private ViewGroup secondaryLayout;
    /**
     * Guards the delayed check in onLongPressTimeout so it fires at most once per hover. onClick
     * sets it to true, which cancels checks that are still pending.
     */
    private boolean longClickHandled;
    /**
     * Accent picked by sliding inside the accent popup. onChildTouch commits it on release.
     */
    private View pendingView;
    private View voiceButton;
    private View altPanel;
    private View contentPanel;
    private View cancelView;
    private EditText inputText;
    /**
     * Option-list popup for the input bar. startPopup replaces it on each entry, and resetState
     * dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Option rows offered in the popup. setItems refills it in place, and the keyboard helper
     * builds or filters it for the assignee and area steps.
     */
    private ArrayList suggestions;
    /**
     * Built once per flow by showSuggestionPopup. resetState sets it to null so the next flow gets
     * a new adapter.
     */
    private OptionAdapter suggestionAdapter;
    private Button submitButton;
    private Group editGroup;
    private Group inputGroup;
    private Button unsetButton;
    private Button confirmButton;
    /**
     * Created anew by each showDatePicker call. resetState releases it and then sets it to null.
     */
    private DateTimePickerController datePicker;
    /**
     * Due date read from the picker, or null for no due date. The create and park callbacks read
     * it to build their chat message, and resetState does not clear it.
     */
    private Calendar selectedCalendar;
    private ImageView keyboardButton;
    /**
     * Request shown in the details panel. Park, assign and status messages target it, and
     * resetState clears it.
     */
    private ChatRecord currentRequest;
    /**
     * Assignee chosen at step 2. assignRequest reads its id, and the success callbacks read it to
     * build the confirmation text.
     */
    private EntryItem selectedUser;
    private ViewGroup messagePanel;
    private ViewGroup schedulePanel;
    private ViewGroup overlayPanel;
    /**
     * Host callbacks. Several paths call it without a null check, for example handleToggleClick
     * and handleBack, so it has to be set before keys are touched.
     */
    private KeyboardListener listener;
    private TextView topBarTitle;
    private TextInputHandler keyboardHelper;
    private View tabButtonB;
    private ViewUpdateHandler inputHandler;
    private View tabButtonA;
    private KeyboardHandler jobsPresenter;
    private View closeView;
    private SearchPanelHandler requestsPresenter;
    private HintHandler schedulePresenter;
    /**
     * Area chosen at step 3. Its id scopes the category and location lookups, and its title
     * appears in the created-request message. resetState leaves it set.
     */
    private EntryItem pendingSelection;
    /**
     * True when the stored location count is at most one. refreshCompactMode sets it.
     */
    private boolean compactMode;
    /**
     * Selects what fills contentContainer: 0 letters, 1 symbols, 2 more symbols, 3 due-date
     * picker, 4 options panel, 5 job list, 6 request details, 7 scheduled list. Touch
     * interception, prepareInputMode and resetView treat only 0 to 2 as typing layouts.
     */
    private int keyboardType;
    private FrameLayout topBarContainer;
    private View loadingOverlay;
    private FrameLayout contentContainer;
    /**
     * Request codes passed to the status-change calls in performRequestAction. The update callback
     * compares its first argument with acceptType and completeType to decide whether to write the
     * new status to the local request list.
     */
    final int acceptType = 10;
    final int completeType = 11;
    final int reopenType = 12;
    final int closeType = 13;
    /**
     * Shift state. It is set on when the view becomes visible with blank host text, toggled by a
     * double tap and reapplied whenever a layout is installed.
     */
    private boolean capsEnabled = true;
    /**
     * Key bounds in this view's coordinates, rebuilt by collectKeyRects after each layout pass and
     * read by handleOverlayTouch.
     */
    private final ArrayList keyRects = new ArrayList<>();
    /**
     * Input-bar purpose, mirrored to the host through setMode. It is 0 by default, 1 from
     * startInputMode and 2 from enterSearchMode for the park reason. Submit, restoreFromMode and
     * updateSendButtonState branch on it.
     */
    private int mode = 0;
    /**
     * Location chosen at step 1. sendCreateRequest reads its parentId and id.
     */
    private EntryItem locationOption = null;
    /**
     * Category chosen at step 0. Its value is a minute offset for the default due time. A category
     * name of CMP disables the select-time button.
     */
    private EntryItem categoryOption = null;
    /**
     * Option picked from the popup but not yet confirmed. onSubmitClick accepts it only while the
     * input text still equals its title, and onSearchTextChanged clears it on every edit.
     */
    private EntryItem pendingOption = null;
    /**
     * Current input step: 3 area, 0 category, 1 location, 2 assignee, -1 none. It chooses the
     * hint, the suggestion source, the submit action and the error text.
     */
    private int pendingStep = -1;
    /**
     * Free text typed in mode 2. It goes into the park payload and the park chat message, and its
     * presence tells onNoteBack that the park flow is active.
     */
    private String parkReason = null;
    /**
     * Selected top-bar button: 1 keyboard or options, 2 media, 3 and 4 the two tabs, -1 none. The
     * event handlers update lists only for the matching tabs.
     */
    private int selectedTab = -1;
    /**
     * Set by enterSearchMode. onDateConfirm parks the current request when this is true and
     * creates a new request when it is false.
     */
    private boolean parkRequested = false;
    private String dueDateText = "";
    /**
     * Set by a single tap on the caps key and cleared by a double tap. While it is set,
     * handleToggleClick treats every released key as handled.
     */
    private boolean gestureActive = false;
    /**
     * Time of the last key preview. hideDismissView compares against it so that a fresh preview
     * keeps the dismiss view visible.
     */
    long lastPopupTime = 0L;
    /**
     * Set to null by release. updateBadges, playFeedback and addUserWord check it and do nothing
     * afterwards.
     */
    private Context context;

    /**
     * FlagWrapper events are received and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagWrapper event) {
    }

    /**
     * ThreadMode.MAIN already delivers each event on the main thread. Each handler here posts
     * again so the work runs on a later main-loop turn, after the event dispatch has returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskWrapper event) {
        // Returns to the default bar, drops cached directory data, rereads the location count and
        // refreshes the top bar before clearing the flow state.
        new Handler(Looper.getMainLooper()).post(() -> resetAfterSwitch());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JobWrapper event) {
        // Same reset as for TaskWrapper, except that the top bar is not refreshed.
        new Handler(Looper.getMainLooper()).post(() -> resetAfterUpdate());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemWrapper event) {
        // Rebuilds the host text for the current request and assignee, then clears the flow state.
        new Handler(Looper.getMainLooper()).post(() -> refreshInputText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionWrapper event) {
        // The five handlers for ChatEvent-carrying wrappers each refresh the badge counts first,
        // then pass the event to a different jobsPresenter method.
        new Handler(Looper.getMainLooper()).post(() -> handleJobAssigned(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleJobRefresh(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayloadWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleJobUpdate(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleJobCreate(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleJobCancel(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigWrapper event) {
        // Unlike the other job handlers, this one only acts on tab 1 and does not refresh the
        // badges.
        new Handler(Looper.getMainLooper()).post(() -> handleJobMoved(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleMessageSent(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordWrapper event) {
        // A schedule record refreshes the matching hint in the scheduled list.
        new Handler(Looper.getMainLooper()).post(() -> handleScheduleEvent(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleCloseEvent(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueryWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> handleReopenEvent(event));
    }

    /**
     * After init, only the presenters, the popups and the starting keyboard type exist. Views such
     * as contentContainer, overlayPanel and inputText stay null until getContentView, setUpTopBar
     * and setUpContent have run.
     */
    public GmmKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * Parks currentRequest with dueDate, which is the formatDateTime string or empty, together
     * with the typed parkReason. Every branch of getParkApiCallback hides the overlay shown here.
     */
    private void requestPark(ChatRecord currentRequest, String dueDate) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("dueDate", dueDate);
            payload.put("parkReason", this.parkReason);
            showLoadingOverlay("");
            app.requests2.ServiceRequestApi.create(this.context).parkServiceRequest(currentRequest.getRequestId(), payload, getParkApiCallback());
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The badges refresh on every event. The list is touched only when tab 1, 3 or 4 is selected
     * and the event carries a value.
     */
    private void handleJobRefresh(StatusWrapper event) {
        updateBadges();
        int tab = this.selectedTab;
        if ((tab == 1 || tab == 4 || tab == 3) && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.unbindItem(value);
            }
        }
    }

    /**
     * Undo step for the date picker and for the step-1 submit. Type 3 means the picker fills the
     * content, so the letters layout comes back with the buttons enabled. Otherwise, in mode 1,
     * the due-date choices are shown and mode drops to 0. Any other state is left as it is.
     */
    private void restoreFromMode() {
        if (this.keyboardType == 3) {
            this.keyboardType = 0;
            enableSubmitButtons();
            applyKeyboardMode();
        } else if (this.mode == 1) {
            showAssignPanel();
            setMode(0);
        }
    }

    /**
     * Runs on key release. handled is true when a caps-key single tap is pending or
     * keyboardHelper.handleKeyPress accepts the key. When keyboardHelper.setEnabled(handled)
     * returns true, the mapped shift layout is rebuilt in contentContainer and capsEnabled is set
     * to handled; every other layout only gets setSpellCheck(handled).
     */
    private void handleToggleClick(View v) {
        String text = this.keyboardHelper.getCurrentText();
        boolean handled;
        if (!this.gestureActive && !this.keyboardHelper.handleKeyPress(this.context, this.keyboardType, this.listener.getInputText(), v.getId(), text)) {
            handled = false;
        } else {
            handled = true;
        }
        if (this.keyboardHelper.setEnabled(handled)) {
            if (!text.equalsIgnoreCase(this.context.getString(StringIds.shiftLayoutMapped))) {
                this.keyboardHelper.setSpellCheck(handled);
            } else {
                this.keyboardHelper.attachToFrame(handled, this.localizedContext, this.contentContainer);
                this.capsEnabled = handled;
            }
        }
    }

    private void handleJobUpdate(PayloadWrapper event) {
        updateBadges();
        int tab = this.selectedTab;
        if ((tab == 1 || tab == 4 || tab == 3) && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.onItemClick(value);
            }
        }
    }

    /**
     * Readies the input bar for typing: it focuses the field, repeats the current mode to the host
     * and clears the helper's input and suggestions. When any type other than 0 to 2 fills the
     * content, it switches back to letters so keys are available for the field.
     */
    private void prepareInputMode() {
        showInputField();
        setMode(this.mode);
        this.keyboardHelper.clearInput();
        this.keyboardHelper.clearSuggestions();
        int type = this.keyboardType;
        if (type != 0 && type != 1 && type != 2) {
            setKeyboardTypeAndRefresh(0);
        }
    }

    private void handleJobCreate(ReplyWrapper event) {
        updateBadges();
        int tab = this.selectedTab;
        if ((tab == 1 || tab == 4 || tab == 3) && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.onItemLongClick(value);
            }
        }
    }

    private void handleJobCancel(ProfileWrapper event) {
        updateBadges();
        int tab = this.selectedTab;
        if ((tab == 1 || tab == 4 || tab == 3) && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.bindItem(value);
            }
        }
    }

    /**
     * Routes a confirmed status change to the visible panel. reopen and close always go to
     * requestsPresenter. Any other action updates the job list labels when the list (type 5) is in
     * mode 2 or 3, or else the details text when requestsPresenter's panel mode is 2 or 3. For
     * example, accept with the details panel in mode 1 updates nothing.
     */
    private void sendRequestUpdate(String action, JSONObject payload, JSONObject requestId) {
        if (!action.equalsIgnoreCase("reopen") && !action.equalsIgnoreCase("close")) {
            if (this.keyboardType == 5) {
                int i = this.jobsPresenter.getMode();
                if (i == 2 || i == 3) {
                    this.jobsPresenter.setLabels(payload.toString(), requestId.toString());
                }
            } else {
                int panelMode = this.requestsPresenter.getPanelMode();
                if (panelMode == 2 || panelMode == 3) {
                    this.requestsPresenter.setPanelText(action, payload.toString(), requestId.toString());
                }
            }
        } else {
            this.requestsPresenter.setPanelText(action, payload.toString(), requestId.toString());
        }
    }

    private void clearTopBarTitle() {
        this.topBarTitle.setText("");
    }

    private void handleJobMoved(ConfigWrapper event) {
        if (this.selectedTab == 1 && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.removeItem(value);
            }
        }
    }

    /**
     * Caches the local position and size of every key in the current layout. handleOverlayTouch
     * hit-tests moving fingers against these cached bounds instead of asking each view, so the
     * cache must be rebuilt after every layout (see onLayout). Only direct children of the first
     * content child are collected, so keys nested deeper are not hit-tested.
     */
    private void collectKeyRects() {
        // The first child must be a ViewGroup; setKeyboardPanel and setContentLayout both add one.
        ViewGroup v = (ViewGroup) this.contentContainer.getChildAt(0);
        int children = v.getChildCount();
        this.keyRects.clear();
        int[] viewOrigin = new int[2];
        // Key positions are stored relative to this view's window origin, so they compare directly
        // with the local coordinates onInterceptTouchEvent receives. A key at window (40, 300) in
        // a view at (0, 250) is stored at (40, 50).
        getLocationInWindow(viewOrigin);
        for (int i = 0; i < children; i++) {
            View child = v.getChildAt(i);
            if ((child instanceof Button) || (child instanceof ImageButton)) {
                int[] rectOrigin = new int[2];
                child.getLocationInWindow(rectOrigin);
                boolean btn = child instanceof Button;
                Coordinates rect = new Coordinates();
                rect.x = rectOrigin[0] - viewOrigin[0];
                rect.y = rectOrigin[1] - viewOrigin[1];
                rect.height = child.getHeight();
                rect.width = child.getWidth();
                // The id is the only link back to the key; handleOverlayTouch looks it up with
                // findViewById.
                rect.viewId = child.getId();
                this.keyRects.add(rect);
            }
        }
    }

    /**
     * Makes three independent updates for a park result. The schedule hint is hidden. The tab-1
     * list marks the request when its park status is "true" in any letter case. Open details for
     * the same request id, compared ignoring case, are replaced by the list that matches
     * jobsPresenter's mode 0 to 3.
     */
    private void handleMessageSent(DataWrapper event) {
        if (event != null) {
            ParkedRequest parkedRequest = event.value;
            if (parkedRequest != null) {
                this.schedulePresenter.hideHint(parkedRequest);
            }
        }
        if (this.selectedTab == 1 && this.jobsPresenter != null) {
            ParkedRequest parkedRequest = event.value;
            if (parkedRequest != null && parkedRequest.getParkStatus() != null && event.value.getParkStatus().equalsIgnoreCase("true")) {
                this.jobsPresenter.setHint(event.value.getParkRequestId());
            }
        }
        if (this.keyboardType == 6 && this.requestsPresenter != null) {
            if (this.currentRequest != null && this.currentRequest.getRequestId().equalsIgnoreCase(event.value.getParkRequestId())) {
                if (this.jobsPresenter != null) {
                    int i = this.jobsPresenter.getMode();
                    if (i == 1) {
                        showPanelForType(1);
                    } else if (i == 0) {
                        showPanelForType(0);
                    } else if (i == 2) {
                        showPanelForType(2);
                    } else if (i == 3) {
                        showPanelForType(3);
                    }
                }
            }
        }
    }

    /**
     * Installs a typing layout and sets each key's touch handling. Cached layouts pass through
     * here again, so the listeners are set again on every switch.
     */
    private void setKeyboardPanel(ViewGroup content) {
        this.contentContainer.removeAllViews();
        // Full width, and height set by the keys.
        LinearLayout.LayoutParams layoutParams = this.keyboardHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentContainer.addView(content, layoutParams);
        this.keyboardHelper.setSpellCheck(this.capsEnabled);
        int keyId = this.keyboardHelper.getMaxLength(this.context, this.keyboardType);
        // Button already extends TextView, so this test admits every TextView and ImageButton
        // child.
        if (content != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if ((child instanceof Button) || (child instanceof ImageButton) || (child instanceof TextView)) {
                    if (child.getId() == keyId) {
                        // The key whose id matches keyboardHelper.getMaxLength repeats onRepeat
                        // while held, instead of going through onChildTouch.
                        child.setOnTouchListener(getRepeatListener());
                    } else if (isMessageKey() && child.getId() == this.keyboardHelper.getTextColor(this.context, this.keyboardType)) {
                        // On the letters layout with one of the four shift layouts active, the key
                        // matching getTextColor goes to the GestureDetector, where taps drive
                        // gestureActive and capsEnabled.
                        child.setOnTouchListener((v, event) -> onGestureTouch(v, event));
                    } else {
                        // All other keys act on press through onChildTouch and use this view for
                        // long clicks.
                        child.setOnTouchListener(getChildTouchEvent());
                        child.setOnLongClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Builds the key-code and label tables for the current type and hands them to popupManager,
     * which is null after release. Only type 0 depends on capsEnabled. Types 1 and 2 have their
     * own builders, and any other type, panels included, uses initStyles.
     */
    private void loadKeyCodes() {
        SparseArray keyCodes = new SparseArray<>();
        SparseArray keyLabels = new SparseArray<>();
        switch (this.keyboardType) {
            case 0:
                this.keyboardHelper.applyStyles(this.capsEnabled, this.localizedContext, keyCodes, keyLabels);
                break;
            case 1:
                this.keyboardHelper.restoreStyles(this.localizedContext, keyCodes, keyLabels);
                break;
            case 2:
                this.keyboardHelper.saveStyles(this.localizedContext, keyCodes, keyLabels);
                break;
            default:
                this.keyboardHelper.initStyles(this.localizedContext, keyCodes, keyLabels);
                break;
        }
        if (this.popupManager != null) {
            this.popupManager.setPopupData(keyCodes, keyLabels);
        }
    }

    /**
     * Handles the overlay back button. From the job list (type 5) or from type 8, when the list
     * mode is known, the host opens the screen named by jobFilterFor. A null name or any other
     * state resets the view; for example, type 5 in mode 2 has no name and resets.
     */
    private void handleOpenItem(View v) {
        if (this.keyboardType == 8 || this.keyboardType == 5) {
            if (this.jobsPresenter != null && this.jobsPresenter.getMode() != -1) {
                String filter = jobFilterFor(this.keyboardType, this.jobsPresenter.getMode());
                if (filter != null) {
                    this.listener.onOpenScreen(filter);
                    return;
                }
                resetView();
                return;
            }
        }
        resetView();
    }

    /**
     * Posts a chat message after a successful park. Nothing is sent without a record or when the
     * message-send preference is not 1. The format arguments are the subject, the formatted due
     * date and parkReason, in that order, so this must run before resetState clears parkReason.
     */
    private void sendParkMessage(ChatRecord record, Calendar calendar) {
        if (record == null) {
            return;
        }
        String dueDate = KeyboardUiUtils.formatCalendar(calendar, "MMMM dd, yyyy - hh:mm a", null);
        String message = KeyboardUiUtils.codePointToString(127359) + " *" + this.localizedContext.getString(StringIds.parkedTitle) + "* \n"
                + String.format(this.localizedContext.getString(StringIds.parkedMessageFormat), record.getSubject(), dueDate, this.parkReason);
        if (this.listener != null && AppPreferences.getInstance(this.context).getKeyboardMsgSendStatus() == 1) {
            this.listener.updateDisplayedText(message);
        }
    }

    private void clearInputError(View view) {
        this.inputText.setError(null);
    }

    /**
     * Builds the chat message for a created request. Without a picked date, the due time is now
     * plus the category value in minutes, so a value of 30 at 10:15 gives 10:45. A value that is
     * not an integer throws NumberFormatException.
     */
    private void sendAssignMessage(EntryItem category, EntryItem location, Calendar calendar, CreateRequestResponse response) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            if (category != null && category.getValue() != null) {
                calendar.add(Calendar.MINUTE, Integer.parseInt(category.getValue()));
            }
        }
        // The date is compared on a copy with the time cleared, so only the day decides between
        // the today label and month plus day.
        Calendar dateCal = (Calendar) calendar.clone();
        KeyboardUiUtils.clearTimeOfDay(dateCal);
        String day = dateCal.getTime().compareTo(getToday().getTime()) == 0 ? this.localizedContext.getString(StringIds.today)
                : DateTimePickerController.formatMonth(calendar.getTime()) + " " + calendar.get(Calendar.DAY_OF_MONTH);
        String amPm = calendar.get(Calendar.AM_PM) == 0 ? " AM " : " PM ";
        // Minutes are zero-padded by hand, so 7 becomes "07". Calendar.HOUR is 12-hour, so noon
        // and midnight give 0, which is shown as 12.
        String min = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
        // Example: 13:05 gives HOUR 1, minute "05" and PM, so the line ends with "1:05 PM".
        String dateText = "\n" + getResources().getString(StringIds.dueLabel) + " - " + day + " " + (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":" + min + amPm;
        String requestIdText;
        // The request id line is added only when the response carries an id.
        if (response != null && response.getResult() != null && response.getResult().getRequestId() != null) {
            requestIdText = this.localizedContext.getString(StringIds.requestIdLabel) + " - " + response.getResult().getRequestId() + "\n";
        } else {
            requestIdText = "";
        }
        // location and category are concatenated through their toString. pendingSelection must be
        // non-null for the area line.
        String message = KeyboardUiUtils.codePointToString(127381) + " *" + this.localizedContext.getString(StringIds.requestCreatedTitle) + "* \n" + requestIdText
                + this.localizedContext.getString(StringIds.areaLabel) + " - " + this.pendingSelection.getTitle() + "\n"
                + this.localizedContext.getString(StringIds.locationLabel) + " - " + location + "\n"
                + this.localizedContext.getString(StringIds.categoryLabel) + " -" + category + dateText;
        if (this.listener != null && AppPreferences.getInstance(this.context).getKeyboardMsgSendStatus() == 1) {
            this.listener.updateDisplayedText(message);
        }
    }

    /**
     * The attachment request is forwarded only for logged-in users; others see the login toast.
     */
    private void onMediaClick(View view) {
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            if (this.listener != null) {
                this.listener.onAttachmentRequested();
            }
        } else {
            Toast.makeText(this.context, this.localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Locks both due-date buttons while the picker is shown. Only the select-time text turns grey.
     */
    private void disableSubmitButtons() {
        this.confirmButton.setEnabled(false);
        this.unsetButton.setEnabled(false);
        this.confirmButton.setClickable(false);
        this.unsetButton.setClickable(false);
        this.confirmButton.setTextColor(ContextCompat.getColor(this.context, ColorIds.disabledText));
    }

    private void onCancelClick(View view) {
        cancelAndReset();
        resetView();
    }

    /**
     * Closes the accent popup on key release. The dismiss view is hidden 120 ms later, and
     * hideDismissView skips hiding if a newer key preview has appeared in the meantime.
     */
    private void dismissSuggestionPopup() {
        if (this.dismissView != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideDismissView(), 120L);
        }
        this.accentPopup.dismiss();
    }

    /**
     * Handles the input-bar submit in three ways. When the text exactly equals the title of the
     * last picked option, that option fills the current step. In mode 2 the free text becomes the
     * park reason and the date picker opens. Otherwise the error for the current step is shown.
     * The steps run area (3), category (0), location (1), then due date, while step 2 assigns the
     * current request.
     */
    private void onSubmitClick(View view) {
        String currentInput = this.inputText.getText().toString();
        // The comparison is exact and case-sensitive, so editing "Lobby" to "lobby" after picking
        // it falls through to the step error.
        if (this.pendingOption != null && this.pendingOption.getTitle() != null && currentInput.equals(this.pendingOption.getTitle())) {
            this.inputText.setError(null);
            // The error, the host text and the option list are cleared before advancing, so the
            // next step starts empty.
            clearInputState();
            if (this.suggestions != null) {
                this.suggestions.clear();
                if (this.suggestionAdapter != null) {
                    this.suggestionAdapter.notifyDataSetChanged();
                }
            }
            if (this.pendingStep == 2) {
                this.selectedUser = this.pendingOption;
                assignCurrentRequest();
            } else if (this.pendingStep == 3) {
                // Choosing an area moves on to the category step and reloads categories for that
                // area's id.
                this.pendingSelection = this.pendingOption;
                this.pendingStep = 0;
                setInputTextHint(this.context.getString(StringIds.categoryHint));
                DirectoryCache.reloadCategories(this.context, this.pendingSelection.getId());
            } else {
                // Step 0 keeps the category and asks for the location. The early return leaves the
                // option list cleared as above.
                if (this.pendingStep == 0) {
                    if (this.categoryOption == null || this.categoryOption.getTitle() == null || TextUtils.isEmpty(this.categoryOption.getTitle())) {
                        this.categoryOption = this.pendingOption;
                        this.pendingStep = 1;
                        setInputTextHint(this.context.getString(StringIds.locationHint));
                        return;
                    }
                }
                // Step 1 keeps the location, and restoreFromMode then offers the due-date choices
                // or leaves the picker.
                if (this.pendingStep == 1) {
                    if (this.locationOption == null || this.locationOption.getTitle() == null || TextUtils.isEmpty(this.locationOption.getTitle())) {
                        this.pendingStep = 1;
                        this.locationOption = this.pendingOption;
                        restoreFromMode();
                    }
                }
            }
            return;
        }

        // The park reason is taken from the raw text. In this mode, updateSendButtonState enables
        // the button only when the text is not blank.
        if (this.mode == 2) {
            this.parkReason = this.inputText.getText().toString();
            showMessagePanel();
            showDatePicker();
            return;
        }

        // Step -1 shows no error.
        switch (this.pendingStep) {
            case 0:
                this.inputText.setError(this.localizedContext.getString(StringIds.categoryError));
                break;
            case 1:
                this.inputText.setError(this.localizedContext.getString(StringIds.locationError));
                break;
            case 2:
                this.inputText.setError(this.localizedContext.getString(StringIds.assigneeError));
                break;
            case 3:
                this.inputText.setError(this.localizedContext.getString(StringIds.areaError));
                break;
        }
    }

    private void assignCurrentRequest() {
        assignRequest(currentRequest);
    }

    private void onBackClick(View view) {
        cancelAndReset();
        resetView();
    }

    private void enableSubmitButtons() {
        this.confirmButton.setEnabled(true);
        this.unsetButton.setEnabled(true);
        this.confirmButton.setClickable(true);
        this.unsetButton.setClickable(true);
        this.confirmButton.setTextColor(ContextCompat.getColor(this.context, ColorIds.enabledText));
    }

    /**
     * Opens the date picker with both due-date buttons locked. onDateConfirm or onNoteBack decides
     * what happens next.
     */
    private void onSelectTimeClick(View view) {
        this.confirmButton.setSelected(true);
        disableSubmitButtons();
        showDatePicker();
    }

    private void enableSendButton() {
        this.submitButton.setEnabled(true);
        this.submitButton.setClickable(true);
        this.submitButton.setTextColor(ContextCompat.getColor(this.context, ColorIds.submitText));
    }

    /**
     * Creates the request with an empty due date, which sendCreateRequest sends to the
     * immediate-create call. The loading-overlay check stops a second tap from sending while a
     * request is in flight.
     */
    private void onNoDueDateClick(View view) {
        selectedCalendar = null;
        if (!isSuggestionsVisible()) {
            unsetButton.setSelected(true);
            dueDateText = "";
            sendCreateRequest("");
        }
    }

    /**
     * Maps the content type and list mode to a screen name. Type 5 gives closed, my or other jobs
     * for modes 4, 1 and 0. Type 8 always gives all jobs. Every other pair, such as type 5 with
     * mode 3, gives null.
     */
    private String jobFilterFor(int type, int mode) {
        if (type == 5) {
            if (mode == 4) {
                return "closed_jobs";
            }
            if (mode == 1) {
                return "my_jobs";
            }
            if (mode == 0) {
                return "other_jobs";
            }
        } else if (type == 8) {
            return "all_jobs";
        }
        return null;
    }

    /**
     * Logged-in users get tab 1 selected and the options panel; others see the login toast.
     */
    private void onKeyboardClick(View v) {
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            setSelected(1);
            showOptionsPanel();
        } else {
            Toast.makeText(this.context, this.localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A fixed US locale keeps digits and separators ASCII whatever the device locale. HH is
     * 24-hour, so 2:30 PM becomes 14:30:00. A null calendar gives an empty string.
     */
    private static String formatDateTime(Calendar calendar) {
        if (calendar != null && calendar.getTime() != null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
        }
        return "";
    }

    /**
     * Reads the picker's date, leaving selectedCalendar null when the picker gives none. It then
     * parks when the flow came from enterSearchMode and creates otherwise. Both paths send the
     * same formatted string, which is empty when there is no date.
     */
    private void onDateConfirm(View view) {
        selectedCalendar = null;
        if (datePicker != null) {
            Date date = datePicker.getDate();
            if (date != null) {
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(date);
            }
        }
        if (parkRequested) {
            dueDateText = formatDateTime(selectedCalendar);
            requestPark(currentRequest, dueDateText);
        } else {
            dueDateText = formatDateTime(selectedCalendar);
            sendCreateRequest(dueDateText);
        }
    }

    /**
     * Handles back from the picker. A non-empty park reason means the park flow, so the reason
     * input reopens. Otherwise the letters layout returns and the due-date buttons unlock.
     */
    private void onNoteBack(View view) {
        if (parkReason != null && !TextUtils.isEmpty(parkReason)) {
            enterSearchMode();
        } else {
            restoreFromMode();
            enableSubmitButtons();
        }
    }

    /**
     * Called for the delete key on the symbol layouts, for the repeating key and for a delete-key
     * long click. The host decides what onClearRequested removes.
     */
    private void clearInputAndNotify() {
        inputText.setError(null);
        if (listener != null) {
            listener.onClearRequested();
        }
    }

    /**
     * Records the popup choice and shows its title as the host's text. The option is only
     * committed when submit finds that the text still matches it.
     */
    private void onOptionSelected(EntryItem item) {
        pendingOption = item;
        updateSendButtonState();
        if (listener != null && item != null) {
            listener.updateDisplayedText(item.getTitle());
            inputText.setError(null);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Handles keys on the letters layout. The ids from keyboardHelper depend on keyboardType, so
     * they are fetched on each tap. The mode key opens symbols (type 1), and a Button with empty
     * text commits nothing.
     */
    private void onKeyboardButtonClick(View v) {
        if (v.getId() == this.keyboardHelper.getMaxLength(this.context, this.keyboardType)) {
            clearInputAndNotify();
        } else if (v.getId() == ViewIds.modeKey) {
            setKeyboardTypeAndRefresh(1);
        } else if (v.getId() == this.keyboardHelper.getTextSize(this.context, this.keyboardType)) {
            this.keyboardHelper.setInputType(this.context, this.keyboardType);
        } else if (v.getId() == ViewIds.extraKey) {
            commitKeyText(this.localizedContext.getString(StringIds.extraKeyText));
            setTextOnNormalPopup(v);
        } else if (v instanceof Button) {
            Button b = (Button) v;
            if (b.getText() != null && !TextUtils.isEmpty(b.getText())) {
                commitKeyText(b.getText());
                setTextOnNormalPopup(v);
            }
        }
    }

    private static void hideView(View view) {
        view.setVisibility(GONE);
    }

    /**
     * On the letters layout, the mode key is labelled for symbols.
     */
    private void setConfirmLabel(ViewGroup root) {
        ((Button) root.findViewById(ViewIds.modeKey)).setText(this.localizedContext.getString(StringIds.symbolsKeyLabel));
    }

    /**
     * Returns the detector's result, so a consumed tap ends the key's handling.
     */
    private boolean onGestureTouch(View view, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Sound and vibration run on a later main-loop turn, after the release has been handled.
     */
    private void postDeferredUpdate() {
        new Handler(Looper.getMainLooper()).post(() -> playFeedback());
    }

    /**
     * Tracks a slide inside the accent popup. At or above this view's top edge (y ≤ 0), only x is
     * matched and the accent one row earlier is taken; below it, both axes must fall inside the
     * bounds. A Button found there becomes pendingView, committed on release, when nothing is
     * hovered or its non-empty text differs from the hovered key's.
     */
    private void handlePopupTouchMove(MotionEvent event) {
        for (Coordinates rect : this.popupManager.getAccentBounds()) {
            if (rect.x <= event.getX() && rect.x + rect.width > event.getX()
                    && (event.getY() <= 0.0f || rect.y <= event.getY() && rect.y + rect.height > event.getY()) && this.accentPopup.isShowing()) {
                View view;
                if (event.getY() <= 0.0f) {
                    view = this.popupManager.getAccentView(rect.row - 1, rect.column);
                } else {
                    view = this.popupManager.getAccentView(rect.row, rect.column);
                }
                try {
                    if ((view instanceof Button) && (this.hoveredView == null || !TextUtils.isEmpty(((Button) view).getText())
                            && !((Button) this.hoveredView).getText().equals(((Button) view).getText()))) {
                        this.pendingView = view;
                        this.popupManager.highlightAccent(view);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    /**
     * In mode 2, enables submit only for non-blank host text; in mode 1, for any non-null text.
     * This method only ever enables the button, never disables it.
     */
    private void updateSendButtonState() {
        int currentMode = this.mode;
        if (currentMode == 2) {
            if (this.listener != null && this.listener.getInputText() != null && !TextUtils.isEmpty(this.listener.getInputText().toString().trim())) {
                enableSendButton();
            }
        } else if (currentMode == 1 && this.listener.getInputText() != null) {
            enableSendButton();
        }
    }

    private void notifyKeyboardClosed() {
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    /**
     * Tracks a slide across keys. When the finger enters a key other than the hovered one, or the
     * first eligible key, a 500 ms check is queued and a preview is shown unless the accent popup
     * is open. Sliding from q to w makes w hovered, and if the finger stays on w for 500 ms,
     * onLongPressTimeout long-presses w.
     */
    private void handleOverlayTouch(MotionEvent event) {
        for (Coordinates rect : (ArrayList<Coordinates>) this.keyRects) {
            if (rect.x <= event.getX() && rect.x + rect.width > event.getX() && rect.y <= event.getY() && rect.y + rect.height > event.getY()) {
                View btn = this.contentContainer.findViewById(rect.viewId);
                System.currentTimeMillis();
                // && binds tighter than ||, so a different key always qualifies, while a first key
                // qualifies only when isKeyEligible accepts it.
                if (this.hoveredView != null && btn.getId() != this.hoveredView.getId() || this.hoveredView == null && isKeyEligible(btn)) {
                    this.longClickHandled = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> onLongPressTimeout(btn), 500L);
                    this.hoveredView = btn;
                    if (!this.accentPopup.isShowing() && (btn instanceof Button) && isKeyEligible(btn)) {
                        showKeyPopup(btn);
                        setTextOnNormalPopup(btn);
                    }
                }
            }
        }
    }

    /**
     * On the symbols layout (type 1), the mode key returns to letters and the shift key opens more
     * symbols (type 2).
     */
    private void handleOptionClick(View v) {
        if (v.getId() == ViewIds.deleteKey) {
            clearInputAndNotify();
        } else if (v.getId() == ViewIds.modeKey) {
            setKeyboardTypeAndRefresh(0);
        } else if (v.getId() == ViewIds.shiftKey) {
            setKeyboardTypeAndRefresh(2);
        } else if (v.getId() == ViewIds.extraKey) {
            commitKeyText(this.localizedContext.getString(StringIds.extraKeyText));
            setTextOnNormalPopup(v);
        } else if (v instanceof Button) {
            Button b = (Button) v;
            if (b.getText() != null && !TextUtils.isEmpty(b.getText())) {
                commitKeyText(b.getText());
                setTextOnNormalPopup(v);
            }
        }
    }

    /**
     * Commits text chosen by sliding or from the accent popup. Ordinary presses go through
     * commitKeyText instead.
     */
    private void commitText(CharSequence text) {
        if (this.listener != null) {
            this.listener.commitTextValue(text);
        }
    }

    /**
     * On the symbols layout, the mode key is labelled for letters.
     */
    private void setSubmitLabel(ViewGroup root) {
        ((Button) root.findViewById(ViewIds.modeKey)).setText(this.localizedContext.getString(StringIds.lettersKeyLabel));
    }

    private void commitKeyText(CharSequence text) {
        if (this.listener != null) {
            this.listener.onKeyPressed(text);
        }
    }

    /**
     * On the more-symbols layout (type 2), the mode key goes to letters and the shift key goes
     * back to symbols.
     */
    private void handleTabClick(View v) {
        if (v.getId() == ViewIds.deleteKey) {
            clearInputAndNotify();
        } else if (v.getId() == ViewIds.modeKey) {
            setKeyboardTypeAndRefresh(0);
        } else if (v.getId() == ViewIds.shiftKey) {
            setKeyboardTypeAndRefresh(1);
        } else if (v instanceof Button) {
            Button b = (Button) v;
            if (b.getText() != null && !TextUtils.isEmpty(b.getText())) {
                commitKeyText(b.getText());
                setTextOnNormalPopup(v);
            }
        }
    }

    /**
     * Ends any input flow. It clears the step, the options, the assignee, the park data and the
     * current request, dismisses the option popup, releases the picker and empties both the field
     * and the host text. The adapter is dropped so the next flow builds a new one.
     * selectedCalendar, mode and the area selection are not touched here.
     */
    private void resetState() {
        clearInputState();
        this.locationOption = null;
        this.categoryOption = null;
        this.selectedUser = null;
        this.suggestionAdapter = null;
        this.suggestions = null;
        this.pendingOption = null;
        this.parkReason = null;
        this.currentRequest = null;
        this.parkRequested = false;
        this.pendingStep = -1;
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        if (this.datePicker != null) {
            this.datePicker.release();
        }
        this.inputText.setText("");
        if (this.listener != null) {
            this.listener.updateDisplayedText("");
        }
        if (this.keyboardHelper != null) {
            this.keyboardHelper.resetState();
        }
        this.datePicker = null;
    }

    /**
     * Enabling the buttons first restores them even if the picker had locked them. resetState
     * dismisses the popup again.
     */
    private void cancelAndReset() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        enableSubmitButtons();
        resetState();
    }

    private void hideBadges() {
        this.secondBadge.setVisibility(GONE);
        this.firstBadge.setVisibility(GONE);
    }

    private void clearInputState() {
        this.inputText.setError(null);
        if (this.listener != null) {
            this.listener.onClearInput();
        }
    }

    private void disableTopBar() {
    }

    /**
     * Wires the top-bar and input-bar controls that bindFields found, so all of them must exist.
     * The overlay panel's own click listener is cleared, while its back button gets
     * handleOpenItem.
     */
    private void bindListeners() {
        View backLayout = this.overlayPanel.findViewById(ViewIds.overlayBackButton);
        this.overlayPanel.setOnClickListener(null);
        backLayout.setOnClickListener(v -> handleOpenItem(v));
        this.inputText.setOnClickListener(v -> clearInputError(v));
        this.voiceButton.setOnClickListener(v -> onMediaClick(v));
        this.cancelView.setOnClickListener(v -> onCancelClick(v));
        this.submitButton.setOnClickListener(v -> onSubmitClick(v));
        this.closeView.setOnClickListener(v -> onBackClick(v));
        this.confirmButton.setOnClickListener(v -> onSelectTimeClick(v));
        this.unsetButton.setOnClickListener(v -> onNoDueDateClick(v));
        this.keyboardButton.setOnClickListener(v -> onKeyboardClick(v));
        bindTabListeners();
    }

    /**
     * Order matters here. keyboardHelper must exist before getLayoutId picks the starting type,
     * and initLocale must set localizedContext before the four presenters receive it. Only release
     * undoes the EventBus registration made here.
     */
    private void init(AttributeSet attrs) {
        this.gestureDetector = new GestureDetector(getContext(), new TapGestureListener(getGesturedectector()));
        EventBus.getDefault().register(this);
        this.popupManager = KeyboardPopupHelper.getInstance();
        this.accentPopup = KeyboardPopupHelper.createPopup(this.context);
        this.keyboardHelper = new KeyboardPresenter(this);
        this.suggestionsPresenter = new SuggestionPresenter(this);
        this.keyboardType = this.keyboardHelper.getLayoutId(this.context, attrs);
        initLocale();
        this.inputHandler = new OptionsPanel(this.context, this, this.localizedContext);
        this.jobsPresenter = new RequestListPresenter(this.context, this, this.localizedContext);
        this.requestsPresenter = new RequestActionsView(this.context, this, this.localizedContext);
        this.schedulePresenter = new ScheduleListView(this.context, this, this.localizedContext);
    }

    /**
     * Replaces the content with a new picker on each call. Type 3 makes resetView and
     * restoreFromMode treat the picker as a panel, and mode is set back to 0.
     */
    private void showDatePicker() {
        datePicker = new DateTimePickerController();
        keyboardType = 3;
        setMode(0);
        ViewGroup dueDatePopup = (ViewGroup) keyboardHelper.createView(context, LayoutIds.dueDatePicker);
        setContentLayout(dueDatePopup);
        if (datePicker != null) {
            Calendar.getInstance();
            datePicker.setDayPicker((NumberPicker) dueDatePopup.findViewById(ViewIds.dayPicker));
            datePicker.setMonthPicker((NumberPicker) dueDatePopup.findViewById(ViewIds.monthPicker));
            datePicker.setHourPicker((NumberPicker) dueDatePopup.findViewById(ViewIds.hourPicker));
            datePicker.setMinutePicker((NumberPicker) dueDatePopup.findViewById(ViewIds.minutePicker));
            datePicker.setAmPmPicker((NumberPicker) dueDatePopup.findViewById(ViewIds.amPmPicker));
            datePicker.initMonthPicker();
            datePicker.setup();
        }
        // These locals are the picker's own confirm and back buttons, not the input-bar fields
        // with the same names.
        Button submitButton = (Button) dueDatePopup.findViewById(ViewIds.confirmDateButton);
        Button unsetButton = (Button) dueDatePopup.findViewById(ViewIds.dateBackButton);
        submitButton.setOnClickListener(v -> {
            onDateConfirm(v);
        });
        unsetButton.setOnClickListener(v -> {
            onNoteBack(v);
        });
    }

    /**
     * Users in group 8 get no click handling on the two tab buttons. For all other users the
     * buttons open the open and pending job lists.
     */
    private void bindTabListeners() {
        if (AppPreferences2.getInstance(this.context).getUserGroup() != 8) {
            this.tabButtonA.setOnClickListener(v -> onTabThreeClick(v));
            this.tabButtonB.setOnClickListener(v -> onTabFourClick(v));
            return;
        }
        this.tabButtonA.setOnClickListener(null);
        this.tabButtonB.setOnClickListener(null);
    }

    /**
     * Reloads the key codes, lets keyboardHelper.hasFocus turn caps off, then shows the layout for
     * the current type. Each layout is inflated once and reused afterwards. Any type other than 1
     * or 2 shows letters.
     */
    private void applyKeyboardMode() {
        loadKeyCodes();
        if (this.capsEnabled) {
            // Caps can only be turned off here, never on.
            this.capsEnabled = this.keyboardHelper.hasFocus(this.context);
        }
        if (this.keyboardType == 1) {
            if (this.symbolLayout == null) {
                this.symbolLayout = (ViewGroup) this.keyboardHelper.createView(this.localizedContext, LayoutIds.symbolsKeyboard);
            }
            setSubmitLabel(this.symbolLayout);
            setKeyboardPanel(this.symbolLayout);
        } else if (this.keyboardType == 2) {
            if (this.secondaryLayout == null) {
                this.secondaryLayout = (ViewGroup) this.keyboardHelper.createView(this.localizedContext, LayoutIds.moreSymbolsKeyboard);
            }
            setKeyboardPanel(this.secondaryLayout);
        } else {
            if (this.mainLayout == null) {
                this.mainLayout = (ViewGroup) this.keyboardHelper.createView(this.localizedContext, LayoutIds.lettersKeyboard);
            }
            setKeyboardPanel(this.mainLayout);
            setConfirmLabel(this.mainLayout);
        }
    }

    /**
     * Runs right after inflation in getContentView.
     */
    private void bindViews() {
        this.loadingOverlay = findViewById(ViewIds.loadingOverlay);
        this.suggestionList = (RecyclerView) findViewById(ViewIds.suggestionList);
        attachSuggestionsView();
    }

    private void attachSuggestionsView() {
        this.suggestionsPresenter.setupList(this.context, this.suggestionList);
    }

    /**
     * Callbacks for request creation. Every outcome hides the overlay, unlocks the due-date
     * buttons and resets both view and state. The branches differ only in the message shown and in
     * whether the helper's input is cleared.
     */
    private ApiListener getApiCallBacks() {
        return new ApiListener() {
            @Override
            public void onResponse(int requestId, JSONObject errResp, JSONObject result) {
                // The body is mapped with Gson. The chat message is built before resetState,
                // because resetState sets the category and location it reads to null.
                CreateRequestResponse response = new Gson().fromJson(result.toString(), CreateRequestResponse.class);
                hideLoadingOverlay();
                sendAssignMessage(categoryOption, locationOption, selectedCalendar, response);
                enableSubmitButtons();
                resetView();
                resetState();
                keyboardHelper.clearInput();
            }

            @Override
            public void onNetworkError(int requestId, JSONObject errResp) {
                hideLoadingOverlay();
                enableSubmitButtons();
                resetView();
                resetState();
                // The int overload shows the string resource with that id.
                Toast.makeText(context, StringIds.networkError, Toast.LENGTH_LONG).show();
                keyboardHelper.clearInput();
            }

            @Override
            public void onErrorResponse(int requestId, JSONObject errResp, int errorResp, String error) {
                hideLoadingOverlay();
                enableSubmitButtons();
                resetView();
                resetState();
                String message = context.getResources().getString(StringIds.createRequestFailed);
                try {
                    // The error text is parsed as JSON whose result field holds another JSON
                    // string. Status failed with message DUE_DATE_INVALID swaps in the due-date
                    // message, and any parse failure keeps the generic message.
                    JSONObject jsonObject = new JSONObject(error);
                    if (jsonObject.getString("status").equalsIgnoreCase("failed")
                            && new JSONObject(jsonObject.getString("result")).getString("message").equalsIgnoreCase("DUE_DATE_INVALID")) {
                        message = context.getResources().getString(StringIds.invalidDueDate);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                keyboardHelper.clearInput();
            }

            @Override
            public void onAuthError(int requestId, JSONObject errResp, int errorResp, String error) {
                hideLoadingOverlay();
                enableSubmitButtons();
                resetView();
                resetState();
                Toast.makeText(context, localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTimeout(int requestId, JSONObject errResp) {
                hideLoadingOverlay();
                enableSubmitButtons();
                resetView();
                resetState();
                keyboardHelper.clearInput();
                Toast.makeText(context, StringIds.requestTimeout, Toast.LENGTH_LONG).show();
            }
        };
    }

    private View.OnTouchListener getChildTouchEvent() {
        return (v, event) -> onChildTouch(v, event);
    }

    /**
     * Gestures on the caps key. A single tap sets gestureActive, so the next handleToggleClick
     * counts the key as handled. A double tap clears it, flips capsEnabled, marks the caps key and
     * reapplies caps the same way handleToggleClick does.
     */
    private TapGestureListener.TapCallback getGesturedectector() {
        return new TapGestureListener.TapCallback() {
            @Override
            public void onSingleTap() {
                gestureActive = true;
            }

            @Override
            public void onDoubleTap() {
                if (gestureActive) {
                    gestureActive = false;
                }
                capsEnabled = !capsEnabled;
                View capsKey = findViewById(keyboardHelper.getTextColor(context, keyboardType));
                if (capsKey != null) {
                    capsKey.setSelected(capsEnabled);
                }
                if (keyboardHelper.getCurrentText().equalsIgnoreCase(context.getString(StringIds.shiftLayoutMapped))) {
                    keyboardHelper.attachToFrame(capsEnabled, localizedContext, contentContainer);
                } else {
                    keyboardHelper.setSpellCheck(capsEnabled);
                }
            }
        };
    }

    /**
     * Park callbacks. Every outcome hides the overlay and resets view and state. On success, the
     * chat message is sent before resetState clears currentRequest and parkReason.
     */
    private ApiListener getParkApiCallback() {
        return new ApiListener() {
            @Override
            public void onResponse(int requestId, JSONObject errResp, JSONObject result) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                sendParkMessage(currentRequest, selectedCalendar);
                enableSubmitButtons();
                resetView();
                resetState();
            }

            @Override
            public void onNetworkError(int requestId, JSONObject errResp) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                enableSubmitButtons();
                resetView();
                resetState();
                Toast.makeText(context, "Please try again..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(int requestId, JSONObject errResp, int errCode, String error) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                enableSubmitButtons();
                resetView();
                resetState();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthError(int requestId, JSONObject errResp, int errorResp, String error) {
                hideLoadingOverlay();
                enableSubmitButtons();
                resetView();
                resetState();
                Toast.makeText(context, localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTimeout(int requestId, JSONObject errResp) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                resetState();
                enableSubmitButtons();
                resetView();
                Toast.makeText(context, "Timeout. Please try again..", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Both numbers are passed to RepeatTouchListener; each repeat it reports runs onRepeat.
     */
    private View.OnTouchListener getRepeatListener() {
        return new RepeatTouchListener(400, 30, view -> onRepeat(view));
    }

    /**
     * Status-change callbacks. The first argument is the request code given to the call (10 to
     * 13). The second is read for the serviceRequestStatus and requestId keys that
     * performRequestAction put in the payload.
     */
    private ApiListener getRequestUpdateAPICallback() {
        return new ApiListener() {
            @Override
            public void onResponse(int statusCode, JSONObject request, JSONObject requestId) {
                hideLoadingOverlay();
                AppLog.logInfo("apiSuccess: ", statusCode + requestId.toString());
                try {
                    // A success status in the response body gates both the panel update and, for
                    // the accept and complete codes only, the stored status write.
                    if (requestId.getString("status").equalsIgnoreCase("success")) {
                        sendRequestUpdate(request.getString("serviceRequestStatus"), request, requestId);
                        if (statusCode == acceptType || statusCode == completeType) {
                            RequestListDao.getInstance(context).updateRequestStatus(request.getString("requestId"), request.getString("serviceRequestStatus"));
                        }
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }

            // Failures hide the overlay and show a toast. The view and state are kept, except that
            // an auth error resets the view.
            @Override
            public void onNetworkError(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                if (context != null) {
                    Toast.makeText(context, "Network error. Please try again...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(int requestVal, JSONObject response, int errorCode, String error) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthError(int requestVal, JSONObject response, int errorCode, String error) {
                hideLoadingOverlay();
                Toast.makeText(context, localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
                resetView();
            }

            @Override
            public void onTimeout(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, "Time out. Please try again...", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Midnight today. sendAssignMessage compares it against a due date whose time has been
     * cleared.
     */
    private Calendar getToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Looks up the top-bar and input-bar views. updateTopBar calls it right after addTopBar,
     * before anything reads these fields.
     */
    private void bindFields() {
        this.voiceButton = findViewById(ViewIds.mediaButton);
        this.cancelView = findViewById(ViewIds.cancelButton);
        this.altPanel = findViewById(ViewIds.defaultBar);
        this.contentPanel = findViewById(ViewIds.inputBar);
        this.messagePanel = (ViewGroup) findViewById(ViewIds.messagePanel);
        this.closeView = findViewById(ViewIds.closeButton);
        this.editGroup = (Group) findViewById(ViewIds.dueDateGroup);
        this.inputGroup = (Group) findViewById(ViewIds.inputGroup);
        this.inputText = (EditText) findViewById(ViewIds.inputText);
        this.submitButton = (Button) findViewById(ViewIds.submitButton);
        this.unsetButton = (Button) findViewById(ViewIds.noDueDateButton);
        this.confirmButton = (Button) findViewById(ViewIds.selectTimeButton);
        this.keyboardButton = (ImageView) findViewById(ViewIds.keyboardButton);
        this.tabButtonA = findViewById(ViewIds.thirdTabButton);
        this.tabButtonB = findViewById(ViewIds.fourthTabButton);
        this.schedulePanel = (ViewGroup) findViewById(ViewIds.schedulePanel);
        this.overlayPanel = (ViewGroup) findViewById(ViewIds.overlayPanel);
        this.firstBadge = (TextView) findViewById(ViewIds.firstBadge);
        this.secondBadge = (TextView) findViewById(ViewIds.secondBadge);
        this.topBarTitle = (TextView) this.overlayPanel.findViewById(ViewIds.topBarTitle);
        bindListeners();
    }

    /**
     * The adapter is created once over the current list; later calls only pass it the step and
     * refresh it. The popup is created lazily, and popupManager shows it against topBarContainer
     * with this view as host.
     */
    private void showSuggestionPopup() {
        OptionAdapter adapter = this.suggestionAdapter;
        if (adapter == null) {
            this.suggestionAdapter = new OptionAdapter(this.suggestions, this.context, item -> onOptionSelected(item));
            this.suggestionAdapter.setMode(this.pendingStep);
        } else {
            adapter.setMode(this.pendingStep);
            this.suggestionAdapter.notifyDataSetChanged();
        }
        if (this.popupWindow == null) {
            this.popupWindow = KeyboardPopupHelper.createPopup(this.context);
        }
        this.popupManager.showOptions(this.popupWindow, this.context, this.topBarContainer, this, this.suggestionAdapter);
    }

    /**
     * True only on letters (type 0) when the helper's current text equals one of four shift-layout
     * strings, ignoring case. It decides whether the caps key gets the gesture detector.
     */
    private boolean isMessageKey() {
        String buttonText = this.keyboardHelper.getCurrentText();
        return this.keyboardType == 0 && (buttonText.equalsIgnoreCase(this.context.getResources().getString(StringIds.shiftLayoutStandard))
                || buttonText.equalsIgnoreCase(this.context.getResources().getString(StringIds.shiftLayoutAlternate))
                || buttonText.equalsIgnoreCase(this.context.getString(StringIds.shiftLayoutAccented))
                || buttonText.equalsIgnoreCase(this.context.getResources().getString(StringIds.shiftLayoutMapped)));
    }

    /**
     * The top bar is inflated with context rather than localizedContext. Its height is the
     * topBarHeight dimension passed through dpToPx.
     */
    private void addTopBar() {
        ViewGroup topBar = (ViewGroup) this.keyboardHelper.createView(this.context, LayoutIds.topBar);
        this.topBarContainer.addView(topBar, this.keyboardHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KeyboardUiUtils.dpToPx(this.context, (int) getResources().getDimension(DimensionIds.topBarHeight))));
    }

    /**
     * Excludes the mode and space keys on every layout, and the shift key on types 1 and 2. So
     * shift on letters can still show a preview and be long-pressed.
     */
    private boolean isKeyEligible(View v) {
        if (v.getId() != ViewIds.modeKey && v.getId() != ViewIds.spaceKey) {
            int type = this.keyboardType;
            if (type != 2 && type != 1 || v.getId() != ViewIds.shiftKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * Input hints for steps 0 to 3. Any other step gives an empty hint.
     */
    private String getHintForType(int type) {
        if (type == 0) {
            return this.localizedContext.getString(StringIds.categoryHint);
        }
        if (type == 1) {
            return this.localizedContext.getString(StringIds.locationHint);
        }
        if (type == 2) {
            return this.localizedContext.getString(StringIds.assigneeHint);
        }
        if (type == 3) {
            return this.localizedContext.getString(StringIds.areaHint);
        }
        return "";
    }

    /**
     * Reports whether the loading overlay is visible. While it is, touch interception and the
     * no-due-date tap stand down.
     */
    private boolean isSuggestionsVisible() {
        return this.loadingOverlay.getVisibility() == VISIBLE;
    }

    /**
     * The host mirrors the mode, so every change goes through here.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.listener != null) {
            this.listener.setModeIndicator(mode);
        }
    }

    /**
     * The badge counts come from two queries on the stored request list. A zero count hides its
     * badge, but the text is set even while the badge is hidden.
     */
    private void updateBadges() {
        if (this.context == null) {
            return;
        }
        int badge1 = RequestListDao.getInstance(this.context).countUnaccepted();
        int badge2 = RequestListDao.getInstance(this.context).countAccepted();
        if (badge1 > 0) {
            this.firstBadge.setVisibility(VISIBLE);
        } else {
            this.firstBadge.setVisibility(GONE);
        }
        if (badge2 > 0) {
            this.secondBadge.setVisibility(VISIBLE);
        } else {
            this.secondBadge.setVisibility(GONE);
        }
        if (this.context != null) {
            this.firstBadge.setText(String.valueOf(badge1));
            this.secondBadge.setText(String.valueOf(badge2));
        }
    }

    /**
     * Skips hiding when a key preview was shown within the last 120 ms.
     */
    private void hideDismissView() {
        if (System.currentTimeMillis() - this.lastPopupTime > 120L) {
            this.dismissView.setVisibility(GONE);
        }
    }

    /**
     * Also hides the overlay panel. The icon sets switch between active and inactive drawables
     * according to login state.
     */
    private void updateIcons() {
        hideOverlayPanel();
        if (this.context != null) {
            if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
                this.keyboardButton.setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.keyboardActive));
                ((ImageView) this.voiceButton).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.mediaActive));
                ((ImageView) this.tabButtonA).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.thirdTabActive));
                ((ImageView) this.tabButtonB).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.fourthTabActive));
            } else {
                this.keyboardButton.setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.keyboardInactive));
                ((ImageView) this.voiceButton).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.mediaInactive));
                ((ImageView) this.tabButtonA).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.thirdTabInactive));
                ((ImageView) this.tabButtonB).setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.fourthTabInactive));
            }
        }
    }

    /**
     * Touch handling for each key; the cases are MotionEvent ACTION_DOWN, UP, MOVE and CANCEL. The
     * key acts on press, so release only settles caps, accents and slides. Returning false leaves
     * the event to the key's own handling, such as long clicks.
     */
    private boolean onChildTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.longPressed = false;
                this.lastTouchTime = System.currentTimeMillis();
                // Text is committed here, on the down event.
                onClick(v);
                break;
            case 1:
                handleToggleClick(v);
                dismissSuggestionPopup();
                // A slide that ends on another key commits that key too. Pressing a and sliding to
                // s commits "a" on down and "s" here, unless a long press happened.
                if (!this.longPressed && this.hoveredView != null && this.hoveredView.getId() != v.getId() && (this.hoveredView instanceof Button) && this.listener != null) {
                    commitText(((Button) this.hoveredView).getText());
                    this.hoveredView = null;
                }
                // An accent chosen in the popup is committed on release.
                if (this.pendingView != null && (this.pendingView instanceof Button)) {
                    commitText(((Button) this.pendingView).getText());
                    this.pendingView = null;
                }
                this.longPressed = false;
                postDeferredUpdate();
                break;
            case 2:
                // While the finger moves inside the pressed key, onLongClick runs again at most
                // once every 120 ms.
                if (event.getX() >= 0 && event.getX() < v.getWidth()
                        && event.getY() >= 0 && event.getY() < v.getHeight()
                        && System.currentTimeMillis() - this.lastTouchTime > 120L) {
                    this.lastTouchTime = System.currentTimeMillis();
                    onLongClick(v);
                }
                break;
            case 3:
                this.longPressed = false;
                break;
        }
        return false;
    }

    /**
     * Each repeat of the held key clears through the host and rechecks the submit button.
     */
    private void onRepeat(View v) {
        clearInputAndNotify();
        updateSendButtonState();
    }

    /**
     * The vibrate preference gates both the click sound and a 30 ms vibration at amplitude 10. Any
     * failure from the system services is logged.
     */
    private void playFeedback() {
        try {
            if (this.context == null) {
                return;
            }
            if (AppPreferences.getInstance(this.context).getKeyboardVibrateStatus() == 1) {
                ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0F);
                ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(30L, 10));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The show methods make exactly one of contentPanel, altPanel, messagePanel and schedulePanel
     * visible; this one shows the default bar.
     */
    private void showDefaultPanel() {
        this.contentPanel.setVisibility(GONE);
        this.altPanel.setVisibility(VISIBLE);
        this.messagePanel.setVisibility(GONE);
        this.schedulePanel.setVisibility(GONE);
    }

    /**
     * Runs 500 ms after the finger enters a key. It long-presses only if no click has happened
     * since and the finger is still on that key. Marking the check handled stops other pending
     * checks from firing.
     */
    private void onLongPressTimeout(View v) {
        System.currentTimeMillis();
        if (!this.longClickHandled && this.hoveredView != null && v.getId() == this.hoveredView.getId()) {
            onLongClick(this.hoveredView);
        }
        this.longClickHandled = true;
    }

    /**
     * Shows the due-date choices. A category named CMP, in any letter case, disables select-time,
     * leaving only the no-due-date path.
     */
    private void showAssignPanel() {
        this.altPanel.setVisibility(GONE);
        this.contentPanel.setVisibility(VISIBLE);
        this.messagePanel.setVisibility(GONE);
        this.inputGroup.setVisibility(GONE);
        this.editGroup.setVisibility(VISIBLE);
        this.schedulePanel.setVisibility(GONE);
        if (this.categoryOption != null && this.categoryOption.getCategoryName() != null && this.categoryOption.getCategoryName().equalsIgnoreCase("CMP")) {
            this.confirmButton.setEnabled(false);
        }
    }

    private void onTabThreeClick(View v) {
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            setSelected(3);
            showInputPanel();
            showOpenJobs();
        } else {
            Toast.makeText(this.context, this.localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
        }
    }

    private void onTabFourClick(View v) {
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            setSelected(4);
            showInputPanel();
            showPendingJobs();
        } else {
            Toast.makeText(this.context, this.localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each entry gets a new option popup that ignores outside touches; the input bar is then
     * readied.
     */
    private void startPopup(String typeString) {
        setInputTextHint(typeString);
        this.popupWindow = KeyboardPopupHelper.createPopup(this.context);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setTouchable(true);
        prepareInputMode();
    }

    private void setInputTextHint(String text) {
        this.inputText.setHint(text);
    }

    /**
     * Types 1 to 4 select exactly one of the keyboard, media and two tab buttons. Any other value,
     * such as -1, clears all four.
     */
    private void setSelected(int type) {
        this.selectedTab = type;
        if (type == 1) {
            this.keyboardButton.setSelected(true);
            this.voiceButton.setSelected(false);
            this.tabButtonA.setSelected(false);
            this.tabButtonB.setSelected(false);
        } else if (type == 2) {
            this.keyboardButton.setSelected(false);
            this.voiceButton.setSelected(true);
            this.tabButtonA.setSelected(false);
            this.tabButtonB.setSelected(false);
        } else if (type == 3) {
            this.keyboardButton.setSelected(false);
            this.voiceButton.setSelected(false);
            this.tabButtonA.setSelected(true);
            this.tabButtonB.setSelected(false);
        } else if (type == 4) {
            this.keyboardButton.setSelected(false);
            this.voiceButton.setSelected(false);
            this.tabButtonA.setSelected(false);
            this.tabButtonB.setSelected(true);
        } else {
            this.keyboardButton.setSelected(false);
            this.voiceButton.setSelected(false);
            this.tabButtonA.setSelected(false);
            this.tabButtonB.setSelected(false);
        }
    }

    private void setTextOnNormalPopup(View v) {
    }

    private void setTopBarTitle(String title) {
        this.topBarTitle.setText(title);
    }

    /**
     * Steps 2 and 3 build or filter the list here and open the popup at once. Step 0, and every
     * other step, asks the helper using the chosen area's id and does not open the popup here;
     * without a chosen area it does nothing.
     */
    private void setUpSuggestionList(CharSequence suggestion) {
        if (this.pendingStep == 2) {
            this.suggestions = this.keyboardHelper.buildSuggestions(this.suggestions, suggestion, this.context, this.currentRequest);
            showSuggestionPopup();
        } else if (this.pendingStep == 3) {
            this.suggestions = this.keyboardHelper.filterSuggestions(this.suggestions, suggestion);
            showSuggestionPopup();
        } else if (this.pendingStep == 0) {
            if (this.pendingSelection != null) {
                this.keyboardHelper.updateSuggestions(this.context, this.suggestions, suggestion, this.pendingSelection.getId());
            }
        } else {
            if (this.pendingSelection != null) {
                this.keyboardHelper.updateAreaSuggestions(this.context, this.suggestions, suggestion, this.pendingSelection.getId());
            }
        }
    }

    private void resetAfterSwitch() {
        resetView();
        DirectoryCache.clearCache();
        refreshCompactMode();
        updateTopBar();
        resetState();
    }

    /**
     * Shows the text row and puts the caret at the end of any existing text.
     */
    private void showInputField() {
        this.altPanel.setVisibility(GONE);
        this.contentPanel.setVisibility(VISIBLE);
        this.inputGroup.setVisibility(VISIBLE);
        this.editGroup.setVisibility(GONE);
        this.messagePanel.setVisibility(GONE);
        this.schedulePanel.setVisibility(GONE);
        this.inputText.requestFocus();
        this.inputText.setSelection(this.inputText.getText().length());
    }

    private void resetAfterUpdate() {
        resetView();
        DirectoryCache.clearCache();
        refreshCompactMode();
        disableTopBar();
        resetState();
    }

    /**
     * Opens the system input-method chooser.
     */
    private void showInputMethodPicker() {
        ((InputMethodManager) this.context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showInputMethodPicker();
    }

    private void handleScheduleEvent(RecordWrapper event) {
        if (event != null) {
            ParkedRequest parkedRequest = event.value;
            if (parkedRequest != null) {
                this.schedulePresenter.refreshHint(parkedRequest);
            }
        }
    }

    /**
     * Shows a preview only for Buttons. The label is copied into both preview texts, and the
     * background hides after 80 ms. lastPopupTime is stamped for every key, and hideDismissView
     * compares against it.
     */
    private void showKeyPopup(View v) {
        if (v instanceof Button) {
            View popupView = this.keyboardHelper.createView(this.context, LayoutIds.keyPreview);
            PopupWindow popupWindow = KeyboardUiUtils.createKeyPreview(this.context, this, v, popupView);
            View imagePanel = popupView.findViewById(ViewIds.previewBackground);
            TextView text1 = (TextView) popupView.findViewById(ViewIds.previewText);
            TextView text2 = (TextView) popupView.findViewById(ViewIds.previewTextLarge);
            imagePanel.setVisibility(VISIBLE);
            text1.setText(((Button) v).getText());
            text2.setText(((Button) v).getText());
            KeyboardUiUtils.showKeyPreview(this.context, v, this, popupWindow);
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideView(imagePanel), 80L);
        }
        this.lastPopupTime = System.currentTimeMillis();
    }

    /**
     * Adds the word with frequency 250, no shortcut, for the default locale. Once release has
     * cleared the context, nothing is added.
     */
    private void addUserWord(String word) {
        if (this.context != null) {
            UserDictionary.Words.addWord(this.context, word, 250, null, Locale.getDefault());
        }
    }

    /**
     * On tab 4, the list or details title takes the event's fourth string. The overlay is hidden
     * and the state cleared in every case.
     */
    private void handleCloseEvent(FilterWrapper event) {
        hideLoadingOverlay();
        if (this.selectedTab == 4 && event != null) {
            StringQuad value = event.value;
            if (value != null) {
                int i = this.keyboardType;
                if (i == 5) {
                    this.jobsPresenter.setTitle(value.quaternary);
                } else if (i == 6) {
                    this.requestsPresenter.setPanelTitle(value.quaternary);
                }
            }
        }
        resetState();
    }

    private void showMessagePanel() {
        this.contentPanel.setVisibility(GONE);
        this.altPanel.setVisibility(GONE);
        this.messagePanel.setVisibility(VISIBLE);
        this.schedulePanel.setVisibility(GONE);
    }

    /**
     * Assign callbacks. Success requires status success in the body. The confirmation text is
     * built from currentRequest and selectedUser before resetState clears them. Any other status,
     * or a body without a status, shows the raw JSON in a toast, and a null body only hides the
     * overlay.
     */
    private ApiListener getAssignCallback() {
        return new ApiListener() {
            @Override
            public void onResponse(int requestVal, JSONObject response, JSONObject result) {
                AppLog.logInfo("assignRequest", "apiSuccess: " + result);
                if (result != null) {
                    try {
                        if (result.getString("status").equalsIgnoreCase("success")) {
                            hideLoadingOverlay();
                            resetView();
                            setInputText(keyboardHelper.buildInputText(context, localizedContext, currentRequest, selectedUser));
                            resetState();
                        } else {
                            hideLoadingOverlay();
                            Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        AppLog.logException(e);
                        hideLoadingOverlay();
                        Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideLoadingOverlay();
                }
            }

            @Override
            public void onNetworkError(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, "Network error. Please try again...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(int requestVal, JSONObject response, int errorVal, String error) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthError(int requestVal, JSONObject response, int errorVal, String error) {
                hideLoadingOverlay();
                Toast.makeText(context, localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
                resetView();
            }

            @Override
            public void onTimeout(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                if (context != null) {
                    Toast.makeText(context, "Time out. Please try again...", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * On tab 3, the fourth and third strings update the list labels or the details text. The state
     * is always cleared.
     */
    private void handleReopenEvent(QueryWrapper event) {
        hideLoadingOverlay();
        if (this.selectedTab == 3 && event != null) {
            StringQuad value = event.value;
            if (value != null) {
                int i = this.keyboardType;
                if (i == 5) {
                    this.jobsPresenter.setLabels(value.quaternary, value.tertiary);
                } else if (i == 6) {
                    this.requestsPresenter.setPanelText(null, value.quaternary, value.tertiary);
                }
            }
        }
        resetState();
    }

    private void showSchedulePanel() {
        this.contentPanel.setVisibility(GONE);
        this.altPanel.setVisibility(GONE);
        this.messagePanel.setVisibility(GONE);
        this.schedulePanel.setVisibility(VISIBLE);
    }

    /**
     * Same handling as getAssignCallback, for the scheduled assign call.
     */
    private ApiListener getScheduleCallback() {
        return new ApiListener() {
            @Override
            public void onResponse(int requestVal, JSONObject response, JSONObject result) {
                AppLog.logInfo("assignSCHRequest", "apiSuccess: " + result);
                if (result != null) {
                    try {
                        if (result.getString("status").equalsIgnoreCase("success")) {
                            hideLoadingOverlay();
                            resetView();
                            setInputText(keyboardHelper.buildInputText(context, localizedContext, currentRequest, selectedUser));
                            resetState();
                        } else {
                            hideLoadingOverlay();
                            Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        AppLog.logException(e);
                        hideLoadingOverlay();
                        Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideLoadingOverlay();
                }
            }

            @Override
            public void onNetworkError(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, "Network error. Please try again...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(int requestVal, JSONObject response, int errorVal, String error) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthError(int requestVal, JSONObject response, int errorVal, String error) {
                hideLoadingOverlay();
                Toast.makeText(context, localizedContext.getResources().getString(StringIds.loginRequired), Toast.LENGTH_LONG).show();
                resetView();
            }

            @Override
            public void onTimeout(int requestVal, JSONObject response) {
                hideLoadingOverlay();
                keyboardHelper.clearInput();
                Toast.makeText(context, "Time out. Please try again...", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Same steps as a successful assign: show the confirmation for currentRequest and
     * selectedUser, then clear the state.
     */
    private void refreshInputText() {
        hideLoadingOverlay();
        resetView();
        setInputText(this.keyboardHelper.buildInputText(this.context, this.localizedContext, this.currentRequest, this.selectedUser));
        resetState();
    }

    /**
     * Nothing is sent without a category, and the location must also be set. The category and the
     * location each supply a parent id and an id, which fill the four id fields. An empty or null
     * due date uses the immediate-create call and any other value uses the scheduled call; both
     * use getApiCallBacks.
     */
    private void sendCreateRequest(String dueDate) {
        if (categoryOption == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("categoryId", String.valueOf(categoryOption.getParentId()));
            payload.put("serviceStandardId", String.valueOf(categoryOption.getId()));
            payload.put("locationId", String.valueOf(locationOption.getParentId()));
            payload.put("serviceAreaId", String.valueOf(locationOption.getId()));
            payload.put("dueDate", dueDate);
            payload.put("priorityId", String.valueOf(11));
            payload.put("qty", "");
            payload.put("details", "");
            payload.put("autoAssign", 1);
            showLoadingOverlay("");
            if (StringUtils.isEmptyOrNull(dueDate)) {
                CreateServiceRequestApi.create(this.context).postServiceRequest(0, payload, getApiCallBacks());
            } else {
                ApiClient.getInstance(this.context).createScheduledRequest(0, payload, getApiCallBacks());
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void handleJobAssigned(ActionWrapper event) {
        updateBadges();
        int tab = this.selectedTab;
        if ((tab == 1 || tab == 4 || tab == 3) && event != null) {
            ChatEvent value = event.value;
            if (value != null) {
                this.jobsPresenter.attachKeyboard(value, this);
            }
        }
    }

    private void setKeyboardTypeAndRefresh(int type) {
        this.keyboardType = type;
        applyKeyboardMode();
    }

    /**
     * Handles three cases. Logged in with the bar already built: the bar is shown without padding
     * and the tabs are rebound. Built but logged out: the badges are hidden. Not yet built: the
     * bar is inflated and its fields bound, whatever the login state.
     */
    public void updateTopBar() {
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            if (this.topBarContainer != null && this.topBarContainer.getChildCount() > 0) {
                this.topBarContainer.setVisibility(VISIBLE);
                this.topBarContainer.setPadding(0, 0, 0, 0);
                if (this.tabButtonA != null) {
                    bindTabListeners();
                }
                return;
            }
        }
        if (this.topBarContainer != null && this.topBarContainer.getChildCount() > 0) {
            disableTopBar();
            hideBadges();
        } else {
            addTopBar();
            bindFields();
            if (!AppPreferences2.getInstance(this.context).isLoginStatus()) {
                disableTopBar();
            }
        }
    }

    /**
     * Only localizedContext takes the new locale. context, and layouts that are already inflated,
     * keep the locale they had.
     */
    public void setLocale(Locale locale) {
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        localizedContext = context.createConfigurationContext(config);
    }

    public void hideDetailLabel() {
        if (this.overlayPanel != null) {
            this.overlayPanel.findViewById(ViewIds.overlayDetail).setVisibility(GONE);
        }
    }

    /**
     * After the locale switch, the helper is told the root view is ready and no tab stays
     * selected.
     */
    public void changeLocale(Locale newLocale) {
        setLocale(newLocale);
        keyboardHelper.onViewReady(this.rootView, this.context);
        setSelected(-1);
    }

    /**
     * Any edit drops the picked option, so submit needs a new pick. Non-empty text refreshes the
     * suggestions; empty text empties the list and refreshes an existing adapter.
     */
    public void onSearchTextChanged(String text) {
        this.pendingOption = null;
        if (text != null && !text.isEmpty()) {
            setUpSuggestionList(text);
        } else if (this.suggestionAdapter != null) {
            if (this.suggestions != null) {
                this.suggestions.clear();
            }
            this.suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The view ends up with the configuration's layout direction. The candidate container is
     * emptied and the root redrawn.
     */
    public void onConfigChanged(Context context, Configuration newConfig) {
        if (newConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setLayoutDirection(newConfig.getLayoutDirection());
        ((ViewGroup) rootView.findViewById(ViewIds.candidateContainer)).removeAllViews();
        rootView.invalidate();
    }

    /**
     * Must be the last call. Unregistering first stops further events. Afterwards popupManager and
     * context are null, so loadKeyCodes skips the popup data, and methods that check context, such
     * as updateBadges, do nothing.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.popupManager.release();
        this.popupManager = null;
        this.context = null;
        this.keyboardHelper.release();
        this.requestsPresenter.release();
        this.schedulePresenter.release();
        this.jobsPresenter.release();
    }

    /**
     * Compact mode applies when the stored location count is at most one; the badges refresh as
     * well.
     */
    public void refreshCompactMode() {
        this.compactMode = AppPreferences2.getInstance(this.context).getLocationCount() <= 1;
        updateBadges();
    }

    /**
     * Returns to the default bar with no tab selected, mode 0 and the overlay hidden. A panel type
     * such as 6 switches back to letters and reloads them, while typing types 0 to 2 are kept.
     */
    @Override
    public void resetView() {
        setSelected(-1);
        showDefaultPanel();
        setMode(0);
        hideOverlayPanel();
        updateIcons();
        int type = this.keyboardType;
        if (type != 0 && type != 1 && type != 2) {
            this.keyboardType = 0;
            applyKeyboardMode();
        }
        updateBadges();
    }

    /**
     * Sends a status change for the record. The action picks the call and the request code: accept
     * 10 and complete 11 go through patch, while reopen 12 and close 13 use their own calls. The
     * codes equal acceptType to closeType, which the callback compares. An unknown action, or any
     * exception, only hides the overlay again.
     */
    public void performRequestAction(ChatRecord currentRecord, String action) {
        showLoadingOverlay("");
        try {
            JSONObject payload = new JSONObject();
            payload.put("serviceRequestStatus", action);
            payload.put("requestId", currentRecord.getRequestId());
            int type;
            switch (action) {
                case "accept":
                    type = 0;
                    break;
                case "reopen":
                    type = 2;
                    break;
                case "complete":
                    type = 1;
                    break;
                case "close":
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    ServiceRequestApi.create(this.context).patchServiceRequest(10, currentRecord.getRequestId(), payload, getRequestUpdateAPICallback());
                    break;
                case 1:
                    ServiceRequestApi.create(this.context).patchServiceRequest(11, currentRecord.getRequestId(), payload, getRequestUpdateAPICallback());
                    break;
                case 2:
                    ServiceRequestApi.create(this.context).reopenServiceRequest(12, payload, getRequestUpdateAPICallback());
                    break;
                case 3:
                    ServiceRequestApi.create(this.context).getClosedRequests(13, payload, getRequestUpdateAPICallback());
                    break;
                default:
                    hideLoadingOverlay();
                    break;
            }
        } catch (Exception e) {
            hideLoadingOverlay();
            AppLog.logException(e);
        }
    }

    public void hideOverlayPanel() {
        overlayPanel.setVisibility(GONE);
    }

    /**
     * Type 4 marks a panel, so resetView later brings letters back. The overlay panel is shown
     * with the options title.
     */
    @Override
    public void showOptionsPanel() {
        this.keyboardType = 4;
        setTopBarTitle(this.localizedContext.getResources().getString(StringIds.optionsTitle));
        ViewGroup optionsPanel = (ViewGroup) this.keyboardHelper.createView(this.context, LayoutIds.optionsPanel);
        this.inputHandler.layoutUpdate(this.contentContainer, optionsPanel, this.overlayPanel);
        showInputPanel();
        setContentLayout(optionsPanel);
    }

    /**
     * Types 5, 2 and 3 open the scheduled, open and pending lists. Any other type shows the job
     * list with the type passed as its mode, and 1, 0 and 4 also set the my, other or closed
     * title.
     */
    @Override
    public void showPanelForType(int type) {
        hideDetailLabel();
        if (type == 5) {
            showScheduleList();
        } else if (type == 2) {
            showOpenJobs();
        } else if (type == 3) {
            showPendingJobs();
        } else {
            this.keyboardType = 5;
            ViewGroup container = (ViewGroup) this.jobsPresenter.createView(this.context, LayoutIds.jobList);
            setContentLayout(container);
            if (type == 1) {
                setTopBarTitle(this.localizedContext.getResources().getString(StringIds.myJobsTitle));
            } else if (type == 0) {
                setTopBarTitle(this.localizedContext.getResources().getString(StringIds.otherJobsTitle));
            } else if (type == 4) {
                setTopBarTitle(this.localizedContext.getResources().getString(StringIds.closedJobsTitle));
            }
            this.jobsPresenter.layoutKeyboard(this.contentContainer, container, true, type, this.overlayPanel);
        }
    }

    @Override
    public void forwardRequestAction(String action, ChatRecord chatRecord) {
        if (this.listener != null) {
            this.listener.onRequestAction(action, chatRecord);
        }
    }

    /**
     * From the scheduled list (type 7), the host opens the scheduled jobs screen; anywhere else,
     * the view resets.
     */
    @Override
    public void handleBack() {
        if (this.keyboardType == 7) {
            this.listener.onOpenScreen("scheduled_jobs");
        } else {
            resetView();
        }
    }

    /**
     * Turns caps off: the key tables are rebuilt, shift is unmarked and the letter-key labels are
     * lowercased in place.
     */
    @Override
    public void setLowerCase() {
        int i = 0;
        this.capsEnabled = false;
        loadKeyCodes();
        ViewGroup root = (ViewGroup) findViewById(ViewIds.letterKeys);
        if (root != null) {
            root.findViewById(ViewIds.shiftKey).setSelected(false);
        }
        if (root != null) {
            int nos = root.getChildCount();
            for (; i <= nos; i++) {
                View v = root.getChildAt(i);
                if (v instanceof Button) {
                    Button b = (Button) v;
                    b.setText(b.getText().toString().toLowerCase());
                }
            }
        }
    }

    /**
     * Reads the locale from the language tag of the active input-method subtype.
     */
    public Locale getCurrentSubType() {
        String languageTag = ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype()
                .getLanguageTag();
        return Locale.forLanguageTag(languageTag);
    }

    public EditText getEditText() {
        return this.inputText;
    }

    public SpellCheckHandler getSuggestionsPresenter() {
        return this.suggestionsPresenter;
    }

    /**
     * Checks in order: the suggestion strip if visible, then the top bar for logged-in users,
     * otherwise the key area.
     */
    public View getTopMostView() {
        if (this.suggestionList.getVisibility() == VISIBLE) {
            return this.suggestionList;
        }
        if (AppPreferences2.getInstance(this.context).isLoginStatus()) {
            return this.topBarContainer;
        }
        return this.contentContainer;
    }

    @Override
    public Context getTranslationContext() {
        return this.localizedContext;
    }

    /**
     * Refills the existing list in place, creating it when it does not exist, and shows the popup
     * even when no items arrive.
     */
    @Override
    public void setItems(ArrayList items) {
        if (this.suggestions == null) {
            this.suggestions = new ArrayList<>();
        } else {
            this.suggestions.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.suggestions.addAll(items);
        }
        showSuggestionPopup();
    }

    /**
     * Opens the details panel with the overlay shown and panel mode 5. showRequestWithTab instead
     * passes the job list's current mode and leaves the overlay as it is.
     */
    @Override
    public void showRequest(ChatRecord currentRecord) {
        this.currentRequest = currentRecord;
        this.overlayPanel.setVisibility(VISIBLE);
        if (this.requestsPresenter != null) {
            clearTopBarTitle();
            ViewGroup container = (ViewGroup) this.requestsPresenter.createView(this.context, LayoutIds.requestDetails);
            setContentLayout(container);
            this.keyboardType = 6;
            this.requestsPresenter.layoutPanel(this.contentContainer, container, currentRecord, 5, this.overlayPanel);
        }
    }

    @Override
    public void showRequestWithTab(ChatRecord currentRecord) {
        this.currentRequest = currentRecord;
        if (this.requestsPresenter != null) {
            clearTopBarTitle();
            ViewGroup container = (ViewGroup) this.requestsPresenter.createView(this.context, LayoutIds.requestDetails);
            setContentLayout(container);
            this.keyboardType = 6;
            this.requestsPresenter.layoutPanel(this.contentContainer, container, currentRecord, this.jobsPresenter.getMode(), this.overlayPanel);
        }
    }

    /**
     * The picked word is inserted with a trailing space. A word marked new and longer than one
     * character is also added to the user dictionary.
     */
    @Override
    public void onSuggestionSelected(SuggestionItem text) {
        if (this.listener != null) {
            this.listener.onPhraseInserted(text.getText() + " ");
        }
        if (text != null && text.isNewWord() && text.getText().length() > 1) {
            addUserWord(text.getText());
        }
    }

    /**
     * Sets localizedContext from the current subtype; init calls this before the presenters are
     * created.
     */
    public void initLocale() {
        setLocale(getCurrentSubType());
        this.keyboardHelper.onAttach(this.context);
    }

    @Override
    public void onFocusLost() {
    }

    /**
     * Turns caps on; the mirror of setLowerCase.
     */
    @Override
    public void setUpperCase() {
        this.capsEnabled = true;
        loadKeyCodes();
        ViewGroup root = (ViewGroup) findViewById(ViewIds.letterKeys);
        if (root != null) {
            root.findViewById(ViewIds.shiftKey).setSelected(true);
        }
        if (root != null) {
            int nos = root.getChildCount();
            for (int i = 0; i <= nos; i++) {
                View v = root.getChildAt(i);
                if (v instanceof Button) {
                    Button b = (Button) v;
                    b.setText(b.getText().toString().toUpperCase());
                }
            }
        }
    }

    /**
     * Makes both containers non-clickable while a request is in flight.
     */
    @Override
    public void showLoadingOverlay(String msg) {
        this.contentContainer.setClickable(false);
        this.topBarContainer.setClickable(false);
        this.loadingOverlay.setVisibility(VISIBLE);
    }

    /**
     * Open jobs use list mode 2 and pending jobs use mode 3. These are the same two modes that
     * make sendRequestUpdate write list labels.
     */
    public void showOpenJobs() {
        keyboardType = 5;
        setTopBarTitle(localizedContext.getResources().getString(StringIds.openJobsTitle));
        ViewGroup container = (ViewGroup) jobsPresenter.createView(context, LayoutIds.jobList);
        setContentLayout(container);
        jobsPresenter.layoutKeyboard(contentContainer, container, false, 2, overlayPanel);
    }

    @Override
    public void attachOverlay() {
        if (this.inputHandler != null) {
            this.inputHandler.attachView(this.overlayPanel);
        }
    }

    public void showPendingJobs() {
        keyboardType = 5;
        setTopBarTitle(localizedContext.getResources().getString(StringIds.pendingJobsTitle));
        ViewGroup container = (ViewGroup) jobsPresenter.createView(context, LayoutIds.jobList);
        setContentLayout(container);
        jobsPresenter.layoutKeyboard(contentContainer, container, false, 3, overlayPanel);
    }

    /**
     * Key action, called by onChildTouch on ACTION_DOWN. Setting longClickHandled cancels pending
     * slide long-press checks. Space, input-method picker and close act the same on every layout;
     * other keys go to the handler for the current type. Close returns before the preview and the
     * submit check.
     */
    @Override
    public void onClick(View v) {
        this.longPressed = false;
        this.longClickHandled = true;
        if (this.listener == null) {
            return;
        }
        if (v.getId() == ViewIds.spaceKey) {
            commitKeyText(" ");
            this.inputText.setError(null);
        } else if (v.getId() == ViewIds.imePickerKey) {
            showInputMethodPicker();
        } else {
            if (v.getId() == ViewIds.closeKeyboardKey) {
                notifyKeyboardClosed();
                return;
            }
            this.inputText.setError(null);
            if (this.keyboardType == 1) {
                handleOptionClick(v);
            } else if (this.keyboardType == 2) {
                handleTabClick(v);
            } else {
                onKeyboardButtonClick(v);
            }
        }
        showKeyPopup(v);
        updateSendButtonState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Handles slides on typing layouts only, and not while loading. Moves go either to the accent
     * popup or to key hit-testing. UP keeps hoveredView so that onChildTouch, which gets the same
     * release after this, can commit it; every other action clears it. super's result is returned,
     * so children still receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int type = this.keyboardType;
        if (type != 0 && type != 1 && type != 2 || isSuggestionsVisible()) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case 1:
                break;
            case 2:
                if (this.accentPopup != null && this.accentPopup.isShowing()) {
                    handlePopupTouchMove(event);
                } else {
                    handleOverlayTouch(event);
                }
                break;
            default:
                this.hoveredView = null;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Key positions change with each layout pass, so the cache is rebuilt after the children are
     * placed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        collectKeyRects();
    }

    /**
     * A key whose first character has accents gets the accent popup, after any key preview is
     * closed. The delete key clears once. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        this.longPressed = true;
        if (isKeyEligible(v) && (v instanceof Button)) {
            KeyboardPopupHelper keyboardPopupHelper = this.popupManager;
            Button b = (Button) v;
            if (keyboardPopupHelper.hasAccents(b.getText().charAt(0))) {
                char currentText = b.getText().charAt(0);
                if (this.keyPreviewPopup != null && this.keyPreviewPopup.isShowing()) {
                    this.keyPreviewPopup.dismiss();
                }
                this.popupManager.showAccents(this.accentPopup, this.context, this, v, currentText);
                return false;
            }
        }
        if (v.getId() == ViewIds.deleteKey) {
            clearInputAndNotify();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Each time the view becomes visible, caps turn on only when the host's text is blank. If
     * reading that text fails, for example before a listener is set, caps stay off.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            this.capsEnabled = false;
            try {
                if (this.listener.getInputText().toString().trim().isEmpty()) {
                    this.capsEnabled = true;
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void setUpSuggestions() {
        attachSuggestionsView();
    }

    /**
     * Starts park-reason entry. Mode 2 and parkRequested make submit open the date picker, and
     * make onDateConfirm park the request instead of creating one.
     */
    @Override
    public void enterSearchMode() {
        hideOverlayPanel();
        setMode(2);
        this.parkRequested = true;
        startPopup(this.localizedContext.getString(StringIds.parkReasonHint));
    }

    /**
     * The layout is inflated into this view itself, and the returned root is kept for later
     * lookups.
     */
    @Override
    public View getContentView() {
        this.rootView = View.inflate(this.context, LayoutIds.keyboardView, this);
        bindViews();
        return this.rootView;
    }

    public void showInputPanel() {
        this.overlayPanel.setVisibility(VISIBLE);
        hideDetailLabel();
    }

    @Override
    public void hideLoadingOverlay() {
        this.contentContainer.setClickable(true);
        this.topBarContainer.setClickable(true);
        this.loadingOverlay.setVisibility(GONE);
    }

    /**
     * Panels fill the container's height, unlike typing layouts, which wrap their keys. The next
     * layout pass caches key bounds from the panel's children too.
     */
    @Override
    public void setContentLayout(ViewGroup content) {
        this.contentContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = this.keyboardHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(content, layoutParams);
    }

    /**
     * Shows text only when the message-send preference is 1.
     */
    @Override
    public void setInputText(String text) {
        if (AppPreferences.getInstance(this.context).getKeyboardMsgSendStatus() == 1) {
            if (this.listener != null) {
                this.listener.updateDisplayedText(text);
            }
        }
    }

    /**
     * The caller's width and height are overwritten with full width and wrap content.
     */
    @Override
    public void setKeyboardLayoutParams(LinearLayout.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    /**
     * Only stores the type. Nothing is redrawn until applyKeyboardMode or another show call runs.
     */
    @Override
    public void setKeyboardType(int type) {
        this.keyboardType = type;
    }

    /**
     * The container's layout params must be RelativeLayout params, as the cast requires. Its
     * height is fixed from the contentHeight dimension before the first keyboard layout is
     * applied.
     */
    @Override
    public void setUpContent(FrameLayout container) {
        this.contentContainer = container;
        int height = this.localizedContext.getResources().getDimensionPixelOffset(DimensionIds.contentHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentContainer.getLayoutParams();
        params.height = height;
        this.contentContainer.setLayoutParams(params);
        applyKeyboardMode();
    }

    /**
     * Finds the word being typed, meaning the last whitespace-separated word before the cursor.
     * For "hello wor|" the word is "wor" at start 6. Text shorter than the cursor position gives
     * "" and the listener is called with an empty word.
     */
    public void setUpKeyboardSuggestions(CharSequence suggestion) {
        if (this.mode == 0) {
            String suggestionInput;
            // Only the text up to the cursor is examined; a cursor beyond the text length gives an
            // empty string.
            if (suggestion.toString().length() >= this.listener.getCursorPosition()) {
                suggestionInput = suggestion.toString().substring(0, this.listener.getCursorPosition());
            } else {
                suggestionInput = "";
            }
            // split drops trailing empty strings, so after a space the previous word is still
            // reported: "hello " gives hello at 0. Whitespace-only text yields no parts, so spell
            // check is cleared instead.
            String[] wordsList = suggestionInput.split("\\s+");
            if (wordsList != null && wordsList.length > 0) {
                String lastWord = wordsList[wordsList.length - 1];
                // lastIndexOf finds the last occurrence, so "ab ab" reports start 3.
                int start = suggestionInput.lastIndexOf(lastWord);
                if (this.listener != null) {
                    this.listener.onWordSuggestion(lastWord, start);
                }
            } else {
                this.suggestionsPresenter.clearSpellCheck();
            }
        } else {
            this.suggestionsPresenter.clearSpellCheck();
        }
    }

    @Override
    public void setUpTopBar(FrameLayout container) {
        this.topBarContainer = container;
        updateTopBar();
    }

    public void setmGmmKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Shows scheduled jobs as type 7 with the schedule bar, so handleBack then returns to the
     * host's scheduled screen.
     */
    @Override
    public void showScheduleList() {
        hideOverlayPanel();
        keyboardType = 7;
        ViewGroup container = (ViewGroup) jobsPresenter.createView(context, LayoutIds.scheduledJobs);
        setContentLayout(container);
        setTopBarTitle(localizedContext.getResources().getString(StringIds.scheduledJobsTitle));
        schedulePresenter.layoutHint(contentContainer, container, schedulePanel);
        showSchedulePanel();
    }

    /**
     * Starts the assignee step. The helper is bound to the current request, step 2 and mode 1 are
     * set, and the input bar opens with the assignee hint.
     */
    @Override
    public void startInputMode() {
        hideOverlayPanel();
        this.keyboardHelper.bindEditorState(this.context, this.currentRequest);
        this.pendingStep = 2;
        setMode(1);
        startPopup(getHintForType(this.pendingStep));
    }

    /**
     * Scheduled requests use the batch assign endpoint with a one-element list. Others use the
     * single assign call. selectedUser must be set before this is called.
     */
    public void assignRequest(ChatRecord currentRequest) {
        showLoadingOverlay("");
        try {
            JSONObject body = new JSONObject();
            if (currentRequest.isScheduled()) {
                body.put("assignedUserId", this.selectedUser.getId());
                JSONArray requestsArray = new JSONArray();
                requestsArray.put(currentRequest.getRequestId());
                body.put("requests", requestsArray);
                body.put("assignBatch", false);
                ApiClient.getInstance(this.context).assignScheduledRequests(3, body, getScheduleCallback());
            } else {
                body.put("requestId", currentRequest.getRequestId());
                body.put("targetUserId", this.selectedUser.getId());
                ServiceRequestApi.create(this.context).assignServiceRequest(2, body, getAssignCallback());
            }
        } catch (Exception e) {
            // Any failure while building or sending the body, such as a null selectedUser, hides
            // the overlay and is logged.
            hideLoadingOverlay();
            AppLog.logException(e);
        }
    }

    /**
     * Callbacks the host supplies. Typed keys use onKeyPressed, slide and accent choices use
     * commitTextValue, and deletes use onClearRequested. updateDisplayedText sets the host's text
     * for option titles, resets and chat messages.
     */
    public interface KeyboardListener {
        void onRequestAction(String action, ChatRecord chatRecord);

        void setModeIndicator(int mode);

        void onClose();

        /**
         * Read to decide caps when the view is shown and to enable submit.
         */
        CharSequence getInputText();

        void commitTextValue(CharSequence text);

        void onAttachmentRequested();

        void onWordSuggestion(String word, int start);

        void onKeyPressed(CharSequence text);

        void onPhraseInserted(String phrase);

        /**
         * Limits the text that setUpKeyboardSuggestions examines.
         */
        int getCursorPosition();

        void onClearInput();

        void updateDisplayedText(String text);

        void onClearRequested();

        void onOpenScreen(String screen);
    }
}
