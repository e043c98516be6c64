/*
 * Binds one checklist option row, showing an optional score, the option text, a radio or checkbox
 * icon picked from option type and status, a divider under the last option, and an input-value
 * indicator. Taps on the whole row and on the check area go to the adapter's listener, each with
 * the option's index in the given children list, looked up at tap time.
 */
package checklist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import app.databinding.ListItemCheckListSubItemsBinding;

import java.util.List;

import app.checklist2.CheckListAdapter;

public class CheckListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ListItemCheckListSubItemsBinding binding;

    public CheckListItemViewHolder(View itemView) {
        super(itemView);
        binding = ListItemCheckListSubItemsBinding.bind(itemView);
    }

    @Override
    public void onClick(View view) {
    }

    public void bind(final Context context, final List<CheckListItem> children, final CheckListItem item, final CheckListAdapter.CheckListListener listener, boolean isLast) {
        String score;
        if (item.isScoreEnabled()) {
            binding.tvWeight.setVisibility(View.VISIBLE);
            // A null weight shows the score_dummy placeholder; otherwise the weight is filled into
            // the score_s format string.
            if (item.getCheckListWeight() == null)
                score = context.getString(R.string.score_dummy);
            else
                score = String.format(context.getString(R.string.score_s), item.getCheckListWeight());
            binding.tvWeight.setText(score);
        } else binding.tvWeight.setVisibility(View.GONE);

        binding.tvProjectName.setText(item.getChecklistItemOptionDesc());
        binding.rlCheckBox.setVisibility(View.VISIBLE);

        // Only the type "single", in any letter case, gets radio icons; a null or any other type
        // gets checkbox icons, and in both, status 1 shows the active icon while any other status
        // shows the inactive one.
        if (item.getCheckListItemOptionType() != null && item.getCheckListItemOptionType().equalsIgnoreCase("single")) {
            if (item.getStatus() == 1) {
                binding.ivCheckbox.setImageResource(R.drawable.new_radio_btn_active);
            } else
                binding.ivCheckbox.setImageResource(R.drawable.new_radio_btn_normal);
        } else {
            if (item.getStatus() == 1) {
                binding.ivCheckbox.setImageResource(R.drawable.icn_filter_chk_box_active);
            } else
                binding.ivCheckbox.setImageResource(R.drawable.icn_filter_chk_box_inactive);
        }

        // indexOf runs when the tap happens and matches by equals, so it returns the first equal
        // element when there are duplicates, or -1 once the item is no longer in children.
        binding.clCheckListItem.setOnClickListener(view -> selectItem(listener, children, item, view));

        // A tap on the check area always reports checked as true, whatever the item's current
        // status is.
        binding.rlCheckBox.setOnClickListener(view -> checkItem(listener, children, item, view));

        // the last option of an item draws the line under it (llParentList is the whole row)
        if (isLast)
            binding.dividerLine.setVisibility(View.VISIBLE);
        else binding.dividerLine.setVisibility(View.GONE);

        // UI statuses 3, 4 and 5 hide the indicator without reading the input fields; any other
        // status calls equals on getInputValueStatus(), so that value must be non-null. For
        // example, UI status 2 with input status "1" and input "12" shows the indicator, while an
        // empty or null input hides it.
        if (item.getStatusForUI() == 4) {
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getInputValueStatus().equals("1") && item.getInputValue() != null && !item.getInputValue().isEmpty()) {
            binding.ivInputValueStatus.setVisibility(View.VISIBLE);
        } else binding.ivInputValueStatus.setVisibility(View.GONE);


    }

    private static void selectItem(CheckListAdapter.CheckListListener listener, List<CheckListItem> children, CheckListItem item, View view) {
        listener.onItemClick(children.indexOf(item), item);
    }


    private static void checkItem(CheckListAdapter.CheckListListener listener, List<CheckListItem> children, CheckListItem item, View view) {
        listener.onItemChecked(children.indexOf(item), item, true);
    }


}
