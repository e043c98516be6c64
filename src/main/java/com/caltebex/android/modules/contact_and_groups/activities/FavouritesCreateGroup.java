/*
 * Collects a group name and, after checking it against stored group names, sends it to the next
 * step of group setup. readIntentExtras decides the mode. In edit mode the name field starts
 * filled with the current name, and a valid entry goes with the edit flag, admin and group id to
 * FavouritesEditGroupMembers. Otherwise the name alone goes to FavouritesAddGroupMembers. A blank
 * or rejected name shows a message and keeps the screen open. While the activity exists the static
 * contactListListener points at it, and each resume restarts the background LoadLatestTask unless
 * it is running.
 */
package com.caltebex.android.modules.contact_and_groups.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.background.LoadLatestTask;
import ui2.BaseActivity;
import app.callbacks.NavigationListener;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.databinding.FavCreateGroupBinding;
import app.event.bus.MessageWrapper;
import app.melrivio.MelriVioUpdater;
import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * activity to create new group and group name with associated members
 */
public class FavouritesCreateGroup extends BaseActivity implements NavigationListener
{
	/**
	 * Copied from the intent in readIntentExtras, which runs before setupViews reads them.
	 */
	private String groupName, groupAdmin;
	private int groupId;
	private boolean isEditMode;
	public static NavigationListener contactListListener;
	private Context context;
	MelriVioUpdater progressDialog;
	FavCreateGroupBinding binding;

	/**
	 * This method is used to read intent extra values from the intent of this screen
	 */
	private void readIntentExtras()
	{
		isEditMode = getIntent().getBooleanExtra( "INTENT_EXTRA_GROUP_EDIT", false );
		groupName = getIntent().getStringExtra( "INTENT_EXTRA_GROUP_NAME" );
		// -1 when no id is given, as when a new group is created; that value is still passed to
		// the name check.
		groupId = getIntent().getIntExtra( "INTENT_EXTRA_GROUP_ID", -1 );
		groupAdmin = getIntent().getStringExtra( "INTENT_EXTRA_GROUP_ADMIN" );
	}

	private void setupClickListeners()
	{
		/**
		 * listener for close button...
		 */
		findViewById( R.id.leftFrame ).setOnClickListener( ( View view ) -> onBackClick( view ) );
		/**
		 * listener for next button...
		 */
		binding.add.setOnClickListener( ( View view ) -> onNextClick( view ) );
	}

	private void setupViews()
	{
		TextView title = findViewById( R.id.title );
		// Focus goes to the name field so typing can start at once.
		binding.name.requestFocus();
		title.setText( R.string.create_group );
		( (ImageView) findViewById( R.id.leftImage ) ).setImageResource( R.drawable.ic_close_purple );
		// INVISIBLE hides the icon but keeps its space in the layout.
		findViewById( R.id.rightImage ).setVisibility( View.INVISIBLE );

		if( isEditMode ) {
			binding.name.setText( groupName );
		}
	}

	/**
	 * navigate to previous activity
	 */
	private void onBackClick( View view )
	{
		finish();
		// Same slide animation as onBackPressed, so the close button and system back look alike.
		overridePendingTransition( R.anim.right_slide_in, R.anim.left_slide_out );
	}

	/***
	 * navigate to group edit members activity
	 */
	private void onNextClick( View view )
	{
		String groupNameEntered = binding.name.getText().toString();
		// Any text with a non-space character is accepted; a name of only spaces is refused.
		if( groupNameEntered.trim().length() > 0 ) {
			Intent intent;
			if( isEditMode ) {
				/**
				 * to prevent editing group name to an already used name
				 */
				if( LocationDbReader.getInstance( context ).isGroupNameDifferent( groupNameEntered, String.valueOf( groupId ) ) ) {
					DialogHelper2.create( context ).showPlainMessage( getResources().getString( R.string.group_name_error_msg2 ) );
					return;
				}
				intent = new Intent( FavouritesCreateGroup.this, FavouritesEditGroupMembers.class );
				intent.putExtra( "INTENT_EXTRA_GROUP_EDIT", isEditMode );
				intent.putExtra( "INTENT_EXTRA_GROUP_ADMIN", groupAdmin );
				if( !binding.name.getText().toString().isEmpty() )
					intent.putExtra( "INTENT_EXTRA_GROUP_NAME", binding.name.getText().toString() );
				else
					intent.putExtra( "INTENT_EXTRA_GROUP_NAME", groupNameEntered );
				intent.putExtra( "INTENT_EXTRA_GROUP_ID", groupId );
			}
			else {
				/**
				 * to prevent using an already used name
				 */
				if( LocationDbReader.getInstance( context ).isGroupNameDifferent( groupNameEntered, String.valueOf( groupId ) ) ) {
					DialogHelper2.create( context ).showPlainMessage( getResources().getString( R.string.group_already_exsists ) );
					return;
				}
				intent = new Intent( FavouritesCreateGroup.this, FavouritesAddGroupMembers.class );
				intent.putExtra( "INTENT_EXTRA_GROUP_NAME", binding.name.getText().toString() );
			}
			// The name sent on is the raw text, untrimmed, so "  Team " passes as written;
			// finishing removes this screen from the back stack.
			startActivity( intent );
			finish();
		}
		else {
			// Reached for empty text or text made only of spaces.
			DialogHelper2.create( context ).showPlainMessage( getResources().getString( R.string.group_name_error_msg1 ) );
		}
	}

	/**
	 * Update unread counts
	 */
	private void handleMessage( MessageWrapper mw )
	{
		// Created once on the first count update, using this activity as its Activity.
		if( progressDialog == null ) {
			progressDialog = new MelriVioUpdater( (Activity) context );
		}
		progressDialog.updateCounts( mw.value );
	}

	@Override
	public void onPrevious()
	{
		// The shared task is restarted and executed only when not already running, so repeated
		// resumes don't start it twice.
		if( LoadLatestTask.getInstance( context ).getStatus() != AsyncTask.Status.RUNNING ) {
			LoadLatestTask.getInstance( context ).restart();
			LoadLatestTask.getInstance( context ).execute();
		}
	}

	@Override
	public void onNext()
	{
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Finish and the transition run after the default back handling so the close animation
		// matches onBackClick.
		finish();
		overridePendingTransition( R.anim.right_slide_in, R.anim.left_slide_out );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		binding = FavCreateGroupBinding.inflate( getLayoutInflater() );
		setContentView( binding.getRoot() );

		context = FavouritesCreateGroup.this;
		readIntentExtras();
		setupViews();
		setupClickListeners();
		/*set window*/
		WindowPreferences.getInstance( context ).setWindow( "CREATE_GRP_WINDOW" );
		contactListListener = this;

		MenuNavigator.create( FavouritesCreateGroup.this, 9 ).bindMenu();
	}

	/**
	 * onEvent method for receiving events
	 */
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEvent( MessageWrapper mw )
	{
		// Posting from the main thread defers handleMessage until the current event dispatch
		// returns.
		new Handler( Looper.getMainLooper() ).post( () -> handleMessage( mw ) );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		onPrevious();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only if it still points here, so a newer screen that set the field keeps it.
		if( contactListListener == this ) {
			contactListListener = null;
		}
		super.onDestroy();
	}
}
