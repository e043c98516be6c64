/*
 * Builds keyboard key tables and suggestion lists for the screen host passed to the constructor. A
 * key table is two SparseArrays filled side by side under the same int character code. One holds
 * the strings of a string-array resource, and the other holds a Triplet of two fixed layout
 * numbers plus that array's length. applyStyles picks a loader, and restoreStyles and saveStyles
 * add language-specific entries, by comparing the language name from getCurrentText with string
 * resources, ignoring case. Suggestion lists hold EntryItem objects built from DirectoryCache,
 * either at once from its cached lists or through load callbacks that rebuild a field and hand it
 * to the host with setItems; filterItems narrows them by a lowercase title substring, and after
 * release late callbacks no longer reach the host.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.provider.DirectoryCache;
import app.request.ChatRecord;
import app.resources2.AttrIds;
import app.resources2.KeyboardIds;
import app.resources2.KeyboardStrings;
import app.resources2.StringIds;
import app.ui.host.ScreenHost;
import app.util.AppLog;

import com.elrevio.messageboxcore.db.model.LocationItem;
import com.elrevio.messageboxcore.db.model.SelectableOption;
import com.elrevio.messageboxcore.db.model.ServiceStandardItem;
import com.elrevio.messageboxcore.db.model.TicketHeader;

import datepicker.KeyboardUiUtils;
import datepicker.Triplet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import model.EntryItem;

import ui.TextInputHandler;

public class KeyboardPresenter extends SuggestionViewBase implements TextInputHandler {

    /**
     * Host screen given to the constructor and set to null by release. Most methods check it for
     * null before use, but setSpellCheck calls it directly, so that must run while the presenter
     * is still attached. getCurrentText reads the language through it, so after release every
     * language comparison sees an empty name.
     */
    private ScreenHost keyboardHost = null;

    /**
     * Shared flag written by setSpellCheck, attachToFrame and hasFocus, and read by handleKeyPress
     * for the shift and default keys and by setEnabled. It starts true, and hasFocus may change it
     * as a side effect of being asked.
     */
    private boolean keyboardEnabled = true;

    /**
     * EntryItem list of categories. loadCategories clears and refills the same list object from
     * area results, clearInput swaps in a new list built from the cache, and
     * loadAndNotifyCategories passes it to the host.
     */
    private ArrayList<Object> categories;
    /**
     * EntryItem list of service standards. loadServiceItems refills it in place with id, category
     * name, title, value, category type and parent id, while clearSuggestions replaces it with a
     * new list holding only id, title and parent id.
     */
    private ArrayList<Object> serviceItems;
    /**
     * EntryItem list of locations with only id and title set. filterSuggestions builds it on
     * demand through loadLocations whenever it is null or empty, so an empty cache leads to a
     * rebuild on every filter call.
     */
    private ArrayList<Object> locations;
    /**
     * EntryItem list of people built from ticket headers. fetchStandardItems assigns a new list on
     * every call, and the load callback compares against that exact object, so the field's
     * identity decides whether late results are accepted.
     */
    private ArrayList<Object> standardItems;

    /**
     * Only the host is stored; the list fields stay null until a load, clear or fetch method runs.
     */
    public KeyboardPresenter(final ScreenHost ownerHost) {
        this.keyboardHost = ownerHost;
    }

    /**
     * Adds, without clearing, a single entry under 8364 from the currency array with Triplet (0,
     * 0, length). addLocaleKeys calls it for the Thai language after saveStyles has already put
     * the euro array under 8364 with (2, 1, length), so in that language this entry replaces it.
     */
    private void addEuroKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.currency);
        stringsMap.put(8364, Arrays.asList(defaultKeyValues));
        map.put(8364, new Triplet<>(0, 0, defaultKeyValues.length));

    }

    /**
     * Adds, without clearing, the dong array under 8363 with Triplet (1, 2, length). addExtraKeys
     * calls it for the Vietnamese language at the end of restoreStyles, on top of the digit and
     * symbol entries already there, none of which uses 8363.
     */
    private void addDongKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.dong);
        stringsMap.put(8363, Arrays.asList(defaultKeyValues));
        map.put(8363, new Triplet<>(1, 2, defaultKeyValues.length));
    }

    /**
     * Fills the uppercase layout that applyStyles uses for the Vietnamese language when uppercase
     * is true. A null map on either side leaves both untouched; otherwise both are cleared and
     * refilled with thirteen entries, twelve letters plus the period key.
     */
    private void loadUppercaseKeys(Context context, SparseArray<List<String>> stringsArrayMap, SparseArray<Triplet<Integer, Integer, Integer>> triplet) {
        if (stringsArrayMap == null || triplet == null) {
            return;
        }
        // Both maps are cleared together so keys from a previous layout cannot linger and every
        // key has a matching entry in both maps.
        stringsArrayMap.clear();
        triplet.clear();
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_a);
        stringsArrayMap.put(65, Arrays.asList(defaultKeyValues));
        // In every entry the third Triplet value is the length of the array just read, so a
        // resource edit that adds a string updates it with no code change here. The first two
        // values are fixed per key; for example 65 gets (0, 4, length).
        triplet.put(65, new Triplet<Integer, Integer, Integer>(0, 4, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_o);
        stringsArrayMap.put(79, Arrays.asList(defaultKeyValues));
        triplet.put(79, new Triplet<Integer, Integer, Integer>(4, 4, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_q);
        stringsArrayMap.put(81, Arrays.asList(defaultKeyValues));
        triplet.put(81, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_w);
        stringsArrayMap.put(87, Arrays.asList(defaultKeyValues));
        triplet.put(87, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_e);
        stringsArrayMap.put(69, Arrays.asList(defaultKeyValues));
        triplet.put(69, new Triplet<Integer, Integer, Integer>(1, 3, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_r);
        stringsArrayMap.put(82, Arrays.asList(defaultKeyValues));
        triplet.put(82, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_t);
        stringsArrayMap.put(84, Arrays.asList(defaultKeyValues));
        triplet.put(84, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_y);
        stringsArrayMap.put(89, Arrays.asList(defaultKeyValues));
        triplet.put(89, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_u);
        stringsArrayMap.put(85, Arrays.asList(defaultKeyValues));
        triplet.put(85, new Triplet<Integer, Integer, Integer>(1, 3, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_i);
        stringsArrayMap.put(73, Arrays.asList(defaultKeyValues));
        triplet.put(73, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_p);
        stringsArrayMap.put(80, Arrays.asList(defaultKeyValues));
        triplet.put(80, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_d);
        stringsArrayMap.put(68, Arrays.asList(defaultKeyValues));
        triplet.put(68, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        // The period key 46 gets this same array and (6, 2, length) here, in loadLowercaseKeys,
        // loadNumericKeys, initStyles and fillLatinKeys, so it stays the same across those
        // layouts.
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsArrayMap.put(46, Arrays.asList(defaultKeyValues));
        triplet.put(46, new Triplet<Integer, Integer, Integer>(6, 2, defaultKeyValues.length));
    }

    /**
     * Lowercase twin of loadUppercaseKeys for the Vietnamese language: the same letters in the
     * same order with keys 32 higher and the same first two Triplet values, so 97 gets (0, 4,
     * length) just as 65 does. Null maps cause an early return with no change.
     */
    private void loadLowercaseKeys(Context context, SparseArray<List<String>> stringsArrayMap, SparseArray<Triplet<Integer, Integer, Integer>> triplet) {
        if (stringsArrayMap == null || triplet == null) {
            return;
        }
        stringsArrayMap.clear();
        triplet.clear();
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_a);
        stringsArrayMap.put(97, Arrays.asList(defaultKeyValues));
        triplet.put(97, new Triplet<Integer, Integer, Integer>(0, 4, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_o);
        stringsArrayMap.put(111, Arrays.asList(defaultKeyValues));
        triplet.put(111, new Triplet<Integer, Integer, Integer>(4, 4, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_q);
        stringsArrayMap.put(113, Arrays.asList(defaultKeyValues));
        triplet.put(113, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_w);
        stringsArrayMap.put(119, Arrays.asList(defaultKeyValues));
        triplet.put(119, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_e);
        stringsArrayMap.put(101, Arrays.asList(defaultKeyValues));
        triplet.put(101, new Triplet<Integer, Integer, Integer>(1, 3, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_r);
        stringsArrayMap.put(114, Arrays.asList(defaultKeyValues));
        triplet.put(114, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_t);
        stringsArrayMap.put(116, Arrays.asList(defaultKeyValues));
        triplet.put(116, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_y);
        stringsArrayMap.put(121, Arrays.asList(defaultKeyValues));
        triplet.put(121, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_u);
        stringsArrayMap.put(117, Arrays.asList(defaultKeyValues));
        triplet.put(117, new Triplet<Integer, Integer, Integer>(1, 3, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_i);
        stringsArrayMap.put(105, Arrays.asList(defaultKeyValues));
        triplet.put(105, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_p);
        stringsArrayMap.put(112, Arrays.asList(defaultKeyValues));
        triplet.put(112, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_d);
        stringsArrayMap.put(100, Arrays.asList(defaultKeyValues));
        triplet.put(100, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsArrayMap.put(46, Arrays.asList(defaultKeyValues));
        triplet.put(46, new Triplet<Integer, Integer, Integer>(6, 2, defaultKeyValues.length));
    }

    /**
     * Adds, without clearing, the currency array under 36 with Triplet (1, 1, length).
     * addLocaleKeys calls it for Vietnamese at the end of saveStyles, whose base entries do not
     * include 36, so this adds a key rather than replacing one; restoreStyles puts the dollar
     * array under 36 instead.
     */
    private void addDollarKey(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.currency);
        stringsMap.put(36, Arrays.asList(defaultKeyValues));
        map.put(36, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));
    }

    /**
     * Rebuilds categories from the area results delivered to loadAndNotifyCategories. The existing
     * list is cleared and reused, or created when the field is null, as at first use or after
     * release.
     */
    private void loadCategories(ArrayList<Object> listObjs) {
        if (categories == null) {
            categories = new ArrayList<Object>();
        } else {
            categories.clear();
        }
        // Null or empty results leave an empty, non-null list, which loadAndNotifyCategories still
        // passes to the host.
        if (listObjs == null || listObjs.isEmpty()) {
            return;
        }
        for (Iterator<Object> iter = listObjs.iterator(); iter.hasNext(); ) {
            // Each element must be a SelectableOption. A location id that does not parse as an int is
            // logged and leaves the item's parentId unset, but the item is still added.
            SelectableOption object = (SelectableOption) iter.next();
            EntryItem circleItem = new EntryItem();
            // The numeric id is stored as a string, and the title comes from getDisplayTitle,
            // whereas clearInput uses getTitle for the same type.
            circleItem.setId(String.valueOf(object.getId()));
            circleItem.setTitle(object.getDisplayTitle());
            try {
                circleItem.setParentId(Integer.parseInt(object.getLocationId()));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            categories.add(circleItem);
        }
    }

    /**
     * Narrows liItems into results, which is cleared and reused when given and created otherwise,
     * and returns it. Matching lowercases each title but not the constraint, so callers lowercase
     * the query first, as buildSuggestions and filterSuggestions do. For example the constraint
     * "ab" matches the title "Cab Rank", since "cab rank" contains "ab".
     */
    private ArrayList<Object> filterItems(String constraint, ArrayList<Object> results, ArrayList<Object> liItems) {
        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList<Object>();
        }
        // A null source list or a null or empty constraint returns the emptied results, so an
        // empty query yields no suggestions rather than all of them.
        if (liItems == null || (constraint == null || TextUtils.isEmpty(constraint))) {
            return results;
        }
        for (Iterator<Object> iter = liItems.iterator(); iter.hasNext(); ) {
            // Every element must be an EntryItem or the cast throws; null elements and items
            // without a title are skipped rather than matched.
            EntryItem circleItem = (EntryItem) iter.next();
            if (circleItem != null) {
                if (circleItem.getTitle() == null) {
                    continue;
                }
                if (circleItem.getTitle().toLowerCase().contains(constraint)) {
                    results.add(circleItem);
                }
            }
        }
        return results;
    }

    /**
     * Rebuilds serviceItems from service standard results for loadAndNotifyServices, reusing the
     * existing list when there is one. Null or empty input leaves it empty but non-null.
     */
    private void loadServiceItems(ArrayList<Object> listObjs) {
        if (serviceItems == null) {
            serviceItems = new ArrayList<Object>();
        } else {
            serviceItems.clear();
        }
        if (listObjs == null || listObjs.isEmpty()) {
            return;
        }
        for (Iterator<Object> iter = listObjs.iterator(); iter.hasNext(); ) {
            ServiceStandardItem object = (ServiceStandardItem) iter.next();
            EntryItem circleItem = new EntryItem();
            circleItem.setId(object.getServiceStdId());
            circleItem.setCategoryName(object.getServiceStdCategoryName());
            circleItem.setTitle(object.getServiceStdDesc());
            circleItem.setValue(object.getServiceStdValue());
            circleItem.setCategoryType(object.getCategoryType());
            try {
                // The category is parsed as the item's parent id; a parse error is caught and
                // logged and the item is still added without a parent id, so one bad record does
                // not stop the loop.
                circleItem.setParentId(Integer.parseInt(object.getServiceStdCategory()));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            serviceItems.add(circleItem);
        }
    }

    /**
     * Fills the layout that applyStyles uses for the Arabic language, clearing both maps first
     * unless either is null. Each entry holds an arabic_ string array; most Triplets are (0, 1,
     * length), while 1601 and 1604 get (1, 1, length) and 1575 and 1603 get (2, 1, length).
     */
    private void loadNumericKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        if (stringsMap == null || map == null) {
            return;
        }
        stringsMap.clear();
        map.clear();
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_jeem);
        stringsMap.put(1580, Arrays.asList(keyValues));
        map.put(1580, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_hah);
        stringsMap.put(1581, Arrays.asList(keyValues));
        map.put(1581, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_khah);
        stringsMap.put(1582, Arrays.asList(keyValues));
        map.put(1582, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_heh);
        stringsMap.put(1607, Arrays.asList(keyValues));
        map.put(1607, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_ain);
        stringsMap.put(1593, Arrays.asList(keyValues));
        map.put(1593, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_ghain);
        stringsMap.put(1594, Arrays.asList(keyValues));
        map.put(1594, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_feh);
        stringsMap.put(1601, Arrays.asList(keyValues));
        map.put(1601, new Triplet<>(1, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_qaf);
        stringsMap.put(1602, Arrays.asList(keyValues));
        map.put(1602, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_theh);
        stringsMap.put(1579, Arrays.asList(keyValues));
        map.put(1579, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_sad);
        stringsMap.put(1589, Arrays.asList(keyValues));
        map.put(1589, new Triplet<>(0, 1, keyValues.length));
        // The period key is put here and again at the end with the same array and Triplet.
        // SparseArray.put replaces the value under an existing key, so the maps end with a single
        // 46 entry and twenty entries in all.
        keyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsMap.put(46, Arrays.asList(keyValues));
        map.put(46, new Triplet<>(6, 2, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_sheen);
        stringsMap.put(1588, Arrays.asList(keyValues));
        map.put(1588, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_yeh);
        stringsMap.put(1610, Arrays.asList(keyValues));
        map.put(1610, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_dad);
        stringsMap.put(1590, Arrays.asList(keyValues));
        map.put(1590, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_beh);
        stringsMap.put(1576, Arrays.asList(keyValues));
        map.put(1576, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_lam);
        stringsMap.put(1604, Arrays.asList(keyValues));
        map.put(1604, new Triplet<>(1, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_alef);
        stringsMap.put(1575, Arrays.asList(keyValues));
        map.put(1575, new Triplet<>(2, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_kaf);
        stringsMap.put(1603, Arrays.asList(keyValues));
        map.put(1603, new Triplet<>(2, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_zain);
        stringsMap.put(1586, Arrays.asList(keyValues));
        map.put(1586, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.arabic_alef_maksura);
        stringsMap.put(1609, Arrays.asList(keyValues));
        map.put(1609, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsMap.put(46, Arrays.asList(keyValues));
        map.put(46, new Triplet<>(6, 2, keyValues.length));
    }

    /**
     * Adds digits and punctuation for the Arabic language on top of restoreStyles, without
     * clearing. Keys already present are replaced: 49 changes from (0, 1, length) to (0, 2,
     * length), and 48, 40 and 41 also get new Triplets, while 54, 56, 57, 1567, 44 and 1563 are
     * keys that restoreStyles does not put.
     */
    private void addDigitKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.digit_one);
        stringsMap.put(49, Arrays.asList(keyValues));
        map.put(49, new Triplet<>(0, 2, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.digit_six);
        stringsMap.put(54, Arrays.asList(keyValues));
        map.put(54, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.digit_eight);
        stringsMap.put(56, Arrays.asList(keyValues));
        map.put(56, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.digit_nine);
        stringsMap.put(57, Arrays.asList(keyValues));
        map.put(57, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.digit_zero);
        stringsMap.put(48, Arrays.asList(keyValues));
        map.put(48, new Triplet<>(2, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.open_parenthesis);
        stringsMap.put(40, Arrays.asList(keyValues));
        map.put(40, new Triplet<>(2, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.close_parenthesis);
        stringsMap.put(41, Arrays.asList(keyValues));
        map.put(41, new Triplet<>(3, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.question_mark);
        stringsMap.put(1567, Arrays.asList(keyValues));
        map.put(1567, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.comma);
        stringsMap.put(44, Arrays.asList(keyValues));
        map.put(44, new Triplet<>(1, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.semicolon);
        stringsMap.put(1563, Arrays.asList(keyValues));
        map.put(1563, new Triplet<>(0, 1, keyValues.length));
    }

    /**
     * Adds four symbol entries for the Arabic language at the end of saveStyles, without clearing.
     * Key 37 replaces the percent entry that saveStyles put with (0, 1, length) by one with (1, 1,
     * length), and the greater_than and less_than arrays end up under 187 and 171 as well as under
     * 62 and 60.
     */
    private void addSymbolKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.currency);
        stringsMap.put(65020, Arrays.asList(keyValues));
        map.put(65020, new Triplet<>(1, 2, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.greater_than);
        stringsMap.put(187, Arrays.asList(keyValues));
        map.put(187, new Triplet<>(2, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.less_than);
        stringsMap.put(171, Arrays.asList(keyValues));
        map.put(171, new Triplet<>(1, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.percent);
        stringsMap.put(37, Arrays.asList(keyValues));
        map.put(37, new Triplet<>(1, 1, keyValues.length));
    }

    /**
     * Unlike the other loaders, this does not null-check the maps. Both maps are cleared first, so
     * no entries from the previous layout stay.
     */
    private void loadUppercaseKeysSimple(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        stringsMap.clear();
        map.clear();
        // Ten letters, all with Triplet (0, 1, length) and no period entry; applyStyles uses this
        // table for the Latin language when uppercase is true.
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.upper_e);
        stringsMap.put(69, Arrays.asList(keyValues));
        map.put(69, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_q);
        stringsMap.put(81, Arrays.asList(keyValues));
        map.put(81, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_w);
        stringsMap.put(87, Arrays.asList(keyValues));
        map.put(87, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_r);
        stringsMap.put(82, Arrays.asList(keyValues));
        map.put(82, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_t);
        stringsMap.put(84, Arrays.asList(keyValues));
        map.put(84, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_y);
        stringsMap.put(89, Arrays.asList(keyValues));
        map.put(89, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_u);
        stringsMap.put(85, Arrays.asList(keyValues));
        map.put(85, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_i);
        stringsMap.put(73, Arrays.asList(keyValues));
        map.put(73, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_o);
        stringsMap.put(79, Arrays.asList(keyValues));
        map.put(79, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.upper_p);
        stringsMap.put(80, Arrays.asList(keyValues));
        map.put(80, new Triplet<>(0, 1, keyValues.length));
    }

    /**
     * Clears both maps first, like loadUppercaseKeysSimple.
     */
    private void loadLowercaseKeysSimple(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        // A null map on either side returns without clearing; otherwise the same ten letters as
        // the uppercase variant are put with keys 32 higher, again all with (0, 1, length) and no
        // period entry.
        if (stringsMap == null || map == null) {
            return;
        }
        stringsMap.clear();
        map.clear();
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.lower_e);
        stringsMap.put(101, Arrays.asList(keyValues));
        map.put(101, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_q);
        stringsMap.put(113, Arrays.asList(keyValues));
        map.put(113, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_w);
        stringsMap.put(119, Arrays.asList(keyValues));
        map.put(119, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_r);
        stringsMap.put(114, Arrays.asList(keyValues));
        map.put(114, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_t);
        stringsMap.put(116, Arrays.asList(keyValues));
        map.put(116, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_y);
        stringsMap.put(121, Arrays.asList(keyValues));
        map.put(121, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_u);
        stringsMap.put(117, Arrays.asList(keyValues));
        map.put(117, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_i);
        stringsMap.put(105, Arrays.asList(keyValues));
        map.put(105, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_o);
        stringsMap.put(111, Arrays.asList(keyValues));
        map.put(111, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.lower_p);
        stringsMap.put(112, Arrays.asList(keyValues));
        map.put(112, new Triplet<>(0, 1, keyValues.length));
    }

    /**
     * Prepares the host's keyboard container: layout params that fill the parent's width and wrap
     * the height, then the top bar and content frames found by id in the host's content view.
     * Nothing happens when the host is null, and the content view must be non-null for the
     * lookups.
     */
    @Override
    public void onAttach(Context context) {
        if (keyboardHost != null) {
            keyboardHost.setKeyboardLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final View containerView = keyboardHost.getContentView();
            // findViewById returns null when no view has the id, so a layout without these
            // containers passes null on to the host.
            keyboardHost.setUpTopBar((FrameLayout)   containerView.findViewById(KeyboardIds.top_bar_container));
            keyboardHost.setUpContent((FrameLayout)  containerView.findViewById(KeyboardIds.content_container));
        }
    }

    /**
     * Resolves the KeyboardLayout attributes from the theme with no default style attribute or
     * resource. The returned TypedArray must be recycled, which readIntAttribute does.
     */
    private TypedArray obtainAttributes(Context context, AttributeSet attrs) {
        return context.getTheme().obtainStyledAttributes(attrs, AttrIds.KeyboardLayout, 0, 0);
    }

    /**
     * Reads the layoutId attribute as a string and parses it, so "3" gives 3. A missing attribute
     * gives null, and Integer.parseInt then throws NumberFormatException; the finally block
     * recycles the array on success and on that failure alike.
     */
    private int readIntAttribute(final TypedArray typedArray) {
        try {
            String valueStr = typedArray.getString(AttrIds.KeyboardLayout_layoutId);

            return Integer.parseInt(valueStr);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Obtains and parses in one step, so the TypedArray never escapes and is recycled before the
     * value is returned.
     */
    @Override
    public int getLayoutId(Context context, AttributeSet attrs) {
        return readIntAttribute(obtainAttributes(context, attrs));
    }

    /**
     * Builds categories at once from DirectoryCache's cached categories instead of through a load
     * callback, and does not notify the host.
     */
    @Override
    public void clearInput() {

        // A new list object is assigned here, so a list handed to the host earlier is not changed
        // by this method, unlike loadCategories, which clears and refills the existing one.
        categories = new ArrayList<Object>();
        // The cast assumes DirectoryCache returns an ArrayList. A non-numeric location id leaves that
        // item's parentId unset.
        ArrayList<SelectableOption> categoriesCache = (ArrayList<SelectableOption>) DirectoryCache.getCategories();
        for (Iterator<SelectableOption> iter = categoriesCache.iterator(); iter.hasNext(); ) {
            SelectableOption object = iter.next();
            EntryItem circleItem = new EntryItem();
            circleItem.setId(String.valueOf(object.getId()));
            circleItem.setTitle(object.getTitle());
            try {
                circleItem.setParentId(Integer.parseInt(object.getLocationId()));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            categories.add(circleItem);
        }
    }

    /**
     * Builds locations at once from the cache, setting only the stringified location id and the
     * name as title. It replaces the list object on each call and does not notify the host.
     */
    public void loadLocations() {
        locations = new ArrayList<Object>();
        ArrayList<LocationItem> locationItems = (ArrayList<LocationItem>) DirectoryCache.getLocations();
        for (Iterator<LocationItem> iter = locationItems.iterator(); iter.hasNext(); ) {
            LocationItem object = iter.next();
            EntryItem circleItem = new EntryItem();
            circleItem.setId(String.valueOf(object.getLocationId()));
            circleItem.setTitle(object.getLocationName());
            locations.add(circleItem);
        }
    }

    /**
     * Appends one EntryItem per TicketHeader to standardItems without clearing it first. It is
     * reached only through the guard in fetchStandardItems, which compares standardItems with a
     * non-null list, so standardItems is non-null here; listObjs is iterated directly and must be
     * non-null.
     */
    private void loadStandardItems(ArrayList<Object> listObjs) {

        for (Iterator<Object> iter = listObjs.iterator(); iter.hasNext(); ) {
            // Each element must be a TicketHeader; the title is the full name, and first and last
            // names are also copied onto the item.
            TicketHeader object = (TicketHeader) iter.next();
            EntryItem circleItem = new EntryItem();
            circleItem.setTitle(object.getFullName());
            circleItem.setId(String.valueOf(object.getId()));
            circleItem.setFirstName(object.getFirstName());
            circleItem.setLastName(object.getLastName());
            standardItems.add(circleItem);
        }
    }

    public void fetchStandardItems(Context context, ChatRecord record) {
        // A fresh list on each call discards earlier results and gives the callback below a new
        // object to compare against.
        standardItems = new ArrayList<Object>();
        // Both ids stay 0 when record is null, so the lookup then runs with 0 for each.
        int categoryId = 0, locationId = 0;

        try {
            if (record != null) {
                // Both ids are parsed inside one try. If the category id does not parse, the
                // location id is never read and stays 0, and the lookup still runs with both ids
                // at 0.
                categoryId = Integer.parseInt(record.getCategoryId());
            }
            if (record != null) {
                locationId = Integer.parseInt(record.getLocationId());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The callback appends into standardItems only while that field still holds the list made
        // here, so results from an earlier fetch or after release() do not reach the current list.
        final ArrayList<Object> target = standardItems;
        // buildSuggestions returns standardItems right after this call, so it returns whatever the
        // callback has appended by then; later appends land in that same list object.
        DirectoryCache.loadUsers(context, categoryId, locationId, listObjs -> {
            if (standardItems == target) {
                loadStandardItems(listObjs);
            }
        });
    }

    @Override
    public String buildInputText(Context context, Context translationContext, ChatRecord record, EntryItem object) {
        // A hyphen is returned whenever record or object is null.
        String value = "-";
        if (record != null && object != null) {
            // Both status labels come from translationContext, so they follow the translation
            // language rather than the context argument.
            final String statusLabel = translationContext.getString(StringIds.status_closed);
            String idStr = statusLabel;
            // Any status other than "open", ignoring case, is shown with the closed label.
            // The record's request status must not be null.
            if (record.getRequestStatus().equalsIgnoreCase("open")) {
                idStr = translationContext.getString(StringIds.status_open);
            }

            // The result is the prefix symbol, then the uppercased status wrapped in asterisks,
            // then the request id, then the item title, joined with " - ".
            value =
                    KeyboardUiUtils.codePointToString(128243)
                            + " *" + idStr.toUpperCase() + "*"
                            + " - " + record.getRequestId()
                            + " - " + object.getTitle()
            ;

        }
        // For example, request status "Open", an open label of "Open", request id 17 and title
        // "Leak" give the prefix symbol followed by " *OPEN* - 17 - Leak".
        return value;
    }

    /**
     * Returns suggestions of people. When standardItems is null or empty it starts
     * fetchStandardItems and returns the new list at once, ignoring the query and items. Otherwise
     * it filters standardItems into items, which is cleared and reused. query must be non-null.
     */
    @Override
    public ArrayList<Object> buildSuggestions(ArrayList<Object> items, final CharSequence query, Context context, ChatRecord record) {
        if (standardItems == null || standardItems.isEmpty()) {
            fetchStandardItems(context, record);
            return standardItems;
        }

        // The query "Jo" becomes "jo" and matches "John Smith", whose lowercased title contains
        // it; an empty query returns an empty list.
        return filterItems(query.toString().toLowerCase(), items, standardItems);
    }

    /**
     * Picks a key table for the current language, comparing case-insensitively with string
     * resources in this order: Thai, Vietnamese, Arabic, Latin, then any other name. The uppercase
     * flag matters only for Vietnamese, Latin and the fallback, and each branch replaces the maps'
     * contents rather than adding to them.
     */
    @Override
    public void applyStyles(final boolean uppercase, Context context, SparseArray<List<String>> keys, SparseArray<Triplet<Integer, Integer, Integer>> triplet) {
        String languageName = getCurrentText();
        // The Thai and Vietnamese checks use getResources().getString while the later ones use
        // context.getString; both read the same string resources.
        if (languageName.equalsIgnoreCase(context.getResources().getString(StringIds.language_thai))) {
            addArabicKeys(context, keys, triplet);
        } else if (languageName.equalsIgnoreCase(context.getResources().getString(StringIds.language_vietnamese))) {
            if (uppercase) {
                loadUppercaseKeys(context, keys, triplet);
            } else {
                loadLowercaseKeys(context, keys, triplet);
            }
        } else if (languageName.equalsIgnoreCase(context.getString(StringIds.language_arabic))) {
            loadNumericKeys(context, keys, triplet);
        } else if (languageName.equalsIgnoreCase(context.getString(StringIds.language_latin))) {
            if (uppercase) {
                loadUppercaseKeysSimple(context, keys, triplet);
            } else {
                loadLowercaseKeysSimple(context, keys, triplet);
            }
        } else if (uppercase) {
            fillLatinKeys(context, keys, triplet);
        } else {
            initStyles(context, keys, triplet);
        }
    }

    /**
     * Empties standardItems in place, keeping the same list object. A pending loadUsers callback
     * still matches it and can append, and the next buildSuggestions sees an empty list and
     * fetches again.
     */
    @Override
    public void resetState() {
        if (standardItems != null) {
            standardItems.clear();
        }
    }

    /**
     * Reports whether enabled differs from keyboardEnabled, without storing it; with
     * keyboardEnabled true, passing false returns true and passing true returns false.
     */
    @Override
    public boolean setEnabled(boolean enabled) {
        return keyboardEnabled != enabled ? true : false;
    }

    /**
     * Location suggestions: loads locations from the cache when it is null or empty, then filters
     * it into output, which is cleared and reused. query must be non-null and is lowercased before
     * matching.
     */
    @Override
    public ArrayList<Object> filterSuggestions(ArrayList<Object> output, final CharSequence query) {
        if (locations == null || locations.isEmpty()) {
            loadLocations();
        }
        return filterItems(query.toString().toLowerCase(), output, locations);
    }

    /**
     * Callback for loadAreas: rebuilds categories, then passes them to the host if release has not
     * run. After release loadCategories still recreates the categories list, but nothing is sent.
     */
    private void loadAndNotifyCategories(final ArrayList<Object> listObjs) {
        loadCategories(listObjs);

        if (keyboardHost != null) {
            keyboardHost.setItems(
                    categories
            );
        }
    }

    /**
     * Empties categories at once, so the field holds nothing stale while the area lookup runs,
     * then asks DirectoryCache for areas by language and query. Here the language comes before the
     * query, while updateSuggestions passes the query first. query must be non-null.
     */
    @Override
    public void updateAreaSuggestions(Context context, ArrayList<Object> items, final CharSequence query, String language) {
        if (categories == null) {
            categories = new ArrayList<Object>();
        } else {
            categories.clear();
        }
        DirectoryCache.loadAreas(context, language, query.toString(), listObjs -> loadAndNotifyCategories(listObjs));
    }

    /**
     * Base table of digits and symbols: clears both maps, unless either is null, puts nineteen
     * entries, then lets addExtraKeys add or replace language-specific entries.
     */
    @Override
    public void restoreStyles(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> tripletMap) {
        if (stringsMap == null || tripletMap == null) {
            return;
        }
        stringsMap.clear();
        tripletMap.clear();

        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_one);
        stringsMap.put(49, Arrays.asList(defaultKeyValues));
        tripletMap.put(49, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_two);
        stringsMap.put(50, Arrays.asList(defaultKeyValues));
        tripletMap.put(50, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_three);
        stringsMap.put(51, Arrays.asList(defaultKeyValues));
        tripletMap.put(51, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_four);
        stringsMap.put(52, Arrays.asList(defaultKeyValues));
        tripletMap.put(52, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_five);
        stringsMap.put(53, Arrays.asList(defaultKeyValues));
        tripletMap.put(53, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_seven);
        stringsMap.put(55, Arrays.asList(defaultKeyValues));
        tripletMap.put(55, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.digit_zero);
        stringsMap.put(48, Arrays.asList(defaultKeyValues));
        tripletMap.put(48, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.hash);
        stringsMap.put(35, Arrays.asList(defaultKeyValues));
        tripletMap.put(35, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.dollar);
        stringsMap.put(36, Arrays.asList(defaultKeyValues));
        tripletMap.put(36, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.minus);
        stringsMap.put(45, Arrays.asList(defaultKeyValues));
        tripletMap.put(45, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.plus);
        stringsMap.put(43, Arrays.asList(defaultKeyValues));
        tripletMap.put(43, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.open_parenthesis);
        stringsMap.put(40, Arrays.asList(defaultKeyValues));
        tripletMap.put(40, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.close_parenthesis);
        stringsMap.put(41, Arrays.asList(defaultKeyValues));
        tripletMap.put(41, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.asterisk);
        stringsMap.put(42, Arrays.asList(defaultKeyValues));
        tripletMap.put(42, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.double_quote);
        stringsMap.put(34, Arrays.asList(defaultKeyValues));
        tripletMap.put(34, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.apostrophe);
        stringsMap.put(39, Arrays.asList(defaultKeyValues));
        tripletMap.put(39, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.exclamation_mark);
        stringsMap.put(33, Arrays.asList(defaultKeyValues));
        tripletMap.put(33, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.question_mark);
        stringsMap.put(63, Arrays.asList(defaultKeyValues));
        tripletMap.put(63, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.full_stop);
        stringsMap.put(46, Arrays.asList(defaultKeyValues));
        tripletMap.put(46, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        // This call must stay last: addExtraKeys does not clear and relies on put replacing
        // existing keys, so for Arabic 49 ends as (0, 2, length) rather than the (0, 1, length)
        // put above.
        addExtraKeys(context, stringsMap, tripletMap);
    }

    /**
     * Returns a KeyboardIds value: thai_key for the Thai language only when resource is 0,
     * arabic_key for Arabic whatever resource is, and submit_key otherwise, including Thai with a
     * non-zero resource.
     */
    @Override
    public int getMaxLength(Context context, final int resource) {
        String languageName = getCurrentText();
        if (languageName.equalsIgnoreCase(context.getString(StringIds.language_thai)) && resource == 0) {
            return KeyboardIds.thai_key;
        }
        if (languageName.equalsIgnoreCase(context.getString(StringIds.language_arabic))) {
            return KeyboardIds.arabic_key;
        }
        return KeyboardIds.submit_key;
    }

    /**
     * Language name from the host's translation context, or an empty string when the host is gone
     * or has no translation context. It never returns null, and its callers call equalsIgnoreCase
     * on it without a null check.
     */
    @Override
    public String getCurrentText() {
        Context context = null;
        if (keyboardHost != null) {
            context = keyboardHost.getTranslationContext();
        }
        String language = "";
        if (context != null) {
            language = context.getString(StringIds.language_name);
        }
        return language;
    }

    /**
     * Symbol table: clears both maps, unless either is null, puts twelve entries, then lets
     * addLocaleKeys add or replace entries for Arabic, Thai and Vietnamese.
     */
    @Override
    public void saveStyles(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> tripletMap) {
        if (stringsMap == null || tripletMap == null) {
            return;
        }
        stringsMap.clear();
        tripletMap.clear();

        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.bullet);
        stringsMap.put(8226, Arrays.asList(defaultKeyValues));
        tripletMap.put(8226, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.pi);
        stringsMap.put(960, Arrays.asList(defaultKeyValues));
        tripletMap.put(960, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.pilcrow);
        stringsMap.put(182, Arrays.asList(defaultKeyValues));
        tripletMap.put(182, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.euro);
        stringsMap.put(8364, Arrays.asList(defaultKeyValues));
        tripletMap.put(8364, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.caret);
        stringsMap.put(94, Arrays.asList(defaultKeyValues));
        tripletMap.put(94, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.degree);
        stringsMap.put(176, Arrays.asList(defaultKeyValues));
        tripletMap.put(176, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.equals_sign);
        stringsMap.put(61, Arrays.asList(defaultKeyValues));
        tripletMap.put(61, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.open_brace);
        stringsMap.put(123, Arrays.asList(defaultKeyValues));
        tripletMap.put(123, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.close_brace);
        stringsMap.put(125, Arrays.asList(defaultKeyValues));
        tripletMap.put(125, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.percent);
        stringsMap.put(37, Arrays.asList(defaultKeyValues));
        tripletMap.put(37, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.greater_than);
        stringsMap.put(62, Arrays.asList(defaultKeyValues));
        tripletMap.put(62, new Triplet<Integer, Integer, Integer>(2, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.less_than);
        stringsMap.put(60, Arrays.asList(defaultKeyValues));
        tripletMap.put(60, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));

        // Kept last for the same reason as addExtraKeys in restoreStyles; for Thai it replaces the
        // 8364 entry above, which changes from the euro array with (2, 1, length) to the currency
        // array with (0, 0, length).
        addLocaleKeys(context, stringsMap, tripletMap);
    }

    /**
     * Stores the flag and switches the host to upper or lower case to match. The host is used
     * without a null check, so this must not run after release.
     */
    @Override
    public void setSpellCheck(final boolean enabled) {
        this.keyboardEnabled = enabled;
        if (enabled) {
            keyboardHost.setUpperCase();
        } else {
            keyboardHost.setLowerCase();
        }
    }

    /**
     * Returns the caps_key id for Thai when resource is 0 and the default_key id in every other
     * case.
     */
    @Override
    public int getTextColor(Context context, final int resource) {
        String languageName = getCurrentText();
        if (resource == 0 && languageName.equalsIgnoreCase(context.getString(StringIds.language_thai))) {
            return KeyboardIds.caps_key;
        }
        return KeyboardIds.default_key;
    }

    /**
     * Starts a new fetch of standard items for the given record, discarding any list built
     * earlier.
     */
    @Override
    public void bindEditorState(Context context, final ChatRecord fatwaInfo) {
        fetchStandardItems(context, fatwaInfo);
    }

    /**
     * Sets keyboardEnabled from the language as a side effect and returns it: true for the
     * default, Vietnamese and Latin languages, false for Thai, and for any other language the
     * value left by earlier calls. context is dereferenced by the comparisons, so callers pass a
     * non-null one.
     */
    @Override
    public boolean hasFocus(Context context) {
        String language = getCurrentText();
        if (language == null || context == null) {
            keyboardEnabled = true;
        }

        if (language.equalsIgnoreCase(context.getString(StringIds.language_default)) || language.equalsIgnoreCase(context.getString(StringIds.language_vietnamese)) || language.equalsIgnoreCase(context.getString(StringIds.language_latin))) {
            keyboardEnabled = true;
        } else if (language.equalsIgnoreCase(context.getString(StringIds.language_thai))) {
            keyboardEnabled = false;
        }

        return keyboardEnabled;
    }

    /**
     * Returns 0 for Arabic, the thai_key id for Thai when resource is 0, and the default_key id
     * otherwise; Arabic is checked first, so resource is ignored for it.
     */
    @Override
    public int getTextSize(Context context, final int resource) {
        int smallSize = 0;
        String language = getCurrentText();
        if (language.equalsIgnoreCase(context.getString(StringIds.language_arabic))) {
            return smallSize;
        } else if (language.equalsIgnoreCase(context.getString(StringIds.language_thai)) && resource == 0) {
            return KeyboardIds.thai_key;
        }

        return KeyboardIds.default_key;
    }

    /**
     * Marks the caps key and relabels every tagged button with its "_cap" or plain string resource.
     */
    @Override
    public void attachToFrame(final boolean switchState, Context context, FrameLayout rootLayoutView) {
        // A null root returns before keyboardEnabled is touched.
        if (rootLayoutView == null) {
            return;
        }
        // Only direct children of keys_container are relabelled; buttons nested deeper keep their
        // text. If the container is missing, no labels change but keyboardEnabled is still
        // updated.
        ViewGroup parentView = (ViewGroup) rootLayoutView.findViewById(KeyboardIds.keys_container);
        if (parentView != null) {
            // The container must hold a caps_key view, which is selected exactly when switchState
            // is true.
            View caps = parentView.findViewById(KeyboardIds.caps_key);
            caps.setSelected(switchState);
            int count = parentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parentView.getChildAt(i);
                String childTag = "";
                if (child.getTag() != null) {
                    childTag = child.getTag().toString();
                }
                // Only tagged Buttons are relabelled. The tag "key_a" with switchState true looks
                // up the string resource named "key_a_cap" in the app's package. getIdentifier
                // returns 0 for a missing name and getText(0) then throws
                // Resources.NotFoundException, so each tagged button needs both the plain and the
                // _cap string.
                if (child instanceof Button && childTag != null && !TextUtils.isEmpty(childTag)) {
                    childTag += switchState ?
                            "_cap"
                            : "";
                    int resourceId = context.getResources().getIdentifier(childTag, "string", context.getPackageName());
                    Object content = context.getResources().getText(resourceId);
                    ((Button) child).setText((String) content);
                }
            }
        }
        // The switch state is stored after relabelling, and handleKeyPress and setEnabled read it
        // from then on.
        keyboardEnabled = switchState;
    }

    /**
     * Default lowercase table, used by applyStyles for any language it does not name when
     * uppercase is false. It clears both maps unless either is null, then puts fifteen entries:
     * fourteen letters and the period key.
     */
    @Override
    public void initStyles(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> tripletMap) {
        if (stringsMap == null || tripletMap == null) {
            return;
        }
        stringsMap.clear();
        tripletMap.clear();

        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_a);
        stringsMap.put(97, Arrays.asList(defaultKeyValues));
        tripletMap.put(97, new Triplet<Integer, Integer, Integer>(0, 2, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_e);
        stringsMap.put(101, Arrays.asList(defaultKeyValues));
        tripletMap.put(101, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_q);
        stringsMap.put(113, Arrays.asList(defaultKeyValues));
        tripletMap.put(113, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_w);
        stringsMap.put(119, Arrays.asList(defaultKeyValues));
        tripletMap.put(119, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_r);
        stringsMap.put(114, Arrays.asList(defaultKeyValues));
        tripletMap.put(114, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_t);
        stringsMap.put(116, Arrays.asList(defaultKeyValues));
        tripletMap.put(116, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_y);
        stringsMap.put(121, Arrays.asList(defaultKeyValues));
        tripletMap.put(121, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_u);
        stringsMap.put(117, Arrays.asList(defaultKeyValues));
        // Unlike fillLatinKeys, which gives the uppercase u (1, 1, length), the lowercase u here
        // gets (1, 2, length); every other letter shares its Triplet values with its uppercase
        // counterpart there.
        tripletMap.put(117, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_i);
        stringsMap.put(105, Arrays.asList(defaultKeyValues));
        tripletMap.put(105, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_o);
        stringsMap.put(111, Arrays.asList(defaultKeyValues));
        tripletMap.put(111, new Triplet<Integer, Integer, Integer>(3, 2, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_p);
        stringsMap.put(112, Arrays.asList(defaultKeyValues));
        tripletMap.put(112, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_s);
        stringsMap.put(115, Arrays.asList(defaultKeyValues));
        tripletMap.put(115, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_c);
        stringsMap.put(99, Arrays.asList(defaultKeyValues));
        tripletMap.put(99, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.lower_n);
        stringsMap.put(110, Arrays.asList(defaultKeyValues));
        tripletMap.put(110, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));

        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsMap.put(46, Arrays.asList(defaultKeyValues));
        tripletMap.put(46, new Triplet<Integer, Integer, Integer>(6, 2, defaultKeyValues.length));
    }

    /**
     * Hands the host the content frame of a newly ready view; unlike onAttach it sets neither
     * layout params nor the top bar. Nothing happens when the host or the view is null.
     */
    @Override
    public void onViewReady(View contentView, Context context) {
        if (keyboardHost != null && contentView != null) {
            keyboardHost.setUpContent((FrameLayout) contentView.findViewById(KeyboardIds.content_container));
        }
    }

    /**
     * Drops the host and all four lists. Afterwards getCurrentText returns an empty string, fetch
     * callbacks fail their identity check, and the loadAndNotify callbacks rebuild their list but
     * skip the host.
     */
    @Override
    public void release() {
        keyboardHost = null;
        categories = null;
        serviceItems = null;
        locations = null;
        standardItems = null;
    }

    /**
     * Key presses are decided before any text check: special_key always returns true, shift_key
     * returns keyboardEnabled, and for the Thai language every other key returns false. language
     * must be non-null.
     */
    @Override
    public boolean handleKeyPress(Context context, final int entryPoint, CharSequence input, int keyId, String language) {
        if (keyId == KeyboardIds.special_key) {
            return true;
        } else if (keyId == KeyboardIds.shift_key) {
            return keyboardEnabled;
        }
        if (language.equalsIgnoreCase(context.getString(StringIds.language_thai))) {
            return false;
        }
        // Otherwise true in three cases: default_key from entry point 0 while keyboardEnabled is
        // false; submit_key or confirm_key when the input is null or blank after trimming; or
        // those keys when the second-to-last character is a period. "a.b" has '.' at index 1 of
        // length 3 and gives true, while "ab." does not, since only the character before the last
        // is checked.
        return (entryPoint == 0 && keyId == KeyboardIds.default_key && !keyboardEnabled)
                || (keyId == KeyboardIds.submit_key && (TextUtils.isEmpty((input == null ? ""
                : input.toString().trim())) || (input != null &&
                (input.length() > 1 && input.charAt(input.length() - 2) == '.'))))
                || (keyId == KeyboardIds.confirm_key &&
                (TextUtils.isEmpty((input == null ? ""
                                : input.toString().trim())) || (input != null &&
                (input.length() > 1 && input.charAt(input.length() - 2) == '.'))))
                ;
    }

    /**
     * Rebuilds serviceItems at once from the cached service standards, setting only id, title and
     * parent id, and does not notify the host.
     */
    @Override
    public void clearSuggestions() {
        serviceItems = new ArrayList<Object>();
        // This local standardItems holds the cached service list and shadows the field of the same
        // name, which this method does not touch.
        ArrayList<ServiceStandardItem> standardItems = (ArrayList<ServiceStandardItem>) DirectoryCache.getServiceStandards();
        for (Iterator<ServiceStandardItem> iter = standardItems.iterator(); iter.hasNext(); ) {
            ServiceStandardItem object = iter.next();
            EntryItem circleItem = new EntryItem();
            circleItem.setId(object.getServiceStdId());
            circleItem.setTitle(object.getServiceStdDesc());
            try {
                circleItem.setParentId(Integer.parseInt(object.getServiceStdCategory()));
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
            serviceItems.add(circleItem);
        }
    }

    /**
     * The only effect is telling the host that focus was lost, and only for the Thai language with
     * resource 0 while a host is attached.
     */
    @Override
    public void setInputType(Context context, final int resource) {
        String languageName = getCurrentText();
        if (languageName.equalsIgnoreCase(context.getString(StringIds.language_thai)) && resource == 0) {
            if (keyboardHost != null) {
                keyboardHost.onFocusLost();
            }
        }
    }

    /**
     * Callback for loadServiceStandards: rebuilds serviceItems, then passes them to the host if
     * release has not run.
     */
    private void loadAndNotifyServices(final ArrayList<Object> listObjs) {
        loadServiceItems(listObjs);

        if (keyboardHost != null) {
            keyboardHost.setItems(
                    serviceItems
            );
        }
    }

    /**
     * Default uppercase table, used by applyStyles for any language it does not name when
     * uppercase is true. After clearing both maps, unless either is null, it puts the same fifteen
     * keys as initStyles with letter keys 32 lower.
     */
    public void fillLatinKeys(Context context, SparseArray<List<String>> stringsArrayMap, SparseArray<Triplet<Integer, Integer, Integer>> triplet) {
        if (stringsArrayMap == null || triplet == null) {
            return;
        }
        stringsArrayMap.clear();
        triplet.clear();
        String[] defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_a);
        stringsArrayMap.put(65, Arrays.asList(defaultKeyValues));
        triplet.put(65, new Triplet<Integer, Integer, Integer>(0, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_e);
        stringsArrayMap.put(69, Arrays.asList(defaultKeyValues));
        triplet.put(69, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_q);
        stringsArrayMap.put(81, Arrays.asList(defaultKeyValues));
        triplet.put(81, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_w);
        stringsArrayMap.put(87, Arrays.asList(defaultKeyValues));
        triplet.put(87, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_r);
        stringsArrayMap.put(82, Arrays.asList(defaultKeyValues));
        triplet.put(82, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_t);
        stringsArrayMap.put(84, Arrays.asList(defaultKeyValues));
        triplet.put(84, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_y);
        stringsArrayMap.put(89, Arrays.asList(defaultKeyValues));
        triplet.put(89, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_u);
        stringsArrayMap.put(85, Arrays.asList(defaultKeyValues));
        triplet.put(85, new Triplet<Integer, Integer, Integer>(1, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_i);
        stringsArrayMap.put(73, Arrays.asList(defaultKeyValues));
        triplet.put(73, new Triplet<Integer, Integer, Integer>(1, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_o);
        stringsArrayMap.put(79, Arrays.asList(defaultKeyValues));
        triplet.put(79, new Triplet<Integer, Integer, Integer>(3, 2, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_p);
        stringsArrayMap.put(80, Arrays.asList(defaultKeyValues));
        triplet.put(80, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_s);
        stringsArrayMap.put(83, Arrays.asList(defaultKeyValues));
        triplet.put(83, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_c);
        stringsArrayMap.put(67, Arrays.asList(defaultKeyValues));
        triplet.put(67, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.upper_n);
        stringsArrayMap.put(78, Arrays.asList(defaultKeyValues));
        triplet.put(78, new Triplet<Integer, Integer, Integer>(0, 1, defaultKeyValues.length));
        defaultKeyValues = context.getResources().getStringArray(KeyboardStrings.period);
        stringsArrayMap.put(46, Arrays.asList(defaultKeyValues));
        triplet.put(46, new Triplet<Integer, Integer, Integer>(6, 2, defaultKeyValues.length));
    }

    /**
     * Empties serviceItems at once, then asks DirectoryCache for service standards by query and
     * language, with the query first. query must be non-null; results arrive through
     * loadAndNotifyServices.
     */
    @Override
    public void updateSuggestions(Context context, ArrayList<Object> items, final CharSequence query, String language) {
        if (serviceItems == null) {
            serviceItems = new ArrayList<Object>();
        } else {
            serviceItems.clear();
        }
        DirectoryCache.loadServiceStandards(context, query.toString(), language, listObjs -> loadAndNotifyServices(listObjs));
    }

    /**
     * Language-specific additions for restoreStyles, applied without clearing: digits for Arabic,
     * the dong key for Vietnamese, and nothing for other languages. Null maps cause an early
     * return.
     */
    public void addExtraKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        if (stringsMap == null || map == null) {
            return;
        }
        String languageName = getCurrentText();
        if (languageName.equalsIgnoreCase(context.getString(StringIds.language_arabic))) {
            addDigitKeys(context, stringsMap, map);
        } else if (languageName.equalsIgnoreCase(context.getString(StringIds.language_vietnamese))) {
            addDongKeys(context, stringsMap, map);
        }
    }

    /**
     * Language-specific additions for saveStyles, applied without clearing: symbols for Arabic,
     * the 8364 currency entry for Thai and the 36 entry for Vietnamese. Null maps cause an early
     * return.
     */
    public void addLocaleKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        if (stringsMap == null || map == null) {
            return;
        }
        String languageName = getCurrentText();
        if (languageName.equalsIgnoreCase(context.getString(StringIds.language_arabic))) {
            addSymbolKeys(context, stringsMap, map);
        } else if (languageName.equalsIgnoreCase(context.getString(StringIds.language_thai))) {
            addEuroKeys(context, stringsMap, map);
        } else if (languageName.equalsIgnoreCase(context.getString(StringIds.language_vietnamese))) {
            addDollarKey(context, stringsMap, map);
        }
    }

    /**
     * The table applyStyles loads for the Thai language. It clears both maps unless either is null
     * and puts ten entries from the thai_ arrays plus the slash and underscore arrays, with no
     * period entry; 3586 and 3594 get (1, 1, length) and the rest (0, 1, length).
     */
    public void addArabicKeys(Context context, SparseArray<List<String>> stringsMap, SparseArray<Triplet<Integer, Integer, Integer>> map) {
        if (stringsMap == null || map == null) {
            return;
        }
        stringsMap.clear();
        map.clear();
        String[] keyValues = context.getResources().getStringArray(KeyboardStrings.thai_lakkhangyao);
        stringsMap.put(3653, Arrays.asList(keyValues));
        map.put(3653, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.slash);
        stringsMap.put(47, Arrays.asList(keyValues));
        map.put(47, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.underscore);
        stringsMap.put(95, Arrays.asList(keyValues));
        map.put(95, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_pho_samphao);
        stringsMap.put(3616, Arrays.asList(keyValues));
        map.put(3616, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_tho_thung);
        stringsMap.put(3606, Arrays.asList(keyValues));
        map.put(3606, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_kho_khwai);
        stringsMap.put(3588, Arrays.asList(keyValues));
        map.put(3588, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_to_tao);
        stringsMap.put(3605, Arrays.asList(keyValues));
        map.put(3605, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_cho_chan);
        stringsMap.put(3592, Arrays.asList(keyValues));
        map.put(3592, new Triplet<>(0, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_kho_khai);
        stringsMap.put(3586, Arrays.asList(keyValues));
        map.put(3586, new Triplet<>(1, 1, keyValues.length));
        keyValues = context.getResources().getStringArray(KeyboardStrings.thai_cho_chang);
        stringsMap.put(3594, Arrays.asList(keyValues));
        map.put(3594, new Triplet<>(1, 1, keyValues.length));
    }
}
