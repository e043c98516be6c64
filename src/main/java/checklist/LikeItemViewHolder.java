/*
 * Binds one checklist item into a row with thumb icons, a score label and a mandatory marker, and
 * forwards clicks to a CheckListAdapter.CheckListListener. bind reads the item's statusForUI,
 * score flag, weight and type, and chooses visibility and drawables from them. RecyclerView reuses
 * holders, so bind overwrites visibility left by an earlier item instead of assuming defaults. The
 * click handlers work out the item's position with items.indexOf when the click happens, not when
 * the row is bound.
 */
package checklist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import app.databinding.CheckListOptionItemBinding;

import java.util.List;

import app.checklist2.CheckListAdapter;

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
        // The weight label appears only when scoring is on and the type equals "thumb-options"
        // ignoring case, so "Thumb-Options" also qualifies.
        if (item.isScoreEnabled() && item.getCheckListItemType() != null && item.getCheckListItemType().equalsIgnoreCase("thumb-options")) {
            binding.tvWeight.setVisibility(View.VISIBLE);
            // A null weight shows the score_dummy text; otherwise the weight is formatted into
            // score_s with String.format.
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
        // A null description becomes empty text and any other is trimmed, so "  Door  " shows as
        // "Door".
        String description = item.getDescription() == null ? "" : item.getDescription().trim();
        binding.tvProjectName.setText(description);
        // Listeners are set again on each bind so that a recycled row reports the item it now
        // shows.
        binding.clChecklistItem.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        binding.ivStatusSuccess.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Status 5 clears the fail icon's listener explicitly, because skipping the assignment
        // would leave the lambda from a recycled row active.
        if (item.getStatusForUI() == 5) {
            binding.ivStatusFail.setOnClickListener(null);
        } else {
            binding.ivStatusFail.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        // Statuses 4 and 5 both show the fail icon with the success icon hidden, and differ only
        // in drawable; status 3 shows the progress bar instead.
        if (item.getStatusForUI() == 4) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_tick_purple);
            binding.ivInputValueStatus.setVisibility(View.GONE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_refresh);
            binding.ivInputValueStatus.setVisibility(View.GONE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.pbLoading.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setVisibility(View.INVISIBLE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else {
            binding.pbLoading.setVisibility(View.GONE);
            // Other statuses show both thumbs only for "thumb-options" items. Status 0, 1 or 2
            // picks which drawables are used, and any other value keeps the drawables already on
            // the views.
            if (item.getCheckListItemType() != null && item.getCheckListItemType().equalsIgnoreCase("thumb-options")) {
                binding.ivStatusFail.setVisibility(View.VISIBLE);
                binding.ivStatusSuccess.setVisibility(View.VISIBLE);
                if (item.getStatusForUI() == 0) {
                    binding.ivStatusSuccess.setImageResource(R.drawable.ic_like_normal);
                    binding.ivStatusFail.setImageResource(R.drawable.ic_dis_like_normal);
                } else if (item.getStatusForUI() == 1) {
                    binding.ivStatusSuccess.setImageResource(R.drawable.ic_like_filled);
                    binding.ivStatusFail.setImageResource(R.drawable.ic_dis_like_normal);
                } else if (item.getStatusForUI() == 2) {
                    binding.ivStatusSuccess.setImageResource(R.drawable.ic_like_normal);
                    binding.ivStatusFail.setImageResource(R.drawable.ic_dis_like_filled);
                }
            } else {
                // Non-thumb items hide both icons with GONE, which removes their space, whereas
                // the branches above use INVISIBLE, which keeps it.
                binding.ivStatusFail.setVisibility(View.GONE);
                binding.ivStatusSuccess.setVisibility(View.GONE);
            }
        }
    }

    /**
     * indexOf runs at click time and compares with equals, so it gives the item's current
     * position, or -1 if the item has left the list.
     */
    private static void onLayoutClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemCollapse(items.indexOf(item), item);
    }

    private static void onSkipClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        // Reports a success icon tap with false as the third argument.
        listener.onItemChecked(items.indexOf(item), item, false);
    }

    private static void onDisplayClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemExpand(items.indexOf(item), item);
    }

    @Override
    public void onClick(View view) {
    }
}
