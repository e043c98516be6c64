/*
 * Sends the user to the right request screen, or shows a two-tile chooser, based on a mode number
 * worked out from the role id in als and two akn flags. onCreate calls computeMode and then
 * intentForMode: modes 2, 5, 6, 8 and 9 start another activity and finish at once, while modes 1,
 * 3, 4 and 7 inflate the chooser, label it for the mode and wire its tiles in setupButtonClicks.
 * The mode field is set once in onCreate and read later by every click listener. Each resume calls
 * j(), and each post-resume sets the title and reports the screen name to amd.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.Housekeeping.Activities.HKDashBoard;
import com.caltebex.android.Modules.ReviewRequests.Activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.instabug.apm.akn;
import com.instabug.apm.als;
import com.instabug.apm.amd;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.vt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestPageSelectction extends BaseActivity implements vt {

    private RelativeLayout supervisorLayout;
    private RelativeLayout butlerLayout;
    /**
     * Being public and static, it outlives any one activity; it stays null for the modes that
     * redirect, because those finish before the assignment in onCreate.
     */
    public static vt instance;
    private Context context;
    /**
     * Fixed by computeMode for the life of the activity; the tile listeners and the two listener
     * fields read it only when tapped.
     */
    int mode;

    /**
     * Built on the first event and reused after that, so later messages share one ug instance.
     */
    ug eventDialog;
    /**
     * Only their identity matters: they are compared with == and never used in arithmetic.
     */
    final int modeOne = 1,
            modeTwo = 2,
            modeThree = 3,
            modeFour = 4,
            modeFive = 5,
            modeSix = 6,
            modeSeven = 7,
            modeEight = 8,
            modeNine = 9;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        // The subscriber already runs on the main thread, but posting through a Handler bound to
        // this thread's looper makes showEvent run on a later pass of the loop, outside the event
        // bus dispatch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showEvent(event);
            }
        });
    }

    private void showEvent(MessageEvent event) {
        if (eventDialog == null) {
            eventDialog = new ug((Activity) context);
        }
        eventDialog.a(event.message);

    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
        // AsyncTask throws IllegalStateException if execute is called while the task is running,
        // so a() and execute are called only when sf.a reports some other status.
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume, not only the first, so coming back to the chooser starts the task
        // again unless it is still running.
        j();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must be set before computeMode, which reads als and akn through context.
        context = this;


        mode = computeMode();

        // A non-null intent means this mode has no chooser; finish drops this screen from the back
        // stack, so Back from the target does not return here.
        Intent intent = intentForMode(mode);
        if (intent != null) {
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_request_page_selectction);


            // Mode 1 swaps the two plain labels for the ll_all_manage and ll_all_review groups,
            // whose extra tv_other buttons get their listeners in setupOtherButtons.
            if (mode == modeOne) {
                findViewById(R.id.tv_manage_requests).setVisibility(View.GONE);
                findViewById(R.id.tv_review_requests).setVisibility(View.GONE);
                findViewById(R.id.ll_all_manage).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_all_review).setVisibility(View.VISIBLE);

                setupOtherButtons();

            } else if (mode == modeFour) {

                // Modes 4 and 7 relabel the tiles: the manage tile reads room cleaning and the
                // review tile reads other requests.
                TextView butlerText = (TextView) findViewById(R.id.tv_manage_requests);
                TextView supervisorText = (TextView) findViewById(R.id.tv_review_requests);
                butlerText.setVisibility(View.VISIBLE);
                supervisorText.setVisibility(View.VISIBLE);

                butlerText.setText(getResources().getString(R.string.room_cleaning_multiline));
                supervisorText.setText(getResources().getString(R.string.other_requests));


            } else if (mode == modeSeven) {
                TextView butlerText = (TextView) findViewById(R.id.tv_manage_requests);
                TextView supervisorText = (TextView) findViewById(R.id.tv_review_requests);

                butlerText.setText(getResources().getString(R.string.room_cleaning_multiline));
                supervisorText.setVisibility(View.VISIBLE);
                butlerText.setVisibility(View.VISIBLE);
                supervisorText.setText(getResources().getString(R.string.other_requests));

            } else {
                // Only mode 3 reaches here, since every other mode is either redirected by
                // intentForMode or handled in a branch above.
                findViewById(R.id.tv_manage_requests).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_review_requests).setVisibility(View.VISIBLE);
            }

            // findLayouts has to run first because setupButtonClicks dereferences both layout
            // fields.
            findLayouts();
            setupButtonClicks();

            // The static instance is set only when this screen actually shows. It is cleared again
            // when this activity is destroyed.
            instance = this;
            setupFrames();
        }
    }


    private void setupOtherButtons() {


        // Neither button finishes the chooser, so Back from the opened list returns here.
        findViewById(R.id.tv_other_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOpenRequests();
            }
        });
        findViewById(R.id.tv_other_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSupervisorRequests();
            }
        });


    }

    private void openSupervisorRequests() {
        Intent intent = new Intent(RequestPageSelectction.this, OpenRequestActivityForSupervisor.class);
        startActivity(intent);

    }

    private void openOpenRequests() {
        Intent intent = new Intent(RequestPageSelectction.this, OpenRequestActivity.class);
        startActivity(intent);


    }

    private void openHKDashboard() {
        Intent intent = new Intent(RequestPageSelectction.this, HKDashBoard.class);
        startActivity(intent);

    }

    /**
     * Modes 5 and 8 both open HKDashBoard but with LISTING_TYPE 1 or 2, mode 2 opens it with no
     * extra, and modes 1, 3, 4 and 7 get null, which makes onCreate show the chooser.
     */
    private Intent intentForMode(int mode) {

        Intent intent = null;

        if (mode == modeFive) {
            intent = new Intent(this, HKDashBoard.class);
            intent.putExtra("LISTING_TYPE", 1);
        } else if (mode == modeSix) {
            intent = new Intent(this, OpenRequestActivity.class);

        } else if (mode == modeEight) {
            intent = new Intent(this, HKDashBoard.class);
            intent.putExtra("LISTING_TYPE", 2);
        } else if (mode == modeNine) {
            intent = new Intent(this, OpenRequestActivityForSupervisor.class);
        } else if (mode == modeTwo) {
            intent = new Intent(this, HKDashBoard.class);
        }
        return intent;
    }


    // Picks the screen mode from the user's role and the two akn flags.
    private int computeMode() {

        // Worked case: role 3 with P() true, first flag true and second false gives mode 2, a
        // redirect to HKDashBoard; the same flags with P() false give mode 5, and any role other
        // than 3, 11 or 17 gives mode 8.
        int roleId = als.a(context).k();

        boolean isConnected = akn.a(context).a();
        boolean isWifi = akn.a(context).b();
        int toReturn;

        if (roleId == 11 || roleId == 17) {
            // The middle branch tests only the first flag, and a false first flag always gives the
            // last mode, so the flags false and true give mode 3 here.
            if (isConnected && isWifi) {

                toReturn = modeOne;

            } else if (isConnected) {

                toReturn = modeTwo;

            } else {

                toReturn = modeThree;

            }
        } else {


            if (roleId == 3) {
                // Role 3 uses the same table as roles 11 and 17 only when P() is true; otherwise
                // it gets modes 4 to 6.
                if (als.a(context).P()) {
                    if (isConnected && isWifi) {

                        toReturn = modeOne;

                    } else if (isConnected) {

                        toReturn = modeTwo;

                    } else {

                        toReturn = modeThree;

                    }
                } else {

                    if (isConnected && isWifi) {

                        toReturn = modeFour;

                    } else if (isConnected) {

                        toReturn = modeFive;

                    } else {

                        toReturn = modeSix;

                    }
                }
            } else {
                if (isConnected && isWifi) {

                    toReturn = modeSeven;

                } else if (isConnected) {

                    toReturn = modeEight;

                } else {

                    toReturn = modeNine;

                }

            }
        }

        return toReturn;
    }

    @Override
    protected void onPostResume() {
        setTitleText((TextView) findViewById(R.id.title), getResources().getString(R.string.requests));

        amd screenTracker = new amd(getApplicationContext());
        screenTracker.a("request_selection_screen");


        super.onPostResume();
    }

    private void setupButtonClicks() {

        // In modes 1, 4 and 7 the butler tile opens HKDashBoard without finishing; mode 3, the
        // only other mode that shows this layout, falls through to butlerClickListener.
        if (mode == modeOne || mode == modeFour) {
            butlerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openHKDashboard();

                }
            });
        } else if (mode == modeSeven) {
            butlerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openHKDashboard();

                }
            });
        } else {
            butlerLayout.setOnClickListener(butlerClickListener);
        }


        // Mode 1 gets no supervisor-tile listener, because in that mode the actions sit on the
        // tv_other buttons wired in setupOtherButtons.
        if (mode == modeFour) {
            supervisorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openOpenRequests();

                }
            });
        } else if (mode == modeSeven) {
            supervisorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openSupervisorRequests();

                }
            });
        } else if (mode != modeOne) {
            supervisorLayout.setOnClickListener(supervisorClickListener);
        }


        ImageView fab = (ImageView) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RequestPageSelectction.this, ActionSheet.class);

                startActivity(intent);


            }
        });

    }

    private void findLayouts() {

        supervisorLayout = (RelativeLayout) findViewById(R.id.rl_supervisor);
        butlerLayout = (RelativeLayout) findViewById(R.id.rl_butler);
    }


    private void setupFrames() {
        // INVISIBLE rather than GONE, so the right frame keeps its space in the title bar while
        // only the left frame responds, closing the chooser.
        findViewById(R.id.rightFrame).setVisibility(View.INVISIBLE);

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }

        });


        ui.a(this, 2).a();
    }

    /**
     * Reads the role id again at click time, not from onCreate; both request-list branches finish
     * the chooser so Back skips it, while the HKDashBoard branch keeps it on the stack.
     */
    private final View.OnClickListener butlerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int roleId = als.a(context).k();

            if (roleId == 8 || roleId == 10) {
                Intent intent = new Intent(RequestPageSelectction.this, OpenRequestActivityForSupervisor.class);
                startActivity(intent);
                finish();
            } else if (mode == modeTwo) {
                openHKDashboard();
            } else {
                Intent intent = new Intent(RequestPageSelectction.this, OpenRequestActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };


    /**
     * Only the supervisor-list branch finishes the chooser; HKDashBoard is opened on top of it.
     */
    private final View.OnClickListener supervisorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mode == modeTwo) {
                openHKDashboard();
            } else {
                Intent intent = new Intent(RequestPageSelectction.this, OpenRequestActivityForSupervisor.class);
                startActivity(intent);
                finish();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is caught and dropped instead of
        // reaching the caller.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this activity, so a newer chooser created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }



}
