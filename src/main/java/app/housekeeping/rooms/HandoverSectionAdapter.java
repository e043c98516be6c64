package app.housekeeping.rooms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections.HandoverLogItem;

import java.util.ArrayList;

/**
 * Lists the handover log sections. Tapping a row passes the section's id and name to the listener.
 */
public class HandoverSectionAdapter extends RecyclerView.Adapter {

    private final ArrayList sections;

    public interface SectionListener {
        void onSectionSelected(String sectionId, String sectionName);
    }

    SectionListener listener;

    public HandoverSectionAdapter(ArrayList sections, SectionListener listener) {
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (sections != null) ? sections.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hk_log_section, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SectionHolder holder = (SectionHolder) viewHolder;
        HandoverLogItem item = (HandoverLogItem) sections.get(i);
        holder.nameView.setText(item.getLogName());
        holder.itemLayout.setOnClickListener(view -> listener.onSectionSelected(item.getId(), item.getLogName()));
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final RelativeLayout itemLayout;

        SectionHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            itemLayout = view.findViewById(R.id.rl_item);
        }
    }
}
