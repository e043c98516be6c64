/*
 * Answers yes or no questions about one request by checking whether matching rows exist in the
 * content provider: whether the request is closed, accepted or open, and whether its checklist has
 * unfinished items. One shared instance keeps the context from the latest getInstance call, which
 * the first three checks use, while hasIncompleteItems takes its own context.
 */
package com.caltebex.android.modules.check_list;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.provider.DbUris;

public class RequestStatusChecker {
   private static RequestStatusChecker instance = new RequestStatusChecker();
   private static Context appContext;
   /**
    * Every call replaces the stored context, even though the instance already exists from class
    * loading.
    */
   public static RequestStatusChecker getInstance(Context context) {
      appContext=context;
      if (instance == null)
         instance = new RequestStatusChecker();
      return instance;
   }

   public boolean isRequestClosed(String requestId) {
      boolean isClosed = false;
      ContentResolver resolver = appContext.getContentResolver();
      try (Cursor closedCursor = resolver.query(DbUris.REQUEST_URI, null,
              "request_open_close=? AND request_id=?", new String[]{"Closed", requestId}, null)) {
         isClosed = closedCursor != null && closedCursor.getCount() > 0;
      }
      return isClosed;
   }

   public boolean isRequestAccepted(String requestId) {
      ContentResolver resolver = appContext.getContentResolver();
      // A request counts as accepted when request_accepted is "2".
      Cursor cursor = resolver.query(DbUris.REQUEST_URI, null, "request_accepted=? AND request_id=?", new String[]{"2", requestId}, null);
      boolean isAccepted = false;
      if (cursor.getCount() > 0) {
         isAccepted = true;
      }
      cursor.close();
      return isAccepted;
   }
   public boolean isRequestOpen(String requestId) {
      boolean isOpen = false;
      ContentResolver resolver = appContext.getContentResolver();
      // Unlike the other two checks, this one queries REQUEST_LIST_URI.
      Cursor cursor = resolver.query(DbUris.REQUEST_LIST_URI, null, "request_open_close=? AND request_id=?",
              new String[]{"Open",requestId}, null);
      if (cursor.getCount() > 0) {
         isOpen = true;
      }
      cursor.close();
      return isOpen;
   }

   public boolean hasIncompleteItems(Context context,String requestid) {
      boolean hasIncomplete = false;
      ContentResolver resolver = context.getContentResolver();
      // Looks only at checklist rows of type "2" and stops at the first one whose complete_status
      // is not 1. When no rows match, the result is false.
      try (Cursor cursor = resolver.query(DbUris.CHECKLIST_URI, null, "req_id=? AND type=?", new String[]{requestid,"2"}, null)) {
         if (cursor != null) {
            while (!hasIncomplete && cursor.moveToNext()) {
               hasIncomplete = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"))!=1;
            }
         }
      }
      return hasIncomplete;
   }
}
