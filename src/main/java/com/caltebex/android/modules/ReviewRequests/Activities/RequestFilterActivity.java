/*
 * Lets the user build a request-list filter and returns it as JSON to the caller. onCreate
 * restores the filter from the JSON string that als.a(context).D() returns, resetting it with
 * filter.a(context) when aly.a returns true for that string or when the saved location id is
 * neither "-1" nor found in the akg.s rows. It then binds the views, marks the saved choices and
 * loads the category list. Clicks edit the tn object held in filter, and closing the category card
 * or applying replaces it with the object adapter.e() returns. A location picked in
 * ListLocationsForFilter, under request code 200, is written into the filter and shown as the
 * title.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.google.gson.Gson;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.sx;
import com.instabug.apm.sz;
import com.instabug.apm.th;
import com.instabug.apm.tn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RequestFilterActivity extends BaseActivity implements th {

    private Context context;
    private RecyclerView inboxList;
    /**
     * Rebuilt on every refreshCategoryList call with the current categories and filter; the apply
     * and panel-close handlers read the filter back from it through e().
     */
    sz adapter;
    private CardView categoriesCard;
    private TextView titleView, applyFilterView;
    private TextView reqAllView, reqGuestView, reqComplaintView, reqPpmView, reqHousekeepingView, reqWorkOrderView;
    private TextView priorityAllView, priorityHighView, priorityVipView, priorityImportantView, priorityNormalView;
    private TextView statusAllView, statusOpenView, statusAssignedView, statusAcceptedView, statusCompletedView;
    private TextView timeAllView, timeOverdueView, timeWithinView;
    private TextView createdAllView, createdByMeView;

    /**
     * Shared by every handler in this activity; reassigned in onCreate, after the category card
     * closes and on apply, so code holding an older reference can miss later edits.
     */
    private tn filter;

    private String locationId, locationName;

    /**
     * Request code passed to startActivityForResult for the location picker and matched in
     * onActivityResult.
     */
    private final int locationRequestCode = 200;

    /**
     * These three constants do double duty: they are compared with enabledFragment, used as
     * time-status values and used as created-by values.
     */
    private final int typeDefault = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;

    ArrayList<sx> categories = new ArrayList<>();
    /**
     * Stays 1 unless the launching intent carries ENABLED_FRAGMENT; the value 2 hides most filter
     * sections in bindViews.
     */
    int enabledFragment = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_filter);
        context = RequestFilterActivity.this;

        // Must run before bindViews, which reads enabledFragment to decide which sections to hide.
        readEnabledFragment();
        filter = new tn();
        if (aly.a(als.a(context).D())) {
            filter.a(context);
        } else {
            filter = new Gson().fromJson(als.a(context).D(), tn.class);
            // A stored id of "-1" skips the location lookup, because it is the all-locations value
            // that restoreFilterSelection maps to the all_location title.
            if (filter.g() != null && !filter.g().equalsIgnoreCase("-1")) {
                if (!isLocationStored(filter.g())) {
                    filter.a(context);
                }
            }
        }

        // Views must be bound before restoreFilterSelection marks them and before
        // refreshCategoryList sets the adapter on inboxList.
        bindViews();

        restoreFilterSelection();

        setClickListeners();

        refreshCategoryList();
    }

    private void readEnabledFragment() {
        if (getIntent().hasExtra("ENABLED_FRAGMENT")) {
            enabledFragment = getIntent().getIntExtra("ENABLED_FRAGMENT", typeDefault);
        }
    }

    /**
     * True when the akg.s content provider returns at least one row whose location_id equals the
     * given id.
     */
    private boolean isLocationStored(String locationId) {
        boolean contain;
        Cursor mCur = context.getContentResolver().query(akg.s, null, "location_id=?", new String[]{locationId}, null);
        if (mCur != null && mCur.getCount() > 0) {
            contain = true;
        } else {
            contain = false;
        }
        mCur.close();
        return contain;
    }

    @Override
    public void onBackPressed() {
        // While the category card is showing, Back only hides it and the activity stays open.
        if (categoriesCard.getVisibility() != View.VISIBLE) {
            finish();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            super.onBackPressed();
        } else
            categoriesCard.setVisibility(View.GONE);
    }

    /**
     * Replaces the category list with a fresh query and a new adapter, then calls a() to set the
     * select-all icons. Because a() calls adapter.c(), the adapter has to be assigned first.
     */
    private void refreshCategoryList() {

        // Load & Fill Categories; an empty list gets its own adapter too, so no earlier
        // location's categories stay listed
        categories = loadCategories();
        adapter = new sz(context, categories, filter, this);
        inboxList.setAdapter(adapter);

        // Select Categories Filter
        a(categories, filter.a());

    }

    /**
     * Builds the category rows to show for the filter's location. First it maps location id to
     * location code from akg.s; that map is built only when more than one location row exists. It
     * then queries akg.Y for rows with dummy_three='1', either for every location or for the
     * selected one only. Names starting with "LOS" are dropped. When all locations are listed and
     * several exist, each code is prefixed with its location code, so location code "HQ" and
     * category code "MNT" give "HQ - MNT".
     */
    private ArrayList<sx> loadCategories() {
        // Value from filter.g(), used here as a location id; "-1" means all locations.
        String sel = filter.g();
        // Fetch all locations, used to prefix category codes
        Cursor mCur = context.getContentResolver().query(akg.s, null, null, null, "cast(location_id as unsigned) ASC");

        assert mCur != null;
        boolean isMoreThanOneLocation = false;
        HashMap<String, String> locationList = null;
        if (mCur.getCount() > 1) {
            isMoreThanOneLocation = true;
            locationList = new HashMap<>();
            if (mCur.getCount() > 0) {
                mCur.moveToFirst();
                String locationId;
                String locationCode;
                locationList.clear();

                do {
                    // Going through parseInt normalises the key, so "007" is stored as "7"; a
                    // value that is not a number throws NumberFormatException.
                    locationId = Integer.parseInt(mCur.getString(mCur.getColumnIndex("location_id"))) + "";
                    locationCode = mCur.getString(mCur.getColumnIndex("location_code"));
                    locationList.put(locationId, locationCode);
                } while (mCur.moveToNext());
            }
        }
        mCur.close();

        if (sel.equalsIgnoreCase("-1")) {
            // Fetch all category for the user
            mCur = context.getContentResolver().query(akg.Y, null, "dummy_three='1'", null, null);
        } else {
            //Else Fetch all categories for that location
            String where = "location_id=? AND dummy_three='1'";
            mCur = context.getContentResolver().query(akg.Y, null, where, new String[]{sel}, null);

            // With one location selected, every category belongs to it, so no location prefix is
            // added.
            isMoreThanOneLocation = false;
        }

        // Prepare to fill Categories
        ArrayList<sx> catsModelList = new ArrayList<>();

        String category_id;
        String category_name;
        String category_code;
        String location_id;

        assert mCur != null;
        if (mCur.getCount() > 0) {
            mCur.moveToFirst();
            catsModelList.clear();

            do {
                category_id = mCur.getString(mCur.getColumnIndex("categoryid"));
                category_name = mCur.getString(mCur.getColumnIndex("categoryname"));
                category_code = mCur.getString(mCur.getColumnIndex("categorycode"));
                location_id = mCur.getString(mCur.getColumnIndex("location_id"));

                if (!isLosCategory(category_name)) {
                    if (locationList != null && isMoreThanOneLocation) {
                        // Only a multi-location, all-locations listing reaches this, because
                        // isMoreThanOneLocation is true only in that case.
                        category_code = locationList.get(location_id) + " - " + category_code;
                    }
                    // A category is skipped when aly.a returns true for its code; this check is
                    // made after any prefix has been added.
                    if (!aly.a(category_code))
                        catsModelList.add(new sx(category_id, category_name, category_code));
                }
            } while (mCur.moveToNext());

            // Case-insensitive order on the value of c(), so "apple" sorts before "Banana".
            Collections.sort(catsModelList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    sx p1 = (sx) o1;
                    sx p2 = (sx) o2;
                    return p1.c().toLowerCase().compareTo(p2.c().toLowerCase());
                }
            });
        }
        mCur.close();

        return catsModelList;
    }

    /**
     * The match is case-sensitive and needs a non-null name: "LOS Rooms" is dropped, while "los
     * rooms" and null are kept.
     */
    private boolean isLosCategory(String category_name) {
        if (category_name != null) {
            if (category_name.startsWith("LOS")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is same as what is passed  here it is 200
        if (requestCode == locationRequestCode && data != null) {
            // Appending "" turns a missing locationId extra into the string "null" rather than a
            // null reference.
            locationId = data.getStringExtra("locationId") + "";
            locationName = data.getStringExtra("locationName");
            // Only the filter and the title change here; the category list picks up the new
            // location the next time the card is opened, because rightFrame calls
            // refreshCategoryList.
            filter.a(locationId);
            filter.b(locationName);
            titleView.setText(locationName);
        }
    }

    private void bindViews() {
        inboxList = findViewById(R.id.lv_inbox);
        inboxList.setLayoutManager(new LinearLayoutManager(this));
        categoriesCard = findViewById(R.id.cv_categories);
        titleView = findViewById(R.id.title);
        applyFilterView = findViewById(R.id.tv_apply_filter);

        reqAllView = findViewById(R.id.tv_req_all);
        reqGuestView = findViewById(R.id.tv_req_guest);
        reqComplaintView = findViewById(R.id.tv_req_complaint);
        reqPpmView = findViewById(R.id.tv_req_PPM);
        reqHousekeepingView = findViewById(R.id.tv_req_housekeeping);
        reqWorkOrderView = findViewById(R.id.tv_req_work_order);

        priorityAllView = findViewById(R.id.tv_priority_all);
        priorityHighView = findViewById(R.id.tv_priority_high);
        priorityVipView = findViewById(R.id.tv_priority_vip);
        priorityImportantView = findViewById(R.id.tv_priority_important);
        priorityNormalView = findViewById(R.id.tv_priority_Normal);

        statusAllView = findViewById(R.id.tv_status_all);
        statusOpenView = findViewById(R.id.tv_status_open);
        statusAssignedView = findViewById(R.id.tv_status_assigned);
        statusAcceptedView = findViewById(R.id.tv_status_accepted);
        statusCompletedView = findViewById(R.id.tv_status_completed);

        timeAllView = findViewById(R.id.tv_time_all);
        timeOverdueView = findViewById(R.id.tv_time_overdue);
        timeWithinView = findViewById(R.id.tv_time_with_in);

        createdAllView = findViewById(R.id.tv_created_all);
        createdByMeView = findViewById(R.id.tv_created_by_me);

        // Mode 2 keeps only the location title and the created-by choice; rightFrame is hidden
        // too, so the category card cannot be opened in this mode.
        if (enabledFragment == typeSecond) {
            findViewById(R.id.rl_req_type).setVisibility(View.GONE);
            findViewById(R.id.cv_priority).setVisibility(View.GONE);
            findViewById(R.id.cv_job_status).setVisibility(View.GONE);
            findViewById(R.id.cv_time_status).setVisibility(View.GONE);
            findViewById(R.id.rightFrame).setVisibility(View.GONE);
        }
    }

    private void restoreFilterSelection() {
        // Guards the locationId.equalsIgnoreCase call below, which would throw if g() still
        // returned null.
        if (filter.g() == null) {
            filter.a(context);
        }

        locationId = filter.g();
        locationName = filter.h();
        if (!locationId.equalsIgnoreCase("-1")) {
            titleView.setText(locationName);
        } else {
            titleView.setText(R.string.all_location);
        }
        // time status selection view
        switch (filter.j()) {
            case typeDefault:
                timeAllView.setSelected(true);
                break;
            case typeSecond:
                timeOverdueView.setSelected(true);
                break;
            case typeThird:
                timeWithinView.setSelected(true);
                break;
            default:
                timeAllView.setSelected(true);
        }
        int priorityValue = filter.i();

        // Priority values 1 to 5 map to All, High, VIP, Important and Normal; anything else shows
        // All.
        switch (priorityValue) {
            case 1:
                priorityAllView.setSelected(true);
                break;
            case 2:
                priorityHighView.setSelected(true);
                break;
            case 3:
                priorityVipView.setSelected(true);
                break;
            case 4:
                priorityImportantView.setSelected(true);
                break;
            case 5:
                priorityNormalView.setSelected(true);
                break;
            default:
                priorityAllView.setSelected(true);
        }

        updateRequestTypeSelection();
        updateStatusSelection();

        updateCreatedSelection();
    }

    private void updateCreatedSelection() {
        // Only 1 counts as All; any other value of f() marks By Me, and exactly one of the two
        // views ends up selected.
        if (filter.f() == typeDefault) {
            createdAllView.setSelected(true);
            createdByMeView.setSelected(false);
        } else {
            createdAllView.setSelected(false);
            createdByMeView.setSelected(true);
        }
    }

    /**
     * Redraws the request-type views from the list d() returns; an empty list means no type filter
     * and lights All alone.
     */
    private void updateRequestTypeSelection() {
        if (filter.d().size() == 0) {
            clearRequestTypeSelection();
            reqAllView.setSelected(true);
        } else {
            clearRequestTypeSelection();
            for (Integer filterId : filter.d()) {
                setRequestTypeSelection(filterId);
            }

        }
    }

    /**
     * Same pattern for status, using the list b() returns; because the old marks are cleared
     * first, several statuses can show as selected together.
     */
    private void updateStatusSelection() {
        if (filter.b().size() == 0) {
            clearStatusSelection();
            statusAllView.setSelected(true); // 0 - 4
        } else {
            clearStatusSelection(); // 0 - 4
            for (Integer statusIndex : filter.b()) {
                setStatusSelection(statusIndex);
            }
        }
    }

    private void setStatusSelection(int statusIndex) {
        // Stored status values are not in view order: 0 is Assigned, 1 Accepted, 2 Completed and 4
        // Open, while 3 and any unknown value light All.
        switch (statusIndex) {
            case 1:
                statusAcceptedView.setSelected(true);
                break;
            case 2:
                statusCompletedView.setSelected(true);
                break;
            case 4:
                statusOpenView.setSelected(true);
                break;
            case 0:
                statusAssignedView.setSelected(true);
                break;
            default:
                statusAllView.setSelected(true);
        }
    }

    private void setRequestTypeSelection(Integer reqTypeIndex) {
        // Both 5 and 7 light the housekeeping view, and the housekeeping click stores 7.
        switch (reqTypeIndex) {
            case 1:
                reqAllView.setSelected(true);
                break;
            case 2:
                reqGuestView.setSelected(true);
                break;
            case 3:
                reqComplaintView.setSelected(true);
                break;
            case 4:
                reqPpmView.setSelected(true);
                break;
            case 5:
                reqHousekeepingView.setSelected(true);
                break;
            case 6:
                reqWorkOrderView.setSelected(true);
                break;
            case 7:
                reqHousekeepingView.setSelected(true);
                break;
            default:
                reqAllView.setSelected(true);
        }
    }

    private void setClickListeners() {

        findViewById(R.id.ll_category_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible icon records the current state: clicking while it is "selected"
                // clears every category id, otherwise filter.a() is refilled from
                // filter.b(context).
                if (findViewById(R.id.iv_cat_selection).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.iv_cat_selection).setVisibility(View.GONE);
                    findViewById(R.id.iv_cat_unselection).setVisibility(View.VISIBLE);
                    filter.a().clear();

                } else {
                    findViewById(R.id.iv_cat_selection).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_cat_unselection).setVisibility(View.GONE);
                    filter.a().clear();
                    filter.a().addAll(filter.b(context));
                }
                // Rebuilding the adapter redraws the rows against the changed id list and resets
                // the icons through a().
                refreshCategoryList();
            }

        });

        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() == View.VISIBLE) {
                    categoriesCard.setVisibility(View.GONE);
                    if (adapter != null) {
                        // Closing the card takes whatever filter object the adapter returns, so
                        // category ticks made in the card replace the activity's filter.
                        filter = adapter.e();
                    }
                } else {
                    categoriesCard.setVisibility(View.VISIBLE);
                    refreshCategoryList();
                }
            }

        });

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    finish();
                    overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
                } else
                    categoriesCard.setVisibility(View.GONE);
            }

        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location picker opens only while the category card is hidden.
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    Intent intent = new Intent(RequestFilterActivity.this, ListLocationsForFilter.class);
                    startActivityForResult(intent, locationRequestCode);
                }
            }
        });

        applyFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // The adapter's filter is persisted once the categories were loaded. The
                    // result intent always carries the current filter as JSON under
                    // "filterObject".
                    filter = adapter.e();
                    als.b.v(new Gson().toJson(filter));
                }
                Intent intent = new Intent();
                intent.putExtra("filterObject", new Gson().toJson(filter));
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        // Request type click listeners
        reqAllView.setOnClickListener(new View.OnClickListener() {
            // Request-type clicks store the value through filter.b(int), then redraw from
            // filter.d(), so what stays lit depends on how tn updates that list.
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectRequestType(1);
                    updateRequestTypeSelection();
                }
            }
        });

        reqGuestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectRequestType(2);
                    updateRequestTypeSelection();
                }
            }
        });

        reqComplaintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectRequestType(3);
                    updateRequestTypeSelection();
                }
            }
        });

        reqPpmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectRequestType(4);
                    updateRequestTypeSelection();
                }
            }
        });

        reqHousekeepingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler has no category-card visibility check, unlike the other
                // request-type handlers.
                selectRequestType(7);
                updateRequestTypeSelection();
            }
        });

        reqWorkOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectRequestType(6);
                    updateRequestTypeSelection();
                }
            }
        });

        // Priority listeners
        priorityAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Priority is single-choice: all views are cleared, the clicked one is lit and
                // filter.c receives 1 to 5.
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearPrioritySelection();
                    priorityAllView.setSelected(true);
                    selectPriority(1);
                }
            }
        });

        priorityHighView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearPrioritySelection();
                    priorityHighView.setSelected(true);
                    selectPriority(2);
                }
            }
        });

        priorityVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearPrioritySelection();
                    priorityVipView.setSelected(true);
                    selectPriority(3);
                }
            }
        });

        priorityImportantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearPrioritySelection();
                    priorityImportantView.setSelected(true);
                    selectPriority(4);
                }
            }
        });

        priorityNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearPrioritySelection();
                    priorityNormalView.setSelected(true);
                    selectPriority(5);
                }
            }
        });

        // Status listeners
        statusAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearStatusSelection();
                    statusAllView.setSelected(true);
                    // All is cleared and lit directly, while the other status clicks pass 2 to 5
                    // to filter.d and then redraw from filter.b().
                    selectStatus(1);
                }
            }
        });

        statusOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectStatus(2);
                    updateStatusSelection();
                }
            }
        });

        statusAssignedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectStatus(3);
                    updateStatusSelection();
                }
            }
        });

        statusAcceptedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectStatus(4);
                    updateStatusSelection();
                }
            }
        });

        statusCompletedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    selectStatus(5);
                    updateStatusSelection();
                }
            }
        });

        // Time selection listeners
        timeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    // Time is single-choice and stores typeDefault, typeSecond or typeThird, the
                    // same values restoreFilterSelection switches on.
                    clearTimeSelection();
                    timeAllView.setSelected(true);
                    selectTime(typeDefault);
                }
            }
        });

        timeOverdueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearTimeSelection();
                    timeOverdueView.setSelected(true);
                    selectTime(typeSecond);
                }
            }
        });

        timeWithinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    clearTimeSelection();
                    timeWithinView.setSelected(true);
                    selectTime(typeThird);
                }
            }
        });

        // Created by selection
        createdAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    // filter.a(int) takes the created-by value; typeDefault means All and
                    // typeSecond means By Me in updateCreatedSelection.
                    filter.a(typeDefault);
                    updateCreatedSelection();
                }
            }
        });

        createdByMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoriesCard.getVisibility() != View.VISIBLE) {
                    filter.a(typeSecond);
                    updateCreatedSelection();
                }
            }
        });

    }

    /**
     * Only unmarks views; callers mark the new choice afterwards.
     */
    private void clearRequestTypeSelection() {
        reqAllView.setSelected(false);
        reqGuestView.setSelected(false);
        reqComplaintView.setSelected(false);
        reqPpmView.setSelected(false);
        reqHousekeepingView.setSelected(false);
        reqWorkOrderView.setSelected(false);
    }

    private void clearPrioritySelection() {
        priorityAllView.setSelected(false);
        priorityHighView.setSelected(false);
        priorityVipView.setSelected(false);
        priorityImportantView.setSelected(false);
        priorityNormalView.setSelected(false);
    }

    private void clearStatusSelection() {
        statusAllView.setSelected(false);
        statusOpenView.setSelected(false);
        statusAssignedView.setSelected(false);
        statusAcceptedView.setSelected(false);
        statusCompletedView.setSelected(false);
    }

    private void clearTimeSelection() {
        timeAllView.setSelected(false);
        timeOverdueView.setSelected(false);
        timeWithinView.setSelected(false);
    }

    /**
     * The four select methods forward a position to filter.b, c, d and e in that order; the
     * handler for each section decides which values it passes.
     */
    private void selectRequestType(int position) {
        filter.b(position);
    }

    private void selectPriority(int position) {
        filter.c(position);
    }

    private void selectStatus(int position) {
        filter.d(position);
    }

    private void selectTime(int position) {
        filter.e(position);
    }

    @Override
    public void a(ArrayList<sx> cats, ArrayList<String> ids) {
        if (cats.size() > 0) {
            int i = 0;
            sx cat;
            do {
                cat = cats.get(i);
                i = i + 1;
            } while (ids.contains(cat.a()) && i < cats.size());

            if (ids.size() != 0 && i == cats.size() && ids.contains(cat.a())) {
                findViewById(R.id.iv_cat_selection).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_cat_unselection).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_cat_unselection).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_cat_selection).setVisibility(View.GONE);
            }
            // refreshCategoryList assigns adapter before it reaches this.
            adapter.c();
        }
    }
}
