/*
 * Binds one checklist item into a CheckListItemBinding row that offers thumb icons together with a
 * score label, a mandatory marker, a progress bar and an input-value indicator, and forwards
 * clicks to a CheckListAdapter.CheckListListener. Unlike LikeItemViewHolder, the thumbs here do
 * not depend on the item type, and a filled-in input value can take their place. The item's
 * position is looked up with items.indexOf when a click happens.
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

public class ThumbsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CheckListItemBinding binding;

    public ThumbsItemViewHolder(View itemView) {
        super(itemView);
        binding = CheckListItemBinding.bind(itemView);
    }

    public void bind(
            Context context,
            List<CheckListItem> items,
            CheckListItem item,
            CheckListAdapter.CheckListListener listener
    ) {
        // The weight label depends only on isScoreEnabled; a null weight shows score_dummy, and
        // any other weight is formatted into score_s.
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
        // The description is set unchanged, without trimming.
        binding.tvProjectName.setText(item.getDescription());
        binding.clChecklistItem.setOnClickListener(view -> onLayoutClicked(listener, items, item, view));
        binding.ivStatusSuccess.setOnClickListener(view -> onSkipClicked(listener, items, item, view));
        // Status 5 drops the fail icon's listener explicitly, since a recycled row would otherwise
        // keep the previous item's lambda.
        if (item.getStatusForUI() == 5) {
            binding.ivStatusFail.setOnClickListener(null);
        } else {
            binding.ivStatusFail.setOnClickListener(view -> onDisplayClicked(listener, items, item, view));
        }
        // Status 4 shows the tick and status 5 the refresh drawable on the fail icon, with the
        // success icon INVISIBLE; status 3 shows only the progress bar.
        if (item.getStatusForUI() == 4) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_tick_purple);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 5) {
            binding.pbLoading.setVisibility(View.GONE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setImageResource(R.drawable.ic_refresh);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else if (item.getStatusForUI() == 3) {
            binding.pbLoading.setVisibility(View.VISIBLE);
            binding.ivStatusFail.setVisibility(View.INVISIBLE);
            binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
            binding.ivInputValueStatus.setVisibility(View.GONE);
        } else {
            binding.pbLoading.setVisibility(View.GONE);
            // Both thumbs are made visible first, and the check below may hide them again.
            binding.ivStatusFail.setVisibility(View.VISIBLE);
            binding.ivStatusSuccess.setVisibility(View.VISIBLE);
            // When the input value status is the string "1" and the input value is non-null and
            // non-empty, the indicator takes the place of the thumbs, which turn INVISIBLE and
            // keep their space. Otherwise the thumbs show and the indicator is GONE.
            if (item.getInputValueStatus().equals("1") && item.getInputValue() != null && !item.getInputValue().isEmpty()) {
                binding.ivStatusSuccess.setVisibility(View.INVISIBLE);
                binding.ivStatusFail.setVisibility(View.INVISIBLE);
                binding.ivInputValueStatus.setVisibility(View.VISIBLE);
                binding.ivInputValueStatus.setVisibility(View.VISIBLE);
            } else {
                binding.ivStatusSuccess.setVisibility(View.VISIBLE);
                binding.ivStatusFail.setVisibility(View.VISIBLE);
                binding.ivInputValueStatus.setVisibility(View.GONE);
                binding.ivInputValueStatus.setVisibility(View.GONE);
            }
            // Drawables are set even while the thumbs are hidden: 0 uses both normal drawables, 1
            // the filled like and 2 the filled dislike, and any other value keeps the previous
            // ones.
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
        }
    }

    /**
     * indexOf runs at click time and compares with equals, so the position tracks list changes
     * after bind and is -1 once the item is gone.
     */
    private static void onLayoutClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemCollapse(items.indexOf(item), item);
    }

    private static void onSkipClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        // Reports a success icon tap through onItemChecked with false as the third argument.
        listener.onItemChecked(items.indexOf(item), item, false);
    }

    private static void onDisplayClicked(CheckListAdapter.CheckListListener listener, List<CheckListItem> items, CheckListItem item, View view) {
        listener.onItemExpand(items.indexOf(item), item);
    }

    @Override
    public void onClick(View view) {
    }
}
