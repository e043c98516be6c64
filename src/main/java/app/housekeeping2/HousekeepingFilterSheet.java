/*
 * Shows a full-height bottom sheet where the user picks housekeeping filter options, then saves
 * them as JSON in preferences. The host sets a list type (1 for task lists, 2 for room lists) and
 * a filter type ("inspect" or another value). Together these decide which sections are visible,
 * which preference key is read and written, and whether option lists come from the DAO's filtered
 * or unfiltered queries. onViewCreated loads the saved model into per-section RecyclerViews backed
 * by FilterOptionAdapter. applyFilter builds a fresh model from each adapter's checked items,
 * saves it under the same key, notifies the listener and dismisses the sheet. The setters must run
 * before the sheet is shown.
 */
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

import androidx.core.view.ViewCompat;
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
import adapters2.FilterOptionAdapter;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HousekeepingFilterSheet extends BottomSheetDialogFragment {

    /**
     * Called once a filter has been saved, with the sheet's list type; the stored preference, not
     * the text argument, carries the selection.
     */
    public interface FilterListener {
        void onFilterChanged(int listType, String filterText);
    }

    /**
     * 1 restores task filters and 2 restores room filters; any other value restores no section.
     */
    int listType;
    /**
     * Compared case-insensitively with "inspect" and passed to the DAO's filtered queries; it must
     * be set before the view is created when the list type is 1.
     */
    String filterType;
    /**
     * Set by the first constructor, otherwise resolved in onAttach.
     */
    FilterListener listener;
    Context context;
    /**
     * Loaded only on the task path; the view type buttons and applyFilter read and replace it.
     */
    HKFilterModel filterModel;

    /**
     * Used for direct creation; the no-argument constructor below serves framework recreation,
     * after which onAttach fills the context and listener.
     */
    public HousekeepingFilterSheet(Context context, FilterListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public HousekeepingFilterSheet() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor wins over the attaching one.
        if (this.context == null) this.context = context;
        // A parent fragment that implements the listener is preferred over the host activity.
        if (listener == null) {
            if (getParentFragment() instanceof FilterListener) {
                listener = (FilterListener) getParentFragment();
            } else if (context instanceof FilterListener) {
                listener = (FilterListener) context;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation are the saved values restored; on first creation the values from the
        // setters stay in place.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt("list_type", listType);
            filterType = savedInstanceState.getString("filter_type", filterType);
            showCloseButton = savedInstanceState.getBoolean("show_close_button", showCloseButton);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("list_type", listType);
        outState.putString("filter_type", filterType);
        outState.putBoolean("show_close_button", showCloseButton);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, and the show listener relies on
        // that type.
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expansion waits until the dialog is shown, because the sheet container view exists only
        // then.
        dialog.setOnShowListener(HousekeepingFilterSheet::expandBottomSheet);
        return dialog;
    }

    /**
     * Valid between onCreateView and onDestroyView; it is cleared afterwards so the fragment does
     * not keep destroyed views.
     */
    HkBottomSheetFilterBinding binding;

    boolean showCloseButton;
    /**
     * These lists hold the items last given to each section's adapter; selection is read back from
     * the adapters, not from these lists.
     */
    ArrayList taskTypeItems;
    ArrayList attendantItems;
    ArrayList taskStatusItems;
    ArrayList roomTypeItems;
    ArrayList roomStatusItems;
    ArrayList vipLevelItems;
    ArrayList reservationStatusItems;
    ArrayList pathItems;

    /**
     * Replaced on each toggle, so it always refers to the most recent section animation.
     */
    Animation slideAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = HkBottomSheetFilterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window must fill the screen so the expanded sheet can reach full height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only list types 2 and 1 load sections; section lists left without an adapter are later
        // saved as empty.
        if (listType == 2) {

            restoreRoomFilters();
        } else if (listType == 1) {

            restoreTaskFilters();
        }

        // Visibility comes from the flag saved across recreation, so the close row survives a
        // rotation.
        binding.llCancel.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        bindClickListeners();
    }

    private void bindClickListeners() {

        binding.llCancel.setOnClickListener(this::onCloseClick);
        binding.tvApplyFilter.setOnClickListener(this::onApplyClick);

        // These three buttons only change the in-memory view type; nothing is stored until Apply.
        binding.tvGrpByAttend.setOnClickListener(this::onViewType1Click);
        binding.tvGrpByRoomId.setOnClickListener(this::onViewType2Click);

        binding.tvGrpByRoomName.setOnClickListener(this::onViewType3Click);

        binding.rlTaskType.setOnClickListener(this::onTaskTypeToggle);
        binding.rlAttendant.setOnClickListener(this::onAttendantToggle);
        binding.rlTaskStatus.setOnClickListener(this::onTaskStatusToggle);
        binding.rlRoomType.setOnClickListener(this::onRoomTypeToggle);
        binding.rlRoomStatus.setOnClickListener(this::onRoomStatusToggle);
        binding.rlVipLevel.setOnClickListener(this::onVipToggle);
        binding.rlReservationStatus.setOnClickListener(this::onReservationToggle);
        binding.rlPath.setOnClickListener(this::onPathToggle);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRoomStatusToggle(View view) {
        toggleSection(binding.rvRoomStatus, binding.ivArrowRoomStatus);
    }

    private void onVipToggle(View view) {
        toggleSection(binding.rvVipLevel, binding.ivArrowVipLevel);
    }

    private void onReservationToggle(View view) {
        toggleSection(binding.rvReservationStatus, binding.ivArrowReservStatus);
    }

    private void onPathToggle(View view) {
        toggleSection(binding.rvPath, binding.ivArrowPath);
    }

    private void onApplyClick(View view) {
        applyFilter();
    }

    private void onViewType1Click(View view) {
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
        toggleSection(binding.rvTaskType, binding.ivArrowTaskType);
    }

    private void onAttendantToggle(View view) {
        toggleSection(binding.rvAttendant, binding.ivArrowAttendant);
    }

    private void onTaskStatusToggle(View view) {
        toggleSection(binding.rvTaskStatus, binding.ivArrowTaskStatus);
    }

    private void onRoomTypeToggle(View view) {
        toggleSection(binding.rvRoomType, binding.ivArrowRoomType);
    }

    /**
     * A new adapter is created on each call, with a no-op item callback; checked state is read
     * back later through getCheckedItems. Nested scrolling is off so the list moves with the sheet
     * instead of scrolling on its own.
     */
    private void setupList(RecyclerView recyclerView, List items) {

        FilterOptionAdapter adapter = new FilterOptionAdapter(context, (ArrayList) items, item -> { });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Hides the task-only headers and lists, then restores from "hk_filter_rooms". It never
     * assigns filterModel, so applyFilter falls back to view type 1 for room lists.
     */
    private void restoreRoomFilters() {

        binding.rlTaskType.setVisibility(View.GONE);
        binding.rlTaskStatus.setVisibility(View.GONE);
        binding.rlAttendant.setVisibility(View.GONE);
        binding.rlVipLevel.setVisibility(View.GONE);

        binding.rvTaskType.setVisibility(View.GONE);
        binding.rvAttendant.setVisibility(View.GONE);
        binding.rvTaskStatus.setVisibility(View.GONE);
        binding.rvVipLevel.setVisibility(View.GONE);

        String json = AppPreferences.getInstance(context).getStringPreference("hk_filter_rooms", context);
        HKFilterModel model = new Gson().fromJson(json, HKFilterModel.class);
        // When nothing is stored, Gson returns null and an empty default model is used instead.
        if (model == null) model = new HKFilterModel();

        // Passing 2 selects the unfiltered DAO queries, which do not depend on the filter type.
        loadRoomTypes(model.getRoomTypeList(), 2);
        loadRoomStatuses(model.getRoomStatusList());
        loadReservationStatuses(model.getReservationStatusList(), 2);
        loadPaths(model.getPathIds(), 2);
    }

    private void restoreTaskFilters() {

        // Inspection lists and other task lists keep separate stored filters under different keys.
        String json = filterType.equalsIgnoreCase("inspect") ?
                AppPreferences.getInstance(context).getStringPreference("hk_filter_inspect", context):
                AppPreferences.getInstance(context).getStringPreference("hk_filter_tasks", context);

        filterModel = new Gson().fromJson(json, HKFilterModel.class);
        if (filterModel == null) filterModel = new HKFilterModel();

        binding.rlAttendant.setVisibility(View.VISIBLE);
        binding.rlVipLevel.setVisibility(View.VISIBLE);
        binding.rvTaskType.setVisibility(View.VISIBLE);
        binding.rvAttendant.setVisibility(View.VISIBLE);
        binding.rvTaskStatus.setVisibility(View.VISIBLE);
        binding.rvVipLevel.setVisibility(View.VISIBLE);

        // Inspect mode shows the view type selector and task types but hides task statuses. Its
        // task status list gets no adapter, so applyFilter saves an empty status list for it.
        if (filterType.equalsIgnoreCase("inspect")) {

            updateViewTypeButtons(filterModel);

            binding.rlViewType.setVisibility(View.VISIBLE);
            binding.clViewType.setVisibility(View.VISIBLE);
            binding.rlTaskType.setVisibility(View.VISIBLE);
            binding.rlTaskStatus.setVisibility(View.GONE);

        } else {
            binding.rlTaskStatus.setVisibility(View.VISIBLE);
            loadTaskStatuses(filterModel.getTaskStatusList());
        }

        // Passing 1 sends the filter type to the filtered DAO queries for room types, reservation
        // statuses and paths.
        loadTaskTypes(filterModel.getTaskTypeList());
        loadAttendants(filterModel.getAttendantList());
        loadRoomTypes(filterModel.getRoomTypeList(), 1);
        loadRoomStatusesFiltered(filterModel.getRoomStatusList());
        loadVipLevels(filterModel.getVipLevelList());
        loadReservationStatuses(filterModel.getReservationStatusList(), 1);
        loadPaths(filterModel.getPathIds(), 1);
    }

    /**
     * Inspect lists get their cleaning types from the DAO; any other filter type uses the three
     * fixed labels. An item is checked when its label is in the saved list. For example, a saved
     * ["Stay Over"] checks only the second of the three.
     */
    private void loadTaskTypes(List selectedList) {

        taskTypeItems = new ArrayList<>();
        List items = filterType.equalsIgnoreCase("inspect") ?
                HousekeepingDao.getInstance(context).getCleaningTypes(filterType) :
                Arrays.asList("Full Clean", "Stay Over", "Turndown Service");

        for (Object item : items) {
            // Matching uses exact, case-sensitive String equality between the saved label and the
            // option label.
            taskTypeItems.add(new HousekeepingItem(1, item.toString(), selectedList.contains(item.toString())));
        }

        setupList(binding.rvTaskType, taskTypeItems);
    }

    private void loadAttendants(List selectedList) {

        // The DAO builds the attendant options and marks the saved ones itself, so the saved
        // values must match what it compares; the comment in applyFilter says these are user ids.
        attendantItems = HousekeepingDao.getInstance(context).getContactOptions(selectedList, filterType);

        setupList(binding.rvAttendant, attendantItems);
    }

    private void loadTaskStatuses(List selectedList) {

        taskStatusItems = new ArrayList<>();
        // Eight fixed labels; saved statuses are matched against them by exact text.
        List items = Arrays.asList("Not Yet Started", "In Progress", "Paused", "Overdue", "Delayed", "DND", "No Service", "Completed");

        for (Object item : items) {
            taskStatusItems.add(new HousekeepingItem(1, item.toString(), selectedList.contains(item.toString())));
        }

        setupList(binding.rvTaskStatus, taskStatusItems);
    }

    private void loadRoomTypes(List selectedList, int from) {
        // Task lists (1) use the query scoped by filter type; room lists use the unscoped one.
        roomTypeItems = from == 1 ?
                HousekeepingDao.getInstance(context).getRoomTypesFiltered(selectedList, filterType) :
                HousekeepingDao.getInstance(context).getRoomTypes(selectedList);

        setupList(binding.rvRoomType, roomTypeItems);
    }

    /**
     * Used for room lists; task lists use the filtered variant below, and both fill the same
     * section.
     */
    private void loadRoomStatuses(List selectedList) {
        roomStatusItems = HousekeepingDao.getInstance(context).getRoomStatusDefinitions(selectedList);
        setupList(binding.rvRoomStatus, roomStatusItems);
    }

    private void loadRoomStatusesFiltered(List selectedList) {
        roomStatusItems = HousekeepingDao.getInstance(context).getRoomTaskStatuses(selectedList, filterType);
        setupList(binding.rvRoomStatus, roomStatusItems);
    }

    private void loadVipLevels(List selectedList) {
        vipLevelItems = HousekeepingDao.getInstance(context).getVipCodes(selectedList, filterType);
        setupList(binding.rvVipLevel, vipLevelItems);
    }

    private void loadReservationStatuses(List selectedList, int from) {
        reservationStatusItems = from == 1 ?
                HousekeepingDao.getInstance(context).getReservationStatusesFiltered(selectedList, filterType):
                HousekeepingDao.getInstance(context).getReservationStatuses(selectedList);
        setupList(binding.rvReservationStatus, reservationStatusItems);
    }

    private void loadPaths(List selectedList, int from) {
        pathItems = from == 1? HousekeepingDao.getInstance(context).getPathItemsFiltered(selectedList, filterType) :
                HousekeepingDao.getInstance(context).getPathItems(selectedList);
        setupList(binding.rvPath, pathItems);
    }

    /**
     * Builds a new model from the sections' current checked items, so any selection the user has
     * cleared is dropped rather than merged with the old model.
     */
    private void applyFilter() {

        // The view type must be read before filterModel is replaced; with no model loaded, as on
        // the room path, it defaults to 1.
        int selectedViewType = filterModel == null ? 1: filterModel.getViewTypeSelected();

        filterModel = new HKFilterModel();
        filterModel.setViewTypeSelected(selectedViewType);
        filterModel.setTaskTypeList(collectLabels((FilterOptionAdapter) binding.rvTaskType.getAdapter()));
        // Attendants are saved by user id, not by title, and paths are saved by path id. These
        // must match what the DAO loaders compare against on restore.
        filterModel.setAttendantList(collectKeys((FilterOptionAdapter) binding.rvAttendant.getAdapter()));
        // This is an empty list when the section has no adapter, as in inspect mode.
        filterModel.setTaskStatusList(collectLabels((FilterOptionAdapter) binding.rvTaskStatus.getAdapter()));
        filterModel.setRoomTypeList(collectLabels((FilterOptionAdapter) binding.rvRoomType.getAdapter()));
        filterModel.setRoomStatusList(collectLabels((FilterOptionAdapter) binding.rvRoomStatus.getAdapter()));
        filterModel.setVipLevelList(collectLabels((FilterOptionAdapter) binding.rvVipLevel.getAdapter()));
        filterModel.setReservationStatusList(collectLabels((FilterOptionAdapter) binding.rvReservationStatus.getAdapter()));
        // Paths are stored by id, matching what the path loaders compare against.
        filterModel.setPathIds(collectIds((FilterOptionAdapter) binding.rvPath.getAdapter()));

        saveFilter(filterModel);
        // Saving happens first, so the listener can read the new filter from preferences.
        if (listener != null) listener.onFilterChanged(listType, "");
        this.dismiss(); // dismiss
    }

    /**
     * Chooses the same key the restore methods read. For any list type other than 1 or 2, the key
     * stays empty.
     */
    private void saveFilter(HKFilterModel model) {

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

        boolean[] enabled = new boolean[3];
        // The 1-based view type maps to a 0-based slot; for example, type 2 sets enabled[1], so
        // only the room-id icon is enabled. The value must be 1 to 3.
        enabled[model.getViewTypeSelected() - 1] = true;
        binding.ivGrpByAttend.setEnabled(enabled[0]);
        binding.ivGrpByRoomId.setEnabled(enabled[1]);
        binding.ivGrpByRoomName.setEnabled(enabled[2]);
    }


    /**
     * Static so it can serve directly as the dialog's show listener.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        BottomSheetDialog dialogSheet = (BottomSheetDialog) dialog;
        // design_bottom_sheet is the Material library's sheet container inside a
        // BottomSheetDialog.
        View bottomSheet = dialogSheet.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Skipping the collapsed state means that dragging down hides the sheet instead of
            // leaving it half open.
            behavior.setSkipCollapsed(true);
            // The new height takes effect only after requestLayout.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.requestLayout();
        }
    }

    // Collapses a visible section or expands a hidden one, rotating its arrow.
    private void toggleSection(View sectionView, View arrow) {

        // True means the section is visible and will collapse: the arrow rotates down, the list
        // slides up, and it ends GONE.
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
                // A hidden section must become visible when the animation starts, or its
                // slide-down would not be drawn.
                sectionView.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(android.view.animation.Animation animation) {
                // The final state is applied only when the animation ends, so a collapsing section
                // stays visible while it slides up.
                sectionView.setVisibility(finalVisibility);
            }
            @Override public void onAnimationRepeat(android.view.animation.Animation animation) {}
        };

        slideAnimation.setAnimationListener(animationListener);

        sectionView.setAnimation(slideAnimation);
        sectionView.startAnimation(slideAnimation);
    }

    /**
     * Collects the titles of the checked items. A null adapter or null checked list gives an empty
     * list, so hidden or unloaded sections are saved as empty.
     */
    private ArrayList collectLabels(FilterOptionAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getCheckedItems() != null) {
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getCheckedItems()) {
                selected.add(item.getTitle());
            }
        }
        return selected;
    }

    /**
     * Same as collectLabels, but takes each checked item's user id.
     */
    private ArrayList collectKeys(FilterOptionAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getCheckedItems() != null) {
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getCheckedItems()) {
                selected.add(item.getUserId());
            }
        }
        return selected;
    }

    /**
     * Same as collectLabels, but takes each checked item's path id.
     */
    private ArrayList collectIds(FilterOptionAdapter adapter) {
        ArrayList selected = new ArrayList();
        if (adapter != null && adapter.getCheckedItems() != null) {
            for (HousekeepingItem item : (ArrayList<HousekeepingItem>) adapter.getCheckedItems()) {
                selected.add(item.getPathId());
            }
        }
        return selected;
    }

    /**
     * Must be called before the sheet is shown, since onViewCreated chooses sections from it.
     */
    public void setListType(int type) {
        this.listType = type;
    }

    /**
     * Must be set before showing a task-list sheet, because the restore and load methods
     * dereference it.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Whether the sheet shows its close (cancel) row; set before the sheet is shown.
     */
    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }


}
