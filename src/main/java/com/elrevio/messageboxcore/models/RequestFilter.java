/*
 * Collects filter choices for a request list and turns them into the JSON object that
 * getApiFilterJSon returns. One of the initializeValues overloads runs first: it resets the
 * selections and fills the mapped and unmapped category id lists, either from the category content
 * provider or from lists the caller passes in. The job-status, priority and request-type setters
 * turn a UI selection number into a stored code and toggle it in a list. getApiFilterJSon reads
 * those lists and the creator setting to write the categoryId, status, priorityName, requestType
 * and createdUserId keys.
 */
package com.elrevio.messageboxcore.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.provider.DbUris;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.util.AppLog;

public class RequestFilter {

    /**
     * Both initializeValues overloads reset this to "-1" and the location name to "".
     */
    private String mLocationId;
    private String mLocationName;
    /**
     * Request type codes toggled by setRequestSelection. This list grows and shrinks together with
     * requestSelectionList.
     */
    private final ArrayList<String> requestTypeList = new ArrayList<>();
    /**
     * Holds the code from the most recent setRequestSelection call, even when that call removed
     * the code from the list.
     */
    private String requestType;
    /**
     * Derived from prioritySelection by setPrioritySelection and 0 until that setter runs.
     * initializeValues resets prioritySelection but not this field.
     */
    private int priorityId;
    /**
     * getApiFilterJSon adds createdUserId only when this is 2; initializeValues resets it to 1.
     */
    private int mCreatedBy;
    private int prioritySelection;
    private int timeStatusSelection;
    private boolean IsWatcherSelected;

    /**
     * Selection numbers from setRequestSelection. getApiFilterJSon only checks whether this list
     * is empty and takes the codes from requestTypeList.
     */
    private final ArrayList<Integer> requestSelectionList = new ArrayList<>();
    /**
     * Status codes 0, 1, 2 or 4 toggled by setJobStatusSelection; getRequestStatusDescription
     * turns each code into its label.
     */
    private final ArrayList<Integer> jobStatusList = new ArrayList<>();
    private ArrayList<String> mCategoryList = new ArrayList<>();
    private ArrayList<String> mUnMappedCategoryList = new ArrayList<>();

    /**
     * Same as the five-argument form with isDscCategory false.
     */
    public JSONObject getApiFilterJSon(Context context, boolean isPla, boolean isFromMapBottomSheet, boolean isUnMappedCategory) {
        return getApiFilterJSon(context, isPla, isFromMapBottomSheet, isUnMappedCategory, false);
    }

    /**
     * Resets every selection and reloads both category lists from the content provider, which runs
     * two provider queries.
     */
    public void initializeValues(Context context) {
        mLocationId = "-1";
        mLocationName = "";
        prioritySelection = 1;
        timeStatusSelection = 1;
        mCreatedBy = 1;
        jobStatusList.clear();
        requestSelectionList.clear();
        requestTypeList.clear();
        mCategoryList = getMappedCategoryFullList(context);
        mUnMappedCategoryList = getUnMappedCategoryFullList(context);
    }

    /**
     * Builds the filter in fixed steps, each adding a key only when its selection applies. Any
     * exception stops the remaining steps and is logged, so the caller receives a partly filled
     * object rather than an error.
     */
    public JSONObject getApiFilterJSon(Context context, boolean isPla, boolean isFromMapBottomSheet, boolean isUnMappedCategory, boolean isDscCategory) {
        JSONObject filterObject = new JSONObject();
        try {
            if (getmCreatedBy() == 2) {
                filterObject.put("createdUserId", AppPreferences2.getInstance(context).getUserId());
            }
            // DSC requests carry no categoryId. For the others, the HashSet drops duplicate ids
            // and does not keep list order, so ["7","3","7"] joins to two ids.
            if (!isDscCategory) {
                Set<String> categoryIdsSet = new HashSet<>();
                if (isUnMappedCategory) {
                    categoryIdsSet.addAll(getmUnMappedCategoryList());
                } else {
                    categoryIdsSet.addAll(getCategoryList());
                }
                String categoryIds = TextUtils.join(",", categoryIdsSet);
                filterObject.put("categoryId", categoryIds);
            }

            // Each stored code becomes its label. For example, selections 2 then 4 store codes 4
            // and 1, which give the labels Open and Accepted.
            if (!getJobStatusList().isEmpty()) {
                String status = "";
                for (Integer i : getJobStatusList()) {
                    String requestStatusDescription = getRequestStatusDescription(i);
                    status = status + "," + requestStatusDescription;
                }
                filterObject.put("status", status);

            }

            // Selection 1 means no priority filter. For example, selection 3 sets priorityId 31,
            // which is sent as priorityName.
            if (getPrioritySelection() > 1) {
                filterObject.put("priorityName", getPriorityId());
            }
            // requestType is chosen in this order: DSC first, then PLA, then the chosen types for
            // the map bottom sheet or unmapped categories. When none of these flags is set, no
            // requestType key is written.
            if (isDscCategory) {
                filterObject.put("requestType", "DSC");
            } else if (isPla) {
                filterObject.put("requestType", "PLA");
            } else if (isFromMapBottomSheet || isUnMappedCategory) {
                if (!getRequestSelectionList().isEmpty()) {
                    Set<String> requestTypes = new HashSet<>();
                    requestTypes.addAll(getRequestTypeList());

                    // The map bottom sheet never sends PLA, even if it was selected.
                    if (isFromMapBottomSheet) {
                        requestTypes.remove("PLA");
                    }
                    String requestType = TextUtils.join(",", requestTypes);
                    try {
                        filterObject.put("requestType", requestType);
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                } else {
                    // When no request types are chosen, the full code set is sent; only the
                    // unmapped-category case includes PLA.
                    try {
                        if (isUnMappedCategory) {
                            filterObject.put("requestType", "COM,REQ,HR,INT,ORD,PLA,DSC");
                        } else {
                            filterObject.put("requestType", "COM,REQ,HR,INT,ORD,DSC");
                        }

                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return filterObject;
    }


    /**
     * Performs the same reset as the other overload but stores the given lists themselves. Later
     * changes the caller makes to those lists show up in the filter, and null arguments leave the
     * category lists null.
     */
    public void initializeValues(Context context, ArrayList<String> mappedCategory, ArrayList<String> UnmappedCategory) {
        mLocationId = "-1";
        mLocationName = "";
        prioritySelection = 1;
        timeStatusSelection = 1;
        mCreatedBy = 1;
        jobStatusList.clear();
        requestSelectionList.clear();
        requestTypeList.clear();
        mCategoryList = mappedCategory;
        mUnMappedCategoryList = UnmappedCategory;
    }

    /**
     * Maps a stored status code to its label; codes outside 0, 1, 2 and 4 return null.
     */
    private String getRequestStatusDescription(Integer i) {

        switch (i) {
            case 0:
                return "Assigned";
            case 1:
                return "Accepted";
            case 2:
                return "Completed";
            case 4:
                return "Open";
            default:
        }
        return null;
    }

    /**
     * Returns true only for names starting with "LOS", compared case-sensitively. Null or empty
     * names return false, so those categories stay in the lists.
     */
    private boolean isLostFound(String categoryName) {

        if (StringUtils.isEmptyOrNull(categoryName)) {
            return false;
        }

        return categoryName.startsWith("LOS");
    }


    /**
     * Returns the live list rather than a copy, so callers that modify it change what
     * getApiFilterJSon sends.
     */
    public ArrayList<String> getCategoryList() {
        return mCategoryList;
    }

    public ArrayList<Integer> getJobStatusList() {
        return jobStatusList;
    }

    /**
     * Reads categories whose dummy_three column equals "1" and keeps each id whose name is not
     * rejected by isLostFound. A null context or null cursor yields an empty list, and the cursor
     * is closed before returning.
     */
    public ArrayList<String> getMappedCategoryFullList(Context context) {
        ArrayList<String> mCategoryIdList = new ArrayList<>();
        if (context == null) return mCategoryIdList;

        ContentResolver cr = context.getContentResolver();
        String selection = "dummy_three=?";
        String[] arguments = {"1"};

        Cursor cursor = cr.query(DbUris.CATEGORY_URI, null, selection, arguments, null);
        if (cursor == null) return mCategoryIdList;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            mCategoryIdList.clear();
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's rows
                // lack the named column.
                String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));

                String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));

                if (!isLostFound(categoryName)) {
                    mCategoryIdList.add(categoryId);
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return mCategoryIdList;
    }

    public int getPriorityId() {
        return priorityId;
    }

    public int getPrioritySelection() {
        return prioritySelection;
    }

    public ArrayList<Integer> getRequestSelectionList() {
        return requestSelectionList;
    }

    public String getRequestType() {
        return requestType;
    }

    public ArrayList<String> getRequestTypeList() {
        return requestTypeList;
    }

    public int getTimeStatusSelection() {
        return timeStatusSelection;
    }

    /**
     * Counterpart of getMappedCategoryFullList for rows where dummy_three is null. It applies the
     * same "LOS" exclusion and returns an empty list for a null context or cursor.
     */
    public ArrayList<String> getUnMappedCategoryFullList(Context context) {
        ArrayList<String> mUnMappedCategoryIdList = new ArrayList<>();
        if (context == null) return mUnMappedCategoryIdList;
        ContentResolver cr = context.getContentResolver();

        String selection = "dummy_three is null";
        Cursor cursor = cr.query(DbUris.CATEGORY_URI, null, selection, null, null);

        if (cursor == null) return mUnMappedCategoryIdList;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            mUnMappedCategoryIdList.clear();
            do {
                String categoryId = cursor.getString(cursor.getColumnIndex("categoryid"));
                if (!isLostFound(cursor.getString(cursor.getColumnIndexOrThrow("categoryname")))) {
                    mUnMappedCategoryIdList.add(categoryId);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mUnMappedCategoryIdList;

    }

    public int getmCreatedBy() {
        return mCreatedBy;
    }

    public String getmLocationId() {
        return mLocationId;
    }

    public String getmLocationName() {
        return mLocationName;
    }

    public ArrayList<String> getmUnMappedCategoryList() {
        return mUnMappedCategoryList;
    }

    public boolean isWatcherSelected() {
        return IsWatcherSelected;
    }

    /**
     * Maps a UI selection to a status code: 2→4, 3→0, 4→1, 5→2, any other value →0. Calling with 3
     * twice adds and then removes code 0, and 3 and 9 share code 0, so they toggle the same entry.
     */
    public void setJobStatusSelection(int jobStatusSelection) {
        int status = 1;
        switch (jobStatusSelection) {
            case 1:
                jobStatusList.clear();
                break;
            case 2:
                status = 4;
                break;
            case 3:
                status = 0;
                break;
            case 4:
                status = 1;
                break;
            case 5:
                status = 2;
                break;
            default:
                status = 0;
                break;

        }
        // selection 1 clears the list; any other selection toggles its status code
        if (jobStatusSelection != 1) {
            // Integer.valueOf makes this remove by value; passing the bare int would call
            // remove(int index) instead.
            if (jobStatusList.contains(status)) {
                jobStatusList.remove(Integer.valueOf(status));
            } else {
                jobStatusList.add(status);
            }
        }

    }

    /**
     * Stores the raw selection and derives priorityId: 2→41, 3→31, 4→21, and 1, 5 or any other
     * value →11.
     */
    public void setPrioritySelection(int prioritySelection) {
        this.prioritySelection = prioritySelection;

        switch (prioritySelection) {
            case 1:
                priorityId = 11;
                break;
            case 2:
                priorityId = 41;
                break;
            case 3:
                priorityId = 31;
                break;
            case 4:
                priorityId = 21;
                break;
            case 5:
                priorityId = 11;
                break;
            default:
                priorityId = 11;
                break;
        }
    }

    /**
     * Maps a selection to a type code and toggles both the selection number and the code;
     * selection 1 clears both lists. Unknown numbers fall back to "REQ", so 2 and 9 each add "REQ"
     * and the list holds it twice, though getApiFilterJSon's HashSet sends it only once.
     */
    public void setRequestSelection(int requestSelection) {

        switch (requestSelection) {
            case 1:
                requestSelectionList.clear();
                requestTypeList.clear();
                break;
            case 2:
                requestType = "REQ";
                break;
            case 3:
                requestType = "COM";
                break;
            case 4:
                requestType = "PLA";
                break;
            case 5:
                requestType = "housekeeping";
                break;
            case 6:
                requestType = "INT";
                break;
            case 7:
                requestType = "HR";
                break;
            default:
                requestType = "REQ";
                break;
        }

        if (requestSelection != 1) {
            if (requestSelectionList.contains(requestSelection)) {
                requestSelectionList.remove(Integer.valueOf(requestSelection));
                // Removes the code computed in this call; List.remove(Object) drops only the first
                // match.
                requestTypeList.remove(requestType);
            } else {
                requestSelectionList.add(requestSelection);
                requestTypeList.add(requestType);
            }
        }
    }

    public void setTimeStatusSelection(int timeStatusSelection) {
        this.timeStatusSelection = timeStatusSelection;
    }

    public void setWatcherSelected(boolean watcherSelection) {
        IsWatcherSelected = watcherSelection;
    }

    public void setmCreatedBy(int mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public void setmLocationId(String mLocationId) {
        this.mLocationId = mLocationId;
    }

    public void setmLocationName(String mLocationName) {
        this.mLocationName = mLocationName;
    }

}
