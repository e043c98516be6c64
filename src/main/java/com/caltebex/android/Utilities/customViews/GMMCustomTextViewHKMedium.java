/*
 * TextView that sets the medium typeface from a static GMMApplication field, calling
 * GMMCustomBoldTextView.loadTypefaces first while that field is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomTextViewHKMedium extends TextView {
    public GMMCustomTextViewHKMedium(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip the custom font.
        if (this.isInEditMode()) return;
        applyMediumFont();
    }

    /**
     * Public, so the medium typeface can be reapplied from outside the view.
     */
    public void applyMediumFont() {
        if (GMMApplication.mediumTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.mediumTypeface);
    }

}
