/*
 * Builds the list of transfer targets in a bottom sheet and passes the chosen one to a
 * TransferListener. A bot entry with id "0" comes first, but only when the chatbot is enabled for
 * agentId. One entry per stored category follows, labelled with a prefix string and the category
 * name. Picking a row forwards the adapter's callback arguments unchanged and closes the sheet.
 */
package chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.databinding.SpecialCategoriesBinding;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.MessageBoxStore;

import app.util.AppLog;

import app.adapter.CategoryAdapter;
import app.labels.SelectionItem;

public class TransferSheet extends BottomSheetDialogFragment {

    SpecialCategoriesBinding binding;
    TransferListener listener;
    Context context;
    ArrayList items;
    String agentId;
    String channel;

    /**
     * The arguments live only in fields, so a system re-creation leaves them null.
     */
    public TransferSheet(Context context, String channel, String agentId, TransferListener listener) {
        this.channel = channel;
        this.listener = listener;
        this.context = context;
        this.agentId = agentId;
    }

    public TransferSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no context or
        // listener, so it closes and the user opens it again from the chat.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SpecialCategoriesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt every time a view is created, so the entries reflect the current settings.
        items = new ArrayList();

        if(MessageBoxStore.getInstance(context).isChatBotEnabled(agentId))
            items.add(new SelectionItem("0",context.getResources().getString(com.caltebex.android.R.string.transfer_to_bot),null));

        JSONArray jsonArr = AppPreferences2.getInstance(context).getBoatCategories();
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                // Each category needs both "id" and "name"; an entry missing either is logged and
                // left out.
                JSONObject item = jsonArr.getJSONObject(i);
                items.add(new SelectionItem(item.getString("id"),getResources().getString(com.caltebex.android.R.string.transfet_to)+" "+ item.getString("name"), item));

            } catch (JSONException e) {
                AppLog.logError(e);
            }
        }

        // The channel serves as the adapter's key, and the callback's type and data go straight to
        // the listener.
        CategoryAdapter adapter = new CategoryAdapter(context, channel,(type, data) -> {
                listener.onItemSelected(type,data);
                dismiss();
        });
        adapter.setItems(items);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerList.setAdapter(adapter);

        binding.headerRow.setVisibility(View.VISIBLE);

        binding.headerIcon.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released because the view it binds no longer exists.
        binding = null;
    }

    public interface TransferListener {
        void onItemSelected(String eventType, Object contents);
    }
}
