/*
 * Reuses the quick-action sheet layout as a two-option lost-and-found menu, swapping the icons on
 * its request and schedule rows. onCreate finds those rows and attaches handlers. It reveals the
 * lost row at 300 ms and, at 500 ms, shows the found row only if the session's schedule flag is
 * on. Choosing lost or found starts CreateLostFoundActivity with an "is_lost_found" extra of
 * "lost" or "found", then finishes this sheet. The backdrop and the central button close the sheet
 * through hideMenu.
 */
package com.caltebex.android.Modules.BaseActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.caltebex.android.Modules.LogBook.Activities.CreateLostFoundActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.session.SessionManager;

import java.util.Objects;

public class ActionSheetLostFound extends BaseActivity {
    private ImageView fab;
    private RelativeLayout outerLayout, createRequestLayout,
            scheduleRequestLayout;
    private ImageView requestFab, scheduleFab;
    private TextView requestLabel, scheduleLabel;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_sheet);

        context = this;
        Objects.requireNonNull(a()).b();

        // Views must be found before listeners are attached to them, so initViews runs first.
        initViews();
        setClickListeners();

        fab = (ImageView) findViewById(R.id.fab);
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat.m(fab).c(45F).d().a(1000L).a(interpolator).c();

        // Both delays count from this point, so the found row appears 200 ms after the lost row.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createRequestLayout.setVisibility(View.VISIBLE);
            }
        }, 300);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The schedule flag is read when the runnable fires, and it alone decides whether
                // the found option is offered.
                if (SessionManager.getInstance(context).isScheduleRequestEnabled()) {
                    scheduleRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    scheduleRequestLayout.setVisibility(View.GONE);
                }
            }
        }, 500);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
    }

    private void initViews() {
        outerLayout = (RelativeLayout) findViewById(R.id.rl_outer);
        createRequestLayout = (RelativeLayout) findViewById(R.id.rl_create_request);
        scheduleRequestLayout = (RelativeLayout) findViewById(R.id.rl_schedule_create_request);

        requestFab = (ImageView) findViewById(R.id.fab_request);
        scheduleFab = (ImageView) findViewById(R.id.fab_schedule_request);

        requestLabel = (TextView) findViewById(R.id.tv_request);
        scheduleLabel = (TextView) findViewById(R.id.tv_schedule_request);

        // The request buttons of the shared layout are reused for lost and found.
        scheduleFab.setImageResource(R.drawable.found);
        requestFab.setImageResource(R.drawable.lost);
    }

    /**
     * The found row is hidden at 50 ms and the lost row at 150 ms. finish at 300 ms comes after
     * both, and closes with no animation.
     */
    private void hideMenu() {
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat.m(fab).c(0F).d().a(250L).a(interpolator).c();

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createRequestLayout.setVisibility(View.GONE);
            }
        }, 150);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleRequestLayout.setVisibility(View.GONE);
            }
        }, 50);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 300);
    }

    /**
     * The two open methods differ only in the "is_lost_found" value they pass to
     * CreateLostFoundActivity.
     */
    private void openLostRequest() {
        Intent intent = new Intent(this, CreateLostFoundActivity.class);
        intent.putExtra("is_lost_found", "lost");
        startActivity(intent);
        finish();
    }

    private void openFoundRequest() {
        Intent intent = new Intent(this, CreateLostFoundActivity.class);
        intent.putExtra("is_lost_found", "found");
        startActivity(intent);
        finish();
    }

    /**
     * No label gets a handler here, so only the two icons and the backdrop respond to taps.
     */
    private void setClickListeners() {
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        requestFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLostRequest();
            }
        });

        scheduleFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFoundRequest();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_sheet, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Passing 0, 0 drops the closing animation, matching the exit that hideMenu makes.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is reported as handled; every other item is passed to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
