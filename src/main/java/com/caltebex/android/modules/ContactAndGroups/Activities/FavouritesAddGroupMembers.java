/*
 * Shows the stored contacts as a sorted list that can be searched, lets the user tick members, and
 * on the tick button opens FavouritesEditGroupMembers with the group name that arrived in the
 * launching intent. onCreate reads the name, builds the views and listeners, loads the contacts
 * and only then attaches the adapter; h() repeats the load-and-attach steps. The ticked members go
 * into the static selectedMembers set and are not put in the intent. The static instance and
 * activeCallback fields point at the live screen until onDestroy clears them.
 */
package com.caltebex.android.Modules.ContactAndGroups.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.amd;
import com.instabug.apm.amh;
import com.instabug.apm.pd;
import com.instabug.apm.qm;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.uz;
import com.instabug.apm.vo;
import com.instabug.apm.vt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouritesAddGroupMembers extends BaseActivity implements vo,
		vt {
	private static final String className = FavouritesAddGroupMembers.class
			.getName();

	private LinearLayout sectionButtons;

	private qm contactsAdapter;

	private ListView listView;

	private ArrayList<pd> contacts;
	private Drawable clearIcon;
	private Drawable searchIcon;
	private Context context;

	ug helper;

	/**
	 * The annotation delivers the event on the main thread. The work is still posted to a new
	 * Handler, so it runs after the current dispatch returns. helper is built on first use and
	 * reused after that.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MessageEvent mEvent) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (helper == null) {
					helper = new ug(
							(Activity) context);
				}
				helper.a(mEvent.message);
			}
		});

	}

	/**
	 * Static, so it outlives this activity. It is filled only by the tick button, and closing
	 * through the left button leaves its earlier value in place.
	 */
	public static HashSet<pd> selectedMembers;

	private GMMCustomEditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fav_select_contact);

		context = FavouritesAddGroupMembers.this;

		readGroupName();
		initViews();
		setupListeners();

		amd lScreenTracker = new amd(this.getApplicationContext());
		lScreenTracker.a("SELECT_CONTACTS_WINDOW");
		
		// Static references let other code reach this screen; they are cleared when it is
		// destroyed.
		instance = this;
		activeCallback = this;

		// Must come before the adapter is built, because the adapter receives the contacts list
		// that this call creates.
		loadContacts();

		contactsAdapter = new qm(FavouritesAddGroupMembers.this, contacts);

		this.contactsAdapter.a(sectionButtons, listView);

		// An empty filter string puts every loaded contact in the list at start.
		this.contactsAdapter.getFilter().filter("");

		this.listView.setAdapter(contactsAdapter);
	}

	private void setupListeners() {
		// Right header button click listener.

		findViewById(R.id.rightFrame).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() != MotionEvent.ACTION_UP) {
							return true;
						}
						// The selection is read at the moment of the tap, so ticks made after
						// filtering are included.
						selectedMembers = contactsAdapter.a();
						for (pd c : selectedMembers) {
							amh.a(className, "Selected member : " + c.e());
						}
						Intent iMainActivity = new Intent(
								FavouritesAddGroupMembers.this,
								FavouritesEditGroupMembers.class);
						// Forwarded as received; getStringExtra gives null if the launching intent
						// had no name.
						iMainActivity.putExtra("INTENT_EXTRA_GROUP_NAME",
								groupName);
						startActivity(iMainActivity);
						// Finishing here means going back from the next screen does not return to
						// this list.
						finish();
						// Only the up event of a touch reaches this point, so one tap starts the
						// next screen once.
						return false;
					}
				});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				amh.a(className, "FIlter string : " + s);

				// The clear icon is shown while the field holds any text.
				if (s.length() > 0) {
					searchEditText
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									searchIcon, null, clearIcon, null);
				} else {
					searchEditText
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									searchIcon, null, null, null);
				}
				// Each change filters the list again. Deleting all text passes an empty string,
				// which restores the full list as in onCreate.
				contactsAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Tapping the right-hand drawable empties the field. That fires onTextChanged with length
		// 0, which hides the clear icon and resets the filter.
		searchEditText.setDrawableClickListener(new uz() {

			@Override
			public void onClick(uz.a target) {
				switch (target) {
				case RIGHT:
					searchEditText.setText("");
					break;

				default:
					break;
				}
			}

		});

	}

	public String groupName;

	private void readGroupName() {
		groupName = getIntent().getStringExtra("INTENT_EXTRA_GROUP_NAME");
	}

	private void initViews() {
		findViewById(R.id.tab_bar).setVisibility(View.GONE);

		searchEditText = (GMMCustomEditText) findViewById(R.id.filter);
		searchEditText.setVisibility(View.VISIBLE);

		clearIcon = getDrawableCompat(this, R.drawable.clear_btn);
		searchIcon = getDrawableCompat(this, R.drawable.icn_search);
		searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
				searchIcon, null, null, null);

		listView = (ListView) findViewById(R.id.favList);

		// Shown when the adapter has no rows, for example when the search text matches no contact.
		listView.setEmptyView(findViewById(R.id.no_result_list));

		((TextView) findViewById(R.id.title)).setText(R.string.select_contact);

		sectionButtons = (LinearLayout) findViewById(R.id.setionButtons);

		// Closes without setting selectedMembers.
		findViewById(R.id.leftFrame).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FavouritesAddGroupMembers.this.finish();
					}
				});

		((ImageView) findViewById(R.id.leftImage))
				.setImageResource(R.drawable.ic_icn_x);
		((ImageView) findViewById(R.id.rightImage))
				.setImageResource(R.drawable.ic_icn_tick);
	}

	public static vt instance;
	public static vo activeCallback;

	@Override
	public void j() {
		// The task from sf.a(context) is started only when its status is not RUNNING, so repeated
		// resumes do not start it twice. onResume calls this each time the screen returns to the
		// front.
		if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
			sf.a(context).a();
			sf.a(context).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		j();
	}

	@Override
	protected void onDestroy() {
		// Cleared only while still pointing at this activity, so a newer instance that registered
		// before this one was destroyed keeps its entry.
		if (instance == this) {
			instance = null;
		}
		if (activeCallback == this) {
			activeCallback = null;
		}
		super.onDestroy();
	}

	@Override
	public void a(int syncState, String title, String description) {

	}

	@Override
	public void g() {

	}

	/**
	 * Each call makes a new list, so an adapter built on the old list keeps showing old data; h()
	 * builds a new adapter for this reason.
	 */
	private void loadContacts() {
		contacts = new ArrayList<pd>();

		contacts.clear();

		String selection = null;
		String selectionArgs[] = null;

		// With no selection or arguments, every row of akg.g is returned.
		Cursor cursor = getApplicationContext().getContentResolver().query(
				akg.g, null, selection, selectionArgs, null);
		try {
		// A null cursor counts as zero rows, so the list stays empty and the empty view shows.
		int count = cursor != null ? cursor.getCount() : 0;
		if (count > 0) {
			cursor.moveToFirst();
			do {
				String id = cursor.getString(cursor
						.getColumnIndex("contatcs_id"));
				String contactName = cursor.getString(cursor
						.getColumnIndex("contatcs_name"));

				String firstName = cursor.getString(cursor
						.getColumnIndex("contatcs_first_name"));
				String lastName = cursor.getString(cursor
						.getColumnIndex("contatcs_last_name"));

				String department = cursor.getString(cursor
						.getColumnIndex("contatcs_last_dpt"));

				String imageUrl = cursor
						.getString(cursor
								.getColumnIndex("contatcs_profile_image"));
				// The shown name uses the name parts for which aly.a returns false. Both such
				// parts give "first last", for example "Ana" and "Ruiz" give "Ana Ruiz", and one
				// such part gives that part alone. If aly.a is true for both, the contatcs_name
				// value is kept and logged.
				if (!aly.a(firstName)
						&& !aly.a(lastName))
					contactName = firstName + " " + lastName;
				else if (aly.a(firstName)
						&& !aly.a(lastName))
					contactName = lastName;
				else if (aly.a(lastName)
						&& !aly.a(firstName))
					contactName = firstName;
				else {
					amh.c("Hai:2", "user name:" + firstName + ":" + lastName
							+ ":" + contactName);
				}
				contactName = contactName.trim();
				String status = cursor.getString(cursor
						.getColumnIndex("contatcs_status"));
				int uid = Integer.parseInt(id);

				// A row whose id equals als.a(context).a(), compared ignoring case, is left out of
				// the list.
				if (!id.equalsIgnoreCase(als.a(context)
						.a())) {
					pd contact = new pd(uid, contactName, status, department,
							imageUrl);
					contact.c(firstName);
					contacts.add(contact);
				}
			} while (cursor.moveToNext());
		}
		} finally {
		if (cursor != null) {
			cursor.close();
		}
		}

		Comparator<pd> comparator = new Comparator<pd>() {

			@Override
			public int compare(pd lhs, pd rhs) {
				return compareMembers(lhs, rhs);
			}

			public int compareMembers(pd left, pd right) {
				return left.e().compareToIgnoreCase(right.e());
			}

		};

		// Sorts ignoring case by e() of each element, so "bob" comes before "Carl".
		Collections.sort(contacts, comparator);
	}

	@Override
	public void h() {
		loadContacts();

		contactsAdapter = new qm(
				FavouritesAddGroupMembers.this, contacts);

		this.contactsAdapter.a(sectionButtons, listView);

		this.contactsAdapter.getFilter().filter("");

		this.listView.setAdapter(contactsAdapter);

	}

	@Override
	public void i() {

	}
}
