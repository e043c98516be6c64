/*
 * Gson model of a new service-standard message: the standard's id, text, code, time and unit, its
 * category id and type, checklist settings and target locations. Getters expose the standard,
 * category id and quantity flag. The remaining fields show up only in toString.
 */
package app.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServiceStandardEvent {
    @SerializedName("checklistviewstatus")
    private boolean checkListViewStatus;

    @SerializedName("servicecategorytype")
    private String serviceCategoryType;

    @SerializedName("messageid")
    private String messageId;

    @SerializedName("servicestandardid")
    private String serviceStandardId;

    /**
     * Parsed as an int, unlike the String iscomplaint in NewServiceCategoryEvent.
     */
    @SerializedName("iscomplaint")
    private int isComplaint;

    @SerializedName("eventname")
    private String eventName;

    @SerializedName("targetuniqueid")
    private String targetUniqueId;

    @SerializedName("servicestandard")
    private String serviceStandard;

    @SerializedName("servicecategoryid")
    private String serviceCategoryId;

    /**
     * Missing key leaves it false; read through isQty() rather than a get-prefixed getter.
     */
    @SerializedName("isqty")
    private boolean isQty;

    /**
     * Time and unit stay as raw strings; nothing here parses or combines them.
     */
    @SerializedName("servicestandardtime")
    private String serviceStandardTime;

    @SerializedName("typetext")
    private String typeText;

    /**
     * Null, not empty, when the JSON has no locations array.
     */
    @SerializedName("locations")
    private List<String> locations = null;

    @SerializedName("servicestandardunit")
    private String serviceStandardUnit;

    @SerializedName("standardcode")
    private String standardCode;

    @SerializedName("checklistid")
    private String checkListId;

    @SerializedName("timestamp")
    private long timestamp;

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getServiceStandard() {
        return serviceStandard;
    }

    public String getServiceStandardId() {
        return serviceStandardId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getServiceStandardUnit() {
        return serviceStandardUnit;
    }

    public String getStandardCode() {
        return standardCode;
    }

    public boolean isQty() {
        return isQty;
    }

    @Override
    public String toString() {
        return "NewServiceStd{" +
                "checklistviewstatus = '" + checkListViewStatus + '\'' +
                ",servicecategorytype = '" + serviceCategoryType + '\'' +
                ",messageid = '" + messageId + '\'' +
                ",servicestandardid = '" + serviceStandardId + '\'' +
                ",iscomplaint = '" + isComplaint + '\'' +
                ",eventname = '" + eventName + '\'' +
                ",targetuniqueid = '" + targetUniqueId + '\'' +
                ",servicestandard = '" + serviceStandard + '\'' +
                ",servicecategoryid = '" + serviceCategoryId + '\'' +
                ",isqty = '" + isQty + '\'' +
                ",servicestandardtime = '" + serviceStandardTime + '\'' +
                ",typetext = '" + typeText + '\'' +
                ",locations = '" + locations + '\'' +
                ",servicestandardunit = '" + serviceStandardUnit + '\'' +
                ",standardcode = '" + standardCode + '\'' +
                ",checklistid = '" + checkListId + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                "}";
    }
}
