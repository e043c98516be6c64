/*
 * Glide bitmap target that wraps each loaded bitmap in a rounded drawable using the holder's
 * corner radius and the holder's current context resources. It then sets the result on the
 * holder's chat image view, which is the view passed in by the Base64 image path.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import targets.BitmapTarget;

class RoundedChatImageTarget extends BitmapTarget {
    final ChatItemViewHolder holder;
    final int cornerRadius;

    RoundedChatImageTarget(ChatItemViewHolder holder, ImageView view, int cornerRadius) {
        super(view);
        this.holder = holder;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void setResource(Object resource) {
        // Glide hands over an untyped resource; it is cast to Bitmap and sent through the rounding
        // path.
        Bitmap bitmap = (Bitmap) resource;
        setBitmapResource(bitmap);
    }

    @Override
    protected void setBitmapResource(Bitmap bitmap) {
        // The holder's context is read when the bitmap arrives, so it reflects the latest bind
        // rather than the one that started the load.
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(holder.context.getResources(), bitmap);
        roundedDrawable.setCornerRadius(cornerRadius);
        holder.chatImageView.setImageDrawable(roundedDrawable);

    }
}
