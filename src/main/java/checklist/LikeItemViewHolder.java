package checklist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import app.databinding.CheckListOptionItemBinding;

import java.util.List;

import app.checklist2.CheckListAdapter;

/**
 * Binds a row with like and dislike icons. The score and thumbs appear only when the item type is
 * "thumb-options", compared case-insensitively.
 */
public class LikeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CheckListOptionItemBinding binding;

    public LikeItemViewHolder(View itemView) {
        super(itemView);
        binding = CheckListOptionItemBinding.bind(itemView);
    }

    public void bind(
            Context context,
            List<CheckListItem> items,
            CheckListItem item,
            CheckListAdapter.CheckListListener listener
    ) {
        // A null item type hides the weight, as does any type other than "thumb-options".
        if (item.isScoreEnabled() && item.getCheckListItemType() != null && item.getCheckListItemType().equalsIgnoreCase("thumb-options")) {
            binding.weight.setVisibility(View.VISIBLE);
            // A null weight shows the placeholder string instead of formatting null.
            if (item.getCheckListWeight() == null) {
                binding.weight.setText(context.getString(R.string.score_dummy));
            } else {
                binding.weight.setText(String.format(context.getString(R.string.score_s), item.getCheckListWeight()));
            }
        } else {
            binding.weight.setVisibility(View.GONE);
        }
        if (item.getMandatoryStatus() == 1) {
            binding.mandatoryLabel.setVisibility(View.VISIBLE);
        } else {
            binding.mandatoryLabel.setVisibility(View.GONE);
        }
        // A null description shows as empty. Otherwise the text is trimmed.
        String description = item.getDescription() == null ? "" : item.getDescription().trim();
        binding.projectName.setText(description);
        // Listeners capture this item and find its position with indexOf at click time. The index
        // is -1 if the item is gone.
        binding.checklistItem.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        binding.statusSuccess.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Clears any statusFail listener left from an earlier bind while the refresh image shows.
        if (item.getStatusForUI() == 5) {
            binding.statusFail.setOnClickListener(null);
        } else {
            binding.statusFail.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        if (item.getStatusForUI() == 4) {
            binding.loadingProgress.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift between
            // statuses.
            binding.statusSuccess.setVisibility(View.INVISIBLE);
            binding.statusFail.setVisibility(View.VISIBLE);
            binding.statusFail.setImageResource(R.drawable.ic_tick_purple);
            binding.inputValueStatus.setVisibility(View.GONE);
            binding.inputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.statusSuccess.setVisibility(View.INVISIBLE);
            binding.statusFail.setVisibility(View.VISIBLE);
            binding.statusFail.setImageResource(R.drawable.ic_refresh);
            binding.inputValueStatus.setVisibility(View.GONE);
            binding.inputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.loadingProgress.setVisibility(View.VISIBLE);
            binding.statusFail.setVisibility(View.INVISIBLE);
            binding.statusSuccess.setVisibility(View.INVISIBLE);
            binding.inputValueStatus.setVisibility(View.GONE);
            binding.inputValueStatus.setVisibility(View.GONE);
        } else {
            binding.loadingProgress.setVisibility(View.GONE);
            // Outside statuses 3 to 5, the thumbs show only for "thumb-options". For other types
            // they are GONE.
            if (item.getCheckListItemType() != null && item.getCheckListItemType().equalsIgnoreCase("thumb-options")) {
                binding.statusFail.setVisibility(View.VISIBLE);
                binding.statusSuccess.setVisibility(View.VISIBLE);
                // Only statuses 0, 1 and 2 set thumb images. Any other value leaves the images as
                // they were.
                if (item.getStatusForUI() == 0) {
                    binding.statusSuccess.setImageResource(R.drawable.ic_like_normal);
                    binding.statusFail.setImageResource(R.drawable.ic_dis_like_normal);
                } else if (item.getStatusForUI() == 1) {
                    binding.statusSuccess.setImageResource(R.drawable.ic_like_filled);
                    binding.statusFail.setImageResource(R.drawable.ic_dis_like_normal);
                } else if (item.getStatusForUI() == 2) {
                    binding.statusSuccess.setImageResource(R.drawable.ic_like_normal);
                    binding.statusFail.setImageResource(R.drawable.ic_dis_like_filled);
                }
            } else {
                binding.statusFail.setVisibility(View.GONE);
                binding.statusSuccess.setVisibility(View.GONE);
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
