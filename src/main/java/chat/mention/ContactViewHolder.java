package chat.mention;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.caltebex.android.R;

import java.util.ArrayList;

import app.chat.mention.AvatarResolver;
import app.util.ChatTextUtils;
import listeners.ContactClickListener;
import chatlist.ChatContact;

/**
 * Chat-list row of one staff member: photo, name, online dot, unread count and, when the member
 * shares a location, a map pin. In the chat list a tap opens the chat (the photo opens the
 * profile); in the forward list a tap checks or unchecks the row.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
    final View contentFrame;
    final ImageView profilePhoto;
    final TextView name;
    final ImageView onlineStatus;
    final TextView unreadCount;
    final ImageView locationIcon;
    final ImageView check;
    final ContactClickListener listener;

    public ContactViewHolder(View itemView, ContactClickListener listener) {
        super(itemView);
        this.contentFrame = itemView.findViewById(R.id.content_frame);
        this.profilePhoto = itemView.findViewById(R.id.profile_photo);
        this.name = itemView.findViewById(R.id.name);
        this.onlineStatus = itemView.findViewById(R.id.online_status);
        this.unreadCount = itemView.findViewById(R.id.unread_count);
        this.locationIcon = itemView.findViewById(R.id.location_icon);
        this.check = itemView.findViewById(R.id.check);
        this.listener = listener;
    }

    /**
     * Chat-list form: the name is bold while the chat has unread messages.
     */
    public void bind(Context context, ChatContact contact, Typeface regularFont, Typeface boldFont, int padding) {
        bindCommon(context, contact, padding);
        boolean unread = contact.getUnreadCount() > 0;
        if (boldFont != null && regularFont != null) {
            name.setTypeface(unread ? boldFont : regularFont);
        }
        unreadCount.setVisibility(unread ? View.VISIBLE : View.GONE);
        unreadCount.setText(String.valueOf(contact.getUnreadCount()));
        locationIcon.setVisibility(contact.isLocationFlag() ? View.VISIBLE : View.GONE);
        check.setVisibility(View.GONE);
        contentFrame.setOnClickListener(v -> listener.onContactClick("open_contact", contact, getAdapterPosition()));
        profilePhoto.setOnClickListener(v -> listener.onContactClick("user_profile", contact, getAdapterPosition()));
        locationIcon.setOnClickListener(v -> listener.onContactClick("open_map", contact, getAdapterPosition()));
    }

    /**
     * Selection form: the check mark shows whether the row is in the selected list.
     */
    public void bind(Context context, ChatContact contact, int padding, ArrayList selectedItems, int position) {
        bindCommon(context, contact, padding);
        unreadCount.setVisibility(View.GONE);
        locationIcon.setVisibility(View.GONE);
        check.setVisibility(selectedItems.contains(contact) ? View.VISIBLE : View.INVISIBLE);
        contentFrame.setOnClickListener(v -> listener.onContactClick("item_check", contact, position));
    }

    private void bindCommon(Context context, ChatContact contact, int padding) {
        name.setText(contact.getName());
        onlineStatus.setVisibility(contact.isOnline() ? View.VISIBLE : View.INVISIBLE);
        int placeHolderId = AvatarResolver.getInstance(context).getAvatarResource(contact.getName());
        String photo = contact.getProfilePic();
        Glide.with(context).clear(profilePhoto);
        if (photo == null || photo.isEmpty() || photo.equals("null")) {
            profilePhoto.setImageResource(placeHolderId);
            return;
        }
        String thumbUrl = ChatTextUtils.getServerUrl(context, 3) + "userId_" + contact.getId() + "/" + photo + "_thumb.jpg";
        Glide.with(context).asBitmap().load(thumbUrl).centerCrop().placeholder(placeHolderId).error(placeHolderId)
                .into(new BitmapImageViewTarget(profilePhoto) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCornerRadius(padding);
                        profilePhoto.setImageDrawable(drawable);
                    }
                });
    }
}
