/*
 * Glide bitmap target for images loaded from local files. It rounds each bitmap with the given
 * corner radius, using resources from the context captured at construction instead of the holder's
 * current context. The rounded drawable is set on the holder's chat image view.
 */
package com.caltebex.android.modules.internal_user.chat_view_holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import targets.BitmapTarget;

class RoundedContextImageTarget extends BitmapTarget {

    final ChatItemViewHolder holder;
    final Context context;
    final int cornerRadius;

    RoundedContextImageTarget(ChatItemViewHolder holder, ImageView view, Context context, int cornerRadius) {
        super(view);
        this.holder = holder;
        this.context = context;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void setResource(Object resource) {
        // The untyped resource from Glide is cast to Bitmap and sent through the same rounding
        // path as a direct bitmap.
        Bitmap bitmap = (Bitmap) resource;
        setBitmapResource(bitmap);
    }

    @Override
    protected void setBitmapResource(Bitmap bitmap) {
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedDrawable.setCornerRadius(cornerRadius);
        holder.chatImageView.setImageDrawable(roundedDrawable);

    }
}
