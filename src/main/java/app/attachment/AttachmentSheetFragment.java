package app.attachment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.util.AppLog;

/**
 * Bottom sheet of attachment kinds (image, Word, Excel, PDF, audio, location). A file kind opens
 * the system picker; the picked files are copied into the app's files folder and reported to the
 * host activity, which implements {@link AttachmentListener}.
 */
public class AttachmentSheetFragment extends BottomSheetDialogFragment {

    /** What the host activity receives from the sheet. */
    public interface AttachmentListener {
        /** An option without a file, e.g. "location". */
        void onOptionSelected(String option, String value);

        /** One picked file of the given media type ("doc", "excel", "pdf", "audio"). */
        void onFileSelected(String mediaType, String fileName, String filePath, Uri uri);

        /** The picked images. */
        void onImagesSelected(ArrayList uris, ArrayList fileNames, ArrayList filePaths);
    }

    private static final int PICK_IMAGES = 301;
    private static final int PICK_FILE = 302;

    private String pendingType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sheet = inflater.inflate(R.layout.bottom_sheet_attachment, container, false);
        sheet.findViewById(R.id.menu_image).setOnClickListener(v -> pickImages());
        sheet.findViewById(R.id.menu_word).setOnClickListener(v -> pickFile("doc", new String[]{
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}));
        sheet.findViewById(R.id.menu_excel).setOnClickListener(v -> pickFile("excel", new String[]{
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}));
        sheet.findViewById(R.id.menu_pdf).setOnClickListener(v -> pickFile("pdf", new String[]{"application/pdf"}));
        sheet.findViewById(R.id.menu_audio).setOnClickListener(v -> pickFile("audio", new String[]{"audio/*"}));
        sheet.findViewById(R.id.menu_location).setOnClickListener(v -> onLocationClicked());
        return sheet;
    }

    private AttachmentListener host() {
        return (AttachmentListener) requireActivity();
    }

    private void onLocationClicked() {
        host().onOptionSelected("location", "");
        dismiss();
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.image)), PICK_IMAGES);
    }

    private void pickFile(String type, String[] mimeTypes) {
        pendingType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGES) {
            ArrayList<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Uri> copied = new ArrayList<>();
            for (Uri uri : uris) {
                String name = displayName(uri);
                String path = copyToFiles(uri, name);
                if (path == null) {
                    continue;
                }
                copied.add(uri);
                names.add(name);
                // as a uri string, which the host's picture upload parses (Uri.parse) to load it
                paths.add(Uri.fromFile(new File(path)).toString());
            }
            host().onImagesSelected(copied, names, paths);
            dismiss();
        } else if (requestCode == PICK_FILE && data.getData() != null) {
            Uri uri = data.getData();
            String name = displayName(uri);
            String path = copyToFiles(uri, name);
            if (path != null) {
                host().onFileSelected(pendingType, name, path, uri);
            }
            dismiss();
        }
    }

    /** The file name the provider reports for the uri, or its last path segment. */
    private String displayName(Uri uri) {
        try (Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            AppLog.logException(e);
        }
        return uri.getLastPathSegment();
    }

    /** Copies the picked content into the app's files folder and returns the copy's path, or null if it fails. */
    private String copyToFiles(Uri uri, String name) {
        File target = new File(requireContext().getFilesDir(), new File(name).getName());
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            AppLog.logException(e);
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
