/*
 * Converts a drawable resource by delegating on the drawable's class. A BitmapDrawable's bitmap is
 * wrapped in a BitmapResource tied to the bitmap pool and given to the bitmap transcoder. A
 * GifDrawable resource goes unchanged to the drawable transcoder. Any other drawable yields null.
 */
package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class CompositeDrawableTranscoder implements ResourceTranscoder {
   private final BitmapPool bitmapPool;
   private final ResourceTranscoder bitmapTranscoder;
   private final ResourceTranscoder drawableTranscoder;

   public CompositeDrawableTranscoder(BitmapPool bitmapPool, ResourceTranscoder bitmapTranscoder, ResourceTranscoder drawableTranscoder) {
      this.bitmapPool = bitmapPool;
      this.bitmapTranscoder = bitmapTranscoder;
      this.drawableTranscoder = drawableTranscoder;
   }

   @Override
   public Resource transcode(Resource resource, Options options) {
      Resource empty = null;
      Resource result = null;
      Drawable drawable = (Drawable) resource.get();
      if (drawable instanceof BitmapDrawable) {
         // The pool passed to BitmapResource.obtain is where the bitmap goes back when the wrapped
         // resource is recycled.
         result = this.bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
      } else {
         result = empty;
         if (drawable instanceof GifDrawable) {
            // The incoming resource is passed as is, not a copy, so the drawable transcoder reads
            // the same GifDrawable.
            result = this.drawableTranscoder.transcode(passThrough(resource), options);
         }
      }
      return result;
   }

   private static Resource passThrough(Resource resource) {
      return resource;
   }
}
