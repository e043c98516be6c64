/*
 * Shows a full-screen sheet offering two actions: create a request, or create a scheduled request.
 * onCreate hides the action bar, binds views and listeners, and rotates the fab 45° over 1000 ms
 * with an overshoot. The request row then appears, and the schedule row appears after 100 ms, but
 * only when deferred requests are enabled in AppPreferences2. Tapping the fab or the outer area
 * runs animateOut, which rotates the fab back, hides the rows at staggered delays and finishes
 * without a transition. Tapping either option's icon or label starts the matching creation screen
 * and closes the sheet.
 */
package com.caltebex.android.modules.common_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.modules.request_creation.activities.GMMRequestCreate;
import com.caltebex.android.modules.schedule_request.activities.CreateScheduleRequestActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import androidx.core.view.ViewCompat;

import java.util.Objects;

import ui2.BaseActivity;

public class ActionSheet extends BaseActivity {

    Context context;
    private TextView requestLabel;
    private TextView scheduleLabel;
    private ImageView scheduleFab;
    private ImageView fab;
    private RelativeLayout outerLayout;
    private RelativeLayout requestLayout;
    private RelativeLayout scheduleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_sheet);
        context = this;
        // getSupportActionBar can return null; requireNonNull then throws, and the empty catch
        // lets onCreate continue without hiding anything.
        try{
            Objects.requireNonNull(this.getSupportActionBar()).hide();
        }catch (Exception e){
        }
        //bind views for this activity class
        this.bindViews();

        //bind click listeners for this activity class
        this.bindClickListeners();

        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat
                .animate(fab)
                .rotation(45f)
                .withLayer()
                .setDuration(1000)
                .setInterpolator(interpolator)
                .start();

        // The schedule option is shown only when scheduled (deferred) requests are enabled; otherwise
        // that row stays hidden.
        if (AppPreferences2.getInstance(context).isDeferredRequestStatus()) {
            fab.postDelayed(this::showScheduleLayout, 100);
        }
        // Even with a 0 ms delay, the reveal runs only after the current message, so it comes
        // after onCreate returns.
        fab.postDelayed(this::showRequestLayout, 0);


    }

    private void showScheduleLayout() {
        scheduleLayout.setVisibility(View.VISIBLE);
    }

    private void showRequestLayout() {
        requestLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        outerLayout = (RelativeLayout) this.findViewById(R.id.rl_outer);
        requestLayout = (RelativeLayout) this.findViewById(R.id.rl_create_request);
        scheduleLayout = (RelativeLayout) this.findViewById(R.id.rl_schedule_create_request);
        scheduleFab = (ImageView) this.findViewById(R.id.fab_schedule_request);
        requestLabel = (TextView) this.findViewById(R.id.tv_request);
        scheduleLabel = (TextView) this.findViewById(R.id.tv_schedule_request);
        fab = (ImageView) this.findViewById(R.id.fab);
    }

    @SuppressLint("RestrictedApi")
    private void animateOut() {
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat
                .animate(fab)
                .rotation(0f)
                .withLayer()
                .setDuration(250)
                .setInterpolator(interpolator)
                .start();

        // Delays count from this call: the schedule row hides at 50 ms, the request row at 150 ms,
        // and the sheet closes at 300 ms, after the 250 ms rotation has ended.
        fab.postDelayed(this::hideRequestLayout, 150);
        fab.postDelayed(this::hideScheduleLayout, 50);
        fab.postDelayed(this::closeSheet, 300);

    }

    private void hideRequestLayout() {
        requestLayout.setVisibility(View.GONE);
    }

    private void hideScheduleLayout() {
        scheduleLayout.setVisibility(View.GONE);
    }

    private void closeSheet() {
        finish();
        // Passing 0 for both animations suppresses the exit transition.
        overridePendingTransition(0, 0);
    }

    private void openRequestCreate() {
        // Finishing right after startActivity keeps the sheet off the back stack behind the new
        // screen.
        startActivity(new Intent(this, GMMRequestCreate.class));
        finish();
    }

    private void openScheduleCreate() {
        Intent intent;
        intent = new Intent(this, CreateScheduleRequestActivity.class);
        startActivity(intent);
        finish();
    }

    private void onOuterClicked(View v) {
        animateOut();
    }

    private void bindClickListeners() {
        outerLayout.setOnClickListener(this::onOuterClicked);
        this.findViewById(R.id.fab_request).setOnClickListener(this::onRequestFabClicked);
        scheduleFab.setOnClickListener(this::onScheduleFabClicked);
        requestLabel.setOnClickListener(this::onRequestLabelClicked);
        scheduleLabel.setOnClickListener(this::onScheduleLabelClicked);
        fab.setOnClickListener(this::onFabClicked);
    }

    private void onRequestFabClicked(View v) {
        openRequestCreate();
    }

    private void onScheduleFabClicked(View v) {
        openScheduleCreate();
    }

    private void onRequestLabelClicked(View v) {
        openRequestCreate();
    }

    private void onScheduleLabelClicked(View v) {
        openScheduleCreate();
    }

    private void onFabClicked(View v) {
        animateOut();
    }

    @Override
    public void onBackPressed() {
        // Back closes the sheet at once, skipping animateOut's staggered hide, with no transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
