/*
 * Binds one checklist item into a CheckListItemBinding row with a score label, a mandatory marker,
 * a status icon, a progress bar and an input-value indicator, and forwards clicks to a
 * CheckListAdapter.CheckListListener. The success icon is set GONE on every bind, so only the fail
 * icon displays status. The click handlers look up the item's position with items.indexOf when the
 * click happens.
 */
package checklist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import app.databinding.CheckListItemBinding;

import java.util.List;

import app.checklist2.CheckListAdapter;

public class PlainItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CheckListItemBinding binding;

    public PlainItemViewHolder(View itemView) {
        super(itemView);
        binding = CheckListItemBinding.bind(itemView);
    }

    public void bind(
            Context context,
            List<CheckListItem> items,
            CheckListItem item,
            CheckListAdapter.CheckListListener listener
    ) {
        // Unlike the thumb layouts, the weight label here depends only on isScoreEnabled and not
        // on the item type.
        if (item.isScoreEnabled()) {
            binding.tvWeight.setVisibility(View.VISIBLE);
            if (item.getCheckListWeight() == null) {
                binding.tvWeight.setText(context.getString(R.string.score_dummy));
            } else {
                binding.tvWeight.setText(String.format(context.getString(R.string.score_s), item.getCheckListWeight()));
            }
        } else {
            binding.tvWeight.setVisibility(View.GONE);
        }
        if (item.getMandatoryStatus() == 1) {
            binding.tvMandatory.setVisibility(View.VISIBLE);
        } else {
            binding.tvMandatory.setVisibility(View.GONE);
        }
        // A null description shows as empty text; any other is trimmed of surrounding whitespace.
        String description = item.getDescription() == null ? "" : item.getDescription().trim();
        binding.tvProjectName.setText(description);
        binding.clChecklistItem.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        // The success icon gets a listener even though it is set GONE below, and a GONE view
        // receives no taps.
        binding.ivStatusSuccess.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Status 5 removes the fail icon's listener outright, so a recycled row keeps no handler
        // from an earlier item.
        if (item.getStatusForUI() == 5) {
            binding.ivStatusFail.setOnClickListener(null);
        } else {
            binding.ivStatusFail.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        binding.ivStatusSuccess.setVisibility(View.GONE);
        // Status 4 puts a tick and status 5 a refresh drawable on the fail icon; status 3 replaces
        // the icon with the progress bar.
        if (item.getStatusForUI() == 4) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_tick_purple);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_refresh);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.pbLoading.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setVisibility(View.INVISIBLE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusFail.setVisibility(View.INVISIBLE);
            // For other statuses the fail icon is INVISIBLE and keeps its space, and the
            // input-value indicator shows only when getInputValue is non-null and non-empty.
            if (item.getInputValue() == null || item.getInputValue().isEmpty()) {
                binding.ivInputValueStatus.setVisibility(View.GONE);
                binding.ivInputValueStatus.setVisibility(View.GONE);
            } else {
                binding.ivInputValueStatus.setVisibility(View.VISIBLE);
                binding.ivInputValueStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * indexOf is evaluated at click time, so the reported position follows list changes made after
     * bind, and it is -1 if the item was removed.
     */
    private static void onLayoutClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemCollapse(items.indexOf(item), item);
    }

    private static void onSkipClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemChecked(items.indexOf(item), item, false);
    }

    private static void onDisplayClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemExpand(items.indexOf(item), item);
    }

    @Override
    public void onClick(View view) {
    }
}
