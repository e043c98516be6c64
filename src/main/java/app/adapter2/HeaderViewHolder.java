/*
 * Binds a collapsible group header row. It shows the model's session id and picks an up or down
 * arrow from the model's enabled flag. Arrow taps go to the toggle listener with the row position
 * and the model's page index.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import adapters.MentionAdapter;

import app.chat.model3.ChatDetails;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView headerName;
    ImageView arrowView;
    MentionAdapter.OnToggleListener listener;

    public HeaderViewHolder(View itemView, MentionAdapter.OnToggleListener listener) {
        super(itemView);
        headerName = itemView.findViewById(R.id.header_name);
        arrowView = itemView.findViewById(R.id.arrow);
        this.listener = listener;
    }

    private void notifyArrowClick(int position, ChatDetails data, View view) {
        // The position is the one captured when the row was last bound, so the listener receives
        // that position.
        listener.onToggle(position, data.getPageIndex());
    }

    public void bind(Context context, int position, ChatDetails myModel) {

        headerName.setText(myModel.getSessionId());

        arrowView.setOnClickListener(v -> {
            notifyArrowClick(position, myModel, v);
        });

        if (myModel.isEnabled()) {
            arrowView.setImageResource(R.drawable.ic_hk_staf_up_arrow);
        } else {
            arrowView.setImageResource(R.drawable.ic_hk_staff_down_arrow);
        }


    }
}
