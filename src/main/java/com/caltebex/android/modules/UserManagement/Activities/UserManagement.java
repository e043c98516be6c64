/*
 * Lists the company's users from the locally stored contacts, shows how many more users the server
 * still allows, opens the add-user screen and deletes users through the server. onCreate builds
 * the header and, when the contacts provider holds no rows, starts ContactSyncTask with this
 * activity as its DataChangeListener. onResume and the onRefresh callback both reload the list and
 * the user quota. The availableUserCount and isLoading fields are shared between the quota request
 * and the add button, which is blocked while the request runs or once the quota is 0. deleteUser
 * asks the server to delete a user; on success it sends a "blockThisUser" event to the chat
 * service and starts another contact sync.
 */
package com.caltebex.android.Modules.UserManagement.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ContactAndGroups.models.ContactItem;
import com.caltebex.android.Modules.UserManagement.adapters.UserListAdapter;
import com.caltebex.android.R;
import com.caltebex.android.network.ContactSyncTask;
import com.caltebex.android.network.DataFetcher;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.database.ChatProviderContract;
import com.elrevio.messageboxcore.interfaces.DataChangeListener;
import com.elrevio.messageboxcore.session.SessionManager;
import com.elrevio.messageboxcore.utilities.Logger;
import com.elrevio.messageboxcore.utilities.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManagement extends BaseActivity implements DataChangeListener {

    private RecyclerView userList;
    private TextView availableUsersText;

    /**
     * -1 means the quota is not known yet. Only 0 blocks adding, so an unknown quota lets the user
     * proceed. A failed request keeps whatever value was parsed before.
     */
    private int availableUserCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_management);
        // Kept in a field so the anonymous tasks below can pass it to UserListAdapter and
        // SessionManager.
        context = this;
        userList = (RecyclerView) findViewById(R.id.favList);
        userList.setLayoutManager(new LinearLayoutManager(this));

        ImageView rightImageButton = findViewById(R.id.rightImage);
        rightImageButton.setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rightFrame)).setOnTouchListener(addUserClickListener);
        findViewById(R.id.leftFrame).setOnClickListener(backClickListener);
        rightImageButton.setImageResource(R.drawable.new_add_individual);
        ((TextView) findViewById(R.id.title)).setText(R.string.add_user);
        availableUsersText = findViewById(R.id.tvPackage);


        // The query has no projection or selection, so it returns every contact row; only the row
        // count is used here.
        Cursor c = getApplicationContext().getContentResolver().query(ChatProviderContract.CONTACTS_URI, null, null, null, null);
        if (c != null) {
            // No contacts stored yet: sync them first
            if (c.getCount() <= 0) {
                showProgressDialog(getString(R.string.pls_wait));
                // The progress dialog opened above is hidden by onRefresh or onServerEvent, the
                // listener callbacks this activity gives the sync task.
                new ContactSyncTask(this, this).execute();
            }
            c.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so the list and the quota are refreshed when the
        // add-user screen is closed.
        loadContacts();
        loadAvailableUserCount();
    }

    Context context;
    /**
     * True from the start of loadAvailableUserCount until its onPostExecute finishes; while it is
     * set, taps on the add button do nothing.
     */
    boolean isLoading = false;

    private final View.OnTouchListener addUserClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isLoading) {
                // For example, a quota of 0 shows the limit message, while -1 (unknown) or 3 opens
                // AddUserActivityNew.
                if (availableUserCount == 0) {
                    showMessage(getString(R.string.user_limit_reached));
                } else {
                    Intent i = new Intent(UserManagement.this, AddUserActivityNew.class);
                    startActivity(i);
                }
            }
            // Returning false leaves the touch event unconsumed.
            return false;
        }
    };
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches the remaining user quota off the main thread and updates the label and
     * availableUserCount in onPostExecute, which runs on the main thread.
     */
    private void loadAvailableUserCount() {
        isLoading = true;
        availableUsersText.setText(getString(R.string.available_users) + getString(R.string.loading));
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... s) {
                return new DataFetcher(UserManagement.this).getAvailableUsers();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                boolean wasSuccess = false;
                // A null response skips parsing and ends in the "Not Available" branch below.
                if (s != null) {
                    try {
                        JSONObject resultObject = new JSONObject(s);
                        // A missing "status", "result" or count key throws JSONException, and a
                        // non-numeric count NumberFormatException. Either is treated as a failure
                        // and the text shows "Not Available".
                        if (resultObject.getString("status").equalsIgnoreCase("success")) {
                            JSONObject innerObject = resultObject.getJSONObject("result");
                            String availableUserCountText = innerObject.getString("total_dual_users_available");
                            availableUsersText.setText(getString(R.string.available_users)
                                    + " " + availableUserCountText);
                            // The text is set before parsing; a failed parse replaces it below.
                            availableUserCount = Integer.parseInt(availableUserCountText);
                            wasSuccess = true;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!wasSuccess) {
                    availableUsersText.setText(getString(R.string.available_users) + " Not Available");
                }
                // Cleared on both the success and the failure path, so the add button works again.
                isLoading = false;
            }
        }.execute();
    }


    /**
     * Reads all contacts on a pool thread, sorts them, and then binds a new adapter on the main
     * thread.
     */
    private void loadContacts() {
        // A new list is made on each call, so overlapping loads never share one. The worker fills
        // it, and the main thread reads it only after doInBackground returns.
        final ArrayList<ContactItem> contactList = new ArrayList<>();

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... s) {
                Cursor c = getApplicationContext().getContentResolver().query(ChatProviderContract.CONTACTS_URI, null, null, null, null);
                contactList.clear();
                if (c.getCount() > 0) {
                    // Rows exist here because the count is above 0, so moving to the first row and
                    // then looping on moveToNext visits each row once.
                    c.moveToFirst();
                    do {
                        int contactId = c.getInt(c.getColumnIndex("contatcs_id"));
                        String name = c.getString(c.getColumnIndex("contatcs_name"));
                        String firstName = c.getString(c.getColumnIndex("contatcs_first_name"));
                        String secondName = c.getString(c.getColumnIndex("contatcs_last_name"));
                        String department = c.getString(c.getColumnIndex("contatcs_last_dpt"));
                        String imageUrl = c.getString(c.getColumnIndex("contatcs_profile_image"));
                        String status = c.getString(c.getColumnIndex("contatcs_status"));


                        ContactItem item = new ContactItem();
                        item.setId(contactId);
                        item.setFirstName(firstName);
                        item.setLastName(secondName);
                        item.setName(name);
                        item.setStatus(status);
                        item.setDepartment(department);
                        item.setProfileImage(imageUrl);
                        contactList.add(item);

                    } while (c.moveToNext());

                    Comparator<ContactItem> comparator = new Comparator<ContactItem>() {
                        @Override
                        public int compare(ContactItem o1, ContactItem o2) {
                            return compareByName(o1, o2);
                        }

                        public int compareByName(ContactItem o1, ContactItem o2) {

                            // Despite the method name, contacts are ordered by department,
                            // case-insensitively. A contact with no department sorts as "".
                            String department1 = o1.getDepartment() == null ? "" : o1.getDepartment();
                            String department2 = o2.getDepartment() == null ? "" : o2.getDepartment();
                            return department1.compareToIgnoreCase(department2);
                        }
                    };
                    // Collections.sort is stable, so contacts in the same department keep their
                    // cursor order.
                    Collections.sort(contactList, comparator);
                }
                c.close();
                // The returned string carries no data; onPostExecute reads contactList instead.
                return " ";
            }

            @Override
            protected void onPostExecute(String r) {
                super.onPostExecute(r);


                // A new adapter replaces the previous one on each load.
                UserListAdapter userListAdapter = new UserListAdapter(UserManagement.this.context, contactList);
                userList.setAdapter(userListAdapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showMessage(String message) {
        // Intentionally does nothing
    }


    @Override
    public void onRefresh() {
        loadContacts();
        hideProgressDialog();
        loadAvailableUserCount();
    }

    @Override
    public void onServerEvent(String eventName) {
        // Hides the dialog only; the event name is ignored and nothing is reloaded.
        hideProgressDialog();
    }


    /**
     * Shows a progress dialog and deletes userId on the server. On success it notifies the chat
     * service and resyncs contacts.
     */
    public void deleteUser(String userId) {

        showProgressDialog(getString(R.string.pls_wait));

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... s) {
                String serverResponse = new DataFetcher(UserManagement.this).deleteUser(userId);
                Logger.log("getTimezones", "result ms : " + serverResponse);
                return serverResponse;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The first dialog is closed before the response is parsed; on success a new one
                // is opened below and stays until a sync callback hides it.
                hideProgressDialog();
                boolean wasSuccess = false;
                if (s != null) {
                    try {
                        JSONObject resultObject = new JSONObject(s);

                        // Any other status, a null body or unparsable JSON leaves wasSuccess
                        // false.
                        if (resultObject.getString("status").equalsIgnoreCase("success")) {
                            wasSuccess = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (wasSuccess) {
                    showMessage(getString(R.string.user_deleted_succesfully));
                    showProgressDialog(getString(R.string.pls_wait));

                    String companyId = SessionManager.getInstance(UserManagement.this.context).getCompanyId();

                    try {
                        JSONObject object = new JSONObject();
                        object.putOpt("userid", SessionManager.getInstance(UserManagement.this.context).getUserId());
                        object.putOpt("username", SessionManager.getInstance(UserManagement.this.context).getUserName());
                        object.putOpt("targetuserid", userId);
                        object.putOpt("companyid", companyId);
                        // putOpt skips null values, so a missing session value drops that key from
                        // the payload.
                        object.putOpt("message", MessageUtils.encode("Delete this user"));

                        Intent chatService = new Intent(UserManagement.this, GMMChatService.class);
                        // The payload goes under an extra keyed by the same event name.
                        chatService.putExtra("eventname", "blockThisUser");
                        chatService.putExtra("blockThisUser", object.toString());
                        startService(chatService);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Resyncing the contacts reloads the list without the deleted user through
                    // this activity's listener callbacks.
                    new ContactSyncTask(UserManagement.this.context, UserManagement.this).execute();


                } else {
                    showMessage(getString(R.string.user_deletion_failed));
                }
            }
        }.execute();
    }
}
