/*
 * Wires a five-tab bottom menu inside the given activity. bindMenu sets each tab's icon and label
 * from stored preferences, attaches navigation listeners and highlights the tab that matches
 * menuType. Each navigation listener opens its target screen and, when menuType is not 0, finishes
 * the current activity without a transition animation. The fourth and fifth tabs change meaning
 * depending on whether the user is outside group 4 with isLosStatus on. Because of this, labels,
 * highlights and two listeners all repeat the same test.
 */
package app.chat.mention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.caltebex.android.modules.broadcast.activities.BroadcastActivityForButler;
import com.caltebex.android.modules.guest_info.activities.GuestInfoActivity;
import com.caltebex.android.modules.housekeeping.activities.HKDashBoard;
import com.caltebex.android.modules.internal_user.activities.OpenRequestActivity;
import com.caltebex.android.modules.internal_user.activities.RequestPageSelection;
import com.caltebex.android.modules.log_book.activities.LogBookActivity;
import com.caltebex.android.modules.log_book_new.activities.NewLogbookListing;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.caltebex.android.modules.settings.SettingsActivity;
import com.caltebex.android.modules.workflow.ui.activities.WFListingActivity;
import com.elrevio.messageboxcore.db.db_methods.GuestRoomDao;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuNavigator {
    private final Activity activity;
    private final int menuType;

    /**
     * These are set on each open-request tap by a user in a non-supervisor group, so they hold the
     * last computed values and are not live state.
     */
    boolean housekeepingEnabled;
    boolean requestPageEnabled;


    /**
     * Only stores the activity and the menu type; nothing is wired until bindMenu is called.
     */
    public MenuNavigator(Activity activity, int menuType) {
        this.activity = activity;
        this.menuType = menuType;

    }
    public static MenuNavigator create(Activity activity, int menuType) {
        return new MenuNavigator(activity, menuType);
    }


    /**
     * Expects the activity's layout to contain all five tab containers, icons and labels. A
     * missing id returns null and causes a NullPointerException further down.
     */
    public void bindMenu() {

        LinearLayout inbox = activity.findViewById(R.id.inbox);
        LinearLayout openreqest = activity.findViewById(R.id.openreqest);
        LinearLayout history = activity.findViewById(R.id.history);
        LinearLayout broadcast =  activity.findViewById(R.id.broadcast);
        LinearLayout settings = activity.findViewById(R.id.settings);

        ImageView imageView1 = activity.findViewById(R.id.imageView1);
        ImageView imageView2 =  activity.findViewById(R.id.imageView2);
        ImageView imageView3 = activity.findViewById(R.id.imageView3);
        ImageView imageView4 =  activity.findViewById(R.id.imageView4);
        ImageView imageView5 = activity.findViewById(R.id.imageView5);

        TextView textView1 =  activity.findViewById(R.id.textView1);
        TextView textView2 =  activity.findViewById(R.id.textView2);
        TextView textView3 =  activity.findViewById(R.id.textView3);
        TextView textView4 =  activity.findViewById(R.id.textView4);
        TextView textView5 =  activity.findViewById(R.id.textView5);

        // Tabs two and three always get the same icons, and tab three always gets the hotel label;
        // the other tabs depend on preferences.
        imageView2.setImageResource(R.drawable.ic_icn_requests);
        imageView3.setImageResource(R.drawable.ic_icn_guest_info);
        textView3.setText(R.string.hotel);
        // If the user is not in group 4 and isLosStatus is on, tab four is the logbook and tab
        // five is broadcasts. Otherwise tab four is broadcasts and tab five is settings.
        if(!AppPreferences2.getInstance(activity).isUserGroup4() && AppPreferences2.getInstance(activity).isLosStatus()){
            imageView4.setImageResource(R.drawable.ic_icn_logbook);
            imageView5.setImageResource(R.drawable.ic_icn_broadcasts);
            textView4.setText(R.string.log_book);
            textView5.setText(R.string.broad_cast);
        }
        else{
            imageView4.setImageResource(R.drawable.ic_icn_broadcasts);
            imageView5.setImageResource(R.drawable.ic_icn_settings);
            textView4.setText(R.string.broad_cast);
            textView5.setText(R.string.settings_tilte);
        }


        // This changes only the first tab's label; its icon and its listener stay the same.
        if(AppPreferences2.getInstance(activity).isDeferredRequestStatus()){
            textView1.setText(R.string.scheduled);
        }

        // Type 1 highlights the first tab, and in that case the tab gets no click listener.
        if (menuType != 1) {
            inbox.setOnClickListener(scheduleClickListener);
        }

        // Types 6 and 7 leave the second tab with no action, and types 10 and 11 make it finish
        // the current activity. Every other type makes it open the request screen.
        if (menuType != 6 && menuType != 7) {
            if (menuType != 10 && menuType != 11) {
                openreqest.setOnClickListener(openRequestClickListener);
            } else {
                openreqest.setOnClickListener(closeClickListener);
            }
        } else {
            openreqest.setOnClickListener(null);
        }


        // The history tab opens guest info. The broadcast and settings listeners apply the same
        // group-4/isLosStatus test as the labels.
        history.setOnClickListener(guestInfoClickListener);
        broadcast.setOnClickListener(logbookClickListener);
        settings.setOnClickListener(settingsClickListener);

        // Tab color customization
        switch (menuType) {
            // Colours the current tab's label red and sets its active icon. Types 6, 7, 10 and 11
            // highlight tab two, type 8 highlights tab three, and an unknown type highlights
            // nothing.
            case 1:
                textView1.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView1.setImageResource(R.drawable.ic_icn_scheduled_active);
                break;
            case 2:
                textView2.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView2.setImageResource(R.drawable.ic_icn_requests_active);
                // Clears any touch listener on the active tab, while its click listener stays
                // attached.
                openreqest.setOnTouchListener(null);
                break;
            case 3:
                textView3.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView3.setImageResource(R.drawable.ic_icn_guest_info_active);
                history.setOnTouchListener(null);
                break;
            case 4:
                textView4.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                if(!AppPreferences2.getInstance(activity).isUserGroup4() && AppPreferences2.getInstance(activity).isLosStatus())
                    imageView4.setImageResource(R.drawable.ic_icn_logbook_active);
                else
                    imageView4.setImageResource(R.drawable.ic_icn_broadcasts_active);
                broadcast.setOnTouchListener(null);
                break;
            case 5:
                // Tab five's active icon follows the same group-4/isLosStatus test as its label.
                // Its touch listener is cleared only when the tab is settings.
                if(!AppPreferences2.getInstance(activity).isUserGroup4() && AppPreferences2.getInstance(activity).isLosStatus()){
                    imageView5.setImageResource(R.drawable.ic_icn_broadcasts_active);
                    textView5.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                }

                else{
                    imageView5.setImageResource(R.drawable.ic_icn_settings_active);
                    textView5.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                    settings.setOnTouchListener(null);
                }

                break;
            // Types 6/10 and 7/11 differ only in the second tab's listener set earlier; they get
            // the same highlight.
            case 6:
            case 10:
                textView2.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView2.setImageResource(R.drawable.ic_icn_requests_active);
                break;
            case 7:
            case 11:
                textView2.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView2.setImageResource(R.drawable.ic_icn_requests_active);
                break;
            case 8:
                textView3.setTextColor(ContextCompat.getColor(activity, R.color.gg_red));
                imageView3.setImageResource(R.drawable.ic_icn_guest_info_active);
                history.setOnTouchListener(null);
                break;
        }
    }

    /**
     * Opens the scheduled request listing. The guard skips navigation if the tab has been detached
     * or the activity is finishing, so a second tap after finish() starts nothing.
     */
    private final View.OnClickListener scheduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(activity, ScheduleRequestListingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("butler_or_customer",true);
            intent.putExtras(bundle);
            if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
                // With menuType 0 the current activity stays on the back stack; with any other
                // type it is replaced without animation.
                if (menuType != 0) {
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }

        }
    };

    private final View.OnClickListener openRequestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Groups 1, 2, 4, 10 and 15 always go to the supervisor request screen. Other groups
            // are routed by which request areas are enabled.
            int typeGroup = AppPreferences2.getInstance(activity).getUserGroup();

            if (typeGroup == 1 || typeGroup == 2 || typeGroup == 4 || typeGroup == 10 || typeGroup == 15) {
                intent = new Intent(activity, OpenRequestActivityForSupervisor.class);
            } else {

                // Housekeeping counts as enabled when the lite flag is off and either the stored
                // mapping is 1, or the mapping is -1 and the DAO returns 1 for housekeeping task
                // data.
                housekeepingEnabled = !AppPreferences2.getInstance(activity).isHkLiteStatus() && (AppPreferences2.getInstance(activity).getMappedToHkStatus() == 1 || (AppPreferences2.getInstance(activity).getMappedToHkStatus() == -1 &&
                        HousekeepingDao.getInstance(activity).hasHkTaskData() == 1));

                // Other categories use the same rule without a lite flag, checking the DAO's
                // non-housekeeping task data instead.
                requestPageEnabled = AppPreferences2.getInstance(activity).getMappedToOtherCategoriesStatus() == 1 || (AppPreferences2.getInstance(activity).getMappedToOtherCategoriesStatus() == -1 &&
                        HousekeepingDao.getInstance(activity).hasNonHkTaskData() == 1);

                boolean workFlowEnabled = AppPreferences2.getInstance(activity).isWorkFlowFlag();

                // When two or more areas are enabled, a selection screen opens. For example,
                // workflow on, housekeeping off and requests on gives 1+0+1=2, which opens
                // RequestPageSelection. With a single area, housekeeping is checked first, then
                // workflow. If only the request area is on, or none is, the group-3 check picks
                // the screen.
                if ((workFlowEnabled ? 1 : 0) +
                        (housekeepingEnabled ? 1 : 0) +
                        (requestPageEnabled ? 1 : 0) > 1) {
                    intent = new Intent(activity, RequestPageSelection.class);
                } else if (housekeepingEnabled) {
                    intent = new Intent(activity, HKDashBoard.class);
                } else if (workFlowEnabled) {
                    intent = new Intent(activity, WFListingActivity.class);
                }
                else if(AppPreferences2.getInstance(activity).isUserGroup3())
                    intent = new Intent(activity, OpenRequestActivity.class);
                else {
                    intent = new Intent(activity, OpenRequestActivityForSupervisor.class);
                }


            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("butler_or_customer",true);
            intent.putExtras(bundle);
            // Uses the same guard and the same finish rule as the schedule tab.
            if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
                if (menuType != 0) {
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }

        }
    };

    /**
     * Runs the location check on a single-thread executor created for this tap and starts guest
     * info from that thread. If there are no locations, the tap does nothing.
     */
    private final View.OnClickListener guestInfoClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v)
        {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {

                            if (GuestRoomDao.getInstance(activity).hasLocations()) {
                                Intent intent = new Intent(activity, GuestInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("butler_or_customer",true);
                                intent.putExtras(bundle);
                                // This guard also checks isDestroyed, because the activity may
                                // have gone away while the query was running.
                                if (v != null && v.isAttachedToWindow() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

                                    activity.startActivity(intent);
                                    if (menuType != 0) {
                                        activity.overridePendingTransition(0, 0);
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    }
            );
            // shutdown lets the queued task finish and then releases the thread, so each tap
            // creates its own executor and frees it.
            executor.shutdown();


        }



    };

    private final View.OnClickListener logbookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab four opens the logbook under the same group-4/isLosStatus test: the new listing
            // if isNewLosStatus is on, otherwise the old one. Otherwise it opens broadcasts.
            if(!AppPreferences2.getInstance(activity).isUserGroup4() && AppPreferences2.getInstance(activity).isLosStatus()){
                Intent intent;
                if(AppPreferences2.getInstance(activity).isNewLosStatus())
                    intent = new Intent(activity, NewLogbookListing.class);
                else
                    intent = new Intent(activity, LogBookActivity.class);
                if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                    if (menuType != 0) {
                        activity.overridePendingTransition(0, 0);
                        activity.finish();
                    }
                }
            }
            else{
                if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, BroadcastActivityForButler.class);
                    activity.startActivity(intent);
                    if (menuType != 0) {
                        activity.overridePendingTransition(0, 0);
                        activity.finish();
                    }
                }
            }

        }
    };

    private final View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab five opens settings for group 4 or when isLosStatus is off, and broadcasts
            // otherwise, which matches its label.
            Intent intent = AppPreferences2.getInstance(activity).isUserGroup4() || !AppPreferences2.getInstance(activity).isLosStatus()?
                    new Intent(activity, SettingsActivity.class) : new Intent(activity,BroadcastActivityForButler.class) ;
            if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
                if (menuType != 0) {
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }
        }


    };
    /**
     * Used by types 10 and 11; it finishes the activity and opens nothing.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.isAttachedToWindow() && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    };
}
