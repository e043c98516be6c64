/*
 * Row holder for the receipt list that shows a contact's name, avatar and relative read time. bind
 * stores the context for the thumbnail URL helper and the rounding target, and clears any pending
 * Glide load on the recycled image view. It then shows either a placeholder avatar chosen from the
 * name or a rounded thumbnail loaded from the server.
 */
package messageinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;

import app.chat.mention.AvatarResolver;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.DateTimeUtils;

import listeners.ContactClickListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    final ImageView profilePhoto;
    final TextView name, readTime;
    ContactClickListener listener;


    /**
     * Set by each bind call and read by buildThumbUrl and the rounding target, so bind must run
     * before either.
     */
    Context context;

    public ContactViewHolder(View itemView, ContactClickListener listener) {
        super(itemView);

        this.profilePhoto = itemView.findViewById(R.id.profile_photo);
        this.name = itemView.findViewById(R.id.name);
        this.readTime = itemView.findViewById(R.id.read_time);
        this.listener = listener;
    }

    /**
     * Example: photo "abc" for user "7" gives the base from getServerUrl with argument 3, followed
     * by "userId_7/abc_thumb.jpg".
     */
    private String buildThumbUrl(String photoName, String userId) {
        return ChatTextUtils.getServerUrl(context, 3) + "userId_" + userId + "/" + photoName + "_thumb.jpg";
    }


    public void bind(final Context context, final ReceiptItem item, int padding) {
        this.context = context;


        int placeHolderId = AvatarResolver.getInstance(context).getAvatarResource(item.getName());
        // Clearing cancels a load started for the row's earlier item, so a late image cannot land
        // on the new contact.
        Glide.with(context).clear(profilePhoto);
        // A stored photo name of "null" means the contact has no photo
        if (item.getPhotoUrl() == null) {
            profilePhoto.setImageResource(placeHolderId);
        } else if (item.getPhotoUrl().equals("null")) {
            profilePhoto.setImageResource(placeHolderId);
        } else {
            String thumbUrl = buildThumbUrl(item.getPhotoUrl(), item.getUserId());
            // The placeholder also serves as the error image. The custom target rounds the loaded
            // bitmap's corners by padding pixels instead of setting it as is.
            Glide.with(context).asBitmap().load(thumbUrl).centerCrop().placeholder(placeHolderId).error(placeHolderId).into(new BitmapImageViewTarget(profilePhoto) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ContactViewHolder.this.context.getResources(), resource);
                    drawable.setCornerRadius(padding);
                    profilePhoto.setImageDrawable(drawable);
                }
            });

        }


        // Cleared first, so a recycled row does not keep an earlier time when the new one is null
        // or fails to format.
        this.readTime.setText("");
        if (item.getReadTime() != null) {
            try {
                String readTimeString = DateTimeUtils.formatRelativeDate(item.getReadTime(), context.getResources().getString(R.string.today), context.getResources().getString(R.string.yesterday));
                this.readTime.setText(readTimeString);
            } catch (Exception e) {
                // A formatting failure is logged and leaves the field blank.
                AppLog.logException(e);
            }

        }

        name.setText(item.getName());

        profilePhoto.setOnClickListener(ContactViewHolder::onPhotoClick);

        name.setOnClickListener(ContactViewHolder::onNameClick);


    }


    private static void onPhotoClick(View view) {
    }

    private static void onNameClick(View view) {
    }
}
