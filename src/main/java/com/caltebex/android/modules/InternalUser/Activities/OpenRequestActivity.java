/*
 * Shows service requests in three tabs (open, closed and all), swapping a new fragment into the
 * R.id.fragment container on each tab switch. The currentTab field decides which fragment receives
 * search text, refreshes and callback data. onCreate registers the activity in public static host
 * fields so other code can call back into it, and onDestroy clears each field only if it still
 * points here. onResume reloads the user's profile values, starts a sync through j() and starts a
 * 30-second refresh timer, which onPause cancels. Check-in and check-out go out as request types 2
 * and 3, and their answers come back through the a/b callback overloads. Chat messages are built
 * from a content-provider row, stored in the background and handed to GMMChatService.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ReviewRequests.Activities.RequestFilterActivity;
import com.caltebex.android.Modules.TaskManager.Activities.ListServiceArea;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.acs;
import com.instabug.apm.adj;
import com.instabug.apm.adr;
import com.instabug.apm.akg;
import com.instabug.apm.akp;
import com.instabug.apm.akq;
import com.instabug.apm.akr;
import com.instabug.apm.aks;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.amd;
import com.instabug.apm.amn;
import com.instabug.apm.rs;
import com.instabug.apm.sf;
import com.instabug.apm.sj;
import com.instabug.apm.sk;
import com.instabug.apm.sl;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.uu;
import com.instabug.apm.uz;
import com.instabug.apm.vc;
import com.instabug.apm.vf;
import com.instabug.apm.vh;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;
import com.instabug.apm.vt;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods with empty bodies at the end of the class satisfy these interfaces but ignore their
 * calls.
 */
public class OpenRequestActivity extends BaseActivity implements aaq, rs, uu, vc, vf, vh, vp, vq, vr, vt {

	/**
	 * Identifies results from RequestFilterActivity in onActivityResult. Request code 1 is used
	 * separately for the ListServiceArea screen.
	 */
	private final int filterRequestCode = 500;

	private RelativeLayout openTabView, closedTabView, allTabView;
	private ImageView openTabIcon, closedTabIcon, allTabIcon;
	ImageView leftImage, rightImage;
	private RelativeLayout leftFrame, rightFrame, outerLayout;
	RelativeLayout fabLayout;
	private LinearLayout tabBar, focusDummy;
	ug eventDialog;
	private TextView openCountText, allCountText;
	private GMMCustomEditText searchField;
	private Drawable searchIcon, clearIcon;

	private Context context;
	String userName, firstName, lastName, userId;
	int userGroupId;

	/**
	 * currentTab holds 1, 2 or 3 for the open, closed and all tabs. Several methods compare
	 * against the literals 1 and 2 rather than these fields, so these numbers must stay as they
	 * are.
	 */
	final int closedTabKey = 2, allTabKey = 3;
	private final int openTabKey = 1, closedTabValue = 2, allTabValue = 3;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	/**
	 * Each tab switch assigns a fresh instance to one of these fields and leaves the other two as
	 * they were. For that reason every dispatch checks currentTab before using a fragment field.
	 */
	sj allRequestsFragment;
	sk closedRequestsFragment;
	sl openRequestsFragment;

	Timer refreshTimer;
	/**
	 * The first tick after each start only sets this flag. Later ticks refresh the open list. With
	 * the timer's zero delay, the immediate tick on resume does nothing, and the first refresh
	 * comes 30 s later.
	 */
	boolean tickPending = false;

	private int currentTab = 1;
	/**
	 * Holds the sentinel "empty" unless a_(String) or setPendingAction stores another value. d_
	 * reacts only to "acceptRequest" or "completeRequest".
	 */
	private String pendingAction = "empty";
	/**
	 * Set by enterEditMode and cleared by exitEditMode or by switching to the closed tab.
	 * onCloseRequested reads it to choose between a delete confirmation and finishing.
	 */
	private boolean editMode = false;

	public static vf fragmentHost;
	public static vq filterHost;
	public static uu requestHost;
	public static vp chatHost;
	public static vt listHost;
	public static vr dialogHost;
	public static vc checkInHost;

	/**
	 * Passed with each check-in or check-out call, so that request's success, timeout and error
	 * answers come back through this activity's overloads.
	 */
	aaq apiCallback;


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MessageEvent event) {
		// The event is already delivered on the main thread. Posting it to a new main-thread
		// Handler moves the dialog work to a later pass of the message loop, after the delivery
		// returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				handleChatEvent(event);
			}
		});
	}

	private void handleChatEvent(MessageEvent event) {
		// The dialog is created once on the first event, and every later message reuses it.
		if (eventDialog == null) {
			eventDialog = new ug((Activity) context);
		}
		eventDialog.a(event.message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_request);
		context = this;
		// These static hosts point at the most recently created instance until it is destroyed,
		// so a newer one replaces this one as the receiver.
		listHost = this;
		dialogHost = this;
		apiCallback = this;
		// initViews has to run before switchToOpenTab, which clears searchField and sets the
		// selection on tab views that initViews looks up.
		initViews();
		switchToOpenTab();
		fragmentHost = this;
		filterHost = this;
		requestHost = this;
		chatHost = this;
		checkInHost = this;
	}

	@Override
	protected void onResume() {
		// These values are read again on every resume and later fill the sender fields in
		// sendChatMessage.
		userGroupId = als.a(this.context).k();
		userName = als.a(this.context).j();
		firstName = als.a(this.context).f();
		lastName = als.a(this.context).g();
		userId = als.a(this.context).a();
		String sCurrentScreen = "butler_open_request";
		amd tracker = new amd(this.getApplicationContext());
		tracker.a(sCurrentScreen);
		// When this check fails, the activity finishes and the rest of onResume, including the
		// sync and the refresh timer, is skipped.
		if (!als.a(context).s()) {
			finish();
			super.onResume();
			return;
		}
		// j() starts the sync only when it is not already running.
		j();
		// Moving focus to the dummy view keeps the search field from holding focus when the screen
		// returns.
		focusDummy.requestFocus();
		super.onResume();
		// A new Timer is created on every resume. onPause cancels it, so a pause/resume pair
		// leaves only one timer running.
		startRefreshTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// Resetting the flag makes the immediate tick after the next resume skip its refresh
		// again.
		tickPending = false;
	}

	@Override
	protected void onDestroy() {
		// Each field is cleared only if it still names this instance. An older instance destroyed
		// after a newer one registered therefore leaves the newer registration in place.
		if (fragmentHost == this) fragmentHost = null;
		if (filterHost == this) filterHost = null;
		if (requestHost == this) requestHost = null;
		if (chatHost == this) chatHost = null;
		if (listHost == this) listHost = null;
		if (dialogHost == this) dialogHost = null;
		if (checkInHost == this) checkInHost = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A filter result reloads only the closed tab, whatever the resultCode. The open and all
		// tabs ignore it.
		if (requestCode == filterRequestCode) {
			if (currentTab == closedTabKey) {
				if (closedRequestsFragment != null) {
					closedRequestsFragment.a();
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				ArrayList idArray = new ArrayList<String>();
				try {
					JSONArray jsonArray = new JSONArray(
							result);
					if (jsonArray.length() == 0) {
						return;
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							idArray.add(jsonObject.getString("serviceAreaId"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For result [{"serviceAreaId":"4"},{"serviceAreaId":"9"}], the body becomes
				// {"checkedInStatus":1,"serviceAreas":["4","9"]}. It is sent as request type 2,
				// and a success lands in handleCheckInResult.
				showProgress(getResources().getString(R.string.pls_wait));
				JSONObject requestObj = new JSONObject();
				try {
					requestObj.put("checkedInStatus", 1);
					requestObj.put("serviceAreas", new JSONArray(idArray));
					abi.a(context).d(2, requestObj, apiCallback);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}


	private void startRefreshTimer() {
		final Runnable Update = new Runnable() {
			public void run() {
				onRefreshTick();
			}
		};
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the tick is posted to the UI
				// thread before it touches fragments or views.
				runOnUiThread(Update);
			}
		};
		refreshTimer = new Timer();
		// The first run comes at once, then one every 30000 ms until onPause cancels the timer.
		refreshTimer.schedule(doAsynchronousTask, 0, 30000);
	}

	private void onRefreshTick() {
		if (tickPending) {
			// A refresh happens only while the open tab is showing. Ticks on the other tabs are
			// ignored.
			if (currentTab == openTabKey) {
				if (openRequestsFragment != null) {
					openRequestsFragment.d();
				}
			}
		} else {
			tickPending = true;
		}
	}

	private void updateCheckInIcon() {
		// The pin icon changes only when als.a(context).B() is true and the group value from k()
		// is 3 or 11. C() then picks the selected or plain pin.
		int groupType = als.a(context).k();
		if (!als.a(context).B() || !(groupType == 3 ||
				groupType == 11)) {
			return;
		} else {
			if (als.a(context).C()) {
				((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location_selected);
			} else {
				((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location);
			}
		}
	}

	public void setPendingAction(String dummy) {
		pendingAction = dummy;
	}

	private void initViews() {
		initTabs();
		focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);
		searchField = (GMMCustomEditText) findViewById(R.id.filter);
		searchField.setVisibility(View.VISIBLE);
		clearIcon = loadDrawable(this, R.drawable.clear_btn);
		searchIcon = loadDrawable(this, R.drawable.icn_search);
		searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
		outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
		tabBar = (LinearLayout) findViewById(R.id.tab_bar);
		fabLayout = (RelativeLayout) findViewById(R.id.rl_fab);
		leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
		rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		rightImage = (ImageView) findViewById(R.id.rightImage);

		updateHeaderButtons();


		// Every edit is pushed to the fragment of the current tab, so filtering follows each
		// keystroke.
		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The clear icon follows the total text length, so it stays while any text
					// remains.
					if (s.length() > 0) {
						searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
					} else {
						searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
					}
					if (currentTab == allTabKey) {
						if (allRequestsFragment != null) {
							allRequestsFragment.a(s);
						}
					} else if (currentTab == closedTabKey) {
						if (closedRequestsFragment != null) {
							closedRequestsFragment.a(s);
						}
					} else if (currentTab == openTabKey) {
						if (openRequestsFragment != null) {
							openRequestsFragment.a(s);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Only a tap on the right-hand drawable clears the text. setText("") fires onTextChanged
		// again, which removes the clear icon and sends an empty filter to the current fragment.
		searchField.setDrawableClickListener(target -> onSearchDrawableClick(target));

		outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged());
		((ImageView) findViewById(R.id.fab)).setOnClickListener(view -> onFabClick(view));
		leftFrame.setOnClickListener(view -> onBackClick(view));
	}

	private void onSearchDrawableClick(uz.a target) {
		if (target == uz.a.RIGHT) {
			searchField.setText("");
		}
	}

	// Hides the tab bar and FAB while the soft keyboard takes up more than a fifth of the screen
	private void onLayoutChanged() {
		// Integer arithmetic: with a root height of 2000 and a layout height of 1500, the gap is
		// 500, which is more than 400, so the bars are hidden. With a layout height of 1700, the
		// gap is 300, so they come back.
		if (outerLayout.getRootView().getHeight() - outerLayout.getHeight() > (20 * outerLayout.getRootView().getHeight()) / 100) {
			tabBar.setVisibility(View.GONE);
			fabLayout.setVisibility(View.GONE);
		} else {
			// Showing the bars waits 25 ms after the layout settles rather than happening inside
			// the layout callback.
			outerLayout.postDelayed(() -> showBars(), 25);
		}
	}

	private void showBars() {
		tabBar.setVisibility(View.VISIBLE);
		fabLayout.setVisibility(View.VISIBLE);
	}

	private void onFabClick(View v) {
		startActivity(new Intent(OpenRequestActivity.this, ActionSheet.class));
	}

	private void onBackClick(View view) {
		finish();
	}

	private void onCheckInToggle() {
		// Does nothing unless B() is true. When C() is true, it sends checkedInStatus 0 as request
		// type 3. Otherwise it opens the service-area picker, whose result returns under request
		// code 1.
		if (als.a(context).B()) {
			if (als.a(context).C()) {
				showProgress(context.getResources().getString(R.string.pls_wait));
				JSONObject requestObj = new JSONObject();
				try {
					requestObj.put("checkedInStatus", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				abi.a(context).d(3, requestObj, apiCallback);
			} else {
				startActivityForResult(new Intent(OpenRequestActivity.this, ListServiceArea.class), 1);
			}
		}
	}

	private void refreshCurrentTab() {
		// The open fragment is reloaded with a(true), while the closed and all fragments use their
		// no-argument a().
		if (currentTab == allTabKey) {
			if (allRequestsFragment != null) {
				allRequestsFragment.a();
			}
		} else if (currentTab == closedTabKey) {
			if (closedRequestsFragment != null) {
				closedRequestsFragment.a();
			}
		} else if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.a(true);
			}
		}
	}

	/**
	 * This runs once from initViews while currentTab is still 1, and again on every tab switch.
	 * The right frame is always bound to refresh (code 2), and the left frame to finish (code 7).
	 */
	private void updateHeaderButtons() {
		// Left frame
		leftFrame.setVisibility(View.VISIBLE);
		leftImage.setImageResource(R.drawable.back);
		bindTabClick(7, leftFrame);
		
		// Right frame
		rightFrame.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.ic_refresh);
		bindTabClick(2, rightFrame);

		// The case labels compile because the tab key fields are final and initialised with
		// constants.
		switch (currentTab) {

			case openTabKey: {
				findViewById(R.id.rightSearch).setVisibility(View.GONE);
				break;
			}

			case closedTabKey: {
				// Entering the closed tab always resets edit mode.
				editMode = false;

				findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
				bindTabClick(4, findViewById(R.id.rightSearch));
				break;
			}

			case allTabKey: {
				findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
				bindTabClick(4, findViewById(R.id.rightSearch));
				break;
			}
		}
	}

	/**
	 * Maps the codes 2 to 7 to handlers. Setting a listener replaces any earlier one on the same
	 * view, and an unknown code leaves the view's listener unchanged.
	 */
	private void bindTabClick(int tabValue, View clickedView) {
		switch (tabValue) {

			case 2: {
				clickedView.setOnClickListener(view -> onRightSearchTap(view));
				break;
			}

			case 3: {
				clickedView.setOnClickListener(view -> onCheckInClick(view));
				break;
			}

			case 4: {
				clickedView.setOnClickListener(view -> onFilterClick(view));
				break;
			}

			case 5: {
				clickedView.setOnClickListener(view -> onEditClick(view));
				break;
			}

			case 6: {
				clickedView.setOnClickListener(view -> onCloseClick(view));
				break;
			}

			case 7: {
				clickedView.setOnClickListener(view -> onBackPressedView(view));
				break;
			}

			default: {
				break;
			}
		}
	}

	private void onRightSearchTap(View view) {
		refreshCurrentTab();
	}

	private void onCheckInClick(View view) {
		onCheckInToggle();
	}

	private void onFilterClick(View view) {
		openFilter();
	}

	private void onEditClick(View view) {
		onEditToggle();
	}

	private void onCloseClick(View view) {
		onCloseRequested();
	}

	private void onBackPressedView(View view) {
		finish();
	}

	public void onCloseRequested() {
		// In edit mode, asks for confirmation and passes onConfirmDelete as the confirm action and
		// noopClick as the decline action. Outside edit mode it just finishes.
		if (editMode) {
			uj.a(context).a(context.getResources().getString(R.string.delete_history), view -> onConfirmDelete(view), view -> noopClick(view));
		} else {
			finish();
		}
	}

	private void onConfirmDelete(View v) {
		closedRequestsFragment.c();
	}

	public void onEditToggle() {
		if (editMode) {
			exitEditMode();
			leftImage.setImageResource(R.drawable.back);
			rightImage.setImageResource(R.drawable.ic_edit_new);
		} else {
			// Edit mode is entered only when akp.a(context).c() returns more than zero. Otherwise
			// the tap has no effect.
			if (akp.a(this.context).c() > 0) {
				leftImage.setImageResource(R.drawable.trash);
				enterEditMode();
			}
		}
	}

	/**
	 * Restores the back and edit icons and tells the closed fragment through d(). It is also
	 * reached from the g() callback.
	 */
	public void exitEditMode() {
		editMode = false;
		rightImage.setImageResource(R.drawable.ic_edit_new);
		leftImage.setImageResource(R.drawable.back);
		closedRequestsFragment.d();
	}

	private void enterEditMode() {
		editMode = true;
		rightImage.setImageResource(R.drawable.create);
		closedRequestsFragment.e();
	}

	@Override
	public void g() {
		exitEditMode();
	}

	private void openFilter() {
		Intent i = new Intent(OpenRequestActivity.this, RequestFilterActivity.class);
		// The current tab number goes along as ENABLED_FRAGMENT. The result comes back under
		// filterRequestCode.
		i.putExtra("ENABLED_FRAGMENT", currentTab);
		startActivityForResult(i, filterRequestCode);
	}

	@Override
	public void a_(String message, String channelId) {
		// After the open fragment takes the message, the current search text is applied again so
		// the list stays filtered. A failure there is ignored. j() runs on every tab.
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.a(message, channelId);
				try {
					openRequestsFragment.a((CharSequence) searchField.getText().toString());
				} catch (Exception e) {
				}
			}
		}
		j();
	}

	@Override
	public void b(String message, String channelId) {
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.b(message, channelId);
			}
		}
	}

	@Override
	public void c(String message, String channelId) {
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.c(message, channelId);
			}
		}
	}

	/**
	 * Parses requestData for requestid and chatid, then looks up the matching row by
	 * requested_chat_id. The message is sent only if that row exists. Its columns fill the target,
	 * company, location, category, service-area and creator fields.
	 */
	private void sendChatMessage(String chatMessage, String requestData, JSONObject metaData) {
		try {
			JSONObject chat = new JSONObject(requestData);
			JSONObject requestDetails = new JSONObject();
			String requestId = chat.getString("requestid");
			requestDetails.putOpt("userid", userId);
			requestDetails.putOpt("username", userName);
			requestDetails.putOpt("usergroupid", userGroupId + "");
			// The text sent and stored as the message is the result of alt.a. The unprocessed
			// chatMessage is what saveAndRefresh records.
			final String message = alt.a(chatMessage);
			requestDetails.putOpt("message", message);
			requestDetails.putOpt("chatmediatype", "Text");
			requestDetails.putOpt("firstname", als.a(this.context).f());
			requestDetails.putOpt("lastname", als.a(this.context).g());
			String chatId = chat.getString("chatid");
			Cursor c = getContentResolver().query(akg.i, null,
					"requested_chat_id=?", new String[]{chatId}, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				String agentId = c.getString(c
						.getColumnIndex("requested_agent_id"));
				String companyId = c.getString(c
						.getColumnIndex("request_companyid"));
				String companyLocId = c
						.getString(c
								.getColumnIndex("request_companylocationid"));
				String nisaChatId = c.getString(c
						.getColumnIndex("requested_customer_chat_id"));
				String chatCatId = c.getString(c
						.getColumnIndex("requested_chat_category_id"));
				String sSArea = c.getString(c
						.getColumnIndex("request_dummy_seven"));
				String sTaskCreatedUserId = c.getString(c
						.getColumnIndex("request_dummy_eight"));
				c.close();
				requestDetails.putOpt("targetuserid", agentId);
				requestDetails.putOpt("chatid", chatId);
				requestDetails.putOpt("requestid", requestId);
				requestDetails.putOpt("chatCount", "0");
				// The same id from amn.a() goes into the payload's messageid and into the stored
				// message object, which ties the two records together.
				final String msgTimeId = "" + amn.a();
				requestDetails.putOpt("messageid", msgTimeId);
				requestDetails.putOpt("companyid", companyId);
				requestDetails.putOpt("companylocationid", companyLocId);
				requestDetails.putOpt("customerchatid", nisaChatId);
				requestDetails.putOpt("categoryid", chatCatId);
				requestDetails.putOpt("serviceareaid", sSArea);
				requestDetails.putOpt("createduserid", sTaskCreatedUserId);
				// Metadata is optional. When present, it travels as a JSON string under
				// chatmetadata.
				if (metaData != null) {
					requestDetails.putOpt("chatmetadata", metaData.toString());
				}

				// THREAD_POOL_EXECUTOR lets this store run in parallel with other AsyncTasks
				// instead of on the default serial executor. The service is started without
				// waiting for it.
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						final akq chatMessageObj = new akq();
						chatMessageObj.g(chatId);
						chatMessageObj.h(msgTimeId);
						chatMessageObj.i(message);
						chatMessageObj.d(1);
						chatMessageObj.c(0);
						chatMessageObj.e(1);
						chatMessageObj.a(false);
						chatMessageObj.b(0);
						// With metadata, the stored object takes flag 1 and eventType. If
						// eventType is missing, the exception is printed and the object is still
						// stored.
						if (metaData != null) {
							chatMessageObj.a(1);
							try {
								chatMessageObj.d(metaData.getString("eventType"));
								chatMessageObj.e(metaData.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							chatMessageObj.a(0);
						}

						akr.a(OpenRequestActivity.this.context).a(chatMessageObj);

						// The second store happens only when als.a(context).P() is true.
						if (als.a(OpenRequestActivity.this.context).P()) {
							aks.a(OpenRequestActivity.this.context).a(chatMessageObj);
						}
						return " ";
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				Intent intent = new Intent(OpenRequestActivity.this,
						GMMChatService.class);
				// The service receives the payload as a JSON string, under an extra key equal to
				// the event name.
				intent.putExtra("eventname", "butlerToAgent");
				intent.putExtra("butlerToAgent", requestDetails.toString());
				startService(intent);

				saveAndRefresh(requestId, chatMessage);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveAndRefresh(String requestid, String message) {
		// Records the message against the request, reloads the open list if that tab is showing,
		// and hides any progress dialog.
		akp.a(context).a(requestid, message);
		if (currentTab == 1) {
			if (openRequestsFragment != null) {
				openRequestsFragment.d();
			}
		}
		hideProgress();
	}

	@Override
	public void b(String dummy) {
		// runOnUiThread lets this callback come from any thread, since the refresh touches views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshOpenListWithSearch();
			}
		});
	}

	/**
	 * Reloads the open list with d(), then applies the search box text again so the reloaded list
	 * stays filtered.
	 */
	private void refreshOpenListWithSearch() {
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.d();
				try {
					String searchText = searchField.getText().toString();
					if (searchText != null) {
						if (currentTab == 1) {
							openRequestsFragment.a((CharSequence) searchText);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void a(String dummy1, String dummy2) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshOpenList();
			}
		});
	}

	/**
	 * Same reload and re-filter as refreshOpenListWithSearch, without its inner repeat of the tab
	 * check.
	 */
	private void refreshOpenList() {
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.d();
				try {
					String searchText = searchField.getText().toString();
					if (searchText != null) {
						openRequestsFragment.a((CharSequence) searchText);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void d(String statusHeader, String completed) {
		// Passes the status pair and the current search text to the fragment of the showing tab.
		// If reading the search text throws, an empty string is used instead. On the closed tab,
		// openCountText also gets akp.a(context).d() in parentheses.
		if (currentTab == 1 && openRequestsFragment != null) {
			String searchText;
			try {
				searchText = searchField.getText().toString();
			} catch (Exception ex) {
				searchText = "";
			}
			openRequestsFragment.a(statusHeader, completed, searchText);
		} else if (currentTab == 2 && closedRequestsFragment != null) {
			String searchText;
			try {
				searchText = searchField.getText().toString();
			} catch (Exception ex) {
				searchText = "";
			}
			closedRequestsFragment.a(statusHeader, completed, searchText);
			openCountText.setText("(" + akp.a(this.context).d() + ")");
		}
	}

	@Override
	public void a(String text, String header, String clickableText) {
		// Whatever the tab, this hides progress and resets pendingAction before the open fragment
		// receives the text.
		hideProgress();
		setPendingAction("empty");
		if (currentTab == 1 && openRequestsFragment != null) {
			openRequestsFragment.b(text, header, clickableText);
		}
	}

	private void initTabs() {
		findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);
		openCountText = (TextView) findViewById(R.id.tv_open);
		openTabView = (RelativeLayout) findViewById(R.id.rl_open_tab);
		openTabIcon = (ImageView) findViewById(R.id.iv_open_req);
		closedTabView = (RelativeLayout) findViewById(R.id.rl_close_tab);
		closedTabIcon = (ImageView) findViewById(R.id.iv_close_req);
		allCountText = (TextView) findViewById(R.id.tv_all);
		allTabView = (RelativeLayout) findViewById(R.id.rl_all_tab);
		allTabIcon = (ImageView) findViewById(R.id.iv_all_req);

		// The open tab starts selected, which matches currentTab's initial value of 1.
		openTabView.setSelected(true);
		openTabIcon.setSelected(true);

		openTabView.setOnClickListener(view -> onOpenTabClick(view));

		closedTabView.setOnClickListener(view -> onClosedTabClick(view));

		allTabView.setOnClickListener(view -> onAllTabClick(view));
		ui.a(this, 6).a();
	}

	private void onOpenTabClick(View view) {
		switchToOpenTab();
	}

	private void onClosedTabClick(View view) {
		switchToClosedTab();
	}

	private void onAllTabClick(View view) {
		// The all tab opens only while als.a(context).R() is false. Otherwise the tap is ignored.
		if (!als.a(context).R()) {
			switchToAllTab();
		}
	}

	private void switchToAllTab() {
		// The text is cleared before currentTab changes, so onTextChanged sends the empty filter
		// to the tab being left. For example, leaving the open tab with "abc" typed calls
		// openRequestsFragment.a("") first.
		searchField.setText("");
		currentTab = allTabKey;
		updateHeaderButtons();

		openTabView.setSelected(false);
		openTabIcon.setSelected(false);

		closedTabView.setSelected(false);
		closedTabIcon.setSelected(false);

		allTabView.setSelected(true);
		allTabIcon.setSelected(true);

		findViewById(R.id.fragment).setVisibility(View.VISIBLE);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		allRequestsFragment = new sj();
		fragmentTransaction.replace(R.id.fragment, allRequestsFragment);
		// commitAllowingStateLoss lets the switch commit even after the activity state was saved.
		// A switch made then may not survive a state restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void switchToClosedTab() {
		searchField.setText("");
		currentTab = closedTabKey;
		updateHeaderButtons();

		openTabView.setSelected(false);
		openTabIcon.setSelected(false);

		closedTabView.setSelected(true);
		closedTabIcon.setSelected(true);

		allTabView.setSelected(false);
		allTabIcon.setSelected(false);

		findViewById(R.id.fragment).setVisibility(View.VISIBLE);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		closedRequestsFragment = new sk();
		fragmentTransaction.replace(R.id.fragment, closedRequestsFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Public because onCreate uses it to show the first tab, and other callers can return to the
	 * open list.
	 */
	public void switchToOpenTab() {
		searchField.setText("");
		currentTab = openTabKey;
		updateHeaderButtons();

		openTabView.setSelected(true);
		openTabIcon.setSelected(true);

		closedTabView.setSelected(false);
		closedTabIcon.setSelected(false);

		allTabView.setSelected(false);
		allTabIcon.setSelected(false);

		findViewById(R.id.fragment).setVisibility(View.VISIBLE);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		openRequestsFragment = new sl();
		fragmentTransaction.replace(R.id.fragment, openRequestsFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void j() {
		// A trigger that arrives while the status reads RUNNING is dropped, not queued.
		if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
			sf.a(context).a();
			sf.a(context).execute();
		}
	}

	@Override
	public void e_() {
		hideProgress();
		// The failure message is skipped while the activity is finishing.
		if (!isFinishing()) {
			uj.a(context).c(getString(R.string.update_failure));
		}
	}

	@Override
	public void b_(String statusData) {
		hideProgress();
		if (currentTab == openTabKey) {
			if (openRequestsFragment != null) {
				openRequestsFragment.a(statusData);
			}
		}
	}

	@Override
	public void d_() {
		// Reacts only to the two actions named here, compared without case. Resetting to "empty"
		// makes a repeated call do nothing.
		if (pendingAction.equalsIgnoreCase("acceptRequest") || pendingAction.equalsIgnoreCase("completeRequest")) {
			hideProgress();
			if (!isFinishing()) {
				uj.a(context).c(getString(R.string.chat_initiation_failed));
			}
			pendingAction = "empty";
		}
	}

	@Override
	public void a(int tabValue, int count) {
		// a(3, 12) sets allCountText to "(12)". Any other tab value, such as 2, is ignored.
		if (tabValue == openTabKey) {
			openCountText.setText("(" + count + ")");
		} else if (tabValue == allTabValue) {
			allCountText.setText("(" + count + ")");
		}
	}

	@Override
	public void a(String chatMessage, String requestData, JSONObject metaData) {
		sendChatMessage(chatMessage, requestData, metaData);
	}

	@Override
	public void a_(String data) {
		try {
			setPendingAction(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void d(String msg) {
		// Reloads the all tab with a(false) or the closed tab through b(). The open tab is left
		// unchanged.
		if (currentTab == allTabKey) {
			if (allRequestsFragment != null) {
				allRequestsFragment.a(false);
			}
		}
		if (currentTab == closedTabKey) {
			if (closedRequestsFragment != null) {
				closedRequestsFragment.b();
			}
		}
	}

	private void handleCheckInResult(JSONObject response) {
		try {
			// A "success" status, compared without case, stores true through l() and redraws the
			// pin. Any other status, or a response without a status key, shows the check-in
			// failure.
			if (response.getString("status").equalsIgnoreCase("success")) {
				als.a(context).l(true);
				updateCheckInIcon();
				uj.a(context).a(getResources().getString(R.string.you_checkedin_sucess));
			} else {
				uj.a(context).b(getResources().getString(R.string.check_in_failed));
			}
		} catch (JSONException e) {
			uj.a(context).b(getResources().getString(R.string.check_in_failed));
		}
	}

	private void handleCheckOutResult(JSONObject response) {
		try {
			// Mirrors handleCheckInResult, storing false through l() on success.
			if (response.getString("status").equalsIgnoreCase("success")) {
				als.a(context).l(false);
				updateCheckInIcon();
				uj.a(context).a(getResources().getString(R.string.you_checkout_sucess));

			} else {
				uj.a(context).b(getResources().getString(R.string.checkout_failed));
			}
		} catch (JSONException e) {
			uj.a(context).b(getResources().getString(R.string.checkout_failed));
		}
	}

	@Override
	public void a(int reqType, JSONObject reqData, JSONObject response) {
		// Type 2 is the check-in sent from onActivityResult, and type 3 is the check-out sent from
		// onCheckInToggle. Every branch hides the progress dialog.
		switch (reqType) {

			case 2: {
				hideProgress();
				handleCheckInResult(response);
				break;
			}

			case 3: {
				hideProgress();
				handleCheckOutResult(response);
				break;
			}

			default: {
				hideProgress();
				break;
			}
		}
	}

	@Override
	public void a(int reqType, JSONObject reqData) {
		// Shows the same timeout message for every request type.
		hideProgress();
		uj.a(context).c(getResources().getString(R.string.time_out_error));
	}

	@Override
	public void a(int reqType, JSONObject reqData, int errCode, String errDesc) {
		// This error path only hides progress and shows no message.
		hideProgress();
	}

	@Override
	public void b(int reqType, JSONObject reqData, int errCode, String errDesc) {
		hideProgress();
		// Only the check-in and check-out types get a failure message. Other types just lose the
		// progress dialog.
		switch (reqType) {

			case 2: {
				uj.a(context).b(getResources().getString(R.string.check_in_failed));
				break;
			}

			case 3: {
				uj.a(context).b(getResources().getString(R.string.checkout_failed));
				break;
			}

			default: {
				break;
			}
		}
	}

	@Override
	public void b(int reqType, JSONObject reqData) {
		hideProgress();
		uj.a(context).c(getResources().getString(R.string.network_failure_msg));
	}

	/**
	 * Used as the decline action of the delete confirmation and does nothing itself.
	 */
	private static void noopClick(View v) {
	}

	/**
	 * This and the following empty overrides satisfy the implemented interfaces, so calls to them
	 * have no effect here.
	 */
	@Override
	public void a(int version) {

	}

	@Override
	public void i() {

	}

	@Override
	public void a(String requestId, int channelId, String eventData) {

	}

	@Override
	public void a(String requestData, acs tracker) {

	}

	@Override
	public void a(String requestData, adj tracker) {

	}

	@Override
	public void a(String requestData, adr newState) {

	}

	@Override
	public void b(int version) {

	}
}
