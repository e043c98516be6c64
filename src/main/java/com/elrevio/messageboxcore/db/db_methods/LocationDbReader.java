/*
 * Reads location, area, category, service-standard and group rows from the app's content provider
 * and maps them to model objects or ids. Every query goes through the static appContext, which is
 * stored by getInstance(context), so getInstance must run before any reader method. The
 * lost-and-found readers use los_status = "1" and the positive-feedback list is split on commas;
 * LocationDbWriter.saveLocations writes both of these columns in those forms. Category readers
 * split the category table by the dummy_three marker, and drop any category whose name starts with
 * "LOS".
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.provider.DbUris;

import app.util.StringUtils;

import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;

import java.util.ArrayList;

public class LocationDbReader {
    /**
     * Shared by all instances and replaced on every getInstance call, so the most recent caller's
     * context is the one used for queries.
     */
    private static Context appContext;
    /**
     * Created eagerly, so the null check in getInstance only comes into play if this field is ever
     * cleared.
     */
    private static LocationDbReader instance = new LocationDbReader();

    public LocationDbReader() {
    }

    /**
     * The match is case-sensitive and checks only the prefix: "LOS Items" is true, "los items" is
     * false, and null or empty is false.
     */
    private boolean isLosCategory(String category) {
        if (StringUtils.isEmptyOrNull(category)) return false;
        return category.startsWith("LOS");
    }

    public static LocationDbReader getInstance(Context context) {
        // The context is stored before the instance is returned, so every later query runs against
        // the context from the most recent call.
        appContext = context;
        if (instance == null) {
            instance = new LocationDbReader();
        }
        return instance;
    }

    /**
     * Builds area options for one location, ordered by parent as an integer, with LIMIT 1 appended
     * to the order clause.
     */
    public ArrayList<SelectableOption> getAreas(String locationId) {
        ArrayList<SelectableOption> areaList = new ArrayList<>();
        Uri selectedUri = DbUris.areas;
        @SuppressLint("Recycle") Cursor cursor = appContext.getApplicationContext().getContentResolver().query(selectedUri, null,
                "location_id=?", new String[]{locationId}, " CAST (parent AS INTEGER ) LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // area_id is stored as text and parsed, so a non-numeric id throws
                // NumberFormatException.
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("area_id")));
                String label = cursor.getString(cursor.getColumnIndexOrThrow("area_name"));
                String companyId = cursor.getString(cursor.getColumnIndexOrThrow("company_id"));
                String location = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
                String parent = cursor.getString(cursor.getColumnIndexOrThrow("parent"));
                // A missing parent becomes 0, so an area with a null or empty parent is built with
                // parent 0 rather than failing the parse below.
                if (StringUtils.isEmptyOrNull(parent))
                    parent = "0";
                int itemParent = Integer.parseInt(parent);
                SelectableOption areaItem = new SelectableOption(id, label, itemParent, location, companyId);
                areaList.add(areaItem);
            } while (cursor.moveToNext());
        }
        assert cursor != null;
        cursor.close();
        return areaList;
    }

    /**
     * With a null location, the first lost-and-found-enabled location by numeric id is returned;
     * otherwise the given location is returned only if its los_status is "1". The result is null
     * when no row matches.
     */
    public LocationItem getLostAndFoundLocation(String location) {
        Cursor cursor;
        if (location == null) {
            cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                    "los_status=?", new String[]{"1"}, "cast(location_id as unsigned) ASC LIMIT 1");
        } else {
            cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                    "los_status=? AND location_id=?", new String[]{"1", location}, null);
        }
        LocationItem item = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String location_id = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
            String loc_name = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
            String lostId = cursor.getString(cursor.getColumnIndexOrThrow("lost_work_flow_id"));
            String foundId = cursor.getString(cursor.getColumnIndexOrThrow("found_work_flow_id"));
            // No location code is read here, so the item is built with an empty code.
            item = new LocationItem(Integer.parseInt(location_id), "", loc_name);
            item.setLostWorkFlowID(lostId);
            item.setFoundWorkFlowId(foundId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * When true, only locations whose long_complaint column is "1" are returned; when false, every
     * location is returned. Both cases are sorted by location_id cast to a number.
     */
    public ArrayList<LocationItem> getComplaintLocations(boolean isLongComplaint) {
        ArrayList<LocationItem> locationList = new ArrayList<>();
        Cursor cursor;
        if (isLongComplaint) {
            cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                    "long_complaint=?", new String[]{"1"}, "cast(location_id as unsigned) ASC");
        } else {
            cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                    null, null, "cast(location_id as unsigned) ASC");
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The cast in the sort makes "10" come after "9" rather than after "1", but the id
                // itself is still parsed from text here.
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                String code = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
                String label = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
                String slaType = cursor.getString(cursor.getColumnIndexOrThrow("sla_type_new"));
                String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("loc_category_id"));
                String serviceStandardId = cursor.getString(cursor.getColumnIndexOrThrow("loc_service_std"));
                String positiveFeedback = cursor.getString(cursor.getColumnIndexOrThrow("loc_positive_feedback"));
                String preRecoveryStatus = cursor.getString(cursor.getColumnIndexOrThrow("pre_config_recovery"));
                String validationCheck = cursor.getString(cursor.getColumnIndexOrThrow("complaint_tag_validation"));
                LocationItem item = new LocationItem(id, code, label, categoryId, serviceStandardId);
                item.setSlaType(slaType);
                item.setPositiveFeedBack(positiveFeedback);
                item.setPreRecoveryStatus(preRecoveryStatus);
                item.setComplaintTagValidation(validationCheck);
                locationList.add(item);
            } while (cursor.moveToNext());
        }
        assert cursor != null;
        cursor.close();
        return locationList;
    }

    /**
     * Returns ids of categories marked with dummy_three = '1', which is the marker saveCategories
     * in LocationDbWriter puts on every row it inserts. LOS-prefixed names are left out.
     */
    public ArrayList<String> getSelectedCategoryIds() {
        ArrayList<String> categoryIds = new ArrayList<>();
        // Unlike most readers here, this one returns an empty list instead of querying when no
        // context has been stored yet.
        if (LocationDbReader.appContext == null) return categoryIds;
        Cursor cursor = LocationDbReader.appContext.getContentResolver().query(DbUris.categories, null,
                "dummy_three='1'",
                null, null);
        assert cursor != null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            categoryIds.clear();
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
                String label = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
                if (!isLosCategory(label)) {
                    categoryIds.add(id);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryIds;
    }

    public int countLostAndFoundLocations() {
        @SuppressLint("Recycle") Cursor cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                "los_status=?", new String[]{"1"}, null);
        // A null cursor counts as zero; otherwise the result is the number of rows whose
        // los_status is "1".
        if (cursor == null) return 0;
        int startsWith = cursor.getCount();
        cursor.close();
        return startsWith;
    }

    /**
     * Reads the comma-separated loc_positive_feedback of the first row for the location and
     * returns its parts trimmed. For example, "Good, Excellent" gives ["Good", "Excellent"], and a
     * null or empty value gives an empty list.
     */
    public ArrayList<String> getPositiveFeedbackRatings(String locationId) {
        ArrayList<String> positiveRatings = new ArrayList<>();
        Cursor cursor = appContext.getApplicationContext().getContentResolver().query(DbUris.locations, null,
                "location_id=?", new String[]{locationId}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String positiveRating = cursor.getString(cursor.getColumnIndexOrThrow("loc_positive_feedback"));
            if (!StringUtils.isEmptyOrNull(positiveRating)) {
                // saveLocations joins ratings with ", ", so splitting on the comma and trimming
                // each part recovers the original entries.
                String[] positiveRatingsString = positiveRating.split(",");
                for (String rating : positiveRatingsString) {
                    positiveRatings.add(rating.trim());
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return positiveRatings;
    }

    /**
     * Looks up a service standard by its id.
     */
    public ServiceStandardItem getServiceStandard(String id) {
        Uri selectedUri;
        // A null id returns null without a query; an id that matches no row also returns null.
        if (id == null) return null;
        ServiceStandardItem serviceStandardItem = null;
        selectedUri = DbUris.serviceStandards;
        Cursor cursor = appContext.getApplicationContext().getContentResolver().query(selectedUri, null,
                "id=?", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                String standardId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                String serviceStandardValue = cursor.getString(cursor.getColumnIndexOrThrow("srvice_std_value"));
                // dummy_one supplies the turnaround text and dummy_two the quantity flag, so those
                // generic columns carry these meanings in the service-standard table.
                String tatText = cursor.getString(cursor.getColumnIndexOrThrow("dummy_one"));
                String isQuantityEnabled = cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"));
                serviceStandardItem = new ServiceStandardItem(unit, description, standardId, categoryId, serviceStandardValue, tatText);
                serviceStandardItem.setIsQuantityEnabled(isQuantityEnabled);
            }
            cursor.close();
        }
        return serviceStandardItem;
    }

    /**
     * The counterpart of getSelectedCategoryIds: it returns ids of categories whose dummy_three is
     * null, again leaving out LOS-prefixed names.
     */
    public ArrayList<String> getUnselectedCategoryIds() {
        ArrayList<String> categoryIds = new ArrayList<>();
        if (LocationDbReader.appContext == null) return categoryIds;
        Cursor cursor = LocationDbReader.appContext.getContentResolver().query(DbUris.categories, null,
                "dummy_three is null",
                null, null);
        assert cursor != null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            categoryIds.clear();
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
                String label = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
                if (!isLosCategory(label)) {
                    categoryIds.add(id);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryIds;
    }

    /**
     * Returns true when a group with the trimmed name already exists under another id, compared
     * case-insensitively. It also returns true when a match exists and either id is null. It
     * returns false when no group has that name or the match has the same id. Only the first
     * matching row is checked, and groupName must be non-null because it is trimmed first.
     */
    public boolean isGroupNameDifferent(String groupName, String groupId) {
        groupName = groupName.trim();
        // Check if group with the same name exists
        String selection = "my_groups_name=?";
        String[] selectionArgs = {groupName};
        Cursor cursor = appContext.getContentResolver().query(DbUris.myGroups, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String existingGroupId = cursor.getString(cursor.getColumnIndexOrThrow("my_groups_id"));
                // The cursor is closed here, before the early returns below, because those paths
                // never reach the close at the end.
                cursor.close();
                if (groupId != null && existingGroupId != null) {
                    return !existingGroupId.equalsIgnoreCase(groupId);
                } else {
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }
}
