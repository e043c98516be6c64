package com.caltebex.android.Utilities.imageProcessingLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its bitmap through a matrix: a base matrix fits the bitmap into the view,
 * and a supplementary matrix carries the user's zoom and pan on top of it. The view's own bounds
 * are kept in boundLeft/Top/Right/Bottom after each layout.
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    protected Bitmap bitmap;
    protected int boundLeft;
    protected int boundRight;
    protected int boundTop;
    protected int boundBottom;

    private float maxZoom;
    private int thisWidth = -1;
    private int thisHeight = -1;
    private Runnable onLayoutRunnable;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        thisWidth = right - left;
        thisHeight = bottom - top;
        boundLeft = left;
        boundRight = right;
        boundTop = top;
        boundBottom = bottom;
        Runnable runnable = onLayoutRunnable;
        if (runnable != null) {
            onLayoutRunnable = null;
            runnable.run();
        }
        if (bitmap != null) {
            getProperBaseMatrix(bitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
            maxZoom = maxZoom();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Shows the bitmap fitted into the view; with resetSupp the user's zoom and pan are dropped as
     * well. Before the first layout the work waits until the view has a size.
     */
    public void setImageBitmapResetBase(final Bitmap newBitmap, final boolean resetSupp) {
        if (getWidth() <= 0) {
            onLayoutRunnable = () -> setImageBitmapResetBase(newBitmap, resetSupp);
            bitmap = newBitmap;
            super.setImageBitmap(newBitmap);
            return;
        }
        if (newBitmap != null) {
            getProperBaseMatrix(newBitmap, baseMatrix);
        } else {
            baseMatrix.reset();
        }
        bitmap = newBitmap;
        super.setImageBitmap(newBitmap);
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxZoom = maxZoom();
    }

    /**
     * Moves the image back so it fills the view along the given axes, or sits centred when it is
     * smaller than the view.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        if (vertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        translateBy(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    protected float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    protected float getScale(Matrix matrix) {
        return getValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * The user's zoom on top of the fitted image; 1 means not zoomed.
     */
    protected float getScale() {
        return getScale(suppMatrix);
    }

    private void getProperBaseMatrix(Bitmap source, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = source.getWidth();
        float h = source.getHeight();
        matrix.reset();
        // Fits the whole bitmap, never enlarging it by more than three times.
        float widthScale = Math.min(viewWidth / w, 3.0f);
        float heightScale = Math.min(viewHeight / h, 3.0f);
        float scale = Math.min(widthScale, heightScale);
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    protected float maxZoom() {
        if (bitmap == null) {
            return 1F;
        }
        float fw = (float) bitmap.getWidth() / (float) thisWidth;
        float fh = (float) bitmap.getHeight() / (float) thisHeight;
        return Math.max(fw, fh) * 4;
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float oldScale = getScale();
        float deltaScale = scale / oldScale;
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    protected void translateBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        translateBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
