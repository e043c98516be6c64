/*
 * AppCompatTextView that sets the light typeface from a static GMMApplication field, calling
 * GMMCustomBoldTextView.loadTypefaces first while that field is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomTextViewHKLight extends AppCompatTextView {
    public GMMCustomTextViewHKLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in layout previews, which keep the default font.
        if (this.isInEditMode()) return;
        applyLightFont();
    }

    /**
     * Public so callers can restore the light font after setting another typeface.
     */
    public void applyLightFont() {
        if (GMMApplication.lightTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.lightTypeface);
    }

}
