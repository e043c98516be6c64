/*
 * Stores checklists received as CheckListData in a content-provider table and reads them back as
 * CheckListItem and ChatSummary objects. Each checklist item gets one row, and option-type items
 * also get one row per option. A second provider table queues checklist images for upload; each
 * row goes from send_status 0 to 1 through markImageSent and back to 0 through
 * resetImageSendStatus. Item images are kept in each row as a Gson-encoded list of
 * ChecklistImages, which updateImagePaths and updateImageDetails decode, edit and write back.
 * Every method except the two that take a Context goes through the static context set by
 * getInstance, so getInstance must be called first.
 */
package com.elrevio.messageboxcore.db.db_methods;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.CheckListData;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistItemsItem;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistOptionImagesItem;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistOptionItem;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistSectionItem;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistTransactionImagesItem;
import com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items.ChecklistTransactionsItem;
import com.elrevio.messageboxcore.checklist.CheckListItem;
import com.elrevio.messageboxcore.db.model.AttachmentInfo;
import com.elrevio.messageboxcore.db.model.ChatSummary;
import com.elrevio.messageboxcore.db.model.ChecklistImages;

import java.util.ArrayList;
import java.util.List;

import static app.provider.DbUris.CHECKLIST_URI;
import static app.provider.DbUris.PENDING_IMAGES_URI;

import app.util.StringUtils;
import app.util.DateTimeUtils;

/**
 * Has no instance fields: all state lives in the provider tables and the static context, so every
 * instance behaves the same.
 */
public class ChecklistDbManager {
    /**
     * Shared by all callers and replaced on every getInstance call. Methods that use it throw
     * NullPointerException if getInstance has never been called.
     */
    private static Context appContext;

    private static ChecklistDbManager instance = new ChecklistDbManager();


    /**
     * The context is kept in a static field for as long as the class stays loaded, so an
     * application context is the one to pass here.
     */
    public static ChecklistDbManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new ChecklistDbManager();
        }
        return instance;
    }

    /**
     * Removes every queued image of the request, whether sent or still pending, because
     * send_status is not part of the filter.
     */
    public void deleteByRequestId(String requestId) {
        ContentResolver cr = appContext.getContentResolver();
        cr.delete(PENDING_IMAGES_URI, "request_id=?", new String[]{requestId});
    }

    /**
     * Clears all item and option rows of one checklist in one request. The checklist id binds
     * first even though it is the second parameter.
     */
    public void deleteByChecklistId(String requestId, String checkListid) {
        ContentResolver cr = appContext.getContentResolver();
        cr.delete(CHECKLIST_URI, "checklist_id=? AND req_id=?", new String[]{checkListid, requestId});
    }

    /**
     * Removes one queued image, matched by request, item, path and option. A null option id
     * switches to IS NULL, because an = comparison with NULL is never true in SQL.
     */
    public void deleteImage(String requestId, String itemId, String imagePath, String optionID) {
        if (optionID != null) {
            appContext.getContentResolver().delete(PENDING_IMAGES_URI, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id=?", new String[]{requestId, itemId, imagePath, optionID});
        } else {
            appContext.getContentResolver().delete(PENDING_IMAGES_URI, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id IS NULL", new String[]{requestId, itemId, imagePath});
        }

    }

    /**
     * Reads complete_status from the first row of the checklist and returns 0 when no row matches
     * or no cursor comes back. saveChecklist calls this before deleting the rows, so the status
     * survives a re-save.
     */
    public int getCompleteStatus(String requestId, String checkListId) {
        int i = 0;
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND checklist_id=?", new String[]{requestId, checkListId}, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                i = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
            }
            cr.close();
        }
        return i;
    }

    /**
     * Builds one ChatSummary per checklist of the request, holding id, type, name and complete
     * status. Returns an empty raw list when nothing matches.
     */
    public ArrayList getChecklistSummaries(String requestId) {
        ArrayList chatSummaryList = new ArrayList();
        // The parentheses let this text, once wrapped in parentheses inside the WHERE clause, read
        // as (req_id=?) GROUP BY (checklist_id). That gives one cursor row per checklist instead
        // of one per item.
        String selection = "req_id=?) GROUP BY (checklist_id";
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, selection, new String[]{requestId}, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    ChatSummary chatSummary = new ChatSummary();
                    chatSummary.setChecklistId(cr.getString(cr.getColumnIndexOrThrow("checklist_id")));
                    chatSummary.setChecklistType(cr.getString(cr.getColumnIndexOrThrow("type")));
                    chatSummary.setChecklistName(cr.getString(cr.getColumnIndexOrThrow("checklist_name")));
                    // saveChecklist writes the same complete_status on every row of a checklist,
                    // so the grouped row carries that checklist's value.
                    chatSummary .setCompleteStatus(cr.getInt(cr.getColumnIndexOrThrow("complete_status")));
                    chatSummaryList.add(chatSummary);
                } while (cr.moveToNext());
            }
            cr.close();

        }
        return chatSummaryList;
    }

    /**
     * Looks up the item with no option condition; getChecklistItemWithOption describes which row
     * that returns.
     */
    public CheckListItem getChecklistItem(String requestId, String checklistId, String detailID) {
        return getChecklistItemWithOption(requestId, checklistId, detailID, null);

    }

    /**
     * Returns null if any of the first three ids is null or no row matches. With a null optionID
     * no option condition applies, so the first row the provider returns for that item id is used,
     * and it may be the item row or one of its option rows. With an option id, the exact option
     * row is read.
     */
    public CheckListItem getChecklistItemWithOption(String requestId, String checklistId, String detailID, String optionID) {
        CheckListItem mCheckListItem = null;
        if (requestId != null && checklistId != null && detailID != null) {

            Cursor cr = null;
            if (optionID == null) {
                cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND checklist_id=? AND item_details_id=?", new String[]{requestId, checklistId, detailID}, null);
            } else {
                cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND checklist_id=? AND checklist_item_option_id=? AND item_details_id=?", new String[]{requestId, checklistId, optionID, detailID}, null);
            }
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    String chatId = cr.getString(cr.getColumnIndexOrThrow("chatid"));
                    String checklist_name = cr.getString(cr.getColumnIndexOrThrow("checklist_name"));
                    String section = cr.getString(cr.getColumnIndexOrThrow("section"));
                    String order = cr.getString(cr.getColumnIndexOrThrow("order_no"));
                    String itemName = cr.getString(cr.getColumnIndexOrThrow("item_name"));
                    String desc = cr.getString(cr.getColumnIndexOrThrow("item_desc"));
                    String itemId = cr.getString(cr.getColumnIndexOrThrow("item_details_id"));
                    String itemOrder = cr.getString(cr.getColumnIndexOrThrow("item_order"));
                    int itemStatus = cr.getInt(cr.getColumnIndexOrThrow("item_status"));
                    String itemComment = cr.getString(cr.getColumnIndexOrThrow("item_comment"));
                    String itemImagePathOne = cr.getString(cr.getColumnIndexOrThrow("item_image_path_one"));
                    // dummy_four, dummy_five and dummy_six hold what saveChecklist puts there:
                    // input value status, input value and created time. dummy_two is read as the
                    // created request ids.
                    String createdRequestIDS = cr.getString(cr.getColumnIndexOrThrow("dummy_two"));
                    String inputValueStatus = cr.getString(cr.getColumnIndexOrThrow("dummy_four"));
                    String inputValue = cr.getString(cr.getColumnIndexOrThrow("dummy_five"));
                    String createdTime = cr.getString(cr.getColumnIndexOrThrow("dummy_six"));
                    int mandatoryStatus = cr.getInt(cr.getColumnIndexOrThrow("mandatory_status"));
                    int completionStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                    String options_flag = cr.getString(cr.getColumnIndexOrThrow("score_flag"));
                    String checklistItemType = cr.getString(cr.getColumnIndexOrThrow("checklist_item_type"));
                    String checklistItemOptionType = cr.getString(cr.getColumnIndexOrThrow("checklist_item_option_type"));
                    String checklistItemWeight = cr.getString(cr.getColumnIndexOrThrow("checklist_item_weight"));
                    String checklistItemoPTIONId = cr.getString(cr.getColumnIndexOrThrow("checklist_item_option_id"));
                    String checklistItemoPTIONDesc = cr.getString(cr.getColumnIndexOrThrow("checklist_item_option_desc"));
                    // item_image_path_one holds a Gson list of ChecklistImages. A NULL column
                    // makes fromJson return null, which the check below handles.
                    ArrayList<ChecklistImages> mChecklistImages = new Gson().fromJson(itemImagePathOne, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                    }.getType());
                    // Built fresh so the item always gets a list, empty when the column is NULL or
                    // every stored entry is blank.
                    ArrayList<ChecklistImages> mChecklistImage = new ArrayList();
                    if (mChecklistImages != null) {
                        // skip images that have neither a URL nor a local path
                        for (ChecklistImages checklistImage : mChecklistImages) {
                            if (!(StringUtils.isEmptyOrNull(checklistImage.getImageUrl()) && StringUtils.isEmptyOrNull(checklistImage.getActualPath()) && StringUtils.isEmptyOrNull(checklistImage.getActualPath()))) {
                                mChecklistImage.add(checklistImage);
                            }
                        }
                    }
                    // itemStatus fills both status arguments of the constructor.
                    mCheckListItem = new CheckListItem(requestId, chatId, checklist_name, section, order, itemName, desc, itemId, itemOrder, itemStatus, itemStatus);
                    mCheckListItem.setCompletionStatus(completionStatus);
                    mCheckListItem.setHeader(false);
                    mCheckListItem.setPosition(0);
                    mCheckListItem.setComment(itemComment);
                    mCheckListItem.setCreatedRequestIds(createdRequestIDS);
                    // A NULL input value status is stored as an empty string, so this field is
                    // never null on the returned item.
                    mCheckListItem.setInputValueStatus(inputValueStatus == null ? "" : inputValueStatus);
                    mCheckListItem.setInputValue(inputValue);
                    mCheckListItem.setMandatoryStatus(mandatoryStatus);
                    mCheckListItem.setmChecklistImages(mChecklistImage);
                    mCheckListItem.setUpdatedTime(createdTime);
                    mCheckListItem.setCheckListId(checklistId);
                    mCheckListItem.setCheckListItemType(checklistItemType);
                    mCheckListItem.setCheckListItemOptionType(checklistItemOptionType);
                    mCheckListItem.setCheckListWeight(checklistItemWeight);
                    mCheckListItem.setChecklistItemOptionId(checklistItemoPTIONId);
                    // Scoring is switched on only when the section's score_flag, copied onto every
                    // row by saveChecklist, equals "1". Any other value, including NULL, leaves
                    // setScoreEnabled uncalled.
                    if (options_flag != null && options_flag.equalsIgnoreCase("1")) {
                        mCheckListItem.setScoreEnabled(true);
                    }
                    mCheckListItem.setChecklistItemOptionDesc(checklistItemoPTIONDesc);
                    mCheckListItem.setChecklistType(cr.getString(cr.getColumnIndexOrThrow("type")));
                    mCheckListItem.setCheckListName(cr.getString(cr.getColumnIndexOrThrow("checklist_name")));
                    mCheckListItem.setCompletionStatus(cr.getInt(cr.getColumnIndexOrThrow("complete_status")));
                    // saveChecklist does not write this column; updateItsmStatus sets it to "1" on
                    // all rows of a request.
                    mCheckListItem.setInspectionStatus(cr.getString(cr.getColumnIndexOrThrow("itsm_start_stop_status")));

                }
                cr.close();
            }
        }
        return mCheckListItem;
    }

    /**
     * Summarises one checklist from its first row, taking the requester name from dummy_three.
     * Returns null when no row matches.
     */
    public ChatSummary getChecklistSummary(String requestId, String checklistId) {
        ChatSummary chatSummary = null;
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND checklist_id=?", new String[]{requestId, checklistId}, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String checklistName = cr.getString(cr.getColumnIndexOrThrow("checklist_name"));
                int completeStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                completeStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                String checklistRequesterName = cr.getString(cr.getColumnIndexOrThrow("dummy_three"));
                String checklistId1 = cr.getString(cr.getColumnIndexOrThrow("checklist_id"));
                chatSummary = new ChatSummary();
                chatSummary.setRequestId(requestId);
                chatSummary.setChecklistId(checklistId1);
                chatSummary.setChecklistName(checklistName);
                chatSummary.setCompleteStatus(completeStatus);
                chatSummary.setRequesterName(checklistRequesterName);

            }
            cr.close();
        }
        return chatSummary;
    }


    /**
     * Uses the same one-row-per-checklist grouping as getChecklistSummaries and adds requester
     * name, barcode and scan status. saveChecklist does not write barcode_scan_status, and a NULL
     * value is reported as "0"; updateBarcodeScanStatus sets it to "1".
     */
    public ArrayList getChecklistSummariesWithBarcode(String requestId) {
        ArrayList chatSummaryList = new ArrayList();
        String selection = "req_id=?  ) GROUP BY (checklist_id";

        // With GROUP BY, the non-grouped columns come from whichever row SQLite keeps for each
        // checklist id.
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, selection, new String[]{requestId}, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();

                do {
                    String checklistName = cr.getString(cr.getColumnIndexOrThrow("checklist_name"));
                    int completeStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                    completeStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                    String checklistRequesterName = cr.getString(cr.getColumnIndexOrThrow("dummy_three"));
                    String checklistId = cr.getString(cr.getColumnIndexOrThrow("checklist_id"));
                    String checklistType = cr.getString(cr.getColumnIndexOrThrow("type"));
                    String checklistBarcode = cr.getString(cr.getColumnIndexOrThrow("barcode"));
                    String checklistBarcdeScanStatus = cr.getString(cr.getColumnIndexOrThrow("barcode_scan_status"));
                    ChatSummary chatSummary = new ChatSummary();
                    chatSummary.setRequestId(requestId);
                    chatSummary.setChecklistId(checklistId);
                    chatSummary.setChecklistName(checklistName);
                    chatSummary.setCompleteStatus(completeStatus);
                    chatSummary.setRequesterName(checklistRequesterName);
                    chatSummary.setChecklistType(checklistType);
                    chatSummary .setBarcode(checklistBarcode);
                    chatSummary.setBarcodeScanStatus(checklistBarcdeScanStatus == null ? "0" : checklistBarcdeScanStatus);
                    chatSummaryList.add(chatSummary);


                } while (cr.moveToNext());
            }
            cr.close();
        }
        return chatSummaryList;
    }

    /**
     * Finds the first checklist of the request whose type column equals checklistType;
     * saveChecklist fills that column from the checklist user group. Returns null if none matches.
     */
    public ChatSummary getChecklistSummaryByType(String requestId, String checklistType) {
        ChatSummary chatSummary = null;
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND type=?", new String[]{requestId, checklistType}, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String checklistName = cr.getString(cr.getColumnIndexOrThrow("checklist_name"));
                int completeStatus = cr.getInt(cr.getColumnIndexOrThrow("complete_status"));
                String checklistRequesterName = cr.getString(cr.getColumnIndexOrThrow("dummy_three"));
                String checklistId = cr.getString(cr.getColumnIndexOrThrow("checklist_id"));
                String checklistBarcode = cr.getString(cr.getColumnIndexOrThrow("barcode"));
                String checklistBarcdeScanStatus = cr.getString(cr.getColumnIndexOrThrow("barcode_scan_status"));
                chatSummary = new ChatSummary();
                chatSummary.setRequestId(requestId);
                chatSummary.setChecklistId(checklistId);
                chatSummary.setChecklistName(checklistName);
                chatSummary.setCompleteStatus(completeStatus);
                chatSummary.setRequesterName(checklistRequesterName);
                chatSummary .setBarcode(checklistBarcode);
                chatSummary.setBarcodeScanStatus(checklistBarcdeScanStatus == null ? "0" : checklistBarcdeScanStatus);
            }
            cr.close();
        }
        return chatSummary;
    }


    /**
     * Queues one checklist image as a pending-image row. getFirstPendingImage reads the same
     * columns back, so the two methods must change together.
     */
    public void insertPendingImage(AttachmentInfo attachmentInfo) {
        ContentValues values = new ContentValues();
        values.put("option_id", attachmentInfo.getOptionId());
        values.put("chat_id", attachmentInfo.getChatId());
        values.put("request_id", attachmentInfo.getRequestId());
        values.put("detail_id", attachmentInfo.getDetailId());
        values.put("absolute_image_path", attachmentInfo.getImagePath());
        values.put("file_name", attachmentInfo.getFileName());
        values.put("send_status", 0);// 0 pending, 1 complete
        // markImageSent and resetImageSendStatus refresh this timestamp too, so it records the
        // last status change rather than the time of insert.
        values.put("time_stamp", DateTimeUtils.nowUtcMillis());
        appContext.getContentResolver().insert(PENDING_IMAGES_URI, values);
    }

    /**
     * Flags one queued image as sent without removing it; the row stays until deleteImage or
     * deleteByRequestId runs. A null option id uses IS NULL for the same reason as in deleteImage.
     */
    public void markImageSent(String requestId, String itemId, String imagePath, String optionID) {
        ContentValues cv = new ContentValues();
        cv.put("send_status", 1);// 0 pending, 1 complete
        cv.put("time_stamp", DateTimeUtils.nowUtcMillis());
        if (optionID != null) {
            appContext.getContentResolver().update(PENDING_IMAGES_URI, cv, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id=?", new String[]{requestId, itemId, imagePath, optionID});

        } else {
            appContext.getContentResolver().update(PENDING_IMAGES_URI, cv, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id IS NULL", new String[]{requestId, itemId, imagePath});
        }
    }

    /**
     * Returns the row with the lowest _id, or null when the table is empty or no cursor comes
     * back. There is no send_status filter, so a row already marked sent is still returned until
     * it is deleted.
     */
    public AttachmentInfo getFirstPendingImage() {
        AttachmentInfo attachmentInfo = null;
        // LIMIT is appended through the sort-order argument, so the query yields at most one row.
        Cursor cr = appContext.getContentResolver().query(PENDING_IMAGES_URI, null, null, null, "_id ASC LIMIT 1");
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                attachmentInfo = new AttachmentInfo();
                attachmentInfo.setChatId(cr.getString(cr.getColumnIndexOrThrow("chat_id")));
                attachmentInfo.setRequestId(cr.getString(cr.getColumnIndexOrThrow("request_id")));
                attachmentInfo.setDetailId(cr.getString(cr.getColumnIndexOrThrow("detail_id")));
                attachmentInfo.setImagePath(cr.getString(cr.getColumnIndexOrThrow("absolute_image_path")));
                attachmentInfo.setFileName(cr.getString(cr.getColumnIndexOrThrow("file_name")));
                attachmentInfo.setSendStatus(cr.getInt(cr.getColumnIndexOrThrow("send_status")));
                attachmentInfo.setTimestamp(cr.getLong(cr.getColumnIndexOrThrow("time_stamp")));
                attachmentInfo.setOptionId(cr.getString(cr.getColumnIndexOrThrow("option_id")));
            }
            cr.close();
        }
        return attachmentInfo;
    }

    /**
     * Replaces every stored row of one checklist in a request with rows built from the server
     * data. Returns without touching storage when the checklist has no sections.
     */
    public void saveChecklist(CheckListData checkListData, String chatId, String request_id) {

        if (checkListData.getChecklistSection() == null) {
            return;
        }

        // Rows are collected first and written in one bulkInsert after the old rows are deleted.
        List<ContentValues> mContentValues = new ArrayList<>();
        int itemOrder = 0;
        // Read before the delete below, so the existing completion status is copied onto every new
        // row instead of being lost.
        int completeStatus = getCompleteStatus(request_id, checkListData.getChecklistId());
        for (ChecklistSectionItem checklistSectionItem : checkListData.getChecklistSection()) {

            for (ChecklistItemsItem checklistItemsItem : checklistSectionItem.getChecklistItems()) {
                // itemOrder counts across all sections and option rows. Example: an options item
                // with two options followed by a plain item gives orders 1 for the item, 2 and 3
                // for its options, and 4 for the plain item.
                itemOrder++;

                // Base row for the item; option rows below start from a copy of it.
                final ContentValues cv = new ContentValues();
                cv.put("type", checkListData.getChecklistUserGroup());
                cv.put("checklist_id", checkListData.getChecklistId());
                cv.put("chatid", chatId);
                cv.put("req_id", request_id);
                cv.put("checklist_name", checkListData.getChecklistName());
                cv.put("section", checklistSectionItem.getChecklistSectionName());
                cv.put("order_no", checklistSectionItem.getChecklistSectionOrder());// order
                // item_name receives the checklist name, while the item's own name goes to
                // item_desc.
                cv.put("item_name", checkListData.getChecklistName());// name
                cv.put("item_details_id", checklistItemsItem.getChecklistItemId());//id
                cv.put("item_order", itemOrder);//order
                cv.put("item_desc", checklistItemsItem.getChecklistItemName());// description
                cv.put("dummy_four", checklistItemsItem.getChecklistItemInputDataStatus());// input value status
                cv.put("dummy_six", checkListData.getChecklistCreatedTime());// createdTime
                cv.put("mandatory_status", checklistItemsItem.getChecklistItemMandatory());// mandatory status
                cv.put("barcode", checkListData.getInternalBarcode());
                cv.put("checklist_item_type", checklistItemsItem.getChecklistItemTypeValueType());
                cv.put("checklist_item_option_type", checklistItemsItem.getChecklistItemTypeOptionType());
                cv.put("checklist_item_weight", checklistItemsItem.getChecklistItemWeight());
                // Section scoring is copied onto each item and option row, so
                // getChecklistItemWithOption can read it from a single row.
                cv.put("score_flag", checklistSectionItem.getChecklistSectionScoring());
                List<ChecklistImages> mChecklistImages = new ArrayList<>();
                // Null transactions store status 0 with an empty comment and input. An empty
                // transaction list puts none of these three columns, so they stay unset on insert.
                if (checklistItemsItem.getChecklistTransactions() == null) {
                    cv.put("item_status", 0);
                    cv.put("item_comment", "");
                    cv.put("dummy_five", "");
                } else if (!checklistItemsItem.getChecklistTransactions().isEmpty()) {
                    // Only the first transaction is used. Its status must be a decimal integer
                    // string; otherwise parseInt throws NumberFormatException and the method exits
                    // before any old rows are deleted.
                    ChecklistTransactionsItem checklistTransactionsItem = checklistItemsItem.getChecklistTransactions().get(0);
                    cv.put("item_status", Integer.parseInt(checklistTransactionsItem.getChecklistTransactionStatus()));//item status
                    cv.put("item_comment", checklistTransactionsItem.getChecklistTransactionComment() != null ? checklistTransactionsItem.getChecklistTransactionComment() : "");// comment
                    cv.put("dummy_five", checklistTransactionsItem.getChecklistTransactionInput());//input value

                    if (checklistTransactionsItem.getChecklistTransactionImages() != null) {
                        for (ChecklistTransactionImagesItem image : checklistTransactionsItem.getChecklistTransactionImages()) {
                            mChecklistImages.add(new ChecklistImages(image.getChecklistTransactionImageName()));// image
                        }
                    }
                }
                Gson gson = new Gson();
                // Each image becomes a ChecklistImages built from its name only. The list is
                // stored as JSON, "[]" when there are no images.
                cv.put("item_image_path_one", gson.toJson(mChecklistImages, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                }.getType()));// image
                cv.put("complete_status", completeStatus);
                mContentValues.add(cv);
                // Extra option rows are added only when the value type is options or
                // thumb-options, compared ignoring case, and the options list is non-empty. Other
                // items keep just the base row.
                if (checklistItemsItem.getChecklistItemTypeValueType() != null && (checklistItemsItem.getChecklistItemTypeValueType().equalsIgnoreCase("options") || checklistItemsItem.getChecklistItemTypeValueType().equalsIgnoreCase("thumb-options")) && checklistItemsItem.getOptions() != null && !checklistItemsItem.getOptions().isEmpty()) {
                    // each option gets its own row, based on the item's values
                    for (ChecklistOptionItem checklistOptionItem : checklistItemsItem.getOptions()) {
                        itemOrder++;
                        ContentValues contentValues = new ContentValues();
                        // Starting from a copy keeps the item's checklist, section, barcode,
                        // mandatory status and value type. The fields below then override weight,
                        // order, status, comment, input and images with the option's own values.
                        contentValues.putAll(cv);
                        // The base row never gets checklist_item_option_id, so that column stays
                        // NULL there. This is what lets the IS NULL queries pick the item row
                        // apart from its option rows.
                        contentValues.put("checklist_item_option_id", checklistOptionItem.getId());
                        contentValues.put("checklist_item_option_desc", checklistOptionItem.getDescription());
                        contentValues.put("checklist_item_weight", checklistOptionItem.getWeight());
                        contentValues.put("item_order", itemOrder);//item order++
                        contentValues.put("item_status", checklistOptionItem.getStatus());//item status
                        contentValues.put("item_comment", checklistOptionItem.getComment());// comment
                        contentValues.put("dummy_five", checklistOptionItem.getInputData());//input value
                        List<ChecklistImages> mChecklistImages1 = new ArrayList<>();
                        if (checklistOptionItem.getImages() != null) {
                            for (ChecklistOptionImagesItem image : checklistOptionItem.getImages()) {
                                mChecklistImages1.add(new ChecklistImages(image.getImageName()));// image
                            }
                        }
                        contentValues.put("item_image_path_one", gson.toJson(mChecklistImages1, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                        }.getType()));// image
                        contentValues.put("complete_status", completeStatus);
                        mContentValues.add(contentValues);
                    }
                }
            }
        }

        // Delete and insert run only when at least one row was built, so a checklist whose
        // sections hold no items keeps its old rows.
        if (!mContentValues.isEmpty()) {
            ContentValues[] contentValues = new ContentValues[mContentValues.size()];
            mContentValues.toArray(contentValues);
            ContentResolver cr = appContext.getContentResolver();
            // Deleting by request and checklist first makes a re-save replace the rows rather than
            // duplicate them.
            cr.delete(CHECKLIST_URI, "req_id=? AND checklist_id=?", new String[]{request_id, checkListData.getChecklistId()});
            cr.bulkInsert(CHECKLIST_URI, contentValues);
        }
    }

    /**
     * Updates an item row or one of its option rows; serverReqId is matched against
     * item_details_id. A null optionID limits the update to the item row through IS NULL, leaving
     * option rows unchanged.
     */
    public void updateChecklistItem(final Context context, ContentValues contentValues, final String requestId, String serverReqId, String optionID) {

        if (optionID != null) {
            context.getContentResolver().update(CHECKLIST_URI, contentValues, "req_id=? AND checklist_item_option_id=? AND item_details_id=?", new String[]{requestId, optionID, serverReqId});
        } else {
            context.getContentResolver().update(CHECKLIST_URI, contentValues, "req_id=? AND item_details_id=? AND checklist_item_option_id IS NULL", new String[]{requestId, serverReqId});

        }
    }

    /**
     * Selects rows the same way as updateChecklistItem but uses the stored context.
     */
    public void updateChecklistItemValues(String requestId, String checkListItemId, String checklistItemOptionId, ContentValues cv) {

        if (checklistItemOptionId == null) {
            appContext.getContentResolver().update(CHECKLIST_URI, cv, "req_id=? AND item_details_id=? AND checklist_item_option_id IS NULL", new String[]{requestId, checkListItemId});
        } else {
            appContext.getContentResolver().update(CHECKLIST_URI, cv, "req_id=? AND checklist_item_option_id=? AND item_details_id=?", new String[]{requestId, checklistItemOptionId, checkListItemId});
        }
    }

    /**
     * Marks rows as scanned. The barcode argument is bound to checklist_id, so a row matches when
     * its checklist id equals the given value.
     */
    public void updateBarcodeScanStatus(final String requestId, String barcode) {
        ContentValues cv = new ContentValues();
        cv.put("barcode_scan_status", "1");
        appContext.getContentResolver().update(CHECKLIST_URI, cv, "req_id=? AND checklist_id=?", new String[]{requestId, barcode});
    }

    /**
     * Writes a new JSON image list for an item or option row. Upload URLs already stored are kept
     * for new images that have the same local path.
     */
    public void updateImagePaths(String requestId, String checkListItemId, String imagePath, String checklistitemOptionId) {
        Gson gson = new Gson();
        Cursor cr = null;
        // Empty and null option ids both select the item row here, while updateImageDetails treats
        // only null that way.
        if (StringUtils.isEmptyOrNull(checklistitemOptionId)) {
            cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND item_details_id=? AND checklist_item_option_id IS NULL", new String[]{requestId, checkListItemId}, null);
        } else {
            cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND checklist_item_option_id=? AND item_details_id=?", new String[]{requestId, checklistitemOptionId, checkListItemId}, null);
        }
        ArrayList<ChecklistImages> mChecklistImages = null;

        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();

                // Only the first matching row is read.
                String images = cr.getString(cr.getColumnIndexOrThrow("item_image_path_one"));

                mChecklistImages = gson.fromJson(images, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                }.getType());
            }
            cr.close();
        }
        // Merging happens only when the row already stores at least one image; otherwise the
        // caller's JSON is written as given.
        if (mChecklistImages != null && !mChecklistImages.isEmpty()) {
            ArrayList<ChecklistImages> newImages = gson.fromJson(imagePath, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

            }.getType());
            if (newImages != null && !newImages.isEmpty()) {
                // carry stored image URLs over to the new images with the same local path
                boolean isUrlUpdated = false;
                // Example: stored [/a.jpg with URL u1] and new [/a.jpg, /b.jpg] give [/a.jpg with
                // u1, /b.jpg unchanged]. Paths are compared ignoring case. If several stored
                // entries match, the last one's URL is the one kept.
                for (int j = 0; j < newImages.size(); j++) {
                    for (ChecklistImages mChecklistImage : mChecklistImages) {
                        if (newImages.get(j).getActualPath().equalsIgnoreCase(mChecklistImage.getActualPath()) && !(StringUtils.isEmptyOrNull(mChecklistImage.getImageUrl()) && StringUtils.isEmptyOrNull(mChecklistImage.getActualPath()))) {
                            newImages.get(j).setImageUrl(mChecklistImage.getImageUrl());
                            isUrlUpdated = true;

                        }
                    }

                }
                // When no entry matched, the caller's JSON is written unchanged rather than
                // re-serialised.
                if (isUrlUpdated) {
                    imagePath = gson.toJson(newImages, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                    }.getType());
                }
            }

        }


        // An empty option id is passed on as null, matching the lookup above.
        ContentValues cv = new ContentValues();
        cv.put("item_image_path_one", imagePath);
        updateChecklistItem(appContext, cv, requestId, checkListItemId, StringUtils.isEmptyOrNull(checklistitemOptionId) ? null : checklistitemOptionId);
    }

    /**
     * Sets name, URL and size on every stored image entry whose local path equals imagePath,
     * ignoring case. Entries with neither URL nor path are dropped while decoding, so the list
     * written back leaves them out. Nothing is written when the row is missing or no entries
     * remain.
     */
    public void updateImageDetails(String requestId, String checkListItemId, String imagePath, String imageName, String imageUrl, String imageSize, String checklistitemOptionId) {
        Cursor cr = null;
        ArrayList<ChecklistImages> mChecklistImages = new ArrayList<>();

        // Only null selects the item row here. An empty string is bound as an option id and
        // matches only a row storing that exact value.
        if (checklistitemOptionId == null) {
            cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND item_details_id=? AND checklist_item_option_id IS NULL", new String[]{requestId, checkListItemId}, null);
        } else {
            cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND item_details_id=? AND checklist_item_option_id=?", new String[]{requestId, checkListItemId, checklistitemOptionId}, null);
        }
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();

                String images = cr.getString(cr.getColumnIndexOrThrow("item_image_path_one"));

                ArrayList<ChecklistImages> images1 = new Gson().fromJson(images, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

                }.getType());

                if (images1 != null) {
                    for (ChecklistImages image : images1) {
                        if (!(StringUtils.isEmptyOrNull(image.getImageUrl()) && StringUtils.isEmptyOrNull(image.getActualPath()) && StringUtils.isEmptyOrNull(image.getActualPath()))) {
                            mChecklistImages.add(image);
                        }
                    }
                }

            }
            cr.close();
        }
        // If several entries share the path, each one receives the same name, URL and size.
        if (!mChecklistImages.isEmpty()) {
            for (int i = 0; i < mChecklistImages.size(); i++) {
                if (mChecklistImages.get(i).getActualPath() != null && mChecklistImages.get(i).getActualPath().equalsIgnoreCase(imagePath)) {
                    mChecklistImages.get(i).setName(imageName);
                    mChecklistImages.get(i).setImageUrl(imageUrl);
                    mChecklistImages.get(i).setImageSIze(imageSize);
                }
            }

            String imagesUpdated = new Gson().toJson(mChecklistImages, new com.google.gson.reflect.TypeToken<ArrayList<ChecklistImages>>() {

            }.getType());
            ContentValues cv = new ContentValues();
            cv.put("item_image_path_one", imagesUpdated);
            if (checklistitemOptionId == null) {
                appContext.getContentResolver().update(CHECKLIST_URI, cv, "req_id=? AND item_details_id=? AND checklist_item_option_id IS NULL", new String[]{requestId, checkListItemId});
            } else {
                appContext.getContentResolver().update(CHECKLIST_URI, cv, "req_id=? AND item_details_id=? AND checklist_item_option_id=?", new String[]{requestId, checkListItemId, checklistitemOptionId});
            }

        }
    }

    /**
     * Sets itsm_start_stop_status to "1" on every row of the request, covering all checklists and
     * all option rows, since the request id is the only filter.
     */
    public void updateItsmStatus(Context context, final String requestId) {
        ContentValues cv = new ContentValues();
        cv.put("itsm_start_stop_status", "1");
        context.getContentResolver().update(CHECKLIST_URI, cv, "req_id=?", new String[]{requestId});
    }

    /**
     * Puts an image back into the pending state and refreshes its timestamp. Rows are selected the
     * same way as in markImageSent.
     */
    public void resetImageSendStatus(String requestId, String itemId, String imagePath, String optionID) {
        ContentValues cv = new ContentValues();
        cv.put("send_status", 0);
        cv.put("time_stamp", DateTimeUtils.nowUtcMillis());
        if (optionID != null) {
            appContext.getContentResolver().update(PENDING_IMAGES_URI, cv, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id=?", new String[]{requestId, itemId, imagePath, optionID});

        } else {
            appContext.getContentResolver().update(PENDING_IMAGES_URI, cv, "request_id=? AND detail_id=? AND absolute_image_path=? AND option_id IS NULL", new String[]{requestId, itemId, imagePath});
        }
    }



    /**
     * Returns true when any row of the request has type "1"; saveChecklist stores the checklist
     * user group in that column. A null cursor counts as false.
     */
    public boolean isChecklistSubmitted(final String requestId) {
        Cursor cr = appContext.getContentResolver().query(CHECKLIST_URI, null, "req_id=? AND type=?", new String[]{requestId, "1"}, null);
        if (cr != null) {
            boolean b = cr.getCount() > 0;
            cr.close();
            return b;
        }
        return false;
    }


}
