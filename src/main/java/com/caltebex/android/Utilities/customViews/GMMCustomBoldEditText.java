/*
 * EditText that sets the bold typeface held in a static field on GMMApplication. It calls
 * GMMCustomBoldTextView.loadTypefaces first whenever that field is still null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

public class GMMCustomBoldEditText extends EditText {
    public GMMCustomBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout editor preview the typeface step is skipped and the default font stays.
        if (this.isInEditMode()) return;
        applyBoldFont();
    }

    private void applyBoldFont() {
        if (GMMApplication.boldTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.boldTypeface);
    }

}
