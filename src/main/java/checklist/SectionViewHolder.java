/*
 * Holds a section header row, looking up the section name text view once in the constructor and
 * setting its text from the checklist item's section name on each bind.
 */
package checklist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView sectionNameView;

    public SectionViewHolder(View itemView) {
        super(itemView);
        sectionNameView = itemView.findViewById(R.id.tv_section_name);
    }

    @Override
    public void onClick(View view) {
    }

    public void bindSectionName(CheckListItem item) {
        sectionNameView.setText(item.getSectionName());
    }
}
