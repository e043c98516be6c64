/*
 * Runs a settings screen with three jobs: switching stored on/off preferences, expanding and
 * collapsing three sections with animations, and checking out and logging out. Each toggle handler
 * flips a stored 0/1 value and then calls its matching refresh method, which redraws that toggle's
 * on or off image; onResume redraws them all from storage. Each section keeps an open flag, and
 * each click loads a fresh slide animation into a field; onAnimationStart and onAnimationEnd pick
 * the views to show or hide by comparing the finished animation against those fields by reference.
 * Logout first sends a checkout request (id 522) when the user is checked in and isOnlineMode()
 * reports true, and sends the logout request (id 523) only after the checkout success dialog is
 * confirmed. A successful 523 response clears login state and database tables, then restarts the
 * app flow at the domain setup screen.
 */
package com.caltebex.android.modules.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import ui2.BaseActivity;
import callbacks.ActivityCallback;
import app.callbacks.NavigationListener;
import app.callbacks.TextListener;
import app.databinding.SettingsActivityBinding;
import app.event.bus.MessageWrapper;
import app.melrivio.MelriVioUpdater;
import app.api.requests.WorkflowApiClient;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.IntPreferences;
import app.util.NetworkUtils;
import app.util.PushNotifier;
import app.util.WindowPreferences;

import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.authentication.GMMResetPasswordActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements
		NavigationListener, Animation.AnimationListener, TextListener, ApiListener, ActivityCallback {
	/**
	 * Static hooks that point at the live instance so other components can call into it; onDestroy
	 * clears each one only if it still points at this instance.
	 */
	public static NavigationListener sharedStateListener;
	public static ActivityCallback sharedCheckoutListener;
	public static TextListener sharedLogoutListener;
	private RelativeLayout rl_assignJobsLayout;
	/**
	 * Each field holds the most recent animation loaded for one direction of one section; the
	 * animation callbacks match on these exact instances.
	 */
	private Animation showAssignJobsAnim, hideAssignJobsAnim, showSecondaryAnim, hideSecondaryAnim, showGroupAnim;
	private Animation hideGroupAnim;
	Context context;
	ApiListener requestListener;
	/**
	 * Created on the first count update and reused for later ones.
	 */
	MelriVioUpdater dialogHelper;
	SettingsActivityBinding binding;
	/**
	 * Open flags for the group, assign jobs and secondary sections; initLayouts hides all three
	 * sections, so the first click on each header expands it.
	 */
	private boolean isOpen = false;
	private boolean isOpenAssing = false;
	private boolean isOpenSecondary = false;

	/**
	 * Draws the three share-target toggles so that at most one shows as on.
	 */
	private void initWhatsappButtonT() {

		// Initially disable all buttons
		binding.settingsIcon12.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		binding.settingsIcon13.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		binding.settingsIcon11.setImageResource(com.caltebex.android.R.drawable.new_off_btn);

		// A stored value that matches none of the three case strings falls to default and leaves
		// all three toggles off.
		String mode = AppPreferences.getInstance(context).getKeyboardShareFlag();

		// Set the appropriate button to "on"
		switch (mode) {
			case "whatsapp":
				binding.settingsIcon12.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
				break;
			case "whatsapp_b":
				binding.settingsIcon13.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
				break;
			case "telegram":
				binding.settingsIcon11.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
				break;
			default:

				break;
		}
	}

	private void initLayouts() {

		// Binds the shared menu; the value 5 is passed through unchanged.
		MenuNavigator.create(this, 5).bindMenu();

		findViewById(com.caltebex.android.R.id.leftFrame).setOnClickListener(view -> onLeftFrameClick(view));

		findViewById(com.caltebex.android.R.id.rightFrame).setOnClickListener(view -> onRightFrameClick(view));

		// Each section starts hidden, and its flag starts false to match, so open state and
		// visibility agree before any click.
		isOpen = false;
		rl_assignJobsLayout = (RelativeLayout) findViewById(com.caltebex.android.R.id.rl_assign_jobs);
		rl_assignJobsLayout.setVisibility(View.GONE);
		isOpenAssing = false;
		binding.settingsLayout2.setVisibility(View.GONE);
		isOpenSecondary = false;
		binding.settingsRow6.setVisibility(View.GONE);
		isOpen = false;
		binding.settingsRow11.setVisibility(View.GONE);
		binding.settingsRow7.setVisibility(View.GONE);
		binding.settingsRow9.setVisibility(View.GONE);
		binding.settingsLayout1.setVisibility(View.GONE);
		// The right header slot becomes the logout button; rightText is hidden so that only the
		// icon shows.
		findViewById(com.caltebex.android.R.id.rightImage).setVisibility(View.VISIBLE);
		((ImageView) findViewById(com.caltebex.android.R.id.rightImage)).setImageResource(com.caltebex.android.R.drawable.ic_log_out);
		findViewById(com.caltebex.android.R.id.rightText).setVisibility(View.GONE);
		binding.settingsLayout3.setVisibility(View.GONE);
	}

	private void onLeftFrameClick(final View view) {
		finish();
	}

	/**
	 * Chooses between checking out first and logging out directly.
	 */
	private void onRightFrameClick(final View view) {
		boolean isCheckedIn = AppPreferences2.getInstance(context).isCheckedIn();
		if (isCheckedIn) {
			// Checked in and online: the checkout request is sent with checkedInStatus 0, and
			// logout waits for its success response. Checked in but offline, or not checked in at
			// all: logout starts at once.
			boolean isOnline = isOnlineMode();
			if (isOnline) {
				showProgress(context.getResources().getString(com.caltebex.android.R.string.pls_wait));
				JSONObject chekInData = new JSONObject();
				try {
					chekInData.put("checkedInStatus", 0);
					// Request id 522 is the key that onResponse, onErrorResponse and onTimeout
					// switch on to handle this checkout call.
					WorkflowApiClient.getInstance(context).checkIn(522, chekInData, requestListener);
				} catch (JSONException e) {
					AppLog.logException(e);
				}
			} else {
				logout();
			}
		} else {
			logout();
		}

	}

	/**
	 * Without a connection this only shows a toast; with one, it sends the logout request and also
	 * tells the chat service to log out.
	 */
	private void logout() {
		boolean connectionFound = NetworkUtils.getInstance(getApplicationContext()).isConnected();
		if (connectionFound) {
			showProgress(context.getResources().getString(com.caltebex.android.R.string.pls_wait));
			// Request id 523 routes the reply to the logout branches of the response callbacks;
			// the progress dialog shown above is dismissed there.
			WorkflowApiClient.getInstance(context).logout(523, null, requestListener);
			JSONObject obj = new JSONObject();
			try {
				// putOpt skips a null value, so the payload is "{}" when no user id is stored.
				obj.putOpt("userid", AppPreferences2.getInstance(context).getUserId());
			} catch (JSONException e) {
				AppLog.logException(e);
			}
			Intent intent = new Intent(SettingsActivity.this, GMMChatService.class);
			intent.putExtra("eventname", "logout");
			intent.putExtra("logout", obj.toString());

			startService(intent);
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(com.caltebex.android.R.string.internet_not_available), Toast.LENGTH_LONG)
					.show();
		}
	}

	private void registerInstances() {
		// The static fields point at this instance so other components can call back into the live
		// settings screen. They keep pointing at it until another instance overwrites them or
		// this instance is destroyed.
		SettingsActivity.this.requestListener = SettingsActivity.this;
		SettingsActivity.sharedStateListener = SettingsActivity.this;
		SettingsActivity.sharedLogoutListener = SettingsActivity.this;
	}

	private void setupClickListeners() {
		binding.settingsRow2.setOnClickListener(v -> openResetPassword(v));
		binding.settingsText5.setOnClickListener(v -> openNotificationMenu(v));
		binding.settingsText1.setOnClickListener(v -> openAbout(v));
		binding.settingsText4.setOnClickListener(v -> openLicences(v));
		binding.settingsText6.setOnClickListener(v -> openPrivacy(v));
		binding.settingsText2.setOnClickListener(v -> openAssignJobs(v));
		binding.settingsRow8.setOnClickListener(v -> openGroupLayout(v));
		binding.settingsText7.setOnClickListener(v -> openSecondaryMenu(v));
		binding.settingsIcon10.setOnClickListener(v -> settingG(v));
		binding.settingsIcon6.setOnClickListener(v -> settingI(v));
		binding.settingsIcon7.setOnClickListener(v -> settingC(v));
		binding.settingsIcon4.setOnClickListener(v -> settingA(v));
		binding.settingsIcon8.setOnClickListener(v -> settingO(v));
		binding.settingsIcon5.setOnClickListener(v -> settingD(v));
		binding.settingsIcon9.setOnClickListener(v -> settingR(v));
		binding.settingsIcon12.setOnClickListener(v -> onSelectedWhatsappT(v));
		binding.settingsIcon13.setOnClickListener(v -> onSelectedWhatsappBusinessT(v));
		binding.settingsIcon11.setOnClickListener(v -> onSelectedTelegramT(v));
		binding.settingsText8.setOnClickListener(v -> openProfileScreen(v));
	}

	/**
	 * The refresh methods all follow one pattern: a stored value of exactly 1 shows the on image,
	 * and any other value shows the off image.
	 */
	private void refreshDataSettingA() {
		if (AppPreferences.getInstance(context)
				.getAssignJobsStatus() == 1) {
			binding.settingsIcon4.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon4.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	private void refreshDataSettingD() {
		if (AppPreferences.getInstance(context)
				.getDisableCheckinStatus() == 1) {
			binding.settingsIcon5.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon5.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	private void refreshDataSettingG() {
		if (AppPreferences.getInstance(context)
				.getEnableServiceStd() == 1) {
			binding.settingsIcon10.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon10.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	private void refreshDataSettingI() {
		if (AppPreferences.getInstance(context)
				.getKeyboardMsgSendStatus() == 1) {
			binding.settingsIcon6.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon6.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	/**
	 * Paired with settingC and settingsIcon7, which store the keyboard vibrate value.
	 */
	private void refreshDataSettingL() {
		if (AppPreferences.getInstance(context)
				.getKeyboardVibrateStatus() == 1) {
			binding.settingsIcon7.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon7.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	private void refreshDataSettingO() {
		// Reads from IntPreferences under "offline_mode", not from AppPreferences; settingO writes
		// the same key.
		int status = IntPreferences.getInstance(getApplicationContext()).getIntPreference("offline_mode");
		if (status == 1) {
			binding.settingsIcon8.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon8.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	private void refreshDataSettingR() {
		if (AppPreferences.getInstance(context)
				.getServiceAreaReqListing() == 1) {
			binding.settingsIcon9.setImageResource(com.caltebex.android.R.drawable.new_on_btn);
		} else {
			binding.settingsIcon9.setImageResource(com.caltebex.android.R.drawable.new_off_btn);
		}
	}

	/**
	 * Toggles the assign jobs section. The flag changes before the animation starts, so the
	 * callbacks see the new state.
	 */
	private void openAssignJobs(final View view) {
		// Open: the arrow rotates down and slide_up collapses the rows. The collapse is stored in
		// showAssignJobsAnim, and onAnimationEnd hides the views when it finishes.
		if (isOpenAssing) {
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_bottom);
			findViewById(com.caltebex.android.R.id.iv_arrow_assign_jobs).setAnimation(rotAnim);
			findViewById(com.caltebex.android.R.id.iv_arrow_assign_jobs).startAnimation(rotAnim);
			isOpenAssing = false;
			showAssignJobsAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_up);
			showAssignJobsAnim.setAnimationListener(this);
			rl_assignJobsLayout.setAnimation(showAssignJobsAnim);
			rl_assignJobsLayout.startAnimation(showAssignJobsAnim);
			binding.settingsLayout3.setAnimation(showAssignJobsAnim);
			binding.settingsLayout3.startAnimation(showAssignJobsAnim);
		} else {
			// Closed: the arrow rotates up and slide_down expands the rows. onAnimationStart makes
			// the views visible so the slide can be seen.
			isOpenAssing = true;
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_top);
			findViewById(com.caltebex.android.R.id.iv_arrow_assign_jobs).setAnimation(rotAnim);
			findViewById(com.caltebex.android.R.id.iv_arrow_assign_jobs).startAnimation(rotAnim);
			hideAssignJobsAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_down);
			hideAssignJobsAnim.setAnimationListener(this);
			rl_assignJobsLayout.setAnimation(hideAssignJobsAnim);
			rl_assignJobsLayout.startAnimation(hideAssignJobsAnim);
			binding.settingsLayout3.setAnimation(hideAssignJobsAnim);
			binding.settingsLayout3.startAnimation(hideAssignJobsAnim);
		}
	}

	/**
	 * Follows the same open/close pattern as openAssignJobs for settingsLayout2, with
	 * settingsIcon2 as the arrow.
	 */
	private void openSecondaryMenu(final View view) {
		if (isOpenSecondary) {
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_bottom);
			binding.settingsIcon2.setAnimation(rotAnim);
			binding.settingsIcon2.startAnimation(rotAnim);
			isOpenSecondary = false;
			showSecondaryAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_up);
			showSecondaryAnim.setAnimationListener(this);
			binding.settingsLayout2.setAnimation(showSecondaryAnim);
			binding.settingsLayout2.startAnimation(showSecondaryAnim);
		} else {
			isOpenSecondary = true;
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_top);
			binding.settingsIcon2.setAnimation(rotAnim);
			binding.settingsIcon2.startAnimation(rotAnim);
			hideSecondaryAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_down);
			hideSecondaryAnim.setAnimationListener(this);
			binding.settingsLayout2.setAnimation(hideSecondaryAnim);
			binding.settingsLayout2.startAnimation(hideSecondaryAnim);
		}
	}

	/**
	 * Follows the same pattern for the group section. One animation instance drives all five rows,
	 * so the callbacks fire for that one instance.
	 */
	private void openGroupLayout(final View view) {
		if (isOpen) {
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_bottom);
			binding.settingsIcon3.setAnimation(rotAnim);
			binding.settingsIcon3.startAnimation(rotAnim);
			isOpen = false;
			showGroupAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_up);
			showGroupAnim.setAnimationListener(this);
			binding.settingsRow6.setAnimation(showGroupAnim);
			binding.settingsRow6.startAnimation(showGroupAnim);
			binding.settingsRow11.setAnimation(showGroupAnim);
			binding.settingsRow11.startAnimation(showGroupAnim);
			binding.settingsRow7.setAnimation(showGroupAnim);
			binding.settingsRow7.startAnimation(showGroupAnim);
			binding.settingsRow9.setAnimation(showGroupAnim);
			binding.settingsRow9.startAnimation(showGroupAnim);
			binding.settingsLayout1.setAnimation(showGroupAnim);
			binding.settingsLayout1.startAnimation(showGroupAnim);
		} else {
			isOpen = true;
			RotateAnimation rotAnim = (RotateAnimation) AnimationUtils.loadAnimation(SettingsActivity.this,
					com.caltebex.android.R.anim.rotate_animation_to_top);
			binding.settingsIcon3.setAnimation(rotAnim);
			binding.settingsIcon3.startAnimation(rotAnim);
			hideGroupAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.caltebex.android.R.anim.slide_down);
			hideGroupAnim.setAnimationListener(this);
			binding.settingsRow6.setAnimation(hideGroupAnim);
			binding.settingsRow6.startAnimation(hideGroupAnim);

			binding.settingsRow11.setAnimation(hideGroupAnim);
			binding.settingsRow11.startAnimation(hideGroupAnim);
			binding.settingsRow7.setAnimation(hideGroupAnim);
			binding.settingsRow7.startAnimation(hideGroupAnim);
			binding.settingsRow9.setAnimation(hideGroupAnim);
			binding.settingsRow9.startAnimation(hideGroupAnim);
			binding.settingsLayout1.setAnimation(hideGroupAnim);
			binding.settingsLayout1.startAnimation(hideGroupAnim);
		}
	}

	/**
	 * Runs from the checkout success dialog's button, which completes the checkout-then-logout
	 * sequence.
	 */
	private void onCheckoutSuccess(View view) {
		logout();
	}

	@Override
	public void onResponse(int requestId, JSONObject request, JSONObject response) {
		// Dismissed first so the progress dialog closes whatever the request or outcome.
		dismissProgressDialog();
		switch (requestId) {
			case 523:
				try {
					// Only a status of "success", in any letter case, continues. Any other status
					// dismisses the dialog and does nothing more. A missing status key throws and
					// shows the could-not-log-out message.
					if (response.getString("status").equalsIgnoreCase("success")) {
						// Clears the login and check-in flags before the database wipe, so stored
						// state already reads as logged out while the tables are being cleared.
						AppPreferences2.getInstance(context).setLoginStatus(false);
						PushNotifier.getInstance(context).cancelAllNotifications();
						AppPreferences2.getInstance(context).setCheckedIn(false);
						Intent intent = new Intent(SettingsActivity.this, GMMChatService.class);
						intent.putExtra("eventname", "disconnectConnection");
						startService(intent);
						showProgress(getString(com.caltebex.android.R.string.pls_wait));
						// Clears the tables on the thread pool. The callback then opens domain
						// setup with NEW_TASK and CLEAR_TASK, which drops the existing back stack,
						// this screen included.
						DatabaseTask myTask = new DatabaseTask(context, "clear_db_tables", null, resultString -> {
							dismissProgressDialog();
							Intent domainIntent = new Intent(context,
									GMMDomainSetUpActivity.class);
							domainIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(domainIntent);
						});
						myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} catch (Exception e) {
					AppLog.logException(e);
					DialogHelper2.create(context)
							.showPlainMessage(context.getResources().getString(com.caltebex.android.R.string.could_not_log_out));

				}
				break;
			case 522:
				try {
					// On success, the user must confirm the dialog before logout begins. Any other
					// status, or a missing key, shows the checkout failure message instead.
					if (response.getString("status").equalsIgnoreCase("success")) {
						DialogHelper2.create(context).showOneOption(
								getResources().getString(com.caltebex.android.R.string.you_checkout_sucess),
								true, null, v -> onCheckoutSuccess(v));


					} else {
						DialogHelper2.create(context).showMessage(getResources().getString(com.caltebex.android.R.string.checkout_failed));
					}
				} catch (JSONException e) {
					DialogHelper2.create(context).showMessage(getResources().getString(com.caltebex.android.R.string.checkout_failed));
				}
				break;
		}

	}

	@Override
	public void onNetworkError(int requestId, JSONObject request) {
		dismissProgressDialog();
		DialogHelper2.create(context)
				.showPlainMessage(getResources().getString(com.caltebex.android.R.string.network_failure_msg));
	}

	@Override
	public void onErrorResponse(int requestId, JSONObject request, int statusCode, String message) {
		dismissProgressDialog();
		switch (requestId) {
			case 523:
				DialogHelper2.create(context)
						.showPlainMessage(context.getResources().getString(com.caltebex.android.R.string.could_not_log_out));
				break;
			case 522:
				DialogHelper2.create(context).showMessage(
						getResources().getString(com.caltebex.android.R.string.checkout_failed));
				break;
		}
	}

	@Override
	public void onAuthError(int requestid, JSONObject request, int resultCode, String cause) {

	}

	/**
	 * The toggle handlers share one rule: any stored value other than 1, including 0 or an unset
	 * default, becomes 1, and 1 becomes 0. Each then redraws its own image.
	 */
	private void settingD(View view) {
		if (AppPreferences.getInstance(context).getDisableCheckinStatus() != 1) {
			AppPreferences.getInstance(context).setDisableCheckinStatus(1);
		} else {
			AppPreferences.getInstance(context).setDisableCheckinStatus(0);
		}
		refreshDataSettingD();
	}

	private void settingA(View view) {
		if (AppPreferences.getInstance(context).getAssignJobsStatus() != 1) {
			AppPreferences.getInstance(context).setAssignJobsStatus(1);
		} else {
			AppPreferences.getInstance(context).setAssignJobsStatus(0);
		}
		refreshDataSettingA();
	}

	/**
	 * Reads and writes through one IntPreferences instance, under the same key that
	 * refreshDataSettingO reads.
	 */
	private void settingO(View view) {
		IntPreferences prefs = IntPreferences.getInstance(getApplicationContext());
		int status = prefs.getIntPreference("offline_mode");
		if (status != 1) {
			prefs.putIntPreference("offline_mode", 1);
		} else {
			prefs.putIntPreference("offline_mode", 0);
		}
		refreshDataSettingO();
	}

	private void settingR(View view) {
		if (AppPreferences.getInstance(context).getServiceAreaReqListing() != 1) {
			AppPreferences.getInstance(context).setServiceAreaReqListing(1);
		} else {
			AppPreferences.getInstance(context).setServiceAreaReqListing(0);
		}
		refreshDataSettingR();
	}

	/**
	 * Stores the share-target string and redraws all three toggles, so the previous choice turns
	 * off.
	 */
	private void onSelectedWhatsappT(View view) {
		AppPreferences.getInstance(context).setKeyboardShareFlag("whatsapp");
		initWhatsappButtonT();
	}

	private void onSelectedWhatsappBusinessT(View view) {
		AppPreferences.getInstance(context).setKeyboardShareFlag("whatsapp_b");
		initWhatsappButtonT();
	}

	private void onSelectedTelegramT(View view) {
		AppPreferences.getInstance(context).setKeyboardShareFlag("telegram");
		initWhatsappButtonT();
	}

	private void openProfileScreen(View view) {
		startActivity(new Intent(context, SetProfilePhotoActivity.class));
	}

	private void openAbout(View view) {
		startActivity(new Intent(getApplicationContext(), GMMAboutActivity.class));
	}

	private void openLicences(View view) {
		Intent intent = new Intent(getApplicationContext(), SettingsLicencesActivity.class);
		startActivity(intent);
	}

	private void openPrivacy(View view) {
		Intent intent = new Intent(getApplicationContext(), SettingsOtherActivity.class);
		Bundle bundle = new Bundle();
		// Passes the int 3 under "help_about_privacy" to SettingsOtherActivity.
		bundle.putInt("help_about_privacy", 3);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void openNotificationMenu(View view) {
		startActivity(new Intent(context, NotificationMenuActivity.class));
	}

	private void openResetPassword(View view) {
		Intent intent = new Intent(context, GMMResetPasswordActivity.class);
		startActivity(intent);
	}

	private void settingC(View view) {
		if (AppPreferences.getInstance(context)
				.getKeyboardVibrateStatus() != 1) {
			AppPreferences.getInstance(context).setKeyboardVibrateStatus(1);
		} else {
			AppPreferences.getInstance(context).setKeyboardVibrateStatus(0);
		}
		refreshDataSettingL();
	}

	private void settingI(View view) {
		if (AppPreferences.getInstance(context)
				.getKeyboardMsgSendStatus() != 1) {
			AppPreferences.getInstance(context).setKeyboardMsgSendStatus(1);
		} else {
			AppPreferences.getInstance(context).setKeyboardMsgSendStatus(0);
		}
		refreshDataSettingI();
	}

	/**
	 * The condition is written the other way around from the other toggles, but the result is the
	 * same: 1 becomes 0, and anything else becomes 1.
	 */
	private void settingG(View view) {
		if (AppPreferences.getInstance(context).getEnableServiceStd() == 1) {
			AppPreferences.getInstance(context).setEnableServiceStd(0);
		} else {
			AppPreferences.getInstance(context).setEnableServiceStd(1);
		}
		refreshDataSettingG();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must be inflated and set as the content view before initLayouts, which reads
		// its views.
		binding = SettingsActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// context is assigned before any handler runs, because almost every handler and callback
		// reads it.
		context = this;
		SettingsActivity.sharedCheckoutListener = SettingsActivity.this;
		initLayouts();
		registerInstances();
		setupClickListeners();
		setupInputListeners();
	}

	private void setupInputListeners() {
		// These two rows sit inside the group section, so they can only be tapped while that
		// section is expanded.
		binding.settingsRow6.setOnClickListener(this::openInputMethodSettings);
		binding.settingsRow11.setOnClickListener(this::openInputMethodPicker);
	}

	private void openInputMethodSettings(View view) {
		Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK lets the system input method settings screen start in its own
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void openInputMethodPicker(View view) {
		// Shows the system keyboard chooser dialog.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Matching is by reference, and each click replaces the field. Example: collapse the
		// assign jobs section, then reopen it before the slide ends. The collapse animation still
		// equals showAssignJobsAnim, but isOpenAssing is now true, so the rows stay visible.
		if (anim == showAssignJobsAnim) {
			if (!isOpenAssing) {
				rl_assignJobsLayout.setVisibility(View.GONE);
				binding.settingsLayout3.setVisibility(View.GONE);
				// Resets the header background once the section has fully collapsed.
				binding.settingsText2.setBackgroundDrawable(ContextCompat.getDrawable(context,
						com.caltebex.android.R.drawable.lv_selector));
			}
		} else if (anim == showGroupAnim) {
			if (!isOpen) {
				binding.settingsRow6.setVisibility(View.GONE);
				binding.settingsRow11.setVisibility(View.GONE);
				binding.settingsRow7.setVisibility(View.GONE);
				binding.settingsRow9.setVisibility(View.GONE);
				binding.settingsLayout1.setVisibility(View.GONE);
			}
		} else if (anim == hideGroupAnim) {
			// Visibility was already set in onAnimationStart; it is set again here to the same
			// expanded state.
			binding.settingsRow6.setVisibility(View.VISIBLE);
			binding.settingsRow11.setVisibility(View.VISIBLE);
			binding.settingsRow7.setVisibility(View.VISIBLE);
			binding.settingsRow9.setVisibility(View.VISIBLE);
			binding.settingsLayout1.setVisibility(View.VISIBLE);

		} else if (anim == hideAssignJobsAnim) {
			// rl_assignJobsLayout appears unless the user group is 3 and the assign jobs value is
			// not 1. Example: group 3 with value 0 leaves it GONE, while settingsLayout3 still
			// shows.
			if (AppPreferences2.getInstance(context).getUserGroup() != 3
					|| AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
				rl_assignJobsLayout.setVisibility(View.VISIBLE);
			}
			binding.settingsLayout3.setVisibility(View.VISIBLE);

		} else if (anim == showSecondaryAnim) {
			if (!isOpenSecondary) {
				binding.settingsLayout2.setVisibility(View.GONE);
				binding.settingsText7.setBackgroundDrawable(ContextCompat
						.getDrawable(context, com.caltebex.android.R.drawable.lv_selector));
			}
		} else if (anim == hideSecondaryAnim) {
			binding.settingsLayout2.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
		// Expanding views must be made visible when the slide starts, otherwise the slide_down
		// animation would run on views that are GONE.
		if (anim == hideAssignJobsAnim) {
			if (AppPreferences2.getInstance(context).getUserGroup() != 3
					|| AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
				rl_assignJobsLayout.setVisibility(View.VISIBLE);
			}
			binding.settingsLayout3.setVisibility(View.VISIBLE);
		} else if (anim == hideSecondaryAnim) {
			binding.settingsLayout2.setVisibility(View.VISIBLE);
		} else if (anim == hideGroupAnim) {
			binding.settingsRow6.setVisibility(View.VISIBLE);
			binding.settingsRow11.setVisibility(View.VISIBLE);
			binding.settingsRow7.setVisibility(View.VISIBLE);
			binding.settingsRow9.setVisibility(View.VISIBLE);
			binding.settingsLayout1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the MelriVioUpdater on first use, cast from context to Activity, and passes each
	 * event's value to updateCounts.
	 */
	private void showGmmRestDataDialog(MessageWrapper messageWrapper) {
		if (dialogHelper == null) {
			dialogHelper = new MelriVioUpdater((Activity) context);
		}
		dialogHelper.updateCounts(messageWrapper.value);

	}

	/**
	 * EventBus already delivers on the main thread; posting through a main-looper Handler moves
	 * the update to a later pass of the main loop.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageWrapper messageWrapper) {
		new Handler(Looper.getMainLooper()).post(() -> showGmmRestDataDialog(messageWrapper));
	}

	@Override
	protected void onResume() {
		// Redraws every toggle from storage, so changes made on other screens appear when this one
		// returns.
		super.onResume();
		TextView title = (TextView) findViewById(com.caltebex.android.R.id.title);
		setOfflineText(title, getResources().getString(com.caltebex.android.R.string.settings_tilte));
		refreshDataSettingR();
		refreshDataSettingO();
		refreshDataSettingA();
		refreshDataSettingI();
		refreshDataSettingL();
		refreshDataSettingG();
		refreshDataSettingD();
		initWhatsappButtonT();
		WindowPreferences.getInstance(context).setWindow("settings");
		// For a user type of "Internal", in any letter case, the latest-data task is started
		// through onPrevious each time the screen resumes.
		if (AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase("Internal")) {
			onPrevious();
		}
		onScreenResumed();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may have overwritten these hooks; clearing only the ones that still
		// point here leaves that instance's registration in place.
		if (SettingsActivity.sharedStateListener == SettingsActivity.this) {
			SettingsActivity.sharedStateListener = null;
		}
		if (SettingsActivity.sharedLogoutListener == SettingsActivity.this) {
			SettingsActivity.sharedLogoutListener = null;
		}
		if (SettingsActivity.sharedCheckoutListener == SettingsActivity.this) {
			SettingsActivity.sharedCheckoutListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNext() {

	}

	@Override
	public void onPrevious() {
		// Skips the call while the shared LoadLatestTask is RUNNING; otherwise restart() runs
		// before execute() on that same instance.
		if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
			(LoadLatestTask.getInstance(context)).restart();
			(LoadLatestTask.getInstance(context)).execute();
		}
	}

	/**
	 * Receives a JSON string with an int "result". Example: {"result":1} sends logout request 523;
	 * {"result":0} shows the could-not-log-out message; text that is not JSON, or has no result
	 * key, throws and shows the same message.
	 */
	@Override
	public void onTextChanged(String text) {
		try {
			JSONObject result = new JSONObject(text);
			int resultValue = result.getInt("result");
			if (resultValue == 1) {
				// Unlike logout(), this sends only the API request: no progress dialog appears and
				// the chat service is not started.
				WorkflowApiClient.getInstance(context).logout(523, null,
						requestListener);
			} else {
				String errorMessage = context.getResources().getString(
						com.caltebex.android.R.string.could_not_log_out);
				DialogHelper2.create(context)
						.showPlainMessage(errorMessage);
			}
		} catch (Exception e) {
			String errorMessage = context.getResources().getString(com.caltebex.android.R.string.could_not_log_out);
			DialogHelper2.create(context)
					.showPlainMessage(errorMessage);
		}
	}

	@Override
	public void onTimeout(int requestId, JSONObject request) {
		dismissProgressDialog();
		switch (requestId) {
			case 523:
				DialogHelper2.create(context)
						.showPlainMessage(context.getResources().getString(com.caltebex.android.R.string.could_not_log_out));
				break;
			case 522:
				DialogHelper2.create(context).showMessage(
						getResources().getString(com.caltebex.android.R.string.checkout_failed));
				break;
			// Unlike onErrorResponse, a timeout on any other request id still shows a generic
			// time-out message.
			default:
				DialogHelper2.create(context).showPlainMessage(
						getResources().getString(com.caltebex.android.R.string.time_out_error));
				break;
		}
	}
}
