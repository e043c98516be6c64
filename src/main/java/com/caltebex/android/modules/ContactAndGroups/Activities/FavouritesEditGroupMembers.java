/*
 * Lets the user edit a group's member list and submit it. onCreate reads the group name, id, admin
 * and edit flag from the intent, loads every row of the contatcs table, and fills two adapters:
 * memberAdapter with the current members (stored group rows in edit mode,
 * FavouritesAddGroupMembers.selectedMembers otherwise) and searchAdapter with the remaining
 * contacts in mAvailMembers. Typing switches the ListView to searchAdapter, tapping a row copies
 * its name into the box, and the add button moves that pick into memberAdapter. The tick button
 * hands the member set to zn with a request code, and a(int, JSONObject, JSONObject) branches on
 * that code to store results locally and finish. EventBus MessageEvents are reposted on the main
 * thread and passed to ug.
 */
package com.caltebex.android.Modules.ContactAndGroups.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.akg;
import com.instabug.apm.akq;
import com.instabug.apm.akr;
import com.instabug.apm.als;
import com.instabug.apm.alt;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.pb;
import com.instabug.apm.pd;
import com.instabug.apm.qn;
import com.instabug.apm.ro;
import com.instabug.apm.rp;
import com.instabug.apm.sf;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.vt;
import com.instabug.apm.zn;
import com.instabug.apm.zo;
import com.instabug.apm.zr;
import com.instabug.apm.zw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesEditGroupMembers extends BaseActivity implements aaq, vt {
    /**
     * Static; onCreate assigns the newest instance, and nothing in this class resets it.
     */
    public static vt currentInstance;
    private qn searchAdapter;
    private qn memberAdapter;
    private EditText filterInput;
    private ListView memberList;
    /**
     * Set only by selectMember and cleared by every text change in filterMembers;
     * removeSelectedMember acts only while it is non-null.
     */
    private pd selectedMember;
    private boolean isEditMode;
    private int groupId;
    private Context context;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    /**
     * Every contact row, loaded once in onCreate; loadGroupMembers matches stored member ids
     * against this list, so it must be filled before setupMemberLists runs.
     */
    private ArrayList<pd> allContacts;
    /**
     * Set before the first fetchGroupInfo call, so the rerun of setupMemberLists from the fetch
     * response never fetches again, even if fewer than two members are still stored.
     */
    private boolean groupInfoFetched;

    String groupAdmin,groupName;
    private aaq responseListener;
    /**
     * Request codes passed to zn and compared with requestCode in a(int, JSONObject, JSONObject)
     * to choose the create, fetch or update branch.
     */
    final int typeCreate = 1,
            typeUpdate = 2,
            typeFetch = 3;
    /**
     * Contacts offered for adding: every contact except the current user (als.a(context).a()) and
     * those already listed. loadAvailableMembers rebuilds it, and removeSelectedMember takes the
     * added contact out.
     */
    public ArrayList<pd> mAvailMembers=new ArrayList<>();
    /**
     * Built lazily by handleEvent on the first event and reused after that.
     */
    ug notifier;


    /**
     * EventBus calls this on the main thread, and the new Handler is bound to that thread's
     * looper. Posting therefore runs handleEvent after the current dispatch returns, not inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        FavouritesEditGroupMembers handler = this;
        new Handler().post(() -> handler.handleEvent(messageEvent));
    }

    private void handleEvent(MessageEvent messageEvent) {

        // Built with the activity itself, since onCreate sets context to this, so the cast to
        // Activity holds.
        if( notifier == null ) {
            notifier = new ug( (Activity)context );
        }

        notifier.a( messageEvent.payload);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_add_group_members);
        context = this;

        // Must run first: bindViews uses groupName for the title, and setupMemberLists reads
        // isEditMode and groupId.
        readIntentExtras();

        bindViews();

        setupClickListeners();
        // Set before setupMemberLists because that method can call fetchGroupInfo, which passes
        // responseListener to zn.
        responseListener = this;

        currentInstance= this;
        allContacts = new ArrayList<>();
        // Replaces the empty list from the line above, and must come before setupMemberLists
        // because loadGroupMembers filters this list.
        allContacts = loadAllContacts();

        setupMemberLists();
        setupFilter();

        ui.a( this, 9 )
                .a();
    }

    /**
     * Each change, including the setText calls in selectMember and removeSelectedMember, runs
     * filterMembers synchronously.
     */
    private void setupFilter() {
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterMembers(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds new adapters on each call, so when the fetch response reruns this method nothing from
     * the earlier pass carries over. Tapping a row in either adapter (callback a) goes to
     * selectMember. memberAdapter's callback b hands the member to searchAdapter.a, while
     * searchAdapter's b has no body.
     */
    private void setupMemberLists() {
        searchAdapter = new qn(this, new qn.b() {
            @Override
            public void a(pd member) {
                selectMember(member);
            }

            @Override
            public void b(pd member) {

            }
        });
        searchAdapter.a();

        memberAdapter = new qn(this, new qn.b() {
            @Override
            public void a(pd member) {
                selectMember(member);
            }

            @Override
            public void b(pd member) {
                searchAdapter.a(member);
            }
        });

        // Collects the ids already listed so that loadAvailableMembers skips them and no contact
        // appears in both adapters.
        ArrayList<Integer> excludeList = new ArrayList<>(); // Exclude group members

        if( isEditMode ) {
            // Populate with existing group members
            List<pd> groupMembers = loadGroupMembers( this, groupId );

            // With fewer than two stored members, group info is fetched from the server once. When
            // it has been stored, setupMemberLists runs again from the fetch response.
            if (groupMembers.size()<2 && !groupInfoFetched)
            {
                groupInfoFetched = true;
                fetchGroupInfo();
            }
            // In edit mode this runs on the stored members even while a fetch is outstanding. With
            // none stored, the list stays empty until the response reruns this method.
            for (pd member : groupMembers) {
                memberAdapter.a(member);
                excludeList.add(member.g());
            }
        } else {
            // Populate from static list
            if( FavouritesAddGroupMembers.selectedMembers != null ) {
                for (pd member : FavouritesAddGroupMembers.selectedMembers) {
                    memberAdapter.a(member);
                    excludeList.add(member.g());
                }
            }
        }

        // The ListView starts on memberAdapter. searchAdapter receives mAvailMembers only after
        // loadAvailableMembers has rebuilt it.
        memberList.setAdapter(memberAdapter);
        loadAvailableMembers(excludeList);
        searchAdapter.a(mAvailMembers);

    }

    /**
     * Shows the pls_wait progress, then passes typeFetch, the group id as a string and
     * responseListener to zn. hideProgress is called in the typeFetch branch of the response
     * handler and in the time-out and server-error callbacks.
     */
    private void fetchGroupInfo()
    {
        showProgress(getResources().getString(R.string.pls_wait));
        zn.a(context).a(typeFetch, "" + groupId, null, responseListener);
    }

    /**
     * When the extras are absent, groupId falls back to -1 and isEditMode to false, while
     * groupName and groupAdmin stay null.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        groupName = i.getStringExtra( "INTENT_EXTRA_GROUP_NAME" );
        isEditMode = i.getBooleanExtra( "INTENT_EXTRA_GROUP_EDIT", false );
        groupId = i.getIntExtra( "INTENT_EXTRA_GROUP_ID", -1 );
        groupAdmin = i.getStringExtra("INTENT_EXTRA_GROUP_ADMIN");

    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               {

                     // Submitting depends on ama.a(...).a(); when it is false, only the
                     // internet_not_available message is shown.
                     if (ama.a(getApplicationContext()).a()) {
                        HashSet<pb> selGroupMembers = new HashSet<>();

                        // Needs more than one listed row; with zero or one row,
                        // group_create_error_msg is shown and nothing is sent.
                        if (memberAdapter.getCount() > 1) {
                            for (int i = 0; i < memberAdapter.getCount(); i++) {
                                pd contact = (pd) memberAdapter.getItem(i);
                                // Each listed pd becomes a pb built from its g, e, f, d and c
                                // values, with h copied through c. createGroup later reads g from
                                // each pb.
                                pb groupMember = new pb(contact.g(), contact.e(), contact.f(), contact.d(), contact.c());
                                groupMember.c(contact.h());
                                selGroupMembers.add(groupMember);
                            }

                            createGroup(FavouritesEditGroupMembers.this, selGroupMembers, groupName, groupId);
                        } else {
                            uj.a(context).c(context.getString(R.string.group_create_error_msg));
                        }


                    } else {
                        String noInternet = getString(R.string.internet_not_available);
                        uj.a(context).c(noInternet);
                    }
                }


            }
        });

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds only while fewer than 74 rows are listed, so the list can reach 74. At 74
                // or more, the more_than_19 message is shown instead.
                if (memberAdapter.getCount()<74)
                {
                    removeSelectedMember();
                }else {
                    uj.a(context).c(getApplicationContext().getString(R.string.more_than_19));
                }
            }
        });


        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view's height minus the layout's height is the space taken by anything
                // overlaying the content, such as the soft keyboard.
                int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
                // Integer math multiplies before dividing. For example, root 2000 gives a
                // threshold of 2000*20/100 = 400, and with the layout at 1400 the difference of
                // 600 exceeds it, so the tab bar is hidden.
                if (heightDiff > outerLayout.getRootView().getHeight() * 20/100) { // if more than 20% of the screen, its probably a keyboard...
                    tabBar.setVisibility(View.GONE);
                } else {
                    tabBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void bindViews() {
        setTitle((TextView)findViewById( R.id.title ), groupName);
        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout)findViewById(R.id.tab_bar);
        
        ((ImageView)findViewById( R.id.leftImage )).setImageResource( R.drawable.ic_icn_x );
        ((ImageView)findViewById( R.id.rightImage )).setImageResource( R.drawable.ic_icn_tick );

        filterInput = (EditText)findViewById( R.id.filter_participants );
        memberList = (ListView)findViewById( R.id.addGroupList );
        // ListView shows no_result_list whenever its current adapter has no items, whether that is
        // memberAdapter or a filtered searchAdapter.
        memberList.setEmptyView( findViewById( R.id.no_result_list ) );
    }

    /**
     * Reads the member ids stored for groupId from akg.c, then keeps the contacts in allContacts
     * whose g() is in that id set, in allContacts order. Ids with no matching contact are dropped,
     * repeated ids collapse in the HashSet, and a null or empty cursor returns an empty list.
     */
    private List<pd> loadGroupMembers(Context context, int groupId) {

        List<pd> members = new ArrayList<>();

        // The selection is built by concatenation; for example, groupId 42 gives
        // my_groups_id='42'.
        Cursor c = context.getContentResolver().query(akg.c, new String[] { "my_groups_member_id", }, "my_groups_id='" + groupId + "'", null, null);
        int count = c != null ? c.getCount() : 0;
        if (count > 0) {
            c.moveToFirst();

            // Store member IDs in HashSet
            Set<Integer> groupMemberIDs = new HashSet<>();
            do {
                int memberId = c.getInt( c.getColumnIndex("my_groups_member_id"));
                groupMemberIDs.add( memberId );
            } while (c.moveToNext());

            // Load member contacts from stored IDs
            for( pd contactItem : allContacts ) {
                if( groupMemberIDs.contains( contactItem.g() ) ) {
                    members.add( contactItem );
                }
            }
        }
        if (c != null) {
            c.close();
        }

        return members;
    }

    /**
     * Copies the tapped contact's e() text into the filter box and remembers the contact for the
     * add button.
     */
    private void selectMember(pd member) {
        filterInput.setText(member.e());
        // Must come after setText: the watcher runs filterMembers synchronously and nulls
        // selectedMember, so assigning first would lose the pick.
        selectedMember = member;
    }

    private void filterMembers(CharSequence query) {
        // Whitespace-only text counts as empty, so "  " shows memberAdapter. Any other text shows
        // searchAdapter, filtered with the untrimmed query; Android's Filter applies it
        // asynchronously.
        if ("".equalsIgnoreCase(query.toString().trim())) {
            memberList.setAdapter(memberAdapter);
        } else {
            memberList.setAdapter(searchAdapter);
            searchAdapter.getFilter().filter(query);
        }

        // Any edit cancels an earlier pick, so the add button needs a fresh tap on a row.
        selectedMember = null;
    }

    /**
     * Passes the picked contact to memberAdapter.a and shows memberAdapter. It then drops the
     * contact from mAvailMembers and reloads searchAdapter from that shortened list. It does
     * nothing when no row is picked.
     */
    private void removeSelectedMember() {
        if (selectedMember != null) {
            memberAdapter.a(selectedMember);
            memberList.setAdapter(memberAdapter);

            // Only the first contact with a matching g() is removed. Breaking right after remove
            // stops the for-each iterator from moving over the changed list, which would throw
            // ConcurrentModificationException.
            for (pd count:mAvailMembers)
            {
                if (count.g()==selectedMember.g())
                {
                    mAvailMembers.remove(count);
                    break;
                }
            }

            // searchAdapter.b() is called before searchAdapter is reloaded from the updated
            // mAvailMembers.
            searchAdapter.b();
            searchAdapter.a(mAvailMembers);

            // Cleared before setText(""), whose watcher also clears it and switches the ListView
            // back to memberAdapter.
            selectedMember = null;
            filterInput.setText("");
        }
    }


    @Override
    public void j() {
        // Acts only when the AsyncTask returned by sf.a(context) is not RUNNING; it then calls a()
        // on it and executes it with an empty argument array.
        if (sf.a((context)).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a((context)).a();
            sf.a((context)).execute(new String[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Screen tracking
        amd tracker = new amd(getApplicationContext());
        tracker.a("EDIT_GRP_WINDOW");

        // Runs on every resume, after the screen is recorded under EDIT_GRP_WINDOW.
        j();
    }


    /**
     * Builds a JSON body and passes it to zn with typeUpdate in edit mode or typeCreate otherwise.
     * The pls_wait progress shown first is hidden in the response or error callbacks. Exceptions
     * thrown while building or sending are swallowed, and no message is shown.
     */
    public void createGroup(Activity activity, HashSet<pb> selMembers, String groupName , int groupId) {
        showProgress(activity.getResources().getString(R.string.pls_wait));
        try {
            // The current user's id leads, followed by ",id" for each member. For example, user 7
            // with members 12 and 15 gives "7,12,15"; the member order follows the HashSet, so it
            // is not fixed.
            StringBuilder memberIds = new StringBuilder(als.a(context).a());
            for (pb iCount : selMembers) {
                memberIds.append(",");
                memberIds.append(iCount.g());
            }
            JSONObject createGroup = new JSONObject();
            createGroup.put("groupUser", memberIds.toString());
            createGroup.put("groupName", groupName);
            createGroup.put("userId", als.a(context).a());



            // The update call carries the field groupId as a string; the create call sends only
            // the body.
            if (isEditMode)
            {
                zn.a(context).a(typeUpdate, createGroup, "" + this.groupId, responseListener);
            }

            else
            {
                zn.a(context).b(typeCreate, createGroup, responseListener);
            }

        } catch (Exception e) {
            // Do nothing
        }
    }




    /**
     * Clears mAvailMembers and refills it from every row of akg.g, skipping the current user and
     * any id in excludeList. Each id must parse as an int.
     */
    private void loadAvailableMembers(ArrayList<Integer> excludeList) {
        mAvailMembers.clear();

        Cursor c = getContentResolver().query(akg.g, null, null, null, null);
        int count = c != null ? c.getCount() : 0;
        if (count > 0) {
            c.moveToFirst();
            do {
                String id = c.getString(c.getColumnIndex("contatcs_id"));
                String name = c.getString(c.getColumnIndex("contatcs_name"));

                String firstName = c.getString(c.getColumnIndex("contatcs_first_name"));
                String lastName = c.getString(c.getColumnIndex("contatcs_last_name"));

                String department = c.getString(c.getColumnIndex("contatcs_last_dpt"));
                String photo = c.getString(c.getColumnIndex("contatcs_profile_image"));


                // With aly.a false for both parts, the name is "first last", e.g. "Ann" and "Lee"
                // give "Ann Lee". When aly.a is true for only one part, the other part is used;
                // when it is true for both, the contatcs_name value stays.
                if (!aly.a( firstName ) && !aly.a( lastName ) ) {
                    name = firstName + " " + lastName;
                 } else if (aly.a( firstName ) && !aly.a( lastName ) ) {
                    name = lastName;
                }
                else if (aly.a( lastName ) && !aly.a( firstName ) ) {
                    name = firstName;
                }


                name = name.trim();
                String status = c.getString(c.getColumnIndex("contatcs_status"));

                int memberId = Integer.parseInt(id);


                // The id is compared with the current user's id as a string, ignoring case, and
                // with excludeList as an int.
                if (!id.equalsIgnoreCase(als.a(context).a()) && !excludeList.contains( Integer.parseInt(id) ) ) {
                    pd contactItem = new pd(memberId, name, status, department, photo);
                    contactItem.c( firstName );
                    contactItem.b( lastName );


                    mAvailMembers.add(contactItem);
                }

            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Decodes rows the same way as loadAvailableMembers but excludes nobody, including the current
     * user. Each row becomes a pd whose first and last names are set through c and b.
     */
    private ArrayList<pd> loadAllContacts() {
        ArrayList<pd> contacts = new ArrayList<>();

        Cursor c = getContentResolver().query(akg.g, null, null, null, null);
        int count = c != null ? c.getCount() : 0;
        if (count > 0) {
            c.moveToFirst();
            do {
                String id = c.getString(c.getColumnIndex("contatcs_id"));
                String name = c.getString(c.getColumnIndex("contatcs_name"));

                String firstName = c.getString(c.getColumnIndex("contatcs_first_name"));
                String lastName = c.getString(c.getColumnIndex("contatcs_last_name"));

                String department = c.getString(c.getColumnIndex("contatcs_last_dpt"));
                String photo = c.getString(c.getColumnIndex("contatcs_profile_image"));


                if (!aly.a( firstName ) && !aly.a( lastName ) ) {
                    name = firstName + " " + lastName;
                 } else if (aly.a( firstName ) && !aly.a( lastName ) ) {
                    name = lastName;
                }
                else if (aly.a( lastName ) && !aly.a( firstName ) ) {
                    name = firstName;
                }


                name = name.trim();
                String status = c.getString(c.getColumnIndex("contatcs_status"));

                int memberId = Integer.parseInt(id);


                pd contactItem = new pd(memberId, name, status, department, photo);
                contactItem.c( firstName );
                contactItem.b( lastName );
                contacts.add(contactItem);

            } while (c.moveToNext());
        }
        c.close();

        return contacts;
    }

    /**
     * Handles zn responses by request code. Create and update parse into zo and, on success, store
     * a zr group record and each returned message, then show a dialog whose tap finishes the
     * activity. Fetch parses into zw, stores it through ro and rebuilds the lists.
     */
    @Override
    public void a(int requestCode, JSONObject request, JSONObject response) {
        if (requestCode==typeCreate)
        {
            zo groupResponse = new Gson().fromJson(response.toString(), zo.class);
            // Continues only on a "success" status, in any case; any other status just hides the
            // progress without a message.
            if (groupResponse.b().equalsIgnoreCase("success")) {
                // The local writes run only when aly.a is false for a().a().c(); the success
                // dialog is shown either way.
                if (!aly.a(groupResponse.a().a().c())) {
                    zr chatGroupRecord = new zr(groupResponse.a().a().b(), als.a(context).a(), groupResponse.a().a().d(), groupResponse.a().a().a());
                    rp.a(context).a(chatGroupRecord);

                    try {
                        JSONArray jsonArray = response.getJSONObject("result").getJSONObject("data").getJSONArray("messageList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                akq chatMessage = new akq();
                                // The chat id is "00" plus the group id, e.g. group 42 gives
                                // "0042". saveChatMessage gets the same id so it updates or
                                // creates that chat row.
                                chatMessage.g("00" + groupResponse.a().a().b());
                                chatMessage.h(jsonArray.getJSONObject(i).getString("messageid"));
                                chatMessage.i(alt.a(jsonArray.getJSONObject(i).getString("message")));
                                chatMessage.d(1);
                                chatMessage.c(0);
                                chatMessage.e(1);
                                chatMessage.a(true);
                                chatMessage.b(1);
                                chatMessage.b(als.a(context).a());
                                chatMessage.a(1);
                                chatMessage.e(jsonArray.getJSONObject(i).getJSONObject("chatMetaData").toString());
                                JSONObject chatMetaData=jsonArray.getJSONObject(i).getJSONObject("chatMetaData");
                                chatMessage.d(chatMetaData.getString("eventType"));
                                // True only when eventType is "groupMembersAdded", ignoring case;
                                // the flag goes to akr with the message.
                                boolean isGroupCreateMsg=chatMetaData.getString("eventType").equalsIgnoreCase("groupMembersAdded");
                                akr.a(context).a(chatMessage,isGroupCreateMsg);
                                // Runs once per message, so n messages raise msg_count by n on an
                                // existing chat row, and the last message's call sets the final
                                // chat_content and time.
                                saveChatMessage("00" +groupResponse.a().a().b(),groupResponse.a().a().e(),groupResponse.a().a().a(),groupResponse.a().a().b());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideProgress();
                uj.a(context).a(context.getResources().getString(R.string.group_created_sucess), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            else
            {
                hideProgress();

            }
        }

        else if (requestCode==typeFetch)
        {

            zw updateResponse = new Gson().fromJson(response.toString(), zw.class);
            if (updateResponse.b().equalsIgnoreCase("success"))
            {
                // The name, id and admin from the intent overwrite those fields on the parsed
                // response before it is stored.
                updateResponse.a().c(groupName);
                updateResponse.a().b(""+groupId);
                updateResponse.a().a(groupAdmin);



                // ro runs on THREAD_POOL_EXECUTOR. Its success callback reruns setupMemberLists to
                // rebuild both lists, then hides the progress.
                new ro(context, "groups", updateResponse.a(), new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {
                        setupMemberLists();
                        hideProgress();
                        
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            else
            {
                hideProgress();
                // A failed fetch leaves both lists as the first pass built them.
                uj.a(context).c(getResources().getString(R.string.failed_group_info));

            }

        }

        else if(requestCode==typeUpdate){

            zo groupResponse = new Gson().fromJson(response.toString(), zo.class);
            if (groupResponse.b().equalsIgnoreCase("success")) {
                if (!aly.a(groupResponse.a().a().c())) {

                    // This local groupName shadows the field. It starts as the response's
                    // a().a().a() and is replaced by the name sent in request; if that read
                    // throws, the response value is kept.
                    String groupName=groupResponse.a().a().a();
                    try {
                        groupName=request.getString("groupName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    zr chatGroupRecord = new zr(groupResponse.a().a().b(), als.a(context).a(), groupResponse.a().a().d(), groupName);
                    rp.a(context).a(chatGroupRecord);

                    try {
                        JSONArray jsonArray = response.getJSONObject("result").getJSONObject("data").getJSONArray("messageList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                akq chatMessage = new akq();
                                chatMessage.g("00" +groupResponse.a().a().b());
                                chatMessage.h(jsonArray.getJSONObject(i).getString("messageid"));
                                chatMessage.i(alt.a(jsonArray.getJSONObject(i).getString("message")));
                                chatMessage.d(1);
                                chatMessage.c(0);
                                chatMessage.e(1);
                                chatMessage.a(true);
                                chatMessage.b(1);
                                chatMessage.b(als.a(context).a());
                                chatMessage.a(1);
                                chatMessage.e(jsonArray.getJSONObject(i).getJSONObject("chatMetaData").toString());
                                chatMessage.d(jsonArray.getJSONObject(i).getJSONObject("chatMetaData").getString("eventType"));
                                // Unlike the create branch, this uses the single-argument akr
                                // call, with no groupMembersAdded flag.
                                akr.a(context).a(chatMessage);
                                saveChatMessage("00" +groupResponse.a().a().b(),groupResponse.a().a().e(),groupName,groupResponse.a().a().b());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideProgress();
                uj.a(context).a(getResources().getString(R.string.group_updated_sucess), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            else
            {
                hideProgress();


            }


        }

    }

    /**
     * Updates the chat row for chatId in akg.e with "Read", the content, amc.b() as time,
     * msg_count + 1 and the group name. If no row matched, it inserts one with extra group fields.
     */
    private void saveChatMessage(String chatId, String content, String groupName, String groupId) {
        int count = 0;
        Cursor resultCursor = getApplicationContext().getContentResolver().query(akg.e, null, "chat_id=?", new String[] { chatId }, null);
        if (resultCursor.getCount() > 0) {
            resultCursor.moveToFirst();
            // The count stays 0 when no row exists; for example, a stored 3 becomes 4 in the
            // update below.
            count = resultCursor.getInt(resultCursor.getColumnIndex("msg_count"));
        }
        resultCursor.close();

        ContentValues values = new ContentValues();
        values.put("chat_read_unread", "Read");
        values.put("chat_content", content);
        values.put("chat_time", amc.b());
        values.put("msg_count", count+1);
        values.put("chat_target_group_name", groupName);
        int updateCount = getApplicationContext().getContentResolver().update(akg.e, values, "chat_id=?", new String[] { chatId });
        // The insert path puts msg_count again, and ContentValues.put replaces the earlier count +
        // 1 with 1.
        if (updateCount <= 0) {
            values.put("chat_id", chatId);
            values.put("chat_category_id", -1);
            values.put("chat_status", "Closed");
            values.put("msg_count",1);
            values.put("chat_origin_user_name", als.a(context).j());
            values.put("chat_target_group_id",groupId);
            values.put("chat_target_group_type", "PRIVATE");
            // Stays -1 when akg.c has no row for groupId.
            int colourCode=-1;
            Cursor groupCursor = null;
            groupCursor = getApplicationContext().getContentResolver().query(akg.c, null, "my_groups_id=?", new String[] { groupId }, null);
            groupCursor.moveToFirst();
            if (groupCursor.getCount() > 0) {
                colourCode = groupCursor.getInt(groupCursor.getColumnIndex("group_colour_code"));
            }
            groupCursor.close();
            values.put("profile_pic", "empty");
            values.put("color_code", colourCode);
            values.put("chat_type", "GROUP");
            try {
                getApplicationContext().getContentResolver().insert(akg.e, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            values.clear();
        }
    }

    @Override
    public void a(int requestCode, JSONObject request) {
        // Time-out: hides the progress and shows the time_out_error message through uj.c.
        hideProgress();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void b(int requestCode, JSONObject request, int errorCode, String errorMessage) {
        // Server error: hides the progress and shows server_error through uj.b; errorCode and
        // errorMessage are not used.
        hideProgress();
        uj.a(context).b(getResources().getString(R.string.server_error));
    }

    @Override
    public void b(int requestCode, JSONObject request) {
        // Shows check_network_connection through uj.b and does not call hideProgress.
        uj.a(context).b(getResources().getString(R.string.check_network_connection));

    }

    @Override
    public void a(int requestCode, JSONObject request, int errorCode, String errorMessage) {

    }

    @Override
    public void i() {


    }
}
