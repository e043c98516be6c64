/*
 * TextView that sets the semi-bold typeface kept in a static GMMApplication field. It calls
 * GMMCustomBoldTextView.loadTypefaces first when the tested typeface field is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomSemiBoldTextView extends TextView {
    /**
     * Both constructors run the same typeface step after the superclass has read the attributes,
     * and skip it in layout previews.
     */
    public GMMCustomSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    public GMMCustomSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    /**
     * Public, so the typeface can be applied again from outside the view.
     */
    public void applyTypeface() {
        if (GMMApplication.lightTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.semiBoldTypeface);
    }

}
