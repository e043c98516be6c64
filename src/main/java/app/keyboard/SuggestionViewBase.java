/*
 * Provides suggestion views with layout inflation, LinearLayout params and an int mode that starts
 * at 0. detach puts the mode back to 0.
 */
package app.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ui.LayoutProvider;

public abstract class SuggestionViewBase implements LayoutProvider {
    private int mode;

    public SuggestionViewBase() {
        this.mode = 0;
    }

    @Override
    public View createView(Context context, int itemId) {
        // With a null root, the inflated view is not attached to any parent and its root layout
        // attributes are not applied.
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(itemId, null);
    }

    public void setMode(int mod) {
        this.mode = mod;
    }

    @Override
    public LinearLayout.LayoutParams createLayoutParams(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    @Override
    public void detach() {
        this.mode = 0;
    }
}
