/*
 * Shows a full-screen sheet of quick actions, revealing its option rows after fixed delays and
 * hiding them again before it closes. onCreate finds the rows, buttons and labels and attaches
 * handlers. It then uses the session's user type and feature flags to decide which rows stay
 * visible. The request, contact and schedule options each start their screen and finish this one.
 * The central button and the backdrop both go through hideMenu, which hides the rows on staggered
 * delays and then finishes without an exit animation.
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

import com.caltebex.android.Modules.ContactAndGroups.Activities.FavouritesAddContact;
import com.caltebex.android.Modules.RequestCreation.Activities.GMMRequestCreate;
import com.caltebex.android.Modules.ScheduleRequest.Activities.CreateScheduleRequestActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.session.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class ActionSheet extends BaseActivity {
    private ImageView fab;
    private RelativeLayout outerLayout, createTaskLayout, addContactLayout, createGroupLayout,
            createRequestLayout, scheduleRequestLayout;
    private ImageView taskFab, requestFab, scheduleFab, groupFab;
    private FloatingActionButton contactFab;
    private TextView taskLabel, requestLabel, scheduleLabel, groupLabel, contactLabel;
    /**
     * Holds this activity so the posted runnables can reach the session with it.
     */
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_sheet);

        context = this;

        // Any exception from this call is swallowed so that screen setup still continues.
        try {
            Objects.requireNonNull(a()).b();
        } catch (Exception e) {

        }


        // initViews must run before setClickListeners, which dereferences the views it assigns.
        initViews();
        setClickListeners();

        // fab must be assigned before hideMenu can run, because hideMenu posts every delayed step
        // through it.
        fab = (ImageView) findViewById(R.id.fab);
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat.m(fab).c(45F).d().a(1000L).a(interpolator).c();

        // User types 3 and 11 hide the task row after 700 ms when tasks are enabled, and at once
        // otherwise. Type 4 hides both the task and group rows at once. Every other type hides the
        // task row after 700 ms. In every branch the task row ends up gone, and only type 4
        // touches the group row.
        if (SessionManager.getInstance(context).getUserType() == 3 || SessionManager.getInstance(context).getUserType() == 11) {
            if (SessionManager.getInstance(context).isTaskEnabled()) {
                // postDelayed queues the runnable on the UI thread with its delay measured from
                // now, so all the delays posted in onCreate run side by side instead of chaining.
                fab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createTaskLayout.setVisibility(View.GONE);
                    }
                }, 700);
            } else {
                createTaskLayout.setVisibility(View.GONE);
            }
        } else if (SessionManager.getInstance(context).getUserType() == 4) {
            createTaskLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.GONE);
        } else {
            fab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createTaskLayout.setVisibility(View.GONE);
                }
            }, 700);
        }

        // Together the delays stagger the sheet: the request row appears at 300 ms, the schedule
        // row is settled at 500 ms, and the task row is hidden at 700 ms in the delayed branches.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createRequestLayout.setVisibility(View.VISIBLE);
            }
        }, 300);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable fires, 500 ms after onCreate, not when it is
                // posted.
                if (SessionManager.getInstance(context).isScheduleRequestEnabled()) {
                    scheduleRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    scheduleRequestLayout.setVisibility(View.GONE);
                }
            }
        }, 500);

        // Tapping the central button closes the sheet the same way tapping the backdrop does.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
    }

    /**
     * Only looks up views and stores them in fields; visibility and listeners are set afterwards
     * by the callers.
     */
    private void initViews() {
        outerLayout = (RelativeLayout) findViewById(R.id.rl_outer);
        createTaskLayout = (RelativeLayout) findViewById(R.id.rl_create_task);
        createRequestLayout = (RelativeLayout) findViewById(R.id.rl_create_request);
        scheduleRequestLayout = (RelativeLayout) findViewById(R.id.rl_schedule_create_request);
        createGroupLayout = (RelativeLayout) findViewById(R.id.rl_create_group);
        addContactLayout = (RelativeLayout) findViewById(R.id.rl_add_contact);

        taskFab = (ImageView) findViewById(R.id.fab_task);
        requestFab = (ImageView) findViewById(R.id.fab_request);
        scheduleFab = (ImageView) findViewById(R.id.fab_schedule_request);
        groupFab = (ImageView) findViewById(R.id.fab_group);
        contactFab = (FloatingActionButton) findViewById(R.id.fab_contact);

        taskLabel = (TextView) findViewById(R.id.tv_task);
        requestLabel = (TextView) findViewById(R.id.tv_request);
        scheduleLabel = (TextView) findViewById(R.id.tv_schedule_request);
        groupLabel = (TextView) findViewById(R.id.tv_group);
        contactLabel = (TextView) findViewById(R.id.tv_contact);
    }

    /**
     * Most rows are hidden at 50 ms and the request row at 150 ms. finish is posted at 300 ms, so
     * it runs after every hide has fired, and the sheet is empty before the activity closes.
     */
    private void hideMenu() {
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        ViewCompat.m(fab).c(0F).d().a(250L).a(interpolator).c();

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                addContactLayout.setVisibility(View.GONE);
            }
        }, 50);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createGroupLayout.setVisibility(View.GONE);
            }
        }, 50);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createRequestLayout.setVisibility(View.GONE);
            }
        }, 150);

        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                createTaskLayout.setVisibility(View.GONE);
            }
        }, 50);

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
                // Passing 0, 0 removes the closing animation, so the sheet disappears as soon as
                // the rows are gone.
                overridePendingTransition(0, 0);
            }
        }, 300);
    }

    /**
     * Each open method starts its screen and then finishes this one, so pressing back from the new
     * screen does not return to the sheet.
     */
    private void openCreateRequest() {
        Intent intent = new Intent(this, GMMRequestCreate.class);
        startActivity(intent);
        finish();
    }

    private void openScheduleRequest() {
        Intent intent = new Intent(this, CreateScheduleRequestActivity.class);
        startActivity(intent);
        finish();
    }

    private void openAddContact() {
        Intent intent = new Intent(this, FavouritesAddContact.class);
        startActivity(intent);
        finish();
    }

    /**
     * The round button and the text label of each option open the same screen, so either one is a
     * tap target. The backdrop closes the sheet instead.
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
                openCreateRequest();
            }
        });
        contactFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddContact();
            }
        });
        scheduleFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScheduleRequest();
            }
        });
        requestLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateRequest();
            }
        });
        contactLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddContact();
            }
        });
        scheduleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScheduleRequest();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_sheet, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Dropping the closing animation here matches the exit that hideMenu makes.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is reported as handled here, and every other item is passed to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
