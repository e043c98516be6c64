package targets;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide image-view target for bitmap loads: each delivered resource is handed on as a Bitmap to
 * setBitmapResource, which the caller implements to draw it.
 */
@SuppressWarnings("rawtypes")
public abstract class BitmapTarget extends ImageViewTarget {

    public BitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Object resource) {
        setBitmapResource((Bitmap) resource);
    }

    protected abstract void setBitmapResource(Bitmap resource);
}
