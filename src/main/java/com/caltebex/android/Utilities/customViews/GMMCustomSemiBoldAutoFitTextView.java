package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.instabug.apm.alw;

import me.grantland.widget.AutofitTextView;

/**
 * AutofitTextView in semi-bold. Unlike the other views, it loads only its own face.
 */
public class GMMCustomSemiBoldAutoFitTextView extends AutofitTextView {
    public static void loadFonts() {
        // appContext must already be set when this runs.
        GMMApplication.semiBoldTypeface = alw.a(GMMApplication.appContext, "fonts/HKGrotesk-SemiBold.ttf");
    }

    public GMMCustomSemiBoldAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        // Loads the semi-bold face lazily, then shares it with every instance.
        if (GMMApplication.semiBoldTypeface == null) loadFonts();
        this.setTypeface(GMMApplication.semiBoldTypeface);
    }

}
