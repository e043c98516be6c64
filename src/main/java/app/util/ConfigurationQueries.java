package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.provider.DbUris;

import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ConfigurationQueries {

    public static int CODE_TWO = 2;

    public static int CODE_THREE = 3;

    public static int CODE_FIVE = 5;

    /**
     * The configuration item of "reopen request": the same item as CODE_FIVE, which the request
     * screens check before they enable the reopen action.
     */
    public static int REOPEN_CONFIG_TYPE = CODE_FIVE;

    public static int CODE_SIX = 6;

    public static int CODE_SEVEN = 7;

    public static int CODE_NINE = 9;

    public static int CODE_THIRTEEN = 13;
    public static int CODE_SIXTEEN = 16;

    public static int CODE_SEVENTEEN = 17;

    public static int CODE_EIGHTEEN = 18;

    /**
     * Configuration types the screens read by name; each takes its own code that no other caller
     * reads.
     */
    public static int CATEGORY_REQUESTS = CODE_THREE;
    public static int CATEGORY_SCHEDULED = CODE_NINE;
    public static int PARK_JUSTIFICATION = 4;

    /**
     * Get all configurations for a specific service
     * @param context - Application context
     * @param serviceId - Service ID
     * @return ArrayList of Configuration objects
     */
    public static ArrayList getConfigurations(Context context, int serviceId) {
        // Empty list when nothing matches or the query returns null.
        ArrayList configurations = new ArrayList();
        
        Uri uri = DbUris.CONFIGURATIONS_URI;
        String selection = "item_id=?";
        String[] selectionArgs = new String[]{String.valueOf(serviceId)};
        
        // All columns, filtered by item_id.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // getColumnIndexOrThrow throws if a column is missing from the provider.
                    int category_check = cursor.getInt(cursor.getColumnIndexOrThrow("category_check"));
                    int location_id = cursor.getInt(cursor.getColumnIndexOrThrow("location_id"));
                    int category_exclusive = cursor.getInt(cursor.getColumnIndexOrThrow("category_exclusive"));
                    String category_array = cursor.getString(cursor.getColumnIndexOrThrow("category_array"));
                    
                    // Constructor order is location, check, exclusive, array, not column read
                    // order.
                    Configuration configuration = new Configuration(location_id, category_check, category_exclusive, category_array);
                    configurations.add(configuration);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return configurations;
    }

    /**
     * Check if a category is allowed for a specific location and service
     * @param context - Application context
     * @param itemId - Service/item ID
     * @param locationId - Location ID
     * @param category - Category to check
     * @return 1 if category is allowed, 0 otherwise
     */
    public static int checkCategoryAllowed(Context context, int itemId, String locationId, String category) {
        // Denied by default; a null location is always denied.
        int allowed = 0;
        if (locationId == null) {
            return allowed;
        }

        Uri uri = DbUris.CONFIGURATIONS_URI;
        String selection = "location_id=? AND item_id=?";
        String[] selectionArgs = new String[]{locationId, String.valueOf(itemId)};
        
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read.
                cursor.moveToFirst();
                
                // Any value other than 1 skips filtering and allows the category.
                int categoryCheck = cursor.getInt(cursor.getColumnIndexOrThrow("category_check"));
                
                if (categoryCheck == 1) {
                    int category_exclusive = cursor.getInt(cursor.getColumnIndexOrThrow("category_exclusive"));
                    String category_array = cursor.getString(cursor.getColumnIndexOrThrow("category_array"));
                    
                    // A null or empty list denies, even in exclusive mode.
                    if (category_array != null && !category_array.isEmpty()) {
                        // Plain comma split with no trimming, so "a, b" yields " b" and spaces
                        // must match exactly.
                        List<String> categoryList = Arrays.asList(category_array.split(","));

                        if (category_exclusive == 0) {
                            // Inclusive list: allowed when the category is listed
                            if (categoryList.contains(category)) {
                                allowed = 1;
                            }
                        } else {
                            // Exclusive list: allowed when the category is not listed
                            if (!categoryList.contains(category)) {
                                allowed = 1;
                            }
                        }
                    }
                } else {
                    allowed = 1;
                }
            }

            cursor.close();
        }
        
        return allowed;
    }
}
