package com.elrevio.messageboxcore.utilities.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrevio.messageboxcore.app.GMMApplication;

import app.util.TypefaceCache;

/**
 * TextView in the bold typeface. It also loads the app's typefaces, once per process, for the
 * other custom text views.
 */
public class GMMCustomBoldTextView extends TextView {
    public GMMCustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    public GMMCustomBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    public GMMCustomBoldTextView(Context context) {
        super(context);

        if (this.isInEditMode()) return;
        applyTypeface();
    }

    /**
     * Loads every face the custom views use from assets into GMMApplication. appContext must
     * already be set when this runs.
     */
    public static void loadTypefaces() {
        Context context = GMMApplication.appContext;
        GMMApplication.regularTypeface = TypefaceCache.getTypeface(context, "fonts/HKGrotesk-Regular.ttf");
        GMMApplication.boldTypeface = TypefaceCache.getTypeface(context, "fonts/HKGrotesk-Bold.ttf");
        GMMApplication.mediumTypeface = TypefaceCache.getTypeface(context, "fonts/HKGrotesk-Medium.ttf");
        GMMApplication.lightTypeface = TypefaceCache.getTypeface(context, "fonts/HKGrotesk-Light.ttf");
        GMMApplication.semiBoldTypeface = TypefaceCache.getTypeface(context, "fonts/HKGrotesk-SemiBold.ttf");
    }

    private void applyTypeface() {
        if (GMMApplication.boldTypeface == null) loadTypefaces();
        this.setTypeface(GMMApplication.boldTypeface);
    }
}
