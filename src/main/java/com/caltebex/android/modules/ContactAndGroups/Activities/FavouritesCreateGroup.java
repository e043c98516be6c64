/*
 * Lets the user type a group name to create a new group or to rename an existing one, and checks
 * the name against stored groups before moving on. Intent extras pick the mode. In edit mode the
 * field starts with the given name, and the add button opens FavouritesEditGroupMembers with the
 * id, admin and name. Otherwise the add button opens FavouritesAddGroupMembers with the name only.
 * readIntent must run before initViews, because initViews reads editMode and initialName.
 */
package com.caltebex.android.Modules.ContactAndGroups.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.instabug.apm.akg;
import com.instabug.apm.amd;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.vt;

import net.sqlcipher.DatabaseUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouritesCreateGroup extends BaseActivity implements vt {

	private boolean editMode;
	private String initialName;
	/**
	 * Holds -1 when the launching intent gave no id.
	 */
	private int groupId;
	private EditText nameEditText;
	private String adminName;
	private Context context;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MessageEvent mEvent) {
		// Posted to a Handler on the main thread, as in FavouritesAddGroupMembers. The helper is
		// built on first use and reused after that.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (helper == null) {
					helper = new ug((Activity) context);
				}
				helper.a(mEvent.message);
			}
		});

	}

	ug helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_create_group);

		context = FavouritesCreateGroup.this;

		readIntent();
		initViews();
		setupClickListeners();

		amd lScreenTracker = new amd(this.getApplicationContext());
		lScreenTracker.a("CREATE_GRP_WINDOW");

		instance = this;

		ui lHeaderBuilder = ui.a(this, 9);
		lHeaderBuilder.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		j();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setupClickListeners() {
		findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// The slide animation is applied after finish so the screen closes the same way as
				// with the back key.
				overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editTextValue = nameEditText.getText().toString();
				// An empty or whitespace-only name is refused; the name is also trimmed
				// in the lookup.
				if (editTextValue.trim().length() <= 0) {
					uj.a(context).c(getResources().getString(R.string.group_name_error_msg1));
				} else {
					Intent i = null;
					if (editMode) {
						// In edit mode a taken name is refused only when it differs, ignoring
						// case, from the name the screen opened with. For example, an opening name
						// of "Team" and input "team" go on to member editing.
						if (groupNameExists(editTextValue) && !editTextValue.equalsIgnoreCase(initialName)) {
							uj.a(context).c(getResources().getString(R.string.group_name_error_msg2));
							/* if name same as existing allow to add members */
						} else {
							i = new Intent(FavouritesCreateGroup.this, FavouritesEditGroupMembers.class);
							i.putExtra("INTENT_EXTRA_GROUP_EDIT", editMode);
							i.putExtra("INTENT_EXTRA_GROUP_ADMIN", adminName);
							// The name is forwarded as typed, without trimming.
							if (nameEditText.getText().toString().length() != 0)
								i.putExtra("INTENT_EXTRA_GROUP_NAME", nameEditText.getText().toString());
							else
								i.putExtra("INTENT_EXTRA_GROUP_NAME", editTextValue);
							i.putExtra("INTENT_EXTRA_GROUP_ID", groupId);
							startActivity(i);
							// This screen is finished so that going back from the members screen
							// skips it.
							finish();
						}

					} else {
						if (groupNameExists(editTextValue)) {
							String edit = getResources().getString(R.string.group_already_exsists);
							uj.a(context).c(edit);
						} else {
							i = new Intent(FavouritesCreateGroup.this, FavouritesAddGroupMembers.class);
							// FavouritesAddGroupMembers reads this value back under the same key.
							i.putExtra("INTENT_EXTRA_GROUP_NAME", nameEditText.getText().toString());
							startActivity(i);
							finish();
						}
					}
				}
			}
		});
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		nameEditText = ((EditText) findViewById(R.id.name));
		nameEditText.requestFocus();

		title.setText(R.string.create_group);
		ImageView actionBarLeft = (ImageView) findViewById(R.id.leftImage);
		actionBarLeft.setImageResource(R.drawable.ic_icn_x);
		View actionBarRight = findViewById(R.id.rightImage);
		// INVISIBLE keeps the header layout in place, but the screen goes forward only through
		// R.id.add.
		actionBarRight.setVisibility(View.INVISIBLE);

		// Depends on readIntent having run first.
		if (editMode)
			nameEditText.setText(initialName);
	}

	private void readIntent() {
		editMode = getIntent().getBooleanExtra("INTENT_EXTRA_GROUP_EDIT", false);
		initialName = getIntent().getStringExtra("INTENT_EXTRA_GROUP_NAME");
		groupId = getIntent().getIntExtra("INTENT_EXTRA_GROUP_ID", -1);
		adminName = getIntent().getStringExtra("INTENT_EXTRA_GROUP_ADMIN");
	}

	public static vt instance;

	@Override
	public void onBackPressed() {
		// Uses the same slide animation as the left header button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}

	@Override
	public void j() {
		// The task is started only when its status is not RUNNING, so resuming while it runs does
		// not start it twice.
		if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
			sf.a(context).a();
			sf.a(context).execute();
		}
	}

	@Override
	public void i() {

	}

	/**
	 * Checks whether group name already exists
	 * 
	 * @param name group name to look up
	 * @return true if already exists
	 */
	private boolean groupNameExists(String name) {
		// The trimmed name is escaped with sqlEscapeString, so quotes stay inside the SQL literal;
		// for example, O'Neil becomes 'O''Neil'. Any matching row counts as a match.
		name = name.trim();
		Cursor c = getContentResolver().query(akg.c, null,
				"my_groups_name=" + DatabaseUtils.sqlEscapeString(name), null, null);
		if (c.getCount() > 0) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}
}
