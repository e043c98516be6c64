/*
 * Presents a searchable list of contacts in a bottom sheet and returns the picked one to a
 * ContactListener. The caller builds it with a context, title and listener, and must call
 * setContacts before the view is created, because setupList reads contacts. Tapping a row only
 * records the choice and shows a footer with the contact's name. The confirm text or icon then
 * hands the title and the selected object to the listener and closes the sheet. The dialog window
 * is stretched to full screen on every resume.
 */
package chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.DepartmentAdapter;

import app.databinding.BottomSheetTransferStaffBinding;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class ContactPickerSheet extends BottomSheetDialogFragment {

    BottomSheetTransferStaffBinding binding;
    ContactListener listener;
    Context context;
    String title;
    ArrayList contacts;
    DepartmentAdapter contactAdapter;

    /**
     * Both fields stay null until a row is tapped, and confirmSelection does nothing while either
     * is null.
     */
    String selectedKey;
    Object selectedContact;

    /**
     * The arguments are kept in plain fields, not in the fragment's arguments bundle, so a system
     * re-creation loses them.
     */
    public ContactPickerSheet(Context context, String title, ContactListener listener) {
        this.title = title;
        this.listener = listener;
        this.context = context;
    }

    public ContactPickerSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no contacts or
        // listener, so it closes and the user opens it again from the chat.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = BottomSheetTransferStaffBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header uses a fixed string resource; the title field serves instead as the adapter
        // key and the key returned to the listener.
        binding.titleText.setText(R.string.contact_to_choose);
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));

        setupList();

        // Set click listeners
        binding.transferText.setOnClickListener(v -> onConfirmClick(v));
        binding.transferIcon.setOnClickListener(v -> onSendClick(v));

        bindSearch();
    }

    private void bindSearch() {
        binding.filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text, and filtering is delegated
                // to the adapter. Any exception is logged so that typing never crashes the sheet.
                try {
                    if (s != null && s.length() > 0) {
                        binding.clearIcon.setVisibility(View.VISIBLE);
                    } else
                        binding.clearIcon.setVisibility(View.GONE);

                    if (contactAdapter!=null)
                        contactAdapter.getFilter().filter(s);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        binding.clearIcon.setOnClickListener(v -> onClearClick(v));
    }

    private void onClearClick(View v) {
        // Setting empty text fires onTextChanged, which hides the clear icon and resets the
        // filter.
        binding.filterInput.setText("");
    }

    public void setupList() {

        contactAdapter = new DepartmentAdapter(context, title, (type, data) -> {
            onContactSelected(type, data);
        });
        contactAdapter.setSelectable(true);
        contactAdapter.setItems(contacts);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerList.setAdapter(contactAdapter);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    // --- Event Handlers ---
    private void onContactSelected(String type, Object data) {
        // The selection is stored as the sheet's title together with the row's data object.
        binding.footerBlock.setVisibility(View.VISIBLE);

        selectedKey = title;
        selectedContact = data;

        try {
            // The name is firstName and lastName joined by a space. If either key is missing, the
            // JSONException is logged and the footer keeps its previous text.
            String name = ((JSONObject) selectedContact).getString("firstName") + " " + ((JSONObject) selectedContact).getString("lastName");
            binding.selectedGuestText.setText(name);
        } catch (JSONException e) {
            AppLog.logException(e);
        }

    }

    private void onConfirmClick(View v) {
        confirmSelection();
    }
    private void onSendClick(View v) {
        confirmSelection();
    }

    private void confirmSelection() {
        if(selectedKey!=null && selectedContact!=null) {
            listener.onContactChosen(selectedKey, selectedContact);
            dismiss();
        }
    }

    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released because the view it binds no longer exists.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public interface ContactListener {
        void onContactChosen(String type, Object data);
    }
}
