/*
 * Starting screen of the log flow: it fetches the list of log sections once, in onCreate, with
 * code 716, and shows them. Tapping a section opens the date list and passes the section's id and
 * name under the extra keys that screen reads. The toolbar's right frame is hidden because this
 * screen has no add action. Every error callback hides the progress dialog, and all except the
 * auth-error one also show a message.
 */
package com.caltebex.android.modules.housekeeping.activities.hk_logs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections.GetHandoverLogSectionsResponse;
import com.google.gson.Gson;

import app.housekeeping.rooms.HandoverSectionAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import api.housekeeping.HousekeepingApi;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HkLogSectionListActivity extends BaseActivity implements ApiListener {
    Context context;
    RecyclerView recyclerView;

    //Handler
    private void loadSections() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            // No section parameter is needed; 716 is the code matched in onResponse.
            HousekeepingApi.getInstance(context).getHandoverLogs(716, null, this);
        } else {
            DialogHelper2
                    .create(context)
                    .showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    //Helpers
    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
    }

    private void setupViews() {
        TextView titleView = findViewById(R.id.title);
        setTitleText(titleView, getResources().getString(R.string.logs));
        // Hidden, and no click listener is bound to it, so only the back frame responds.
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Given to the adapter as its row click callback. The extra keys match those that
     * HkLogDateListActivity reads in readIntentExtras.
     */
    private void openLogDates(String sectionId, String sectionName) {
        Intent intent = new Intent(this, HkLogDateListActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("section_name", sectionName);
        startActivity(intent);
    }

    //Callback
    @Override
    public void onResponse(int requestCode, JSONObject requestBody, JSONObject response) {
        dismissProgressDialog();
        if (requestCode == 716) {
            Gson gson = new Gson();
            GetHandoverLogSectionsResponse logSectionsResponse = gson.fromJson(response.toString(), GetHandoverLogSectionsResponse.class);
            // A null parse result, a missing status or a status other than "success" (compared
            // case-insensitively) shows the failure message and leaves the list unchanged.
            if (logSectionsResponse != null && logSectionsResponse.getStatus() != null && logSectionsResponse.getStatus().equalsIgnoreCase("success")) {
                // The list goes to the adapter without an emptiness check, so an empty reply just
                // shows no rows.
                ArrayList array = logSectionsResponse.getResult().getHandoverLog();
                HandoverSectionAdapter adapter = new HandoverSectionAdapter(array, this::openLogDates);
                recyclerView.setAdapter(adapter);
            } else {
                DialogHelper2
                        .create(context)
                        .showPlainMessage(getResources().getString(R.string.failed));
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestBody) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestBody, int statusCode, String message) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showMessage(getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestBody, int statusCode, String message) {
        // Only the dialog is hidden; no message is shown for an auth error.
        dismissProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestBody) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout file as the date list screen, which supplies the title, the toolbar
        // frames and rv_list used here.
        setContentView(R.layout.activity_hk_log_section_list);
        context = this;
        setupViews();
        bindClickListeners();
        // Loaded only once; sections are not refetched when the user returns from the date list.
        loadSections();
    }
}
