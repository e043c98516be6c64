/*
 * TextView that uses the regular typeface by default and can switch to the bold one through
 * applyBoldFont. Both typefaces come from static GMMApplication fields, loaded through
 * GMMCustomBoldTextView.loadTypefaces while the needed one is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomTextView extends TextView {
    /**
     * Each of the three constructors applies the regular font unless running in a layout preview.
     */
    public GMMCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) return;
        applyRegularFont();
    }

    public GMMCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyRegularFont();
    }

    /**
     * Code-only constructor with no attributes; it still gets the regular font.
     */
    public GMMCustomTextView(Context context) {
        super(context);

        if (this.isInEditMode()) return;
        applyRegularFont();
    }

    public void applyRegularFont() {
        if (GMMApplication.regularTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.regularTypeface);
    }

    /**
     * Overrides the regular font set at construction; calling applyRegularFont afterwards switches
     * back.
     */
    public void applyBoldFont() {
        if (GMMApplication.boldTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.boldTypeface);
    }

}
