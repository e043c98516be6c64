/*
 * Loads the checklist items for one request and checklist from the content provider on a
 * background thread and hands them to a listener on the main thread. doInBackground calls
 * loadItems, which calls queryChecklistItems. That method reads rows numerically ordered by
 * order_no and then item_order, builds one item per row plus a header item whenever the section
 * changes, and hides items according to filterType. The row count and checklist name are stored in
 * fields during the background work and read when onPostExecute calls the listener with the list.
 */
package com.caltebex.android.modules.check_list;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import app.provider.DbUris;
import app.util.StringUtils;

import com.elrevio.messageboxcore.checklist.CheckListItem;
import com.elrevio.messageboxcore.db.model.ChecklistImages;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChecklistItemsLoader extends AsyncTask<String, Void, List<CheckListItem>> {
   Context context;
   String requestId;
   String checklistId;
   ChecklistLoadListener listener;
   /**
    * Number of database rows read. Header entries are not counted, and hidden items are still
    * counted. It stays 0 when no row matches.
    */
   int totalCount;
   /**
    * Must not be null whenever a row is found, because both filter checks call equalsIgnoreCase on
    * it. Values other than "Mandatory" and "Pending" hide nothing.
    */
   String filterType;

   public ChecklistItemsLoader(Context context, String requestId, String checklistId,String filterType, ChecklistLoadListener listener) {
      this.context = context;
      this.listener = listener;
      this.requestId = requestId;
      this.checklistId = checklistId;
      this.filterType=filterType;
   }

   public interface ChecklistLoadListener {
      void onItemsLoaded(int total, String checklistName, List<CheckListItem> checkListItems);
   }

   /**
    * Under the Pending filter, hides an options question and its option rows once any of its
    * options is selected. Take rows Q(options, detail d1), O1(d1, status 0), O2(d1, status 1): the
    * look-ahead from Q sees O2's status 1, so Q is hidden and d1 is remembered, and then O1 and O2
    * are hidden as option rows with that detail ID. An option row with a different detail ID
    * clears the remembered ID.
    */
   private void hideOptionItems(List<CheckListItem> items) {
      String optionId = "";
      boolean isOptionSelected = false;
      for (CheckListItem item : items) {
         if (item.getChecklistItemOptionId() == null) {
            if (item.getCheckListItemType() != null &&
                    item.getCheckListItemType().equalsIgnoreCase("options")) {
              // The look-ahead relies on a question's option rows following it directly and
              // sharing its detail ID.
              int current = (items.indexOf(item)+1);
              int size = items.size();
              while (current<size && item.getDetailId().equalsIgnoreCase(items.get(current).getDetailId())){
                 if(items.get(current).getStatus()==1){
                    isOptionSelected=true;
                 }
                  current++;
              }

               if (isOptionSelected) {
                  item.setVisible(false);
                  optionId = item.getDetailId();
                  isOptionSelected=false;
               }
            }
         }else if(optionId.equalsIgnoreCase(item.getDetailId())){
            item.setVisible(false);
         }else{
            optionId = "";
         }
      }
   }

   /**
    * Mandatory hides every item whose mandatoryStatus is not 1. Pending hides items whose input
    * status is "1" and whose input value is filled, and plain items, neither options questions nor
    * option rows, whose status is not 0. Under Pending, a plain item with status 1 is hidden and
    * one with status 0 stays visible.
    */
   private void applyFilterVisibility(int mandatoryStatus, CheckListItem item, String inputValueStatus,
                                      String inputValue, String checklistItemOptionId,
                                      String checklistItemType,int itemStatus) {
      if (filterType.equalsIgnoreCase("Mandatory")) {
         if(mandatoryStatus!=1)
            item.setVisible(false);
      } else if (filterType.equalsIgnoreCase("Pending")) { // filter by pending items
         if (inputValueStatus.equalsIgnoreCase("1") &&
                 !StringUtils.isEmptyOrNull(inputValue)) {
            item.setVisible(false);
         }else if(checklistItemOptionId == null &&
         (checklistItemType==null || !checklistItemType.equalsIgnoreCase("options")) && itemStatus != 0){
            item.setVisible(false);
         }
      }
   }

   protected List<CheckListItem> loadItems(String... params) {
      return queryChecklistItems(context);
   }

   public List<CheckListItem> queryChecklistItems(Context context) {
      List<CheckListItem> checkListItems = new ArrayList<>();
      ContentResolver resolver = context.getContentResolver();
      // Both columns are cast to numbers so that, for example, "10" sorts after "9" instead of
      // before it as text would.
      String orderBy = "cast(order_no as unsigned) ASC, cast(item_order as unsigned) ASC";

      try (Cursor cursor = resolver.query(DbUris.CHECKLIST_URI, null, "req_id=? AND checklist_id=?", new String[]{requestId, checklistId}, orderBy)) {
         if (cursor != null && cursor.getCount() > 0) {
            totalCount = cursor.getCount();
            cursor.moveToFirst();
            // complete_status is read once from the first row and applied to every item.
            int completeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));
            int position = 0;
            String section = "";

            do {
               // Positions count rows from 1, and a header shares the position of the item that
               // follows it.
               position++;
               String reqId = cursor.getString(cursor.getColumnIndexOrThrow("req_id"));
               String chatItemId = cursor.getString(cursor.getColumnIndexOrThrow("chatid"));
               String checklistName = cursor.getString(cursor.getColumnIndexOrThrow("checklist_name"));
               String itemSection = cursor.getString(cursor.getColumnIndexOrThrow("section"));
               String orderNo = cursor.getString(cursor.getColumnIndexOrThrow("order_no"));
               String itemName = cursor.getString(cursor.getColumnIndexOrThrow("item_name"));
               String itemDesc = cursor.getString(cursor.getColumnIndexOrThrow("item_desc"));
               String detailId = cursor.getString(cursor.getColumnIndexOrThrow("item_details_id"));
               String itemOrder = cursor.getString(cursor.getColumnIndexOrThrow("item_order"));
               int itemStatus = cursor.getInt(cursor.getColumnIndexOrThrow("item_status"));
               String itemComment = cursor.getString(cursor.getColumnIndexOrThrow("item_comment"));
               String itemImagePath = cursor.getString(cursor.getColumnIndexOrThrow("item_image_path_one"));
               String createdRequestIds = cursor.getString(cursor.getColumnIndexOrThrow("dummy_two"));
               String inputValueStatus = cursor.getString(cursor.getColumnIndexOrThrow("dummy_four"));
               String inputValue = cursor.getString(cursor.getColumnIndexOrThrow("dummy_five"));
               String checkListId = cursor.getString(cursor.getColumnIndexOrThrow("checklist_id"));
               String updatedTime = cursor.getString(cursor.getColumnIndexOrThrow("dummy_six"));
               int mandatoryStatus = cursor.getInt(cursor.getColumnIndexOrThrow("mandatory_status"));
               String scoreFlag = cursor.getString(cursor.getColumnIndexOrThrow("score_flag"));
               String checklistItemType = cursor.getString(cursor.getColumnIndexOrThrow("checklist_item_type"));
               String checklistItemOptionType = cursor.getString(cursor.getColumnIndexOrThrow("checklist_item_option_type"));
               String checklistItemWeight = cursor.getString(cursor.getColumnIndexOrThrow("checklist_item_weight"));
               String checklistItemOptionId = cursor.getString(cursor.getColumnIndexOrThrow("checklist_item_option_id"));
               String checklistItemOptionDesc = cursor.getString(cursor.getColumnIndexOrThrow("checklist_item_option_desc"));

               // Parse images
               ArrayList<ChecklistImages> savedImages = new Gson().fromJson(itemImagePath, new
                       TypeToken<ArrayList<ChecklistImages>>() {
                       }.getType());
               // Keeps only images that have a URL or an actual path. A null column makes Gson
               // return null, which yields no images.
               ArrayList<ChecklistImages> checklistImages = new ArrayList<>();
               if (savedImages != null) {
                  for (ChecklistImages image : savedImages) {
                     if (!StringUtils.isEmptyOrNull(image.getImageUrl()) ||
                             !StringUtils.isEmptyOrNull(image.getActualPath()) ||
                             !StringUtils.isEmptyOrNull(image.getActualPath())) {
                        checklistImages.add(image);
                     }
                  }
               }

               // The first item of a new section is preceded by a header copy. For example,
               // sections A, A, B give header A, item, item, header B, item. Sections are compared
               // case-insensitively, and because a missing section counts as "", leading rows
               // without a section get no header.
               CheckListItem item = new CheckListItem(reqId, chatItemId, checklistName,
                       itemSection, orderNo, itemName, itemDesc,
                       detailId, itemOrder, itemStatus, itemStatus);
               item.setCompletionStatus(completeStatus);
               item.setPosition(position);
               if (StringUtils.isEmptyOrNull(itemSection))
                  itemSection = "";
               if (!section.equalsIgnoreCase(itemSection)) {
                  item.setHeader(true);
                  section = itemSection;
                  checkListItems.add(item);
               }
               // A missing input status counts as "0" before the filter sees it.
               if (StringUtils.isEmptyOrNull(inputValueStatus)) {
                  inputValueStatus = "0";
               }
               item = new CheckListItem(reqId, chatItemId, checklistName,
                       itemSection, orderNo, itemName, itemDesc,
                       detailId, itemOrder, itemStatus, itemStatus);
               item.setCompletionStatus(completeStatus);
               item.setHeader(false);
               item.setPosition(position);
               item.setComment(itemComment);
               item.setCreatedRequestIds(createdRequestIds);
               item.setInputValueStatus(inputValueStatus);
               item.setInputValue(inputValue);
               item.setMandatoryStatus(mandatoryStatus);
               item.setmChecklistImages(checklistImages);
               item.setUpdatedTime(updatedTime);
               item.setCheckListId(checkListId);
               item.setCheckListItemType(checklistItemType);
               item.setCheckListItemOptionType(checklistItemOptionType);
               item.setCheckListWeight(checklistItemWeight);
               item.setChecklistItemOptionId(checklistItemOptionId);
               item.setChecklistItemOptionDesc(checklistItemOptionDesc);
               if (scoreFlag != null && scoreFlag.equalsIgnoreCase("1"))
                  item.setScoreEnabled(true);
               // Options questions start expanded.
               if (checklistItemType != null && checklistItemType.equalsIgnoreCase("options")) {
                  item.setExpanded(true);
               }
               applyFilterVisibility(mandatoryStatus, item, inputValueStatus, inputValue,
                       checklistItemOptionId, checklistItemType,itemStatus);
               checkListItems.add(item);
            } while (cursor.moveToNext());
         }
      }

      // The name is taken from the first entry. hideOptionItems runs only after every row is
      // built, because it looks ahead through the whole list.
      if (!checkListItems.isEmpty()) {
         this.checklistName = checkListItems.get(0).getCheckListName();
       if (filterType.equalsIgnoreCase("Pending")) {
          hideOptionItems(checkListItems);
       }
      }

      return checkListItems;

   }

   /**
    * Set during the background work and read in notifyResult, and null when no row matched.
    */
   String checklistName;


   @Override
   protected List<CheckListItem> doInBackground(String... params) {
      return loadItems(params);
   }

   @Override
   protected void onPostExecute(@Nullable List<CheckListItem> result) {
      notifyResult(result);
   }

   /**
    * Runs on the main thread. The list is never null but may be empty, and listener must be set.
    */
   protected void notifyResult(List<CheckListItem> result) {
      listener.onItemsLoaded(totalCount, checklistName, result);
      super.onPostExecute(result);
   }
}
