/*
 * Binds housekeeping checklist items into one shared row layout. Header items show a single label.
 * Stock items show a name, count, unit price and subtotal, with minus and plus controls. Taps go
 * through onMinusClicked and onPlusClicked to decrementStock and incrementStock, which check the
 * count against the item's room stock and the editable and negative-posting flags. After a change
 * the row is rebound, so bindItem redraws its controls.
 */
package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingChecklistItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.mention.DialogHelper2;
import app.databinding.HkCheckListItemBinding;
import app.util.AppLog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Stock rows with minus and plus controls. Quantity changes are written straight into the
 * HousekeepingChecklistItem objects held in items, so getItems() returns the edited values.
 */
public class StockChecklistAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List items;

    /**
     * Fixed when the adapter is built; only the value 2 changes the layout, in applyDisplayMode.
     */
    int displayMode;

    /**
     * When false, taps leave counts unchanged and show no message, and bindItem greys out both
     * controls. setEditable can change it, but rows already on screen keep their look until they
     * are rebound.
     */
    boolean editable = false;
    boolean allowNegativeStock = false;

    private void decrementStock( HousekeepingChecklistItem item, int adapterPosition) {
        // When editing is on and negative posting is allowed, the floor is the negated max
        // quantity, so max 3 allows counts down to -3. With editing on and negative posting off,
        // the floor is 0. Read-only rows never change.
        if(editable && (allowNegativeStock ? item.getCount() > (item.getRoomStock() * -1)  : item.getCount() > 0)) {
            item.setCount(item.getCount() - 1);
            items.set(adapterPosition, item);
            notifyItemChanged(adapterPosition);
        }else if (editable){
            try {
                // A failure to show the dialog is logged and dropped, so the tap does not end in
                // an exception.
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.minibar_stock_exceeds));
            }catch (Exception ex){
                AppLog.logException(ex);
            }
        }
    }

    private void incrementStock( HousekeepingChecklistItem item, int adapterPosition) {
        // The ceiling is the item's room stock. With room stock 3, counts 0, 1 and 2 can go up; at
        // 3 an editable row shows the stock message instead.
        if(editable && item.getCount() < item.getRoomStock() ) {
            item.setCount(item.getCount() + 1);
            notifyItemChanged(adapterPosition);
        }else if (editable){
            try {
                DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.minibar_stock_exceeds));
            }catch (Exception ex){
                AppLog.logException(ex);
            }
        }
    }

    private void applyDisplayMode(StockHolder viewHolder) {
        // display mode 2 hides the price row
        if(displayMode == 2 ){
            viewHolder.binding.rowThree.setVisibility( View.GONE );
        }
    }

    private void bindClickListeners(StockHolder viewHolder, int i, HousekeepingChecklistItem item) {

        // The listeners capture this bind's item and position. Each change calls
        // notifyItemChanged, which rebinds and replaces them.
        viewHolder.binding.leadingIcon.setOnClickListener( view -> onMinusClicked( item, i, view ));

        viewHolder.binding.trailingIcon.setOnClickListener( view -> onPlusClicked( item, i, view ));

    }

    private void onMinusClicked(HousekeepingChecklistItem item, int adapterPosition, View view){
        decrementStock( item, adapterPosition );
    }

    private void onPlusClicked(HousekeepingChecklistItem item, int adapterPosition, View view){
        incrementStock( item, adapterPosition );
    }

    private static void bindStockItem(StockHolder viewHolder, HousekeepingChecklistItem item) {

        // Both row groups are set on every bind because a holder may be reused for a header item
        // or for a stock item.
        viewHolder.binding.rowOne.setVisibility(View.GONE);
        viewHolder.binding.rowTwo.setVisibility(View.VISIBLE);

        viewHolder.binding.labelTwo.setText(item.getName());
        viewHolder.binding.labelThree.setText(String.valueOf(item.getCount()));
        viewHolder.binding.titleView.setText(item.getCost()); // per unit price
        try {
            // Subtotal is unit price times quantity, so price "15" with quantity 3 shows "45" and
            // "2.50" with quantity 3 shows "7.50". A price that isn't a number is logged and its
            // subtotal left blank, not another item's.
            viewHolder.binding.subtitleView.setText(String.valueOf(new BigDecimal(item.getCost()).multiply(BigDecimal.valueOf(item.getCount()))));
        } catch (Exception ex) {
            AppLog.logException(ex);
            viewHolder.binding.subtitleView.setText("");
        }

    }

    private static void bindNoteItem(StockHolder viewHolder, HousekeepingChecklistItem item) {
        viewHolder.binding.rowOne.setVisibility(View.VISIBLE);
        viewHolder.binding.rowTwo.setVisibility(View.GONE);
        // Header rows show the item's type, not its name.
        viewHolder.binding.labelOne.setText(item.getType());
    }

    /**
     * Returns the constructor's list itself, whose items hold any counts changed through this
     * adapter.
     */
    public List getItems() {
        return items;
    }

    public void bindItem(StockHolder viewHolder, int i ) {

        HousekeepingChecklistItem item = (HousekeepingChecklistItem) items.get(i);

        applyDisplayMode( viewHolder );

        if (item.isHeader()) {
            bindNoteItem(viewHolder, item);
        } else {
            bindStockItem(viewHolder, item);
        }

        // Controls/Buttons

        if (allowNegativeStock ? (item.getCount()) <= (item.getRoomStock() * -1) : item.getCount() == 0) {
            viewHolder.binding.leadingIcon.setImageResource(R.drawable.ic_icn_less_inactive);
            viewHolder.binding.labelThree.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        } else {
            viewHolder.binding.leadingIcon.setImageResource(R.drawable.ic_icn_checklist_minus);
            viewHolder.binding.labelThree.setBackgroundResource(R.drawable.hk_checklist_value_bg);
        }

        // With room stock 3 and count 3, the plus control and the value background turn inactive
        // while the minus stays active. With room stock 0, count 0 and negative posting off, both
        // controls are inactive.
        if (item.getCount() >= item.getRoomStock()) {
            viewHolder.binding.trailingIcon.setImageResource(R.drawable.ic_icn_checklist_plus_inactive);
            viewHolder.binding.labelThree.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        } else {
            viewHolder.binding.trailingIcon.setImageResource(R.drawable.ic_icn_checklist_plus);
        }

        // This runs after the count checks, so read-only rows always show both controls as
        // inactive.
        if( !editable ){
            viewHolder.binding.leadingIcon.setImageResource(R.drawable.ic_icn_less_inactive);
            viewHolder.binding.trailingIcon.setImageResource(R.drawable.ic_icn_checklist_plus_inactive);
        }

        bindClickListeners( viewHolder , i , item);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.list_item_hk_check_list , parent , false);
        return new StockHolder(view);

    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, not item identities.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StockHolder holder = (StockHolder) viewHolder;
        bindItem( holder, i );
    }

    public StockChecklistAdapter( Context context , List items , boolean editable , int displayMode ) {


        this.context = context;
        this.items = items;
        this.editable = editable;
        this.displayMode = displayMode;

        // The preference is read once, so later changes to it do not affect this adapter.
        allowNegativeStock = AppPreferences2.getInstance(context).isNegativeMbPosting();

    }

    // inner class
    public static class StockHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        HkCheckListItemBinding binding ;

        StockHolder(View view) {
            super(view);
            binding = HkCheckListItemBinding.bind(view);
        }

        @Override
        public void onClick(View v) {

        }

    }

}
