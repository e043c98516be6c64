/*
 * Shows a searchable list of locations loaded in a background task and returns the one the user
 * confirms as the activity result. onCreate reads the intent extras first, because they decide
 * both the query filter and which location is marked as preselected. The rows reach
 * populateLocations as a Cursor and become ald items inside an ss adapter. The search field
 * filters that adapter as the user types. Confirming reads the adapter's selected set and sends
 * back the id and name.
 */
package com.caltebex.android.Modules.RequestCreation.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.instabug.apm.akd;
import com.instabug.apm.akg;
import com.instabug.apm.akh;
import com.instabug.apm.ald;
import com.instabug.apm.ss;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class ListLocationsForRequestKeyboard extends BaseActivity {


    /**
     * Created anew on each non-empty cursor and left null when no rows arrive.
     */
    private ArrayList<ald> locations;

    /**
     * Set only when the intent carries "callingActivity". In that case the query keeps rows with
     * pms_status '1', and the preselection is applied even when the id is 0.
     */
    boolean isCallingActivity;

    /**
     * 0 means no preselection unless isCallingActivity is set. Each loaded location_id is compared
     * against it.
     */
    private int selectedLocationId = 0;
    /**
     * Stays null when no loaded row has selectedLocationId.
     */
    private ald selectedLocation;

    private Context context;
    private GMMCustomEditText searchEdit;
    private ListView listView;
    private ss adapter;
    private Drawable clearIcon;

    akd loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fav_select_contact_purple);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        context = this;
        // readIntentExtras must run before loadLocations, because the query and the preselection
        // read its fields. initViews must run before setupListeners, which attaches to searchEdit.
        readIntentExtras();
        initViews();
        setupListeners();
        loadLocations();
    }

    private void loadLocations() {
        akh params;
        if (isCallingActivity) {
            params = new akh(
                    akg.s,
                    "pms_status='1'",
                    "cast(location_id as unsigned) ASC"
            );
        } else {
            params = new akh(
                    akg.s,
                    null,
                    "cast(location_id as unsigned) ASC"
            );
        }

        params.a(1);

        // populateLocations is passed as the callback that receives the query's Cursor.
        loadTask = new akd(context, params, this::populateLocations);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null or empty cursor leaves adapter null, so later typing does not filter and confirming
     * returns at once.
     */
    private void populateLocations(Cursor cursor) {
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                locations = new ArrayList<>();
                do {
                    // Integer.parseInt throws NumberFormatException when location_id holds no
                    // whole number.
                    int locId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("location_id")));
                    String code = cursor.getString(cursor.getColumnIndex("location_code"));
                    String name = cursor.getString(cursor.getColumnIndex("location_name"));
                    ald location = new ald(locId, code, name);
                    locations.add(location);
                    // For example, with selectedLocationId 7 the row whose id is 7 becomes
                    // selectedLocation. If several rows share that id, the last one read wins.
                    if(selectedLocationId == locId) {
                        selectedLocation = location;
                    }
                } while ( cursor.moveToNext());

                adapter = new ss(context,locations);
                adapter.getFilter().filter("");
                listView.setAdapter(adapter);
                // In calling mode selectedLocation can still be null here when no row matched the
                // passed id.
                if(isCallingActivity||(selectedLocationId>0)){
                    adapter.a(selectedLocation);
                }
            }

            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onCancelClicked);

        findViewById(R.id.rightFrame).setOnClickListener(this::onConfirmClicked);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the total length of the text, so it stays visible while
                // any text remains.
                if (s.length() > 0) {
                    searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, clearIcon, null);
                } else {
                    searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, null, null);
                }
                // adapter is null until the rows load, so text typed earlier only toggles the
                // clear icon.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the right-hand drawable empties the field. The TextWatcher then hides the icon
        // and refilters with an empty query.
        searchEdit.setDrawableClickListener(this::onDrawableClicked);
    }

    private void onCancelClicked(View view) {
        hideKeyboard();
        this.finish();
    }

    private void onConfirmClicked(View view) {
        confirmSelection();
    }

    private void onDrawableClicked(uz.a target) {
        if (target == uz.a.RIGHT) {
            searchEdit.setText("");
        }
    }

    /**
     * With no adapter or an empty selection, nothing is returned and the activity stays open. For
     * a selected location, its id is sent as a string under "locationId" with "locationName", and
     * the activity finishes with RESULT_OK.
     */
    private void confirmSelection() {
        hideKeyboard();
        if (adapter == null) {
            return;
        }
        HashSet<ald> selectedItems = adapter.a();
        if (selectedItems.size() > 0) {
            for (ald location : selectedItems) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("locationId", location.a() + "");
                    intent.putExtra("locationName", location.b());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initViews() {
        // Set the title of the activity
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.location));

        // Remove Tab bar
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);

        ImageView cancel = (ImageView) findViewById(R.id.leftImage);
        cancel.setImageResource(R.drawable.ic_close_purple);

        ImageView confirm = (ImageView) findViewById(R.id.rightImage);
        confirm.setImageResource(R.drawable.ic_tick_purple);

        searchEdit = findViewById(R.id.filter);
        searchEdit.setVisibility(View.VISIBLE);
        // The icon is kept here but shown only once the search field has text.
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                null, null, null);

        listView =  findViewById(R.id.favList);

    }

    /**
     * When "callingActivity" is present, "selectedLocation" must be too. Objects.requireNonNull
     * throws if it is absent, and parseInt throws if it is not a number. Without "callingActivity"
     * the selection extra is optional.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("callingActivity")) {
            isCallingActivity = true;
            String selected = getIntent().getStringExtra("selectedLocation");
            selectedLocationId = Integer.parseInt(Objects.requireNonNull(selected));
        } else {
            if (getIntent().hasExtra("selectedLocation")) {
                String selected = getIntent().getStringExtra("selectedLocation");
                selectedLocationId = Integer.parseInt(Objects.requireNonNull(selected));
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide animation when the activity closes through the back button.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
