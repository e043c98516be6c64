/*
 * Auto-fitting text view in the semi-bold typeface kept in a static GMMApplication field. When
 * that field is null, it first loads the semi-bold font asset through TypefaceCache.getTypeface.
 */
package com.caltebex.android.utilities.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import com.elrevio.messageboxcore.app.GMMApplication;
import app.util.TypefaceCache;

import me.grantland.widget.AutofitTextView;

public class GMMCustomSemiBoldAutoFitTextView extends AutofitTextView {
    /**
     * Fills only the semi-bold field, using GMMApplication.appContext, so that context must
     * already be set.
     */
    public static void loadFonts() {
        GMMApplication.semiBoldTypeface = TypefaceCache.getTypeface(GMMApplication.appContext, "fonts/HKGrotesk-SemiBold.ttf");
    }

    public GMMCustomSemiBoldAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        // Loads only while the field is empty; later instances reuse the stored typeface.
        if (GMMApplication.semiBoldTypeface == null) loadFonts();
        this.setTypeface(GMMApplication.semiBoldTypeface);
    }

}
