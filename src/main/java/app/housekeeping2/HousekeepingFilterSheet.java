package app.housekeeping2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import androidx.core.view.z0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.models.housekeeping.HKFilterModel;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import app.databinding.HkBottomSheetFilterBinding;
import app.housekeeping.rooms.FilterAdapter;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet where the housekeeping filters are picked and saved to preferences. listType 2 is
 * the room list, and listType 1 is the task list. For listType 1, filterType "inspect" picks a
 * separate stored filter and shows the view-type row.
 */
public class HousekeepingFilterSheet extends BottomSheetDialogFragment {

    public interface FilterListener {
        void onFilterChanged(int listType, String filterText);
    }

    int listType;
    String filterType;
    FilterListener listener;
    Context context;
    HKFilterModel filterModel;

    /**
     * The listener receives (listType, "") after Apply. context is kept for the DAO, preference
     * and animation calls made later.
     */
    public HousekeepingFilterSheet(Context context, FilterListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Dialog d3(Bundle savedInstanceState) {
        Dialog dialog = (BottomSheetDialog) super.d3(savedInstanceState);
        // Expands the sheet to full height once it is shown. Without this the dialog opens at the
        // peek height.
        dialog.setOnShowListener(HousekeepingFilterSheet::expandBottomSheet);
        return dialog;
    }

    HkBottomSheetFilterBinding binding;

    ArrayList taskTypeItems;
    ArrayList attendantItems;
    ArrayList taskStatusItems;
    ArrayList roomTypeItems;
    ArrayList roomStatusItems;
    ArrayList vipLevelItems;
    ArrayList reservationStatusItems;
    ArrayList pathItems;

    Animation slideAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = HkBottomSheetFilterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void E1() {
        super.E1();
        // Drops the binding so the dismissed view is not held after it is destroyed. Handlers that
        // read binding must not run after this point.
        binding = null;
    }

    @Override
    public void U1() {
        super.U1();
        Dialog dialog = a3();
        if (dialog != null && dialog.getWindow() != null) {
            // Makes the dialog window fill the screen, to go with the full-height sheet set in
            // expandBottomSheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listType and filterType must be set through their setters before the view is created.
        // Any other listType restores no lists. filterType is dereferenced on the task path and in
        // several loaders.
        if (listType == 2) {

            restoreRoomFilters();
        } else if (listType == 1) {

            restoreTaskFilters();
        }

        bindClickListeners();
    }

    private void bindClickListeners() {

        binding.cancelLayout.setOnClickListener(this::onCloseClick);
        binding.applyFilterText.setOnClickListener(this::onApplyClick);

        binding.groupByAttendText.setOnClickListener(this::onViewType1Click);
        binding.groupByRoomIdText.setOnClickListener(this::onViewType2Click);

        binding.groupByRoomNameText.setOnClickListener(this::onViewType3Click);

        binding.taskTypeLayout.setOnClickListener(this::onTaskTypeToggle);
        binding.attendantLayout.setOnClickListener(this::onAttendantToggle);
        binding.taskStatusLayout.setOnClickListener(this::onTaskStatusToggle);
        binding.roomTypeLayout.setOnClickListener(this::onRoomTypeToggle);
        binding.roomStatusLayout.setOnClickListener(this::onRoomStatusToggle);
        binding.vipLevelLayout.setOnClickListener(this::onVipToggle);
        binding.reservationStatusLayout.setOnClickListener(this::onReservationToggle);
        binding.pathLayout.setOnClickListener(this::onPathToggle);
    }

    private void onCloseClick(View view) {
        X2();
    }

    private void onRoomStatusToggle(View view) {
        toggleSection(binding.roomStatusList, binding.arrowRoomStatus);
    }

    private void onVipToggle(View view) {
        toggleSection(binding.vipLevelList, binding.arrowVipLevel);
    }

    private void onReservationToggle(View view) {
        toggleSection(binding.reservationStatusList, binding.arrowReservationStatus);
    }

    private void onPathToggle(View view) {
        toggleSection(binding.pathList, binding.arrowPath);
    }

    private void onApplyClick(View view) {
        applyFilter();
    }

    private void onViewType1Click(View view) {
        // filterModel is only assigned in restoreTaskFilters. On the room path it stays null until
        // Apply, so these handlers fail there.
        filterModel.setViewTypeSelected(1);
        updateViewTypeButtons(filterModel);
    }

    private void onViewType2Click(View view) {
        filterModel.setViewTypeSelected(2);
        updateViewTypeButtons(filterModel);
    }

    private void onViewType3Click(View view) {
        filterModel.setViewTypeSelected(3);
        updateViewTypeButtons(filterModel);
    }

    private void onTaskTypeToggle(View view) {
        toggleSection(binding.taskTypeList, binding.arrowTaskType);
    }

    private void onAttendantToggle(View view) {
        toggleSection(binding.attendantList, binding.arrowAttendant);
    }

    private void onTaskStatusToggle(View view) {
        toggleSection(binding.taskStatusList, binding.arrowTaskStatus);
    }

    private void onRoomTypeToggle(View view) {
        toggleSection(binding.roomTypeList, binding.arrowRoomType);
    }

    private void setupList(RecyclerView recyclerView, List items) {

        FilterAdapter adapter = new FilterAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        z0_2.B0(recyclerView, false);
    }

    private void restoreRoomFilters() {

        // The room list has no task-type, task-status, attendant or VIP filters. Both the headers
        // and the lists are hidden.
        binding.taskTypeLayout.setVisibility(View.GONE);
        binding.taskStatusLayout.setVisibility(View.GONE);
        binding.attendantLayout.setVisibility(View.GONE);
        binding.vipLevelLayout.setVisibility(View.GONE);

        binding.taskTypeList.setVisibility(View.GONE);
        binding.attendantList.setVisibility(View.GONE);
        binding.taskStatusList.setVisibility(View.GONE);
        binding.vipLevelList.setVisibility(View.GONE);

        String json = AppPreferences.getInstance(context).getStringPreference("hk_filter_rooms", context);
        // With no stored value, fromJson returns null, and a fresh empty model is used so every
        // section starts unselected. This model is local, so filterModel stays null on this path.
        HKFilterModel model = new Gson().fromJson(json, HKFilterModel.class);
        if (model == null) model = new HKFilterModel();

        loadRoomTypes(model.getRoomTypeList(), 2);
        loadRoomStatuses(model.getRoomStatusList());
        loadReservationStatuses(model.getReservationStatusList(), 2);
        loadPaths(model.getPathIds(), 2);
    }

    private void restoreTaskFilters() {

        // Inspection and task filters are stored under separate keys. saveFilter must use the same
        // choice.
        String json = filterType.equalsIgnoreCase("inspect") ?
                AppPreferences.getInstance(context).getStringPreference("hk_filter_inspect", context):
                AppPreferences.getInstance(context).getStringPreference("hk_filter_tasks", context);

        filterModel = new Gson().fromJson(json, HKFilterModel.class);
        if (filterModel == null) filterModel = new HKFilterModel();

        // The room path hides these sections, so they are shown again here whenever task filters
        // load.
        binding.attendantLayout.setVisibility(View.VISIBLE);
        binding.vipLevelLayout.setVisibility(View.VISIBLE);
        binding.taskTypeList.setVisibility(View.VISIBLE);
        binding.attendantList.setVisibility(View.VISIBLE);
        binding.taskStatusList.setVisibility(View.VISIBLE);
        binding.vipLevelList.setVisibility(View.VISIBLE);

        if (filterType.equalsIgnoreCase("inspect")) {

            // Only inspection shows the view-type row. It is highlighted from the restored model
            // before the lists load.
            updateViewTypeButtons(filterModel);

            binding.viewTypeLayout.setVisibility(View.VISIBLE);
            binding.viewTypeContainer.setVisibility(View.VISIBLE);
            binding.taskTypeLayout.setVisibility(View.VISIBLE);
            // Inspection has no task-status section. Its list stays unloaded, so Apply saves an
            // empty status list for it.
            binding.taskStatusLayout.setVisibility(View.GONE);

        } else {
            binding.taskStatusLayout.setVisibility(View.VISIBLE);
            loadTaskStatuses(filterModel.getTaskStatusList());
        }

        loadTaskTypes(filterModel.getTaskTypeList());
        loadAttendants(filterModel.getAttendantList());
        loadRoomTypes(filterModel.getRoomTypeList(), 1);
        loadRoomStatusesFiltered(filterModel.getRoomStatusList());
        loadVipLevels(filterModel.getVipLevelList());
        loadReservationStatuses(filterModel.getReservationStatusList(), 1);
        loadPaths(filterModel.getPathIds(), 1);
    }

    private void loadTaskTypes(List selectedList) {

        taskTypeItems = new ArrayList<>();
        // Inspection reads cleaning types from the DAO for this filterType. Other task lists use
        // the three fixed labels. Selection is matched on the label text.
        List items = filterType.equalsIgnoreCase("inspect") ?
                HousekeepingDao.getInstance(context).getCleaningTypes(filterType) :
                Arrays.asList("Full Clean", "Stay Over", "Turndown Service");

        for (Object item : items) {
            // Whether an item is checked comes from a case-sensitive contains on the saved title.
            // Renaming a label silently drops its stored selection.
            taskTypeItems.add(new HousekeepingItem(1, item.toString(), selectedList.contains(item.toString())));
        }

        setupList(binding.taskTypeList, taskTypeItems);
    }

    private void loadAttendants(List selectedList) {

        attendantItems = HousekeepingDao.getInstance(context).getAssignedUserIds(selectedList, filterType);

        setupList(binding.attendantList, attendantItems);
    }

    private void loadTaskStatuses(List selectedList) {

        taskStatusItems = new ArrayList<>();
        List items = Arrays.asList("Not Yet Started", "In Progress", "Paused", "Overdue", "Delayed", "DND", "No Service", "Completed");

        for (Object item : items) {
            taskStatusItems.add(new HousekeepingItem(1, item.toString(), selectedList.contains(item.toString())));
        }

        setupList(binding.taskStatusList, taskStatusItems);
    }

    /**
     * from 1 means the task list, which queries by filterType. Any other value queries rooms
     * without it. The same flag drives the reservation and path loaders.
     */
    private void loadRoomTypes(List selectedList, int from) {
        roomTypeItems = from == 1 ?
                HousekeepingDao.getInstance(context).getRoomTypesFiltered(selectedList, filterType) :
                HousekeepingDao.getInstance(context).getRoomTypes(selectedList);

        setupList(binding.roomTypeList, roomTypeItems);
    }

    private void loadRoomStatuses(List selectedList) {
        roomStatusItems = HousekeepingDao.getInstance(context).getRoomStatusDefinitions(selectedList);
        setupList(binding.roomStatusList, roomStatusItems);
    }

    private void loadRoomStatusesFiltered(List selectedList) {
        roomStatusItems = HousekeepingDao.getInstance(context).getRoomTaskStatuses(selectedList, filterType);
        setupList(binding.roomStatusList, roomStatusItems);
    }

    private void loadVipLevels(List selectedList) {
        vipLevelItems = HousekeepingDao.getInstance(context).getVipCodes(selectedList, filterType);
        setupList(binding.vipLevelList, vipLevelItems);
    }

    private void loadReservationStatuses(List selectedList, int from) {
        reservationStatusItems = from == 1 ?
                HousekeepingDao.getInstance(context).getReservationStatusesFiltered(selectedList, filterType):
                HousekeepingDao.getInstance(context).getReservationStatuses(selectedList);
        setupList(binding.reservationStatusList, reservationStatusItems);
    }

    private void loadPaths(List selectedList, int from) {
        pathItems = from == 1? HousekeepingDao.getInstance(context).getPathsFiltered(selectedList, filterType) :
                HousekeepingDao.getInstance(context).getPaths(selectedList);
        setupList(binding.pathList, pathItems);
    }

    private void applyFilter() {

        // The view type is carried over from the current model, falling back to 1 when none was
        // restored. Everything else is rebuilt from the adapters.
        int selectedViewType = filterModel == null ? 1: filterModel.getViewTypeSelected();

        filterModel = new HKFilterModel();
        filterModel.setViewTypeSelected(selectedViewType);
        filterModel.setTaskTypeList(collectLabels((FilterAdapter) binding.taskTypeList.getAdapter()));
        // Attendants are saved by detail value, not by title, and paths are saved by remark. These
        // must match what the DAO loaders compare against on restore.
        filterModel.setAttendantList(collectKeys((FilterAdapter) binding.attendantList.getAdapter()));
        filterModel.setTaskStatusList(collectLabels((FilterAdapter) binding.taskStatusList.getAdapter()));
        filterModel.setRoomTypeList(collectLabels((FilterAdapter) binding.roomTypeList.getAdapter()));
        filterModel.setRoomStatusList(collectLabels((FilterAdapter) binding.roomStatusList.getAdapter()));
        filterModel.setVipLevelList(collectLabels((FilterAdapter) binding.vipLevelList.getAdapter()));
        filterModel.setReservationStatusList(collectLabels((FilterAdapter) binding.reservationStatusList.getAdapter()));
        filterModel.setPathIds(collectIds((FilterAdapter) binding.pathList.getAdapter()));

        saveFilter(filterModel);
        // Passes an empty filter text. Receivers are expected to reload from the saved preference.
        listener.onFilterChanged(listType, "");
        this.X2(); // dismiss
    }

    private void saveFilter(HKFilterModel model) {

        // If listType is neither 1 nor 2, the key stays empty and the JSON is stored under "".
        String key = "";
        if (listType == 1) {
            key = filterType.equalsIgnoreCase("inspect") ? "hk_filter_inspect": "hk_filter_tasks";
        } else if (listType == 2) {
            key = "hk_filter_rooms";
        }
        Gson gson = new Gson();
        AppPreferences.getInstance(context).putStringPreference(key, gson.toJson(model));
    }

    // View types run from 1 to 3; only the selected one's icon is enabled.
    private void updateViewTypeButtons(HKFilterModel model) {

        // getViewTypeSelected must be 1, 2 or 3. Any other value, including 0, throws
        // ArrayIndexOutOfBoundsException.
        boolean[] enabled = new boolean[3];
        enabled[model.getViewTypeSelected() - 1] = true;
        binding.groupByAttendIcon.setEnabled(enabled[0]);
        binding.groupByRoomIdIcon.setEnabled(enabled[1]);
        binding.groupByRoomNameIcon.setEnabled(enabled[2]);
    }


    private static void expandBottomSheet(DialogInterface dialog) {
        BottomSheetDialog dialogSheet = (BottomSheetDialog) dialog;
        View bottomSheet = dialogSheet.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.X0(BottomSheetBehavior.STATE_EXPANDED);
            // Skips the collapsed state, so dragging the sheet down dismisses it rather than
            // leaving a peek.
            behavior.W0(true);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.requestLayout();
        }
    }

    // Collapses a visible section or expands a hidden one, rotating its arrow.
    private void toggleSection(View sectionView, View arrow) {

        // True means the section is open and will be hidden. The arrow and slide directions follow
        // from this.
        boolean showOrHide = sectionView.getVisibility() == View.VISIBLE;

        int arrowAnim = showOrHide? R.anim.rotate_arrow_to_down: R.anim.rotate_arrow_to_top;

        int slideAnim = showOrHide? R.anim.slide_up: R.anim.slide_down;
        int finalVisibility = showOrHide? View.GONE: View.VISIBLE;

        RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(context, arrowAnim);
        arrow.setAnimation(rotate);
        arrow.startAnimation(rotate);

        slideAnimation = AnimationUtils.loadAnimation(context, slideAnim);
        android.view.animation.Animation.AnimationListener animationListener = new android.view.animation.Animation.AnimationListener() {
            @Override public void onAnimationStart(android.view.animation.Animation animation) {
                // The section is shown at the start even when collapsing, so the slide-up stays
                // visible. The final visibility is applied only at the end.
                sectionView.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(android.view.animation.Animation animation) {
                sectionView.setVisibility(finalVisibility);
            }
            @Override public void onAnimationRepeat(android.view.animation.Animation animation) {}
        };

        slideAnimation.setAnimationListener(animationListener);

        sectionView.setAnimation(slideAnimation);
        sectionView.startAnimation(slideAnimation);
    }

    private ArrayList collectLabels(FilterAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getSelectedItems() != null) {
            // Unchecked cast. The adapter's selected items must all be HousekeepingItem. Unloaded
            // lists have no adapter and give an empty list.
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getSelectedItems()) {
                selected.add(item.getTitle());
            }
        }
        return selected;
    }

    private ArrayList collectKeys(FilterAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getSelectedItems() != null) {
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getSelectedItems()) {
                selected.add(item.getDetail());
            }
        }
        return selected;
    }

    private ArrayList collectIds(FilterAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getSelectedItems() != null) {
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getSelectedItems()) {
                selected.add(item.getRemark());
            }
        }
        return selected;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }


}
