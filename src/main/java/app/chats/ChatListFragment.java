/*
 * Shows the locally stored chat list in a RecyclerView, grouped under section header rows, and
 * opens a group chat, direct chat, profile or map from row actions. onResume starts a background
 * database read whose result goes to onChatListLoaded, which inserts headers, rebuilds or patches
 * the adapter and attaches a scroll listener that asks the server for more pages. Replies for
 * paging, check-in and location arrive through the ApiListener callbacks and are told apart by the
 * request codes 622, 519 and 518. The returningFromChat and activeChat fields are set when a chat
 * is opened; they make onResume skip its reload and let a later reload patch rows in place.
 */
package app.chats;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.internal_user.activities.UserProfileActivity;
import com.caltebex.android.modules.map.Map;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.user_details.UserDetailsResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.background.DatabaseTask;
import app.chat.mention.DialogHelper2;
import app.databinding.StaffDashboardFragmentBinding;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import adapters.EndlessScrollListener;
import adapters.FavouriteContactAdapter;

import chatlist.ChatContact;
import responses.ChatsResponse;

import java.util.ArrayList;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.ContactClickListener;

import app.ui.toggle.AbstractToggleView;

public class ChatListFragment extends BaseFragment implements ContactClickListener, ApiListener {

    StaffDashboardFragmentBinding binding;
    LinearLayoutManager layoutManager;
    /**
     * Raw list that mixes contact rows and section header rows. A normal load replaces it, a
     * reload after returning from a chat patches its first rows, and paging appends to it. The
     * same instance is handed to each new adapter, so every in-place change is followed by a
     * notify call.
     */
    ArrayList chatItems = new ArrayList();
    ChatContact activeChat;
    int pageSize = 20;
    /**
     * Next server page to request. It starts at 2 and goes up by one after each successful page
     * reply.
     */
    int pageNumber = 2;
    /**
     * Set when a chat is opened and cleared once a reload has merged rows. While it is set,
     * onResume does not reload and setPageNumber ignores its argument.
     */
    boolean returningFromChat;
    /**
     * Holds this fragment so that the anonymous scroll listener can pass the fragment, not itself,
     * as the API callback.
     */
    ApiListener responseListener;
    private FavouriteContactAdapter adapter;
    /**
     * True while a page request (code 622) is in flight. Every 622 callback resets it, before
     * checking whether the fragment is still attached, so paging is never left blocked.
     */
    private boolean loadingMore = false;
    /**
     * Contact whose location was last requested. The 518 reply and buildMapIntent read it.
     */
    ChatContact selectedUser;
    Context context;
    /**
     * When non-empty, this text is applied to the filter of each newly built adapter.
     */
    String filterText;

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an opened chat skips the full reload, so the current rows and
        // activeChat survive for a reload that merges rows.
        if(!returningFromChat) {
            loadChatList(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once. Later calls cast it to BaseActivity for progress dialogs and navigation,
        // so the host activity must be a BaseActivity.
        context = getContext();
        responseListener = this;
        binding = StaffDashboardFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        setupCheckInSwitch();

    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        binding.listDirect.setLayoutManager(layoutManager);
    }

    private void setupCheckInSwitch() {
        // The check-in row is shown only when the feature is enabled. The switch starts from the
        // stored checked-in state, and each toggle sends an update.
        if (AppPreferences2.getInstance(context).getCheckinFeatureEnabled()) {
            binding.rlCheckin.setVisibility(View.VISIBLE);
            binding.switchBtn.setOn(AppPreferences2.getInstance(context).isCheckedIn());
            binding.switchBtn.setOnToggledListener(this::onCheckedChanged);
        }
    }

    /**
     * Adds a new EndlessScrollListener on each call, sized with feedsSize. isLastPage reports
     * loadingMore, so a request in flight is signalled to the listener as the last page.
     */
    public void setupPagination(int feedsSize) {

        // Initializing EndlessScrollListener to implement pagination on RecyclerView
        binding.listDirect.addOnScrollListener(new EndlessScrollListener(layoutManager, feedsSize) {

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // Set before the request so that isLastPage reports true until a 622 callback
                // clears it.
                loadingMore = true;

                if (adapter != null) {
                    ((BaseActivity)context).showProgressDialog(context.getResources().getString(R.string.pls_wait));
                    // Requests page pageNumber with 50 rows under request code 622. The reply is
                    // appended in onResponse. Nothing is sent until an adapter exists.
                    WorkflowApiClient.getInstance(context).getChatUsers(622, "", null, pageNumber, 50, responseListener);
                }
            }
        });
    }

    public void loadChatList(boolean reload) {
        // Reads the chat list on the thread-pool executor, and the callback hands the result to
        // onChatListLoaded with the same reload flag.
        new DatabaseTask(context, "get_chat_list", null, result -> {
            onChatListLoaded(reload, result);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onChatListLoaded(boolean reload, Object result) {

        ArrayList newRows = new ArrayList();
        int pos = -1;
        boolean isChatAdded = false;

        // The merge path needs all of: a reload, a return from an opened chat, and more than 50
        // rows already shown, which means paging has appended rows. Otherwise the fresh result
        // replaces the whole list.
        if(reload && returningFromChat && chatItems != null && chatItems.size() > 50) {


            newRows = (ArrayList) result;
            addSectionHeaders(newRows);

            // Example: 70 rows are shown and the fresh result is 22 rows including headers. Rows 0
            // to 21 are replaced by the fresh ones and the 48 paged rows after them are kept. If
            // the fresh result is longer than the current list, no rows are replaced.
            if(chatItems.size() >= newRows.size()) {
                chatItems.subList(0, newRows.size()).clear(); // Remove page data
                chatItems.addAll(0, newRows); // Add new data
            }

            for(int i=0; i<newRows.size(); i++) {
                ChatContact contact = (ChatContact) newRows.get(i);
                // activeChat is non-null here because returningFromChat is only set together with
                // activeChat in the open methods. The loop stops at the first fresh row with the
                // same id, case-insensitively.
                if (contact.getId() != null && contact.getId().equalsIgnoreCase(activeChat.getId())) {
                    pos = chatItems.indexOf(contact);
                    chatItems.remove(activeChat); // Remove old position
                    break;
                }
            }

            // Clearing both fields makes the next onResume do a normal full reload.
            activeChat = null;
            returningFromChat = false;
            isChatAdded = true;

        } else {
            // Headers are inserted into the result itself, which then becomes the list.
            addSectionHeaders((ArrayList) result);
            chatItems = (ArrayList) result;
        }

        // The first visible position is taken before any adapter change and restored afterwards,
        // so a rebuild does not jump to the top. It is -1 when no adapter exists yet, and then no
        // scroll is done.
        int visiblePosition = adapter != null ? ((LinearLayoutManager)binding.listDirect.getLayoutManager()).findFirstVisibleItemPosition() : -1;

        // The merge path updates the existing adapter: it notifies the replaced range, and the
        // whole data set when the active chat was found among the fresh rows.
        if(isChatAdded && adapter != null) {
            adapter.notifyItemRangeChanged(0, newRows.size());
            if (pos != -1) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any other load builds a new adapter on the current list and reapplies the active
            // filter text.
            adapter = new FavouriteContactAdapter(context, chatItems, this);

            if(filterText != null && !filterText.isEmpty()) {
                adapter.getFilter().filter(filterText);
            }

            binding.listDirect.setAdapter(adapter);
        }

        if(visiblePosition >= 0) binding.listDirect.getLayoutManager().scrollToPosition(visiblePosition);
        // A scroll listener is attached after every load that leaves rows, sized by the current
        // row count.
        if(!chatItems.isEmpty()) setupPagination(chatItems.size());
    }

    /**
     * Inserts header rows in place. It expects rows with statusFlag "1" before rows with "0", and
     * a null flag would throw. Example: flags [1,1,0,0] get a recent header at 0, giving
     * [H,1,1,0,0]. The scan from index 1 finds the first "0" at 3, and the direct header goes
     * there: [H,1,1,H,0,0].
     */
    private void addSectionHeaders(ArrayList newContacts) {

        if(newContacts.isEmpty()) return;

        boolean hasRecent = false;
        int directStartPosition = 0;

        if(((ChatContact) newContacts.get(0)).getStatusFlag().equalsIgnoreCase("1")) {
            ChatContact dummy = new ChatContact(true, context.getResources().getString(R.string.recent_chats), ChatContact.SECTION_RECENT);
            newContacts.add(0, dummy);
            hasRecent = true;
        }

        for(int i=hasRecent ? 1 : 0; i<newContacts.size(); i++) {
            if(((ChatContact) newContacts.get(i)).getStatusFlag().equalsIgnoreCase("0")) {
                directStartPosition = i;
                break;
            }
        }

        // When the list starts with "0" or holds no "0" row, directStartPosition stays 0, so no
        // direct header is added.
        if(directStartPosition > 0) {
            ChatContact dummy = new ChatContact(true, context.getResources().getString(R.string.direct_messages), ChatContact.SECTION_DIRECT);
            newContacts.add(directStartPosition, dummy);
        }
    }

    @Override
    public void onContactClick(String action, ChatContact contact, int position) {
        // Action strings come from the adapter, and any other action is ignored.
        switch (action) {
            case "open_group":
                openGroupChat(contact);
                break;
            case "open_contact":
                openDirectChat(contact);
                break;
            case "user_profile":
                openUserProfile(contact);
                break;
            case "open_map":
                requestUserLocation(contact);
                break;
        }
    }

    private void openGroupChat(ChatContact contact) {

        // Set before leaving so that onResume on return skips the reload and a later reload can
        // locate this chat among the fresh rows.
        returningFromChat = true;
        activeChat = contact;

        String selectedGroupName = contact.getName();
        String selectedGroupId = contact.getId();

        ((BaseActivity)context).prepareForNavigation();
        Intent intent = new Intent(context, OneToOneChatActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("fresh_chat", true);
        bundle.putString("butler_selected_group_id", selectedGroupId);
        bundle.putString("butler_selected_group_name", selectedGroupName);
        bundle.putString("chat_type", "GROUP");
        intent.putExtras(bundle);

        startActivity(intent, null);

        // The chat is marked read in the background after the activity starts, and no result
        // callback is needed.
        new DatabaseTask(context, "make_chat_list_read", contact.getId(), null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openDirectChat(ChatContact contact) {

        // Same return handling as for group chats. Only the extras differ: a user id and name, and
        // chat type USER.
        returningFromChat = true;
        activeChat = contact;


        String selectedUserId = contact.getId();
        String selectedUserName = contact.getName();

        ((BaseActivity)context).prepareForNavigation();
        Intent intent = new Intent(context, OneToOneChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("butler_user_id", selectedUserId);
        bundle.putBoolean("fresh_chat", true);
        bundle.putString("butler_user_name", selectedUserName);
        bundle.putString("chat_type", "USER");
        intent.putExtras(bundle);

        startActivity(intent, null);

        new DatabaseTask(context, "make_chat_list_read", contact.getId(), null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does not set returningFromChat, so the list reloads fully when the user comes back.
     */
    private void openUserProfile(ChatContact contact) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("image_file_name", contact.getImageFileName());
        bundle.putString("userId", contact.getId());
        bundle.putString("full_name", contact.getName());
        intent.putExtras(bundle);
        startActivity(intent, null);
    }

    private void onCheckedChanged(AbstractToggleView toggleView, boolean isOn) {
        updateCheckedInStatus(isOn);
    }

    private void updateCheckedInStatus(boolean checkedIn) {

        // A request is sent only when a connection is reported. The status goes as "1" or "0". If
        // building the JSON fails, the error is logged and the request is still sent.
        if (NetworkUtils.getInstance(context.getApplicationContext()).isConnected()) {

            ((BaseActivity)context).showProgressDialog(context.getResources().getString(R.string.pls_wait));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("checkedInStatus", checkedIn ? "1" : "0");
            } catch (JSONException e) {
                AppLog.logException(e);
            }

            WorkflowApiClient.getInstance(context).checkIn(519, jsonObject, responseListener);
        }
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject jsonObject, int errorCode, String message) {

        // Resetting loadingMore comes before the attachment check so that paging can resume even
        // if the fragment was detached.
        if(requestCode == 622) loadingMore = false;

        if(getActivity() == null || !isAttached()) return;

        ((BaseActivity)context).hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(requireContext().getString(R.string.server_error));

        // A failed check-in reverts the switch to the state before the toggle.
        if(requestCode == 519) {
            binding.switchBtn.setOn(!binding.switchBtn.isOn());
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {

        if (requestCode == 622) {

            loadingMore = false;

            if(getActivity() == null || !isAttached()) return;

            ((BaseActivity)context).hideProgressDialog();

            // On success, page rows are appended at the end without section headers. Example: with
            // 70 rows and 50 received, items 70 to 119 are notified as inserted and pageNumber
            // goes from 2 to 3. A further scroll listener is then added, sized by the page length.
            ChatsResponse chatListResponse = new Gson().fromJson(response.toString(), ChatsResponse.class);
            if (chatListResponse.getStatus().equalsIgnoreCase("success")) {
                pageNumber = pageNumber + 1;

                loadingMore = false;

                int itemCount = chatItems.size();
                chatItems.addAll(chatListResponse.getResult().getChats());
                adapter.notifyItemRangeInserted(itemCount, chatListResponse.getResult().getChats().size());
                setupPagination(chatListResponse.getResult().getChats().size());
            }
        } else if (requestCode == 518) {

            ((BaseActivity)context).hideProgressDialog();
            // Shows a message and stops if the location data or its latitude is missing. It opens
            // the map only while a contact is still selected.
            UserDetailsResponse response1 = new Gson().fromJson(response.toString(), UserDetailsResponse.class);
            if (response1.getStatus().equalsIgnoreCase("success")) {

                // Check if location data is not available
                if(response1.getResult().getUserLocationData() == null) {
                    DialogHelper2.create(context)
                            .showPlainMessage(context.getString(R.string.details_not_available));
                    return;
                }

                // Check if latitude is empty or null
                if(StringUtils.isEmptyOrNull(response1.getResult().getUserLocationData().getLatitude())) {
                    DialogHelper2.create(context)
                            .showPlainMessage(context.getString(R.string.details_not_available));
                    return;
                }

                // No user selected
                if(selectedUser == null) return;
                startActivity(buildMapIntent(response1), null);
            }
        } else if(requestCode == 519) {

            ((BaseActivity)context).hideProgressDialog();

            try {
                // Only a success status stores the switch position. Any other status, or a reply
                // without a status field, flips the switch back.
                if(response.getString("status").equalsIgnoreCase("success")) {
                    AppPreferences2.getInstance(context).setCheckedIn(binding.switchBtn.isOn());
                } else {
                    binding.switchBtn.setOn(!binding.switchBtn.isOn());
                }
            } catch (JSONException e) {
                binding.switchBtn.setOn(!binding.switchBtn.isOn());
            }
        }
    }

    /**
     * Relies on the 518 branch having already checked selectedUser and the location data for null.
     */
    private Intent buildMapIntent(UserDetailsResponse response1) {
        Intent intent = new Intent(context, Map.class);
        Bundle bundle = new Bundle();
        bundle.putString("username", selectedUser.getName());
        bundle.putString("userid", selectedUser.getId());
        bundle.putString("latitude", response1.getResult().getUserLocationData().getLatitude());
        bundle.putString("longitude", response1.getResult().getUserLocationData().getLongitude());
        bundle.putString("updatedTime", response1.getResult().getUserLocationData().getLocationUpdateTime());
        bundle.putString("profilepic", selectedUser.getImageFileName());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Handles a network failure the same way as a server error, with a network message, and
     * reverts the switch for check-in.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject request) {

        if(requestCode == 622) loadingMore = false;

        if(getActivity() == null || !isAttached()) return;

        ((BaseActivity)context).hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(requireContext().getString(R.string.network_failure_msg));

        if(requestCode == 519) {
            binding.switchBtn.setOn(!binding.switchBtn.isOn());
        }
    }

    /**
     * Unlike the other failure callbacks, this one shows no message. It only resets paging, hides
     * the dialog and reverts the check-in switch.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject request, int errorCode, String errorMessage) {

        if(requestCode == 622) loadingMore = false;

        if(getActivity() == null || !isAttached()) return;

        ((BaseActivity)context).hideProgressDialog();

        if(requestCode == 519) {
            binding.switchBtn.setOn(!binding.switchBtn.isOn());
        }
    }

    /**
     * A timeout shows its own message, and is otherwise handled like the other failure callbacks.
     */
    @Override
    public void onTimeout(int requestCode, JSONObject request) {

        if(requestCode == 622) loadingMore = false;

        if(getActivity() == null || !isAttached()) return;

        ((BaseActivity)context).hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(requireContext().getString(R.string.time_out_error));

        if(requestCode == 519) {
            binding.switchBtn.setOn(!binding.switchBtn.isOn());
        }
    }

    public void setPageNumber(int pageNumber) {
        // Ignored while a return from an opened chat is pending, so the paging position is kept.
        if(!returningFromChat) this.pageNumber = pageNumber;
    }

    public void requestUserLocation(ChatContact contact) {

        // A null contact is ignored. Otherwise the contact is stored for the 518 reply, which
        // builds the map screen.
        if(contact == null) return;
        selectedUser = contact;

        ((BaseActivity)context).showProgressDialog(getString(R.string.getting_location_details));
        WorkflowApiClient.getInstance(context).getContactById(518, selectedUser.getId(), null, responseListener);
    }

    public void updateOnlineStatus(int userid, String statusOfUser, String lastSeen) {

        // chatItems only becomes non-empty after onChatListLoaded has built an adapter, so adapter
        // is set when the loop runs.
        if(chatItems == null || chatItems.isEmpty()) return;

        for(int i=0; i<chatItems.size(); i++) {
            ChatContact chatContact = (ChatContact) chatItems.get(i);

            String id = chatContact.getId();
            // Rows without an id are skipped before the comparison, which would fail on null.
            if(id == null) continue;

            // The numeric userid is compared as decimal text against each row id,
            // case-insensitively. Only the first matching row is updated.
            if(((ChatContact) chatItems.get(i)).getId().equalsIgnoreCase(""+userid)) {
                ((ChatContact) chatItems.get(i)).setOnline(statusOfUser.equalsIgnoreCase("online"));

                // Going online also sets the recent flag on the row. Its position and the section
                // headers stay as they are until the next load.
                if(statusOfUser.equalsIgnoreCase("online"))
                    ((ChatContact) chatItems.get(i)).setRecentFlag("1");

                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

}
