package com.caltebex.android.Modules.keyboardScreens;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.instabug.apm.aaq;
import com.instabug.apm.aat;
import com.instabug.apm.acm;
import com.instabug.apm.acs;
import com.instabug.apm.ahm;
import com.instabug.apm.aht;
import com.instabug.apm.aia;
import com.instabug.apm.aib;
import com.instabug.apm.ajd;
import com.instabug.apm.akg;
import com.instabug.apm.akq;
import com.instabug.apm.aks;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.alv;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amn;
import com.instabug.apm.pj;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.ta;
import com.instabug.apm.tq;
import com.instabug.apm.uk;
import com.instabug.apm.un;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu, uv, vb, vc, vd, vn, vp, vq, vr {

    public static uv sharedChatListener;
    public static uu chatMessageListener;
    public static vd chatGuestListener;
    public static vp chatEventSink;
    public static vn assignSink;
    public static vr attachmentSink;
    public static vq chatRequestSink;
    public static vc attachmentListener;
    public static String chatId = "";
    public HorizontalListView horizontalListView;
    public qi chatAdapter;
    boolean stateFlag;
    String assignedFirstName;
    ta chatHelper;
    RecyclerView chatRecyclerView;
    String assignedLastName;
    tq requestData;
    ImageView headerIcon;
    private Context context;
    private List<alh> chatMessages;
    private String assignedUserId;
    private String userId;
    private boolean suppressNextUpdate;

    // region Message list
    private RecyclerView messageList;

    final int codeAlpha;
    final int codeCharlie;
    final int codeDelta;
    final int codeFoxtrot;
    final int codeGolf;
    final int codeHotel;
    final int codeJuliett;
    final int codeKilo;
    final int codeLima;
    final int codeMike;
    final int codeNovember;
    final int codeOscar;
    final int codePapa;
    final int codeQuebec;
    final int codeRomeo;
    final int codeSierra;
    final int codeTango;
    final int codeUniform;
    final int codeVictor;
    final int codeWhiskey;

    @Override
    public void a(String requestUrl, String request, String response) {
        // The progress indicator is hidden first so that it never stays up after a response,
        // whichever branch runs or throws.
        hideProgress();
        try {
            // request is the body that was sent, and its "message" is re-sent as the chat notice.
            // response is the server reply.
            JSONObject chat_response = new JSONObject(request);
            // parsing json object response
            JSONObject requestDetails_response = new JSONObject(response);
            int result = requestDetails_response.getInt("result");
            // A result of 0 shows an error and 1 completes the request. Any other value does
            // nothing.
            if (result == 0) {
                // failed
                uk.a(context).c(getResources().getString(R.string.complete_error));
            }
            if (result == 1) {
                // The state is changed before the icons are refreshed, because both updates read
                // it.
                requestData.b(2);
                updateActionIcons();
                updateParkIcon();
                String agentRequestMsg = chat_response.getString("message");
                agentRequestMsg = alt.b(agentRequestMsg);
                JSONObject emitJson = new JSONObject();
                emitJson.put("eventType", "requestComplete");
                sendMessageToServer(agentRequestMsg, 0, null, null, emitJson);
                uk.a(context).a(getString(R.string.complete_sucess));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region UI updates
    @Override
    public void onOptionsStateChanged(boolean manageOptions) {
        super.onOptionsStateChanged(manageOptions);
        // suppressNextUpdate swallows exactly one state change. The flag is cleared here, so the
        // next change with manageOptions true reloads the chat.
        if (!suppressNextUpdate) {
            if (manageOptions) {
                refreshOnResume();
            }
        } else {
            // flag cleared but we do not want to load the chat
            suppressNextUpdate = false;
        }
    }
    // endregion

    // region Chat event handlers
    private void saveChatMessages(List<ahm> messages, String requestId) {
        if (messages.size() > 0) {

            for (ahm message : messages) {

                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).t() != null) {

                        String msgId = chatMessages.get(i).t().trim();
                        if (message.a().equalsIgnoreCase(msgId)) {

                            // This return leaves the whole method, not just the inner scan. Once
                            // one message in the batch is found already on screen, it and every
                            // later message in the batch are neither shown nor stored.
                            return;
                        }
                    }
                }

                // Only messages whose request id matches are shown here. Storing through aks below
                // happens for every message that passes the duplicate check, matching or not.
                if (requestId.equalsIgnoreCase(message.b())) {
                    String msg_id = message.a();
                    String message_txt = message.d();
                    String chat_mode = "read";
                    String date = amc.b();
                    String time = amc.c(date);
                    String sender = "me";
                    // Messages built here are marked "read" with sender "me", and the time is
                    // taken from now, not from the message itself.
                    alh ch = new alh(msg_id, 1, chatAdapter.a(), alt.b(message_txt), time, sender, null, null, chat_mode, 1);
                    ch.l(userId);
                    if (!aly.a(message.c())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.c());
                            ch.a(1);
                            ch.d(message.c());
                            ch.c(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    addMessage2(ch);
                }
                akq msg1 = new akq();
                msg1.g(message.b());
                msg1.h(message.a());
                msg1.i(message.d());
                msg1.d(1);
                msg1.c(0);
                msg1.e(1);
                msg1.a(false);
                msg1.b(1);

                // Storage marks metadata whenever the field is non-null, while display above
                // requires aly.a to be false. A value that is non-null but rejected by aly.a is
                // still parsed and flagged when stored.
                if (message.c() != null) {
                    // save metadata
                    msg1.a(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.c());
                        msg1.d(metadatajson.getString("eventType"));
                        msg1.e(message.c());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // no metadata
                    msg1.a(0);
                }
                aks.a(context).a(msg1);
            }
        }
    }

    private void saveIncomingChatMessages(List<ajd> messages, String requestId) {
        if (messages.size() > 0) {
            for (ajd message : messages) {
                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).t() != null) {
                        String msgId = chatMessages.get(i).t().trim();
                        // This follows the same rule as saveChatMessages. The first already-shown
                        // id ends the method for the rest of the list.
                        if (message.b().equalsIgnoreCase(msgId)) {
                            return;
                        }
                    }
                }
                if (requestId.equalsIgnoreCase(message.c())) {
                    String msg_id = message.b();
                    String message_txt = message.d();
                    String chat_mode = "read";
                    String date = amc.b();
                    String time = amc.c(date);
                    String sender = "me";
                    alh ch = new alh(msg_id, 1, chatAdapter.a(), alt.b(message_txt), time, sender, null, null, chat_mode, 1);
                    ch.l(userId);
                    if (!aly.a(message.a())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.a());
                            ch.a(1);
                            ch.d(message.a());
                            ch.c(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    addMessage2(ch);
                }
                akq msg1 = new akq();
                msg1.g(message.c());
                msg1.h(message.b());
                msg1.i(message.d());
                msg1.d(1);
                msg1.c(0);
                msg1.e(1);
                msg1.a(false);
                msg1.b(1);
                if (message.a() != null) {
                    // save metadata
                    msg1.a(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.a());
                        msg1.d(metadatajson.getString("eventType"));
                        msg1.e(message.a());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // no metadata
                    msg1.a(0);
                }
                aks.a(context).a(msg1);
            }
        }
    }

    private void saveHistory(aib chatHistory, String requestId) {
        List<aia> messages = chatHistory.a();

        if (messages.size() > 0) {
            for (aia message : messages) {

                // stop as soon as a message is already shown
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (chatMessages.get(i).t() != null) {

                        String msgId = chatMessages.get(i).t().trim();
                        // This follows the same rule as saveChatMessages. The first already-shown
                        // id ends the method for the rest of the history.
                        if (message.b().equalsIgnoreCase(msgId)) {

                            return;
                        }
                    }
                }

                String messageText = message.d();

                if (requestId.equalsIgnoreCase(message.c())) {
                    String msg_id = message.b();

                    // The text is reassigned here, so the stored copy below keeps the transformed
                    // text. The other save methods store the raw text. The displayed copy gets
                    // alt.b applied once more.
                    messageText = alt.b(messageText);
                    messageText = alt.a(messageText);

                    String date = amc.b();
                    String time = amc.c(date);
                    String sender = "me";
                    alh ch = new alh(msg_id, 1, chatAdapter.a(), alt.b(messageText), time, sender, null, null, "read", 1);
                    ch.l(userId);
                    if (!aly.a(message.a())) {
                        try {
                            JSONObject metadatajson = new JSONObject(message.a());
                            ch.a(1);
                            ch.d(message.a());
                            ch.c(metadatajson.getString("eventType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    addMessage2(ch);
                    removeTempMessage();
                }
                akq msg1 = new akq();
                msg1.g(message.c());
                msg1.h(message.b());
                msg1.i(messageText);
                msg1.d(1);
                msg1.c(0);
                msg1.e(1);
                msg1.a(false);
                msg1.b(1);
                // Unlike saveChatMessages, storage here uses the same aly.a test as display.
                if (!aly.a(message.a())) {
                    // save metadata
                    msg1.a(1);
                    try {
                        JSONObject metadatajson = new JSONObject(message.a());
                        msg1.d(metadatajson.getString("eventType"));
                        msg1.e(message.a());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    msg1.a(0);
                }
                aks.a(context).a(msg1);
            }
        }
    }

    // adds a message to the list, regroups it and scrolls to the end
    private void addMessage2(alh message) {
        chatMessages.add(message);
        // The list field is replaced by the grouped result. Anything holding the old list
        // reference will not see later changes, so the adapter refresh must come after this line.
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();
        try {
            chatAdapter.c();
            // The scroll is posted so that it runs after the adapter refresh has been laid out. On
            // an empty list the index is -1, and the resulting exception is swallowed.
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    // scroll to the last message
                    try {
                        messageList.getLayoutManager().e(messageList.getAdapter().a() - 1);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (IllegalStateException e) {
        }
    }

    private void showLocalMessage(String message, String metaData, String targetId, String messageId) {

        // An empty value is turned into null so that only real metadata is parsed.
        if (aly.a(metaData)) {
            metaData = null;
        }

        // chatId is static, so every instance of this screen compares against the last value
        // assigned.
        if (chatId.equalsIgnoreCase(targetId)) {
            String date = amc.b();
            String time = amc.c(date);
            String sender = "me";
            alh ch = new alh(messageId, 1, chatAdapter.a(), message, time, sender, null, null, "read", 1);
            ch.l(userId);
            if (metaData != null) {
                try {
                    JSONObject metadatajson = new JSONObject(metaData);
                    ch.a(1);
                    ch.d(metaData);
                    ch.c(metadatajson.getString("eventType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addMessage2(ch);
        }
    }

    private void handleChatEvent(aat event) {
        String message = event.e();
        String metadata = event.a();

        if (aly.a(metadata)) {
            metadata = null;
        }

        if (chatId.equalsIgnoreCase(event.d())) {

            String sender = event.c();
            String date = amc.b();
            String time = amc.c(date);
            String displayName = "me";
            // The first alh argument here is the sender from event.c(). The other builders pass
            // the message id in this position.
            alh ch = new alh(sender, 1, chatAdapter.a(), alt.b(message), time, displayName, null, null, "read", 1);
            ch.l(userId);
            if (metadata != null) {
                try {
                    JSONObject metadatajson = new JSONObject(metadata);
                    ch.a(1);
                    ch.d(metadata);
                    ch.c(metadatajson.getString("eventType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addMessage2(ch);
        }
    }

    private void markImageUploadFailed(JSONObject jsonObject) {

        try {
            // The payload must carry "jsonToEmit", "messageid" and "imagePath". If any key is
            // missing, a JSONException jumps to the outer catch and skips the database update. The
            // service trigger below still runs.
            JSONObject emitJson = new JSONObject(jsonObject.getString("jsonToEmit"));
            emitJson.putOpt("imageUploadedStatus", "failed");
            emitJson.putOpt("retryCount", 1);

            String messageid = jsonObject.getString("messageid");

            String imagePath = jsonObject.getString("imagePath");

            try {
                // Only the newest entry with a matching id is changed, because the loop breaks
                // after the first hit. That entry's two status fields are set to 0 and 2.
                for (int i = chatMessages.size() - 1; i >= 0; i--) {
                    if (messageid.equalsIgnoreCase(chatMessages.get(i).t())) {
                        chatMessages.get(i).d(0);
                        chatMessages.get(i).c(2);
                        if (!aly.a(imagePath)) {
                            chatMessages.get(i).n(imagePath);
                        }

                        chatAdapter.c();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ContentValues values = new ContentValues();
            values.put("content", emitJson.toString());
            // The stored content row is replaced with the emit payload, now marked failed with
            // retryCount 1, so a later retry resends this JSON.
            context.getContentResolver().update(akg.q, values, "msg_id=?", new String[]{messageid});
        } catch (Exception e) {

        }

        // The queue is popped only when als reports t() as true, and this happens whether or not
        // the update above succeeded.
        if (als.a(context).t()) {

            try {
                Intent i = new Intent(context, GMMChatService.class);
                i.putExtra("eventname", "popfromqueue");
                context.startService(i);
            } catch (Exception e1) {

            }
        }
    }

    private void assignRequestToButler(aht request, String errorCategory, String errorSource) {
        try {
            JSONObject notifyRequestToButler = new JSONObject();
            JSONObject agentToButler = new JSONObject();

            // Two payloads are built. notifyRequestToButler carries the full request record, and
            // agentToButler carries the subset for the chat message.
            notifyRequestToButler.put("userid", als.a(context).a());
            notifyRequestToButler.put("companyid", als.a(context).d());
            notifyRequestToButler.put("username", als.a(context).j());
            notifyRequestToButler.put("firstname", als.a(context).f());
            notifyRequestToButler.put("lastname", als.a(context).g());
            notifyRequestToButler.put("usergroupid", als.a(context).k());
            notifyRequestToButler.put("companylocationid", request.b().d().M().a());
            notifyRequestToButler.put("companylocationname", request.b().d().M().b());
            notifyRequestToButler.put("targetusergroupid", "");
            // org.json removes the key when put is given null, so "accepteduserid" is absent
            // rather than null in the sent JSON.
            notifyRequestToButler.put("accepteduserid", null);
            notifyRequestToButler.put("chatcopy", "");
            notifyRequestToButler.put("accepttime", "");
            notifyRequestToButler.put("closedtime", "");
            notifyRequestToButler.put("chatmediatype", "Text");
            notifyRequestToButler.put("subject", request.b().d().L().b());
            notifyRequestToButler.put("servicecategoryid", request.b().d().q());
            notifyRequestToButler.put("categoryid", request.b().d().q());
            notifyRequestToButler.put("chatcategoryid", request.b().d().q());
            notifyRequestToButler.put("routingcategoryid", request.b().d().q());
            notifyRequestToButler.put("servicecategory", request.b().d().r());
            notifyRequestToButler.put("categoryname", request.b().d().r());
            notifyRequestToButler.put("chatcategory", request.b().d().r());
            notifyRequestToButler.put("servicestandardid", request.b().d().L().a());
            notifyRequestToButler.put("servicestandard", request.b().d().L().b());
            notifyRequestToButler.put("servicestandardtime", request.b().d().L().c());
            notifyRequestToButler.put("servicestandardtimeunit", request.b().d().L().d());
            notifyRequestToButler.put("chatid", request.b().d().h());
            notifyRequestToButler.put("customerchatid", request.b().d().g());
            notifyRequestToButler.put("requestid", request.b().d().e());
            notifyRequestToButler.put("priority", request.b().d().o());
            notifyRequestToButler.put("createduserid", request.b().d().i());
            notifyRequestToButler.put("createdusergroupid", request.b().d().B());
            notifyRequestToButler.put("createddate", request.b().d().Q());
            notifyRequestToButler.put("reservationid", request.b().d().f());
            notifyRequestToButler.put("assignedtime", request.b().d().P());
            notifyRequestToButler.put("request", request.b().d().m());
            notifyRequestToButler.put("status", request.b().d().n());
            notifyRequestToButler.put("roomnumber", "");
            notifyRequestToButler.put("completetime", "");
            notifyRequestToButler.put("mode", "android");
            notifyRequestToButler.put("requesttype", request.b().d().p());
            notifyRequestToButler.put("servicearea", request.b().d().N().b());
            notifyRequestToButler.put("serviceareaid", request.b().d().N().a());
            notifyRequestToButler.put("checklistId", request.b().d().x());
            notifyRequestToButler.put("checklistUserGroupId", request.b().d().I());
            // Each payload calls amn.a() separately, so the two "messageid" values are generated
            // independently. The "" + prefix stores the value as a string.
            notifyRequestToButler.put("messageid", "" + amn.a());

            agentToButler.put("userid", als.a(context).a());
            agentToButler.put("companyid", als.a(context).d());
            agentToButler.put("companylocationid", request.b().d().M().a());
            agentToButler.put("username", als.a(context).j());
            agentToButler.put("firstname", als.a(context).f());
            agentToButler.put("lastname", als.a(context).g());
            agentToButler.put("targetuserid", "");
            agentToButler.put("subject", request.b().d().L().b());
            agentToButler.put("chatmediatype", "Text");
            agentToButler.put("servicecategoryid", request.b().d().q());
            agentToButler.put("servicecategory", request.b().d().r());
            agentToButler.put("servicestandardid", request.b().d().L().a());
            agentToButler.put("servicestandard", request.b().d().L().b());
            agentToButler.put("servicestandardtime", request.b().d().L().c());
            agentToButler.put("servicestandardtimeunit", request.b().d().L().d());
            agentToButler.put("chatid", request.b().d().h());
            agentToButler.put("customerchatid", request.b().d().g());
            agentToButler.put("categoryid", request.b().d().q());
            agentToButler.put("requestid", request.b().d().e());
            agentToButler.put("messageid", "" + amn.a());
            agentToButler.put("usergroupid", als.a(context).k());
            agentToButler.put("chattype", "REQUEST");
            agentToButler.put("sender", "Agent");
            agentToButler.put("status", "Assigned");

            // The assignee fields are filled from the screen's state, not from the request. They
            // must be set before this method runs.
            notifyRequestToButler.put("targetuserid", assignedUserId);

            notifyRequestToButler.put("assigneduserid", assignedUserId);
            notifyRequestToButler.put("assignedfirstname", assignedFirstName);
            notifyRequestToButler.put("assignedlastname", assignedLastName);

            JSONObject metadata1 = new JSONObject();

            // Guest fields are added only when a guest name is present. Otherwise an empty
            // metadata object is still attached to both payloads.
            if (!aly.a(request.b().d().v())) {
                // put guest related data

                notifyRequestToButler.put("guestname", request.b().d().v());
                agentToButler.put("guestname", request.b().d().v());

                metadata1.put("vipstatus", request.b().d().b());
                metadata1.put("arrivaldate", request.b().d().c());
                metadata1.put("departuredate", request.b().d().d());

            }

            notifyRequestToButler.put("metadata", metadata1);
            agentToButler.put("metadata", metadata1);

            // An "Open" request is sent as a first assignment. Any other status is sent as a
            // reroute, with different event names and extra keys. Both cases use eventType
            // "requestAssign".
            if (request.b().d().n().equalsIgnoreCase("Open")) {
                String message;
                // A type of either "Complaint" or "COM" selects the complaint wording.
                if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                    message = getString(R.string.complaint_assigned_to) + " " + assignedFirstName + " " + assignedLastName;
                } else {
                    message = getString(R.string.assigned_to) + " " + assignedFirstName + " " + assignedLastName;
                }

                message = alt.a(message);

                agentToButler.putOpt("message",message);
                notifyRequestToButler.putOpt("message",message);

                JSONObject chatMetadata = new JSONObject();
                chatMetadata.put("eventType", "requestAssign");

                agentToButler.putOpt("chatmetadata", chatMetadata.toString());
                notifyRequestToButler.putOpt("chatmetadata", chatMetadata.toString());

                try {
                    Intent i = new Intent(this, GMMChatService.class);
                    i.putExtra("eventname", "agentToButlerAssign");
                    i.putExtra("agentToButlerAssign", agentToButler.toString());
                    i.putExtra("notifyRequestToButler", notifyRequestToButler.toString());
                    startService(i);
                } catch (Exception e) {
                }

                // The chat source names the payload key that was just sent, so it has to stay in
                // step with the extra name above.
                setChatSource("notifyRequestToButler");

            } else {
                String message;

                if (requestData.y().equalsIgnoreCase("Complaint") || requestData.y().equalsIgnoreCase("COM")) {
                    message = getString(R.string.complaint_rerouted_to) + " " + assignedFirstName + " " + assignedLastName;
                } else {
                    message = getString(R.string.rerouted_to) + " " + assignedFirstName + " " + assignedLastName;
                }

                message = alt.a(message);

                agentToButler.putOpt("message",message);
                notifyRequestToButler.putOpt("message",message);

                JSONObject chatMetadata = new JSONObject();
                chatMetadata.put("eventType", "requestAssign");

                agentToButler.putOpt("chatmetadata", chatMetadata.toString());
                notifyRequestToButler.putOpt("chatmetadata", chatMetadata.toString());

                try {
                    Intent i = new Intent(this, GMMChatService.class);
                    i.putExtra("eventname", "agentToButler");
                    i.putExtra("agentToButler", agentToButler.toString());
                    i.putExtra("rerouteRequestToButler", notifyRequestToButler.toString());
                    startService(i);
                } catch (Exception e) {

                }

                setChatSource("rerouteRequestToButler");

            }
        } catch (Exception jsonError) {
            jsonError.printStackTrace();
            hideProgress();
            uk.a(context).a(getString(R.string.could_not_reassign));

            try {
                alv.a(context).a(jsonError.getMessage(), errorCategory, errorSource);
            }catch (Exception e){}
        }
    }

    // endregion

    private boolean hasGuestExtraInfo(acm guestInfo) {
        // Counts as extra info when any of i(), j() or k() passes aly.a as non-empty.
        return !aly.a(guestInfo.i()) || !aly.a(guestInfo.j()) || !aly.a(guestInfo.k());
    }

    private boolean hasAdditionalInfo(acm guestInfo) {
        // A null list and an empty list are both treated as no additional info.
        return guestInfo.a() != null && guestInfo.a().size() > 0;
    }

    private void showGuestDetails(acm guestInfo) {
        try {
            if (context == null) return;
            // context must be an Activity. A ClassCastException from another type is caught below,
            // and the screen is left unfilled.
            if (((Activity) context).isDestroyed()) return;
            String guestName = guestInfo.x() + " " + guestInfo.s();
            int res = un.a(context).a(guestName);
            Glide.with(context).load(res).into((ImageView) findViewById(R.id.iv_guest_profile));
            ((TextView) findViewById(R.id.tv_guest_name)).setText(guestName);
            ((TextView) findViewById(R.id.tv_guest_id_content)).setText(String.format("%s: %s", getResources().getString(R.string.guest_id), guestInfo.y()));
            ((TextView) findViewById(R.id.tv_guest_language)).setText(guestInfo.C());

            ((TextView) findViewById(R.id.tv_vip_code)).setText(guestInfo.A());

            ((TextView) findViewById(R.id.tv_group_no)).setText(guestInfo.l());
            ((TextView) findViewById(R.id.tv_block_code)).setText(guestInfo.m());
            ((TextView) findViewById(R.id.tv_post)).setText(guestInfo.n());


            ((TextView) findViewById(R.id.reservations_title)).setText(getString(R.string.reservations));
            if (!aly.a(guestInfo.p())) {
                String countryCode = guestInfo.p().trim();
                if (!aly.a(countryCode)) {
                    countryCode = countryCode.toLowerCase();

                    findViewById(R.id.ll_contry).setVisibility(View.VISIBLE);

                    // flag drawables are named after the lower-case country code
                    String uri = "@drawable/" + countryCode;
                    // Flag drawables follow the lower-case country code. For example, "US "
                    // becomes "@drawable/us". An unknown code gives id 0, and getDrawable then
                    // throws; the outer catch stops the rest of this setup, including the
                    // reservation list.
                    int imageResource = getResources().getIdentifier(uri, null, getPackageName());

                    Drawable image = getResources().getDrawable(imageResource);
                    ImageView countryFlag = findViewById(R.id.iv_country_flag);
                    countryFlag.setImageDrawable(image);
                    ((TextView) findViewById(R.id.tv_country_name)).setText(guestInfo.q());
                }
            }

            // The info icon is hidden unless at least one of i(), j() or k() is non-empty
            // according to aly.a.
            if (!hasGuestExtraInfo(guestInfo)) {
                findViewById(R.id.iv_user_info).setVisibility(View.GONE);
            }

            // With no additional-info entries the label is drawn in the disabled colour, but its
            // click listener is still attached below.
            if (!hasAdditionalInfo(guestInfo)) {
                ((TextView) findViewById(R.id.tv_additional_info)).setTextColor(getResources().getColor(R.color.coral_pink_disabled));
            }

            findViewById(R.id.ll_guest_name).setOnClickListener(v -> ChatMainWindowForSupervisorsPurple.this.openGuestProfile(guestInfo,v));
            findViewById(R.id.ll_additional_info).setOnClickListener(v -> ChatMainWindowForSupervisorsPurple.this.openAdditionalInfo(guestInfo,v));

            // The reservation list always holds exactly one entry, built from this guest.
            List<acs> aReservationDetails = new ArrayList<>();
            acs reservation = new acs();
            reservation.b(guestInfo.v());
            reservation.c(guestInfo.y());
            reservation.d(guestInfo.x());
            reservation.e(guestInfo.s());
            reservation.f(guestInfo.b());
            reservation.g(guestInfo.j());
            reservation.h(guestInfo.k());
            reservation.p(guestInfo.u());
            reservation.q(guestInfo.t());
            reservation.r(guestInfo.w());
            reservation.s(guestInfo.z());
            reservation.t(guestInfo.l());
            reservation.u(guestInfo.C());
            reservation.v(guestInfo.o());
            reservation.w(guestInfo.r());
            reservation.x(guestInfo.A());
            reservation.y(guestInfo.g());
            reservation.z(guestInfo.h());
            reservation.A(guestInfo.c());
            reservation.B(guestInfo.d());
            reservation.C(guestInfo.e());
            reservation.D(guestInfo.f());
            reservation.E(guestInfo.B());

            aReservationDetails.add(reservation);

            pj reservationAdapter = new pj(context, aReservationDetails, this);
            chatRecyclerView = (RecyclerView) findViewById(R.id.rv_reservations);

            chatRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            chatRecyclerView.setAdapter(reservationAdapter);
            // The list is reset to its first item after each fill.
            chatRecyclerView.b(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void openAdditionalInfo(acm guestInfo, View view) {
        Intent intent = new Intent(this.context, AdditionalInfoActivity.class);
        // The cast needs the runtime list to be Serializable; otherwise a ClassCastException is
        // thrown here.
        intent.putExtra("additional_info", (Serializable) guestInfo.a());
        this.context.startActivity(intent);
    }

    public void openGuestProfile(acm guestInfo, View view) {
        Intent intent = new Intent(this.context, UserProfileActivity.class);
        intent.putExtra("guest_name", guestInfo.v());
        intent.putExtra("guest_group_id", guestInfo.y());
        intent.putExtra("guest_lang", guestInfo.C());
        intent.putExtra("guest_vip_code", guestInfo.A());
        // The image extra carries the same first-plus-last-name string that un.a uses for the
        // avatar above, not a URL.
        intent.putExtra("guest_img_url", guestInfo.x() + " " + guestInfo.s());
        intent.putExtra("country_code", guestInfo.p());
        intent.putExtra("country_name", guestInfo.q());
        intent.putExtra("guest_mobile", guestInfo.j());
        intent.putExtra("guest_email", guestInfo.k());
        intent.putExtra("guest_dob", guestInfo.u());
        intent.putExtra("guest_anniversary", guestInfo.t());
        intent.putExtra("guest_city", guestInfo.b());
        intent.putExtra("guest_company_name", guestInfo.i());
        // Repeated extra keys overwrite earlier ones. At 786, "guest_city" replaces the value set
        // at 774 with c().
        intent.putExtra("guest_mobile", guestInfo.j());
        intent.putExtra("guest_email", guestInfo.k());
        intent.putExtra("guest_designation", guestInfo.w());
        intent.putExtra("guest_webpage", guestInfo.z());
        intent.putExtra("guest_group_no", guestInfo.l());
        intent.putExtra("guest_block_code", guestInfo.m());
        intent.putExtra("guest_post", guestInfo.o());
        intent.putExtra("guest_nationality", guestInfo.r());
        intent.putExtra("guest_street", guestInfo.g());
        intent.putExtra("guest_street2", guestInfo.h());
        intent.putExtra("guest_city", guestInfo.c());
        intent.putExtra("guest_country", guestInfo.d());
        intent.putExtra("guest_region", guestInfo.e());
        intent.putExtra("guest_zip", guestInfo.f());
        intent.putExtra("guest_hotel_name", guestInfo.B());
        this.context.startActivity(intent);
    }

}
