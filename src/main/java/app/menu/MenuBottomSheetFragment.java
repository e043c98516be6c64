/*
 * Bottom sheet of actions for a request. onViewCreated greys out options that are unavailable and
 * wires the rest, and each handler sends an action code to the listener and closes the sheet. The
 * codes are: second row 1, third 2, seventh 3, fifth 4, fourth 5, eighth 6, sixth 7, while the
 * first row only closes the sheet. The request, context, checker and listener come only from the
 * constructor, so the no-argument form leaves them null, and onCreate then dismisses the sheet.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.background.MessageBoxStore;
import app.databinding.BottomSheetUpdateRequestBinding;
import app.request.actions.RequestActions;
import app.translate.request.TranslationRequest;

public class MenuBottomSheetFragment extends BottomSheetDialogFragment {
    TranslationRequest request;
    Context context;
    MenuActionListener listener;
    BottomSheetUpdateRequestBinding binding;
    RequestActions visibilityChecker;

    /**
     * Only this constructor produces a working sheet. Its values are not saved into the arguments,
     * so they are lost when the sheet is re-created.
     */
    public MenuBottomSheetFragment(Context context, RequestActions visibilityChecker, TranslationRequest request, MenuActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.request = request;
        this.visibilityChecker = visibilityChecker;
    }

    public MenuBottomSheetFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no request or
        // listener, so it closes and the menu is opened again from the window.
        if (listener == null) dismiss();
    }

    // Handle button clicks
    private void onAssignClick(View view) {
        // Status 2 already disables the assign row in onViewCreated; this check repeats that rule.
        if(request.getRequestStatus() == 2){
            return;
        }
        listener.onMenuAction(3);
        dismiss();
    }

    private void onCompleteClick(View view) {
        listener.onMenuAction(4);
        dismiss();
    }

    private void onHoldClick(View view) {
        listener.onMenuAction(5);
        dismiss();
    }

    /**
     * This handler dismisses the sheet before notifying the listener, while the other handlers
     * notify first.
     */
    private void onCancelClick(View view) {
        dismiss();
        listener.onMenuAction(6);
    }

    private void onTransferClick(View view) {
        listener.onMenuAction(7);
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCheckInClick(View view) {
        // Repeats the check that greyed out this row: a true result means the action is
        // unavailable, so nothing is sent.
        if (visibilityChecker.canOpenChat(context, request))
            return;
        listener.onMenuAction(1);
        dismiss();
    }

    private void onCheckOutClick(View view) {
        // The checkout row uses the same kind of check, with isResourcesAllowed.
        if (visibilityChecker.isResourcesAllowed(context, request))
            return;
        listener.onMenuAction(2);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is inflated without attaching it to the container, and its root becomes the
        // sheet's view.
        binding = BottomSheetUpdateRequestBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    /**
     * Receives the numeric action code of the tapped row, 1 to 7, as wired in onViewCreated.
     */
    public interface MenuActionListener {
        void onMenuAction(int action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding once the view is destroyed stops the fragment from holding on to
        // destroyed views.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each check either greys a row's text and sets an inactive icon, or attaches the row's
        // handler, so a greyed row never gets a click listener. Text and icon indices differ; for
        // example, the second text pairs with the third icon.
        if (visibilityChecker.canOpenChat(context, request)){
            binding.secondText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.thirdIcon.setImageResource(R.drawable.ic_park_menu_inactive);
        }
        else{
            binding.secondText.setOnClickListener(this::onCheckInClick);
        }
        if (visibilityChecker.isResourcesAllowed(context, request)){
            binding.thirdText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.fourthIcon.setImageResource(R.drawable.ic_reset_menu_inactive);
        }
        else{
            binding.thirdText.setOnClickListener(this::onCheckOutClick);
        }
        // Status 2 disables assign, and status 3 disables both cancel and transfer.
        if(request.getRequestStatus() == 2){
            binding.seventhText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.sixthIcon.setImageResource(R.drawable.ic_menu_update_req_inactive);
        }
        else{
            binding.seventhText.setOnClickListener(this::onAssignClick);
        }
        // Complete is offered for the type "Complaint" or "COM" in any letter case, or when the
        // store lists the chat category.
        if (request.getRequestType().equalsIgnoreCase("Complaint")||
                request.getRequestType().equalsIgnoreCase("COM")||
                MessageBoxStore.getInstance(context).isCmpCategory(request.getChatCategoryId())) {
            binding.fifthText.setOnClickListener(this::onCompleteClick);
        }
        else{
            binding.fifthText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.secondIcon.setImageResource(R.drawable.ic_menu_update_req_inactive);
        }
        // Hold depends only on the store's category check.
        if(MessageBoxStore.getInstance(context).isEnglishCategory(request.getChatCategoryId()))
            binding.fourthText.setOnClickListener(this::onHoldClick);
        else{
            binding.fourthText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.firstIcon.setImageResource(R.drawable.ic_menu_update_req_inactive);
        }
        if(request.getRequestStatus() == 3){
            binding.eighthText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.seventhIcon.setImageResource(R.drawable.ic_menu_update_req_inactive);
        }
        else{
            binding.eighthText.setOnClickListener(this::onCancelClick);
        }
        // Transfer needs a status other than 3 and the store's approval for the location, category
        // and type together.
        if(request.getRequestStatus()==3||!MessageBoxStore.getInstance(context).isInventoryCategoryAllowed(request.getCompanyLocationId(), request.getChatCategoryId(), request.getRequestType())){
            binding.sixthText.setTextColor(ContextCompat.getColor(context, R.color.menu_inactive_text));
            binding.fifthIcon.setImageResource(R.drawable.ic_menu_update_req_inactive);
        }else{
            binding.sixthText.setOnClickListener(this::onTransferClick);
        }

        // Close button
        binding.firstText.setOnClickListener(this::onCloseClick);
    }


}
