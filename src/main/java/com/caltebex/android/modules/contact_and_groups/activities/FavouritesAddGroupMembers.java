/*
 * Lists the stored contacts, minus the signed-in user, so the user can tick members for a group
 * whose name arrives in the intent. onCreate wires the views, the filter box and the tick frame,
 * then loads contacts from the content provider into a name-sorted list that backs a
 * ContactSelectAdapter; onClose repeats that load to rebuild the list. Typing in the filter
 * narrows the adapter. A completed tap on the tick frame copies the adapter's selection into the
 * static selectedMembers set and moves on to FavouritesEditGroupMembers. The static listener
 * fields point at this instance while it lives, and each resume restarts the background
 * LoadLatestTask unless it is already running.
 */
package com.caltebex.android.modules.contact_and_groups.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.background.LoadLatestTask;
import ui2.BaseActivity;
import app.callbacks.ActionListener;
import app.callbacks.NavigationListener;
import app.chat.model.ItemDetails;
import app.event.bus.MessageWrapper;
import app.melrivio.MelriVioUpdater;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.WindowPreferences;

import adapters.ContactSelectAdapter;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity shows the list of contacts to pick group members from.
 */
public class FavouritesAddGroupMembers extends BaseActivity implements NavigationListener, ActionListener
{
	private static final String TAG = FavouritesAddGroupMembers.class.getName();
	/**
	 * Both static listeners are set to this instance in onCreate and cleared in onDestroy only if
	 * they still point here.
	 */
	public static NavigationListener contactListListener;
	public static ActionListener contactSelectionListener;
	/**
	 * Filled from the adapter when the tick frame is tapped; only the group name goes in the
	 * intent, so the chosen contacts stay in this static set after this screen finishes.
	 */
	public static HashSet selectedMembers;

	/**
	 * List of ItemDetails sorted by title; each load replaces it rather than adding to it.
	 */
	private ArrayList contacts;
	private ContactSelectAdapter adapter;
	private EditText filterInput;
	private ImageView clearIcon;
	private ListView listView;
	private LinearLayout buttonsLayout;
	private Context context;
	/**
	 * Created on the first count update and reused after that.
	 */
	MelriVioUpdater progressDialog;

	public String groupName;

	private void readGroupName()
	{
		// Null when the extra is absent; it is passed on unchanged to the next screen.
		groupName = getIntent().getStringExtra( "INTENT_EXTRA_GROUP_NAME" );
	}

	private void setupTouchListener()
	{
		findViewById( R.id.rightFrame ).setOnTouchListener( ( View v, MotionEvent event ) -> onRightFrameTouch( v, event ) );
	}

	private void setupViews()
	{
		/*hide tab bar*/
		findViewById( R.id.tab_bar ).setVisibility( View.GONE );
		listView = (ListView) findViewById( R.id.favList );
		View emptyView = findViewById( R.id.no_result_list );
		listView.setEmptyView( emptyView );
		TextView title = (TextView) findViewById( R.id.title );
		buttonsLayout = (LinearLayout) findViewById( R.id.setionButtons );
		title.setText( R.string.select_contact );
		/**
		 * listener for close button
		 */
		findViewById( R.id.leftFrame ).setOnClickListener( ( View view ) -> onLeftFrameClick( view ) );
		/**
		 * Images
		 */
		( (ImageView) findViewById( R.id.leftImage ) ).setImageResource( R.drawable.ic_icn_x );
		( (ImageView) findViewById( R.id.rightImage ) ).setImageResource( R.drawable.ic_icn_tick );
	}

	/**
	 * touch listener for the tick button, passes the selected members on to the edit members screen
	 */
	private boolean onRightFrameTouch( View v, MotionEvent event )
	{
		// Down and move events return true so the frame keeps receiving the gesture; an up event
		// outside the frame's bounds, such as x = -5 or x beyond the width, ends the tap without
		// acting.
		if( event.getAction() != MotionEvent.ACTION_UP || event.getX() < 0 || event.getY() < 0
				|| event.getX() > v.getWidth() || event.getY() > v.getHeight() ) {
			return true;
		}
		// Replaces any earlier set with the adapter's current selection; an empty selection still
		// moves on.
		selectedMembers = adapter.getSelectedContacts();
		for( Object selectedMember : selectedMembers ) {
			ItemDetails selMemberInfo = (ItemDetails) selectedMember;
			AppLog.logInfo( TAG, "Selected member : " + selMemberInfo.getTitle() );
		}
		Intent intent = new Intent( FavouritesAddGroupMembers.this, FavouritesEditGroupMembers.class );
		intent.putExtra( "INTENT_EXTRA_GROUP_NAME", groupName );
		startActivity( intent );
		// Finishing means back from the next screen skips this list.
		finish();
		// Only an up event inside the frame reaches this point, so one completed tap starts the
		// next screen once.
		return false;
	}

	private void onLeftFrameClick( View view )
	{
		finish();
	}

	/**
	 * Update unread counts
	 */
	private void handleMessage( MessageWrapper mw )
	{
		if( progressDialog == null ) {
			// context is this activity, set in onCreate, so the cast holds.
			progressDialog = new MelriVioUpdater( (Activity) context );
		}
		progressDialog.updateCounts( mw.value );
	}

	/**
	 * compares contacts by name, ignoring case
	 */
	private static int compareByName( ItemDetails b, ItemDetails a )
	{
		// Case is ignored, so "alice" sorts before "Bob"; titles differing only in case compare as
		// 0 and keep their load order, since Collections.sort is stable.
		return b.getTitle().compareToIgnoreCase( a.getTitle() );
	}

	/**
	 * clear filter
	 */
	private void clearFilter( View view )
	{
		filterInput.setText( "" );
	}

	private void loadContacts()
	{
		contacts = new ArrayList();
		contacts.clear();
		ItemDetails itemDetails;
		// Queries every column and row of the contacts table with no filter or order; sorting
		// happens after the loop.
		Cursor phones = getApplicationContext().getContentResolver().query( DbUris.CONTACTS_URI, null, null, null, null );
		// A null cursor counts as zero rows, so the loop is skipped and the close below is
		// skipped too.
		try {
		int phonesCount = phones != null ? phones.getCount() : 0;
		if( phonesCount > 0 ) {
			phones.moveToFirst();
			do {
				String contactId = phones.getString( phones.getColumnIndex( "contatcs_id" ) );
				String name = phones.getString( phones.getColumnIndex( "contatcs_name" ) );
				String firstName = phones.getString( phones.getColumnIndex( "contatcs_first_name" ) );
				String lastName = phones.getString( phones.getColumnIndex( "contatcs_last_name" ) );
				String department = phones.getString( phones.getColumnIndex( "contatcs_last_dpt" ) );
				String profileImage = phones.getString( phones.getColumnIndex( "contatcs_profile_image" ) );

				// Name rule: first and last give "Ann Lee", only last gives "Lee", only first
				// gives "Ann"; with neither, the stored name column is kept and a warning is
				// logged.
				if( !StringUtils.isEmptyOrNull( firstName ) && !StringUtils.isEmptyOrNull( lastName ) )
					name = firstName + " " + lastName;
				else if( StringUtils.isEmptyOrNull( firstName ) && !StringUtils.isEmptyOrNull( lastName ) ) {
					name = lastName;
				}
				else if( StringUtils.isEmptyOrNull( lastName ) && !StringUtils.isEmptyOrNull( firstName ) ) {
					name = firstName;
				}
				else {
					AppLog.logWarning( "Hai:2", "user name:" + firstName + ":" + lastName + ":" + name );
				}
				// The name is trimmed; a row with no first, last or stored name gets an empty
				// name.
				name = name != null ? name.trim() : "";
				String status = phones.getString( phones.getColumnIndex( "contatcs_status" ) );
				int idContact = Integer.parseInt( contactId );
				// Rows whose id matches the signed-in user's id, compared ignoring case, are left
				// out so the user cannot pick themselves.
				if( !contactId.equalsIgnoreCase( AppPreferences2.getInstance( context ).getUserId() ) ) {
					itemDetails = new ItemDetails( idContact, name, status, department, profileImage );
					itemDetails.setFirstName( firstName );
					contacts.add( itemDetails );
				}

			}
			while( phones.moveToNext() );
		}
		}
		finally {
		if( phones != null ) {
			phones.close();
		}
		}

		Comparator<ItemDetails> comp = ( ItemDetails b, ItemDetails a ) -> compareByName( b, a );
		// Sorts in place by title so the adapter receives the contacts alphabetically.
		Collections.sort( contacts, comp );
	}

	private void setupFilter()
	{
		filterInput = (EditText) findViewById( R.id.filter );
		filterInput.setVisibility( View.VISIBLE );
		clearIcon = (ImageView) findViewById( R.id.iv_clear );
		filterInput.addTextChangedListener( new TextWatcher()
		{

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// The clear icon shows only while the box holds text; every change, including a
				// clear to empty, reapplies the adapter filter.
				if( s != null && s.length() > 0 ) {
					clearIcon.setVisibility( View.VISIBLE );
				}
				else {
					clearIcon.setVisibility( View.GONE );
				}
				// adapter is assigned later in onCreate than this watcher is added; it is only
				// read once the text changes.
				adapter.getFilter().filter( s );
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void afterTextChanged( Editable s )
			{
			}
		} );
		// Clearing sets empty text, which fires the watcher above, hiding the icon and refiltering
		// with an empty constraint.
		clearIcon.setOnClickListener( ( View view ) -> clearFilter( view ) );
	}

	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose()
	{
		// Reloads from the provider and swaps in a fresh adapter, so selections made in the old
		// adapter are dropped.
		loadContacts();
		adapter = new ContactSelectAdapter( this, contacts );
		adapter.refreshSectionIndex( buttonsLayout, listView );
		adapter.getFilter().filter( "" );
		listView.setAdapter( adapter );
	}

	@Override
	public void onPrevious()
	{
		// The shared task is restarted and executed only when not already running, so repeated
		// calls don't start it twice.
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
	public void onAction( int textId, String message, String title )
	{
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.fav_select_contact );
		context = FavouritesAddGroupMembers.this;
		readGroupName();
		setupViews();
		setupFilter();
		setupTouchListener();
		WindowPreferences.getInstance( context ).setWindow( "SELECT_CONTACTS_WINDOW" );
		// Both static listeners point at this instance so other parts of the app can call back
		// into the open screen; they are cleared when it is destroyed.
		contactListListener = this;

		contactSelectionListener = this;
		// setupViews must run first: it assigns listView and buttonsLayout, which the adapter
		// setup below uses.
		loadContacts();
		adapter = new ContactSelectAdapter( this, contacts );
		adapter.refreshSectionIndex( buttonsLayout, listView );
		adapter.getFilter().filter( "" );
		listView.setAdapter( adapter );
	}

	/**
	 * onEvent method for receiving events
	 */
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEvent( MessageWrapper mw )
	{
		// Already on the main thread; posting defers handleMessage until the current event
		// dispatch returns.
		new Handler( Looper.getMainLooper() ).post( () -> handleMessage( mw ) );
	}

	@Override
	protected void onDestroy()
	{
		// Clears each static field only if it still points here, so a newer instance that has
		// already set it keeps its registration.
		if( contactListListener == this ) {
			contactListListener = null;
		}
		if( contactSelectionListener == this ) {
			contactSelectionListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each return to this screen triggers the background refresh check in onPrevious.
		onPrevious();
	}
}
