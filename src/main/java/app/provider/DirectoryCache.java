/*
 * Keeps static, process-wide lists of locations, areas, categories, users and service standards
 * read from content provider URIs, and fills them by running queries on AsyncTask's thread pool
 * executor. Location, area and category loads use CursorQueryTask, whose cursor callback feeds a
 * parse method that fills the static list. Users and service standards use BackgroundTask, which
 * runs a synchronous query method in onBackground and publishes the result in onComplete. The
 * service standard lookup depends on the category cache: it filters by cached category ids and
 * labels each entry with the cached category name and type, so loadServiceStandards loads
 * categories first when that cache is empty. Each load clears its list before refilling it, so a
 * getter called while a load runs can return an empty or partly filled list.
 */
package app.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.ArrayMap;

import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.ChatTextUtils;
import app.util.StringUtils;

import com.elrevio.messageboxcore.db.model.CategoryItem;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.db.model.TicketHeader;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class DirectoryCache
{

	/**
	 * Filled by parseLocations in the order the query returns; getLocationName searches it
	 * linearly.
	 */
	private static ArrayList locations = new ArrayList();
	private static final ArrayList users = new ArrayList();
	private static ArrayList areas = new ArrayList();
	private static ArrayList categories = new ArrayList();
	private static ArrayList serviceStandards = new ArrayList();

	private static Cursor cursor = null;
	/**
	 * Category id to name; categoryTypes maps the same ids to the dummy_one value. parseCategories
	 * fills both alongside categories, and queryServiceStandards reads them to label entries.
	 */
	private static ArrayMap categoryNames = new ArrayMap();
	private static ArrayMap categoryTypes = new ArrayMap();

	/**
	 * The latest task started by loadLocations, loadCategories and loadAreas respectively. A new
	 * load overwrites the reference without cancelling the earlier task, so cancelTasks reaches
	 * only the latest one.
	 */
	private static CursorQueryTask locationTask;
	private static CursorQueryTask categoryTask;
	private static CursorQueryTask areaTask;
	private static CursorQueryTask userTask;

	/**
	 * Returns 0 when the ids match ignoring case and 1 otherwise; used as the comparator of the
	 * TreeSet built in queryServiceStandards.
	 */
	private static int compareServiceStdId(ServiceStandardItem s, ServiceStandardItem other)
	{
		if (s.getServiceStdId().equalsIgnoreCase(other.getServiceStdId()))
		{
			return 0;
		}
		else
			return 1;
	}

	/**
	 * Clears areas at once, then queries area rows ordered by area_id read as an integer;
	 * parseAreas refills the list and notifies the listener.
	 */
	public static void loadAreas(final Context ctx, String user_id, String term, final AreaListListener callbacks)
	{
		if (areas == null)
		{
			areas = new ArrayList();
		}
		else
		{
			areas.clear();
		}

		// The user_id argument binds to location_id, and term is wrapped in % so the match is on a
		// substring: term "lob" becomes "%lob%", and an empty term becomes "%%", which matches any
		// non-null name.
		QueryBuilder q = new QueryBuilder(DbUris.AREAS, "location_id=? AND area_name LIKE ?", " CAST (area_id AS INTEGER)",
				new String[] { user_id, "%" + term + "%" });
		q.setType(2);
		areaTask = new CursorQueryTask(ctx, q, new CursorQueryTask.CursorCallback()
			{
				@Override
				public void onCursorLoaded(Cursor cursor)
				{
					parseAreas(callbacks, cursor);
				}
			});
		areaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetches at once when categories are cached, and then locationId is not used. Otherwise it
	 * loads categories for locationId first and fetches from the completion callback, since
	 * queryServiceStandards yields an empty list without cached categories.
	 */
	public static void loadServiceStandards(final Context ctx, final String term, String locationId, final ServiceListListener callbacks)
	{
		// Filled in the background by fetchServiceStandards; this same list object is handed to
		// the listener and stored in serviceStandards.
		final ArrayList services = new ArrayList();
		if (categories == null || categories.isEmpty())
		{
			loadCategories(ctx, locationId, new CategoriesLoadedListener()
				{
					@Override
					public void onCategoriesLoaded()
					{
						forwardServiceFetch(ctx, term, services, callbacks);
					}
				});
		}
		else
		{
			fetchServiceStandards(ctx, term, services, callbacks);
		}
	}

	/**
	 * Runs queryUsers on a background thread, sorts the result by full name ignoring case, then in
	 * onComplete copies it into the static cache and passes the local list to the listener.
	 */
	public static void loadUsers(final Context ctx, final int categoryId, final int location, final UserListListener listener)
	{
		// This local list hides the static users field; loaded users are handed to the listener
		// and copied into the cache when the load completes.
		final ArrayList users = new ArrayList();

		new BackgroundTask(new BackgroundTask.TaskCallback()
		{
			@Override
			public void onBackground()
			{
				// Load the users in the background thread
				users.addAll(queryUsers(ctx, categoryId, location));

				// Sort by name
				users.sort((s1, s2) -> compareByName((TicketHeader)s1, (TicketHeader)s2));
			}

			@Override
			public void onComplete()
			{
				// Clearing and refilling keeps the same final list object, so references earlier
				// returned by getUsers see the new users.
				DirectoryCache.users.clear();
				DirectoryCache.users.addAll(users);
				if (listener != null)
				{
					listener.onUsersLoaded(users);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Orders by full name ignoring case, e.g. "alice" sorts before "Bob".
	 */
	private static int compareByName(TicketHeader s1, TicketHeader s2)
	{
		return s1.getFullName().compareToIgnoreCase(s2.getFullName());
	}

	/**
	 * Starts an asynchronous reload, which clears locations right away, and returns the list's
	 * text without waiting. The string reflects whatever the list holds at that moment, not
	 * necessarily the reloaded data.
	 */
	public static String describeLocations(Context ctx)
	{
		loadLocations(ctx);
		return locations.toString();
	}


	/**
	 * Returns the name of the first non-null location whose id matches. Returns an empty string
	 * when the list is null, not yet loaded, or has no match.
	 */
	public static String getLocationName(int id)
	{
		String name = "";
		if (locations != null)
		{
			Iterator iterator = locations.iterator();
			while (iterator.hasNext())
			{
				LocationItem loc = (LocationItem) iterator.next();

				if (loc == null)
				{
					continue;
				}

				if (loc.getLocationId() == id)
				{
					name = loc.getLocationName();
					break;
				}
			}
		}

		return name;
	}

	/**
	 * Like the other getters, this returns the live static list itself, so the caller sees later
	 * clears and refills, and any change the caller makes alters the cache.
	 */
	public static ArrayList getLocations()
	{
		return locations;
	}

	public static ArrayList getAreas()
	{
		return areas;
	}

	public static ArrayList getUsers()
	{
		return users;
	}

	public static ArrayList getCategories()
	{
		return categories;
	}

	/**
	 * The service standards that the last loadServiceStandards handed to its listener.
	 */
	public static ArrayList getServiceStandards()
	{
		return serviceStandards;
	}

	/**
	 * Synchronous lookup that fetchServiceStandards runs in the background. It returns service
	 * standards whose category is a cached category id and whose desc contains term. Returns an
	 * empty list for an empty term, for no cached categories, or when the query throws or gives a
	 * null cursor.
	 */
	public static ArrayList queryServiceStandards(Context ctx, String term)
	{
		ArrayList categoryIds;
		ArrayList searchArgs = new ArrayList();
		ArrayList services = new ArrayList();
		Cursor cursor = null;

		if (term.isEmpty())
			return services;

		int catLen;
		ArrayList catSnapshot = null;
		// Copying under the class lock keeps the loop below from reading categories while
		// parseCategories, which holds the same lock, is adding to it.
		synchronized (DirectoryCache.class)
		{
			if (categories != null)
				catSnapshot = new ArrayList(categories);
		}
		if (catSnapshot != null && !catSnapshot.isEmpty())
		{
			catLen = catSnapshot.size();

			categoryIds = new ArrayList();
			for (int i = 0 ; i < catLen ; i++)
			{
				categoryIds.add(((CategoryItem)catSnapshot.get(i)).getId());
			}
		}
		else
		{
			return services;
		}

		// Arguments follow the placeholder order: the category ids first, one per IN placeholder,
		// then the LIKE pattern. For ids 4 and 9 and term "tap" the array is {"4", "9", "%tap%"}.
		searchArgs.addAll(categoryIds);

		// Make queries based on the filter term
		if (!term.isEmpty())
		{
			// Add the WildCard for SQL matching
			searchArgs.add("%" + term + "%");

			String[] args = new String[searchArgs.size()];
			args = (String[]) searchArgs.toArray(args);

			try
			{
				// The cursor is local to this call, so concurrent calls do not share it.
				cursor = ctx.getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARDS, null,
					"category IN " + ChatTextUtils.buildPlaceholders(categoryIds.size()) + " AND desc LIKE ?", args, null);
			}
			catch (Exception e)
			{
				AppLog.logException(e);
			}

		}
		else
		{
			String[] args = new String[searchArgs.size()];
			args = (String[]) searchArgs.toArray(args);

			try
			{
				cursor = ctx.getApplicationContext().getContentResolver().query(DbUris.SERVICE_STANDARDS, null,
					"category IN " + ChatTextUtils.buildPlaceholders(categoryIds.size()), args, null);
			}
			catch (Exception e)
			{
				AppLog.logException(e);
			}
		}

		// A failed query was logged above and leaves cursor null, giving the empty list.
		if (cursor == null)
			return services;

		// Populate the cache from the database
		if (cursor.getCount() > 0)
		{


			// Rows are read until moveToNext fails. An exception on any row is logged and ends the
			// loop, so the list keeps only the rows read before it.
			cursor.moveToFirst();

			try{
				do
				{
					String serviceName = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
					String serviceDesc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
					String serviceId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
					String serviceCat = cursor.getString(cursor.getColumnIndexOrThrow("category"));
					String serviceValue = cursor.getString(cursor.getColumnIndexOrThrow("srvice_std_value"));
					String serviceDummyOne = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));

					ServiceStandardItem entry = new ServiceStandardItem(serviceName, serviceDesc, serviceId, serviceCat, serviceValue,
							serviceDummyOne);

					// Labels come from the maps parseCategories filled; a category id missing from
					// them passes null to both setters.
					if (categoryNames != null && !categoryNames.isEmpty())
					{
						entry.setServiceStdCategoryName((String)categoryNames.get(serviceCat));
						entry.setCategoryType((String)categoryTypes.get(serviceCat));
					}

					services.add(entry);

					// Set keyed by service id; it is not kept
					Set<ServiceStandardItem> set = new TreeSet<>((s1, s2) -> compareServiceStdId(s1, s2));
					set.addAll(services);
				} while (cursor.moveToNext());
			} catch (Exception e){
				AppLog.logException(e);
			}
		}

		if (cursor != null)
			cursor.close();

		return services;
	}

	/**
	 * Synchronous: returns a TicketHeader for each contact whose id is listed for categoryId in
	 * USER_CATEGORIES and also for location in USER_LOCATIONS. List.contains checks both id lists
	 * for every contact row.
	 */
	public static ArrayList queryUsers(Context ctx, int categoryId, int location)
	{
		ArrayList<String> categoryUsers = new ArrayList();
		ArrayList<String> locationUsers = new ArrayList();

		Cursor userCat = ctx.getContentResolver().query(DbUris.USER_CATEGORIES, null, "categoryid=?", new String[] { "" + categoryId }, null);

		int catCount = userCat.getCount();
		if (catCount > 0)
		{
			userCat.moveToFirst();
			do
			{
				categoryUsers.add(userCat.getString(userCat.getColumnIndexOrThrow("userid")));
			}
			while (userCat.moveToNext());
		}
		userCat.close();

		Cursor userLocs = ctx.getContentResolver().query(DbUris.USER_LOCATIONS, null, "locationid=?", new String[] { "" + location }, null);

		int locCount = userLocs.getCount();
		if (locCount > 0)
		{
			userLocs.moveToFirst();
			do
			{
				locationUsers.add(userLocs.getString(userLocs.getColumnIndexOrThrow("userid")));
			}
			while (userLocs.moveToNext());
		}
		userLocs.close();

		ArrayList filteredUsers = new ArrayList();
		filteredUsers.clear();

		Cursor userc = ctx.getContentResolver().query(DbUris.CONTACTS, null, null, null, null);

		int userCount = userc.getCount();
		if (userCount > 0)
		{
			userc.moveToFirst();
			do
			{
				String userId = userc.getString(userc.getColumnIndexOrThrow("contatcs_id"));
				String userName = userc.getString(userc.getColumnIndexOrThrow("contatcs_name"));
				String firstName = userc.getString(userc.getColumnIndexOrThrow("contatcs_first_name"));
				String lastName = userc.getString(userc.getColumnIndexOrThrow("contatcs_last_name"));
				String dept = userc.getString(userc.getColumnIndexOrThrow("contatcs_last_dpt"));
				String profile = userc.getString(userc.getColumnIndexOrThrow("contatcs_profile_image"));


				// The display name is first and last joined by a space when both are present,
				// otherwise whichever one is present. With both empty or null, the contatcs_name
				// value is kept; e.g. first "Ana" with no last name gives "Ana".
				if (!StringUtils.isEmptyOrNull(firstName)
						&& !StringUtils.isEmptyOrNull(lastName))
				{
					userName = firstName + " "
							+ lastName;
				}else if (StringUtils.isEmptyOrNull(firstName)
						&& !StringUtils.isEmptyOrNull(lastName))
				{
					userName =  lastName;
				}else if (StringUtils.isEmptyOrNull(lastName)
						&&!StringUtils.isEmptyOrNull(firstName))
				{
					userName = firstName ;
				}

				// Ids are matched as strings and only then parsed to int, so a matching
				// non-numeric id throws NumberFormatException.
				if (categoryUsers.contains(userId) && locationUsers.contains(userId))
				{
					String status = userc.getString(userc.getColumnIndexOrThrow("contatcs_status"));
					int uid = Integer.parseInt(userId);


					TicketHeader user = new TicketHeader(uid, userName, status, dept, profile);

					user.setFirstName(firstName);
					user.setLastName(lastName);

					filteredUsers.add(user);
				}
			}
			while (userc.moveToNext());
		}
		userc.close();



		// The signed-in user's name follows the same rule as above; with both parts empty, it
		// stays an empty string.
		String userId = AppPreferences2.getInstance(ctx).getUserId();
		String firstName = AppPreferences2.getInstance(ctx).getFirstName();
		String lastName = AppPreferences2.getInstance(ctx).getLastName();

		String fullName = "";

		if (!StringUtils.isEmptyOrNull(firstName)
				&& !StringUtils.isEmptyOrNull(lastName))
		{
			fullName = firstName + " "
					+ lastName;
		}else if (StringUtils.isEmptyOrNull(firstName)
				&& !StringUtils.isEmptyOrNull(lastName))
		{
			fullName =  lastName;
		}else if (StringUtils.isEmptyOrNull(lastName)
				&&!StringUtils.isEmptyOrNull(firstName))
		{
			fullName =  firstName;
		}

		// User groups 3 and 11 also get the current user added
		int userType = AppPreferences2.getInstance(ctx).getUserGroup();
		// The current user is appended without checking the filtered list, so a signed-in user who
		// also passed the filter appears twice.
		if ((userType == 3 || userType == 11) && !StringUtils.isEmptyOrNull(userId)){
			TicketHeader clientUser = new TicketHeader(Integer.parseInt(userId), fullName, "", "", "");
			clientUser.setFirstName(firstName);
			clientUser.setLastName(lastName);
			filteredUsers.add(clientUser);

		}

		return filteredUsers;
	}

	/**
	 * Adds queryServiceStandards' results to the caller's list in the background, then in
	 * onComplete makes that list the serviceStandards cache and passes it to callbacks.
	 */
	private static void fetchServiceStandards(final Context ctx, final String term, final ArrayList services,
	                                          final ServiceListListener callbacks)
	{
		BackgroundTask lsTask = new BackgroundTask(new BackgroundTask.TaskCallback()
		{
			@Override
			public void onBackground()
			{
				services.addAll(queryServiceStandards(ctx, term));
			}

			@Override
			public void onComplete()
			{
				serviceStandards = services;
				if (callbacks != null)
				{
					callbacks.onServicesLoaded(services);
				}
			}
		});
		lsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Called from the categories-loaded callback; passes its arguments unchanged to
	 * fetchServiceStandards.
	 */
	private static void forwardServiceFetch(Context ctx, String term, ArrayList services, ServiceListListener callbacks)
	{
		fetchServiceStandards(ctx, term, services, callbacks);
	}

	/**
	 * Builds a SelectableOption from each area row; area_id and parent must be numeric strings or
	 * Integer.parseInt throws. The listener receives the static areas list itself.
	 */
	private static void parseAreas(AreaListListener callbacks, Cursor cursor)
	{
		// On an empty or null cursor the listener gets the empty list and the cursor is closed.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			// Clearing right before the refill means a parse that runs after another one replaces
			// its rows rather than appending to them.
			areas.clear();
			do
			{
				int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
				String companyId = cursor.getString(cursor.getColumnIndexOrThrow("company_id"));
				String locationId = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
				int parent = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("parent")));

				SelectableOption area = new SelectableOption(id, name, parent, locationId, companyId);
				areas.add(area);
			}
			while (cursor.moveToNext());
			cursor.close();

			if (callbacks != null)
			{
				callbacks.onAreasLoaded(areas);
			}
		}
		else
		{
			if (cursor != null)
				cursor.close();
			if (callbacks != null)
			{
				callbacks.onAreasLoaded(areas);
			}
		}
	}

	/**
	 * Adds each category row whose dummy_one is not CMP, recording name and type by id, under the
	 * class lock shared with loadCategories and queryServiceStandards. It appends without
	 * clearing, relying on loadCategories having reset the cache. It then closes the cursor and
	 * notifies outside the lock.
	 */
	private static void parseCategories(CategoriesLoadedListener callbacks, Cursor cursor)
	{
		synchronized (DirectoryCache.class)
		{
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				String catId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
				String catName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
				String catCode = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));
				String catDummy = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));

                if (!catDummy.equalsIgnoreCase("CMP")){
                    // Categories of type CMP are skipped
                    CategoryItem category = new CategoryItem(catId, catName, catCode);
                    categories.add(category);
                    categoryNames.put(catId, catName);
                    categoryTypes.put(catId, catDummy);
                }

			}
			while (cursor.moveToNext());
		}
		}
		cursor.close();

		if (callbacks != null)
		{
			callbacks.onCategoriesLoaded();
		}
	}

	/**
	 * Appends a LocationItem per row, relying on loadLocations having cleared the list;
	 * location_id must be a numeric string. No listener is notified, so new data shows up only
	 * through getLocations.
	 */
	private static void parseLocations(Cursor cursor)
	{
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
				String code = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));

				LocationItem location = new LocationItem(id, code, name);
				locations.add(location);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Empties the four lists in place; serviceStandards and the two category maps are not touched.
	 */
	public static void clearCache()
	{
		locations.clear();
		users.clear();
		categories.clear();
		areas.clear();
	}

	/**
	 * Resets the category cache, then queries categories for location id whose name does not start
	 * with LOS; parseCategories refills the cache and calls callback.
	 */
	public static void loadCategories(final Context ctx, String id, final CategoriesLoadedListener callback)
	{

		// The list and both maps are created or cleared together so they stay consistent for
		// parseCategories and queryServiceStandards.
		synchronized (DirectoryCache.class)
		{
			if (categories == null)
			{
				categories = new ArrayList();
				categoryNames = new ArrayMap();
				categoryTypes = new ArrayMap();
			}
			else
			{
				categories.clear();
				categoryNames.clear();
				categoryTypes.clear();
			}
		}

		QueryBuilder q = new QueryBuilder(DbUris.CATEGORIES, "location_id=? AND categoryname NOT LIKE 'LOS%'", "categoryname NOT LIKE 'LOS%'",
				new String[] { id });

		q.setType(3);
		categoryTask = new CursorQueryTask(ctx, q, new CursorQueryTask.CursorCallback()
			{
				@Override
				public void onCursorLoaded(Cursor cursor)
				{
					parseCategories(callback, cursor);
				}
			});
		categoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Clears locations at once, then queries every location ordered by location_id cast to a
	 * number; parseLocations refills the list.
	 */
	public static void loadLocations(final Context ctx)
	{
		if (locations == null)
		{
			locations = new ArrayList();
		}
		else
		{
			locations.clear();
		}

		QueryBuilder q = new QueryBuilder(DbUris.LOCATIONS, null, "cast(location_id as unsigned) ASC", null);
		q.setType(1);
		locationTask = new CursorQueryTask(ctx, q, new CursorQueryTask.CursorCallback()
			{
				@Override
				public void onCursorLoaded(Cursor cursor)
				{
					parseLocations(cursor);
				}
			});
		locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The same as loadCategories with no listener, so the refreshed cache is seen only through
	 * getCategories.
	 */
	public static void reloadCategories(Context ctx, String id)
	{
		loadCategories(ctx, id, null);
	}

	/**
	 * Cancels each stored task with interruption and drops the reference. This method holds no
	 * reference to the BackgroundTask jobs from loadUsers and fetchServiceStandards, so those run
	 * to completion.
	 */
	public static void cancelTasks()
	{
		if (locationTask != null)
		{
			locationTask.cancel(true);
			locationTask = null;
		}

		if (areaTask != null)
		{
			areaTask.cancel(true);
			areaTask = null;
		}

		if (categoryTask != null)
		{
			categoryTask.cancel(true);
			categoryTask = null;
		}

		if (userTask != null)
		{
			userTask.cancel(true);
			userTask = null;
		}
	}

	/**
	 * Receives the list that also becomes the serviceStandards cache.
	 */
	public interface ServiceListListener
	{
		void onServicesLoaded(ArrayList services);
	}

	/**
	 * Receives the sorted local list from loadUsers, a different list object from the static users
	 * cache but with the same entries.
	 */
	public interface UserListListener
	{
		void onUsersLoaded(ArrayList items);
	}

	/**
	 * Receives the static areas list itself, so later loads change the list the listener holds.
	 */
	public interface AreaListListener
	{
		void onAreasLoaded(ArrayList areas);
	}

	/**
	 * Signals that parseCategories finished; the data is then read through getCategories.
	 */
	public interface CategoriesLoadedListener
	{
		void onCategoriesLoaded();
	}
}
