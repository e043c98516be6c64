/*
 * Shows a grid of SopFile entries and a larger preview of the selected one. The host must call
 * setItems before the view is created; onViewCreated then binds views, wires the preview click and
 * builds a five-column grid whose item taps call showItem. showItem keeps imageUrl in step with
 * the preview, and tapping the preview opens a full-screen activity for that URL.
 */
package app.sop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;

import java.util.ArrayList;

import adapter.ImageAdapter;
import ui2.BaseFragment;
import models.SopFile;
import app.util.StringUtils;

public class ImageGalleryFragment extends BaseFragment {
    ArrayList<SopFile> items;
    TextView titleView, descView;
    private RecyclerView recyclerView;
    Context context;
    ImageView previewImage;
    String imageUrl;


    private void setupListeners() {
        previewImage.setOnClickListener(view -> onPreviewClicked(view));
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_image_title);
        descView = (TextView) view.findViewById(R.id.tv_image_desc);
        recyclerView = view.findViewById(R.id.rv_image_list);
        previewImage = view.findViewById(R.id.iv_image_preview);

    }

    private void onPreviewClicked(View view) {
        // Opens the full-screen view only when imageUrl passes the empty-or-null check; before any
        // item is shown the field is still null.
        if (!StringUtils.isEmptyOrNull(imageUrl)) {
            Intent intent = new Intent(requireContext(), ImageFullPreviewActivity.class);
            intent.putExtra("IMAGE_URL", imageUrl);
            startActivity(intent);
        }
    }

    private void onItemClicked(int position) {
        showItem(position);
    }


    /**
     * Position must be a valid index into items; it sets title, description and imageUrl before
     * loading the image, so a later preview tap uses this item's URL.
     */
    private void showItem(int position) {
        titleView.setText(items.get(position).getTitle());
        descView.setText(items.get(position).getDescription());
        imageUrl = items.get(position).getUrl();

        // The same drawable serves as the placeholder while loading and as the fallback on error,
        // and centerCrop fills the preview.
        Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop()
                .into(previewImage);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        ImageAdapter imageAdapter = new ImageAdapter(context, items, position -> onItemClicked(position));
        recyclerView.setAdapter(imageAdapter);

        // An empty list shows nothing and leaves imageUrl null, so the preview tap does nothing;
        // otherwise the first item is shown.
        if (!items.isEmpty())
            showItem(0);
    }


    public void setItems(ArrayList<SopFile> items) {
        this.items = items;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sop_images, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context is captured first because setupRecycler and showItem use it, and bindViews must
        // run before setupListeners and setupRecycler, which use the bound views.
        context = requireContext();
        bindViews(view);
        setupListeners();
        setupRecycler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
