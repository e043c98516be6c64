/*
 * Reuses the action-sheet layout to offer a choice between reporting a lost item and a found item.
 * The request slot shows the lost image and the schedule slot shows the found image. Both rows are
 * revealed unconditionally at 50 ms and 80 ms after the fab's 45° overshoot rotation. Either icon
 * opens CreateLostFoundActivity with is_lost_found set to "lost" or "found", then finishes. The
 * fab or outer area plays the same staggered close as ActionSheet.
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

import com.caltebex.android.modules.log_book.activities.CreateLostFoundActivity;
import com.caltebex.android.R;

import androidx.core.view.ViewCompat;

import java.util.Objects;

import ui2.BaseActivity;

public class ActionSheetLostFound extends BaseActivity {

    Context context;
    private ImageView requestFab;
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
        // This call has no try/catch, so if the support action bar is null, requireNonNull throws
        // and onCreate stops here.
        Objects.requireNonNull(this.getSupportActionBar()).hide();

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

        // The lost row appears 30 ms before the found row, giving a staggered reveal.
        fab.postDelayed(this::showRequestLayout, 50);
        fab.postDelayed(this::showScheduleLayout, 80);


    }

    private void showRequestLayout() {
        requestLayout.setVisibility(View.VISIBLE);
    }

    private void showScheduleLayout() {
        scheduleLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        outerLayout = (RelativeLayout) this.findViewById(R.id.rl_outer);
        requestLayout = (RelativeLayout) this.findViewById(R.id.rl_create_request);
        scheduleLayout = (RelativeLayout) this.findViewById(R.id.rl_schedule_create_request);
        requestFab = (ImageView) this.findViewById(R.id.fab_request);
        scheduleFab = (ImageView) this.findViewById(R.id.fab_schedule_request);
        // Only the icons change; the row labels keep whatever text the shared layout defines.
        scheduleFab.setImageResource(R.drawable.found);
        requestFab.setImageResource(R.drawable.lost);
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

        // The found row hides first at 50 ms, the lost row at 150 ms, and the sheet finishes at
        // 300 ms, after the 250 ms rotation back.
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
        // Both zeros suppress the exit animation.
        overridePendingTransition(0, 0);
    }

    private void openLostForm() {
        Intent intent;
        intent = new Intent(this, CreateLostFoundActivity.class);
        // This extra is the only difference from openFoundForm; the receiving screen reads "lost"
        // or "found" from it.
        intent.putExtra("is_lost_found", "lost");
        startActivity(intent);
        finish();
    }

    private void openFoundForm() {
        Intent intent;
        intent = new Intent(this, CreateLostFoundActivity.class);
        intent.putExtra("is_lost_found", "found");
        startActivity(intent);
        finish();
    }

    private void onOuterClicked(View v) {
        animateOut();
    }

    /**
     * Only the two icons, the fab and the outer area get listeners; the row labels get none in
     * this class.
     */
    private void bindClickListeners() {
        outerLayout.setOnClickListener(this::onOuterClicked);
        requestFab.setOnClickListener(this::onRequestFabClicked);
        scheduleFab.setOnClickListener(this::onScheduleFabClicked);
        fab.setOnClickListener(this::onFabClicked);
    }

    private void onRequestFabClicked(View v) {
        openLostForm();
    }

    private void onScheduleFabClicked(View v) {
        openFoundForm();
    }

    private void onFabClicked(View v) {
        animateOut();
    }

    @Override
    public void onBackPressed() {
        // Back closes the sheet immediately, without animateOut, and with no transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
