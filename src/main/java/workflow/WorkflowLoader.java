/*
 * Loads selectable items for a workflow field and publishes them, with loading and error state,
 * through three LiveData fields. setParams must run before loadWorkflow. For type workflow_common,
 * loadWorkflow reads the url and params from the config and asks NetworkManager to fetch them,
 * with this loader as listener. onResponse routes each reply by request code to one of two
 * parsers, a Gson WorkflowResponse reader or a config-driven JSON walker, and both produce
 * SelectionItem lists. Every error callback clears loading and posts a fixed message.
 */
package workflow;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiListener;
import app.labels.SelectionItem;
import app.models.WorkflowItem;
import app.models.WorkflowResponse;
import workflow2.NetworkManager;
import app.util.AppLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowLoader extends ViewModel implements ApiListener {

    /**
     * Set only by the two parsers, so errors and unmatched replies leave the previous list in
     * place.
     */
    private final MutableLiveData<List<SelectionItem>> workflowItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private JSONObject workflowConfig;
    /**
     * Set in loadWorkflow and compared in onResponse to recognise the config-driven reply.
     */
    private int workflowRequestCode;

    private String companyLocation;
    private String workflowType;

    // Walks a dot-separated path ("a.b.c") and returns the array at its last segment.
    private JSONArray getJsonArrayByPath(JSONObject obj, String path) throws JSONException {
        // For example "data.items" descends into data and returns its items array. A missing or
        // wrongly typed key throws JSONException.
        String[] parts = path.split("\\.");
        JSONObject current = obj;
        for (int i = 0; i < parts.length - 1; i++) {
            current = current.getJSONObject(parts[i]);
        }
        return current.getJSONArray(parts[parts.length - 1]);
    }

    private void handleWorkflowResponse(JSONObject response) {
        if (response != null) {
            Gson gson = new Gson();
            // Gson leaves absent fields null, so a reply without status, data, code or workflow
            // makes the chained calls below throw. Nothing in this method catches that.
            WorkflowResponse workflowResponse = gson.fromJson(response.toString(), WorkflowResponse.class);

            if (workflowResponse.getStatus().equalsIgnoreCase("success")) {
                // Only WORKFLOW_FOUND publishes. Each WorkflowItem puts its id and name in the
                // slots that handleItemsResponse fills from valueKey and labelKey.
                if (workflowResponse.getData().getCode().equalsIgnoreCase("WORKFLOW_FOUND")) {
                    List<SelectionItem> itemList = new ArrayList<>();
                    for (WorkflowItem item : workflowResponse.getData().getWorkflow().getItems()) {
                        itemList.add(new SelectionItem(item.getId(), item.getName(), item));
                    }
                    workflowItems.setValue(itemList);
                }
            }
        }
    }

    private void handleItemsResponse(JSONObject response) {
        try {
            if (response == null) return;
            if (!response.getString("status").equalsIgnoreCase("success")) return;

            // api.response in the config names the array path and the label and value fields. For
            // example key "data.rows", labelKey "name" and valueKey "id" turn
            // {"data":{"rows":[{"id":"5","name":"Pump"}]}} into one item valued 5 and labelled
            // Pump.
            String itemPath = workflowConfig
                    .getJSONObject("api")
                    .getJSONObject("response")
                    .getString("key");
            String labelKey = workflowConfig
                    .getJSONObject("api")
                    .getJSONObject("response")
                    .getString("labelKey");
            String valueKey = workflowConfig
                    .getJSONObject("api")
                    .getJSONObject("response")
                    .getString("valueKey");

            JSONArray itemsArray = getJsonArrayByPath(response, itemPath);
            // An empty array publishes nothing, leaving the previous list.
            if (itemsArray.length() > 0) {
                List<SelectionItem> itemList = new ArrayList<>();
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = itemsArray.getJSONObject(i);
                    itemList.add(new SelectionItem(item.getString(valueKey), item.getString(labelKey), item));
                }
                workflowItems.setValue(itemList);
            }
        } catch (JSONException e) {
            // Any missing config entry or item field aborts before setValue, so no partial list is
            // published and errorMessage is not set.
            AppLog.logException(e);
        }
    }

    // "companyLocation" wins over "locationId" when both keys are configured.
    private String buildLocationParam(JSONObject params) {
        // The configured value is the query parameter name. For example {"locationId":"loc"} with
        // companyLocation 12 gives loc=12, and neither key gives an empty string.
        String param = "";
        if (params.has("locationId")) {
            param = params.optString("locationId") + "=" + companyLocation;
        }
        if (params.has("companyLocation")) {
            param = params.optString("companyLocation") + "=" + companyLocation;
        }
        return param;
    }

    @Override
    public void onResponse(int requestCode, JSONObject jsonRequest, JSONObject jsonResponse) {
        // LiveData.setValue must run on the main thread, so these callbacks are expected there.
        // loading is cleared even when the code matches neither branch.
        loading.setValue(false);
        if (requestCode == 626) {
            handleWorkflowResponse(jsonResponse);
        } else if (requestCode == workflowRequestCode) {
            handleItemsResponse(jsonResponse);
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject jsonRequest) {
        // Error callbacks ignore requestCode, so a failure of either request posts the same kind
        // of message.
        loading.setValue(false);
        errorMessage.setValue("Network error");
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject jsonRequest, int responseCode, String errorMsg) {
        loading.setValue(false);
        errorMessage.setValue("Server error");
    }

    @Override
    public void onAuthError(int requestCode, JSONObject jsonRequest, int responseCode, String errorMsg) {
        loading.setValue(false);
        errorMessage.setValue("Authentication failure");
    }

    @Override
    public void onTimeout(int requestCode, JSONObject jsonRequest) {
        loading.setValue(false);
        errorMessage.setValue("Timeout error");
    }

    public void loadWorkflow(Context context) {
        loading.setValue(true);
        // Any other workflowType sends nothing and leaves loading true. A null workflowType
        // throws, so setParams must come first.
        if (workflowType.equals("workflow_common")) {
            // Request code is derived from the workflow form id, offset by 1000.
            try {
                // For example wffId "25" gives 1025. A missing wffId falls back to 1000, but a
                // non-numeric one throws NumberFormatException, which is not caught.
                workflowRequestCode = Integer.parseInt(workflowConfig.getString("wffId")) + 1000;
            } catch (JSONException e) {
                workflowRequestCode = 1000;
            }

            try {
                String endpoint = workflowConfig
                        .getJSONObject("api")
                        .getString("url");
                JSONObject queryParams = workflowConfig
                        .getJSONObject("api")
                        .getJSONObject("params");
                // The built pair, such as companyLocation=12, is passed to fetchByPath beside the
                // url.
                String params = buildLocationParam(queryParams);

                NetworkManager.getInstance(context).fetchByPath(workflowRequestCode, endpoint, params, this);
            } catch (JSONException e) {
                // A missing api, url or params entry is reported as the error message, and loading
                // is cleared.
                loading.setValue(false);
                errorMessage.setValue(e.getMessage());
            }
        }
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<List<SelectionItem>> getWorkflowItems() {
        return workflowItems;
    }

    public void setParams(JSONObject workflowConfig, String companyLocation, String workflowType) {
        this.workflowConfig = workflowConfig;
        this.companyLocation = companyLocation;
        this.workflowType = workflowType;
    }
}
