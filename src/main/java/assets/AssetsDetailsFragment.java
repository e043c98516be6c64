/*
 * Shows one asset's details: a horizontal strip of image thumbnails above a large preview, then
 * titled sections of label, colon and value rows, then an optional documents section. All content
 * is built in code from the AssetsDetailsResult passed to setDetails, and the rows are appended to
 * dataList. If the result is set before the view exists, onViewCreated renders it. Otherwise
 * loadContent has to be called after onViewCreated, because it needs the bound views and the
 * context. showImage keeps the URL of the image in the preview in imageUrl, and a tap on the
 * preview opens that URL full screen.
 */
package assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.caltebex.android.modules.assets_scanner.activities.AssetsDocumentViewer;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details.AssetsDetailsResult;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details.DataItem;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details.DocumentsItem;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details.ItemsItem;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

import app.assets.adapters.ImageSelectedAdapter;

import app.util.StringUtils;

import ui2.BaseFragment;

public class AssetsDetailsFragment extends BaseFragment {

    /**
     * Hosting activity, assigned in onViewCreated; null until then.
     */
    Context context;

    private RecyclerView imageList;

    LinearLayout dataList;

    ImageView imagePreview;
    WebView webView;

    /**
     * URL of the image now in the preview; stays null when the asset has no images, so a tap on
     * the preview does nothing.
     */
    String imageUrl;
    /**
     * Source of every image, section and document shown; set only through setDetails.
     */
    AssetsDetailsResult details;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assets_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before bindViews and loadContent because both use context for inflation, Glide
        // and resources.
        context = getActivity();

        bindViews(view);
        setupListeners();
        // Renders only when setDetails ran earlier; otherwise the caller must call loadContent
        // once the view exists.
        if (details != null)
            loadContent();
    }

    /**
     * Sets up the images first, then the sections. Each call appends new sections to dataList
     * without clearing it, so calling it twice shows everything twice.
     */
    public void loadContent() {
        setupImages();
        buildDataSections();
    }


    private void setupListeners() {
        imagePreview.setOnClickListener(this::onImagePreviewClick);
    }

    private void bindViews(View view) {
        imageList = view.findViewById(R.id.rv_image_list);
        imagePreview = view.findViewById(R.id.iv_image_preview);
        dataList = view.findViewById(R.id.ll_data_list);
        webView = view.findViewById(R.id.webview);
    }

    /**
     * Ignores taps until showImage has stored a non-empty URL.
     */
    private void onImagePreviewClick(View view) {
        if (!StringUtils.isEmptyOrNull(imageUrl)) {
            Intent intent = new Intent(context, ImageFullPreviewActivity.class);
            intent.putExtra("IMAGE_URL", imageUrl);
            startActivity(intent);
        }
    }

    /**
     * The divider above a document and the document name both open the same viewer with the
     * document's storage URL.
     */
    private void onDocumentContainerClick(DocumentsItem documentsItem, View view) {
        openDocumentViewer(documentsItem.getAwsUrl());
    }

    private void onDocumentNameClick(DocumentsItem documentsItem, View view) {
        openDocumentViewer(documentsItem.getAwsUrl());
    }

    /**
     * Passes the URL to the viewer as the DOC_URL extra and starts it from the hosting activity.
     */
    private void openDocumentViewer(String url) {
        Intent intent = new Intent(context, AssetsDocumentViewer.class);
        intent.putExtra("DOC_URL", url);
        getActivity().startActivity(intent);
    }


    /**
     * The position indexes details.getImages(). It is called with 0 by setupImages and with the
     * tapped index by the thumbnail adapter. The same placeholder is shown while loading and on
     * failure.
     */
    private void showImage(int position) {
        imageUrl = details.getImages().get(position).getAwsUrl();
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop()
                .into(imagePreview);
    }


    /**
     * Adds one vertical section per DataItem, each with a bold title followed by its rows. After
     * that it adds a Documents section only when documents exist.
     */
    private void buildDataSections() {
        // Bottom gap under each section title, reused for the documents title.
        int padding = (int) context.getResources().getDimension(R.dimen.assets_section_item_margin_bottom);
        for (DataItem section : details.getData()) {
            // Creating the layout with a context themed by assets_section lets it pick up that
            // style's attributes.
            Context contextThemeWrapperSection = new ContextThemeWrapper(context, R.style.assets_section);
            LinearLayout llSection = new LinearLayout(contextThemeWrapperSection);
            LinearLayout.LayoutParams sectionLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            int margin = (int) context.getResources().getDimension(R.dimen.assets_item_margin_top);
            sectionLayoutParams.setMargins(0, margin, 0, 0);
            llSection.setLayoutParams(sectionLayoutParams);
            llSection.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            textViewParams.setMargins(0, 0, 0, padding);
            GMMCustomBoldTextView sectionTitle = new GMMCustomBoldTextView(new ContextThemeWrapper(context, R.style.assets_section_title), null, R.style.assets_section_title);
            sectionTitle.setLayoutParams(textViewParams);
            sectionTitle.setText(section.getSectionName());
            llSection.addView(sectionTitle);
            // Each item becomes one horizontal row inside the section.
            for (ItemsItem item : section.getItems()) {
                // Each row splits a weight sum of 1000 into label (420), colon (40) and value (540)
                LinearLayout itemContainer = new LinearLayout(context);
                itemContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                itemContainer.setWeightSum(1000f);
                itemContainer.setOrientation(LinearLayout.HORIZONTAL);


                // With zero width and weight 420 of 1000, the label takes 42% of the row; a 1000px
                // row gives it 420px.
                LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 420f);
                sectionLayoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.assets_item_margin_top), 0, 0);
                labelLayoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.assets_item_margin_top), 0, 0);
                TextView tvLabel = new TextView(new ContextThemeWrapper(context, R.style.asset_item_label), null, R.style.asset_item_label);
                tvLabel.setLayoutParams(labelLayoutParams);
                tvLabel.setText(item.getItemLabel());


                // The colon's weight of 40 gives it 4% of the row, 40px of a 1000px row.
                LinearLayout.LayoutParams tilLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40f);
                tilLayoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.assets_item_margin_top), 0, 0);
                TextView tvColon = new TextView(new ContextThemeWrapper(context, R.style.asset_item_divider), null, R.style.asset_item_divider);
                tvColon.setLayoutParams(tilLayoutParams);
                tvColon.setText(":");


                // The value takes the remaining 54%, 540px of a 1000px row.
                LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 540f);
                valueLayoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.assets_item_margin_top), 0, 0);
                TextView tvValue = new TextView(new ContextThemeWrapper(context, R.style.asset_item_value), null, R.style.asset_item_value);
                tvValue.setLayoutParams(valueLayoutParams);
                tvValue.setText(item.getItemValue());

                // The order of these adds sets the left-to-right order of label, colon and value.
                itemContainer.addView(tvLabel);
                itemContainer.addView(tvColon);
                itemContainer.addView(tvValue);
                llSection.addView(itemContainer);
            }
            dataList.addView(llSection);
        }
        // With null or empty documents, the data sections already added stay and no Documents
        // section appears.
        if (details.getDocuments() == null || details.getDocuments().isEmpty())
            return;
        Context contextThemeWrapperSection = new ContextThemeWrapper(context, R.style.assets_section);
        LinearLayout llSection = new LinearLayout(contextThemeWrapperSection);
        LinearLayout.LayoutParams sectionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int margin = (int) context.getResources().getDimension(R.dimen.assets_item_margin_top);
        sectionLayoutParams.setMargins(0, margin, 0, 0);
        llSection.setLayoutParams(sectionLayoutParams);
        llSection.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textViewParams.setMargins(0, 0, 0, padding);
        GMMCustomBoldTextView sectionTitle = new GMMCustomBoldTextView(new ContextThemeWrapper(context, R.style.assets_section_title), null, R.style.assets_section_title);
        sectionTitle.setLayoutParams(textViewParams);
        // The title comes from a string resource, not from the response.
        sectionTitle.setText(R.string.documents);
        llSection.addView(sectionTitle);

        // The divider's height is assets_document_margin_1.
        margin = (int) context.getResources().getDimension(R.dimen.assets_document_margin_1);
        // One LayoutParams object is shared by every divider. Each pass sets the same vertical
        // margins on it.
        LinearLayout.LayoutParams documentDividerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                margin
        );
        // Each document adds a thin divider and then its file name; both respond to taps.
        for (DocumentsItem document : details.getDocuments()) {
            LinearLayout llDivider = new LinearLayout(context);

            margin = (int) context.getResources().getDimension(R.dimen.assets_document_margin_14);
            documentDividerLayoutParams.setMargins(0, margin, 0, margin);
            llDivider.setLayoutParams(documentDividerLayoutParams);

            llDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.white_three));
            llSection.addView(llDivider);

            LinearLayout.LayoutParams documentLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            TextView tvDocument = new TextView(new ContextThemeWrapper(context, R.style.asset_document_item), null, R.style.asset_document_item);
            tvDocument.setLayoutParams(documentLayoutParams);
            tvDocument.setText(document.getFileName());
            // The lambda captures this iteration's document, so each row opens its own URL.
            llDivider.setOnClickListener(v -> onDocumentContainerClick(document, v));
            tvDocument.setOnClickListener(v -> onDocumentNameClick(document, v));
            llSection.addView(tvDocument);
        }
        // Added after the data sections, so the documents always appear last.
        dataList.addView(llSection);
    }

    /**
     * With no images the preview is hidden and the thumbnail list gets no adapter. Otherwise the
     * thumbnails scroll horizontally, and selecting one calls showImage with its position.
     */
    private void setupImages() {
        if (details.getImages().isEmpty()) {
            imagePreview.setVisibility(View.GONE);
        } else {
            imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ImageSelectedAdapter adapter = new ImageSelectedAdapter(context, details.getImages(), this::showImage);
            imageList.setAdapter(adapter);
            if (!details.getImages().isEmpty()) {
                // Showing the first image sets both the preview and imageUrl before any tap.
                showImage(0);
            }
        }
    }


    /**
     * Only stores the result. To render, call this before the view is created, or call loadContent
     * afterwards.
     */
    public void setDetails(AssetsDetailsResult details) {
        this.details = details;
    }
}
