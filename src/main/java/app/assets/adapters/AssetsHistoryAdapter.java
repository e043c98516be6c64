/*
 * Shows asset history records in a RecyclerView, one row per AssetsHistoryDataItem.
 * onCreateViewHolder inflates each row through its generated view binding and wraps it in a
 * HistoryViewHolder. onBindViewHolder casts the holder and passes it to bindItem, which reads the
 * item at that position and fills the binding's text fields. The constructor's list is held by
 * reference and its size is the row count, so changes to it show only after the adapter is
 * notified.
 */
package app.assets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history.AssetsHistoryDataItem;

import app.databinding.ListItemAssetsHistoryBinding;

import java.util.ArrayList;

import app.util.StringUtils;

public class AssetsHistoryAdapter extends RecyclerView.Adapter{
    /**
     * Elements are cast to AssetsHistoryDataItem in bindItem, so the list must hold only that
     * type.
     */
    ArrayList items;
    Context context;

    public AssetsHistoryAdapter(Context context, ArrayList list){
        this.context = context;
        this.items = list;
    }

    public void bindItem(HistoryViewHolder holder, int position){
        AssetsHistoryDataItem dataObject = (AssetsHistoryDataItem)items.get(position);

        // The id line puts the localized id label and the request id into the s_space_s format
        // string as its two arguments.
        holder.binding.eleventhText.setText(String.format(context.getString(R.string.s_space_s),context.getResources().getString(R.string.id),dataObject.getRequestId()));
        holder.binding.fourthText.setText(dataObject.getCreatedDate()); // Time
        holder.binding.thirteenthText.setText(dataObject.getSubject()); // Subject
        holder.binding.firstText.setText(dataObject.getCategoryName()); // Category
        holder.binding.eighthText.setText(dataObject.getPriorityName()); // Priority
        holder.binding.twelfthText.setText(dataObject.getServiceArea()); // Area
        holder.binding.seventhText.setText(dataObject.getFaultCode()); // Fault Code
        holder.binding.thirdText.setText(dataObject.getAssetCost()); // Cost
        // Each label is the localized word followed by " :", so for a word W the row reads "W :".
        holder.binding.sixthText.setText(String.format("%s :",context.getResources().getString(R.string.details))); // Details
        holder.binding.tenthText.setText(String.format("%s :",context.getResources().getString(R.string.remarks))); // Remarks
        // When details are null or empty, fifthText is cleared, so a recycled row does not show
        // an earlier item's details.
        if(!StringUtils.isEmptyOrNull(dataObject.getDetails()))
            holder.binding.fifthText.setText(dataObject.getDetails());
        else
            holder.binding.fifthText.setText("");
        // Remarks follow the same rule as details, so ninthText is also cleared on a recycled
        // row.
        if(!StringUtils.isEmptyOrNull(dataObject.getRemarks()))
            holder.binding.ninthText.setText(dataObject.getRemarks());
        else
            holder.binding.ninthText.setText("");
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToParent false because RecyclerView adds the row view to the list
        // itself.
        ListItemAssetsHistoryBinding binding = ListItemAssetsHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new HistoryViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final ListItemAssetsHistoryBinding binding;

        HistoryViewHolder(ListItemAssetsHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to HistoryViewHolder holds.
        bindItem((HistoryViewHolder)holder,position);
    }
}
