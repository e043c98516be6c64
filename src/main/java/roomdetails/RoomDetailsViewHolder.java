/*
 * Holder for a room-details panel, not a RecyclerView holder. The constructor finds the views
 * once. bind fills the text fields from a RoomsItem, and show and hide toggle the whole panel's
 * visibility. For virtual rooms the save button is gone while cancel stays.
 */
package roomdetails;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;

public class RoomDetailsViewHolder {
    public RelativeLayout roomDetailsLayout;

    TextView title, reasonCode, returnStatus, description, fromDate, toDate, completedDate, remarks;

    public TextView cancelButton, saveButton;


    public RoomDetailsViewHolder(View itemView, boolean virtual) {
        // Panel and field views are looked up once here, so bind, show and hide reuse them.
        this.roomDetailsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_room_details);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.reasonCode = (TextView) itemView.findViewById(R.id.reason_code_value);
        this.returnStatus = (TextView) itemView.findViewById(R.id.return_status_value);
        this.description = (TextView) itemView.findViewById(R.id.desc_value);
        this.fromDate = (TextView) itemView.findViewById(R.id.from_value);
        this.toDate = (TextView) itemView.findViewById(R.id.to_value);
        this.completedDate = (TextView) itemView.findViewById(R.id.completed_value);
        this.remarks = (TextView) itemView.findViewById(R.id.remarks_value);

        this.cancelButton = (TextView) itemView.findViewById(R.id.cancel);
        this.saveButton = (TextView) itemView.findViewById(R.id.save);
        // GONE removes the save button from layout; it does not just hide it.
        if (virtual) {
            saveButton.setVisibility(View.GONE);
        }

    }

    /**
     * GONE also frees the panel's space in the parent layout.
     */
    public void hide() {
        this.roomDetailsLayout.setVisibility(View.GONE);
    }

    public void bind(Context context, RoomsItem roomData) {
        // The title joins the room name and room type name through the s_hyphen_s format string.
        this.title.setText(String.format(context.getString(R.string.s_hyphen_s), roomData.getName(), roomData.getRoomTypeName()));
        this.reasonCode.setText(roomData.getReasonCode());
        this.returnStatus.setText(roomData.getReturnStatusCode());
        this.description.setText(roomData.getDescription());
        this.fromDate.setText(roomData.getFromDate());
        this.toDate.setText(roomData.getToDate());
        this.completedDate.setText(roomData.getCompletedDate());
        this.remarks.setText(roomData.getRemarks());

    }

    public void show() {
        this.roomDetailsLayout.setVisibility(View.VISIBLE);
    }
}
