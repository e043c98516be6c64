/*
 * Reads and writes locally cached guest, due-in guest, minibar room, location and open-request
 * data through the Android ContentResolver, using the table URIs in DbUris. Each save method turns
 * model objects into ContentValues and replaces a whole table by deleting it and then
 * bulk-inserting the rows. The read methods walk cursors back into the same model classes, so
 * every column name written by a save method must match the name read back. One shared instance
 * uses a static Context, which getInstance overwrites on each call, and all queries go through
 * that Context. getMinibarRooms also records a pending count that getPendingMinibarCount returns,
 * so the count is current only after that read has run.
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.dueIn_guests.DueInGuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.AdditionInfo;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms.MinibarRoomsItem;
import com.elrevio.messageboxcore.db.model.LocationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.provider.DbUris;

import app.util.StringUtils;
import app.util.DateTimeUtils;
import app.util.AppLog;
import app.util.ChatTextUtils;

/**
 * GuestRoom DB class deals with operations related to guests and room no Data
 */
public class GuestRoomDao {

    /**
     * Shared by every caller, and each getInstance call replaces it, so every method queries
     * through the Context passed most recently. Only getGuests and getAreaReservationCounts check
     * it for null; the other methods dereference it directly, so it must already have been set by
     * getInstance.
     */
    private static Context context;

    /**
     * Created when the class loads, so getInstance returns this same object on every call and only
     * swaps the shared Context.
     */
    private static GuestRoomDao instance = new GuestRoomDao();

    /**
     * Stores the caller's Context in the static field before returning the instance, so a later
     * call with another Context changes what every earlier holder of the instance queries through.
     */
    public static GuestRoomDao getInstance(Context context) {
        GuestRoomDao.context = context;
        if (instance == null) {
            instance = new GuestRoomDao();
        }
        return instance;
    }

    /**
     * Written only by getMinibarRooms and read by getPendingMinibarCount. It reflects the rows
     * seen by the most recent minibar read, not the table's current contents, and stays 0 until
     * that read has run on this instance.
     */
    int pendingMinibarCount;

    /**
     * Pending rooms first, then rooms whose minibar was submitted today.
     */
    public ArrayList getMinibarRooms() {

        // Reset first so the count covers only this call's rows. Pending and completed rooms are
        // collected in separate lists and joined at the end, and each list keeps the
        // servicearea_id order from the query.
        pendingMinibarCount = 0;

        ArrayList minibarRooms = new ArrayList();
        ArrayList minibarRoomPendingList = new ArrayList();
        ArrayList minibarRoomCompleteList = new ArrayList();
        // A null projection returns every column. Sorting by servicearea_id gives the order that
        // survives inside each of the two groups built below.
        Cursor cursor = context.getContentResolver().query(DbUris.guestRoomsTableUri, null, null, null, "servicearea_id");

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    MinibarRoomsItem minibarRoomCluster = new MinibarRoomsItem();

                    minibarRoomCluster.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("room_id")));
                    minibarRoomCluster.setServiceAreaId(cursor.getInt(cursor.getColumnIndexOrThrow("servicearea_id")));
                    minibarRoomCluster.setGuestVIPCode((cursor.getString(cursor.getColumnIndexOrThrow("room_vip_code"))));
                    minibarRoomCluster.setName((cursor.getString(cursor.getColumnIndexOrThrow("room_name"))));
                    minibarRoomCluster.setPathId((cursor.getString(cursor.getColumnIndexOrThrow("path_id"))));
                    minibarRoomCluster.setPathName((cursor.getString(cursor.getColumnIndexOrThrow("path_name"))));
                    minibarRoomCluster.setGuestVIPStatus((cursor.getString(cursor.getColumnIndexOrThrow("room_vip_status"))));
                    minibarRoomCluster.setSequence((cursor.getString(cursor.getColumnIndexOrThrow("room_sequence"))));
                    minibarRoomCluster.setRoomStatusDefinition((cursor.getString(cursor.getColumnIndexOrThrow("room_status_definition"))));
                    minibarRoomCluster.setRoomStatusName((cursor.getString(cursor.getColumnIndexOrThrow("room_status"))));
                    minibarRoomCluster.setRoomTypeName((cursor.getString(cursor.getColumnIndexOrThrow("room_type_name"))));
                    minibarRoomCluster.setInspectionGap((cursor.getString(cursor.getColumnIndexOrThrow("room_ins_gap"))));
                    minibarRoomCluster.setOccupancy((cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy"))));
                    minibarRoomCluster.setRoomOccupancyStatus((cursor.getString(cursor.getColumnIndexOrThrow("room_occupancy_status"))));
                    minibarRoomCluster.setHousekeepingItemConsumptionId(cursor.getString(cursor.getColumnIndexOrThrow("room_consumption_id")));
                    minibarRoomCluster.setGuestName(cursor.getString(cursor.getColumnIndexOrThrow("room_guest_name")));
                    minibarRoomCluster.setGuestTitle(cursor.getString(cursor.getColumnIndexOrThrow("room_guest_title")));

                    // A room with no stored consumption timestamp is pending. Otherwise the raw
                    // string is used twice: once converted for display and once parsed to decide
                    // whether it falls on today.
                    if (!StringUtils.isEmptyOrNull(
                            cursor.getString(cursor.getColumnIndexOrThrow("last_minibar_comsumption")))) {
                        // A conversion failure is only logged and leaves the display value unset;
                        // the today-or-earlier decision below still works from the raw column.
                        try {
                            minibarRoomCluster.setLastMinibarConsumption(
                                    DateTimeUtils.utcToLocalDisplay(
                                            cursor.getString(cursor.getColumnIndexOrThrow("last_minibar_comsumption"))));
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }

                        // The stored string is in UTC and is parsed as such; isToday then compares
                        // the resulting instant against the device's local day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // Example: on a device at UTC+8, a stored 20:00 on the previous UTC
                            // day is 04:00 on the current local day, so isToday is true and the
                            // room counts as completed. A value from any earlier local day makes
                            // the room pending and adds one to the count.
                            Date d = simpleDateFormat.parse(
                                    cursor.getString(cursor.getColumnIndexOrThrow("last_minibar_comsumption")));

                            if (d != null) {
                                // isToday checks the instant against the current day in the
                                // device's default time zone, so the same stored value can be
                                // completed on one device and pending on another.
                                if (android.text.format.DateUtils.isToday(d.getTime())) {
                                    minibarRoomCluster.setMinibarSubmissionStatus("completed");
                                    minibarRoomCompleteList.add(minibarRoomCluster);
                                } else {
                                    minibarRoomCluster.setMinibarSubmissionStatus("pending");
                                    pendingMinibarCount++;
                                    minibarRoomPendingList.add(minibarRoomCluster);
                                }
                            }

                        } catch (ParseException e) {
                            minibarRoomCluster.setMinibarSubmissionStatus("pending");
                            pendingMinibarCount++;
                            minibarRoomPendingList.add(minibarRoomCluster);
                            AppLog.logException(e);
                        }
                    } else {
                        minibarRoomCluster.setMinibarSubmissionStatus("pending");
                        pendingMinibarCount++;
                        minibarRoomPendingList.add(minibarRoomCluster);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Pending rooms come before completed ones. For rooms A (pending), B (completed) and C
        // (pending) in query order, the result is A, C, B.
        minibarRooms.addAll(minibarRoomPendingList);
        minibarRooms.addAll(minibarRoomCompleteList);
        return minibarRooms;
    }

    /**
     * Falls back to the first location when none matches.
     */
    public LocationItem getLocation(String locationId) {
        // Makes up to two queries. With a null id it looks for the first PMS-enabled location
        // (pms_status 1); with an id it looks for that exact location. If that finds nothing, the
        // first location of any kind is used, and null is returned only when no location row can
        // be read at all.
        LocationItem locationItem;

        Cursor cursor;

        String lid = null;
        String lname = null;
        String lcode = null;

        if (locationId == null) {
            // The cast makes ids sort by numeric value rather than as text, so "2" comes before
            // "10" and the first row is the lowest numeric id.
            cursor = context.getContentResolver().query(DbUris.locationsUri, null, "pms_status=?", new String[]{"1"}, "cast(location_id as unsigned) ASC");
        } else {
            cursor = context.getContentResolver().query(DbUris.locationsUri, null, "location_id=?", new String[]{locationId}, "cast(location_id as unsigned) ASC");
        }

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                lid = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
                lname = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
                lcode = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
            }
            cursor.close();
        }

        // This fallback runs both when a given id is unknown and when no location has PMS enabled,
        // so callers can get a location other than the one they asked for.
        if (lid == null) {
            cursor = context.getContentResolver().query(DbUris.locationsUri, null, null, null, "cast(location_id as unsigned) ASC");

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    lid = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
                    lname = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
                    lcode = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
                }
                cursor.close();
            }
        }

        if (lid == null) {
            locationItem = null;
        } else {
            // location_id must hold an integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            locationItem = new LocationItem(Integer.parseInt(lid), lcode, lname);
        }

        return locationItem;
    }

    /**
     * Number of distinct rooms departing today at the location.
     */
    public int countDeparturesToday(int locationId) {

        // Builds today's local date as yyyy-MM-dd. Calendar months start at 0, hence the +1, and
        // month and day are zero-padded: month 3 and day 12 become "03" and "12".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        String mn = (month > 9) ? month + "" : "0" + month;
        String dn = (day > 9) ? day + "" : "0" + day;

        String todayFormatted = year + "-" + mn + "-" + dn;

        // The % on both sides lets a departure_date that also carries a time of day still match.
        // The selection closes its own parenthesis and appends GROUP BY room_no, so the cursor
        // holds one row per room; its row count is the number of distinct departing rooms, and two
        // guests sharing a room count once.
        Cursor cursor = context.getContentResolver().query(DbUris.guestsUri, new String[]{"room_no"}, "departure_date LIKE ? AND location_id=? ) GROUP BY (room_no", new String[]{"%" + todayFormatted + "%", String.valueOf(locationId)}, null);

        // A null cursor gives 0 rather than an error, the same result as having no departures.
        if (cursor != null) {
            int roomCount = cursor.getCount();
            cursor.close();
            return roomCount;
        }
        return 0;
    }

    /**
     * Reads the pre-arrival table into DueInGuestListItem objects ordered by room_no. With no
     * location filter every row comes back as is. With a location, rows are grouped by guest_id,
     * so each guest appears once with the number of their rows and their room numbers.
     */
    public ArrayList getDueInGuests(String locationId) {

        ArrayList dueInGuestListItems = new ArrayList();

        Cursor cursor;

        // A null or empty string both select the ungrouped branch and also the fixed count and
        // room-name values set later in the loop.
        if (StringUtils.isEmptyOrNull(locationId)) { // all guests
            cursor = context.getContentResolver().query(DbUris.preArrivalTableUri, null, null, null, "room_no");

        } else { // all guests with counts of reservations
            // The leading * keeps every column from one row of each guest's group. count(*) counts
            // that guest's rows at the location, and group_concat joins their room numbers with
            // SQLite's default comma, so a guest holding two rooms comes back once with count 2
            // and both numbers in one string.
            cursor = context.getContentResolver().query(DbUris.preArrivalTableUri,
                    new String[]{" *, count(*) AS count", "group_concat(room_no) AS roomNameList"},
                    "location_id=?) GROUP BY (guest_id",
                    new String[]{locationId},
                    "room_no");
        }

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Built once per call and reused for every row to describe the List<AdditionInfo>
                // target type for Gson.
                Type typeAdditionInfo =
                        new TypeToken<List<AdditionInfo>>() {
                        }.getType();

                do {
                    DueInGuestListItem guestListItem = new DueInGuestListItem();
                    guestListItem.setPmsProfileId(cursor.getString(cursor.getColumnIndexOrThrow("guest_id")));
                    guestListItem.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
                    guestListItem.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
                    guestListItem.setRoomNo(cursor.getString(cursor.getColumnIndexOrThrow("room_no")));
                    guestListItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
                    guestListItem.setReservationNum(cursor.getString(cursor.getColumnIndexOrThrow("reservation_no")));
                    guestListItem.setGuestArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_arrival_date")));
                    guestListItem.setReservationStatus(cursor.getString(cursor.getColumnIndexOrThrow("reservation_status")));
                    guestListItem.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("service_are_id")));
                    guestListItem.setGuestVIPCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                    guestListItem.setSpecialRequest(cursor.getString(cursor.getColumnIndexOrThrow("special_requests")));
                    guestListItem.setGuestDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("dep_date")));
                    guestListItem.setAdults(cursor.getString(cursor.getColumnIndexOrThrow("adults")));
                    guestListItem.setChildren(cursor.getString(cursor.getColumnIndexOrThrow("children")));
                    guestListItem.setShareFlag(cursor.getString(cursor.getColumnIndexOrThrow("share_flag")));
                    guestListItem.setGuestGroupNumber(cursor.getString(cursor.getColumnIndexOrThrow("group_number")));
                    guestListItem.setBlockCode(cursor.getString(cursor.getColumnIndexOrThrow("block_code")));

                    // The ungrouped query has no count or roomNameList columns, and
                    // getColumnIndexOrThrow would throw for them, so fixed values are used
                    // instead.
                    if (StringUtils.isEmptyOrNull(locationId)) {
                        guestListItem.setReservationCount(0);
                        guestListItem.setRoomNames("");
                    } else {
                        // The count column is read as text and parsed; it is always at least 1
                        // because each group contains at least one row.
                        guestListItem.setReservationCount(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("count"))));
                        guestListItem.setRoomNames(cursor.getString(cursor.getColumnIndexOrThrow("roomNameList")));
                    }

                    // The column holds JSON written by saveDueInGuests. Gson returns null for a
                    // null string, so a row without additional info gets a null list rather than
                    // an exception.
                    String strGuestAdditionInfoObject = cursor.getString(cursor.getColumnIndexOrThrow("additional_info"));
                    Gson gson = new Gson();
                    guestListItem.setAdditionInfo(gson.fromJson(strGuestAdditionInfoObject, typeAdditionInfo));

                    dueInGuestListItems.add(guestListItem);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return dueInGuestListItems;
    }

    /**
     * @param array_type   1 all guests, 2 departing today, 3 one guest per service area, 4 and 5 all guests
     *                     (5 with a reservation count of 0)
     * @param locationName location id filter for types 1 and 2, may be null
     * @return VIP guests first, then the others
     */
    public ArrayList getGuests(int array_type, String locationName) {

        // An empty list comes back both when no Context has been set and when array_type is not 1
        // to 5, because no query runs in either case and tempCursor stays null.
        ArrayList guests = new ArrayList();

        if (context == null) {
            return guests;
        }

        Cursor tempCursor = null;
        if (array_type == 1) { // all guests
            if (locationName == null) {
                tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, null, null, "room_no");
            } else {
                tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, "location_id=?", new String[]{locationName}, "room_no");
            }
        } else if (array_type == 3) { // one guest per service area

            // _id > 0 works as a match-all filter, so the selection can close its parenthesis and
            // group by service_are_id. That leaves one guest row per service area, still ordered
            // by room_no.
            tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, "_id > 0) GROUP BY (service_are_id", null, "room_no");

        } else if (array_type == 2) { // guests departures today

            // Builds the same zero-padded yyyy-MM-dd local date as countDeparturesToday, used here
            // as a LIKE pattern against departure_date.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            String mn = (month > 9) ? month + "" : "0" + month;
            String dn = (day > 9) ? day + "" : "0" + day;

            String todayFormatted = year + "-" + mn + "-" + dn;

            if (locationName == null) {
                tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, "departure_date LIKE ?", new String[]{"%" + todayFormatted + "%"}, "room_no");
            } else {
                tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, "departure_date LIKE ? AND location_id=?", new String[]{"%" + todayFormatted + "%", locationName}, "room_no");
            }

        } else if (array_type == 4) {
            // Types 4 and 5 run the same unfiltered query; they differ only in the reservation
            // count set on each item below.
            tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, null, null, "room_no");
        } else if (array_type == 5) {
            tempCursor = context.getContentResolver().query(DbUris.guestsUri, null, null, null, "room_no");
        }

        // Guests with a non-empty vip_code go into the first list and all others into the second;
        // both lists keep the room_no order of the cursor.
        ArrayList guestReservations = new ArrayList();
        ArrayList guestConferences = new ArrayList();

        if (tempCursor != null) {

            if (tempCursor.getCount() > 0) {

                tempCursor.moveToFirst();
                do {

                    GuestListItem guestListItem = new GuestListItem();
                    guestListItem.setUserId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_id")));
                    guestListItem.setPmsProfileId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("pms_profile_id")));
                    guestListItem.setFirstName(tempCursor.getString(tempCursor.getColumnIndexOrThrow("first_name")));
                    guestListItem.setLastName(tempCursor.getString(tempCursor.getColumnIndexOrThrow("last_name")));
                    guestListItem.setRoomNo(tempCursor.getString(tempCursor.getColumnIndexOrThrow("room_no")));
                    guestListItem.setPhone(tempCursor.getString(tempCursor.getColumnIndexOrThrow("phone")));
                    guestListItem.setEmail(tempCursor.getString(tempCursor.getColumnIndexOrThrow("email")));
                    guestListItem.setStatus(tempCursor.getString(tempCursor.getColumnIndexOrThrow("status")));
                    guestListItem.setLastCheckedOutDate(tempCursor.getString(tempCursor.getColumnIndexOrThrow("last_checkout_date")));
                    guestListItem.setWeChatContactId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("we_chat_id")));
                    guestListItem.setTelegramContactId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("telegram_id")));
                    guestListItem.setLineChatContactId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("line_chat_id")));
                    guestListItem.setFbMessengerContactId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("fb_messenger_id")));
                    guestListItem.setNote(tempCursor.getString(tempCursor.getColumnIndexOrThrow("note")));
                    guestListItem.setReservationNum(tempCursor.getString(tempCursor.getColumnIndexOrThrow("reservation_no")));
                    guestListItem.setShareFlag(tempCursor.getString(tempCursor.getColumnIndexOrThrow("share_flag")));
                    guestListItem.setGuestArrivalDate(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_arrival_date")));
                    guestListItem.setGuestDepartureDate(tempCursor.getString(tempCursor.getColumnIndexOrThrow("departure_date")));
                    guestListItem.setGuestGroupNumber(tempCursor.getString(tempCursor.getColumnIndexOrThrow("group_number")));
                    guestListItem.setGuestLanguage(tempCursor.getString(tempCursor.getColumnIndexOrThrow("language")));
                    guestListItem.setGuestTitle(tempCursor.getString(tempCursor.getColumnIndexOrThrow("title")));
                    guestListItem.setGuestVIPStatus(tempCursor.getString(tempCursor.getColumnIndexOrThrow("vip_status")));
                    guestListItem.setGuestVIPCode(tempCursor.getString(tempCursor.getColumnIndexOrThrow("vip_code")));
                    guestListItem.setAdults(tempCursor.getString(tempCursor.getColumnIndexOrThrow("adults")));
                    guestListItem.setChildren(tempCursor.getString(tempCursor.getColumnIndexOrThrow("children")));
                    guestListItem.setMinibarRights(tempCursor.getString(tempCursor.getColumnIndexOrThrow("minibar_rights")));
                    guestListItem.setRecordAddedDate(tempCursor.getString(tempCursor.getColumnIndexOrThrow("record_added_date")));
                    guestListItem.setGuestExtnNo(tempCursor.getString(tempCursor.getColumnIndexOrThrow("extn_no")));
                    guestListItem.setGuestStatus(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_status")));
                    guestListItem.setReservationStatus(tempCursor.getString(tempCursor.getColumnIndexOrThrow("reservation_status")));
                    guestListItem.setServiceAreaId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("service_are_id")));

                    guestListItem.setDob(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_dob")));
                    // The column name guest_addditional_info must stay exactly as saveGuests
                    // writes it, or getColumnIndexOrThrow will throw.
                    String strGuestAdditionInfoObject = tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_addditional_info"));

                    guestListItem.setCountry(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_country_name")));
                    guestListItem.setCountryCode(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_country_code")));
                    guestListItem.setGuestMasterId(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_master_id")));
                    guestListItem.setRemarks(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_remarks")));
                    guestListItem.setMealPlan(tempCursor.getString(tempCursor.getColumnIndexOrThrow("meal_plan")));
                    guestListItem.setPackageInfo(tempCursor.getString(tempCursor.getColumnIndexOrThrow("package_info")));
                    guestListItem.setAccompanyGuest(tempCursor.getString(tempCursor.getColumnIndexOrThrow("acc_guest")));

                    // Type 5 marks every guest with a reservation count of 0, and every other type
                    // marks them with 1; these values are fixed and not counted from the data.
                    if (array_type == 5) {
                        guestListItem.setReservationCount(0);
                    } else {
                        guestListItem.setReservationCount(1);
                    }
                    // Room names are always empty here, unlike the grouped branch of
                    // getDueInGuests, which fills them from group_concat.
                    guestListItem.setRoomNames("");

                    guestListItem.setBlockCode(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_block_code")));
                    guestListItem.setPost(tempCursor.getString(tempCursor.getColumnIndexOrThrow("guest_post")));

                    // Rebuilt for each row, but it describes the same List<AdditionInfo> type
                    // every time.
                    Type typeAdditionInfo =
                            new TypeToken<List<AdditionInfo>>() {
                            }.getType();

                    Gson gson = new Gson();
                    guestListItem.setAdditionInfo(gson.fromJson(strGuestAdditionInfoObject, typeAdditionInfo));

                    // A null or empty VIP code places the guest after the VIP group. For rows in
                    // room order 101 (no code), 102 (code) and 103 (no code), the result is 102,
                    // 101, 103.
                    if (guestListItem.getGuestVIPCode() != null && !guestListItem.getGuestVIPCode().isEmpty()) {
                        guestReservations.add(guestListItem);
                    } else {
                        guestConferences.add(guestListItem);
                    }

                } while (tempCursor.moveToNext());
            }
            tempCursor.close();
        }

        guests.addAll(guestReservations);
        guests.addAll(guestConferences);
        return guests;
    }

    /**
     * Number of distinct rooms with guests at the location.
     */
    public int countRooms(int locationId) {

        // Uses the same GROUP BY room_no selection as countDeparturesToday without the date
        // filter, so the row count is the number of distinct rooms with guests at the location; a
        // null cursor gives 0.
        int roomCount = 0;

        Cursor cursor = context.getContentResolver().query(DbUris.guestsUri, new String[]{"room_no"}, "location_id=? ) GROUP BY (room_no", new String[]{String.valueOf(locationId)}, null);

        if (cursor != null) {

            roomCount = cursor.getCount();
            cursor.close();
        }
        return roomCount;
    }


    /**
     * Counts open requests per area among the given area ids.
     *
     * @return map of area id to count
     */
    public HashMap getAreaReservationCounts(ArrayList requestCategories) {

        // Returns an empty map when no Context is set, the same result as an area list with no
        // open requests.
        HashMap areaCounts = new HashMap();

        if (context == null) {
            return areaCounts;
        }

        // The argument order must follow the placeholders: "Open" binds request_open_close first,
        // then each category id fills one slot of the IN list in list order. Every element of
        // requestCategories must be a String, because toArray into a String array throws
        // ArrayStoreException otherwise.
        ArrayList args = new ArrayList();
        args.add("Open");
        args.addAll(requestCategories);

        String[] arg = new String[args.size()];
        arg = (String[]) args.toArray(arg);

        // buildPlaceholders receives the category count so the IN list has one slot per id. The
        // trailing GROUP BY area_id, placed after a closing parenthesis, makes each row one area
        // with its count of open requests.
        String where = "request_open_close=? AND area_id IN " + ChatTextUtils.buildPlaceholders(requestCategories.size()) + ") GROUP BY (area_id";

        Cursor cursor = context.getContentResolver().query(
                DbUris.supervisorRequestsUri,
                new String[]{"area_id", "area_name", "count(*) AS count"},
                where,
                arg,
                null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {

                    // Areas with no open requests have no row and so no key in the map; a missing
                    // key means zero. A count of 3 for area "7" is stored as "7" mapped to 3.
                    areaCounts.put(cursor.getString(cursor.getColumnIndexOrThrow("area_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("count"))));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return areaCounts;
    }

    /**
     * Returns each guests-table row for one guest at one location, one item per reservation row,
     * in the provider's default order. Either id being null gives an empty list without a query.
     * Unlike getGuests, it leaves additional info, date of birth, country, country code, block
     * code, post and reservation count unread on each item.
     */
    public List getGuestReservations(String guestId, String locationId) {

        List guestListItems = new ArrayList();

        if (locationId == null || guestId == null) {
            return guestListItems;
        }

        Cursor cursor = context.getContentResolver().query(DbUris.guestsUri, null, "guest_id=? AND location_id=?", new String[]{guestId, locationId}, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {

                    GuestListItem guestListItem = new GuestListItem();

                    guestListItem.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("guest_id")));
                    guestListItem.setPmsProfileId(cursor.getString(cursor.getColumnIndexOrThrow("pms_profile_id")));
                    guestListItem.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
                    guestListItem.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
                    guestListItem.setRoomNo(cursor.getString(cursor.getColumnIndexOrThrow("room_no")));
                    guestListItem.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                    guestListItem.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                    guestListItem.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    guestListItem.setLastCheckedOutDate(cursor.getString(cursor.getColumnIndexOrThrow("last_checkout_date")));
                    guestListItem.setWeChatContactId(cursor.getString(cursor.getColumnIndexOrThrow("we_chat_id")));
                    guestListItem.setTelegramContactId(cursor.getString(cursor.getColumnIndexOrThrow("telegram_id")));
                    guestListItem.setLineChatContactId(cursor.getString(cursor.getColumnIndexOrThrow("line_chat_id")));
                    guestListItem.setFbMessengerContactId(cursor.getString(cursor.getColumnIndexOrThrow("fb_messenger_id")));
                    guestListItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
                    guestListItem.setReservationNum(cursor.getString(cursor.getColumnIndexOrThrow("reservation_no")));
                    guestListItem.setShareFlag(cursor.getString(cursor.getColumnIndexOrThrow("share_flag")));
                    guestListItem.setGuestArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_arrival_date")));
                    guestListItem.setGuestDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("departure_date")));
                    guestListItem.setGuestGroupNumber(cursor.getString(cursor.getColumnIndexOrThrow("group_number")));
                    guestListItem.setGuestLanguage(cursor.getString(cursor.getColumnIndexOrThrow("language")));
                    guestListItem.setGuestTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    guestListItem.setGuestVIPStatus(cursor.getString(cursor.getColumnIndexOrThrow("vip_status")));
                    guestListItem.setGuestVIPCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                    guestListItem.setAdults(cursor.getString(cursor.getColumnIndexOrThrow("adults")));
                    guestListItem.setChildren(cursor.getString(cursor.getColumnIndexOrThrow("children")));
                    guestListItem.setMinibarRights(cursor.getString(cursor.getColumnIndexOrThrow("minibar_rights")));
                    guestListItem.setRecordAddedDate(cursor.getString(cursor.getColumnIndexOrThrow("record_added_date")));
                    guestListItem.setGuestExtnNo(cursor.getString(cursor.getColumnIndexOrThrow("extn_no")));
                    guestListItem.setGuestStatus(cursor.getString(cursor.getColumnIndexOrThrow("guest_status")));
                    guestListItem.setReservationStatus(cursor.getString(cursor.getColumnIndexOrThrow("reservation_status")));
                    guestListItem.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("service_are_id")));
                    guestListItem.setGuestMasterId(cursor.getString(cursor.getColumnIndexOrThrow("guest_master_id")));
                    guestListItem.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow("guest_remarks")));
                    guestListItem.setMealPlan(cursor.getString(cursor.getColumnIndexOrThrow("meal_plan")));
                    guestListItem.setPackageInfo(cursor.getString(cursor.getColumnIndexOrThrow("package_info")));
                    guestListItem.setAccompanyGuest(cursor.getString(cursor.getColumnIndexOrThrow("acc_guest")));

                    guestListItems.add(guestListItem);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return guestListItems;
    }

    /**
     * @return pending rooms counted by the last {@link #getMinibarRooms()} call
     */
    public int getPendingMinibarCount() {
        // Zero until getMinibarRooms has run on this instance, and unchanged by later saves or
        // updates until the next such read.
        return pendingMinibarCount;
    }

    /**
     * Reads pre-arrival rows for one guest at one location into GuestListItem objects, so due-in
     * data can be shown with the same type as current guests. A null locationId gives an empty
     * list without a query.
     */
    public List getGuestsByIdAndLocation(String guestId, String locationId) {

        List dueInGuestListItems = new ArrayList();

        if (locationId == null) {
            return dueInGuestListItems;
        }

        Cursor cursor = context.getContentResolver().query(DbUris.preArrivalTableUri, null, "guest_id=? AND location_id=?", new String[]{guestId, locationId}, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    GuestListItem guestListItem = new GuestListItem();
                    guestListItem.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("guest_id")));
                    guestListItem.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
                    guestListItem.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
                    guestListItem.setRoomNo(cursor.getString(cursor.getColumnIndexOrThrow("room_no")));
                    guestListItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
                    guestListItem.setReservationNum(cursor.getString(cursor.getColumnIndexOrThrow("reservation_no")));
                    guestListItem.setShareFlag(cursor.getString(cursor.getColumnIndexOrThrow("share_flag")));
                    guestListItem.setGuestArrivalDate(cursor.getString(cursor.getColumnIndexOrThrow("guest_arrival_date")));
                    // The pre-arrival table names its columns dep_date and pkg_info, not the
                    // guests table's departure_date and package_info; these reads must match the
                    // names saveDueInGuests writes.
                    guestListItem.setGuestDepartureDate(cursor.getString(cursor.getColumnIndexOrThrow("dep_date")));
                    // saveDueInGuests writes no title column, so an empty title is set rather than
                    // read.
                    guestListItem.setGuestTitle("");
                    guestListItem.setGuestVIPCode(cursor.getString(cursor.getColumnIndexOrThrow("vip_code")));
                    guestListItem.setAdults(cursor.getString(cursor.getColumnIndexOrThrow("adults")));
                    guestListItem.setChildren(cursor.getString(cursor.getColumnIndexOrThrow("children")));
                    guestListItem.setServiceAreaId(cursor.getString(cursor.getColumnIndexOrThrow("service_are_id")));
                    guestListItem.setBlockCode(cursor.getString(cursor.getColumnIndexOrThrow("block_code")));
                    guestListItem.setGuestGroupNumber(cursor.getString(cursor.getColumnIndexOrThrow("group_number")));

                    guestListItem.setPackageInfo(cursor.getString(cursor.getColumnIndexOrThrow("pkg_info")));
                    guestListItem.setMealPlan(cursor.getString(cursor.getColumnIndexOrThrow("meal_plan")));
                    guestListItem.setAccompanyGuest(cursor.getString(cursor.getColumnIndexOrThrow("acc_guest")));

                    dueInGuestListItems.add(guestListItem);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }

        return dueInGuestListItems;
    }

    /**
     * Replaces all stored due-in guests with the given list.
     */
    public void saveDueInGuests(List dueInGuestListItems) {

        // A null list leaves the table untouched, while an empty list clears it: the delete below
        // still runs, and bulkInsert receives a zero-length array.
        if (dueInGuestListItems == null) {
            return;
        }

        List arrGuestItems = new ArrayList();

        Iterator guestsIterator = dueInGuestListItems.iterator();

        while (guestsIterator.hasNext()) {

            DueInGuestListItem g = (DueInGuestListItem) guestsIterator.next();

            ContentValues c = new ContentValues();
            c.put("guest_id", g.getPmsProfileId());
            c.put("first_name", g.getFirstName());
            c.put("last_name", g.getLastName());
            // Unlike saveGuests, this full name is not trimmed, so an empty last name leaves a
            // trailing space.
            c.put("full_name", g.getFirstName() + " " + g.getLastName());
            c.put("room_no", g.getRoomNo());
            c.put("note", g.getNote());
            c.put("reservation_no", g.getReservationNum());
            c.put("guest_arrival_date", g.getGuestArrivalDate());
            c.put("reservation_status", g.getReservationStatus());
            c.put("service_are_id", g.getServiceAreaId());
            c.put("location_id", g.getLocationId());
            c.put("special_requests", g.getSpecialRequest());
            c.put("vip_code", g.getGuestVIPCode());
            // Serialized as JSON so that getDueInGuests can parse it back with the same
            // List<AdditionInfo> type.
            c.put("additional_info", new Gson().toJson(g.getAdditionInfo()));
            c.put("dep_date", g.getGuestDepartureDate());
            c.put("adults", g.getAdults());
            c.put("children", g.getChildren());
            c.put("group_number", g.getGuestGroupNumber());
            c.put("block_code", g.getBlockCode());
            c.put("share_flag", g.getShareFlag());

            c.put("meal_plan", g.getMealPlan());
            c.put("pkg_info", g.getPackageInfo());
            c.put("acc_guest", g.getAccompanyGuest());

            arrGuestItems.add(c);
        }

        ContentValues[] values = new ContentValues[arrGuestItems.size()];
        arrGuestItems.toArray(values);

        // The delete runs before the insert, so afterwards the table holds only this list; earlier
        // rows for guests missing from the list are gone.
        context.getContentResolver().delete(DbUris.preArrivalTableUri, null, null);
        context.getContentResolver().bulkInsert(DbUris.preArrivalTableUri, values);
    }

    /**
     * Replaces all stored guests with the given list.
     */
    public void saveGuests(List guestItems) {

        // Same contract as saveDueInGuests: null is a no-op, and an empty list empties the guests
        // table.
        if (guestItems == null) {
            return;
        }

        List arrGuestItems = new ArrayList();

        Iterator guestsIterator = guestItems.iterator();

        while (guestsIterator.hasNext()) {

            GuestListItem g = (GuestListItem) guestsIterator.next();
            ContentValues c = new ContentValues();

            c.put("guest_id", g.getUserId());
            c.put("pms_profile_id", g.getPmsProfileId());
            c.put("first_name", g.getFirstName());
            c.put("last_name", g.getLastName());
            c.put("room_no", g.getRoomNo());
            c.put("phone", g.getPhone());
            c.put("email", g.getEmail());
            c.put("status", g.getStatus());
            c.put("last_checkout_date", g.getLastCheckedOutDate());
            c.put("we_chat_id", g.getWeChatContactId());
            c.put("telegram_id", g.getTelegramContactId());
            c.put("line_chat_id", g.getLineChatContactId());
            c.put("fb_messenger_id", g.getFbMessengerContactId());
            c.put("note", g.getNote());
            c.put("reservation_no", g.getReservationNum());
            c.put("share_flag", g.getShareFlag());
            c.put("guest_arrival_date", g.getGuestArrivalDate());
            c.put("departure_date", g.getGuestDepartureDate());
            c.put("group_number", g.getGuestGroupNumber());
            c.put("language", g.getGuestLanguage());
            c.put("title", g.getGuestTitle());
            c.put("vip_status", g.getGuestVIPStatus());
            c.put("vip_code", g.getGuestVIPCode());
            c.put("adults", g.getAdults());
            c.put("children", g.getChildren());
            c.put("minibar_rights", g.getMinibarRights());
            c.put("record_added_date", g.getRecordAddedDate());
            c.put("extn_no", g.getGuestExtnNo());
            c.put("guest_status", g.getGuestStatus());
            c.put("reservation_status", g.getReservationStatus());
            c.put("service_are_id", g.getServiceAreaId());
            c.put("location_id", g.getLocationId());

            // Trimmed so that an empty first or last name leaves no stray space; first name "A"
            // with an empty last name is stored as "A", not "A ".
            String fullName = (g.getFirstName() + " " + g.getLastName()).trim();

            c.put("full_name", fullName);

            c.put("guest_block_code", g.getBlockCode());
            c.put("guest_post", g.getPost());

            c.put("guest_country_name", g.getCountry());
            c.put("guest_country_code", g.getCountryCode());
            // Written under the same three-d column name that getGuests reads; changing one side
            // without the other breaks the read.
            c.put("guest_addditional_info", new Gson().toJson(g.getAdditionInfo()));
            c.put("guest_dob", g.getDob());
            c.put("guest_master_id", g.getGuestMasterId());
            c.put("guest_remarks", g.getRemarks());

            c.put("meal_plan", g.getMealPlan());
            c.put("package_info", g.getPackageInfo());
            c.put("acc_guest", g.getAccompanyGuest());

            arrGuestItems.add(c);
        }

        ContentValues[] values = new ContentValues[arrGuestItems.size()];
        arrGuestItems.toArray(values);

        // Delete before insert, so getGuests, countRooms and countDeparturesToday afterwards see
        // only the guests in this list.
        context.getContentResolver().delete(DbUris.guestsUri, null, null);
        context.getContentResolver().bulkInsert(DbUris.guestsUri, values);
    }

    /**
     * Replaces all stored minibar rooms; a null list only clears them.
     */
    public void saveMinibarRooms(List firstResumeRoom) {

        // Unlike the other save methods, a null list still clears the table; an empty list also
        // clears it through the delete below.
        if (firstResumeRoom == null) {
            context.getContentResolver().delete(DbUris.guestRoomsTableUri, null, null);
            return;
        }

        List arrMinibarRoomClusterItems = new ArrayList();

        Iterator minibarRoomsIterator = firstResumeRoom.iterator();

        while (minibarRoomsIterator.hasNext()) {
            MinibarRoomsItem m = (MinibarRoomsItem) minibarRoomsIterator.next();

            ContentValues c = new ContentValues();

            c.put("room_id", m.getRoomId());
            // This is the column that updateMinibarConsumption matches on and getMinibarRooms
            // sorts by.
            c.put("servicearea_id", m.getServiceAreaId());

            c.put("room_vip_code", m.getGuestVIPCode());
            c.put("room_name", m.getName());
            c.put("path_id", m.getPathId());
            c.put("path_name", m.getPathName());
            c.put("room_vip_status", m.getGuestVIPStatus());
            c.put("room_sequence", m.getSequence());
            c.put("room_status_definition", m.getRoomStatusDefinition());
            c.put("room_status", m.getRoomStatusName());
            c.put("room_type_name", m.getRoomTypeName());
            c.put("room_ins_gap", m.getInspectionGap());
            c.put("room_occupancy", m.getOccupancy());
            c.put("room_occupancy_status", m.getRoomOccupancyStatus());
            c.put("room_consumption_id", m.getHousekeepingItemConsumptionId());
            // Stored unchanged. getMinibarRooms later parses it as UTC in the yyyy-MM-dd HH:mm:ss
            // format, so a value in any other format makes the room count as pending.
            c.put("last_minibar_comsumption", m.getLastMinibarConsumption());
            c.put("room_guest_name", m.getGuestName());
            c.put("room_guest_title", m.getGuestTitle());

            arrMinibarRoomClusterItems.add(c);
        }

        ContentValues[] values = new ContentValues[arrMinibarRoomClusterItems.size()];
        arrMinibarRoomClusterItems.toArray(values);

        context.getContentResolver().delete(DbUris.guestRoomsTableUri, null, null);
        context.getContentResolver().bulkInsert(DbUris.guestRoomsTableUri, values);
    }

    /**
     * @return whether at least one location has PMS enabled
     */
    public boolean hasLocations() {
        // True as soon as one row has pms_status 1; a null cursor or no such row gives false.
        Cursor cursor = context.getContentResolver().query(DbUris.locationsUri, null, "pms_status=?", new String[]{"1"}, null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                found = true;
            }
            cursor.close();
        }

        return found;
    }

    /**
     * @return whether more than one location has PMS enabled
     */
    public boolean hasMultipleLocations() {
        // Same query as hasLocations but needs at least two rows: two PMS-enabled locations give
        // true, one gives false.
        Cursor cursor = context.getContentResolver().query(DbUris.locationsUri, null, "pms_status=?", new String[]{"1"}, null);
        boolean found = false;

        if (cursor != null) {
            if (cursor.getCount() > 1) {
                found = true;
            }
            cursor.close();
        }

        return found;
    }

    /**
     * @param room_id                  service area id of the room
     * @param last_minibar_consumption new consumption timestamp
     */
    public void updateMinibarConsumption(String room_id, String last_minibar_consumption) {

        // The update matches servicearea_id, so every room row sharing that id gets the new
        // timestamp. To mark a room completed, the value must be UTC in the yyyy-MM-dd HH:mm:ss
        // format that getMinibarRooms parses, falling on the device's current local day.
        ContentValues cv = new ContentValues();
        cv.put("last_minibar_comsumption", last_minibar_consumption);
        context.getContentResolver().update(DbUris.guestRoomsTableUri, cv, "servicearea_id=?", new String[]{room_id});
    }

    public void updateGuestRemarks(String guestMasterId, String guestRemarks) {

        // If either argument is null the method returns without touching the table, so remarks
        // cannot be cleared to null this way; an empty string still updates.
        if (guestMasterId == null || guestRemarks == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("guest_remarks", guestRemarks);
        // Every guests row sharing the master id is updated, so each reservation row of the same
        // guest gets the same remarks.
        context.getContentResolver().update(DbUris.guestsUri, cv, "guest_master_id=?", new String[]{guestMasterId});
    }
}
