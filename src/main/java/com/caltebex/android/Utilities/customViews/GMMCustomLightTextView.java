/*
 * TextView that sets the light typeface from a static GMMApplication field, calling
 * GMMCustomBoldTextView.loadTypefaces first while that field is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomLightTextView extends TextView {
    public GMMCustomLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip this and keep the default font.
        if (this.isInEditMode()) return;
        applyTypeface();
    }

    /**
     * Public so the light typeface can be reapplied from outside the view.
     */
    public void applyTypeface() {
        if (GMMApplication.lightTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.lightTypeface);
    }

}
