/*
 * Shows a bottom sheet of attachment and chat actions and reports the user's choice to the host
 * activity through AttachmentListener. Camera and gallery picks are handled here: their results
 * become two parallel lists (an index per file and the file's URI string) passed to
 * onFilesSelected. Every other action is forwarded to onItemSelected by name, and the sheet then
 * closes. The language action swaps the main menu for a list of languages built from preferences.
 * setContact must be called before the view is created, because updateTitle and showLanguagePicker
 * read contact.
 */
package chat.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;


import app.databinding.MainMenuBaseBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.model3.ChatDetails;

import app.util.AppLog;
import app.util.MediaFileHelper;

import app.chat.mention.LocaleUtils;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.adapter.CategoryAdapter;
import app.labels.SelectionItem;

public class AttachmentSheet extends BottomSheetDialogFragment {

    MainMenuBaseBinding binding;
    Context context;

    String language;
    ChatDetails contact;
    /**
     * Set only in onAttach, and only when the host context implements AttachmentListener;
     * otherwise it stays null.
     */
    private AttachmentListener listener;

    public interface AttachmentListener {
        void onItemSelected(String eventType, String data);
        /**
         * The two lists are parallel: delivery holds an Integer position and data holds the URI
         * string at the same index.
         */
        void onFilesSelected(ArrayList delivery, ArrayList data);
    }

    ActivityResultLauncher cameraLauncher;
    ActivityResultLauncher galleryLauncher;
    /**
     * The file created for the camera to write into, replaced on every camera launch.
     */
    private File tempFile;
    /**
     * Content URI of tempFile, kept from launchCamera until the camera result arrives and sent
     * only if the capture succeeds.
     */
    private Uri pendingUri;

    /**
     * Creates a fresh image file through MediaFileHelper and wraps it in a FileProvider content
     * URI, so the camera app can write to it. The authority is the package name plus a fixed
     * suffix, and it has to match a provider the app declares.
     */
    private Uri createImageUri(Context context) {
        tempFile = MediaFileHelper.getInstance(requireActivity()).createImageFile();

        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider",
                tempFile


                );
    }
    /**
     * Sends the captured photo as a one-item list with delivery option 0. Nothing happens if no
     * camera URI was prepared.
     */
    private void sendCapturedImage() {
        if (pendingUri != null) {
            ArrayList deliveryOptions = new ArrayList<>();
            ArrayList imageUris = new ArrayList<>();
            deliveryOptions.add(0);
            imageUris.add(pendingUri.toString());
            listener.onFilesSelected(deliveryOptions, imageUris);

            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity, kept for onGalleryResult and showLanguagePicker, which run after this
        // method.
        context = requireActivity();
        binding = MainMenuBaseBinding.inflate(inflater, container, false);

        // The slide-up animation runs on the root every time a view is created for the sheet.
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), com.caltebex.android.R.anim.slide_up_attachment);
        binding.getRoot().startAnimation(slideUp);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitle(view);

        bindClickListeners();
    }

    private void bindClickListeners() {
        binding.menuCamera.setOnClickListener(v -> onCameraClick(v));
        binding.menuGallery.setOnClickListener(v -> onGalleryClick(v));
        binding.menuWord.setOnClickListener(v -> onWordClick(v));
        binding.menuExcel.setOnClickListener(v -> onExcelClick(v));
        binding.menuPdf.setOnClickListener(v -> onPdfClick(v));
        binding.menuAudio.setOnClickListener(v -> onAudioClick(v));

        binding.menuLocation.setOnClickListener(v -> onLocationClick(v));
        binding.menuComplete.setOnClickListener(v -> onCompleteClick(v));
        binding.menuTransferBot.setOnClickListener(v -> onTransferClick(v));
        binding.menuSwitchLan.setOnClickListener(v -> onLanguageClick(v));
        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * The label shows the channel when one is set, otherwise the guest language; for example,
     * channel "es" with guest language "en" shows "es". When the guest language is null, the label
     * is left unchanged even if a channel exists.
     */
    private void updateTitle(View view) {
        if (contact.getGuestLanguage() != null) {
            binding.languageIcon.setText(contact.getChannel()==null ? contact.getGuestLanguage() : contact.getChannel());
        }
    }


    private void onTransferClick(View v) {
        handleAction("transfer", "");
    }

    /**
     * The list is filled before the language panel is shown, so it never appears empty.
     */
    private void onLanguageClick(View v) {
        showLanguagePicker();

        binding.mainMenuLayout.setVisibility(View.GONE);
        binding.menuLanguage.setVisibility(View.VISIBLE);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onCameraClick(View v) {
        handleAction("camera", "");
    }

    private void onGalleryClick(View v) {
        handleAction("gallery", "");
    }

    private void onWordClick(View v) {
        handleAction("word", "");
    }

    private void onExcelClick(View v) {
        handleAction("excel", "");
    }

    private void onPdfClick(View v) {
        handleAction("pdf", "");
    }

    private void onAudioClick(View v) {
        handleAction("audio", "");
    }

    private void onLocationClick(View v) {
        handleAction("location", "");
    }

    private void onCompleteClick(View v) {
        handleAction("complete", "");
    }

    public void setContact(ChatDetails contact) {
        this.contact = contact;
    }

    public void setLanguage(String lan) {
        this.language = lan;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AttachmentListener) {
            listener = (AttachmentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launchers must be registered before the fragment is started, so this is done in onCreate
        // rather than in the click handlers.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onCameraResult(result)
        );

        // PickMultipleVisualMedia(4) caps the selection at four items.
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(4),
                result -> onGalleryResult(result)
        );
    }

    /**
     * On a cancelled capture, pendingUri is left as is; the next launchCamera overwrites it.
     */
    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) { sendCapturedImage(); }
    }

    /**
     * An empty list means the picker was cancelled, and the sheet stays open. Each URI gets its
     * position as its delivery option, so three picks give [0, 1, 2] beside three URI strings.
     * Persisting the read permission keeps access to each URI after the app restarts.
     */
    private void onGalleryResult(List uri) {
        if (!uri.isEmpty()) {
            ArrayList deliveryOptions = new ArrayList<>();
            ArrayList imageUris = new ArrayList<>();

            for (int i = 0; i < uri.size(); i++) {
                deliveryOptions.add(i);
                imageUris.add(((Uri) uri.get(i)).toString());
                context.getContentResolver().takePersistableUriPermission(((Uri) uri.get(i)), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }


            listener.onFilesSelected(deliveryOptions, imageUris);
            dismiss();
        }
    }

    private void launchCamera() {
        try {
            Uri imageUri = createImageUri(requireActivity());
            // Stored before launching so that onCameraResult can send it once the camera returns.
            pendingUri = imageUri;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraLauncher.launch(intent);

        } catch (ActivityNotFoundException error) {
            // Shown when no installed app handles ACTION_IMAGE_CAPTURE. An IllegalStateException,
            // such as from requireActivity after detaching, is only logged.
            Toast.makeText(context, com.caltebex.android.R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    private void showLanguagePicker() {

        // The guest language is appended when it is absent from the company languages, compared
        // case-insensitively, so it can always be picked.
        ArrayList languages = AppPreferences2.getInstance(context).getCompanyLanguages();

        // Uses the same channel-over-guest-language rule as updateTitle; the result is the row
        // shown as selected.
        String lanCode = contact.getChannel()==null ? contact.getGuestLanguage() : contact.getChannel();

        if(!containsIgnoreCase(languages,contact.getGuestLanguage()))
            languages.add(contact.getGuestLanguage());

        ArrayList items = new ArrayList<>();

        // Each row uses the language code as both its id and its value, with a display name from
        // LocaleUtils.
        for (String lan : (ArrayList<String>) languages) {
            items.add(new SelectionItem(lan, LocaleUtils.getLanguageName(lan),lan));
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(
                context,
                "language",
                new CategoryAdapter.Listener() {
                    @Override
                    public void onSelected(String eventType, Object content) {
                        // The adapter's first callback argument is passed on as the data, under
                        // the fixed event name "language".
                        listener.onItemSelected("language",eventType);
                        dismiss();
                    }
        });

        categoryAdapter.setSelectable(true);
        categoryAdapter.setItems(items);
        categoryAdapter.setTextMode(true);


        categoryAdapter.setSelectedId(lanCode);

        binding.menuList.setLayoutManager(new LinearLayoutManager(context));
        binding.menuList.setAdapter(categoryAdapter);
    }

    /**
     * A null search matches only a null element; otherwise the strings are compared ignoring case.
     * For example, ["EN", "fr"] with "en" gives true, and an empty list always gives false.
     */
    public boolean containsIgnoreCase(ArrayList list, String search) {
        if (search == null) {
            for (String item : (ArrayList<String>) list) {
                if (item == null) return true;
            }
        } else {
            for (String item : (ArrayList<String>) list) {
                if (search.equalsIgnoreCase(item)) return true;
            }
        }
        return false;
    }

    /**
     * Gallery and camera open another screen and leave the sheet open until their result arrives.
     * Every other action is forwarded to the listener and the sheet closes.
     */
    public void handleAction(String action, String data) {
        switch (action) {
            case "gallery":

                // The picker is restricted to images.
                PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build();

                // Launch the picker
                galleryLauncher.launch(request);
                break;

            case "camera":
                if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(),
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The permission request goes through the activity with code 101, so its
                    // answer reaches the activity and not this fragment. In this branch the camera
                    // is not launched.
                    ActivityCompat.requestPermissions(requireActivity(),
                            new String[]{android.Manifest.permission.CAMERA},
                            101);
                } else
                    launchCamera();
                break;

            default:
                listener.onItemSelected(action, data);
                dismiss();
                break;
        }
    }
}
