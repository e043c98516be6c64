package com.caltebex.android.Modules.keyboardScreens;
import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.instabug.apm.aaq;
import com.instabug.apm.adj;
import com.instabug.apm.akg;
import com.instabug.apm.akn;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.tq;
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

/**
 * Supervisor chat screen for one request. It loads the request from a local content provider, sets
 * the action icons from the request state and handles camera, gallery and recording permission
 * results.
 */
public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements
		View.OnClickListener, aaq, pq, uu,
		uv, vb, vc, vd, vn, vp, vq, vr {

	public HorizontalListView horizontalList;
	
	/**
	 * chatId is static, so every instance of this screen shares it. Opening a new chat replaces
	 * it, and clearChatId resets it to an empty string.
	 */
	public static String chatId = "";
	boolean hkRequest;
	adj chatHelper;
	boolean fromAllRequests;
	boolean fromLostFound, requestNotFound;
	boolean fromKeyboard;
	private ImageView assignButton2;
	private ImageView parkButton;
	private ImageView reopenButton, closeButton2;

	// 2 = parked request, 3 = guest details
	private int assignMode;
	ArrayList<Object> acceptedUserIds;

	CardView cardContainer;

	String parkStatus;
	/**
	 * These static listeners are shared by all instances. Whatever was assigned last stays in
	 * place after this screen goes away.
	 */
	public static uv sharedChatListener;
	public static vp chatEventSink;
	public static vq chatRequestSink;
	public static vr attachmentSink;
	String guestDetails;
	String guestName;
	String arrivalDate;
		
	private Context context;

	private String chatType;
	String chatTitle;
	tq requestData;
	private Uri cameraImageUri;
	private String userId;
	public qi chatAdapter;
	private boolean chatContinueOpen;

	final int actionCodeJ;
	final int actionCodeO;
	final int actionCodeC;
	final int actionCodeA;
	final int actionCodeF;
	final int actionCodeG;
	final int fileRequestCode;
	final int lostFoundStatusCode;
	final int actionCodeD;
	private String chatSource;

	private void loadChatRequestFromDb() {
  		tq tempRequest;

		// The branches are checked in a fixed order and only one runs. An HK request wins over
		// fromAllRequests, and both win over assignMode, so an HK request never reads the local
		// request tables.
		if (hkRequest) {
			chatHelper = akn.a(context)
					.a(requestData.m());
			// A request whose helper status is "Closed" gets the action buttons set up again and
			// is no longer treated as continuing open.
			if (chatHelper.ac()
					.equalsIgnoreCase("Closed")) {

				setupActionButtons();
				this.chatContinueOpen = false;
			}
			
		}else if(fromAllRequests==true){
			final Cursor c = getApplicationContext().getContentResolver().
					query( akg.ac, null, "requested_chat_id=?", 
							new String[] { String.valueOf(chatId) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

							// tempRequest is the same object as requestData, so every setter below
							// changes requestData directly. No separate copy is built.
							tempRequest = requestData;

				tempRequest.J(c.getString(c
						.getColumnIndex("accepted_fname")) + " " + c.getString(c.getColumnIndex("accepted_lname")));
							// Integer.parseInt throws if request_accepted is null or not numeric.
							// Nothing here catches that, so a bad row stops the whole load.
							tempRequest.b(Integer.parseInt(c.getString(c
						.getColumnIndex("request_accepted"))));

				tempRequest.I(c.getString(c.getColumnIndex("request_companyid")));
				tempRequest.F(c.getString(c.getColumnIndex("request_companylocationid")));
				tempRequest.H(c.getString(c.getColumnIndex("requested_chat_category_id")));
				tempRequest.G(c.getString(c.getColumnIndex("category_name")));
				tempRequest.E(c.getString(c.getColumnIndex("chat_target_user_id")));
							tempRequest.n(c.getString(c
						.getColumnIndex("request_id")));
                            tempRequest.p(c.getString(c
						.getColumnIndex("requested_chat_id")));
                            tempRequest.q(c.getString(c
						.getColumnIndex("accepted_fname")));
                            tempRequest.r(c.getString(c
						.getColumnIndex("accepted_lname")));
                            tempRequest.s(c.getString(c
						.getColumnIndex("title")));
                            tempRequest.t(c.getString(c
						.getColumnIndex("dummy_one")));

                            tempRequest.u(c.getString(c
						.getColumnIndex("dummy_two")));
                            tempRequest.v(c.getString(c
						.getColumnIndex("assign_time")));
                            tempRequest.w(c.getString(c
						.getColumnIndex("priority")));
                            tempRequest.x(c.getString(c
						.getColumnIndex("area_name")));
                            tempRequest.y(c.getString(c
						.getColumnIndex("area_id")));
                            tempRequest.z(c.getString(c
						.getColumnIndex("description")));
                            tempRequest.A(c.getString(c
						.getColumnIndex("accepted_username")));
                            tempRequest.B(c.getString(c
						.getColumnIndex("dummy_three")));
                            tempRequest.C(c.getString(c
						.getColumnIndex("dummy_four")));
                            tempRequest.D(c.getString(c
						.getColumnIndex("requested_chat_service_id")));

				tempRequest
						.a(c.getInt(c.getColumnIndex("service_time")));

                            tempRequest.o(c.getString(c
						.getColumnIndex("time")));

                            tempRequest.a(c.getString(c.getColumnIndex("dummy_six")));
                            tempRequest.b(c.getString(c
						.getColumnIndex("dummy_seveb")));
                            tempRequest.c(c.getString(c
						.getColumnIndex("dummy_eight")));
                            tempRequest.d(c.getString(c
						.getColumnIndex("dummy_nice")));
                            tempRequest.e(c.getString(c
						.getColumnIndex("dummy_ten")));
            } else {
				// No matching row: the request is marked with b(3), and the fields keep whatever
				// values they had before.
				this.requestData.b(3);
			}

			if (c != null) {
				c.close();
			}
		}else if (this.assignMode == 1) {

			final Cursor c = getApplicationContext().getContentResolver()
					.query(akg.o, null,
							"requested_chat_id=?",
							new String[] { String.valueOf(chatId) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// Every matching row is written into the same requestData. When several rows
				// match, the values of the last row are the ones kept.
				do {

					tempRequest = requestData;

					tempRequest.J(c.getString(c
							.getColumnIndex("accepted_fname")) + " " + c.getString(c.getColumnIndex("accepted_lname")));
					tempRequest.b(Integer.parseInt(c.getString(c
							.getColumnIndex("request_accepted"))));

					tempRequest.I(c.getString(c.getColumnIndex("request_companyid")));
					tempRequest.F(c.getString(c.getColumnIndex("request_companylocationid")));
					tempRequest.H(c.getString(c.getColumnIndex("requested_chat_category_id")));
					tempRequest.G(c.getString(c.getColumnIndex("category_name")));
					tempRequest.E(c.getString(c.getColumnIndex("chat_target_user_id")));
					tempRequest.n(c.getString(c
							.getColumnIndex("request_id")));
					tempRequest.p(c.getString(c
							.getColumnIndex("requested_chat_id")));
					tempRequest.q(c.getString(c
							.getColumnIndex("accepted_fname")));
					tempRequest.r(c.getString(c
							.getColumnIndex("accepted_lname")));
					tempRequest.s(c.getString(c
							.getColumnIndex("title")));
					tempRequest.t(c.getString(c
							.getColumnIndex("dummy_one")));

					tempRequest.u(c.getString(c
							.getColumnIndex("dummy_two")));
					tempRequest.v(c.getString(c
							.getColumnIndex("assign_time")));
					tempRequest.w(c.getString(c
							.getColumnIndex("priority")));
					tempRequest.x(c.getString(c
							.getColumnIndex("area_name")));
					tempRequest.y(c.getString(c
							.getColumnIndex("area_id")));
					tempRequest.z(c.getString(c
							.getColumnIndex("description")));
					tempRequest.A(c.getString(c
							.getColumnIndex("accepted_username")));
					tempRequest.B(c.getString(c
							.getColumnIndex("dummy_three")));
					tempRequest.C(c.getString(c
							.getColumnIndex("dummy_four")));
					tempRequest.D(c.getString(c
							.getColumnIndex("requested_chat_service_id")));

					tempRequest
							.a(c.getInt(c.getColumnIndex("service_time")));
					
					tempRequest.o(c.getString(c
							.getColumnIndex("time")));

					tempRequest.m(c.getString(c
							.getColumnIndex("request_open_close")));
					tempRequest.a(c.getString(c.getColumnIndex("dummy_six")));
					tempRequest.b(c.getString(c
							.getColumnIndex("dummy_seveb")));
					tempRequest.c(c.getString(c
							.getColumnIndex("dummy_eight")));
					tempRequest.d(c.getString(c
							.getColumnIndex("dummy_nice")));
					tempRequest.e(c.getString(c
							.getColumnIndex("dummy_ten")));
				} while (c.moveToNext());
			} else {
				this.requestData.b(3);
			}

			if (c != null) {
				c.close();
			}
			
			// Closed lost-and-found requests hide the top menu
			if(!aly.a(this.requestData.l()) && !aly.a(this.requestData.y()) 
					&& this.requestData.l().equalsIgnoreCase("Closed") 
					&& (this.requestData.y()
							.equalsIgnoreCase("Lost And Found") 
							|| this.requestData.y().equalsIgnoreCase("LOS")))
			{
				this.findViewById(R.id.ll_top_menu).setVisibility(View.GONE);
			}
		} else if (this.assignMode == 2) {

			// Parked requests are looked up by the request id already in requestData, not by
			// chatId. readIntentExtras must have set that id before this runs.
			final Cursor c = getApplicationContext().getContentResolver()
					.query(akg.U, null,
							"request_id=?",
							new String[] { String.valueOf(this.requestData.m()) }, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// As in the assignMode 1 branch, each row overwrites the previous one, so the last
				// row wins.
				do {
					tempRequest = requestData;

					tempRequest.b(Integer.parseInt(c.getString(c
							.getColumnIndex("request_accepted"))));

					tempRequest.I(c.getString(c.getColumnIndex("request_companyid")));
					tempRequest.F(c.getString(c.getColumnIndex("request_companylocationid")));
					tempRequest.H(c.getString(c.getColumnIndex("requested_chat_category_id")));
					tempRequest.G(c.getString(c.getColumnIndex("category_name")));
					tempRequest.E(c.getString(c.getColumnIndex("chat_target_user_id")));
					tempRequest.n(c.getString(c
							.getColumnIndex("request_id")));
					tempRequest.p(c.getString(c
							.getColumnIndex("requested_chat_id")));
					tempRequest.q(c.getString(c
							.getColumnIndex("accepted_fname")));
					tempRequest.r(c.getString(c
							.getColumnIndex("accepted_lname")));
					tempRequest.s(c.getString(c
							.getColumnIndex("title")));

					tempRequest.B(c.getString(c
							.getColumnIndex("dummy_three")));
					tempRequest.t(c.getString(c
							.getColumnIndex("requested_customer_chat_id")));
					tempRequest.u(c.getString(c
							.getColumnIndex("dummy_two")));
					tempRequest.v(c.getString(c
							.getColumnIndex("assign_time")));
					tempRequest.w(c.getString(c
							.getColumnIndex("priority")));
					tempRequest.x(c.getString(c
							.getColumnIndex("area_name")));
					tempRequest.y(c.getString(c
							.getColumnIndex("area_id")));
					tempRequest.z(c.getString(c
							.getColumnIndex("description")));
					tempRequest.A(c.getString(c
							.getColumnIndex("accepted_username")));
					tempRequest.C(c.getString(c
					.getColumnIndex("dummy_four")));

				
					tempRequest.j(c.getString(c
							.getColumnIndex("service_time")));
					tempRequest.j(c.getString(c
							.getColumnIndex("service_time")));

					tempRequest.k(c.getString(c
							.getColumnIndex("due_date")));


					tempRequest.i(c.getString(c
							.getColumnIndex("park_request_id")));
					tempRequest.l(c.getString(c
							.getColumnIndex("park_request_reason")));

					tempRequest.D(c.getString(c
							.getColumnIndex("dummy_five")));
					tempRequest.g(c.getString(c
							.getColumnIndex("dummy_one")));
					tempRequest
							.f(c.getString(c
									.getColumnIndex("batch_status")));


					tempRequest.a(c.getString(c
							.getColumnIndex("guest_name")));
					tempRequest.b(c.getString(c
							.getColumnIndex("vip_status")));
					tempRequest.c(c.getString(c
							.getColumnIndex("arrival_date")));
					tempRequest.d(c.getString(c
							.getColumnIndex("depart_date")));
					tempRequest.e(c.getString(c
							.getColumnIndex("vip_code")));


					// When j() is non-null, k is overwritten with amc.g(j()), which replaces the
					// due_date value set just above. If amc.g throws, the exception is logged and
					// k keeps due_date.
					if(tempRequest.j()!=null)
					{
						try {
							tempRequest.k(amc.g(tempRequest.j()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					tempRequest
							.h(amc.c(c.getString(c
									.getColumnIndex("time"))));
				} while (c.moveToNext());

				c.close();
			} else {
				// This is the only branch that also sets requestNotFound. updateActionIcons uses
				// that flag to choose the park-mode icons.
				this.requestData.b(3);
				requestNotFound = true;
			}
		}
	}

	private void updateParkIcon() {
		if (this.assignMode == 1) {
			// G() == 3 is checked first, so the park icon wins over the keyboard and continue-open
			// icons. Modes other than 1 leave the icon unchanged.
			if (this.requestData
					.G() == 3) {
				parkButton
						.setImageResource(R.drawable.ic_icn_park);
			} else if (fromKeyboard) {
				parkButton.setImageResource(R.drawable.ic_icn_edit);
			} else if (this.chatContinueOpen) {
				parkButton.setImageResource(R.drawable.ic_icn_edit_active_purple);
			}
		}
	}

	private void updateActionIcons() {
		if (hkRequest) {
			reopenButton.setImageResource(R.drawable.reopen_inactive);
			parkButton
					.setImageResource(R.drawable.park_inactive);
			closeButton2.setImageResource(
					R.drawable.ic_icn_close_req);
		} else {
			// In mode 1, R() selects the inactive assign and plain reopen icons. Otherwise G() ==
			// 2 switches reopen to active and assign to inactive. Q() alone controls the close
			// icon.
			if (this.assignMode == 1) {
				if(fromLostFound){

					if(als.a(context).Q()){
						closeButton2
                                .setImageResource(R.drawable.ic_icn_close_req);
					}
				}
				else{
					if (als.a(context).R()) {

						assignButton2
								.setImageResource(R.drawable.ic_assign_inactive);
						reopenButton
                                .setImageResource(R.drawable.ic_icn_reopen);
					} else {
						if (this.requestData.G() == 2)
							reopenButton
									.setImageResource(R.drawable.ic_icn_reopen_active_purple);
						else
							reopenButton
                                    .setImageResource(R.drawable.ic_icn_reopen);
						if (this.requestData.G() == 2)
							assignButton2
									.setImageResource(R.drawable.ic_assign_inactive);
						else
							assignButton2
                                    .setImageResource(R.drawable.ic_assign_activte_purple);
					}
					
					if (als.a(context).Q()) {
						closeButton2
                                .setImageResource(R.drawable.ic_icn_close_req);
					}	
				}

			} else if (this.assignMode == 2) {
				if (requestNotFound) {
					assignButton2
                            .setImageResource(R.drawable.ic_icn_edit);
					parkButton
							.setImageResource(R.drawable.ic_icn_park);
				}
			}
		}
	}
	
	public void setChatSource(String chatSource) {
		this.chatSource = chatSource;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// 101, 102 and 104 act only when the first result is granted. An empty result array, as
		// from a cancelled request, counts as a denial.
		switch (requestCode) {
			case 101: // Camera permission
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraImageUri = createImageUri(context);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						// 100 is the request code for the capture result. cameraImageUri is kept
						// in a field so the result handler can find the photo the camera wrote.
						startActivityForResult(intent, 100);
					} catch (ActivityNotFoundException e) {
					}
				}
				break;
			case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showImagePickerDialog(context);
				}
				break;
			case 104:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startRecording();
				}
				break;
			// 103 loads the chat history whether or not the permission was granted.
			case 103:
				fetchChatHistory();
				break;
		}
	}

	private void fetchChatHistory() {
		// The progress dialog is shown only when the network is up. On failure the exception is
		// only logged, and nothing here dismisses the dialog.
		if(isNetworkAvailable())
		{
			this.showProgressDialog(this.getResources().getString(R.string.pls_wait));
			this.setChatSource("chathistory");
			up chatService = new up();
			try {
				chatService.a(chatId, this, chatType);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}else {
			uk.a(context).c(this.getResources().getString(R.string.internet_not_available));
		}
	}

	private void clearChatId() {
		chatId = "";

	}

	private boolean isNetworkAvailable() {
		return ama.a(this).a();

	}

	private void readIntentExtras() {
		final Intent intent = getIntent();

		if (intent.hasExtra("FROM_KEYBOARD"))
			fromKeyboard = true;

		
		// GUEST_DETAILS takes precedence. When it is present, none of the chat, request or park
		// extras are read, and the screen runs in mode 3.
		if (intent.hasExtra("GUEST_DETAILS")) {
			this.assignMode = 3;

			guestDetails = intent.getStringExtra("GUEST_DETAILS");
			guestName = intent.getStringExtra("GUEST_NAME");
			arrivalDate = intent.getStringExtra("ARRIVAL_DATE");

			// Only values longer than 9 characters are reformatted. Shorter values, or a null
			// value, are stored as given.
			if(arrivalDate !=null && arrivalDate.length() > 9)
			{
				arrivalDate = formatArrivalDate(arrivalDate);
			}
		} else {

			if (intent.hasExtra("parkStatus")) {
				this.assignMode = 2;
				parkStatus = intent
						.getStringExtra("parkStatus");
			}
			
			intent.getBooleanExtra("INTENT_EXTRA_IS_A_REQUEST", false);
			this.chatType = intent
					.getStringExtra("chat_type");
			this.requestData.n(intent
					.getStringExtra("request_id"));
			this.requestData.y(intent.getStringExtra("service_area_id"));
			chatId = intent.getStringExtra("chat_id");
			// The default is true, so a caller that leaves out this extra gets a chat that counts
			// as still open.
			chatContinueOpen = intent.getBooleanExtra(
					"chat_continue_flag_closed", true);
			this.chatTitle = intent.getStringExtra("service_area_name");
			
			if(intent.hasExtra("sup_from_all_requests"))
				fromAllRequests= intent.getBooleanExtra("sup_from_all_requests",false);
			
			if(intent.hasExtra("sup_from_lost_found"))
			{
				fromLostFound = intent.getBooleanExtra("sup_from_lost_found",false);
			}
			
			if(intent.hasExtra("sup_accepted_userids"))
				acceptedUserIds = (ArrayList<Object>) intent.getExtras().getSerializable("sup_accepted_userids");
			
			// Any request id forces the butlerToAgentChat type and replaces the chat_type extra.
			// History is fetched here only in modes 1 and 2.
			if (this.requestData.m() != null) {
				this.chatType = "butlerToAgentChat";
				if (this.assignMode == 1
						|| this.assignMode == 2) {

					final boolean online = this.isNetworkAvailable();
					this.setChatSource("chathistory");
					up chatService = new up();

					// When offline, this fetch is skipped with no message. fetchChatHistory shows
					// a no-internet message instead.
					if (online) {
						try {
							chatService.a(chatId, ChatMainWindowForSupervisorsPurple.this,
	                                chatType);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		// REQUEST_TYPE is read on both paths, so hkRequest can be set even in guest-details mode.
		if (intent.hasExtra("REQUEST_TYPE")) {
			if (intent.getStringExtra("REQUEST_TYPE")
					.equalsIgnoreCase("HK")) {
				hkRequest = true;
			}
		}
	}

	private void showImagePickerDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_purple);
		dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

		final TextView btnCamera = (TextView) dialog
				.findViewById(R.id.camera_btn);
		final TextView btnCancel = (TextView) dialog
				.findViewById(R.id.cancel_btn);
		final TextView btnGallery = (TextView) dialog
				.findViewById(R.id.gallery_btn);

		btnCancel.setOnClickListener(view -> dismissPickerDialog(dialog, view));
		btnGallery.setOnClickListener(view -> onGalleryOptionClicked(dialog, view));
		btnCamera.setOnClickListener(view -> onCameraOptionClicked(dialog, view));

		dialog.show();
	}

	private static void dismissPickerDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Attachments are reset before the gallery opens, so an earlier selection is not sent along
	 * with the new one.
	 */
	private void onGalleryOptionClicked( Dialog dialog, View view) {
		dialog.dismiss();
		resetAttachments();
		openGalleryPicker();
	}

	private void onCameraOptionClicked(Dialog dialog, View view) {
		dialog.dismiss();
		resetAttachments();

		// Before Android M, permissions are granted at install time, so the camera opens at once.
		// From M on, a missing grant goes through request code 101, and onRequestPermissionsResult
		// then opens the camera.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 101);
			} else {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraImageUri = createImageUri(context);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(intent, 100);
				} catch (ActivityNotFoundException e) {
				}
			}
		} else {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraImageUri = createImageUri(context);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	private void showAssignDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		final TextView btnReroute = dialog
				.findViewById(R.id.gallery_btn);
		btnReroute.setText(this.getResources().getString(R.string.reroute));

		final TextView btnClose = dialog.findViewById(R.id.cancel_btn);
		// G() == 0 offers accept, and G() == 1 offers complete. Any other value leaves only close
		// and reroute. delete_btn is reused as the accept button.
		if (this.requestData.G() == 0) {
			View btnCamera = dialog.findViewById(R.id.camera_btn);
			btnCamera.setVisibility(View.GONE);

			final TextView btnAccept = dialog
					.findViewById(R.id.delete_btn);
			btnAccept.setVisibility(View.VISIBLE);

			// userId must be non-null here, or equals throws. The text is chosen by whether the
			// current user matches B().
			if (userId
					.equals(this.requestData.B())) {
				btnAccept.setText(this.getResources().getString(
						R.string.accept_reqst));
			} else {
				btnAccept.setText(this.getResources().getString(
						R.string.accept_on_behalf_of));
			}

			// A greyed accept button keeps its click listener. onAssignOptionClicked then returns
			// early and leaves the dialog open.
			if(aly.a(this.requestData.B()))
				btnAccept.setTextColor(getResources().getColor(
						R.color.grey));

			btnAccept.setOnClickListener(view -> onAssignOptionClicked(dialog, view));

		} else if (this.requestData.G() == 1) {
			View btnDelete = dialog.findViewById(R.id.delete_btn);
			btnDelete.setVisibility(View.GONE);

			final TextView btnComplete = dialog
					.findViewById(R.id.camera_btn);
			btnComplete.setVisibility(View.VISIBLE);

			if (userId
					.equals(this.requestData.B())) {
				btnComplete.setText(this.getResources()
						.getString(R.string.complete));
			} else {
				btnComplete.setText(this.getResources()
						.getString(R.string.complete_on_behalf_of));
			}

			// Complete is greyed when B() is flagged by aly.a or the request is pending, but the
			// button stays clickable.
			if(aly.a(this.requestData.B())|| isRequestPending())
				btnComplete.setTextColor(getResources().getColor(
						R.color.grey));

				btnComplete.setOnClickListener(view -> confirmSubmit(dialog, view));
		}

		btnClose.setOnClickListener(view -> dismissDialog(dialog, view));
		btnReroute.setOnClickListener(view -> dismissAndReloadButlers(dialog, view));

		dialog.show();
	}

	private void onAssignOptionClicked(Dialog dialog, View view) {
		// Nothing happens, and the dialog stays open, while B() is flagged by aly.a. This matches
		// the greyed accept button.
		if(aly.a(this.requestData.B()))
			return;
		dialog.dismiss();
		showAcceptDialog();
	}


}
