/*
 * Shows one SOP, looked up by the id passed in the intent, as two tabs that each fill the same
 * fragment container: an image gallery and a PDF pager. onCreate loads the SOP through the
 * repository singleton, opens the images tab, then starts a background download for every PDF
 * entry that has a URL. Each tab switch builds a fresh fragment from the loaded data and replaces
 * the container's content. A failed download shows a network-connection message dialog.
 */
package com.caltebex.android.modules.sop.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiListener;
import app.background.DownloadImageTask;
import app.chat.mention.DialogHelper2;
import app.sop.fragment.ImageGalleryFragment;
import app.sop.fragment.PdfPagerFragment;
import app.util.StringUtils;

import app.sop.SopRepository;

import ui2.BaseActivity;

import com.caltebex.android.R;

import org.json.JSONObject;

import app.callback.DownloadCallback;

import models.SopFile;
import models.SopRepositoryResult;

public class SopViewerActivity extends BaseActivity implements ApiListener {

    /**
     * 1 while the images tab is shown, 2 while the PDF tab is shown.
     */
    int tabIndex;
    RelativeLayout imagesTab, pdfTab;
    ImageView imagesIcon, pdfIcon;

    Context context;
    ApiListener callback;
    String sopId;

    /**
     * Loaded once in onCreate and read by both tab methods and the download loop, so it must be
     * set before any of them runs.
     */
    SopRepositoryResult sopData;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ImageGalleryFragment imagesFragment;
    PdfPagerFragment pdfFragment;

    private void downloadMissingFiles() {

        for (SopFile file : sopData.getPdfFiles()) {
            // Entries with an empty or null URL are skipped and get no download task.
            if (!StringUtils.isEmptyOrNull(file.getUrl())) {
                String serverUrl = file.getUrl();
                // The file name is the text after the last '/', e.g. "files/sop/a.pdf" gives
                // "a.pdf"; with no '/', lastIndexOf returns -1 and the whole URL is used.
                String fileName = serverUrl.substring(serverUrl.lastIndexOf('/') + 1);

                // Copied into a final local so the anonymous callback below can use it.
                final Context ctx = this.context;

                DownloadImageTask task = new DownloadImageTask(
                        ctx,
                        fileName,
                        serverUrl,
                        null,
                        null,
                        new DownloadCallback() {
                            @Override
                            public void onDownloadComplete(String localPath) {

                            }

                            @Override
                            public void onDownloadFailed(String error) {
                                // Runs once per failing file, so several failures show several
                                // dialogs.
                                String msg = ctx.getResources().getString(R.string.check_network_connection);
                                DialogHelper2.create(ctx).showMessage(msg);
                            }
                        }
                );

                task.setEnabled(true);

                // Using the shared thread pool lets the PDF downloads run in parallel instead of
                // one after another on AsyncTask's default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void readSopId() {
        Intent intent = getIntent();
        // Null when the extra is absent; it is passed to the repository as it is.
        sopId = intent.getStringExtra("SOP_ID");
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        imagesTab.setOnClickListener(this::onImagesTabClicked);
        pdfTab.setOnClickListener(this::onPdfTabClicked);
    }

    private void findViews() {
        imagesTab = findViewById(R.id.rl_images);
        pdfTab = findViewById(R.id.rl_pdf);
        imagesIcon = findViewById(R.id.iv_sop_images);
        pdfIcon = findViewById(R.id.iv_sop_pdf);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onImagesTabClicked(View view) {
        showImagesTab();
    }

    private void onPdfTabClicked(View view) {
        showPdfTab();
    }

    @Override
    public void onResponse(int responseId, JSONObject responseObj, JSONObject advObj) {

    }

    @Override
    public void onNetworkError(int errorCode, JSONObject advObj) {

    }

    @Override
    public void onErrorResponse(int errorCode, JSONObject advObj, int responseCode, String responseMessge) {

    }

    @Override
    public void onAuthError(int errorCode, JSONObject advObj, int responseCode, String responseMessage) {

    }

    @Override
    public void onTimeout(int errorCode, JSONObject advObj) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sop_viewer);
        this.context = this;
        this.callback = this;

        readSopId();
        // Views must be found first because bindClickListeners reads the tab fields.
        findViews();
        bindClickListeners();

        // Loaded before showImagesTab, which reads the images from this result.
        this.sopData = SopRepository.getInstance(context).loadSop(sopId);

        showImagesTab();

        // Downloads start only after the first tab's transaction has been committed.
        downloadMissingFiles();
    }

    /**
     * Marks the images tab and its icon as selected and clears the PDF ones, then shows the
     * gallery.
     */
    public void showImagesTab() {
        tabIndex = 1;
        imagesTab.setSelected(true);
        pdfTab.setSelected(false);
        imagesIcon.setSelected(true);
        pdfIcon.setSelected(false);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        // commit schedules the replacement rather than running it at once; a new transaction is
        // begun on every call.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // A new fragment is created on every switch, so nothing from the previous gallery instance
        // is kept.
        imagesFragment = new ImageGalleryFragment();

        imagesFragment.setItems(sopData.getImages());

        fragmentTransaction.replace(R.id.fragment, imagesFragment);
        fragmentTransaction.commit();
    }

    /**
     * Mirrors showImagesTab for the PDF list: it flips the selected states the other way and puts
     * a new PDF pager into the same container.
     */
    public void showPdfTab() {
        tabIndex = 2;
        imagesTab.setSelected(false);
        pdfTab.setSelected(true);
        imagesIcon.setSelected(false);
        pdfIcon.setSelected(true);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        pdfFragment = new PdfPagerFragment();

        pdfFragment.setItems(sopData.getPdfFiles());

        fragmentTransaction.replace(R.id.fragment, pdfFragment);
        fragmentTransaction.commit();
    }
}
