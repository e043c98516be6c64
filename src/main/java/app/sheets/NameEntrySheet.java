/*
 * Collects one line of text in a bottom sheet and returns it to the caller with the entry type it
 * was opened for. The type chooses the labels: "item" and "name", in any letter case, get their
 * own hint and title. "name" also shows a clear button and turns on nameMode, under which the text
 * watcher hides that button while the field is empty. Any other type keeps the layout's labels.
 * The field starts with the default text; Save passes the type and the text to onSave and closes,
 * and cancel calls onCancel and closes.
 */
package app.sheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.databinding.AddItemBottomSheetBinding;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class NameEntrySheet extends BottomSheetDialogFragment {

    Context context;
    String initialText;
    String entryType;
    /**
     * This stays false unless the type is "name", and only then does typing change the clear
     * button.
     */
    boolean nameMode;
    AddItemBottomSheetBinding binding;
    NameEntryCallback callback;

    /**
     * defaultText is kept as initialText and put into the field when the view is created.
     */
    public NameEntrySheet(Context context, String entryType, String defaultText, NameEntryCallback callback) {

        this.callback = callback;
        this.context = context;
        this.initialText = defaultText;
        this.entryType = entryType;

    }

    /**
     * Leaves every field unset; the system calls this constructor when it re-creates the fragment.
     */
    public NameEntrySheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no type or callback,
        // so it closes and the user opens it again from the screen.
        if (callback == null) dismiss();

    }


    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          Bundle savedInstanceState) {

        binding = AddItemBottomSheetBinding.inflate(inflater, container, false);
        Dialog modealDialog = getDialog();
        Window window = Objects.requireNonNull(modealDialog).getWindow();
        // Resizing for the keyboard keeps the field and buttons above it.
        Objects.requireNonNull(window).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        binding = null;

    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // A null entryType throws here.
        if (entryType.equalsIgnoreCase("item")) {

            binding.nameField.setHint(context.getResources().getString(R.string.enter_item_name));
            binding.sectionTitle.setText(context.getResources().getString(R.string.item));

        } else if (entryType.equalsIgnoreCase("name")) {

            binding.nameField.setHint(context.getResources().getString(R.string.enter_staff_name));
            binding.sectionTitle.setText(context.getResources().getString(R.string.staff_name));
            binding.clearButton.setVisibility(android.view.View.VISIBLE);
            nameMode = true;

        }

        // The text is set before the watcher is added, so it does not change the clear button. For
        // the name type, the button stays visible even with empty default text until the field is
        // edited.
        binding.nameField.setText(initialText);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.clearButton.setOnClickListener(this::onClearClicked);

        binding.nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (nameMode) {

                    if (!binding.nameField.getText().toString().isEmpty()) {

                        binding.clearButton.setVisibility(android.view.View.VISIBLE);

                    } else {

                        binding.clearButton.setVisibility(android.view.View.GONE);

                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void onSaveClicked(android.view.View view) {

        // Empty text leaves the sheet open and calls nothing. Text made only of spaces is not
        // empty and is saved as it is.
        if (!binding.nameField.getText().toString().isEmpty()) {

            callback.onSave(entryType, binding.nameField.getText().toString());
            dismiss();

        }

    }


    private void onCancelClicked(android.view.View view) {

        callback.onCancel();
        dismiss();

    }

    private void onClearClicked(android.view.View view) {

        // In name mode, the watcher sees the emptied field and hides the clear button.
        binding.nameField.setText("");

    }

    // --------------------------------------------------------------------------------------------
// Callback
// --------------------------------------------------------------------------------------------
    public interface NameEntryCallback {
        void onSave(String type, String text);

        void onCancel();
    }

}
