/*
 * Shows ChatRecord entries as rows with four text fields: a request number line, the subject, a
 * parked or scheduled area line, and a formatted end time. The label string and the time
 * formatting both use the resources Context, which is passed to the constructor separately from
 * context. onBindViewHolder casts each element to ChatRecord and hands it to the holder's bind. A
 * tap passes the record at the holder's current position to the listener.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.request.ChatRecord;
import app.resources2.KeyboardIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;

import datepicker.KeyboardUiUtils;

public class ScheduleAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList items;
    /**
     * Supplies the request number label and is the Context handed to formatMessageTime.
     */
    private final Context resources;

    private final OnScheduleClickListener listener;
    public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView statusText;
        private final TextView dateText;
        public ScheduleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(KeyboardIds.jobTitleId);
            subtitleText = view.findViewById(KeyboardIds.jobSubtitleId);
            statusText = view.findViewById(KeyboardIds.jobStatusId);
            dateText = view.findViewById(KeyboardIds.jobDateId);
            view.setOnClickListener(this);
        }

        /**
         * The position argument is not used. The subtitle prefix is "PARK" when the record is
         * parked and "SCH" otherwise.
         */
        public void bind(ChatRecord item, int position) {
            // For request id 42 the text is the requestNumberLabel string followed by " - 42".
            statusText.setText(resources.getString(StringIds.requestNumberLabel) + " - " + item.getRequestId());
            titleText.setText("\u200e"+item.getSubject());
            subtitleText.setText((item.isParked() ? "PARK" : "SCH")+"/"+"\u200e"+item.getServiceAreaName());
            // The end time is turned into display text by KeyboardUiUtils.formatMessageTime, using
            // the resources Context.
            dateText.setText(KeyboardUiUtils.formatMessageTime(resources,item.getEndTime()));
        }

        @Override
        public void onClick(View v) {
            // The position is checked against both bounds, so a stale position on a list that
            // has shrunk is ignored.
            if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size())
                listener.onScheduleClick((ChatRecord) items.get(getAdapterPosition()));
        }
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(ChatRecord item);
    }

    public ScheduleAdapter(ArrayList items, Context context, OnScheduleClickListener listener,  Context resources) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.resources = resources;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed one-based, so the first row receives 1.
        ChatRecord item = (ChatRecord) items.get(position);
        ((ScheduleViewHolder) holder).bind(item, position + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the other list adapters, this keeps the layout params that come from the inflated
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.jobRow, parent, false);
        return new ScheduleViewHolder(view);
    }
}
