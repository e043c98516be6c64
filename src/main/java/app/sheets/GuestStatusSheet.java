/*
 * Lets the user choose one of three kinds of guest and writes the result into the guestForm object
 * the caller passed in. Once the view exists, it selects mode 1, wires the clicks and the search
 * field, and requests occupied rooms for the form's location. onResponse then fills a
 * PickerAdapter with those rooms. Mode 1 takes a tapped room, mode 2 takes a typed name with
 * arrival and departure dates, and mode 3 takes only a name. Each path sets owner, dates, guest id
 * and guest type on the form, calls onGuestSelected and closes the sheet, while the cancel button
 * calls onCancel.
 */
package app.sheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters2.PickerAdapter;
import app.api.ApiListener;
import app.api.rooms.ApiRoomsResponse;
import app.api2.HousekeepingApi;
import ui2.BaseActivity;
import app.callback.LostFoundRequestForm;
import app.chat.mention.DialogHelper2;
import app.databinding.BottomSheetGuestSelectionBinding;
import app.util.AppLog;
import app.util.ChatTextUtils;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.occupied_guest_rooms.OccupiedRoomItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet to select guest status and pick a guest.
 */
public class GuestStatusSheet extends BottomSheetDialogFragment implements
        ApiListener,
        DatePickerDialog.OnDateSetListener {


    Context context;
    String listType;
    BottomSheetGuestSelectionBinding binding;
    StatusCallback callback;
    /**
     * The sheet returns its result only through this object, since onGuestSelected always gets two
     * empty strings. The owner, dates and type can only be read from the form.
     */
    LostFoundRequestForm guestForm;
    // 1 = IN-HOUSE, 2 = CHECKED-OUT, 3 = WALK-IN
    int mode;
    // network
    ApiListener responseListener;
    // rooms adapter
    PickerAdapter adapter;



    /**
     * The form must not be null, because loadRooms reads its location and every save path writes
     * into it.
     */
    public GuestStatusSheet(Context context, String listType, LostFoundRequestForm guestForm, StatusCallback callback) {

        this.callback = callback;
        this.context = context;
        this.listType = listType;
        this.guestForm = guestForm;

    }

    /**
     * Leaves every field unset; the system calls this constructor when it re-creates the fragment.
     */
    public GuestStatusSheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no form or callback,
        // so it closes and the user opens it again from the screen.
        if (callback == null) dismiss();

    }


    // --------------------------------------------------------------------------------------------
// Shimmer helpers
// --------------------------------------------------------------------------------------------
    private void hideShimmer() {

        // The null check lets these helpers run on a layout that has no shimmer view.
        if (binding.shimmerViewContainer != null) {

            binding.shimmerViewContainer.stopShimmer();
            binding.shimmerViewContainer.setVisibility(android.view.View.GONE);

        }
    }

    private void showShimmer() {

        if (binding.shimmerViewContainer != null) {

            binding.shimmerViewContainer.startShimmer();
            binding.shimmerViewContainer.setVisibility(android.view.View.VISIBLE);

        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {

        binding = BottomSheetGuestSelectionBinding.inflate(inflater, container, false);
        // A BottomSheetDialogFragment shown as a dialog builds its dialog before its view, so
        // getDialog is set here; requireNonNull fails at once if it is not.
        Dialog modealDialog = getDialog();
        Window window = Objects.requireNonNull(modealDialog).getWindow();
        // Resizing for the keyboard keeps the search and name fields above it instead of covered.
        Objects.requireNonNull(window).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return binding.getRoot();

    }

    @Override
    public void onViewCreated(android.view.View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        // This must be set before loadRooms, which hands this listener to the request.
        responseListener = this;
        // The sheet always opens in mode 1, the room search panel.
        setMode(1);
        bindClicks();
        setupSearch();
        loadRooms();

    }


    // --------------------------------------------------------------------------------------------
// Helpers
// --------------------------------------------------------------------------------------------
    private void bindClicks() {

        // Each row is wired to its mode by number: mode 1 for rlInHouse, 2 for rlCheckedOut and
        // 3 for rlWalkIn. setMode highlights the same rows, so change both places together.
        binding.rlInHouse.setOnClickListener(this::onArrivalModeClicked);
        binding.rlCheckedOut.setOnClickListener(this::onCheckoutModeClicked);
        binding.rlWalkIn.setOnClickListener(this::onWalkInModeClicked);

        binding.save.setOnClickListener(this::onSubmitClicked);
        binding.cancel.setOnClickListener(this::onCancelClicked);
        binding.tvArrivalDate.setOnClickListener(this::onArrivalDateClicked);
        binding.tvDepartureDate.setOnClickListener(this::onDepartureDateClicked);
        binding.ivClear.setOnClickListener(this::onClearSearchClicked);



    }


    private void setupSearch() {

        binding.filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // Typing filters only the room list; in modes 2 and 3 the search text is
                    // ignored.
                    if (mode == 1) {

                        if (s != null && s.length() > 0) {

                            binding.ivClear.setVisibility(android.view.View.VISIBLE);

                        } else {

                            binding.ivClear.setVisibility(android.view.View.GONE);

                        }

                        // adapter stays null until a successful room response, so text typed
                        // before that filters nothing.
                        if (adapter != null) {

                            adapter.getFilter().filter(s);

                        }

                    }

                } catch (Exception e) {

                    // A failure while filtering is logged and typing carries on.
                    AppLog.logException(e);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    private void loadRooms() {

        showShimmer();
        // The request code 614 must match the check in onResponse, or the rooms are never shown.
        // The rooms are requested for the form's location id.
        HousekeepingApi.create(context).searchOccupiedServiceAreas(614, null, guestForm.getLocationId(), "", responseListener);

    }

    private void onRoomSelected(String type, Object item) {

        // This cast relies on the adapter built in onResponse passing back the room rows it was
        // given.
        OccupiedRoomItem room = (OccupiedRoomItem) item;
        guestForm.setRequestOwner(room.getGuestName());
        guestForm.setArrivalDate(room.getArrivalDate());
        guestForm.setDepartureDate(room.getDepartureDate());
        guestForm.setGuestId("inHouse");
        guestForm.setGuestType("In House");

        Gson gson = new Gson();

        try {

            // Gson turns the room into JSON text, and org.json parses that text into a JSONObject
            // for the form. If parsing fails, the error is logged, the fields set above stay on
            // the form, and the guest is still reported as selected.
            JSONObject jsonObject = new JSONObject(gson.toJson(room));
            guestForm.setGuestServiceArea(jsonObject);

        } catch (JSONException e) {

            AppLog.logException(e);

        }

        callback.onGuestSelected("", "");
        dismiss();

    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {

        // Responses for other request codes are ignored.
        if (requestCode == 614) {

            // A response that arrives after the sheet has left its activity is dropped.
            if (isUiReady()) {

                Gson gson = new Gson();
                ApiRoomsResponse responseData = gson.fromJson(response.toString(), ApiRoomsResponse.class);

                // Any status other than "success", in any letter case, shows no list and no
                // message, but the shimmer is still hidden below.
                if (responseData.getStatus().equalsIgnoreCase("success")) {

                    // Each successful response builds a new adapter into the field, and the search
                    // watcher filters whichever adapter the field holds.
                    adapter = new PickerAdapter(context, "occupied_rooms", this::onRoomSelected);
                    adapter.setOccupiedRooms(responseData.getResult().getRooms());
                    binding.rvAreaList.setVisibility(android.view.View.VISIBLE);
                    binding.rvAreaList.setLayoutManager(new LinearLayoutManager(context));
                    binding.rvAreaList.setAdapter(adapter);

                }

                hideShimmer();

            }
        }
    }

    private void onArrivalModeClicked(android.view.View view) {

        setMode(1);

    }


    private void onCheckoutModeClicked(android.view.View view) {

        setMode(2);

    }


    private void onWalkInModeClicked(android.view.View view) {

        setMode(3);

    }

    private void onSubmitClicked(android.view.View view) {

        // Mode 1 has nothing to save here, because a room is chosen by tapping its row, which
        // saves at once.
        if (mode == 2) {

            String name = binding.etCheckedOutGuest.getText().toString();
            String arrivalDate = binding.tvArrivalDate.getText().toString();
            String departureDate = binding.tvDepartureDate.getText().toString();

            // If any of the three is empty, the tap does nothing and the sheet stays open. The
            // date texts are the ones onDateSet wrote.
            if (!name.isEmpty() && !arrivalDate.isEmpty() && !departureDate.isEmpty()) {

                guestForm.setRequestOwner(name);
                guestForm.setArrivalDate(arrivalDate);
                guestForm.setDepartureDate(departureDate);
                guestForm.setGuestId("checkedOut");
                guestForm.setGuestType("Checked Out");

                callback.onGuestSelected("", "");
                dismiss();

            }

        } else if (mode == 3) {

            String name = binding.etName.getText().toString();

            if (!name.isEmpty()) {

                guestForm.setRequestOwner(name);
                // Dates are cleared because onDateSet writes them into the form as soon as they
                // are picked. Without this, dates chosen in mode 2 before switching to walk-in
                // would stay on the form.
                guestForm.setArrivalDate("");
                guestForm.setDepartureDate("");
                guestForm.setGuestId("walkIn");
                guestForm.setGuestType("Walk-In");

                callback.onGuestSelected("", "");
                dismiss();

            }
        }
    }

    private void onCancelClicked(android.view.View view) {

        // Only this button calls onCancel; closing the sheet any other way does not reach the
        // callback.
        callback.onCancel();
        dismiss();

    }

    private void onArrivalDateClicked(android.view.View view) {

        showDatePicker("ARRIVAL_DATE");

    }

    private void onDepartureDateClicked(android.view.View view) {

        showDatePicker("DEP_DATE");

    }


    private void onClearSearchClicked(android.view.View view) {

        binding.filter.setText("");

    }

    /**
     * The tag d becomes the date picker's fragment tag, and onDateSet reads it back to decide
     * which date to fill. The strings passed here must therefore match the ones checked there.
     */
    private void showDatePicker(String d) {

        try {

            Calendar now = Calendar.getInstance();
            // The picker opens on today's date. Calendar months start at 0, which is why onDateSet
            // adds 1.
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

            dpd.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            dpd.setCurrentDate(now);
            // requireActivity throws IllegalStateException once the sheet is detached; that case
            // is logged and no picker opens.
            dpd.show(requireActivity().getSupportFragmentManager(), d);

        } catch (IllegalStateException e) {

            AppLog.logException(e);

        }

    }

    private void setMode(int mode) {

        this.mode = mode;

        // reset all states
        binding.rlInHouse.setSelected(false);
        binding.rlCheckedOut.setSelected(false);
        binding.rlWalkIn.setSelected(false);
        binding.tvInHouse.setSelected(false);
        binding.tvCheckedOut.setSelected(false);
        binding.tvWalkIn.setSelected(false);

        binding.llBoxInhouse.setVisibility(View.GONE);
        binding.boxCheckedOut.setVisibility(View.GONE);
        binding.llBoxWalkIn.setVisibility(View.GONE);

        switch (this.mode) {

            case 1: // IN-HOUSE (search list)
                binding.rlInHouse.setSelected(true);
                binding.tvInHouse.setSelected(true);
                binding.llBoxInhouse.setVisibility(View.VISIBLE);
                // mode is already 1 when this runs, so the search watcher reacts to the cleared
                // text: it hides the clear icon and resets any filter on the room list. On the
                // very first call the watcher is not attached yet, because setupSearch runs after
                // setMode.
                binding.filter.setText("");
                break;


            case 2: // CHECKED-OUT (date range)
                binding.rlCheckedOut.setSelected(true);
                binding.tvCheckedOut.setSelected(true);
                binding.boxCheckedOut.setVisibility(View.VISIBLE);

                break;

            case 3: // WALK-IN (free text)
                binding.rlWalkIn.setSelected(true);
                binding.tvWalkIn.setSelected(true);
                binding.llBoxWalkIn.setVisibility(View.VISIBLE);

                break;

        }

    }

    // --------------------------------------------------------------------------------------------
// Date picker callback
// --------------------------------------------------------------------------------------------
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The tag is the one showDatePicker passed to show; any other tag changes nothing.
        String tag = view.getTag();

        if (tag.equalsIgnoreCase("ARRIVAL_DATE")) {

            // monthOfYear is 0-based, so picking 5 March gives 2 here, and 3 is passed to
            // formatDate. The date goes into the form at once, before Save is tapped.
            guestForm.setArrivalDate(ChatTextUtils.formatDate(year, monthOfYear + 1, dayOfMonth));
            binding.tvArrivalDate.setText(guestForm.getArrivalDate());

        } else if (tag.equalsIgnoreCase("DEP_DATE")) {

            guestForm.setDepartureDate(ChatTextUtils.formatDate(year, monthOfYear + 1, dayOfMonth));
            binding.tvDepartureDate.setText(guestForm.getDepartureDate());

        }
    }

    public boolean isUiReady() {

        boolean ready = false;

        try {

            // requireActivity throws when the sheet has no activity, which counts as not ready.
            requireActivity();

        } catch (IllegalStateException e) {

            return false;

        }

        // Being ready also needs the fragment to be added and its activity not finishing.
        if (this.isAdded() && !requireActivity().isFinishing()) {

            ready = true;
        }

        return ready;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The binding is dropped with the view and stays null until onCreateView runs again.
        binding = null;

    }

    // --------------------------------------------------------------------------------------------
// Callback
// --------------------------------------------------------------------------------------------
    public interface StatusCallback {
        void onGuestSelected(String guestName, String guestType);

        void onCancel();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject error) {

        if (isUiReady()) {

            hideShimmer();
            // The cast requires the context given to the constructor to be a BaseActivity, or it
            // throws ClassCastException.
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
            ((BaseActivity) context).hideProgress();

        }

    }

    @Override
    public void onAuthError(int requestCode, JSONObject error, int responseCode, String authHeaderErr) {

    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject response, int errorCode, String errorMsg) {

        if (isUiReady()) {

            hideShimmer();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            ((BaseActivity) context).hideProgress();

        }

    }

    @Override
    public void onNetworkError(int requestCode, JSONObject error) {

        // This handler checks only that the sheet is added and has an activity, so unlike the
        // others it also shows its message while the activity is finishing.
        if (isAdded() && getActivity() != null) {

            hideShimmer();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
            ((BaseActivity) context).hideProgress();

        }

    }


}
