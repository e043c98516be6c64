/*
 * Gathers the helper steps of a complaint-creation screen around a shared
 * ComplaintCreation.ComplaintState. It pads date and time parts into text and makes a content URI
 * for a new image file. It starts pickers for location, area, room and guest through an
 * ActivityResultLauncher supplied by the caller, so each result returns to whoever registered that
 * launcher. validateComplaint checks the state field by field, and buildComplaintJson turns the
 * same state into the request body, using buildMetaData for the nested metaData object.
 */
package com.caltebex.android.modules.complaint_module.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.caltebex.android.R;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.mention.DialogHelper2;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.MediaFileHelper;
import app.util.StringUtils;

/**
 * Holds no fields, so one instance can serve any number of calls and states.
 */
public class ComplaintHelper {

    /**
     * Keeps the first 10 characters, which is the width formatDate gives for a four-digit year (4
     * + 1 + 2 + 1 + 2). A null value, or any value shorter than 10 characters, gives an empty
     * string rather than an exception.
     */
    public String trimToDate(String dateTime){
        if(dateTime==null){
            return "";
        }
        if(dateTime.length()<10){
            return "";
        }
        return dateTime.substring(0, 10);
    }

    /**
     * Joins the three parts with hyphens and pads any part below 10 with one leading zero. Parts
     * of 10 or more are written as they are, so the year is not padded to four digits. Example:
     * (5, 3, 12) gives "05-03-12". The month is written as passed, with no offset added.
     */
    public String formatDate(int year, int month, int day) {
        String arrDateSt = "";
        if (year < 10) {
            arrDateSt += "0" + year;
        } else {
            arrDateSt += year;
        }
        if (month < 10) {
            arrDateSt += "-0" + month;
        } else {
            arrDateSt += "-" + month;
        }
        if (day < 10) {
            arrDateSt += "-0" + day;
        } else {
            arrDateSt += "-" + day;
        }
        return arrDateSt;
    }

    /**
     * Same padding as formatDate, but joined with colons: (9, 5, 30) gives "09:05:30" and (14, 45,
     * 0) gives "14:45:00".
     */
    public String formatTime(int hour, int min, int sec) {
        String arrDateSt = "";
        if (hour < 10) {
            arrDateSt += "0" + hour;
        } else {
            arrDateSt += hour;
        }
        if (min < 10) {
            arrDateSt += ":0" + min;
        } else {
            arrDateSt += ":" + min;
        }
        if (sec < 10) {
            arrDateSt += ":0" + sec;
        } else {
            arrDateSt += ":" + sec;
        }
        return arrDateSt;
    }

    /**
     * Creates the image file through MediaFileHelper, then wraps it in a content URI. The
     * authority is the application package name plus ".file_provider.GenericFileProvider".
     * FileProvider.getUriForFile throws IllegalArgumentException unless that authority matches a
     * declared provider whose paths cover the file.
     */
    public Uri buildFileUri(Context context) {
        File fileByName = MediaFileHelper.getInstance(context).createImageFile();
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider", fileByName);
    }

    /**
     * Opens ListServiceAreaForRequest in room mode, tagged "CHOOSE_ROOMS" and with guestRooms set.
     * It does nothing until a location is set. The location id is sent as a string.
     */
    public void launchRoomSelection(Context context, ActivityResultLauncher launcher,
                                    ComplaintCreation.ComplaintState state) {
        if (state.location != null) {
            Intent intent = new Intent(context, ListServiceAreaForRequest.class);
            intent.putExtra("locationid", "" + state.location.getLocationId());
            intent.putExtra("locationName", state.location.getLocationName());
            intent.putExtra("fromNormalRequest", "true");
            intent.putExtra("requestCode", "CHOOSE_ROOMS");
            intent.putExtra("guestRooms", "true");
            launcher.launch(intent);
        }
    }

    /**
     * Opens GuestListingActivity for the chosen location, tagged "CHOOSE_GUEST". Nothing happens
     * when guestType is 1 or when no location is set.
     */
    public void launchGuestSelection(Context context, ActivityResultLauncher launcher, ComplaintCreation.ComplaintState state) {
        if (state.guestType != 1) {
            if (state.location != null) {
                Intent i = new Intent(context, GuestListingActivity.class);
                i.putExtra("locationId", "" + state.location.getLocationId());
                i.putExtra("requestCode", "CHOOSE_GUEST");
                launcher.launch(i);
            }
        }
    }

    /**
     * Needs no state. The result, tagged "CHOOSE_LOC", comes back through the launcher passed in
     * by the caller.
     */
    public void launchLocationSelection(Context context, ActivityResultLauncher launcher) {
        Intent locationIntent = new Intent(context, ListLocationsForRequest.class);
        locationIntent.putExtra("requestCode", "CHOOSE_LOC");
        launcher.launch(locationIntent);
    }

    /**
     * Area counterpart of launchRoomSelection: it opens the same activity with the same location
     * extras, but is tagged "CHOOSE_AREA" and has no guestRooms flag.
     */
    public void launchAreaSelection(
            Context context,
            ActivityResultLauncher launcher,
            ComplaintCreation.ComplaintState state
    ) {
        if (state.location != null) {
            Intent intent = new Intent(context, ListServiceAreaForRequest.class);
            intent.putExtra("locationid", "" + state.location.getLocationId());
            intent.putExtra("locationName", state.location.getLocationName());
            intent.putExtra("fromNormalRequest", "true");
            intent.putExtra("requestCode", "CHOOSE_AREA");
            launcher.launch(intent);
        }
    }

    /**
     * The follow-up flag is the inverse of alreadyClosed: a closed complaint gets "No" as both key
     * and label, and an open one gets "Yes". A JSONException is logged and the body filled so far
     * is still returned, so the caller can receive a partial object.
     */
    public JSONObject buildComplaintJson(ComplaintCreation.ComplaintState state,boolean alreadyClosed) {
        JSONObject body = new JSONObject();
        JSONObject followUp = new JSONObject();
        JSONObject userData = new JSONObject();
        JSONObject extraInfo = new JSONObject();
        try {
            String flag;
            if (alreadyClosed) {
                flag = "No";
            } else {
                flag = "Yes";
            }
            followUp.put("key", flag);
            followUp.put("label", flag);
            // userData becomes metaData. extraInfo is attached inside it only when an area is
            // chosen.
            buildMetaData(state,alreadyClosed,userData, followUp, extraInfo);
            body.put("metaData", userData);
            body.put("categoryId", state.categoryId);
            body.put("serviceStandardId", state.serviceStdId);
            body.put("serviceAreaId", state.serviceAreaId);
            body.put("details", state.request);
            body.put("guestName", state.guestName);
            body.put("guestProfileId", state.guestId);
            // Priority is always sent as the fixed text "41", whatever the state holds.
            body.put("priorityId", "41");
            // state.location is dereferenced here, so it must be set before this call.
            body.put("locationId", state.location.getLocationId());
            body.put("tags", state.tagIds);
            body.put("costRecovery", state.costRecovery);
            body.put("resolutionDetails", state.remarks);
            JSONObject chatmeta = new JSONObject();
            // Mention metadata is built only when the description has mentions. The remarks'
            // mentions go into the same chatmeta object, and only inside this branch.
            if (!state.requestMentions.getMentions().isEmpty()) {
                ChatTextUtils.addMentionsFromProvider(chatmeta, state.request, state.requestMentions, state.mentionIds, "descriptionText", false);
                ChatTextUtils.addMentionsFromProvider(chatmeta, state.remarks, state.remarksMentions, state.mentionIds, "resolutionText", false);
                body.put("chatmeta", chatmeta);
            }
            // With multiple recoveries, ids and names are sent as parallel arrays, and an empty
            // array is replaced by the empty string: no selections gives serviceRecovery "" rather
            // than []. Otherwise the single recovery text fills both fields.
            if (state.multipleRecovery) {
                JSONArray serviceIds=new JSONArray();
                JSONArray labels=new JSONArray();
                if (state.recoveries != null) {
                    for (String id : state.recoveries) {
                        serviceIds.put(id);
                    }
                }
                if (state.recoveryNames != null) {
                    for (String label : state.recoveryNames) {
                        labels.put(label);
                    }
                }
                body.put("serviceRecovery", serviceIds.length() == 0 ? "" : serviceIds);
                body.put("serviceRecoveryText", labels.length() == 0 ? "" : labels);
            } else {
                body.put("serviceRecovery", state.serviceRecovery);
                body.put("serviceRecoveryText", state.serviceRecovery);
            }
            body.put("subject", state.subject);
            // The chat id is sent together with the images, and only when an uploaded-images value
            // exists.
            if (state.uploadedImages != null) {
                body.put("internalChatId", state.chatId);
                body.put("chatImages", state.uploadedImages);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return body;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one message and
     * returning false. A user missing both the guest name and the category sees only the
     * guest-name message.
     */
    public boolean validateComplaint(Context context, ComplaintCreation.ComplaintState state) {
        boolean detailsValid = false;
        if (state.serviceAreaId == 0) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.guest_room_required));
            return false;
        }
        if (StringUtils.isEmptyOrNull(state.guestName)) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.guest_name_can_not_empty));
            return false;
        }
        if (state.feeling == 0) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.reaction_required));
            return false;
        }
        if (StringUtils.isEmptyOrNull(state.request)) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.req_desc_required));
            return false;
        }
        if (StringUtils.isEmptyOrNull(state.issueDate)) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.date_of_issue_required));
            return false;
        }
        // With tags enabled, a null or empty tagIds array fails. With tags disabled, tags are not
        // checked.
        if (state.tagsEnabled) {
            if (state.tagIds != null && state.tagIds.length() > 0) {
                detailsValid = true;
            } else {
                detailsValid = false;
            }
            if (!detailsValid) {
                DialogHelper2.create(context).showPlainMessage(context.getString(R.string.choose_tags));
                return false;
            }
        }
        if (StringUtils.isEmptyOrNull(state.categoryId)) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.pls_choose_category));
            return false;
        }
        if (StringUtils.isEmptyOrNull(state.serviceStdId)) {
            DialogHelper2.create(context).showPlainMessage(context.getString(R.string.service_std_required));
            return false;
        }
        // A resolution text is required only for a closed request whose feeling, in its text form,
        // is not contained in positiveFeedback. A filled remarks or a filled resolutionDetails is
        // enough.
        if (state.requestClosed) {
            if (!state.positiveFeedback.contains("" + state.feeling)) {
                if (StringUtils.isEmptyOrNull(state.remarks) && StringUtils.isEmptyOrNull(state.resolutionDetails)) {
                    DialogHelper2.create(context).showPlainMessage(context.getString(R.string.resolution_details_required));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills metaData in place. Status follows alreadyClosed. guestType 2 maps to "WALK_IN" and any
     * other value to "GUEST". previousNewType 2 maps to "New" and any other value to "Previous".
     * complaintArea is attached only for a positive areaId, so areaId 0 leaves it out.
     */
    private static void buildMetaData(ComplaintCreation.ComplaintState state, boolean alreadyClosed,
                                      JSONObject metaData,
                                      JSONObject followUp,
                                      JSONObject complaintArea) throws JSONException {
        metaData.put("longForm", 1);

        metaData.put("vipCode", state.vipCode);
        metaData.put("arrivalDate", state.arrivalDate);
        metaData.put("departureDate", state.departureDate);
        metaData.put("feeling", "" + state.feeling);
        // Date and time are joined with one space, e.g. "05-03-12" and "09:05:30" give "05-03-12
        // 09:05:30". A null time becomes the text null after the space.
        metaData.put("dateOfIssue", state.issueDate + " " + state.issueTime);
        metaData.put("previousNew", state.previousNewType == 2 ? "New" : "Previous");

        metaData.put("followUpRequired", followUp);

        if (alreadyClosed) {
            metaData.put("Status", "Closed");
        } else {
            metaData.put("Status", "Open");
        }
        if (state.guestType == 2) {
            metaData.put("guestType", "WALK_IN");
        } else {
            metaData.put("guestType", "GUEST");
        }
        // The boolean is sent as the string "1" or "0", not as a JSON boolean.
        metaData.put("currentGuest", state.currentGuest ? "1" : "0");

        if (state.areaId > 0) {
            complaintArea.put("label", state.areaName);
            complaintArea.put("id", state.areaId);
            metaData.put("complaintArea", complaintArea);
        }
    }
}
