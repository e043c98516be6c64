/*
 * Steps through a list of SopFile entries one page at a time with left and right arrows, showing
 * each entry's title and description. pageIndex is the only navigation state: the arrow handlers
 * move it within bounds and call showPage, which refreshes arrow visibility and text. setItems
 * must be called before the view is created.
 */
package app.sop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.R;

import java.io.File;
import java.util.ArrayList;

import ui2.BaseFragment;

import models.SopFile;
import app.util.AppLog;
import app.util.MediaFileHelper;

public class PdfPagerFragment extends BaseFragment {
    ArrayList<SopFile> items;
    TextView titleView, descView;
    ImageView leftArrow, rightArrow;
    Context context;
    int pageIndex = 0;

    private void setupListeners() {
        leftArrow.setOnClickListener(view -> onPrevClicked(view));
        rightArrow.setOnClickListener(view -> onNextClicked(view));
    }

    private void showPage() {
        try {

            // Arrows hide at the ends: with three items, index 0 hides left, index 2 hides right
            // and index 1 shows both, while a single item hides both. INVISIBLE keeps their layout
            // space.
            if (pageIndex == 0)
                leftArrow.setVisibility(View.INVISIBLE);
            else
                leftArrow.setVisibility(View.VISIBLE);

            if (pageIndex == (items.size() - 1))
                rightArrow.setVisibility(View.INVISIBLE);
            else
                rightArrow.setVisibility(View.VISIBLE);

            titleView.setText(items.get(pageIndex).getTitle());
            descView.setText(items.get(pageIndex).getDescription());


            context.getResources().getString(R.string.app_name);
            String url = items.get(pageIndex).getUrl();
            // Takes the text after the last slash, e.g. docs/guide.pdf gives guide.pdf; a URL with
            // no slash is used whole, since lastIndexOf returns -1.
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            new File(MediaFileHelper.getInstance(context).getFilesPath(fileName));

        } catch (Exception e) {
            // Any failure, such as an empty list making get(0) throw after the arrows are set, is
            // logged and leaves the view partly updated.
            AppLog.logException(e);
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_pdf_title);
        descView = (TextView) view.findViewById(R.id.tv_pdf_desc);
        leftArrow = (ImageView) view.findViewById(R.id.arrow_left);
        rightArrow = (ImageView) view.findViewById(R.id.arrow_right);

    }

    private void onPrevClicked(View view) {
        // The guard keeps pageIndex at 0 or above, so a tap on the first page does nothing.
        if (pageIndex > 0) {
            pageIndex--;
            showPage();
        }
    }

    private void onNextClicked(View view) {
        // The upper guard stops at the last index; with three items, taps past index 2 are
        // ignored.
        if (pageIndex < items.size() - 1) {
            pageIndex++;
            showPage();
        }
    }

    public void setItems(ArrayList<SopFile> items) {
        this.items = items;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sop_pdf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireContext();
        bindViews(view);
        setupListeners();
        showPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
