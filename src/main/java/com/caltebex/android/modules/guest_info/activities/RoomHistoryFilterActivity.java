/*
 * Lets the user pick one room history category and an optional date, writing each choice to
 * AppPreferences at the moment it is made. On open, the highlighted category comes from
 * getDefaultRoomStatus and the date label from the stored date filter. Apply only sets an OK
 * result and closes. Back closes with no result, though the choices already written stay stored.
 * Dates come from a DatePickerDialog and are stored as zero-padded year-month-day text.
 */
package com.caltebex.android.modules.guest_info.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui2.BaseActivity;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.elrevio.messageboxcore.preferences.AppPreferences;

import java.util.Calendar;

public class RoomHistoryFilterActivity extends BaseActivity implements DatePickerDialog.DatePickerListener {

    private Context context;
    private TextView applyFilterView, allFilterView, roomStatusFilterView, checkinFilterView, engRequestFilterView,
            hkRequestFilterView, dateValueView, clearView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_history_filter);
        context = this;
        bindViews();
        // bindViews must come first, since highlighting and the date label use the bound views.
        highlightSelectedFilter();
        bindListeners();
    }

    private void bindListeners() {
        allFilterView.setOnClickListener(this::onAllClicked);
        roomStatusFilterView.setOnClickListener(this::onRoomStatusClicked);
        checkinFilterView.setOnClickListener(this::onCheckinClicked);
        engRequestFilterView.setOnClickListener(this::onEngRequestClicked);
        hkRequestFilterView.setOnClickListener(this::onHkRequestClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        applyFilterView.setOnClickListener(this::onApplyClicked);
    }

    private void highlightSelectedFilter() {
        String selectedFilter = AppPreferences.getInstance(context).getDefaultRoomStatus();
        // A Java string switch throws on null, so the stored value must not be null; each view
        // starts unselected, so exactly one ends up highlighted.
        switch (selectedFilter) {
            case "roomStatus":
                roomStatusFilterView.setSelected(true);
                break;
            case "guestCheckin":
                checkinFilterView.setSelected(true);
                break;
            case "engRequest":
                engRequestFilterView.setSelected(true);
                break;
            case "hkRequest":
                hkRequestFilterView.setSelected(true);
                break;
            // Any value not matched above, including "all", highlights All.
            default:
                allFilterView.setSelected(true);
                break;
        }
        refreshDateLabel();
    }

    private void refreshDateLabel() {
        // An empty stored date means no date filter: the label prompts for a date and Clear is
        // hidden.
        if (!AppPreferences.getInstance(context).getRoomHistoryDateFilter().isEmpty()) {
            dateValueView.setText(AppPreferences.getInstance(context).getRoomHistoryDateFilter());
            clearView.setVisibility(View.VISIBLE);
        } else {
            dateValueView.setText(R.string.click_to_select_date);
            clearView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        applyFilterView = (TextView) findViewById(R.id.tv_apply_filter);
        allFilterView = (TextView) findViewById(R.id.tv_all);
        roomStatusFilterView = (TextView) findViewById(R.id.tv_room_status);
        checkinFilterView = (TextView) findViewById(R.id.tv_checkin);
        engRequestFilterView = (TextView) findViewById(R.id.tv_eng_requests);
        hkRequestFilterView = (TextView) findViewById(R.id.tv_hk_requests);
        dateValueView = (TextView) findViewById(R.id.tv_date_value);
        clearView = (TextView) findViewById(R.id.tv_clear);
        clearView.setOnClickListener(this::onClearClicked);
        dateValueView.setOnClickListener(this::showDatePicker);
    }

    private void onClearClicked(View v) {
        // The empty string is what refreshDateLabel treats as no date.
        AppPreferences.getInstance(context).setRoomHistoryDateFilter("");
        refreshDateLabel();
    }

    private void showDatePicker(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date; Calendar.MONTH is 0-based, which onDateSet offsets
        // when building the text.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setCurrentDate(calendar);
        dpd.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        dpd.show(getSupportFragmentManager(), "DatePicker");
    }

    private void onEngRequestClicked(View v) {
        selectFilter(4);
    }

    private void onHkRequestClicked(View v) {
        selectFilter(5);
    }

    private void onCheckinClicked(View v) {
        selectFilter(3);
    }

    private void onRoomStatusClicked(View v) {
        selectFilter(2);
    }

    private void onAllClicked(View v) {
        selectFilter(1);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onApplyClicked(View v) {
        applyFilter();
    }

    /**
     * All five views are unselected first so only the chosen one stays selected. Codes 2 to 5
     * store roomStatus, guestCheckin, engRequest and hkRequest; 1 or any other code stores all.
     * The choice is saved at once, not on Apply.
     */
    private void selectFilter(int filter) {
        allFilterView.setSelected(false);
        roomStatusFilterView.setSelected(false);
        checkinFilterView.setSelected(false);
        engRequestFilterView.setSelected(false);
        hkRequestFilterView.setSelected(false);
        switch (filter) {
            case 2:
                roomStatusFilterView.setSelected(true);
                AppPreferences.getInstance(context).setRoomStatusFilter("roomStatus");
                break;
            case 3:
                checkinFilterView.setSelected(true);
                AppPreferences.getInstance(context).setRoomStatusFilter("guestCheckin");
                break;
            case 4:
                engRequestFilterView.setSelected(true);
                AppPreferences.getInstance(context).setRoomStatusFilter("engRequest");
                break;
            case 5:
                hkRequestFilterView.setSelected(true);
                AppPreferences.getInstance(context).setRoomStatusFilter("hkRequest");
                break;
            default:
                allFilterView.setSelected(true);
                AppPreferences.getInstance(context).setRoomStatusFilter("all");
                break;
        }
    }

    private void applyFilter() {
        Intent intent = new Intent();
        // RoomDetailActivity checks only the request code and RESULT_OK, not this extra, before
        // reloading the history.
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based, so one is added; month and day below 10 get a leading zero, so
        // month index 0 and day 9 become 01 and 09.
        String date = new StringBuilder()
                .append(year)
                .append("-")
                .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                .append("-")
                .append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth)
                .toString();
        // Stored at once, before Apply; refreshDateLabel then shows the date and the Clear option.
        AppPreferences.getInstance(context).setRoomHistoryDateFilter(date);
        refreshDateLabel();
    }
}
