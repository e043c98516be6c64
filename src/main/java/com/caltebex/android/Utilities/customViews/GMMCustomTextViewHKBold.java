/*
 * TextView that sets the bold typeface from a static GMMApplication field, calling
 * GMMCustomBoldTextView.loadTypefaces first while that field is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomTextViewHKBold extends TextView {
    public GMMCustomTextViewHKBold(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews keep the default font.
        if (this.isInEditMode()) return;
        applyBoldFont();
    }

    /**
     * Public, so the bold typeface can be reapplied after it has been changed.
     */
    public void applyBoldFont() {
        if (GMMApplication.boldTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.boldTypeface);
    }

}
