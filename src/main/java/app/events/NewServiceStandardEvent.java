package app.events;

import java.util.List;

/**
 * New service standard event. Here iscomplaint is an int, while the category event keeps it as a
 * string.
 */
public class NewServiceStandardEvent {
    @qe.c_2("checklistviewstatus")
    private boolean checkListViewStatus;

    @qe.c_2("servicecategorytype")
    private String serviceCategoryType;

    @qe.c_2("messageid")
    private String messageId;

    @qe.c_2("servicestandardid")
    private String serviceStandardId;

    @qe.c_2("iscomplaint")
    private int isComplaint;

    @qe.c_2("eventname")
    private String eventName;

    @qe.c_2("targetuniqueid")
    private String targetUniqueId;

    @qe.c_2("servicestandard")
    private String serviceStandard;

    @qe.c_2("servicecategoryid")
    private String serviceCategoryId;

    @qe.c_2("isqty")
    private boolean isQty;

    @qe.c_2("servicestandardtime")
    private String serviceStandardTime;

    @qe.c_2("typetext")
    private String typeText;

    @qe.c_2("locations")
    private List<String> locations = null;

    @qe.c_2("servicestandardunit")
    private String serviceStandardUnit;

    @qe.c_2("standardcode")
    private String standardCode;

    @qe.c_2("checklistid")
    private String checkListId;

    @qe.c_2("timestamp")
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

    /**
     * Follows the is-prefix getter form for the isqty boolean.
     */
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
