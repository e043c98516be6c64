/*
 * Holds the views of a guest-details row: profile name, guest id, chat time, profile image and an
 * enclosing layout. Each is looked up once when the holder is created. Nothing here sets their
 * content, so these package-visible fields are filled from outside the class.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import listener.ChatActionListener;

public class GuestDetailsViewHolder extends RecyclerView.ViewHolder {

    TextView profileNameView, guestIdView, chatTimeView;
    ImageView profileImageView;
    LinearLayout guestDetailsLayout;

    public GuestDetailsViewHolder(View itemView, ChatActionListener chatItemListener) {
        super(itemView);

        profileNameView = (TextView) itemView.findViewById(R.id.profile_name);
        profileImageView = (ImageView) itemView.findViewById(R.id.profile_iamge);
        guestIdView = (TextView) itemView.findViewById(R.id.guest_id);
        chatTimeView = (TextView) itemView.findViewById(R.id.chat_time);
        guestDetailsLayout = (LinearLayout) itemView.findViewById(R.id.guest_details_one);
    }
}
