/*
 * Wipes the app's local data by sending an unfiltered delete through the content resolver to each
 * listed table URI, one after another. It then cancels the fixed set of system notifications
 * through NotificationHelper.
 */
package app.util;

import android.content.Context;

import app.provider.DbUris;

public class DataCleaner {

    /**
     * Passing null for both selection and selectionArgs asks each provider to remove every row of
     * its table. Each delete is a synchronous call on the calling thread, and the row count it
     * returns is ignored. Nothing here catches exceptions, so one failing delete stops all later
     * deletes and the notification cancel.
     */
    public void clearAllTables(Context context) {
        context.getContentResolver().delete(DbUris.housekeepingTableUri, null, null);
        context.getContentResolver().delete(DbUris.housekeepingRoomsTableUri, null, null);
        context.getContentResolver().delete(DbUris.butlerInboxUri, null, null);
        context.getContentResolver().delete(DbUris.butlerRequestsUri, null, null);
        context.getContentResolver().delete(DbUris.supervisorRequestsUri, null, null);
        context.getContentResolver().delete(DbUris.allContactsUri, null, null);
        context.getContentResolver().delete(DbUris.myGroupsUri, null, null);

        context.getContentResolver().delete(DbUris.chatDetailsSupervisorUri, null, null);
        context.getContentResolver().delete(DbUris.allRequestsUri, null, null);
        context.getContentResolver().delete(DbUris.truncatedListUri, null, null);
        context.getContentResolver().delete(DbUris.projectUri, null, null);
        context.getContentResolver().delete(DbUris.taskUri, null, null);
        context.getContentResolver().delete(DbUris.taskListUri, null, null);
        context.getContentResolver().delete(DbUris.localQueueFailedUri, null, null);
        context.getContentResolver().delete(DbUris.serviceAreaUri, null, null);
        context.getContentResolver().delete(DbUris.butlerListUri, null, null);
        context.getContentResolver().delete(DbUris.localQueueUri, null, null);
        context.getContentResolver().delete(DbUris.checkListUri, null, null);
        context.getContentResolver().delete(DbUris.userCategoryMappingUri, null, null);
        context.getContentResolver().delete(DbUris.userLocationUri, null, null);
        context.getContentResolver().delete(DbUris.serviceStdTableUri, null, null);
        context.getContentResolver().delete(DbUris.offlineQueueTableUri, null, null);
        context.getContentResolver().delete(DbUris.scheduledRequestUri, null, null);
        context.getContentResolver().delete(DbUris.offlineQueueApiTableUri, null, null);
        context.getContentResolver().delete(DbUris.selfCategoriesUri, null, null);
        context.getContentResolver().delete(DbUris.guestInfoTableUri, null, null);
        context.getContentResolver().delete(DbUris.preArrivalTableUri, null, null);
        context.getContentResolver().delete(DbUris.guestRoomsTableUri, null, null);

        // Runs last, so the notifications are cancelled only after every delete above has returned
        // without throwing.
        new NotificationHelper(context).cancelSystemNotifications();
    }
}
