/*
 * Content provider over an encrypted SQLCipher database file, mbox_app.db, that exposes each table
 * as one path under its authority. Incoming URIs are matched to integer codes: insert, update and
 * bulkInsert map those codes to table names through their own switches, while query and delete use
 * the URI's path segment directly. Every operation opens the database through the nested helper
 * with the key from DbKeyManager, and the first open creates the schema or migrates an older
 * version. If opening fails, onCreate deletes the file, clears the login, relaunches domain setup
 * and exits the process, and dbFailed makes query, update, delete and bulkInsert return null or 0.
 * Writes notify the URI they were given, and query cursors watch that same URI.
 */
package com.caltebex.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.crypto.DbKeyManager;

import java.sql.SQLException;
import java.util.Objects;

import app.provider.DbUris;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

import app.util.AppLog;

/**
 * Every method dereferences databaseHelper, so it relies on the ContentProvider lifecycle calling
 * onCreate before any query or write reaches this instance.
 */
public class GMMDataBaseProvider extends ContentProvider {

	/**
	 * Maps each path under the provider authority to an int code and returns NO_MATCH (-1) for
	 * anything else. Because no pattern uses a wildcard, a path with an extra segment such as
	 * BUTLER_INBOX/5 also returns -1. The codes have gaps (no path uses 1 to 3 or 9) and are read
	 * by the switches in insert, tableNameForCode and tableNameForUri, so a new path needs a case
	 * in each of those that should accept it.
	 */
	private static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);

	static{

		// Each path string is identical to its table name, which matchedTableName relies on for
		// query and delete. For example, .../MY_CONTATCS matches code 4 and is queried as table
		// MY_CONTATCS.
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "MY_CONTATCS", 4);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "MY_GROUPS", 8);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "ALL_CONTATCS", 6);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "BUTLER_INBOX", 5);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "BUTLER_REQUESTS", 7);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "SUPERVISOR_REQUESTS", 10);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "ALL_REQUESTS", 31);
		// LOCAL_QUEUE (11) and LOCAL_QUEUE_FAILED (21) are separate tables with separate codes,
		// and neither has a case in tableNameForCode, so bulkInsert cannot write to them.
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "LOCAL_QUEUE", 11);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "LOCAL_QUEUE_FAILED", 21);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "COMPANY_LOCATIONS", 12);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "CHAT_DETAILS_SUPERVISOR", 13);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "TRUNCATED_LIST", 14);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "TASK_LIST", 15);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "task", 16);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "project", 17);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "service_area", 18);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "butler_list", 19);


		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "notification_table", 20);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "CHECK_LIST", 22);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "user_category_mapping", 23);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "user_location", 24);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "service_std_table", 25);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "offline_queue_table", 27);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "SCHEDULED_REQUEST", 26);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "offline_queue_api_table", 28);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "self_categories", 29);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "guest_info_table", 30);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "pre_arrival_table", 32);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "housekeeping_table", 33);
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "housekeeping_rooms_table", 34);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "category_labels", 35);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "checklist_image_queue", 36);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "guest_rooms_table", 37);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "sop_table", 38);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "hk_log_draft", 39);

		// The path is spelled configuratios, as is the table name in insert, the lookup switches,
		// DbUris and onUpgrade, so a rename has to change all of them together.
		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "configuratios", 40);

		uriMatcher.addURI("com.caltebex.android.database.GMMDataBaseProvider", "CHAT_LIST", 41);


	}

	/**
	 * Shared handle that onCreate, insert, delete, query and update each overwrite when they open
	 * the database; bulkInsert keeps a local handle instead.
	 */
	private SQLiteDatabase database;

	/**
	 * Inserts every ContentValues row into one table inside a single transaction and returns how
	 * many inserts produced a row id above 0. A row that insert rejects with -1 is skipped while
	 * the others still commit. An exception, including the IllegalArgumentException from
	 * tableNameForCode for an unlisted code, is logged and leaves the transaction unmarked, so
	 * endTransaction rolls it back.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Set when onCreate could not open the database; returning 0 here keeps this method from
		// opening it in that state.
		if (dbFailed)
			return 0;

		int uriType=uriMatcher.match(uri);
		int numInserted = 0;

		// The database is opened before the try, so a key or open failure here propagates to the
		// caller instead of being logged below.
		SQLiteDatabase writableDatabase=databaseHelper.getWritableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());



		try{

			writableDatabase.beginTransaction();

			// tableNameForCode runs once per row, so an empty array never calls it: the
			// transaction commits nothing and the method returns 0, even for a code that would
			// throw.
			for(ContentValues value:values){
				if (writableDatabase.insert(tableNameForCode(uriType), null, value) > 0)
					++numInserted;

			}

			// Reached only when no row threw; without it endTransaction would roll back the whole
			// batch.
			writableDatabase.setTransactionSuccessful();
			// Tells observers of this URI, such as cursors from query, that the data changed.
			// requireNonNull throws if there is no context, and the catch below handles that like
			// any other failure.
			Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
		}
		catch(Exception e){

			AppLog.logException(e);

		}

		finally{

			// Runs on both paths and commits or rolls back depending on whether
			// setTransactionSuccessful ran.
			writableDatabase.endTransaction();
		}

		return numInserted;
	}



	/**
	 * Deletes from the table named by the URI's path segment and returns the number of rows
	 * removed. An unmatched URI throws IllegalArgumentException from matchedTableName before
	 * anything is deleted. A null selection is passed through, and SQLite then deletes every row.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (dbFailed)
			return 0;

		database=databaseHelper.getWritableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());

		String tableName = matchedTableName(uri);
		int count=database.delete(tableName, selection, selectionArgs);
		// Fires even when count is 0.
		Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns null for every URI, so no MIME type is reported for any table.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts one row and returns the DbUris base URI for that table with the new row id appended;
	 * for example, row 42 in BUTLER_INBOX gives butlerInboxUri/42. The switch pairs each code with
	 * its table name and base URI. Unlike the other operations, this method does not consult
	 * dbFailed before opening the database.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		database=databaseHelper.getWritableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());

		String tableName = null;
		Uri base_uri = null;

		long row = 0;
		switch(uriMatcher.match(uri)){

		case 6:
			tableName = "ALL_CONTATCS";
			base_uri = DbUris.allContactsUri;
			break; 
		case 7:
			tableName = "BUTLER_REQUESTS";
			base_uri = DbUris.butlerRequestsUri;
			break; 
		case 11:
			tableName = "LOCAL_QUEUE";
			base_uri = DbUris.localQueueUri;
			break;

		case 5:
			tableName = "BUTLER_INBOX";
			base_uri = DbUris.butlerInboxUri;
			break; 

		case 8:
			tableName = "MY_GROUPS";
			base_uri = DbUris.myGroupsUri;
			break; 

		case 12:
			tableName = "COMPANY_LOCATIONS";
			base_uri = DbUris.companyLocationsUri;
			break; 

		case 10:
			tableName = "SUPERVISOR_REQUESTS";
			base_uri = DbUris.supervisorRequestsUri;
			break; 

		case 14:
			tableName = "TRUNCATED_LIST";
			base_uri = DbUris.truncatedListUri;
			break;

		case 13:
			tableName = "CHAT_DETAILS_SUPERVISOR";
			base_uri = DbUris.chatDetailsSupervisorUri;
			break;

		case 31:
			tableName = "ALL_REQUESTS";
			base_uri = DbUris.allRequestsUri;
			break;
		case 15:
			tableName = "TASK_LIST";
			base_uri = DbUris.taskListUri;
			break;
		case 16:
			tableName = "task";
			base_uri = DbUris.taskUri;
			break;
		case 17:
			tableName = "project";
			base_uri = DbUris.projectUri;
			break;

		case 18:
			tableName = "service_area";
			base_uri = DbUris.serviceAreaUri;
			break;
		case 19:
			tableName = "butler_list";
			base_uri = DbUris.butlerListUri;
			break;
			case 20:
				tableName = "notification_table";
				base_uri = DbUris.notificationTableUri;
				break;
			case 22:
				tableName = "CHECK_LIST";
				base_uri = DbUris.checkListUri;
				break;
			case 23:
				tableName = "user_category_mapping";
				base_uri = DbUris.userCategoryMappingUri;
				break;
			case 24:
				tableName = "user_location";
				base_uri = DbUris.userLocationUri;
				break;
			case 21:
				tableName = "LOCAL_QUEUE_FAILED";
				base_uri = DbUris.localQueueFailedUri;
				break;
			case 25:
				tableName = "service_std_table";
				base_uri = DbUris.serviceStdTableUri;
				break;
			case 26:
				tableName = "SCHEDULED_REQUEST";
				base_uri = DbUris.scheduledRequestUri;
				break;
			case 27:
				tableName = "offline_queue_table";
				base_uri = DbUris.offlineQueueTableUri;
				break;
			case 28:
				tableName = "offline_queue_api_table";
				base_uri = DbUris.offlineQueueApiTableUri;
				break;

			case 29:
				tableName = "self_categories";
				base_uri = DbUris.selfCategoriesUri;
				break;

			case 30:
				tableName = "guest_info_table";
				base_uri = DbUris.guestInfoTableUri;
				break;

			case 32:
				tableName = "pre_arrival_table";
				base_uri = DbUris.preArrivalTableUri;
				break;
			case 33:
				tableName = "housekeeping_table";
				base_uri = DbUris.housekeepingTableUri;
				break;

			case 34:
				tableName = "housekeeping_rooms_table";
				base_uri = DbUris.housekeepingRoomsTableUri;
				break;

			case 35:
				tableName = "category_labels";
				base_uri = DbUris.categoryLabelsUri;
				break;
			case 36:
				tableName = "checklist_image_queue";
				base_uri = DbUris.checklistImageQueueUri;
				break;

			case 37:
				tableName = "guest_rooms_table";
				base_uri = DbUris.guestRoomsTableUri;
				break;

			case 38:
				tableName = "sop_table";
				base_uri = DbUris.sopTableUri;
				break;

				case 39:
				tableName = "hk_log_draft";
				base_uri = DbUris.hkLogDraftUri;
				break;

			case 40:
				tableName = "configuratios";
				base_uri = DbUris.configuratiosUri;
				break;

			case 41:
				tableName = "CHAT_LIST";
				base_uri = DbUris.chatListUri;
				break;

			// Code 4 (MY_CONTATCS) is registered but has no case in this switch, so an insert on
			// that path ends here with null, just like an unmatched URI.
			default:
			return null;

		}
		// insert returns the new row id, or -1 on failure, so row > 0 is the success test.
		row = database.insert(tableName, "", values);
		if(row>0){
			Uri _uri = ContentUris.withAppendedId(base_uri, row);
			// The notification goes to the caller's URI rather than the returned id URI, and that
			// caller URI is what query cursors register on.
			Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
			return _uri;
		}

		// The java.sql SQLException is thrown and caught at once, only to log a message naming the
		// URI through AppLog; the caller just receives null.
		try {
			throw new SQLException("Failed to insert row into "+uri);
		} catch (SQLException e) {
			AppLog.logException(e);
			return null;
		}

	}

	/**
	 * Opens the encrypted database once at provider start, so schema creation or upgrade happens
	 * here, and records the outcome in dbFailed. It returns true when a handle comes back. On any
	 * exception it takes the recovery path in the catch block, which ends in System.exit.
	 */
	@Override
	public boolean onCreate() {
		Context context=getContext();
		AppLog.logVerbose("TABLES/oncreate", "CREATEDDDDDDDDDDDDDD" + context);

		// SQLCipher's native libraries have to be loaded before any SQLiteDatabase is opened,
		// which is why this comes before the helper is built.
		SQLiteDatabase.loadLibs(context);
		// Both callbacks are empty, so the file is opened with the key alone and no statements run
		// before or after keying.
		SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
			@Override
			public void preKey(SQLiteDatabase database) {}
			@Override
			public void postKey(SQLiteDatabase database) {}
		};

		try {
			databaseHelper = new GMMDatabaseHelper(context, hook);
			// This call runs GMMDatabaseHelper.onCreate or onUpgrade when the file is new or older
			// than version 52. A failure while fetching the key, a wrong key or a failing
			// migration statement all land in the catch below.
			database=databaseHelper.getWritableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());

			// Cleared on success, including when this is the retry started from the catch block.
			dbFailed=false;

			if(database==null)
				return false;
			else
				return true;
		}catch(Exception e){

			// Records whether this call is already the retry. On the first failure the field still
			// holds its default of false; inside the nested onCreate call it reads true.
			boolean retried = dbFailed;
			// The encrypted database could not be opened: drop it, reset the login and restart the domain setup
			dbFailed=true;

			// The name must match the one given to the helper's constructor, or the unreadable
			// file would remain and the retry would fail the same way.
			context.deleteDatabase("mbox_app.db");
			AppPreferences2.getInstance(context).setLoginStatus(false);
			// Runs the setup again on an empty database so a fresh file is created before the
			// process is ended. If that second attempt also throws, it is not retried again.
			if (!retried)
				onCreate();
			// Reached after the retry returns; if the retry itself failed, the nested call has
			// already reached this point. Either way, a failed open launches domain setup in a
			// new, cleared task and then ends the process.
			Intent intent = new Intent(context, GMMDomainSetUpActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			System.exit(0);

		}
		// Java needs a return after the catch block. System.exit does not normally return, so in
		// practice only a failed open with a null handle reaches the false return above.
		return false;

	}

	/**
	 * Queries the table named by the URI's path segment with the caller's projection, selection
	 * and sort order, without grouping, and returns null while dbFailed is set. The cursor
	 * registers for changes on the same URI the write methods notify, so a loaded cursor learns of
	 * inserts, updates and deletes made through this provider.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		if (dbFailed)
			return null;

		SQLiteQueryBuilder myBuilder=new SQLiteQueryBuilder();

		database=databaseHelper.getReadableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());
		// An unmatched URI throws IllegalArgumentException here, before any query runs.
		myBuilder.setTables(matchedTableName(uri));
		Cursor cursor=myBuilder.query(database,projection,selection,selectionArgs,null, null, sortOrder);
    if(cursor!=null)
		  cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(),uri);
		return cursor;

	}

	/**
	 * Updates rows in the table given by tableNameForUri and returns the number changed, notifying
	 * observers even when that number is 0. Because the table comes from a code switch rather than
	 * the path, a registered path without a case there, category_labels (35), throws the same
	 * IllegalArgumentException as an unknown URI.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		if (dbFailed)
			return 0;

		database=databaseHelper.getWritableDatabase(DbKeyManager.getInstance(databaseHelper.context).getKey());

		// The LOCAL_QUEUE and LOCAL_QUEUE_FAILED paths each update their own table, as given by
		// tableNameForUri for codes 11 and 21.
		String table=tableNameForUri(uri);
		int count=0;
		if(table!=null){
			count=database.update(table,values, selection, selectionArgs);
			Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
		}
		else
		{
			throw new IllegalArgumentException("Unknown URI "+uri);
		}
		return count;
	}





	/**
	 * SQLCipher open helper for mbox_app.db at schema version 52, using the hook passed in.
	 * onCreate builds every table for a new file, and onUpgrade brings an older file forward one
	 * version at a time. The context is kept so the provider can fetch the key from DbKeyManager.
	 */
	public static class GMMDatabaseHelper extends SQLiteOpenHelper {



		public GMMDatabaseHelper(Context context, SQLiteDatabaseHook hook) {
			// Raising 52 is what triggers onUpgrade on existing installs; null selects the default
			// cursor factory.
			super(context, "mbox_app.db", null, 52, hook);
			this.context = context;

		}

		/**
		 * Read by the enclosing provider, which can access this private field, to look up the key
		 * from DbKeyManager.
		 */
		private final Context context;

		/**
		 * Runs only for a new file and creates each table from a statement in DbUris. A new table
		 * needs its statement here and a matching step in onUpgrade, or new and upgraded installs
		 * end up with different schemas.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {

			database.execSQL(DbUris.createMyGroupsSql);
			database.execSQL(DbUris.createButlerInboxSql);
			database.execSQL(DbUris.createAllContactsSql);
			database.execSQL(DbUris.createButlerRequestsSql);
			database.execSQL(DbUris.createChatDetailsSupervisorSql);
			database.execSQL(DbUris.createSupervisorRequestsSql);
			database.execSQL(DbUris.createAllRequestsSql);
			database.execSQL(DbUris.createLocalQueueSql);
			database.execSQL(DbUris.createLocalQueueFailedSql);
			database.execSQL(DbUris.createCompanyLocationsSql);
			database.execSQL(DbUris.createTruncatedListSql);
			database.execSQL(DbUris.createTaskListSql);
			database.execSQL(DbUris.createTaskSql);
			database.execSQL(DbUris.createProjectSql);
			database.execSQL(DbUris.createServiceAreaSql);
			database.execSQL(DbUris.createButlerListSql);
			database.execSQL(DbUris.createNotificationTableSql);
			database.execSQL(DbUris.createCheckListSql);
			database.execSQL(DbUris.createUserCategoryMappingSql);
			database.execSQL(DbUris.createUserLocationSql);
			database.execSQL(DbUris.createServiceStdTableSql);
			database.execSQL(DbUris.createOfflineQueueTableSql);
			database.execSQL(DbUris.createScheduledRequestSql);
			database.execSQL(DbUris.createOfflineQueueApiTableSql);
			database.execSQL(DbUris.createSelfCategoriesSql);
			database.execSQL(DbUris.createGuestInfoTableSql);
			database.execSQL(DbUris.createPreArrivalTableSql);
			database.execSQL(DbUris.createHousekeepingTableSql);
			database.execSQL(DbUris.createHousekeepingRoomsTableSql);
			database.execSQL(DbUris.createCategoryLabelsSql);
			database.execSQL(DbUris.createChecklistImageQueueSql);
			database.execSQL(DbUris.createGuestRoomsTableSql);
			database.execSQL(DbUris.createSopTableSql);
			database.execSQL(DbUris.createHkLogDraftSql);
			database.execSQL(DbUris.createConfiguratiosSql);
			database.execSQL(DbUris.createChatListSql);
			database.execSQL(DbUris.createMyContactsSql);
		}

		/**
		 * Migrates by entering at the case equal to oldVersion and falling through every later
		 * case down to 51, whose break is the only one in the switch. For example, oldVersion 49
		 * runs cases 49, 50 and 51. A future step must go after case 51 with the break moved below
		 * it, or upgrades from 51 would skip it. An oldVersion outside 1 to 51 matches no case and
		 * runs nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
							  int newVersion) {


			switch (oldVersion) {
				case 1:

					database.execSQL(DbUris.createSelfCategoriesSql);


					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN pms_status text");


				case 2:
				database.execSQL(DbUris.createGuestInfoTableSql);
			case 3:
					database.execSQL(DbUris.createPreArrivalTableSql);
				case 4:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN hr_status text DEFAULT 0");
				case 5:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN checkin_status text DEFAULT 0");

					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_block_code text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_comments text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_rate_amount text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_arrivial_carrier_code text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_country_name text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_addditional_info text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_dob text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_country_code text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_post text");


				case 6:
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN latitude text");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN longitude text");


					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN location_address text");
				case 7:
					database.execSQL(DbUris.createHousekeepingTableSql);

					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN recurring_count text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN batch_status text");
				case 8:

					database.execSQL(DbUris.createHousekeepingRoomsTableSql);

				case 9:
					database.execSQL(DbUris.createCategoryLabelsSql);
				case 10:
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN meatadata_flag INTEGER DEFAULT 0");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN metadata_event_type text");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN metadata_content text");


				case 11:
					database.execSQL(DbUris.createChecklistImageQueueSql);

				case 12:
					database.execSQL(DbUris.createGuestRoomsTableSql);
					// When oldVersion is 8 or lower, case 8 creates housekeeping_rooms_table in
					// this same pass, so this ALTER runs only on a table that existed before. For
					// example, oldVersion 10 adds the column and oldVersion 5 skips it.
					if(oldVersion > 8) {
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN room_occupancy_status text");
					}

				case 13:
					// The oldVersion > 7 checks here and in later cases skip ALTERs on
					// housekeeping_table whenever case 7 created that table earlier in this pass.
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN path_id text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN path_name text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN room_occupancy_status text");
					}

				case 14:
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN guest_vip_status text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN guest_name text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN vip_status text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN arrival_date text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN depart_date text");

				case 15:
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN vip_code text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN guest_vip_code text");

				case 16:
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN task_room_status text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN hk_task_log_time text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN hk_task_request_time text");
					}

					if(oldVersion > 8) {
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN room_reservation_status text");
					}
				case 17:
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN guest_profile_id text");
				case 18:
					database.execSQL("ALTER TABLE self_categories ADD COLUMN tag_flag text");
				case 19:
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN cleaning_type_desc text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN cleaning_type_label text");
					}
				case 20:
					// Same rule as the other oldVersion > 8 checks: these columns are added only
					// when housekeeping_rooms_table was not created by case 8 during this upgrade.
					if(oldVersion > 8) {
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN reason_code text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN return_status text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN description text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN remarks text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN from_data text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN to_date text");
						database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN completed_date text");
					}

				case 21:
					database.execSQL("ALTER TABLE self_categories ADD COLUMN quotation_flag text");
					database.execSQL(DbUris.createSopTableSql);

				case 22:
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN rush_room_status text");
					}

				case 23:
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN children_count text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN adults_count text");
					}
				case 24:
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN additional_info text");
				case 25:
					if(oldVersion > 7) {
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN spent_time text");
						database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN update_time text");
					}
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN request_category_name text");
				case 26:
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN dep_date text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN adults text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN children text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN share_flag text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN group_number text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN block_code text");

				case 27:
					// guest_rooms_table is created by case 12, so these columns are added only
					// when oldVersion is above 12 and the table already existed.
					if(oldVersion > 12) {
						database.execSQL("ALTER TABLE guest_rooms_table ADD COLUMN room_guest_name text");
						database.execSQL("ALTER TABLE guest_rooms_table ADD COLUMN room_guest_title text");
					}

				case 28:
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN mandatory_status int DEFAULT 0");

				case 29:
					database.execSQL(DbUris.createHkLogDraftSql);

				case 30:
					database.execSQL("ALTER TABLE self_categories ADD COLUMN scanCode text");

				case 31:
					database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN service_time text");
					database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN progress_status text");
					database.execSQL("ALTER TABLE housekeeping_rooms_table ADD COLUMN last_cleaned text");

				case 32:
					database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN country_name text");
					database.execSQL("ALTER TABLE housekeeping_table ADD COLUMN country_code text");

					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN guest_country_name text");
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN guest_country_code text");

					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN guest_country_name text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN guest_country_code text");

					database.execSQL("ALTER TABLE ALL_REQUESTS ADD COLUMN guest_country_name text");
					database.execSQL("ALTER TABLE ALL_REQUESTS ADD COLUMN guest_country_code text");

					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN guest_country_name text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN guest_country_code text");

				case 33:
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN parent_message_id text");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN reply_to_message_id text");

				case 34:
					database.execSQL(DbUris.createConfiguratiosSql);

				case 35:
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN guest_id text");

				case 36:
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN request_guest_id text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN request_approval_status text");

				case 37:
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN barcode text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN barcode_scan_status text");

				case 38:
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN closed_req_id text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN closed_req_id text");

				case 39:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN inventory_status text");

				case 40:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN sla_type_new text");

				case 41:
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN is_parent text");
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN parent_req_id text");
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN has_access text");
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN long_form_flag text");

					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN pre_config_recovery text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN long_complaint text");

					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN loc_category_id text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN loc_service_std text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN loc_positive_feedback text");

				case 42:

					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_master_id text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN guest_remarks text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN meal_plan text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN package_info text");
					database.execSQL("ALTER TABLE guest_info_table ADD COLUMN acc_guest text");

					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN meal_plan text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN pkg_info text");
					database.execSQL("ALTER TABLE pre_arrival_table ADD COLUMN acc_guest text");

				case 43:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN loc_dsc_category_id text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN loc_dsc_service_std text");

				case 44:

					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN watcher_id text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN watcher_id text");
					database.execSQL("ALTER TABLE ALL_REQUESTS ADD COLUMN watcher_id text");
					database.execSQL("ALTER TABLE SCHEDULED_REQUEST ADD COLUMN watcher_id text");

				case 45:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN los_status text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN lost_work_flow_id text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN found_work_flow_id text");
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN work_flow_exists text");

				case 46:

					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN language_code text");

				case 47:
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN complaint_tag_validation text");

					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN time_left int DEFAULT 0");

				case 48:

					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN checklist_item_type text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN checklist_item_option_type text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN checklist_item_weight text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN checklist_item_option_id text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN checklist_item_option_desc text");
					database.execSQL("ALTER TABLE CHECK_LIST ADD COLUMN score_flag text");

					database.execSQL("ALTER TABLE checklist_image_queue ADD COLUMN option_id text");

				case 49:
					database.execSQL("ALTER TABLE SUPERVISOR_REQUESTS ADD COLUMN occupancy text");
					database.execSQL("ALTER TABLE BUTLER_REQUESTS ADD COLUMN occupancy text");

				case 50:

					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN workflow_flag text");

				case 51:
					database.execSQL(DbUris.createChatListSql);
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN original_url text");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN signed_url text");
					database.execSQL("ALTER TABLE CHAT_DETAILS_SUPERVISOR ADD COLUMN url_expiry text");
					database.execSQL("ALTER TABLE COMPANY_LOCATIONS ADD COLUMN chat_bot_flg text");
					// The single break; every case above falls through to here.
					break;
			}}}

	/**
	 * Created in onCreate and used by every operation to open the database.
	 */
	private GMMDatabaseHelper databaseHelper;
	/**
	 * Package-private and false by default. onCreate sets it to true when the open fails and to
	 * false on success, and query, update, delete and bulkInsert return early while it is true.
	 */
	boolean dbFailed;



	/**
	 * Returns the URI's first path segment as the table name once the URI matches a registered
	 * path. Since each registered path is a single segment equal to its table name,
	 * .../housekeeping_table yields housekeeping_table. A URI with no match throws
	 * IllegalArgumentException.
	 */
	private String matchedTableName(Uri uri) {
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return uri.getPathSegments().get(0);
	}

	/**
	 * Turns a matcher code into a table name for bulkInsert and covers only part of the registered
	 * codes. A code without a case, such as 11 for LOCAL_QUEUE or -1 for no match, throws
	 * IllegalArgumentException, which bulkInsert catches and logs.
	 */
	private String tableNameForCode(int code) {
		switch (code) {
			case 4:  return "MY_CONTATCS";
			case 6:  return "ALL_CONTATCS";
			case 7:  return "BUTLER_REQUESTS";
			case 10: return "SUPERVISOR_REQUESTS";
			case 8:  return "MY_GROUPS";
			case 12: return "COMPANY_LOCATIONS";
			case 41: return "CHAT_LIST";
			case 31: return "ALL_REQUESTS";
			case 18: return "service_area";
			case 19: return "butler_list";
			case 40: return "configuratios";
			case 22: return "CHECK_LIST";
			case 23: return "user_category_mapping";
			case 24: return "user_location";
			case 25: return "service_std_table";
			case 29: return "self_categories";
			case 30: return "guest_info_table";
			case 26: return "SCHEDULED_REQUEST";
			case 32: return "pre_arrival_table";
			case 33: return "housekeeping_table";
			case 34: return "housekeeping_rooms_table";
			case 35: return "category_labels";
			case 36: return "checklist_image_queue";
			case 37: return "guest_rooms_table";
			case 38: return "sop_table";
			default:
				throw new IllegalArgumentException("Unknown URI: " + code);
		}
	}

	/**
	 * Matches the URI and returns the table name for update, or null both for NO_MATCH and for
	 * registered codes without a case, such as 35; update turns that null into
	 * IllegalArgumentException.
	 */
	private String tableNameForUri(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 4:   return "MY_CONTATCS";
			case 6:   return "ALL_CONTATCS";
			case 7:   return "BUTLER_REQUESTS";
			case 5:   return "BUTLER_INBOX";
			case 10:  return "SUPERVISOR_REQUESTS";
			case 8:   return "MY_GROUPS";
			case 12:  return "COMPANY_LOCATIONS";
			case 31:  return "ALL_REQUESTS";
			case 13:  return "CHAT_DETAILS_SUPERVISOR";
			case 14:  return "TRUNCATED_LIST";
			case 15:  return "TASK_LIST";
			case 16:  return "task";
			case 17:  return "project";
			case 18:  return "service_area";
			case 19:  return "butler_list";
			case 20:  return "notification_table";
			case 22:  return "CHECK_LIST";
			case 23:  return "user_category_mapping";
			case 24:  return "user_location";
			case 25:  return "service_std_table";
			case 11:  return "LOCAL_QUEUE";
			case 21:  return "LOCAL_QUEUE_FAILED";
			case 26:  return "SCHEDULED_REQUEST";
			case 27:  return "offline_queue_table";
			case 28:  return "offline_queue_api_table";
			case 29:  return "self_categories";
			case 30:  return "guest_info_table";
			case 32:  return "pre_arrival_table";
			case 33:  return "housekeeping_table";
			case 34:  return "housekeeping_rooms_table";
			case 36:  return "checklist_image_queue";
			case 37:  return "guest_rooms_table";
			case 38:  return "sop_table";
			case 39:  return "hk_log_draft";
			case 40:  return "configuratios";
			case 41:  return "CHAT_LIST";
			default:
				return null;
		}
	}

}
