/*
 * Lets the user pick one entry from a list that WorkflowLoader loads, narrow the list with a text
 * filter, and return the choice to the calling screen. onCreate reads the intent extras first,
 * then builds the list, search box and frame buttons, hands workFlowItem, locationId and
 * selectorType to the loader, and attaches observers for items, loading state and error messages
 * before starting the load. Each delivered list gets a new adapter whose selection callback stores
 * selectedValue. The done button returns that value with RESULT_OK, and the back button finishes
 * without setting a result.
 */
package com.caltebex.android.modules.workflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ContactSelectorAdapter;
import ui2.BaseActivity;
import com.caltebex.android.R;
import app.util.AppLog;
import workflow.WorkflowLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking one value from a list loaded by WorkflowLoader, narrowed by a text
 * filter and returned to the caller on done.
 */
public class WFAutoCompleteActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText filterEdit;
    /**
     * Set by the adapter's selection callback and never cleared, so it survives a new list
     * delivery; while it is null the done button does nothing.
     */
    private Object selectedValue;
    private ImageView clearButton;
    private Context context;
    private ArrayList items;
    /**
     * Default when the intent has no extras or no "type" extra; otherwise the "type" extra replaces
     * it.
     */
    private String selectorType = "workflow_selector";
    /**
     * Rebuilt by showItems on every list delivery, so it always wraps the latest items.
     */
    private ContactSelectorAdapter adapter;
    private WorkflowLoader viewModel;
    private JSONObject workFlowItem;
    private String locationId;

    private static void showMessage(String message) {
    }

    private void onClearClicked(View view) {
        filterEdit.setText("");
    }

    private void setupSearch() {
        filterEdit = findViewById(R.id.filter);
        filterEdit.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Before the first list arrives there is no adapter to filter; showItems
                // re-applies the current text when it creates one.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(view -> onClearClicked(view));
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            try {
                if (getIntent().hasExtra("workFlowItem")) {
                    // The extra holds JSON text, and malformed JSON ends creation with a
                    // RuntimeException. locationId is only read alongside it, so it stays null
                    // when workFlowItem is absent.
                    workFlowItem = new JSONObject(getIntent().getExtras().getString("workFlowItem"));
                    locationId = getIntent().getExtras().getString("locationId");
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // Read whenever extras exist, even without workFlowItem; a missing "type" keeps the
            // default selectorType.
            selectorType = getIntent().getExtras().getString("type", selectorType);
        }
    }

    private void setupFrameButtons() {
        // The left frame closes without a result, and the right frame returns the selection.
        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.rightFrame).setOnClickListener(view -> onDoneClicked(view));
    }

    private void setupViews() {
        if (workFlowItem != null) {
            setTitleText((TextView) findViewById(R.id.title), workFlowItem.optString("name"));
        }
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
    }

    private void onBackClicked(View view) {
        hideKeyboard();
        finish();
    }

    private void onDoneClicked(View view) {
        String label_key = "";
        try {
            if (workFlowItem != null) {
                // labelKey sits under api.response; if any level is missing, the exception is only
                // logged and label_key stays empty.
                label_key = workFlowItem.getJSONObject("api").getJSONObject("response").getString("labelKey");
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        // Nothing is returned until an item has been selected
        if (selectedValue != null) {
            Intent intent = new Intent();
            // The comparison ignores case, so any casing of workflow_common adds the layout id,
            // the selected value as text and the label key; other types return only the type
            // extra.
            if (selectorType.equalsIgnoreCase("workflow_common")) {
                intent.putExtra("wff_layout_id", workFlowItem != null ? workFlowItem.optString("wffId") : "");
                intent.putExtra("result_key", selectedValue.toString());
                intent.putExtra("label_key", label_key);
            }
            intent.putExtra("type", selectorType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onItemSelected(String key, Object selectedObject) {
        selectedValue = selectedObject;
    }

    private void showItems(List data) {
        // Copies the delivered list into a new ArrayList for the adapter.
        items = new ArrayList(data);
        adapter = new ContactSelectorAdapter(selectorType, items, (key, obj) -> onItemSelected(key, obj));
        recyclerView.setAdapter(adapter);
        // The new adapter is narrowed by the same text the user already typed, including text
        // entered before any list existed.
        if (filterEdit != null && filterEdit.getText().length() > 0) {
            adapter.getFilter().filter(filterEdit.getText());
        }
    }

    private void handleFlag(Boolean flag) {
        if (flag) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow_common_selector);
        context = this;
        // Must run before setupViews and viewModel.setParams, which both read workFlowItem, locationId
        // and selectorType.
        readIntentExtras();
        setupViews();
        setupSearch();
        setupFrameButtons();
        // ViewModelProvider scopes the loader to this activity, so it outlives configuration
        // changes such as rotation.
        viewModel = new ViewModelProvider(this).get(WorkflowLoader.class);
        viewModel.setParams(workFlowItem, locationId, selectorType);
        // The observers follow this activity's lifecycle, and every emitted list rebuilds the
        // adapter through showItems.
        viewModel.getWorkflowItems().observe(this, data -> showItems((List) data));
        viewModel.getLoading().observe(this, flag -> handleFlag(flag));
        viewModel.getErrorMessage().observe(this, msg -> showMessage(msg));
        // Started last, after every observer is attached, so the first values it posts reach the
        // screen.
        viewModel.loadWorkflow(context);
    }
}
