/*
 * Shows one guest's details screen. It reads a normal or pre-arrival guest from the intent extras,
 * fills the header views and a horizontal reservations list, and for normal guests loads that
 * guest's chat requests page by page into a list inside a drawer. Replies come back through the
 * a/b callback methods, keyed by request type: 1 is a chat page, 2 is the review lookup made when
 * a request is tapped, and 1000 is a reload. Tapping a request leads to
 * ChatMainWindowForSupervisors, with currentRequest carrying that item into the launch extras. The
 * field page is shared: load more raises it, refresh resets it, and failures roll it back.
 */
package com.caltebex.android.Modules.GuestInfo.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ReviewRequests.Activities.ChatMainWindowForSupervisors;
import com.caltebex.android.R;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.ach;
import com.instabug.apm.aci;
import com.instabug.apm.acs;
import com.instabug.apm.acu;
import com.instabug.apm.acw;
import com.instabug.apm.agh;
import com.instabug.apm.aht;
import com.instabug.apm.akm;
import com.instabug.apm.aly;
import com.instabug.apm.bk;
import com.instabug.apm.pe;
import com.instabug.apm.pg;
import com.instabug.apm.pj;
import com.instabug.apm.pq;
import com.instabug.apm.rp;
import com.instabug.apm.uj;
import com.instabug.apm.un;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The instance acts as its own callback in two places. chatCallback, typed aaq, is passed to the
 * request calls, and `this` is passed to the reservations adapter. Every switch on guestType
 * compares against the alias constants, which hold the same values as the guest-type constants.
 */
public class GuestDetailsActivity extends BaseActivity implements aaq, pq {

    private final int normalGuestType = 1;
    /**
     * Starts at 1, the normal type, and readIntentExtras only ever sets 1 or 2, so the default
     * branches of the switches are not reached. A GUEST_TYPE matching neither string leaves 1 with
     * normalGuest null, and setupToolbar then finishes the screen.
     */
    int guestType = normalGuestType;
    private final int preArrivalGuestType = 2;
    /**
     * Set only when GUEST_TYPE is "PreArrival"; it stays null for normal guests.
     */
    aci preArrivalGuest;

    private final int normalTypeAlias = 1;
    private final int preArrivalTypeAlias = 2;
    acs normalGuest;

    Context context = this;

    /**
     * Null until the first successful page-1 response creates it. Later pages insert at its front,
     * and a page-1 response replaces it.
     */
    List<acw> chatMessages;
    String selectedLocation;

    RecyclerView reservationsView;
    List<acs> reservations;
    pg chatAdapter;
    DrawerLayout drawerLayout;
    ListView chatListView;

    aaq chatCallback;

    /**
     * One-based page of chat requests. Together with pageSize it decides whether the load-more
     * header is shown.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Inflated in setupDrawer but not attached there. The response handler adds it as a list
     * header only while more messages remain on the server.
     */
    private View loadMoreHeader;

    /**
     * Written by onRequestSelected and read by openChatWindow and openSupervisorChat, so it must
     * be set before either launches a chat.
     */
    acw currentRequest;

    /**
     * Order matters here. readIntentExtras must fill guestType and the guest object before
     * anything reads them; setupToolbar finishes the screen when that guest is missing, and then
     * nothing more is set up. setupToolbar calls setupDrawer, which creates drawerLayout and
     * loadMoreHeader, and setClickListeners then dereferences both. chatCallback must be set
     * before loadChatMessages passes it on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_details);
        readIntentExtras();
        chatCallback = this;
        setupToolbar();
        if (isFinishing()) return;

        loadChatMessages();

        switch (guestType) {
            case normalTypeAlias:
                // Normal guests are looked up by b() and pre-arrival guests by k(). The same k()
                // value appears as the pre-arrival guest id in the header.
                reservations = fetchReservations(normalGuest.b());
                break;
            case preArrivalTypeAlias:
                reservations = fetchReservations(preArrivalGuest.k());
                break;
            default:
                break;
        }

        populateGuestViews();

        setClickListeners();
    }

    /**
     * Runs the lookup through akm.a(context), using method b for normal guests and c for
     * pre-arrival guests, both filtered by selectedLocation from the extras. A guest type matching
     * neither case returns the empty list created here.
     */
    private List<acs> fetchReservations(String guestId) {
        List<acs> reservationsList = new ArrayList<>();
        switch (guestType) {
            case normalTypeAlias:
                reservationsList = akm.a(context).b(guestId, selectedLocation);
                break;
            case preArrivalTypeAlias:
                reservationsList = akm.a(context).c(guestId, selectedLocation);
                break;
            default:
                break;
        }
        return reservationsList;
    }

    /**
     * Both branches build the display name from two fields joined by a space, the same way
     * setupToolbar builds the title. That name is turned by un.a(context).a into the source Glide
     * loads for the profile image.
     */
    private void populateGuestViews() {
        switch (guestType) {
            case normalTypeAlias:
                String normalGuestName = normalGuest.d() + " " + normalGuest.e();
                Glide.with(context).load(un.a(context).a(normalGuestName)).into((ImageView) findViewById(R.id.iv_guest_profile));
                ((TextView) findViewById(R.id.tv_guest_name)).setText(normalGuestName);
                ((TextView) findViewById(R.id.tv_guest_id_content)).setText(String.format("%s: %s", getResources().getString(R.string.guest_id), normalGuest.c()));
                ((TextView) findViewById(R.id.tv_guest_language)).setText(normalGuest.v());
                ((TextView) findViewById(R.id.tv_vip_code)).setText(normalGuest.y());
                ((TextView) findViewById(R.id.tv_group_no)).setText(normalGuest.u());
                ((TextView) findViewById(R.id.tv_block_code)).setText(normalGuest.K());
                ((TextView) findViewById(R.id.tv_post)).setText(normalGuest.L());

                // Produces text such as "Reservations(3)" when O() is 3. The %d conversion needs
                // O() to give an integer type.
                String upTitle = String.format("%s(%d)", getString(R.string.reservations), normalGuest.O());
                ((TextView) findViewById(R.id.reservations_title)).setText(upTitle);

                // The flag drawable is looked up by name, using the trimmed, lowercased code. For
                // example, " US " resolves "@drawable/us"; a code with no such drawable gives id 0
                // and leaves the flag empty. The second emptiness check covers a code that is only
                // whitespace, which trims to empty. The country row stays hidden unless a code is
                // present.
                if(!aly.a(normalGuest.H())) {
                    // The trim happens here, before the second check, so a code of only spaces is
                    // rejected below rather than producing a "@drawable/" lookup.
                    String code = normalGuest.H().trim();
                    if (!aly.a(code)) {
                        code = code.toLowerCase();
                        findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);
                        String imageUri = "@drawable/" + code;
                        int imageResource = getResources().getIdentifier(imageUri, null, getPackageName());
                        if (imageResource != 0) {
                            Drawable res = getResources().getDrawable(imageResource);
                            ((ImageView) findViewById(R.id.iv_country_flag)).setImageDrawable(res);
                        }
                        ((TextView) findViewById(R.id.tv_country_name)).setText(normalGuest.G());
                    }
                }
                break;
            case preArrivalTypeAlias:
                // Pre-arrival guests use j() and d() for the name. The language and group fields
                // are blanked below, and there is no country row for them.
                String preArrivalGuestName = preArrivalGuest.j() + " " + preArrivalGuest.d();
                Glide.with(context).load(un.a(context).a(preArrivalGuestName)).into((ImageView) findViewById(R.id.iv_guest_profile));
                ((TextView) findViewById(R.id.tv_guest_name)).setText(preArrivalGuestName);
                ((TextView) findViewById(R.id.tv_guest_id_content)).setText(String.format("%s %s", getResources().getString(R.string.guest_id), preArrivalGuest.k()));
                ((TextView) findViewById(R.id.tv_guest_language)).setText("");
                ((TextView) findViewById(R.id.tv_vip_code)).setText(preArrivalGuest.f());
                ((TextView) findViewById(R.id.tv_group_no)).setText("");

                String preArrivalTitle = String.format("%s(%d)", getString(R.string.reservations), preArrivalGuest.b());
                ((TextView) findViewById(R.id.reservations_title)).setText(preArrivalTitle);
                break;
            default:
                break;
        }

        // Runs for both guest types after the switch. The list scrolls sideways and gets `this` as
        // its callback.
        pj rAdapter = new pj(context, reservations, this);
        reservationsView = (RecyclerView) findViewById(R.id.rv_reservations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        reservationsView.setLayoutManager(layoutManager);
        reservationsView.setAdapter(rAdapter);
        reservationsView.b(0);

    }

    /**
     * Must run after setupToolbar, since it uses loadMoreHeader. Each listener only forwards to a
     * private handler.
     */
    private void setClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(
                view -> GuestDetailsActivity.this.onBackClick(view));

        findViewById(R.id.rightFrame).setOnClickListener(
                view -> GuestDetailsActivity.this.onRefreshClick(view));

        findViewById(R.id.iv_guest_side_pin).setOnClickListener(
                view -> GuestDetailsActivity.this.onSidePinClick(view));

        loadMoreHeader.setOnClickListener(
                view -> GuestDetailsActivity.this.onLoadMoreClick(view));

        findViewById(R.id.ll_guest_name).setOnClickListener(
                view -> GuestDetailsActivity.this.onGuestNameClick(view));

        findViewById(R.id.ll_additional_info).setOnClickListener(
                view -> GuestDetailsActivity.this.onAdditionalInfoClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Goes back to page 1, so the reply replaces the list instead of extending it.
     */
    private void onRefreshClick(View v) {
        resetPageAndLoad();
    }

    private void onSidePinClick(View v) {
        drawerLayout.a(Gravity.RIGHT, true);
    }

    /**
     * Load more asks for the next page. The response handler prepends the older messages instead
     * of replacing the list; a failed page request puts the page number back.
     */
    private void onLoadMoreClick(View view) {
        page++;
        loadChatMessages();
    }

    /**
     * Ignores the tap when hasGuestInfo finds nothing to show, which is always the case for
     * pre-arrival guests.
     */
    private void onGuestNameClick(View view) {
        if (hasGuestInfo()) {
            showGuestInfoPopup();
        }
    }

    private void onAdditionalInfoClick(View view) {
        if (hasAdditionalInfo()) {
            showAdditionalInfoPopup();
        }
    }


    /**
     * Only normal guests can have additional info: true when M() is non-null and holds at least
     * one entry. Pre-arrival guests always get false.
     */
    private boolean hasAdditionalInfo() {
        boolean has = false;
        if (guestType == normalTypeAlias) {
            if (normalGuest.M() != null) {
                has = normalGuest.M().size() > 0;
            }
        }
        return has;
    }


    /**
     * True for a normal guest when at least one of I(), h() or i() passes the aly.a check. These
     * are the same three values showGuestInfoPopup writes.
     */
    private boolean hasGuestInfo() {
        return guestType == normalTypeAlias
                && (!aly.a(normalGuest.I())
                || !aly.a(normalGuest.h())
                || !aly.a(normalGuest.i()));
    }

    /**
     * Opens a full-width popup at the bottom of the screen; the true argument makes it focusable.
     * The list inside is built from normalGuest.M() only when the guest is a normal guest.
     */
    private void showAdditionalInfoPopup() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_user_additional_info, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // setElevation exists only from API level 21, so older devices show the popup without a
        // shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(20.0F);
        }
        popupWindow.showAtLocation(findViewById(R.id.ll_additional_info), Gravity.BOTTOM, 0, 0);

        switch (guestType) {
            case normalTypeAlias:
                pe rAdapter = new pe(context, normalGuest.M());
                reservationsView = (RecyclerView) popupView.findViewById(R.id.rv_additional_info);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                reservationsView.setLayoutManager(mLayoutManager);
                reservationsView.setAdapter(rAdapter);
                break;
            default:
                break;
        }

        popupView.findViewById(R.id.rl_guest_info).setOnClickListener(
                v -> dismissPopup(popupWindow, v));

        // Setting a listener, even null, makes the card clickable. Taps inside the card are then
        // taken by the card and do not reach rl_guest_info, which would dismiss the popup.
        popupView.findViewById(R.id.card_view).setOnClickListener(null);
    }


    /**
     * The view argument exists only to match the click lambda and is not read.
     */
    private static void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Places a popup of date of birth, phone and email at the on-screen position of ll_guest_id.
     * getLocationOnScreen writes x into bl[0] and y into bl[1]; for example, (48, 300) becomes the
     * x and y offsets passed to showAtLocation.
     */
    private void showGuestInfoPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_user_info, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20.0F);
        }
        int[] bl = new int[2];

        View guestIdView = findViewById(R.id.ll_guest_id);
        guestIdView.getLocationOnScreen(bl);


        // The transparent background drawable lets the popup's own layout supply everything
        // visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(bk.getColor(context, android.R.color.transparent)));
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(findViewById(R.id.ll_guest_name), Gravity.TOP, bl[0], bl[1]);


        // The text is filled after the popup is shown. The pre-arrival branch leaves the fields as
        // inflated.
        switch (guestType) {
            case normalTypeAlias:
                ((TextView) popupView.findViewById(R.id.tv_guest_dob)).setText(normalGuest.I());
                ((TextView) popupView.findViewById(R.id.tv_guest_phone)).setText(normalGuest.h());
                ((TextView) popupView.findViewById(R.id.tv_guest_email)).setText(normalGuest.i());
                break;
            case preArrivalTypeAlias:
                break;

            default:
                break;
        }
    }

    private void resetPageAndLoad() {
        page = 1;
        loadChatMessages();
    }

    /**
     * For normal guests, shows a wait message and sends request type 1 for the current page. The
     * reply reaches the three-argument a(...) callback and failures reach the error callbacks,
     * both through chatCallback. Pre-arrival guests send nothing and just see the placeholder.
     */
    private void loadChatMessages() {
        switch (guestType) {
            case normalTypeAlias:
                showLoadingMessage(getResources().getString(R.string.pls_wait));
                ach.a(context).a(
                        1,
                        null,
                        chatCallback,
                        normalGuest.c(),
                        page,
                        pageSize);
                break;
            case preArrivalTypeAlias:
                findViewById(R.id.rl_placeholder).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The right toolbar image becomes the refresh icon, which setClickListeners wires to
     * onRefreshClick. A missing guest ends the method early, before the drawer is set up.
     */
    private void setupToolbar() {
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_refresh);
        switch (guestType) {
            case normalTypeAlias:
                if (normalGuest == null) {
                    finish();
                    return;
                }
                String normalGuestName = normalGuest.d() + " " + normalGuest.e();
                setHeaderTitle((TextView) findViewById(R.id.title), normalGuestName);
                break;
            case preArrivalTypeAlias:
                if (preArrivalGuest == null) {
                    finish();
                    return;
                }
                String preArrivalGuestName = preArrivalGuest.j() + " " + preArrivalGuest.d();
                setHeaderTitle((TextView) findViewById(R.id.title), preArrivalGuestName);
                break;
            default:
                setHeaderTitle((TextView) findViewById(R.id.title), getString(R.string.guest_details_title));
                break;
        }

        // This point is reached only when the guest object for the current type is non-null, so
        // these checks can read normalGuest.
        if (!hasGuestInfo()) {
            findViewById(R.id.iv_user_info).setVisibility(View.GONE);
        }
        // The label stays visible but is drawn in the disabled color, while onAdditionalInfoClick
        // ignores taps on it.
        if (!hasAdditionalInfo()) {
            ((TextView) findViewById(R.id.tv_additional_info))
                    .setTextColor(
                            getResources()
                                    .getColor(R.color.coral_pink_disabled));
        }

        setupDrawer();
    }

    /**
     * Finds the chat list and drawer and inflates the load-more header. Passing chatListView as
     * parent with false gives the header list layout params without attaching it.
     */
    private void setupDrawer() {
        chatListView = (ListView) findViewById(R.id.lv_chat);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        LayoutInflater inflater = getLayoutInflater();
        loadMoreHeader = inflater.inflate(R.layout.header_load_more, chatListView, false);

        // Only the last listener method has a body. It calls reservationsView.b(0), the same call
        // populateGuestViews makes after setting the adapter.
        drawerLayout.a(new DrawerLayout.c() {

            @Override
            public void a(int newState) {
            }

            @Override
            public void a(View arg0, float arg1) {
            }

            @Override
            public void a(View view) {
            }
            @Override
            public void b(View view) {
                reservationsView.b(0);
            }
        });
    }

    /**
     * Reads three extras: GUEST_TYPE, compared without regard to case against "Normal" and
     * "PreArrival", GUEST_DETAILS as a serializable guest of the matching class, and
     * SELECTED_LOCATION.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        assert extras != null;
        if (extras != null) {
            if (extras.getString("GUEST_TYPE").equalsIgnoreCase("Normal")) {
                guestType = normalTypeAlias;
                normalGuest = (acs) extras.getSerializable("GUEST_DETAILS");

                // A missing normal guest finishes the screen here. A missing pre-arrival guest is
                // caught later in setupToolbar.
                if (normalGuest == null){
                    finish();
                }

            } else if (extras.getString("GUEST_TYPE").equalsIgnoreCase("PreArrival")) {
                guestType = preArrivalTypeAlias;
                preArrivalGuest = (aci) extras.getSerializable("GUEST_DETAILS");
            }

            selectedLocation = extras.getString("SELECTED_LOCATION");

        }
    }

    /**
     * Receives a position and forwards it to reservationsView.d.
     */
    @Override
    public void a(int position) {
        reservationsView.d(position);
    }

    /**
     * Handles request types 1, 1000 and 2. Every path ends in hideLoading, so a reply of any type,
     * including one whose status is not "success", clears the wait indicator.
     */
    @Override
    public void a(int requestType, JSONObject error, JSONObject response) {
        if (requestType == 1) {
            Gson g = new Gson();
            acu responseObj
                    = g.fromJson(response.toString(), acu.class);

            // Anything other than "success", in any letter case, leaves the list and the page as
            // they are.
            if (responseObj.a().equalsIgnoreCase("success")) {
                if (page == 1) {
                    chatMessages = new ArrayList<>();
                }
                int oldChatSize = chatMessages.size();
                List<acw> requests = responseObj.b().a();
                // The page is reversed and then inserted at index 0. A reply [A, B, C] arriving
                // while [D, E] is shown gives [C, B, A, D, E].
                Collections.reverse(requests);
                chatMessages.addAll(0, requests);


                String guestName;
                if (guestType == normalTypeAlias) {
                    guestName = normalGuest.d() + " " + normalGuest.e();
                } else {
                    guestName = preArrivalGuest.j() + " " + preArrivalGuest.d();
                }

                if (chatMessages.size() > 0) {
                    findViewById(R.id.lv_chat).setVisibility(View.VISIBLE);
                    // A new adapter is built on every successful page over the whole merged list,
                    // not only the new items.
                    chatAdapter = new pg(context, chatMessages, guestName, GuestDetailsActivity.this::onChatItemClick);
                    chatListView.setAdapter(chatAdapter);
                    chatListView.setDivider(null);
                    chatAdapter.notifyDataSetChanged();

                    // Removing the header first keeps it from being added twice when the next
                    // check passes again.
                    chatListView.removeHeaderView(loadMoreHeader);

                    // Shows load more while the server total exceeds what has been asked for. With
                    // a total of 45 and pageSize 20, page 2 gives 45 > 40, so the header is shown;
                    // page 3 gives 45 > 60, so it stays removed.
                    if (responseObj.b().b().intValue() > (page * pageSize)) {
                        chatListView.addHeaderView(loadMoreHeader);
                    }

                    // On later pages the new block sits above the old one. With an old size of 20
                    // and 20 new items, the selection is (40 - 20) - 1 = 19, the last item of the
                    // inserted block. On page 1 it moves toward the end of the list.
                    if (page > 1) {
                        chatListView.setSelection((chatMessages.size() - oldChatSize) - 1);
                    } else {
                        chatListView.setSelection(chatAdapter.getCount());
                    }
                } else {
                    findViewById(R.id.rl_placeholder).setVisibility(View.VISIBLE);
                }
            }
        } else if (requestType == 1000) {

            // Type 1000 reloads the current page without changing it.
            loadChatMessages();

        } else if (requestType == 2) {
            hideLoading();
            handleReviewResponse(response);
        }
        hideLoading();
    }

    /**
     * The string argument is not used; only the tapped item matters.
     */
    private void onChatItemClick(String view, acw chat) {
        onRequestSelected(chat);
    }


    /**
     * Parses the type-2 reply. "REQUEST_ALREADY_CLOSED" stores b().a() through rp and hands off to
     * openSupervisorChat. Otherwise, group membership from rp.e on d().K().a() chooses REVIEW or
     * ALL_REQUEST. Any exception along that chain finishes this screen.
     */
    private void handleReviewResponse(JSONObject response) {
        Gson g = new Gson();
        aht responseObj
                = g.fromJson(response.toString(), aht.class);
        if (responseObj.a().equalsIgnoreCase("success")) {
            if (responseObj.b().c().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                rp.a(context).a(responseObj.b().a());
                openSupervisorChat();

            } else {
                try {
                    boolean isGroupMember = rp.a(context).e(responseObj.b().d().K().a());
                    if (isGroupMember) {
                        rp.a(context).a(responseObj.b().d());
                        openChatWindow("REVIEW");
                    } else {
                        rp.a(context).b(responseObj.b().d());
                        openChatWindow("ALL_REQUEST");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    /**
     * Launches the chat in a new task with the transition animation turned off. The extras come
     * from currentRequest, with n() parsed as an int. finish runs after the try block, so this
     * screen closes whether or not the launch succeeded.
     */
    private void openSupervisorChat() {
        try {
            Intent intent = new Intent(context, ChatMainWindowForSupervisors.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            b.putInt("chat_category_id", Integer.parseInt(currentRequest.n()));
            b.putString("request_id", currentRequest.b());
            b.putString("chat_id", currentRequest.f());
            b.putString("service_area_name", "");
            b.putBoolean("fresh_chat", false);
            b.putString("chat_type", "butlerToAgentChat");
            b.putBoolean("chat_continue_flag_closed", false);
            intent.putExtras(b);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Closed requests always go through the type-2 server request. For open ones, rp.e on n()
     * decides: if it is false, ALL_REQUEST opens directly; if it is true, rp.c on b() decides
     * between opening REVIEW directly and asking the server first.
     */
    private void onRequestSelected(acw request) {

        currentRequest = request;

        if (request.d().equalsIgnoreCase("Closed")) {
            showLoading();
            agh.a(context).a(2, currentRequest.b(), null, chatCallback);
        } else {
            if (rp.a(context).e(
                    request.n())) {
                if (rp.a(context).c(request.b())) {
                    openChatWindow("REVIEW");
                } else {
                    showLoading();
                    agh.a(context).a(2, currentRequest.b(), null, chatCallback);
                }
            } else {
                openChatWindow("ALL_REQUEST");
            }
        }

    }

    /**
     * Unlike openSupervisorChat, there is no try block here, and this screen stays open beneath
     * the chat. The sup_from_all_requests flag is set only for ALL_REQUEST, while the header and
     * chat input are hidden in every case.
     */
    private void openChatWindow(String originActivity) {
        Intent intent = new Intent(this, ChatMainWindowForSupervisors.class);
        Bundle b = new Bundle();

        b.putInt("chat_category_id", Integer.parseInt(currentRequest.n()));
        b.putString("chat_category_name", currentRequest.o());
        b.putString("request_id", currentRequest.b());
        b.putString("chat_id", currentRequest.f());
        b.putBoolean("fresh_chat", false);
        b.putString("chat_category_name", currentRequest.o());
        b.putString("targetd_user_id", "");
        b.putString("service_area_id", currentRequest.e());
        b.putString("service_area_name", currentRequest.a());

        if (originActivity.equalsIgnoreCase("ALL_REQUEST")) {
            b.putBoolean("sup_from_all_requests", true);
        }
        b.putBoolean("HIDE_HEADER", true);
        b.putBoolean("HIDE_CHAT_INPUT", true);

        intent.putExtras(b);
        startActivity(intent);
    }


    /**
     * On a failed chat page the page number goes back by one. If page 3 fails, page becomes 2, and
     * the next load-more click asks for page 3 again. Page 1 is never lowered.
     */
    @Override
    public void a(int requestType, JSONObject error) {
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
        hideLoading();
        if (requestType == 1 && page > 1) page--;
    }

    /**
     * Besides the same page rollback, a failed type-1000 request with status 400 sends the
     * "getmymessage" broadcast carrying type "logoutTheUser".
     */
    @Override
    public void b(int requestType, JSONObject error, int statusCode, String message) {
        uj.a(context).c(getResources().getString(R.string.failed_fetch_guest_requests));
        hideLoading();
        if (requestType == 1 && page > 1) page--;
        if (requestType == 1000 && statusCode == 400) {
            Intent refresh = new Intent();
            refresh.setAction("getmymessage");
            refresh.putExtra("type", "logoutTheUser");
            sendBroadcast(refresh);
        }
    }

    @Override
    public void b(int requestType, JSONObject error) {
        uj.a(context).c(getResources().getString(R.string.network_failure_msg));
        hideLoading();
        if (requestType == 1 && page > 1) page--;
    }

    /**
     * Left empty, so errors arriving through this callback show no message and do not clear the
     * loading indicator.
     */
    @Override
    public void a(int requestType, JSONObject error, int statusCode, String message) {

    }
}
