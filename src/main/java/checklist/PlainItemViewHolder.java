package checklist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import app.databinding.CheckListItemBinding;

import java.util.List;

import app.checklist2.CheckListAdapter;

/**
 * Binds a checklist row in which successIcon is always hidden. failIcon shows a tick, a refresh
 * image, or stays invisible.
 */
public class PlainItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CheckListItemBinding binding;

    public PlainItemViewHolder(View itemView) {
        super(itemView);
        binding = CheckListItemBinding.bind(itemView);
    }

    /**
     * Every branch sets the visibility of each view it uses, because a recycled holder still shows
     * the previous item's state.
     */
    public void bind(
            Context context,
            List<CheckListItem> items,
            CheckListItem item,
            CheckListAdapter.CheckListListener listener
    ) {
        if (item.isScoreEnabled()) {
            binding.weightLabel.setVisibility(View.VISIBLE);
            // A null weight shows the placeholder string instead of passing null to format.
            if (item.getCheckListWeight() == null) {
                binding.weightLabel.setText(context.getString(R.string.score_dummy));
            } else {
                binding.weightLabel.setText(String.format(context.getString(R.string.score_s), item.getCheckListWeight()));
            }
        } else {
            binding.weightLabel.setVisibility(View.GONE);
        }
        if (item.getMandatoryStatus() == 1) {
            binding.mandatoryLabel.setVisibility(View.VISIBLE);
        } else {
            binding.mandatoryLabel.setVisibility(View.GONE);
        }
        // A null description shows as empty. Otherwise the text is trimmed.
        String description = item.getDescription() == null ? "" : item.getDescription().trim();
        binding.projectNameLabel.setText(description);
        // Listeners capture this item and look up its position with indexOf at click time. That
        // index is -1 if the item is no longer in the list.
        binding.checklistItemLayout.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        binding.successIcon.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Clears any failIcon listener left from an earlier bind while the refresh image shows.
        if (item.getStatusForUI() == 5) {
            binding.failIcon.setOnClickListener(null);
        } else {
            binding.failIcon.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        binding.successIcon.setVisibility(View.GONE);
        if (item.getStatusForUI() == 4) {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.failIcon.setVisibility(View.VISIBLE);
            binding.failIcon.setImageResource(R.drawable.ic_tick_purple);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.failIcon.setVisibility(View.VISIBLE);
            binding.failIcon.setImageResource(R.drawable.ic_refresh);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.loadingProgress.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's space, so the row layout does not shift while loading.
            binding.failIcon.setVisibility(View.INVISIBLE);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.failIcon.setVisibility(View.INVISIBLE);
            // For statuses other than 3, 4 and 5, the input icon shows only when the input value
            // is non-empty.
            if (item.getInputValue() == null || item.getInputValue().isEmpty()) {
                binding.inputStatusIcon.setVisibility(View.GONE);
                binding.inputStatusIcon.setVisibility(View.GONE);
            } else {
                binding.inputStatusIcon.setVisibility(View.VISIBLE);
                binding.inputStatusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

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
