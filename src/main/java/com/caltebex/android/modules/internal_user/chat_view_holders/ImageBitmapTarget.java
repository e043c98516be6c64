/*
 * Glide target that wraps a loaded bitmap in a rounded drawable and places it in the owning
 * ImageMessageViewHolder's chatImage. It reads the holder's context when the bitmap arrives, so
 * that context must already be set, which happens in bind.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import targets.BitmapTarget;

class ImageBitmapTarget extends BitmapTarget {
    final ImageMessageViewHolder viewHolder;
    final int cornerRadius;

    ImageBitmapTarget(ImageMessageViewHolder viewHolder, ImageView imageView, int radius) {
        super(imageView);
        this.viewHolder = viewHolder;
        this.cornerRadius = radius;
    }

    @Override
    protected void setResource(Object resource) {
        // The resource must be a Bitmap, otherwise the cast throws. The decode request builds it
        // with asBitmap, so it arrives as a Bitmap.
        setBitmapResource((Bitmap) resource);
    }

    @Override
    protected void setBitmapResource(Bitmap res) {
        // The drawing goes to viewHolder.chatImage, not to the view given to the superclass. The
        // decode path passes that same chatImage, so they match.
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(viewHolder.context.getResources(), res);
        circularBitmapDrawable.setCornerRadius(cornerRadius);
        viewHolder.chatImage.setImageDrawable(circularBitmapDrawable);
    }
}
