/*
 * RecyclerView adapter over a list of ReceiptItem objects that mixes header and contact rows.
 * getItemViewType reads each item's header flag, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder casts the holder by the same view type, so those two methods must stay
 * in step. The avatar corner radius is computed once from 4 dp.
 */
package messageinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.ArrayList;

import app.util.ChatTextUtils;

import listeners.ContactClickListener;

public class MessageInfoAdapter extends RecyclerView.Adapter {
    private final String tag = MessageInfoAdapter.class.getName();

    private final int headerViewType = 1;
    private final int contactViewType = 2;
    private final ArrayList items;
    private final Context context;
    ContactClickListener listener;
    int padding;


    public MessageInfoAdapter(Context context, ArrayList items, ContactClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.padding = ChatTextUtils.dpToPx(4.0F, context.getResources());

    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Each element must be a ReceiptItem, or this cast throws.
        if (((ReceiptItem) items.get(position)).header) {
            return headerViewType;
        } else {
            return contactViewType;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any non-header item is bound as a contact, matching the else branch of
        // onCreateViewHolder.
        if (getItemViewType(position) != headerViewType) {
            ((ContactViewHolder) holder).bind(context, (ReceiptItem) items.get(position), padding);
        } else {
            ((HeaderViewHolder) holder).bind(context, position, (ReceiptItem) items.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != headerViewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_messageinfo_item_contact, parent, false);
            return new ContactViewHolder(itemView, listener);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_messageinfo_header, parent, false);
            // Header holders get no toggle listener.
            return new HeaderViewHolder(itemView, null);
        }

    }


}
