/*
 * Fetches and lists an asset's request history. Once the view exists, it shows a progress dialog
 * and asks WorkflowApiClient for the history under request code 531, the stored query and an empty
 * asset code. The fragment itself is the ApiListener for that call. Each callback acts only on
 * code 531: a successful response is parsed with Gson into the RecyclerView, and any failure hides
 * the progress dialog and shows a message. setQuery must run before the view is created for the
 * first request to carry the query.
 */
package assets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history.AssetsHistoryResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.assets.adapters.AssetsHistoryAdapter;
import app.chat.mention.DialogHelper2;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONObject;

public class AssetsHistoryFragment extends BaseFragment implements ApiListener {

    Context context;

    /**
     * Sent with every history request; null if setQuery was never called.
     */
    String query;

    /**
     * Set to this fragment in onViewCreated, so the client reports back to the callbacks below.
     */
    ApiListener callback;
    private RecyclerView historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assets_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        callback = this;
        bindViews(view);
        // The first load uses an empty asset code.
        loadHistory("");
    }

    private void bindViews(View view) {
        historyList = view.findViewById(R.id.rv_history_list);
    }


    /**
     * Builds a new adapter and layout manager on every call, replacing any earlier list.
     */
    private void showHistory(ArrayList historyItems) {
        AssetsHistoryAdapter assetsHistoryAdapter = new AssetsHistoryAdapter(context, historyItems);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        historyList.setLayoutManager(linearLayoutManager);
        historyList.setAdapter(assetsHistoryAdapter);
        assetsHistoryAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        // Responses to other request codes are ignored.
        if (requestCode == 531) {
            ((BaseActivity) context).hideProgress();
            AssetsHistoryResponse historyResponse;
            // On a null response the progress dialog is hidden but the list stays unchanged.
            if (response != null) {
                historyResponse = new Gson().fromJson(response.toString(), AssetsHistoryResponse.class);
                // The message is compared case-insensitively. Any other message, or missing data,
                // leaves the list empty and shows no error.
                if (historyResponse.getResult() != null && historyResponse.getResult().getMessage().equalsIgnoreCase("success") && historyResponse.getResult().getData() != null) {
                    showHistory(historyResponse.getResult().getData());
                }
            }
        }

    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String message) {
        if (requestCode == 531) {
            // Checking that the fragment is attached lets getResources be called; context must
            // also be set, since it was assigned only in onViewCreated.
            if (isAdded()) {
                if (context != null) {
                    ((BaseActivity) context).hideProgress();
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        // Network failures and timeouts show the network failure message, while auth and error
        // responses show the server error.
        if (requestCode == 531) {
            if (isAdded())
                if (context != null) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                    ((BaseActivity) context).hideProgress();
                }
        }
    }


    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String message) {
        if (requestCode == 531) {
            if (isAdded()) {
                if (context != null) {
                    ((BaseActivity) context).hideProgress();
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                }
            }
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        if (requestCode == 531) {
            if (isAdded()) {
                if (context != null) {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
                    ((BaseActivity) context).hideProgress();
                }
            }
        }
    }


    // 531 is the request code the listener callbacks match for this history request
    public void loadHistory(String assetCode) {
        ((BaseActivity) context).showProgress(getResources().getString(R.string.pls_wait));
        // Can be called again with another asset code. Each call shows the progress dialog, which
        // the 531 callbacks hide. The context must be a BaseActivity.
        WorkflowApiClient.getInstance(context).getAssetRequests(531, query, null, assetCode, callback);
    }

    /**
     * Stores only; it affects requests made after this call.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
