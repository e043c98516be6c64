/*
 * Turns server location and category responses into content-provider rows and derives app-wide
 * feature flags from them. saveLocations builds location, category-label and configuration rows in
 * memory, records flags in AppPreferences2, then replaces each of the three tables by deleting all
 * rows and bulk-inserting the new ones. saveCategories does the same for the category table,
 * marking every row with dummy_three = "1", which the reader's getSelectedCategoryIds filters on.
 * getCompanyLocationIds caches a comma-joined id string in the instance until clearCache is
 * called.
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.provider.DbUris;

import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.BotSetting;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.get_categories.Category;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.CategoryLabel;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.Configuration;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.Location;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.LostAndFoundItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LocationDbWriter {

    private static LocationDbWriter instance = new LocationDbWriter();
    /**
     * Holds the comma-joined location ids after the first lookup. It stays until clearCache runs;
     * rewriting the locations table in saveLocations does not reset it.
     */
    String cachedLocationIds = null;

    public LocationDbWriter() {
    }

    public static LocationDbWriter getInstance() {
        if (instance == null) {
            instance = new LocationDbWriter();
        }
        return instance;
    }

    public void clearCache() {
        cachedLocationIds = null;
    }

    /**
     * Maps one configuration to a row keyed by its location's id; the exempted-category value goes
     * into the category_exclusive column.
     */
    private static ContentValues toConfigurationValues(Location location, Configuration configuration) {
        ContentValues values = new ContentValues();
        values.put("location_id", location.getCompanyLocationId());
        values.put("item_id", configuration.getConfigurationId());
        values.put("title", configuration.getConfigurationTitle());
        values.put("category_check", configuration.getCategoryCheck());
        values.put("category_exclusive", configuration.getCategoryExempted());
        values.put("category_array", configuration.getCategoryArr());
        return values;
    }

    public ArrayList<Location> getLocations(Context mContext) {
        ArrayList<Location> categoryList = new ArrayList<>();
        Uri selectedUri = DbUris.locations;
        // try-with-resources closes the cursor on every path, and the loop starts before the first
        // row, so moveToNext visits each row once.
        try (Cursor cursor = mContext.getContentResolver().query(selectedUri,
                null, null, null, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    Location item = new Location();
                    String location_id = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));
                    item.setCompanyLocationId(location_id);
                    item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow("location_code")));
                    item.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow("location_name")));
                    categoryList.add(item);
                }
            }
        }
        return categoryList;
    }

    /**
     * Joins all stored location ids with commas, for example ids "12" and "7" give "12,7". An
     * empty table gives "", and that empty string is cached too, since only null forces a reload.
     */
    public String getCompanyLocationIds(Context context) {
        if (cachedLocationIds != null) return cachedLocationIds;
        ArrayList<Location> locations = getLocations(context);
        String locationIds = locations.stream()
                .map(Location::getCompanyLocationId)
                .collect(Collectors.joining(","));
        if (locationIds.isEmpty()) locationIds = "";
        cachedLocationIds = locationIds;
        return locationIds;
    }

    /**
     * chatBotIds collects the location ids whose bot setting has transfer enabled as "1", so each
     * location row can be flagged 1 or 0 below.
     */
    public void saveLocations(Context mContext, List<Location> locationList, List<BotSetting> botSettings) {
        List<String> chatBotIds = new ArrayList<>();
        if (botSettings != null) {
            for (BotSetting botSetting : botSettings) {
                if (botSetting.getEnableTransferBot().equalsIgnoreCase("1")) {
                    chatBotIds.add(botSetting.getCompanyLocationId());
                }
            }
        }
        List<ContentValues> locationContentValues = new ArrayList<>();
        List<ContentValues> labelContentValues = new ArrayList<>();
        List<ContentValues> configurationContentValues = new ArrayList<>();
        // Each of these flags becomes true if any single location enables the feature; they are
        // written to preferences once all locations are read.
        boolean isDscChecklistAvailable = false;
        boolean isWorkFlowAvailable = false;
        boolean isScreenshotDisabled = false;
        boolean isGalleryDisabled = false;
        boolean isLongFormComplaintAvailable = false;
        boolean isLosAvailable = false;
        for (Location location : locationList) {
            ContentValues cv = new ContentValues();
            String location_id = location.getCompanyLocationId();
            cv.put("location_id", location_id);
            cv.put("location_code", location.getLocationCode());
            cv.put("location_name", location.getLocationName());
            cv.put("pms_status", location.getOperaStatus());
            cv.put("hr_status", location.gethRStatus());
            cv.put("checkin_status", location.getCheckIn());
            cv.put("sla_type_new", location.getPrioritySLAType());
            cv.put("inventory_status", location.getInventoryEnabled());
            cv.put("pre_config_recovery", location.getPreConfigureRecoveryCost());
            cv.put("long_complaint", location.getComplaints());
            cv.put("loc_category_id", location.getServiceCategoryId());
            cv.put("loc_service_std", location.getServiceStandardId());
            cv.put("loc_dsc_category_id", location.getDscServiceCategoryId());
            cv.put("loc_dsc_service_std", location.getDscServiceStandardId());
            cv.put("los_status", location.getLostAndFound());
            cv.put("language_code", location.getLanguage());
            cv.put("complaint_tag_validation", location.getComplaintTagValidation());
            cv.put("chat_bot_flg", chatBotIds.contains(location.getCompanyLocationId()) ? "1" : "0");
            if (location.getLostAndFound() != null && location.getLostAndFound().equalsIgnoreCase("1")) {
                // An item whose description is "Lost", ignoring case, sets the lost workflow id;
                // any other description sets the found id. If several items match, the later
                // item's id overwrites the earlier one.
                for (LostAndFoundItem item : location.getLostAndFoundData()) {
                    if (item.getDescription().equalsIgnoreCase("Lost")) {
                        cv.put("lost_work_flow_id", item.getId());
                    } else {
                        cv.put("found_work_flow_id", item.getId());
                    }
                }
                isLosAvailable = true;
            }
            // This writes the running value after each location, and the same flag is written
            // again after the loop with the final value.
            AppPreferences2.getInstance(mContext).setNewLosStatus(isLosAvailable);
            if (location.getPositiveFeedbackRatings() != null && !location.getPositiveFeedbackRatings().isEmpty()) {
                // The ratings are joined with ", ", which
                // LocationDbReader.getPositiveFeedbackRatings splits on commas and trims.
                cv.put("loc_positive_feedback", TextUtils.join(", ", location.getPositiveFeedbackRatings()));
            }

            if (location.getComplaints() != null && location.getComplaints().equalsIgnoreCase("1")) {
                isLongFormComplaintAvailable = true;
            }
            if (location.getDisableScreenshot() == 1) {
                isScreenshotDisabled = true;
            }
            if (location.getDisableMediaInGallery() == 1) {
                isGalleryDisabled = true;
            }
            if (location.getDiscrepancyForm() != null && location.getDiscrepancyForm().equalsIgnoreCase("1")) {
                isDscChecklistAvailable = true;
            }
            // workflow_flag is stored only when it is "1", so rows for other locations leave that
            // column unset.
            if (location.getWorkflowFlag() != null && location.getWorkflowFlag().equalsIgnoreCase("1")) {
                isWorkFlowAvailable = true;
                cv.put("workflow_flag", location.getWorkflowFlag());
            }
            locationContentValues.add(cv);
            if (location.getCategoryLabels() != null) {
                for (CategoryLabel label : location.getCategoryLabels()) {
                    ContentValues labelContentValue = new ContentValues();
                    labelContentValue.put("label_id", label.getId());
                    labelContentValue.put("label_code", label.getCode());
                    labelContentValue.put("label_name", label.getLabel());
                    labelContentValue.put("label_location_id", location.getCompanyLocationId());
                    labelContentValues.add(labelContentValue);
                }
            }
            if (location.getConfigurations() != null) {
                for (Configuration configuration : location.getConfigurations()) {
                    configurationContentValues.add(toConfigurationValues(location, configuration));
                }
            }
        }
        AppPreferences2.getInstance(mContext).setDscChecklistStatus(isDscChecklistAvailable);
        AppPreferences2.getInstance(mContext).setWorkFlowFlag(isWorkFlowAvailable);
        AppPreferences2.getInstance(mContext).setScreenshotFlag(isScreenshotDisabled);
        AppPreferences2.getInstance(mContext).setGalleryFlag(isGalleryDisabled);
        AppPreferences2.getInstance(mContext).setLongFormComFlag(isLongFormComplaintAvailable);
        AppPreferences2.getInstance(mContext).setNewLosStatus(isLosAvailable);
        // All rows are built before any delete below, so an exception while reading the response
        // leaves the existing tables untouched.
        ContentValues[] cv = new ContentValues[locationContentValues.size()];
        locationContentValues.toArray(cv);
        ContentValues[] labelCv = new ContentValues[labelContentValues.size()];
        labelContentValues.toArray(labelCv);
        ContentValues[] configurationCv = new ContentValues[configurationContentValues.size()];
        configurationContentValues.toArray(configurationCv);
        // Each table is cleared and then refilled, so it holds exactly the rows from this
        // response; labels and configurations for locations that were removed disappear as well.
        mContext.getContentResolver().delete(DbUris.locations, null, null);
        mContext.getContentResolver().bulkInsert(DbUris.locations, cv);
        mContext.getContentResolver().delete(DbUris.categoryLabelsUri, null, null);
        mContext.getContentResolver().bulkInsert(DbUris.categoryLabelsUri, labelCv);
        mContext.getContentResolver().delete(DbUris.configuratiosUri, null, null);
        mContext.getContentResolver().bulkInsert(DbUris.configuratiosUri, configurationCv);
    }

    /**
     * Replaces the category table with one row per category, holding only its id and the "1"
     * marker in dummy_three. The PPM-mapped flag is true if any category's type is "ENG", ignoring
     * case.
     */
    public void saveCategories(Context mContext, List<Category> categoryList) {
        List<ContentValues> categoryContentValues = new ArrayList<>();
        boolean isPpmMapped = false;
        for (Category category : categoryList) {
            ContentValues cv = new ContentValues();
            cv.put("categoryid", category.getCategoryId());
            cv.put("dummy_three", "1");
            categoryContentValues.add(cv);
            if (category.getType().equalsIgnoreCase("ENG")) {
                isPpmMapped = true;
            }
        }
        AppPreferences2.getInstance(mContext).setPpmMappedStatus(isPpmMapped);
        ContentValues[] cv = new ContentValues[categoryContentValues.size()];
        categoryContentValues.toArray(cv);
        mContext.getContentResolver().delete(DbUris.categories, null, null);
        mContext.getContentResolver().bulkInsert(DbUris.categories, cv);
    }


}
