package datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;

/**
 * Popups of the keyboard: the long-press accent panel of a key (its alternatives come from
 * setPopupData, keyed by the key's code point, with a Triplet of (columns left of the key, rows,
 * count)) and the list of options shown above the keyboard while a request is being created.
 */
public class KeyboardPopupHelper {
    private static KeyboardPopupHelper instance;

    private SparseArray<List<String>> accents = new SparseArray<>();
    private SparseArray<Triplet<Integer, Integer, Integer>> accentLayout = new SparseArray<>();
    private final ArrayList<Coordinates> accentBounds = new ArrayList<>();
    private final ArrayList<ArrayList<View>> accentRows = new ArrayList<>();
    private View highlighted;

    public static synchronized KeyboardPopupHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardPopupHelper();
        }
        return instance;
    }

    public static PopupWindow createPopup(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        return popupWindow;
    }

    public static RecyclerView.LayoutManager createLayoutManager(Context context, int orientation) {
        return new LinearLayoutManager(context, orientation, false);
    }

    public void setPopupData(SparseArray keyCodes, SparseArray keyLabels) {
        this.accents = keyCodes != null ? keyCodes : new SparseArray<>();
        this.accentLayout = keyLabels != null ? keyLabels : new SparseArray<>();
    }

    public boolean hasAccents(char key) {
        List<String> values = accents.get(key);
        return values != null && !values.isEmpty();
    }

    /**
     * Lays the key's alternatives out as the key's Triplet gives them: (columns the panel reaches
     * left of the key, rows, count). The bottom row lies over the key and the others above it; each
     * button's bounds are kept in the keyboard's coordinates (as the key rects are) for the
     * slide-to-select handling, which takes a finger above the keyboard's top for the row above.
     */
    public void showAccents(PopupWindow popupWindow, Context context, View parent, View key, char keyChar) {
        List<String> values = accents.get(keyChar);
        if (values == null || values.isEmpty()) {
            return;
        }
        Triplet<Integer, Integer, Integer> layout = accentLayout.get(keyChar);
        int rows = layout != null && layout.getSecond() != null && layout.getSecond() > 0 ? layout.getSecond() : 1;
        int columns = (values.size() + rows - 1) / rows;
        int toTheLeft = layout != null && layout.getFirst() != null ? Math.max(0, layout.getFirst()) : 0;
        int keyWidth = key.getWidth() > 0 ? key.getWidth() : KeyboardUiUtils.dpToPx(context, 32);
        int keyHeight = key.getHeight() > 0 ? key.getHeight() : KeyboardUiUtils.dpToPx(context, 44);
        int[] location = new int[2];
        key.getLocationInWindow(location);
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        int left = location[0] - toTheLeft * keyWidth;
        int top = location[1] - (rows - 1) * keyHeight;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        accentBounds.clear();
        accentRows.clear();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(context);
            ArrayList<View> rowViews = new ArrayList<>();
            for (int c = 0; c < columns && r * columns + c < values.size(); c++) {
                Button button = new Button(context);
                button.setText(values.get(r * columns + c));
                button.setAllCaps(false);
                row.addView(button, new LinearLayout.LayoutParams(keyWidth, keyHeight));
                rowViews.add(button);
                Coordinates bounds = new Coordinates();
                bounds.x = left - parentLocation[0] + c * keyWidth;
                bounds.y = top - parentLocation[1] + r * keyHeight;
                bounds.width = keyWidth;
                bounds.height = keyHeight;
                bounds.row = r;
                bounds.column = c;
                accentBounds.add(bounds);
            }
            accentRows.add(rowViews);
            panel.addView(row);
        }
        popupWindow.setContentView(panel);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public ArrayList<Coordinates> getAccentBounds() {
        return accentBounds;
    }

    /** The accent button at row / column, or null outside the panel. */
    public View getAccentView(int row, int column) {
        if (row < 0 || row >= accentRows.size() || column < 0 || column >= accentRows.get(row).size()) {
            return null;
        }
        return accentRows.get(row).get(column);
    }

    public void highlightAccent(View view) {
        if (highlighted != null) {
            highlighted.setSelected(false);
        }
        highlighted = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    /** Shows the options list right above the anchor (the keyboard's top bar). */
    public void showOptions(PopupWindow popupWindow, Context context, View anchor, View parent, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(createLayoutManager(context, RecyclerView.VERTICAL));
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        popupWindow.setContentView(list);
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(KeyboardUiUtils.dpToPx(context, 180));
        popupWindow.setFocusable(false);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        try {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void release() {
        accentBounds.clear();
        accentRows.clear();
        highlighted = null;
        instance = null;
    }
}
