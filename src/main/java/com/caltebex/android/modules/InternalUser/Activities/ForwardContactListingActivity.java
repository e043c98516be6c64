/*
 * Lets the user pick up to five recipients, sent as chattype USER or GROUP, and forwards every
 * chat item from the CHAT_LIST intent extra to each of them. onCreate starts a ut task on the
 * thread pool with this activity passed twice. The list adapter is built only in the a(ArrayList,
 * ArrayList) callback, and until then adapter is null, so the filter and check handlers test for
 * that. Checking an entry toggles it in adapter.e() and rebuilds the names line. Pressing forward
 * sends each item to each picked recipient. Text is stored through akr and handed to
 * GMMChatService at once, while media goes through sendChatMessage, which starts aki.a in the
 * background and queues the JSON in a content provider.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.Utilities.customViews.RecyclerViewEmptySupport;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.instabug.apm.akg;
import com.instabug.apm.aki;
import com.instabug.apm.akq;
import com.instabug.apm.akr;
import com.instabug.apm.alh;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amg;
import com.instabug.apm.amn;
import com.instabug.apm.pa;
import com.instabug.apm.pb;
import com.instabug.apm.pc;
import com.instabug.apm.qo;
import com.instabug.apm.ru;
import com.instabug.apm.ut;
import com.instabug.apm.uz;
import com.instabug.apm.va;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardContactListingActivity extends BaseActivity implements ru, va {

        private Drawable clearDrawable, searchDrawable;
        private LinearLayout focusDummy;
        private GMMCustomEditText filterEditText;

        Context context;

        TextView usernamesText, forwardButton;
        qo adapter;

        /**
         * Filled once in onCreate from the intent. forwardToRecipient walks the whole list once
         * per recipient, so 3 items and 2 recipients produce 6 outgoing messages.
         */
        ArrayList<alh> chatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_contact_listing);

        context = this;

        // Read before any view setup; the list is needed only when forwarding.
        readChatList();

        initViews();

        // Must follow setContentView because it looks up views; it also sets focusDummy, which
        // onResume relies on.
        setupFilter();
        setupClickListeners();
        // The shared thread pool lets ut run alongside other AsyncTasks instead of queueing behind
        // them on the serial default executor.
        new ut(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected void onResume() {
        // When als.a(context).s() is false the activity finishes, but the rest of onResume still
        // runs before it closes.
        if (!als.a(context).s()) {
            finish();
        }
        // Moving focus to the dummy view leaves the filter field unfocused each time the screen
        // comes back.
        focusDummy.requestFocus();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readChatList() {
            // The cast is unchecked: the element type of the serialized list is not verified here.
            chatList = (ArrayList<alh>) getIntent().getSerializableExtra("CHAT_LIST");
    }

    private void setupFilter()
    {
        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearDrawable = getResources().getDrawable(R.drawable.clear_btn);
        focusDummy = findViewById(R.id.focus_dummy);
        searchDrawable = loadDrawable(this,R.drawable.icn_search);
        // Relative placement puts the search icon at the start edge, which follows the layout
        // direction, so it sits on the right in right-to-left layouts.
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null,null,null);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Shows the clear icon while the field holds any text, and hides it once the
                    // field is empty.
                    if(s.length() > 0){
                        // The search icon is passed every time, because this call replaces all
                        // four drawables at once.
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null,clearDrawable,null);
                    }
                    else
                    {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null,null,null);
                    }
                    // Typing before the adapter exists only updates the icons.
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }

                }
                catch (Exception e)
                {
                    // Any exception from filtering is printed and swallowed, so typing keeps
                    // working.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        filterEditText.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                // Only a tap on the RIGHT drawable acts. Clearing the text fires onTextChanged
                // with length 0, which removes the clear icon and resets the filter.
                switch (target) {
                    case RIGHT:
                        // clear the filter text
                        filterEditText.setText("");
                        break;

                    default:
                        break;
                }
            }

        });
    }

    private void setupClickListeners()
    {
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            beforeFinish();
            finish();
            }
        });
        // The forwarding work is started first, then RESULT_OK is returned with an empty intent,
        // even when nothing was selected.
        findViewById(R.id.tv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            sendForwardMessages();
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            }
        });
    }

    private void initViews()
    {
        usernamesText = (TextView) findViewById(R.id.tv_usernames);
        forwardButton = (TextView) findViewById(R.id.tv_forward);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_people);
    }


    @Override
    public void a(final ArrayList<pb> arrayListchat, final ArrayList<pc> arrayListgroups) {
        // A new adapter replaces any earlier one on every call. The list view shows no_result_list
        // whenever the adapter has no rows.
        adapter = new qo(context, arrayListchat, arrayListgroups, this);
        RecyclerViewEmptySupport favRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.favList);
        favRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        favRecyclerView.setEmptyView(findViewById(R.id.no_result_list));
        favRecyclerView.setAdapter(adapter);
    }

    @Override
    public void a(String type, pa newRosterRecipient, int i) {

        // Only "item_check", compared without case, is handled; every other type is ignored.
        if(type.equalsIgnoreCase("item_check"))
        {
            if(adapter != null)
            {
                // Toggle: a recipient already in adapter.e() is removed, otherwise it is added.
                // The membership test uses the collection's equality check on pa.
                if(adapter.e().contains(newRosterRecipient))
                {
                    adapter.e().remove(newRosterRecipient);
                }
                else {
                // The cap is five. With five held, a sixth add shows a snackbar and returns before
                // c(i) and the names refresh, so nothing changes. Removing works at any size.
                if(adapter.e().size() == 5)
                {
                    showSnackbar((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getString(R.string.sent_to_max_5_chats));
                    return;
                }
                    adapter.e().add(newRosterRecipient);
                }
                adapter.c(i);
                updateUsernamesText();
            }
        }
    }

    /**
     * Rebuilds the whole line on every toggle by joining the names with ", ". A recipient whose
     * d() is neither 2 nor 3 contributes an empty name.
     */
    private void updateUsernamesText()
    {
        int totalReps = adapter.e().size();
        String rec = "";
        for(pa recipient : adapter.e())
        {
            String name = "";
            if(recipient.d() == 2 )
            {
               name = recipient.h().e();
            }
            else if(recipient.d() == 3)
            {
                name = recipient.g().e();
            }
            if(aly.a(rec))
            {
                rec = name;
            }
            else{
                rec = rec + ", " +name;
            }
        }
        usernamesText.setText(rec);
    }

    private void sendForwardMessages()
    {
        if(adapter != null && adapter.e().size() > 0)
        {
            for(pa recipient : adapter.e())
            {
                forwardToRecipient(recipient);
            }
        }
    }

    /**
     * Each item gets its own message id from amn.a(), so copies sent to different recipients do
     * not share an id. A JSONException is caught inside the loop, so the remaining items are still
     * sent.
     */
    private void forwardToRecipient(pa recipient)
    {

        for (alh currentChatItem : chatList)
        {
            try {

                String msgId = "" + amn.a();
                String messageText = alt.a(currentChatItem.v());
                JSONObject msgJson = new JSONObject();

                String toJid = "";

                String event = "";
                if(recipient.d() == 2)
                {
                    event = "userToUser";

                    // Putting the smaller id first gives both users the same chat id whatever the
                    // direction: own id 42 with recipient 17 gives "00" + 17 + "00" + 42 =
                    // "00170042".
                    toJid = "00" + Math.min(Long.parseLong(als.a(context).a()), recipient.h().g())
                            + "00" + Math.max(Long.parseLong(als.a(context).a()), recipient.h().g());

                    msgJson.putOpt("targetuserid", recipient.h().g());
                    msgJson.putOpt("chattype", "USER");
                }
                 else if(recipient.d() == 3)
                {
                    event = "userToGroup";

                    // The group chat id is "00" followed by the group id, for example 7 gives
                    // "007".
                    toJid = "00" + recipient.g().d();

                    msgJson.putOpt("targetchatgroupid", "" + recipient.g().d());
                    msgJson.putOpt("targetchatgroup", recipient.g().e());
                    msgJson.putOpt("targetchatgrouptype", "PRIVATE");
                    msgJson.putOpt("chattype", "GROUP");
                }

                // The sender fields are set for every recipient. When d() is neither 2 nor 3,
                // event and toJid stay empty and no target fields are added.
                msgJson.putOpt("userid", als.a(context).a());
                msgJson.putOpt("username", als.a(context).j());
                msgJson.putOpt("usergroupid", "" + als.a(context).k());
                msgJson.putOpt("message", messageText);
                msgJson.putOpt("chatmediatype", currentChatItem.p());
                msgJson.putOpt("chatid", toJid);
                msgJson.putOpt("messageid", msgId);
                msgJson.putOpt("firstname", als.a(context).f());
                msgJson.putOpt("lastname", als.a(context).g());
                msgJson.putOpt("companyid", als.a(context).d());
                msgJson.putOpt("chatCount", 1);

                String parentId = "";
                // parentId is taken from t() unless both parts fail: aly.a(a()) is true or a()
                // equals "0", and x() equals "me", case ignored. For example, a()="0" with
                // x()="me" leaves parentId empty, and x()="other" always sets it.
                if(!(aly.a(currentChatItem.a()) || currentChatItem.a().equalsIgnoreCase("0")) || !currentChatItem.x().equalsIgnoreCase("me"))
                {
                    parentId = (currentChatItem.t());
                    msgJson.putOpt("parentmessageid", currentChatItem.t());
                }

                // The metadata from e() goes into the JSON only when c() is 1; the same test
                // decides below whether the stored record copies c, e and d.
                if(currentChatItem.c() == 1)
                {

                    msgJson.putOpt("chatmetadata", currentChatItem.e());
                }

                // The text path covers a p() for which aly.a is true or one equal to "Text". It is
                // stored locally through akr and sent to GMMChatService directly, bypassing the
                // queue used for media.
                if(aly.a(currentChatItem.p()) || currentChatItem.p().equalsIgnoreCase("Text"))
                {
                    //Here we record the chat for main init chat to be saved in db.
                    akq chatRecord = new akq();
                    chatRecord.g(toJid);
                    chatRecord.h(msgId);
                    chatRecord.i(messageText);
                    chatRecord.d(1);
                    chatRecord.c(0);
                    chatRecord.e(1);
                    chatRecord.a(true);
                    chatRecord.b(0);
                    chatRecord.a(parentId);
                    chatRecord.b(als.a(context).a());

                    if (currentChatItem.c() == 1) {
                        chatRecord.a(currentChatItem.c());
                        chatRecord.e(currentChatItem.e());
                        chatRecord.d(currentChatItem.d());
                    }

                    akr.a(context).a(chatRecord);

                    Intent messageIntent = new Intent(this, GMMChatService.class);
                    messageIntent.putExtra("eventname", event);
                    // The JSON goes under an extra named after the event itself, "userToUser" or
                    // "userToGroup", so the service reads eventname first to find it.
                    messageIntent.putExtra(event , msgJson.toString());
                    this.startService(messageIntent);
                }
                else if(currentChatItem.p().equalsIgnoreCase("Image") || currentChatItem.p().equalsIgnoreCase("audio")
                    || currentChatItem.p().equalsIgnoreCase("pdf") || currentChatItem.p().equalsIgnoreCase("doc")
                        || currentChatItem.p().equalsIgnoreCase("excel") || currentChatItem.p().equalsIgnoreCase("location") )
                {
                    // Media path for six p() values, case ignored. An item of any other type is
                    // neither stored nor sent.
                    String filePath = amg.a(context).a(currentChatItem.u());

                    msgJson.putOpt("chatmedianame", currentChatItem.u());
                    msgJson.putOpt("chatmedia", currentChatItem.y());
                    msgJson.putOpt("filename", currentChatItem.u());
                    msgJson.putOpt("event", event);
                    // The queued entry starts with status "failed" and retryCount 0, and the
                    // single filePath fills filePath, imagePath and reducedPath.
                    msgJson.putOpt("imageUploadedStatus", "failed");
                    msgJson.putOpt("filePath", filePath);
                    msgJson.putOpt("queueEventName", "imageChat");
                    msgJson.putOpt("imagePath", filePath);
                    msgJson.putOpt("reducedPath", filePath);
                    msgJson.putOpt("retryCount", 0);
                    msgJson.putOpt("chatmediasize", currentChatItem.l());
                    msgJson.putOpt("originalmedianame", currentChatItem.j());

                    String timeStamp = amc.c(amc.b());
                    String text = currentChatItem.v();
                    String media = currentChatItem.y();
                    String mediaType = currentChatItem.u();
                    // The outgoing copy is a new alh carrying the new msgId, sender "me", the
                    // current timestamp and the parentId found above.
                    alh chatListItem = new alh(msgId, 0, 1,text , timeStamp, "me", media, false, 0, mediaType);
                    chatListItem.l(als.a(context).a());
                    chatListItem.d(0);
                    chatListItem.m(currentChatItem.p());
                    chatListItem.r();
                    chatListItem.g(currentChatItem.j());
                    chatListItem.b(parentId);

                    // Audio also carries its duration from k() and its size from l(), both turned
                    // into strings.
                    if(currentChatItem.p().equalsIgnoreCase("audio"))
                    {
                        msgJson.putOpt("audioduration", "" + currentChatItem.k());
                        chatListItem.i(""+currentChatItem.l());
                        chatListItem.h("" + currentChatItem.k());
                    }
                    // Location copies latitude, longitude and address into both the JSON and the
                    // new item.
                    if(currentChatItem.p().equalsIgnoreCase("location"))
                    {
                        msgJson.putOpt("latitude", currentChatItem.m());
                        msgJson.putOpt("longitude", currentChatItem.n());
                        msgJson.putOpt("locationaddress", currentChatItem.f());

                        chatListItem.j(currentChatItem.m());
                        chatListItem.k(currentChatItem.n());
                        chatListItem.f(currentChatItem.f());
                    }

                    // Width and height go in as the strings "100" and are parsed back to ints
                    // inside sendChatMessage.
                    sendChatMessage(currentChatItem.p(), toJid, currentChatItem.y(), currentChatItem.u(), 1, msgId, filePath , "100", "100",
                            msgJson, filePath, currentChatItem.v(),chatListItem);
                }
               } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

    /**
     * Two steps run independently. The AsyncTask calls aki.a on the thread pool, while the calling
     * thread inserts the JSON as a status-0 row into akg.q and starts GMMChatService with
     * "popfromqueue". The insert does not wait for the background call.
     */
    private void sendChatMessage(String mediaType,
                                 String toJid,
                                 String mediaChat,
                                 String originalmedianame,
                                 int bytes,
                                 String msgId,
                                 String filePath,
                                 String reducedwidth,
                                 String reducedHeight,
                                 JSONObject msgJson,
                                 String originalPath,
                                 String messageCaption,
                                 alh chatItemPrevious)
    {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                // The cast works because executeOnExecutor passes the String[0] array itself as
                // params. sendInBackground uses only the captured arguments.
                Object res = this.sendInBackground((String[]) params);
                return res;
            }

            @Override
            protected void onPostExecute(Object result) {
                this.postResult((String) result);
            }

            protected String sendInBackground(String... params) {
                // All values come from the enclosing method's parameters, which are effectively
                // final and captured by the anonymous class.
                aki.a(getApplicationContext(), toJid, "", mediaChat, originalmedianame, 1, bytes, msgId, filePath, true, Integer.parseInt(reducedwidth), Integer.parseInt(reducedHeight), als.a(context).a(), chatItemPrevious);
                return " ";
            }

            protected void postResult(String result) {
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        try {
            // Only the media path sets "event", and only that path calls this method, so getString
            // finds it. A JSONException here would skip both the insert and the service start.
            String event_name = msgJson.getString("event");

            ContentValues values = new ContentValues();
            values.put("event_name",event_name);
            values.put("content", msgJson.toString());
            values.put("chat_id",toJid );
            values.put("msg_id", msgId);
            values.put("time_stamp", amc.a());
            // Status 0 is the value every new row gets here.
            values.put("status", 0);
            context.getContentResolver().insert(akg.q,values);

            JSONObject jsonToEmit = new JSONObject();
            jsonToEmit.put("chatId", toJid);
            jsonToEmit.put("fileName", originalmedianame);
            jsonToEmit.put("messageid", msgId);
            jsonToEmit.put("imagePath", filePath);
            jsonToEmit.put("jsonToEmit", msgJson.toString());
            jsonToEmit.put("chatmediatype", mediaType);
            Intent newmsgIntent = new Intent(context, GMMChatService.class);
            // The intent carries only the "popfromqueue" event name, so the service has to take
            // the work from the row inserted above.
            newmsgIntent.putExtra("eventname", "popfromqueue");
            context.startService(newmsgIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
