package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.request.ChatRecord;
import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;

import app.util.StringUtils;

import datepicker.KeyboardUiUtils;

/**
 * Adapter for rows built from ChatRecord items. The mode value is fixed at construction, and modes
 * 2 and 3 turn on the status-chip behaviour in bind and onClick.
 */
public class AssignmentAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList items;
    private final Context resources;
    private final OnItemActionListener listener;
    private final int mode;
    /**
     * Holds the adapter position of the last clicked row, or -1 after clearSelection. It is shared
     * by every holder, so a click on one row changes the state for all rows.
     */
    private int selectedPosition;
    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView statusText;
        private final TextView dateText;
        ConstraintLayout card;
        public AssignmentViewHolder(View view) {
            super(view);
            titleText = view.findViewById(KeyboardIds.jobTitleId);
            subtitleText = view.findViewById(KeyboardIds.jobSubtitleId);
            statusText = view.findViewById(KeyboardIds.jobStatusId);
            card = view.findViewById(KeyboardIds.jobCardId);
            dateText = view.findViewById(KeyboardIds.jobDateId);
            titleText.setOnClickListener(this);
            subtitleText.setOnClickListener(this);
            statusText.setOnClickListener(this);
            card.setOnClickListener(this);

            // Every child view and the card already have this holder as click listener. The branch
            // adds the row view itself as a click target only outside modes 2 and 3, where onClick
            // matches none of the id checks and does nothing.
            if (mode == 2 || mode== 3)
                statusText.setOnClickListener(this);

            else

                view.setOnClickListener(this);
        }

        /**
         * The position argument is the adapter position plus one, and bind never reads it. Every
         * branch sets the texts again because holders are recycled and must not keep the previous
         * row's values.
         */
        public void bind(ChatRecord item, int position) {

            // the left-to-right mark keeps the following text in left-to-right order
            if (mode == 3 || mode == 2) {
                if (StringUtils.isEmptyOrNull(item.getDetails()) || item.getDetails().isEmpty()) {
                    titleText.setText(item.getRequestId()+" - " +"\u200e" + item.getSubject());
                }else{
                    titleText.setText(item.getRequestId()+" - " +item.getDetails() + "/"+"\u200e"+item.getSubject());
                }

            } else {
                if (StringUtils.isEmptyOrNull(item.getDetails()) || item.getDetails().isEmpty()) {
                    titleText.setText("\u200e" + item.getSubject());
                }else{
                    titleText.setText(item.getDetails() + "/"+"\u200e"+item.getSubject());
                }
            }
            // The subtitle label comes from the type if one is set, otherwise from the assignee name
            // check, otherwise from a default string. The service area always follows a "/".
            if(item.getType() !=null && !TextUtils.isEmpty(item.getType())){
                subtitleText.setText("\u200e"+KeyboardUiUtils.formatAssigneeName(item.getType()) + "/" + item.getServiceAreaName());
            } else if(item.getAssigneeName()!=null && item.getAssigneeName().equalsIgnoreCase("Group Assignment")){
                subtitleText.setText(resources.getString(StringIds.groupAssignmentLabel) + "/" + item.getServiceAreaName());
            }else {
                subtitleText.setText(resources.getString(StringIds.defaultAssignmentLabel) + "/" + item.getServiceAreaName());
            }
            statusText.setText(resources.getString(StringIds.requestNumberLabel) + " - " + item.getRequestId());
            dateText.setText(KeyboardUiUtils.formatMessageTime(resources,item.getEndTime()));
            // Only mode 3 with "Accepted" and mode 2 with "Assigned" turn the status into a
            // read/unread chip. All other rows keep the default label with the request id. Rows that
            // take the default branch never reset their background, so a recycled holder can still
            // show the drawable from an earlier row.
            if (item.getRequestStatus() != null && item.getRequestStatus().equalsIgnoreCase("Accepted")) {
                if (mode == 3) {
                    if (item.isRead()) {
                        statusText.setText(resources.getString(StringIds.completedStatusLabel));
                        statusText.setBackground(ContextCompat.getDrawable(context, ColorRes.statusDoneBackground));
                    } else {
                        statusText.setText(resources.getString(StringIds.completeStatusLabel));
                        statusText.setBackground(ContextCompat.getDrawable(context, ColorRes.statusActionBackground));
                    }
                }else {
                    statusText.setText(resources.getString(StringIds.requestNumberLabel) + " - " + item.getRequestId());
                }
            } else if (item.getRequestStatus() != null && item.getRequestStatus().equalsIgnoreCase("Assigned")) {
                if (mode == 2) {
                    if (item.isRead()) {
                        statusText.setText(resources.getString(StringIds.acceptedStatus));
                        statusText.setBackground(ContextCompat.getDrawable(context, ColorRes.statusDoneBackground));
                    } else {
                        statusText.setText(resources.getString(StringIds.acceptStatusLabel));
                        statusText.setBackground(ContextCompat.getDrawable(context, ColorRes.statusActionBackground));
                    }
                }else {
                    statusText.setText(resources.getString(StringIds.requestNumberLabel) + " - " + item.getRequestId());
                }
            } else {
                statusText.setText(resources.getString(StringIds.requestNumberLabel)+ " - " + item.getRequestId());
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on the title or subtitle report action 100 for unread rows only. These clicks
            // skip the repeat-selection check used below.
            if (v.getId() == KeyboardIds.jobTitleId || v.getId() == KeyboardIds.jobSubtitleId) {
                selectedPosition = getAdapterPosition();
                // A position of -1 means the holder is no longer bound to a row. The check rejects
                // it, and a stale position past the end, before items.get is called.
                if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size() && items.get(getAdapterPosition()) != null && !((ChatRecord) items.get(getAdapterPosition())).isRead()) {
                    listener.onItemAction(100, (ChatRecord) items.get(getAdapterPosition()));
                }
            }else if (v.getId() == KeyboardIds.jobStatusId || v.getId() == KeyboardIds.jobCardId) {
                // in modes 2 and 3 a repeated click on the selected row is ignored
                if ((mode == 2 || mode == 3) && selectedPosition == getAdapterPosition())
                    return;
                selectedPosition = getAdapterPosition();
                // Action 101 fires only for unread rows whose request status is present and is
                // not "Completed".
                if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size() && items.get(getAdapterPosition()) != null && ((ChatRecord) items.get(getAdapterPosition())).getRequestStatus() != null
                        && !((ChatRecord) items.get(getAdapterPosition())).getRequestStatus().equalsIgnoreCase("Completed")
                        && !((ChatRecord) items.get(getAdapterPosition())).isRead()) {
                    listener.onItemAction(101, (ChatRecord) items.get(getAdapterPosition()));
                }
            }
        }
    }

    public interface OnItemActionListener {
        void onItemAction(int actionSend, ChatRecord assignmentItem);
    }

    public AssignmentAdapter(ArrayList items, Context context, int mode, OnItemActionListener listener,Context resources) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.resources = resources;
    }

    /**
     * After this call the next status or card click counts as a new selection, even on the row
     * that was selected before.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRecord item = (ChatRecord) items.get(position);
        ((AssignmentViewHolder) holder).bind(item, position + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.jobRow, parent, false);
        AssignmentViewHolder viewHolder = new AssignmentViewHolder(view);
        // The row is full width and its height wraps the content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }
}
