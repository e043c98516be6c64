package com.caltebex.android.Modules.keyboardScreens;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.CheckList.Activities.CheckListListingActivity;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.instabug.apm.aaq;
import com.instabug.apm.aat;
import com.instabug.apm.aba;
import com.instabug.apm.acm;
import com.instabug.apm.acn;
import com.instabug.apm.aes;
import com.instabug.apm.agl;
import com.instabug.apm.agm;
import com.instabug.apm.ags;
import com.instabug.apm.agz;
import com.instabug.apm.ahn;
import com.instabug.apm.ahs;
import com.instabug.apm.aht;
import com.instabug.apm.aia;
import com.instabug.apm.aib;
import com.instabug.apm.aic;
import com.instabug.apm.aie;
import com.instabug.apm.aip;
import com.instabug.apm.ais;
import com.instabug.apm.ajf;
import com.instabug.apm.aji;
import com.instabug.apm.ajm;
import com.instabug.apm.akg;
import com.instabug.apm.akk;
import com.instabug.apm.als;
import com.instabug.apm.alv;
import com.instabug.apm.aly;
import com.instabug.apm.bk;
import com.instabug.apm.pe;
import com.instabug.apm.pq;
import com.instabug.apm.tp;
import com.instabug.apm.tq;
import com.instabug.apm.uc;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity   implements
		View.OnClickListener,
		aaq, pq,
		uu, uv, vb, vc,
		vd, vr, vn,
		vp, vq{


	public static String chatId = "";
	public static uv sharedChatListener;
	public static vp chatEventSink;
	public static vc attachmentListener;
	public static vq chatRequestSink;
	public static vn assignSink;

	private int assignMode;
	private Context context;

	ProgressBar complaintProgressBar, assetProgressBar;

	final int lostFoundStatusCode;

	final int eventCodeR;
	final int eventCodeT;
	final int eventCodeF;
	final int eventCodeM;
	final int eventCodeQ;
	final int eventCodeU;
	final int actionCodeA;
	final int actionCodeC;
	final int actionCodeD;
	final int senderSystem;

	BottomSheetBehavior bottomSheetBehavior;
	BottomSheetBehavior complaintBottomSheet;
	int loadMoreOffset;
	int pendingHistoryCount;

	RelativeLayout rootLayout;
	EditText messageInput;
	boolean statusFlag;
	RecyclerView chatRecyclerView;
	tq requestData;
	agl dataModel;
	@Override
	public void a(int requestCode, JSONObject params) {


		if (requestCode == 3) {

			messageInput.setEnabled(true);
			findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
		} else if (requestCode == 7) {

			markImageUploadFailed(params);
		} else if (requestCode == 8) {

			if (loadMoreOffset > 0) {
				loadMoreOffset = loadMoreOffset - 1;
			}

			if (loadMoreOffset == 0) {
				assetProgressBar.setVisibility(View.GONE);
			}

			hideProgress();
			uk.a(context).c(getResources().getString(R.string.time_out_error));

		} else if (requestCode == 9) {

			if (pendingHistoryCount > 0) {
				pendingHistoryCount = pendingHistoryCount - 1;
			}
			if (pendingHistoryCount == 0) {
				complaintProgressBar.setVisibility(View.GONE);
			}
			hideProgress();
			uk.a(context).c(getResources().getString(R.string.time_out_error));
		} else {
			hideProgress();
			uk.a(context).c(getResources().getString(R.string.time_out_error));
		}
	}

	@Override
	public void a(int requestCode, JSONObject params, JSONObject response) {

		if (isDestroyed()) {
			hideProgress();
			return;
		}
		if (requestCode == 3) {

			aht detailsResponse = new Gson()
					.fromJson(response.toString(), aht.class);
			try {
				if (detailsResponse.a().equalsIgnoreCase("success")) {
					ahs requestDetailsText = detailsResponse.b().d();
					messageInput.setText(requestDetailsText.A());
					messageInput.setSelection(messageInput.getText().toString().length());
				}
			} catch (NullPointerException e) {
			}
			messageInput.setEnabled(true);
			findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

		} else if (requestCode == 12) {
			hideProgress();

			aht detailsResponse = new Gson()
					.fromJson(response.toString(), aht.class);
			try {
				if (detailsResponse.a().equalsIgnoreCase("success")) {
					ahs requestDetailsText = detailsResponse.b().d();
					fillComplaintForm(requestDetailsText);
				}
			} catch (NullPointerException e) {
			}

		} else if (requestCode == 14) {
			hideProgress();

			aht detailsResponse = new Gson()
					.fromJson(response.toString(), aht.class);
			try {
				if (detailsResponse.a().equalsIgnoreCase("success")) {
					ahs requestDetailsText = detailsResponse
							.b().d();
					if (aly.a(requestDetailsText.s())
							|| aly.a(requestDetailsText.t())
							|| aly.a(requestDetailsText.u())) {
						uk.a(context).c(getResources().getString(R.string.details_not_updated));
					} else {
						if (requestDetailsText.s().length() > 0
								&& requestDetailsText.t().length() > 0
								&& requestDetailsText.u().length() > 0) {

							proceedDetailsUpdate();

						} else {
							uk.a(context).c(getResources().getString(R.string.details_not_updated));

						}
					}
				}
			} catch (NullPointerException ignored) {
			}
		} else if (requestCode == 13) {
			hideProgress();

			aht detailsResponse = new Gson()
					.fromJson(response.toString(), aht.class);
			try {
				if (detailsResponse.a().equalsIgnoreCase("success")) {
					ahs requestDetailsText = detailsResponse.b().d();
					fillAssetForm(requestDetailsText);
				}
			} catch (NullPointerException e) {
			}
		} else if (requestCode == 1) {
			hideProgress();

			try {
				ags closeResponse = new Gson().fromJson(response.toString(), ags.class);
				if (closeResponse.a().equalsIgnoreCase("success")) {
					showRequestClosed();
				} else {
					uk.a(context).b(getResources().getString(R.string.request_closed_failed));
				}
			} catch (JsonSyntaxException e) {
			}

		} else if (requestCode == 2) {
			if (assignMode == 2) {//notes
				ajf notesResponse = new Gson().fromJson(response.toString(), ajf.class);
				if (notesResponse.b().equalsIgnoreCase("success")) {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
					uk.a(context).a(getString(R.string.notes_submit_success));
					rootLayout.performClick();

					if (notesResponse.a().a() != null) {
						saveIncomingNotifications(notesResponse.a().a(), ChatMainWindowForSupervisorsPurple.chatId);
					}

				} else {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

				}
			} else {

				aic reAssignRequestResponse = new Gson().fromJson(response.toString(), aic.class);
				if (reAssignRequestResponse.b().equalsIgnoreCase("success")) {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);
					uk.a(context).a(getString(R.string.notes_submit_success));
					rootLayout.performClick();

					if (reAssignRequestResponse.a().a() != null) {
						saveChatHistory(reAssignRequestResponse.a(), ChatMainWindowForSupervisorsPurple.chatId);
					}

				} else {
					findViewById(R.id.progressBar_notes).setVisibility(View.GONE);

				}

			}
		} else if (requestCode == 10) {
			hideProgress();

			aic reAssignRequestResponse = new Gson().fromJson(response.toString(), aic.class);
			if (reAssignRequestResponse.b().equalsIgnoreCase("success")) {
				uk.a(context).a(getString(R.string.requst_updated));

				if (reAssignRequestResponse.a().a() != null) {
					saveChatHistory(reAssignRequestResponse.a(), ChatMainWindowForSupervisorsPurple.chatId);
				}
				if (complaintBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					complaintBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
					resetComplaintForm();
				}

			}
		} else if (requestCode == 11) {
			hideProgress();

			aic reAssignRequestResponse = new Gson().fromJson(response.toString(), aic.class);
			if (reAssignRequestResponse.b().equalsIgnoreCase("success")) {
				uk.a(context).a(getString(R.string.requst_updated));

				if (reAssignRequestResponse.a().a() != null) {
					saveChatHistory(reAssignRequestResponse.a(), ChatMainWindowForSupervisorsPurple.chatId);
				}
				if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					resetAssetForm();
				}

			}
		} else if (requestCode == 4) {
			hideProgress();

			ais deleteResponse = new Gson().fromJson(response.toString(), ais.class);
			if (deleteResponse.a().equalsIgnoreCase("success")) {
				try {
					if (!params.getBoolean("deleteBatch")) {
						new tp(context, "deleteScheduledRequest", requestData.m(), new TransactionCallback() {
							@Override
							public void transactionSuccess(Object object) {

								if (context == null) {
									return;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										uk.a(context).a(getResources().getString(R.string.requst_deleted), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												finish();
											}
										});


									}
								});
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new tp(context, "deleteBatchRequest", requestData.f(), new TransactionCallback() {
							@Override
							public void transactionSuccess(Object object) {

								if (context == null) {
									return;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										uk.a(context).a(getResources().getString(R.string.requst_deleted), new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												finish();
											}
										});


									}
								});
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				uk.a(context).b(getResources().getString(R.string.failure_deleted));
			}

		} else if (requestCode == 5) {
			hideProgress();

			aji unparkResponse = new Gson().fromJson(response.toString(), aji.class);
			if (unparkResponse.a().equalsIgnoreCase("success")) {

				new tp(context, "deleteScheduledRequest", requestData.m(), new TransactionCallback() {
					@Override
					public void transactionSuccess(Object object) {

						if (context == null) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								uk.a(context).a(getResources().getString(R.string.request_unparked), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										finish();
									}
								});


							}
						});
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				uk.a(context).b(getResources().getString(R.string.filed_unpark));

			}

		} else if (requestCode == 7) {
			//message image
			try {
				aes uploadImageResponse = new Gson().fromJson(response.toString(), aes.class);
				if (uploadImageResponse.b().equalsIgnoreCase("success")) {

					JSONObject jsonObject = new JSONObject(params.getString("jsonToEmit"));
					jsonObject.putOpt("imageUploadedStatus", "uploaded");
					String messageId = params.getString("messageid");
					if (params.has("chatmediatype")) {
						if (params.getString("chatmediatype").equalsIgnoreCase("doc") ||
								params.getString("chatmediatype").equalsIgnoreCase("excel") ||
								params.getString("chatmediatype").equalsIgnoreCase("pdf") ||
								params.getString("chatmediatype").equalsIgnoreCase("audio")
						) {
							jsonObject.putOpt("chatmedia", uploadImageResponse.a().a().a());
						}
					}
					ContentValues cv = new ContentValues();
					cv.put("content", jsonObject.toString());
					context.getContentResolver().update(akg.q, cv, "msg_id=?", new String[]{messageId});

					if (als.a(context).t()) {
						try {
							Intent iStartService = new Intent(context, GMMChatService.class);
							iStartService.putExtra("eventname", "popfromqueue");
							context.startService(iStartService);

						} catch (IllegalStateException e) {
						} catch (Exception e) {
						}
					}

				} else {
					markImageUploadFailed(params);
				}
			} catch (Exception e) {

				markImageUploadFailed(params);

			}
		} else if (requestCode == 6) {

			aip assignResponse = new Gson().fromJson(response.toString(), aip.class);
			if (assignResponse.b().equalsIgnoreCase("success")) {
				for(aat chatEvent :assignResponse.a().a()){
					if(ChatMainWindowForSupervisorsPurple.chatId.equalsIgnoreCase(chatEvent.d())){
						handleChatEvent(chatEvent);
						break;
					}
				}

				new tp(context, "assignRequestUpdate", assignResponse.a().a(), new TransactionCallback() {
					@Override
					public void transactionSuccess(Object object) {
						hideProgress();
						if (context == null) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								uk.a(context).a(getString(R.string.request_reaasined));


							}
						});
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				uk.a(context).b(getString(R.string.could_not_reassign));
			}

		} else if (requestCode == 8) {
			if (loadMoreOffset > 0) {
				loadMoreOffset = loadMoreOffset - 1;
			}

			if (loadMoreOffset == 0) {
				if (assetProgressBar != null) {
					assetProgressBar.setVisibility(View.GONE);
				}
			}

			agm requestForAssets = new Gson().fromJson(response.toString(), agm.class);
			if (requestForAssets.b().equalsIgnoreCase("success")) {

				applyHistoryPage(requestForAssets);
			}

		} else if (requestCode == 9) {

			if (pendingHistoryCount > 0) {
				pendingHistoryCount = pendingHistoryCount - 1;
			}

			if (pendingHistoryCount == 0) {
				complaintProgressBar.setVisibility(View.GONE);
			}
			agz requestForComplaints = new Gson().fromJson(response.toString(), agz.class);
			if (requestForComplaints.b().equalsIgnoreCase("success")) {

				applyMessagePage(requestForComplaints);
			}

		} else if (requestCode == 15) {
			hideProgress();

			try {
				JSONObject jsonObject = response;
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					uk.a(context).a(getString(R.string.request_reaasined));
				} else {

					uk.a(context).b(getString(R.string.could_not_reassign));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				uk.a(context).b(getString(R.string.could_not_reassign));
			}


		} else if (requestCode == 16) {
			aba checkListResponse = new Gson().fromJson(response.toString(), aba.class);
			if (checkListResponse.b().equalsIgnoreCase("success")) {
				akk checkListDataSource = akk.a(context);
				checkListDataSource.a(checkListResponse.a().a(), chatId, requestData.m());

				hideProgress();
				Intent taskIntent = new Intent(this, CheckListListingActivity.class);
				taskIntent.putExtra("requestid", requestData.m());
				taskIntent.putExtra("checkListId", checkListResponse.a().a().d());
				taskIntent.putExtra("type", "Supervisor");
				taskIntent.putExtra("mAcceptedUserId", requestData.B());
				taskIntent.putExtra("mCategoryId", requestData.E());
				taskIntent.putExtra("mCompanyId", requestData.F());
				taskIntent.putExtra("chatID", chatId);
				taskIntent.putExtra("mCustomerChatId", requestData.r());
				taskIntent.putExtra("mRequestType", requestData.y());
				taskIntent.putExtra("targetUserId", requestData.B());
				taskIntent.putExtra("mCompanyLocationId", requestData.C());

				startActivity(taskIntent);
			} else {
				hideProgress();
			}

		} else if (requestCode == 17) {
			hideProgress();
			ahn reopenResponse = new Gson().fromJson(response.toString(), ahn.class);
			if (reopenResponse.b().equalsIgnoreCase("success")) {

				onRequestReopened(reopenResponse);
			} else {

				uk.a(context).c(getString(R.string.failed_reopen));
			}
		} else if (requestCode == 18) {

			//reassign to butler
			if (response != null) {

				try {
					aht reAssignRequestResponse = new Gson().fromJson(response.toString(), aht.class);
					if (reAssignRequestResponse.a().equalsIgnoreCase("success")) {
						if (reAssignRequestResponse.b().c().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
							uk.a(context).b(getString(R.string.request_already_closed), this::finishAfterClose);
							hideProgress();
							return;
						} else {
							if (reAssignRequestResponse.b() != null && reAssignRequestResponse.b().d() != null && reAssignRequestResponse.b().d().r() != null) {

							} else {

								finish();
							}
						}


						assignRequestToButler(reAssignRequestResponse, requestData.m(), response.toString());

					} else {
						hideProgress();
						uk.a(context).a(getString(R.string.could_not_reassign));
					}
				} catch (Exception e) {
					hideProgress();
					uk.a(context).a(getString(R.string.could_not_reassign));

					e.printStackTrace();

					try {
						alv.a(context).a(e.getMessage(), requestData.m(), response.toString());

					} catch (Exception ex) {
					}
				}
			} else {

				hideProgress();
				uk.a(context).a(getString(R.string.could_not_reassign));
			}


		} else if (requestCode == 19) {


			//request reset
			aie resetResponse = new Gson().fromJson(response.toString(), aie.class);
			if (resetResponse.b().equalsIgnoreCase("success")) {

				hideProgress();
				findViewById(R.id.rl_reset_popup).setVisibility(View.GONE);
				uk.a(context).a(getString(R.string.reset_successfully));

				if (resetResponse.a().a() != null) {

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("eventType", "requestReset");
						aia chatSupportModel = new aia();
						chatSupportModel.b(resetResponse.a().a().a());
						chatSupportModel.c(resetResponse.a().a().b());
						chatSupportModel.d(resetResponse.a().a().c());
						chatSupportModel.e(resetResponse.a().a().d());
						chatSupportModel.a(jsonObject.toString());
						List<aia> chatSupportModels = new ArrayList<>();
						chatSupportModels.add(chatSupportModel);
						aib chatHistoryModel = new aib();
						chatHistoryModel.a(chatSupportModels);

						saveChatHistory(chatHistoryModel, chatId);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} else {

				hideProgress();
				uk.a(context).a(getString(R.string.failed_reset));
			}

		} else if (requestCode == 20) {
			ajm assetsResponse = new Gson().fromJson(response.toString(), ajm.class);
			if (assetsResponse.b().equalsIgnoreCase("success")) {

				uc bssDataSource = uc.a(context);
				bssDataSource.a(assetsResponse.a().a());
			}

		} else if (requestCode == 21) {
			//client info
			acn guestInfoResponse = new Gson().fromJson(response.toString(), acn.class);
			if (guestInfoResponse.b().equalsIgnoreCase("success")) {
				if (guestInfoResponse.a().a().b() != null && guestInfoResponse.a().a().b().size() > 0)
					showGuestDetails(guestInfoResponse.a().a().b().get(0));
			}

		}
	}

	private void finishAfterClose(View v) {
		finish();
	}

	private void onGuestInfoClick(acm info, View v) {
		if (hasGuestExtraInfo(info)) {
			showGuestInfoPopup(info);
		}
	}

	private void onAdditionalInfoClick(acm info, View v) {
		if (hasAdditionalInfo(info)) {
			showAdditionalInfoPopup(info);
		}
	}

	private void showGuestInfoPopup(acm info) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_user_info, null);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		if (Build.VERSION.SDK_INT >= 21) {
			popupWindow.setElevation(20.0f);
		}
		int[] pos = new int[2];
		findViewById(R.id.ll_guest_id).getLocationOnScreen(pos);
		popupWindow.setBackgroundDrawable(new ColorDrawable(bk.getColor(context, android.R.color.transparent)));
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(findViewById(R.id.ll_guest_name), Gravity.TOP, pos[0], pos[1]);

		((TextView) popupView.findViewById(R.id.tv_guest_dob)).setText(info.i());
		((TextView) popupView.findViewById(R.id.tv_guest_phone)).setText(info.j());
		((TextView) popupView.findViewById(R.id.tv_guest_email)).setText(info.k());
	}

	private void showAdditionalInfoPopup(acm info) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_user_additional_info, null);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		if (Build.VERSION.SDK_INT >= 21) {
			popupWindow.setElevation(20.0f);
		}
		popupWindow.showAtLocation(findViewById(R.id.ll_additional_info), Gravity.BOTTOM, 0, 0);
		pe additionalInfoAdapter = new pe(this.context, info.a());
		this.chatRecyclerView = (RecyclerView) popupView.findViewById(R.id.rv_additional_info);
		this.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		this.chatRecyclerView.setAdapter(additionalInfoAdapter);
		popupView.findViewById(R.id.rl_guest_info).setOnClickListener(v -> dismissPopup(popupWindow, v));
		popupView.findViewById(R.id.card_view).setOnClickListener(null);
	}

	private static void dismissPopup(PopupWindow popupWindow, View v) {
		popupWindow.dismiss();
	}

}
