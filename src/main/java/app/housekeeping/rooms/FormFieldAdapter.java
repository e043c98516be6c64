package app.housekeeping.rooms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items.FormConfigItem;

import java.util.ArrayList;

/**
 * The input items of a handover log entry. Text items are typed in and their value is kept on the
 * item; a "date" item opens the screen's date picker through the listener, which fills the value.
 */
public class FormFieldAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<FormConfigItem> items;

    public interface DateFieldListener {
        void onDateFieldClicked(String key);
    }

    DateFieldListener listener;

    public FormFieldAdapter(Context context, ArrayList<FormConfigItem> items, DateFieldListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public ArrayList<FormConfigItem> getItems() {
        return items;
    }

    // empties every value the user entered
    public void clearItems() {
        if (items != null) {
            for (FormConfigItem item : items) {
                item.setValue("");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_hk_form_field, parent, false);
        return new FieldHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FieldHolder holder = (FieldHolder) viewHolder;
        FormConfigItem item = items.get(i);
        holder.item = item;
        holder.labelView.setText(item.getLabel());
        if ("date".equalsIgnoreCase(item.getType())) {
            holder.valueInput.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(item.getValue());
            holder.dateView.setOnClickListener(v -> listener.onDateFieldClicked(item.getKey()));
        } else {
            holder.dateView.setVisibility(View.GONE);
            holder.valueInput.setVisibility(View.VISIBLE);
            holder.valueInput.setText(item.getValue());
        }
    }

    public static class FieldHolder extends RecyclerView.ViewHolder {
        final TextView labelView;
        final EditText valueInput;
        final TextView dateView;
        FormConfigItem item;

        FieldHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.tv_label);
            valueInput = view.findViewById(R.id.et_value);
            dateView = view.findViewById(R.id.tv_date_value);
            valueInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (item != null && valueInput.getVisibility() == View.VISIBLE) {
                        item.setValue(s.toString());
                    }
                }
            });
        }
    }
}
