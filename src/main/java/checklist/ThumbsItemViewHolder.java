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
 * Binds a checklist row that shows like and dislike icons, unless the status shows a tick, refresh
 * or loading state.
 */
public class ThumbsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CheckListItemBinding binding;

    public ThumbsItemViewHolder(View itemView) {
        super(itemView);
        binding = CheckListItemBinding.bind(itemView);
    }

    /**
     * Every branch sets the visibility of each icon, because a recycled holder keeps the previous
     * item's state.
     */
    public void bind(
            Context context,
            List<CheckListItem> items,
            CheckListItem item,
            CheckListAdapter.CheckListListener listener
    ) {
        if (item.isScoreEnabled()) {
            binding.weightLabel.setVisibility(View.VISIBLE);
            // A null weight shows the placeholder string instead of formatting null.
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
        // The description is passed exactly as returned, with no trim and no null check.
        binding.projectNameLabel.setText(item.getDescription());
        binding.checklistItemLayout.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        binding.successIcon.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Clears any failIcon listener left from an earlier bind while the refresh image shows.
        if (item.getStatusForUI() == 5) {
            binding.failIcon.setOnClickListener(null);
        } else {
            binding.failIcon.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        if (item.getStatusForUI() == 4) {
            binding.loadingProgress.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift between
            // statuses.
            binding.successIcon.setVisibility(View.INVISIBLE);
            binding.failIcon.setVisibility(View.VISIBLE);
            binding.failIcon.setImageResource(R.drawable.ic_tick_purple);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.successIcon.setVisibility(View.INVISIBLE);
            binding.failIcon.setVisibility(View.VISIBLE);
            binding.failIcon.setImageResource(R.drawable.ic_refresh);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.loadingProgress.setVisibility(View.VISIBLE);
            binding.failIcon.setVisibility(View.INVISIBLE);
            binding.successIcon.setVisibility(View.INVISIBLE);
            binding.inputStatusIcon.setVisibility(View.GONE);
        } else {
            binding.loadingProgress.setVisibility(View.GONE);
            binding.failIcon.setVisibility(View.VISIBLE);
            binding.successIcon.setVisibility(View.VISIBLE);
            // Calls equals on getInputValueStatus, so that value must not be null for statuses
            // outside 3 to 5. The value "1" with a non-empty input replaces both thumbs with the
            // input icon.
            if (item.getInputValueStatus().equals("1") && item.getInputValue() != null && !item.getInputValue().isEmpty()) {
                binding.successIcon.setVisibility(View.INVISIBLE);
                binding.failIcon.setVisibility(View.INVISIBLE);
                binding.inputStatusIcon.setVisibility(View.VISIBLE);
                binding.inputStatusIcon.setVisibility(View.VISIBLE);
            } else {
                binding.successIcon.setVisibility(View.VISIBLE);
                binding.failIcon.setVisibility(View.VISIBLE);
                binding.inputStatusIcon.setVisibility(View.GONE);
                binding.inputStatusIcon.setVisibility(View.GONE);
            }
            // Only statuses 0, 1 and 2 set thumb images. Any other value leaves the images as they
            // were.
            if (item.getStatusForUI() == 0) {
                binding.successIcon.setImageResource(R.drawable.ic_like_normal);
                binding.failIcon.setImageResource(R.drawable.ic_dis_like_normal);
            } else if (item.getStatusForUI() == 1) {
                binding.successIcon.setImageResource(R.drawable.ic_like_filled);
                binding.failIcon.setImageResource(R.drawable.ic_dis_like_normal);
            } else if (item.getStatusForUI() == 2) {
                binding.successIcon.setImageResource(R.drawable.ic_like_normal);
                binding.failIcon.setImageResource(R.drawable.ic_dis_like_filled);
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
