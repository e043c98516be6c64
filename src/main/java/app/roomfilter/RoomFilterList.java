/*
 * Builds the ordered list of dashboard filter items, adding extra entries when roomType is 2. It
 * marks each item selected according to a server JSON object. parseServerKeys fills selectedKeys
 * and applySelectedKeys reads it, so they must run in that order, as applyServerState does. When
 * no server key maps to a local key, every item ends up selected.
 */
package app.roomfilter;

import android.content.Context;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class RoomFilterList {
    /**
     * Holds DashboardMenuItem objects in display order, which is the order the constructor adds
     * them.
     */
    ArrayList filters = new ArrayList();
    /**
     * Null until parseServerKeys runs; applySelectedKeys treats null the same as empty.
     */
    ArrayList selectedKeys;

    /**
     * A roomType other than 2 gives 10 items. roomType 2 adds in_progress, discrepant,
     * inspection_failed, inspected, cleaned, PICKUP and BACKLOG, for 17. Each item gets an empty
     * string as its third argument.
     */
    public RoomFilterList(Context activity, int roomType) {
        filters.add(new DashboardMenuItem("to_do", activity.getResources().getString(R.string.to_do),
                "", R.drawable.ic_icn_list_to_do));
        if (roomType == 2) {
            filters.add(new DashboardMenuItem("in_progress", activity.getResources().getString(R.string.in_progress),
                    "", R.drawable.ic_inprogrss_hk));
        }
        filters.add(new DashboardMenuItem("delayed", activity.getResources().getString(R.string.delayed),
                "", R.drawable.ic_icn_list_delay));
        if (roomType == 2) {
            filters.add(new DashboardMenuItem("discrepant", activity.getResources().getString(R.string.discrepant_rooms),
                    "", R.drawable.ic_icn_list_discrepant));
        }
        filters.add(new DashboardMenuItem("rush_rooms", activity.getResources().getString(R.string.rush_rooms),
                "", R.drawable.ic_icn_rush_rooms));
        filters.add(new DashboardMenuItem("inspect", activity.getResources().getString(R.string.to_inspect),
                "", R.drawable.ic_icn_list_inspect));
        filters.add(new DashboardMenuItem("closed_task_today", activity.getResources().getString(R.string.closed_jobs_for_today),
                "", R.drawable.ic_icn_list_inspected));
        if (roomType == 2) {
            filters.add(new DashboardMenuItem("inspection_failed", activity.getResources().getString(R.string.inspection_failed),
                    "", R.drawable.ic_icn_inspect_fail));
            filters.add(new DashboardMenuItem("inspected", activity.getResources().getString(R.string.inspected),
                    "", R.drawable.ic_icn_list_inspected));
            filters.add(new DashboardMenuItem("cleaned", activity.getResources().getString(R.string.clean),
                    "", R.drawable.ic_icn_list_inspected));
            filters.add(new DashboardMenuItem("PICKUP", activity.getResources().getString(R.string.pickup),
                    "", R.drawable.ic_icn_pick_up));
        }

        filters.add(new DashboardMenuItem("OOS", activity.getResources().getString(R.string.out_of_service),
                "", R.drawable.ic_icn_oos));
        filters.add(new DashboardMenuItem("OOR", activity.getResources().getString(R.string.out_of_order),
                "", R.drawable.ic_icn_oor));

        if (roomType == 2) {
            filters.add(new DashboardMenuItem("BACKLOG", activity.getResources().getString(R.string.dirty),
                    "", R.drawable.ic_icn_backlog));
        }

        filters.add(new DashboardMenuItem("in_house_guest", activity.getResources().getString(R.string.in_house_guest_traces),
                "", R.drawable.ic_in_house_guest));

        filters.add(new DashboardMenuItem("pre_arrival_guest", activity.getResources().getString(R.string.pre_arrival_guest_traces),
                "", R.drawable.ic_pre_arrival_guest));

        filters.add(new DashboardMenuItem("hk_logs", activity.getResources().getString(R.string.handover_logs),
                "", R.drawable.ic_hand_over_icon));


    }

    public void applyServerState(JSONObject filtersCheck, int roomType) {
        parseServerKeys(filtersCheck, roomType);
        applySelectedKeys();
    }

    /**
     * Marks every item selected without changing selectedKeys, so a later applySelectedKeys can
     * undo it.
     */
    public void selectAll() {
        if (filters != null) {
            Iterator itofilters = filters.iterator();
            while (itofilters.hasNext()) {
                ((DashboardMenuItem) itofilters.next()).setSelected(true);
            }
        }
    }

    /**
     * Returns the field itself, so changes the caller makes affect this object.
     */
    public ArrayList getFilters() {
        return filters;
    }

    // Maps the server's filter keys to the local filter keys; "id" and "name" are removed from the object.
    public void parseServerKeys(JSONObject filtersCheck, int roomType) {
        if (filtersCheck.has("id")) {
            filtersCheck.remove("id");
        }
        if (filtersCheck.has("name")) {
            filtersCheck.remove("name");
        }
        selectedKeys = new ArrayList();
        for (Iterator<String> iter = filtersCheck.keys(); iter.hasNext(); ) {
            String key = iter.next();
            // A key such as inProgress still maps when roomType is not 2; it then matches no item
            // and has no effect.
            switch (key) {
                case "inProgress":
                    selectedKeys.add("in_progress");
                    break;
                case "queued":
                    selectedKeys.add("rush_rooms");
                    break;
                case "discrepant":
                    selectedKeys.add("discrepant");
                    break;
                case "oos":
                    selectedKeys.add("OOS");
                    break;
                case "oor":
                    selectedKeys.add("OOR");
                    break;
                case "toDo":
                    selectedKeys.add("to_do");
                    break;
                case "toInspect":
                    selectedKeys.add("inspect");
                    break;
                case "closed":
                    selectedKeys.add("closed_task_today");
                    break;
                case "pickup":
                    selectedKeys.add("PICKUP");
                    break;
                case "backlog":
                    selectedKeys.add("BACKLOG");
                    break;
                case "inspected":
                    selectedKeys.add("inspected");
                    break;
                case "clean":
                    selectedKeys.add("cleaned");
                    break;
                case "inspectionFailed":
                    selectedKeys.add("inspection_failed");
                    break;
                case "delayed":
                    selectedKeys.add("delayed");
                    break;
            }
        }
    }

    /**
     * Only the first item whose key matches, ignoring case, is relabelled; no match leaves the
     * list unchanged.
     */
    public void setItemLabel(String key, String label) {
        Iterator iterator = filters.iterator();
        while (iterator.hasNext()) {
            DashboardMenuItem item = (DashboardMenuItem) iterator.next();
            if (item.getKey().equalsIgnoreCase(key)) {
                item.setLabel(label);
                break;
            }
        }
    }

    public void applySelectedKeys() {
        // A server object that had only id and name leaves selectedKeys empty, so every item is
        // selected.
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            Iterator iterator = filters.iterator();
            while (iterator.hasNext()) {
                DashboardMenuItem item = (DashboardMenuItem) iterator.next();
                item.setSelected(true);
            }
        } else {
            Iterator iterator = filters.iterator();
            while (iterator.hasNext()) {
                DashboardMenuItem item = (DashboardMenuItem) iterator.next();
                // contains compares strings exactly, so the keys added in parseServerKeys must
                // match item keys in case as well, for example "OOS" and "PICKUP".
                item.setSelected(selectedKeys.contains(item.getKey()));
            }
        }
    }

}
