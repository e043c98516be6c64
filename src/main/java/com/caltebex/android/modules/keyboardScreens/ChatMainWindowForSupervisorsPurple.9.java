package com.caltebex.android.Modules.keyboardScreens;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.HorizontalListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.apm.aaq;
import com.instabug.apm.agl;
import com.instabug.apm.ahn;
import com.instabug.apm.ake;
import com.instabug.apm.akg;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amh;
import com.instabug.apm.pq;
import com.instabug.apm.qi;
import com.instabug.apm.se;
import com.instabug.apm.ta;
import com.instabug.apm.tq;
import com.instabug.apm.uk;
import com.instabug.apm.uu;
import com.instabug.apm.uv;
import com.instabug.apm.vb;
import com.instabug.apm.vc;
import com.instabug.apm.vd;
import com.instabug.apm.vn;
import com.instabug.apm.vp;
import com.instabug.apm.vq;
import com.instabug.apm.vr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainWindowForSupervisorsPurple extends BaseActivity implements View.OnClickListener, aaq, pq, uu,
        uv, vb, vc, vd, vn, vp, vq, vr {
    public static String chatId = "";
    public static uv sharedChatListener;
    public HorizontalListView horizontalList;
    final int requestCodeCamera;
    final int requestCodeFile;
    final int requestCodeImage;
    final int requestCodeForward;
    final int senderSystem;
    final int lostFoundStatusCode;
    final int fileRequestCode;
    final int requestCodeOptions;
    final int maxMessageLength;
    final int requestCodeTransfer;
    final int requestCodeVideo;
    public qi chatAdapter;
    String chatTitle;
    ta chatAdapter2;
    agl chatStore;
    ProgressBar complaintProgressBar;
    int loadMoreOffset;
    se chatMenuPopup;
    tq requestData;
    MediaPlayer mediaPlayer;
    String chatSenderName;
    BottomSheetBehavior bottomSheetBehavior;
    boolean canSend;
    boolean hasPendingRequest;
    private List<alh> chatMessages;
    private Context context;
    private String userId;
    private int firstUnreadPosition;
    private int loadedCount;
    private int pagingCount;
    private int pendingRemoveIndex;
    private int pageCount;
    private RelativeLayout actionLayout;
    private RecyclerView messageList;
    private ImageView assignButton2;
    private ImageView editButton;
    private ImageView closeButton2;
    private int assignMode;
    private String chatSource;
    private int scrollState;
    private boolean chatContinueOpen;
    int pendingHistoryCount;

    private void refreshMessages () {
        chatAdapter.c();
        if (pageCount > 1) {
            if (chatAdapter.a() > firstUnreadPosition)
                ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(firstUnreadPosition);
            messageList.post(() -> scrollToUnread());
        } else messageList.post(() -> scrollToLast());
        addLoadingItem();
        if (assignMode == 3)
            removeLoadingItem();
    }

    private void scrollToUnread () {
        if (chatAdapter.a() > firstUnreadPosition)
            ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(firstUnreadPosition);
    }

    private void scrollToLast () {
        ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(chatAdapter.a() - 1);
    }

    /**
     * Expects the date text to be at least 10 characters long, with the day at positions 8-9, the
     * month at 5-6 and the two-digit year at 2-3, giving "dd-MM-yy". A shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDateTime (String date) {
        String formatted = date.substring(8, 10) + "-" + date.substring(5, 7) + "-" + date.substring(2, 4);
        // The time is whatever follows the first run of whitespace. If there is none, " 00:00:00"
        // is appended, so the result always has a time part.
        String[] time = date.split("\\s+");
        if (time.length > 1) formatted += " " + time[1];
        else formatted += " " + "00:00:00";
        return formatted;
    }

    // Inserts date headers and a single unread divider between the messages
    private List<alh> groupMessagesByDate (List<alh> messages) {
        // position is an index into the input list, header items included, not into the result.
        // firstUnreadPosition therefore refers to an input index.
        int position = -1;
        firstUnreadPosition = -1;
        List<alh> result = new ArrayList<>();
        // An empty list, or one made only of header items, is returned untouched.
        // firstUnreadPosition stays -1 in that case.
        if (messages.size() == 0) return messages;
        int firstMessageIndex;
        // skip leading header items
        for (firstMessageIndex = 0; firstMessageIndex < messages.size() && messages.get(firstMessageIndex).a; firstMessageIndex++) {
        }
        // Every item has a set, so there is nothing to group.
        if (firstMessageIndex == messages.size()) return messages;

        alh currentSection = messages.get(firstMessageIndex);
        alh lastHeader = null;
        if (currentSection != null && currentSection.w() != null) {
            // The section key is the first 9 characters of w(), so w() must be at least 9
            // characters long. Items sharing that prefix fall under one header.
            currentSection = new alh(true, 0, currentSection.w().substring(0, 9));
            lastHeader = currentSection;
            result.add(currentSection);
        }
        // An existing item with a set and b unset counts as an unread divider already present.
        // When one exists, no second divider is inserted below.
        boolean addedUnread = false;
        // The divider's count covers every non-header item marked unread, not only those after the
        // divider.
        int unreadCount = 0;
        for (alh msg : messages) {
            if (msg.a) {
                if (!msg.b) {
                    addedUnread = true;
                }
                continue;
            }
            if ("UnRead".equalsIgnoreCase(msg.s())) {
                unreadCount++;
            }
        }
        for (alh msg : messages) {
            position++;
            // Header items from the input are dropped here. They are rebuilt from w() so that
            // re-grouping an already grouped list does not double them.
            if (!msg.a) {
                if (!addedUnread && "UnRead".equalsIgnoreCase(msg.s())) {
                    firstUnreadPosition = position;
                    addedUnread = true;
                    // Only one divider is ever added per call. It goes just before the first
                    // unread message and ahead of that message's date header.
                    result.add(new alh(false, unreadCount, ""));
                }
                if (msg.w() != null) {
                    String date = msg.w().substring(0, 9);
                    if (lastHeader == null || !date.equals(lastHeader.d)) {
                        lastHeader = new alh(true, 0, date);
                        result.add(lastHeader);
                    }
                }
                result.add(msg);

            }
        }
        // The input list is replaced in place and returned. Callers holding the same list see the
        // grouped contents.
        messages.clear();
        messages.addAll(result);
        return messages;
    }

    @Override
    public void i () {
        if (chatAdapter != null && chatAdapter.f())
            performMenuAction("forward_close", null);
        // Fewer than 19 loaded rows means no older page is expected, so the loading item is taken
        // away.
        if (loadMessages(chatId) < 19) removeLoadingItem();
        chatAdapter.c();
        ((RecyclerView.LayoutManager) messageList.getLayoutManager()).scrollToPosition(messageList.getAdapter().getItemCount() - 1);
        hideProgress();
        setChatSource("empty");
    }

    /**
     * Pages older messages in before the current ones. count is the caller's count; at 0 the
     * loading item is removed and nothing is queried.
     */
    public void loadOlderMessages (int count, List<alh> messages) {
        if (chatAdapter != null && chatAdapter.f())
            performMenuAction("forward_close", null);
        String messageId = null;
        if (count > 0) {
            if (messages != null) {
                chatMessages.clear();
                chatMessages.addAll(messages);
            }
            // The anchor is the first item with a non-empty t(), which skips header and divider
            // items. Without one, the method returns before any cleanup below.
            for (alh message : chatMessages) {
                if (!aly.a(message.t())) {
                    messageId = message.t();
                    break;
                }
            }
            if (messageId == null) return;
            long recordTime;
            Cursor cursor = context.getContentResolver().query(akg.m, null, "chat_id=? AND chat_msg_id=?", new String[] {String.valueOf(ChatMainWindowForSupervisorsPurple.chatId), messageId}, null);
            cursor.moveToFirst();
            // The anchor row's time_stamp bounds the next query, so only strictly older rows are
            // fetched.
            recordTime = cursor.getLong(cursor.getColumnIndex("time_stamp"));
            cursor.close();
            List<alh> newMessages = new ArrayList<>();
            // Newest-first with LIMIT 20 gives the 20 rows just before the anchor. They are
            // reversed below into oldest-first order.
            cursor = context.getContentResolver().query(akg.m, null, "chat_id=? AND time_stamp<" + recordTime + " AND chat_msg NOT NULL", new String[] {String.valueOf(ChatMainWindowForSupervisorsPurple.chatId)}, "time_stamp DESC LIMIT 20");
            cursor.moveToFirst();
            int fetchedCount = cursor.getCount();
            // loadedCount accumulates across pages. onMessagesLoaded compares it with pagingCount.
            loadedCount += fetchedCount;

            if (fetchedCount > 0) {
                // The item at pendingRemoveIndex is removed only when older rows exist. The new
                // page then takes its place at the top.
                chatMessages.remove(pendingRemoveIndex);
                do {
                    int type;
                    String sender;
                    int sno = cursor.getInt(cursor.getColumnIndex("seriel_no"));
                    String msg = cursor.getString(cursor.getColumnIndex("chat_msg"));
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    String attachment = cursor.getString(cursor.getColumnIndex("chat_img"));
                    String attachmentName = cursor.getString(cursor.getColumnIndex("chat_img_file_name"));
                    String id = cursor.getString(cursor.getColumnIndex("chat_msg_id"));
                    int outgoing = cursor.getInt(cursor.getColumnIndex("from_or_me"));
                    int status = cursor.getInt(cursor.getColumnIndex("send_status"));
                    String senderName = cursor.getString(cursor.getColumnIndex("chat_sender"));
                    String metadata = cursor.getString(cursor.getColumnIndex("dum_one"));
                    int metadataFlag = cursor.getInt(cursor.getColumnIndex("meatadata_flag"));

                    // from_or_me 1 marks an outgoing row. Its text is passed through alt.b and it
                    // gets type 1; other rows get type 2.
                    if (outgoing == 1) {
                        type = 1;
                        sender = "me";
                        msg = alt.b(msg);
                    } else {
                        type = 2;
                        sender = "from";
                    }

                    String readStatus = cursor.getString(cursor.getColumnIndex("chat_msg_read_unread"));
                    time = amc.c(time);

                    alh item = new alh(id, type, sno, msg, time, sender, attachment, attachmentName, readStatus, status);
                    item.l(metadata);
                    if (!aly.a(senderName)) item.o(senderName);
                    // The metadata event type and content are only read when meatadata_flag is 1.
                    if (metadataFlag == 1) {
                        item.a(metadataFlag);
                        item.c(cursor.getString(cursor.getColumnIndex("metadata_event_type")));
                        item.d(cursor.getString(cursor.getColumnIndex("metadata_content")));
                    }
                    newMessages.add(item);
                } while (cursor.moveToNext());
                hideProgress();
            }
            cursor.close();
            Collections.reverse(newMessages);
            List<alh> groupedMessages = groupMessagesByDate(newMessages);
            // Grouping runs on the new page alone, so its headers and divider are computed without
            // regard to the messages already shown.
            chatMessages.addAll(0, groupedMessages);
            runOnUiThread(() -> onMessagesLoaded(fetchedCount, groupedMessages));
        } else removeLoadingItem();
        // A count of 19 or more puts the loading item back so further paging can happen.
        if (count >= 19) addLoadingItem();
        hideProgress();
        setChatSource("empty");
    }

    /**
     * The loadedCount parameter is this page's row count and shadows the field. this.loadedCount
     * is the running total.
     */
    private void onMessagesLoaded (int loadedCount, List messages) {
        chatAdapter.c();
        messageList.clearFocus();
        removeLoadingItem();
        // The loading item is added or removed several times in a row. The last applicable rule
        // wins: a page of 20 or more keeps it, a shorter page removes it.
        if (pagingCount > 20 && pagingCount > this.loadedCount)
            addLoadingItem();
        else removeLoadingItem();
        if (loadedCount == 0) removeLoadingItem();
        if (messages.size() >= 20)
            addLoadingItem();
        else {
            scrollState = -2;
            removeLoadingItem();
        }
        if (chatAdapter.a() > loadedCount)
            messageList.getLayoutManager().scrollToPosition(chatAdapter.a() - 1);
        scrollState = -1;
    }

    @Override
    public void d_ () {
        // Only these four chat sources react to the failure. For any other source this callback
        // does nothing.
        if (chatSource.equalsIgnoreCase("chathistory") || chatSource.equalsIgnoreCase("rerouteRequestToButler") || chatSource.equalsIgnoreCase("notifyRequestToButler") || chatSource.equalsIgnoreCase("reopenServiceRequest")) {
            hideProgress();
            // With a network available the failure is reported as an initiation error. Without
            // one, the no-internet message is shown except for chathistory, which stays silent.
            if (isNetworkAvailable())
                uk.a(context).c(getResources().getString(R.string.chat_initiation_failed));
            else if (!chatSource.equalsIgnoreCase("chathistory")) {
                uk.a(context).c(getResources().getString(R.string.internet_not_available));
            }
            chatSource = "empty";
        }
    }

    @Override
    public void a (String chatWindow, String response) {
        int status = 1;
        JSONObject chatResponse = null;
        String eventType = "";
        try {
            // A response whose result is 0 sets status 3. Anything else, including a missing
            // result, sets status 1.
            if (new JSONObject(response).has("result") && new JSONObject(response).getInt("result") == 0) {
                status = 3;
            } else {
                status = 1;
            }
            chatResponse = new JSONObject(chatWindow);
            if (chatResponse.has("eventname"))
                eventType = chatResponse.getString("eventname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only agentToButlerSup updates a message in place. Every other event, including one whose
        // JSON failed to parse, falls through to the reassignment dialog below.
        if (eventType.equalsIgnoreCase("agentToButlerSup")) {
            String messageId = "";
            try {
                messageId = chatResponse.getString("messageid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int index = -1;
            // The search runs from the end and stops at the first match. Only the latest item with
            // that id gets the status.
            for (int i = chatMessages.size() - 1; i >= 0; i--) {
                if (chatMessages.get(i).t() != null && messageId.equalsIgnoreCase(chatMessages.get(i).t().trim())) {
                    chatMessages.get(i).d(status);
                    index = i;
                    break;
                }
            }
            int foundIndex = index;
            runOnUiThread(() -> refreshAdapter(foundIndex));
            return;
        }
        updateParkIcon();
        hideProgress();
        uk.a(context).a(getString(R.string.request_reaasined), v -> finishWithResult(v));
    }

    private void refreshAdapter (int index) {
        if (index >= 0)
            chatAdapter.c();

    }

    private void finishWithResult (View v) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void d (String response) {
        // assignMode 1 reloads the request from akg.ac when canSend is true and from akg.o
        // otherwise. A missing row sets the state to 3 in both cases.
        if (assignMode == 1) {
            if (canSend) {
                Cursor cursor = getApplicationContext().getContentResolver().query(akg.ac, null, "requested_chat_id=?", new String[] {String.valueOf(chatId)}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    requestData.J(cursor.getString(cursor.getColumnIndex("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndex("accepted_lname")));
                    // request_accepted is parsed as an int. A non-numeric value throws
                    // NumberFormatException out of this callback.
                    requestData.b(Integer.parseInt(cursor.getString(cursor.getColumnIndex("request_accepted"))));
                    requestData.I(cursor.getString(cursor.getColumnIndex("request_companyid")));
                    requestData.F(cursor.getString(cursor.getColumnIndex("request_companylocationid")));
                    requestData.H(cursor.getString(cursor.getColumnIndex("requested_chat_category_id")));
                    requestData.G(cursor.getString(cursor.getColumnIndex("category_name")));
                    requestData.E(cursor.getString(cursor.getColumnIndex("chat_target_user_id")));
                    requestData.n(cursor.getString(cursor.getColumnIndex("request_id")));
                    requestData.p(cursor.getString(cursor.getColumnIndex("requested_chat_id")));
                    requestData.q(cursor.getString(cursor.getColumnIndex("accepted_fname")));
                    requestData.r(cursor.getString(cursor.getColumnIndex("accepted_lname")));
                    requestData.s(cursor.getString(cursor.getColumnIndex("title")));
                    requestData.t(cursor.getString(cursor.getColumnIndex("dummy_one")));
                    requestData.u(cursor.getString(cursor.getColumnIndex("dummy_two")));
                    requestData.v(cursor.getString(cursor.getColumnIndex("assign_time")));
                    requestData.w(cursor.getString(cursor.getColumnIndex("priority")));
                    requestData.x(cursor.getString(cursor.getColumnIndex("area_name")));
                    requestData.y(cursor.getString(cursor.getColumnIndex("area_id")));
                    requestData.z(cursor.getString(cursor.getColumnIndex("description")));
                    requestData.A(cursor.getString(cursor.getColumnIndex("accepted_username")));
                    requestData.B(cursor.getString(cursor.getColumnIndex("dummy_three")));
                    requestData.C(cursor.getString(cursor.getColumnIndex("dummy_four")));
                    requestData.D(cursor.getString(cursor.getColumnIndex("requested_chat_service_id")));
                    requestData.a(cursor.getInt(cursor.getColumnIndex("service_time")));
                    requestData.o(cursor.getString(cursor.getColumnIndex("time")));
                } else {
                    requestData.b(3);
                }
                if (cursor != null) cursor.close();
                // State 3 closes the chat: continuing is disabled, the action buttons are rebuilt
                // and the closed-request view is shown.
                if (requestData.G() == 3) {
                    chatContinueOpen = false;
                    setupActionButtons();
                    showClosedRequest();
                }
            } else {
                hideProgress();
                Cursor cursor = getApplicationContext().getContentResolver().query(akg.o, null, "requested_chat_id=?", new String[] {String.valueOf(chatId)}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Every matching row overwrites the same fields, so the last row wins.
                    do {
                        requestData.J(cursor.getString(cursor.getColumnIndex("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndex("accepted_lname")));
                        requestData.b(Integer.parseInt(cursor.getString(cursor.getColumnIndex("request_accepted"))));
                        requestData.I(cursor.getString(cursor.getColumnIndex("request_companyid")));
                        requestData.F(cursor.getString(cursor.getColumnIndex("request_companylocationid")));
                        requestData.H(cursor.getString(cursor.getColumnIndex("requested_chat_category_id")));
                        requestData.E(cursor.getString(cursor.getColumnIndex("chat_target_user_id")));
                        requestData.n(cursor.getString(cursor.getColumnIndex("request_id")));
                        requestData.p(cursor.getString(cursor.getColumnIndex("requested_chat_id")));
                        requestData.q(cursor.getString(cursor.getColumnIndex("accepted_fname")));
                        requestData.r(cursor.getString(cursor.getColumnIndex("accepted_lname")));
                        requestData.s(cursor.getString(cursor.getColumnIndex("title")));
                        requestData.t(cursor.getString(cursor.getColumnIndex("dummy_one")));
                        amh.a("supreqstatus", "event 1" + requestData.G());
                    } while (cursor.moveToNext());
                } else {
                    requestData.b(3);
                    amh.a("supreqstatus", "event 2" + requestData.G());
                }
                cursor.close();
                if (requestData.G() == 3) {
                    chatContinueOpen = false;
                    setupActionButtons();
                    showClosedRequest();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The popup is dismissed unless the event carries a userid equal to the
                        // current user's. A parse error is ignored and leaves it shown.
                        if (!jsonObject.has("userid") || !jsonObject.getString("userid").equalsIgnoreCase(als.a(context).a()))
                            uk.a(context).a();
                    } catch (Exception ignored) {
                    }
                }
            }

        } else if (assignMode == 2) {
            try {
                JSONObject object = new JSONObject(response);
                // Closes the view only when the event's internalchatid matches this request and
                // ake reports the request id as false.
                if (requestData.n().equalsIgnoreCase(object.getString("internalchatid")) && !ake.a(context).d(object.getString("requestid"))) {
                    chatContinueOpen = false;
                    actionLayout.setVisibility(View.GONE);
                    showClosedRequest();
                    assignButton2.setImageResource(R.drawable.ic_assign_inactive);
                    editButton.setImageResource(R.drawable.ic_icn_edit);
                    closeButton2.setImageResource(R.drawable.ic_icn_trash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void a (String id, String messageId, String sender, String attachment, String message, String metadata) {
        runOnUiThread(() -> addIncomingMessage(messageId, message, attachment, sender, metadata));
    }

    private void addIncomingMessage (String messageId, String message, String attachment, String sender, String metadata) {
        // Only the last item is checked for a duplicate id. An older duplicate is added again, and
        // an empty list skips the check.
        if (chatMessages != null && chatMessages.size() > 0 && chatMessages.get(chatMessages.size() - 1).t().equalsIgnoreCase(messageId))
            return;

        int type = 2;
        // Type 4 marks an incoming item that has both text and an attachment; otherwise it stays
        // 2.
        if (!aly.a(message) && !aly.a(attachment))
            type = 4;

        String timeStamp = amc.b();
        String time = amc.c(timeStamp);

        // The adapter's current item count is passed in, so it is read before the new item is
        // added.
        alh item = new alh(messageId, type, chatAdapter.a(), sender, time, "from", attachment, false, 0, message);
        item.l(metadata);
        chatMessages.add(item);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        chatAdapter.c();
        messageList.clearFocus();
    }

    @Override
    public void a (String id, String chatId, String messageId, String attachment, String message, long retained) {
        runOnUiThread(() -> addOutgoingMessage(message, attachment, chatId, messageId, retained));
    }

    private void addOutgoingMessage (String message, String attachment, String chatId, String messageId, long retained) {
        String timeStamp = amc.b();
        String time = amc.c(timeStamp);

        int type = 1;
        // Type 3 marks an outgoing item that has both text and an attachment; otherwise it stays
        // 1.
        if (!aly.a(message) && !aly.a(attachment))
            type = 3;

        alh item = new alh(chatId, type, chatAdapter.a(), messageId, time, "me", attachment, false, 0, message);
        item.l(userId);

        // Only a retained value of exactly 1 sets the item's status to 1.
        if (retained == 1L)
            item.d(1);
        chatMessages.add(item);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        chatAdapter.c();
        messageList.post(new Runnable() {
            @Override
            public void run () {
                ((RecyclerView.LayoutManager) messageList.getLayoutManager())
                        .scrollToPosition(messageList.getAdapter().getItemCount() - 1);
            }
        });
    }

    @Override
    public void a (alh message) {
        String messageId = "";
        boolean canAdd = true;
        // Unlike addIncomingMessage, this scans the whole list for the id. message.t() must be
        // non-null.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (chatMessages.get(i).t() != null) {
                messageId = chatMessages.get(i).t().trim();
                if (message.t().equalsIgnoreCase(messageId)) {
                    canAdd = false;
                    break;
                }
            }
        }

        if (!canAdd) return;
        chatMessages.add(message);
        chatMessages = groupMessagesByDate(chatMessages);
        removeTempMessage();

        // An IllegalStateException from refreshing the adapter or posting the scroll is swallowed.
        // The list change above is kept either way.
        try {
            chatAdapter.c();
            messageList.clearFocus();
            messageList.post(() -> scrollToBottom());
        } catch (IllegalStateException ignored) {
        }
    }

    private void scrollToBottom () {
        messageList.getLayoutManager().scrollToPosition(chatAdapter.a() - 1);
    }

    private void removeTempMessage () {
        // Removes only the first item with a set and b unset. The break is required, because
        // removing during a for-each and then continuing throws ConcurrentModificationException.
        for (alh chat : chatMessages) {
            if (chat.a && !chat.b) {
                chatMessages.remove(chat);
                break;
            }
        }
    }

    private void showRequestClosed () {
        uk.a(context).a(getString(R.string.request_closed), v -> finishAfterClose(v));
        // Marks every stored message of this chat as unread, keyed by requestData.n() rather than
        // the static chatId.
        ContentValues values = new ContentValues();
        values.put("chat_msg_read_unread", "unread");
        context.getContentResolver().update(akg.m,
                values, "chat_id=?", new String[] {String.valueOf(requestData.n())});
        values.clear();
    }

    private void finishAfterClose (View v) {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onRequestReopened (ahn event) {
        // State 4 is applied before the icons are refreshed, so they reflect the reopened request.
        requestData.b(4);
        chatSource = "empty";
        requestData.b(4);
        updateActionIcons();
        updateParkIcon();
        hideProgress();
        // Re-enters a(String, String) with the event payload and the static chatId.
        if (event.a().a() != null) {
            a(event.a().a(), ChatMainWindowForSupervisorsPurple.chatId);
        }
        uk.a(context).a(getString(R.string.reopen_sucess));
    }

    @Override
    public void d (String data, String errorMessage) {
        // A failure here is treated as a closed request, state 3.
        requestData.b(3);
        updateParkIcon();
    }

    @Override
    public void c (String response, String data) {
        setChatSource("empty");
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject chatResponse = new JSONObject(response);

            // A result of 0 means the accept failed: already accepted, or already closed when
            // message is "error". A result of 1 sends the acceptance message with the
            // requestAccept event type. Other values only clear the source.
            int status = chatResponse.getInt("result");

            if (status == 0) {
                hideProgress();
                String message = getString(R.string.request_already_accepted);
                if (chatResponse.has("message") && chatResponse.getString("message").equalsIgnoreCase("error"))
                    message = getString(R.string.request_already_closed);
                uk.a(context).c(message);
            }

            if (status == 1) {
                hideProgress();
                String message = alt.b(jsonObject.getString("message"));
                JSONObject object = new JSONObject();
                object.put("eventType", "requestAccept");
                sendMessageToServer(message, 0, null, null, object);
                uk.a(context).a(getString(R.string.accept_sucess));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }
}
