/*
 * Shows a searchable list of locations and returns the one the user confirms as the activity
 * result. onCreate reads the launch extras first, because they decide both the query filter and
 * which location starts preselected. The query runs on the thread-pool executor, and its cursor
 * comes back to populateLocations, which builds the list entries and the adapter. Until that
 * adapter exists, typing in the search field only toggles the clear icon. The tick button reads
 * the adapter's selected set and finishes with RESULT_OK, the id as a String and the name.
 */
package com.caltebex.android.Modules.RequestCreation.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

/*
 * Lets the user pick a location and returns its id and name as the activity result.
 */
public class ListLocationsForRequest extends BaseActivity {
  private GMMCustomEditText searchField;
  private Drawable clearDrawable;
  private ArrayList<ald> locations;
  private ListView listView;
  private Context context;
  private ss adapter;
  boolean fromCallingActivity;
  /**
   * Stays null unless a loaded row's id equals selectedLocationId.
   */
  private ald selectedLocation;
  /**
   * Stays 0 unless the launch intent carries "selectedLocation".
   */
  private int selectedLocationId = 0;

  /**
   * readIntentExtras must come before loadLocations, which reads fromCallingActivity and
   * selectedLocationId, and setupViews before setupListeners, which attaches to searchField.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fav_select_contact);
    context = this;
    readIntentExtras();
    setupViews();
    setupListeners();
    loadLocations();
  }

  private void loadLocations() {
    akh query;
    // A launch with "callingActivity" lists only rows whose pms_status is '1'.
    if (fromCallingActivity) {
      // The cast orders ids by number, so "2" comes before "10" instead of after it as plain text
      // would sort.
      query =
          new akh(akg.s, "pms_status='1'",
              "cast(location_id as unsigned) ASC");
    } else {
      query = new akh(akg.s, null, "cast(location_id as unsigned) ASC");
    }
    query.a(1);
    // The cursor arrives in populateLocations through the method reference.
    new akd(context, query, this::populateLocations).executeOnExecutor(
        AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * A null cursor changes nothing. A cursor with no rows is closed without creating an adapter, so
   * later filtering and the tick button do nothing.
   */
  private void populateLocations(Cursor cursor) {
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        locations = new ArrayList<>();

        do {
          ald location;
          // location_id is read as text and parsed, so a non-numeric value throws
          // NumberFormatException.
          int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("location_id")));
          String code = cursor.getString(cursor.getColumnIndex("location_code"));
          String name = cursor.getString(cursor.getColumnIndex("location_name"));
          location = (new ald(id, code, name));
          locations.add(location);
          // If several rows share the preselected id, the last one is kept.
          if (selectedLocationId == id) {
            selectedLocation = location;
          }
        } while (cursor.moveToNext());

        adapter = new ss(context, locations);
        adapter.getFilter().filter("");
        listView.setAdapter(adapter);

        // selectedLocation can still be null here, for example when no row's id matched.
        if (fromCallingActivity || selectedLocationId > 0) {
          adapter.a(selectedLocation);
        }
      }
      cursor.close();
    }
  }

  private void setupListeners() {
    findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClick);
    findViewById(R.id.rightFrame).setOnClickListener(this::onRightFrameClick);

    searchField.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the field's full text, so the clear icon stays while any text remains.
        if (s.length() > 0) {
          searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearDrawable,
              null);
        } else {
          searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        // The adapter is null until the first non-empty cursor is loaded.
        if (adapter != null) adapter.getFilter().filter(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    searchField.setDrawableClickListener(this::onDrawableClick);
  }

  private void onLeftFrameClick(View view) {
    hideKeyboard();
    finish();
  }

  private void onRightFrameClick(View view) {
    returnSelectedLocation();
  }

  /**
   * Clearing the text fires onTextChanged again, which removes the clear icon and filters with an
   * empty string.
   */
  private void onDrawableClick(uz.a drawablePosition) {
    if (drawablePosition == uz.a.RIGHT) {
      searchField.setText("");
    }
  }

  /**
   * With no adapter, or an empty selected set, the activity stays open.
   */
  private void returnSelectedLocation() {
    hideKeyboard();
    if (adapter == null) return;
    HashSet<ald> updatedSelectedLocations = adapter.a();

    if (updatedSelectedLocations.size() > 0) {
      for (ald location : updatedSelectedLocations) {
        try {
          Intent i = new Intent();

          // The id is sent as a String (7 becomes "7"), the same form readIntentExtras parses.
          i.putExtra("locationId", "" + location.a());
          i.putExtra("locationName", location.b());
          setResult(RESULT_OK, i);

          finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void setupViews() {
    TextView labelLocation = (TextView) findViewById(R.id.title);
    labelLocation.setText(getResources().getString(R.string.location));
    LinearLayout tabbar = (LinearLayout) findViewById(R.id.tab_bar);
    tabbar.setVisibility(View.GONE);

    ImageView closeImage = (ImageView) findViewById(R.id.leftImage);
    closeImage.setImageResource(R.drawable.ic_icn_x);

    ImageView okImage = (ImageView) findViewById(R.id.rightImage);
    okImage.setImageResource(R.drawable.ic_icn_tick);

    searchField = (GMMCustomEditText) findViewById(R.id.filter);
    searchField.setVisibility(View.VISIBLE);
    clearDrawable = getResources().getDrawable(R.drawable.clear_btn);
    searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

    listView = (ListView) findViewById(R.id.favList);
  }

  /**
   * The "callingActivity" key only has to be present. Its value is never read. In that branch
   * "selectedLocation" must exist and be numeric, or requireNonNull or parseInt throws.
   */
  private void readIntentExtras() {
    if (getIntent().hasExtra("callingActivity")) {
      fromCallingActivity = true;
      selectedLocationId =
          Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
    } else if (getIntent().hasExtra("selectedLocation")) {
      selectedLocationId =
          Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Plays the slide animations after the back navigation.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
  }
}
