/*
 * Stores and reads SOP items through a content provider. saveSop flattens a Sop's sections and
 * items into one row per item and replaces the rows for that SOP id. loadSop reads those rows
 * back, split by item type into images and SOP entries. getValueById reads a single column from a
 * separate table. Every method uses the Context last passed to getInstance, which is held in a
 * static field.
 */
package app.sop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.SectionsItem;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.Sop;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.SopItemsItem;

import java.util.ArrayList;
import java.util.List;

import app.provider.DbUris;

import models.SopFile;

import models.SopRepositoryResult;

public class SopRepository {

    /**
     * Created eagerly, so getInstance returns this same object.
     */
    private static SopRepository instance = new SopRepository();
    private static Context context;

    /**
     * Each call replaces the shared static context with the one passed in, and later queries use
     * it.
     */
    public static SopRepository getInstance(Context context) {
        SopRepository.context = context;
        if (instance == null) {
            instance = new SopRepository();
        }
        return instance;
    }

    /**
     * Returns the dummy_four column of the first row with a matching id, or null when the query
     * gives no cursor or no rows.
     */
    public String getValueById(String id) {
        String return_text = null;
        Cursor cursor = context.getContentResolver().query(DbUris.serviceStdTableUri, null, "id=?", new String[]{id}, null);
        if (cursor == null) return return_text;
        if (cursor.getCount() == 0) {
            cursor.close();
            return return_text;
        }
        cursor.moveToFirst();
        return_text = cursor.getString(cursor.getColumnIndex("dummy_four"));
        cursor.close();
        return return_text;
    }

    /**
     * Runs two filtered queries on the same SOP id, one for item type IMAGE and one for SOP, and
     * stores each list in the result.
     */
    public SopRepositoryResult loadSop(String sop_id) {
        SopRepositoryResult result = new SopRepositoryResult();
        ArrayList<SopFile> images = queryItems(sop_id, "IMAGE");
        ArrayList<SopFile> sop = queryItems(sop_id, "SOP");

        result.setImages(images);
        result.setSops(sop);

        return result;
    }

    public ArrayList<SopFile> queryItems(String sop_id, String type) {
        ArrayList<SopFile> items = new ArrayList<>();

        // Queries the whole table once; the cursor is closed without being read
        Cursor sop_items = context.getContentResolver().query(DbUris.sopTableUri, null, null, null, null);
        sop_items.close();

        // Matches rows whose sop_is equals the SOP id and whose item_type equals the requested
        // type; these are the same columns saveSop writes.
        Cursor cursor = context.getContentResolver().query(DbUris.sopTableUri, null, "sop_is=? AND item_type=?", new String[]{sop_id, type}, null);
        if (cursor == null) return items;
        // An empty cursor skips the loop and yields an empty list; otherwise the do-while reads
        // the first row and then each following one.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SopFile file = new SopFile();
                file.setSopId(cursor.getString(cursor.getColumnIndex("sop_is")));
                file.setSopName(cursor.getString(cursor.getColumnIndex("sop_name")));
                file.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
                file.setSectionOrder(cursor.getInt(cursor.getColumnIndex("section_order")));
                file.setSectionName(cursor.getString(cursor.getColumnIndex("section_name")));
                file.setItemType(cursor.getString(cursor.getColumnIndex("item_type")));
                file.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                file.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                file.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                file.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                items.add(file);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public void saveSop(Sop sop) {
        // A null Sop or a null section list returns before the table is touched, so existing rows
        // stay.
        if (sop == null) return;
        if (sop.getSections() == null) return;

        List<ContentValues> sop_items = new ArrayList<>();

        for (SectionsItem sections : sop.getSections()) {
            // Each item becomes one row that repeats its SOP and section fields, with item_type
            // taken from the section; two sections of 3 and 2 items give 5 rows.
            for (SopItemsItem item : sections.getSopItems()) {
                ContentValues values = new ContentValues();
                values.put("sop_is", sop.getId());
                values.put("sop_name", sop.getName());
                values.put("section_id", sections.getSopSectionId());
                values.put("section_order", sections.getSopSectionOrder());
                values.put("section_name", sections.getSopSectionName());
                values.put("item_type", sections.getType());
                values.put("item_id", item.getItemId());
                values.put("item_title", item.getTitle());
                values.put("item_desc", item.getDescription());
                values.put("url", item.getUrl());
                values.put("thumb_url", item.getThumb());
                sop_items.add(values);
            }
        }

        ContentValues values[] = new ContentValues[sop_items.size()];
        sop_items.toArray(values);
        // Deletes every row for this SOP id before inserting, so a save replaces the previous set
        // instead of adding to it; with no items, the rows are only removed.
        context.getContentResolver().delete(DbUris.sopTableUri, "sop_is=?", new String[]{sop.getId()});
        context.getContentResolver().bulkInsert(DbUris.sopTableUri, values);
    }
}
