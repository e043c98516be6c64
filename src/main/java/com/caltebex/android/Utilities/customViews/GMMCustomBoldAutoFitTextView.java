/*
 * Auto-fitting text view that sets the bold typeface held in a static field on GMMApplication.
 * When that field is still null, it first fills the regular and bold fields from the font assets
 * through TypefaceCache.getTypeface.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.util.AttributeSet;

import com.elrevio.messageboxcore.app.GMMApplication;
import app.util.TypefaceCache;

import me.grantland.widget.AutofitTextView;

public class GMMCustomBoldAutoFitTextView extends AutofitTextView {
    public static void loadFonts() {
        GMMApplication.appContext = GMMApplication.appContext;
        GMMApplication.regularTypeface = TypefaceCache.getTypeface(GMMApplication.appContext, "fonts/HKGrotesk-Regular.ttf");
        GMMApplication.boldTypeface = TypefaceCache.getTypeface(GMMApplication.appContext, "fonts/HKGrotesk-Bold.ttf");
    }

    public GMMCustomBoldAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyBoldFont();
    }

    private void applyBoldFont() {
        // Fonts load only while the static bold field is empty, so later instances reuse the
        // stored typeface.
        if (GMMApplication.boldTypeface == null) loadFonts();
        this.setTypeface(GMMApplication.boldTypeface);
    }

}
