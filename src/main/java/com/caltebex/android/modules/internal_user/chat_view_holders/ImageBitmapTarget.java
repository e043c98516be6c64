package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.h_2;
import androidx.core.graphics.drawable.i_2;

import v1.b_2;

/**
 * Glide target that draws the loaded bitmap with rounded corners into the holder's image view.
 */
class ImageBitmapTarget extends b_2 {
    final ImageMessageViewHolder viewHolder;
    final int cornerRadius;

    ImageBitmapTarget(ImageMessageViewHolder viewHolder, ImageView imageView, int radius) {
        super(imageView);
        this.viewHolder = viewHolder;
        this.cornerRadius = radius;
    }

    @Override
    protected void r(Object resource) {
        // The resource is assumed to be a Bitmap, matching the bitmap request built in
        // decodeBase64Image.
        t((Bitmap) resource);
    }

    @Override
    protected void t(Bitmap res) {
        h_2 circularBitmapDrawable =
                i_2.a(viewHolder.context.getResources(), res);
        // Reads the holder's current context at delivery time, which is the one from the latest
        // bind.
        circularBitmapDrawable.e(cornerRadius);
        viewHolder.chatImage.setImageDrawable(circularBitmapDrawable);
    }
}
