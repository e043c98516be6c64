/*
 * Hosts a room's history and details, one at a time, in a single fragment container. The room
 * comes from AREA_ID and AREA_NAME when the isFromHk extra is present, or else from a serialized
 * roomsItem. Outside that housekeeping mode two tabs switch between a new RoomHistoryFragment and
 * a new RoomDetailFragment. In housekeeping mode the tabs stay hidden, a title is shown and only
 * history is reachable. The filter button opens RoomHistoryFilterActivity with request code 1, and
 * an OK result reloads the history.
 */
package com.caltebex.android.modules.guest_info.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response.RoomServiceAreasItem;

import ui2.BaseActivity;
import app.guests.RoomDetailFragment;
import app.guests.RoomHistoryFragment;

import me.grantland.widget.AutofitLayout;

public class RoomDetailActivity extends BaseActivity {

    Context context;
    AutofitLayout openLayout, closeLayout;
    RelativeLayout filterFrame;
    RoomHistoryFragment openFragment;
    RoomDetailFragment closedFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    final int modeHistory = 1;
    private final int modeDetails = 1;
    private int currentTab;
    RoomServiceAreasItem roomItem;
    boolean isFromHk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
        context = this;
        // Both must run before showOpenFragment, which needs roomItem and the filterFrame bound in
        // setupViews.
        readIntentArea();
        setupViews();
        showOpenFragment();
    }

    private void readIntentArea() {
        // Only the presence of isFromHk is checked, not its value; AREA_ID must be a numeric
        // string because it is parsed to int.
        if (getIntent().hasExtra("isFromHk")) {
            isFromHk = true;
            String areaId = getIntent().getStringExtra("AREA_ID");
            String areaName = getIntent().getStringExtra("AREA_NAME");
            roomItem = new RoomServiceAreasItem(Integer.parseInt(areaId), areaName);
        } else
            roomItem = (RoomServiceAreasItem) getIntent().getSerializableExtra("roomsItem");
    }

    private void setupViews() {

        // The tab views are bound only here, so openLayout and closeLayout stay null in
        // housekeeping mode; showOpenFragment skips them then, and showClosedFragment is reached
        // only through the close tab's listener.
        if (!isFromHk) {
            findViewById(R.id.lv_logbook_header).setVisibility(View.VISIBLE);
            TextView tvTabOpen = (TextView) findViewById(R.id.tv_logbook_open);
            TextView tvTabClose = (TextView) findViewById(R.id.tv_logbook_closed);
            openLayout = (AutofitLayout) findViewById(R.id.layout_open);
            closeLayout = (AutofitLayout) findViewById(R.id.layout_close);
            tvTabOpen.setText(getResources().getString(R.string.room_history));
            tvTabClose.setText(getResources().getString(R.string.room_details));

            openLayout.setOnClickListener(this::onOpenClicked);
            closeLayout.setOnClickListener(this::onCloseClicked);
            openLayout.setSelected(true);
        } else {
            setTitleText((TextView) findViewById(R.id.title), getString(R.string.room) + " - " + roomItem.getServiceAreaName());
        }
        //Filter Icon
        filterFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_filter);
        filterFrame.setOnClickListener(this::onFilterClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
    }

    private void onOpenClicked(View v) {
        showOpenFragment();
    }

    private void onCloseClicked(View v) {
        showClosedFragment();
    }

    private void onFilterClicked(View v) {
        openFilterActivity();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void openFilterActivity() {
        Intent intent = new Intent(this, RoomHistoryFilterActivity.class);
        startActivityForResult(intent, 1);
    }

    private void showClosedFragment() {
        // A null roomItem leaves the container empty and the tabs unchanged.
        if (roomItem != null) {
            currentTab = modeDetails;
            openLayout.setSelected(false);
            closeLayout.setSelected(true);
            // The filter button opens the history filter, so it is hidden on the details tab and
            // shown again by showOpenFragment.
            filterFrame.setVisibility(View.GONE);

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Each switch builds a new fragment and replaces the previous one, so a tab's state is
            // not kept between switches.
            closedFragment = new RoomDetailFragment();
            closedFragment.setRoomItem(roomItem);
            fragmentTransaction.replace(R.id.fragment, closedFragment);
            fragmentTransaction.commit();
        }
    }

    private void showOpenFragment() {
        if (roomItem != null) {
            currentTab = modeHistory;
            if (!isFromHk) {
                openLayout.setSelected(true);
                closeLayout.setSelected(false);
            }
            filterFrame.setVisibility(View.VISIBLE);

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            openFragment = new RoomHistoryFragment();
            openFragment.setRoomItem(roomItem);
            fragmentTransaction.replace(R.id.fragment, openFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; leaving the filter screen with back gives no OK, so the shown
        // history stays.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (currentTab == modeHistory) {
                openFragment.reloadHistory();
            }
        }
    }
}
