/*
 * Shows the signed-in user's mentions in three collapsible sections: group mentions, private
 * request mentions and watched requests, each switching between a shimmer, its list and a
 * placeholder. Every server reply arrives in onResponse and is routed by the integer key passed
 * when the call was made. While the fragment is started it also listens on the event bus for live
 * messages, keeps those whose chat metadata names the current user and puts them at the top of the
 * matching list. A tap either opens a group chat at once or fetches request details first, parking
 * the tapped item in pendingMention or pendingLocation until a launcher reads and clears it. A
 * long press asks for confirmation, deletes the mention on the server and only then removes it
 * locally.
 */
package app.chats;

import app.model.request.ChatLocation;
import app.model.request.MentionDetailsResponse;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.background.MessageBoxStore;
import app.chat.mention.DialogHelper2;
import app.databinding.MentionsDashboardBinding;
import app.event.bus.JsonWrapper;
import app.event.bus.ResponseJsonWrapper;
import app.provider.DbUris;
import app.provider.RequestDatabase;
import app.util.AppLog;
import app.util.StringUtils;

import adapters.MentionAdapter;
import adapters.WatchedRequestAdapter;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.caltebex.android.modules.schedule_request.activities.ScheduleRequestListingActivity;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDataItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.request_details.RequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details.ScheduledRequestDetails;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details.ScheduledRequestItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import mentions.MentionItem;
import mentions.MentionListResponse;

import ui2.BaseActivity;
import ui2.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import listeners.MentionActionListener;

import apiclient.ApiClient;

import java.util.ArrayList;

/**
 * Fragment that shows the group and private mentions received by the user,
 * and the watched requests whose chats contain mentions.
 */
public class MentionsFragment extends BaseFragment
        implements ApiListener, MentionActionListener {

    /**
     * Set to the host activity in onCreateView. It is cast to BaseActivity wherever progress is
     * shown or hidden, so the host must be a BaseActivity.
     */
    Context          mContext;
    /**
     * Both listener fields point at this fragment. API calls and adapters receive them, so every
     * reply and every item action comes back to this class.
     */
    ApiListener      mResponseListener;
    MentionActionListener mMentionActionListener;

    /**
     * Set in onCreateView and nulled in onDestroyView. This is why the list-reply branches of
     * onResponse check for null before they touch any view.
     */
    MentionsDashboardBinding binding;

    // Last filter text applied to the lists.
    String filterText;


    /** Group mentions shown in the group list. */
    ArrayList<MentionItem>  mGroupMentions   = new ArrayList<>();
    /** Private mentions shown in the private list. */
    ArrayList<MentionItem>  mPrivateMentions = new ArrayList<>();

    /** Adapters for the group, private and watched-request lists. */
    MentionAdapter    mGroupAdapter;
    /**
     * These adapters are rebuilt on each full mention reply and are created lazily by the live-add
     * paths when still null. The delete and open paths call notify methods on them without a null
     * check.
     */
    MentionAdapter    mPrivateAdapter;
    /**
     * Built only when a watched-requests reply carries a non-empty list.
     */
    WatchedRequestAdapter mRequestAdapter;

    /** Stores the mention item that started the current chat-open flow. */
    MentionItem pendingMention;

    /** Stores the chat location item that started the current chat-open flow. */
    ChatLocation pendingLocation;


    // -------------------------------------------------------------------------
    //  Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured once here. All later context use, including the BaseActivity
        // casts and the preference and API singletons, goes through this value.
        mContext            = getActivity();
        mResponseListener   = this;
        mMentionActionListener = this;
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding    = MentionsDashboardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that arrive after this point see a null binding, so the 601 and 606 branches of
        // onResponse skip their view updates.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Layout managers are set before any request goes out, so each list can lay out as soon as
        // a reply attaches an adapter.
        setupRecyclerViews(view);
        setupClickListeners();

        // Load initial data
        WorkflowApiClient.getInstance(mContext)
                .getMentions(601, null, mResponseListener);

        // Both calls report to this fragment, under keys 601 and 606. Each branch of onResponse
        // touches only its own section, so the replies can arrive in either order. The watcher
        // refresh flag is cleared right after these calls, because this load already covers it.
        WorkflowApiClient.getInstance(mContext)
                .getWatchedRequests(606, null, mResponseListener);

        // Reset watcher refresh flag
        AppPreferences2.getInstance(mContext).setWatcherRefreshRequired(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so bus messages reach this fragment only while it
        // is started. Messages posted while it is stopped are never added to the lists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops delivery before the fragment is stopped,
        // mirroring the registration order in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload watched requests when a refresh is flagged
        if (AppPreferences2.getInstance(mContext).isWatcherRefreshRequired()) {
            // This reload runs only when the watcher refresh flag is set. Nothing here clears the
            // flag; only onViewCreated does. So while the flag stays set, every resume repeats the
            // reload.
            WorkflowApiClient.getInstance(mContext)
                    .getWatchedRequests(606, null, mResponseListener);

            // The list is hidden and the shimmer is shown until the 606 reply chooses between the
            // list and the placeholder.
            binding.listWatchers.setVisibility(View.GONE);
            binding.shimmerWatchers.setVisibility(View.VISIBLE);
            binding.placeholderWatchers.setVisibility(View.GONE);
        }
    }

    // -------------------------------------------------------------------------
    //  Event-bus handlers
    // -------------------------------------------------------------------------

    /**
     * Handles incoming request messages that may mention the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonWrapper event) {
        // The subscriber already runs on the main thread. Posting to a main-looper Handler defers
        // the work to a later message, so it runs after the bus dispatch has finished.
        new Handler(Looper.getMainLooper()).post(() -> onPrivateMessage(event));
    }

    /**
     * Handles incoming group messages that may mention the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseJsonWrapper event) {
        // Group messages take the same deferred path as private ones, ending in addGroupMention
        // instead of addPrivateMention.
        new Handler(Looper.getMainLooper()).post(() -> onGroupMessage(event));
    }

    /**
     * Adds the message to the private list when any entry in its mention array carries the current
     * user's id, compared without regard to case. A missing userid key or a malformed entry throws
     * JSONException, which is logged, and the message is dropped.
     */
    private void onPrivateMessage(JsonWrapper event) {
        JSONObject message = event.json;
        try {
            JSONArray mentionDetails = getMentionDetails(message);
            if (mentionDetails != null) {
                String userId = AppPreferences2.getInstance(mContext).getUserId();
                for (int i = 0; i < mentionDetails.length(); i++) {
                    // The break after the first match means a message that names the user twice is
                    // added only once. Example: user id U1 and entries u2 then u1 match at index
                    // 1, giving one addPrivateMention call.
                    if (userId.equalsIgnoreCase(mentionDetails.getJSONObject(i).getString("userid"))) {
                        addPrivateMention(message);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Same matching as onPrivateMessage, but a match goes to the group list.
     */
    private void onGroupMessage(ResponseJsonWrapper event) {
        JSONObject message = event.json;
        try {
            JSONArray mentionDetails = getMentionDetails(message);
            if (mentionDetails != null) {
                String userId = AppPreferences2.getInstance(mContext).getUserId();
                for (int i = 0; i < mentionDetails.length(); i++) {
                    if (userId.equalsIgnoreCase(mentionDetails.getJSONObject(i).getString("userid"))) {
                        addGroupMention(message);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // -------------------------------------------------------------------------
    //  API response handler
    // -------------------------------------------------------------------------

    @Override
    public void onResponse(int uniqueKey, JSONObject requestJson, JSONObject response) {
        // This is the single entry point for every successful reply. The key chooses the branch,
        // and replies under keys not listed here are ignored.
        if (uniqueKey == 601) {
            // Parse mentions list
            if (getActivity() != null && isAdded() && binding != null) {
                // The whole response is turned back into a string and mapped by Gson onto
                // MentionListResponse.
                MentionListResponse mentionResponse =
                        new Gson().fromJson(response.toString(), MentionListResponse.class);

                // Both lists are cleared before they are refilled, so a repeated 601 reply
                // replaces the lists instead of adding to them. Items added live that are absent
                // from the reply disappear.
                mGroupMentions.clear();
                mPrivateMentions.clear();

                if (mentionResponse != null
                        && mentionResponse.getResult() != null
                        && mentionResponse.getResult().getMentions() != null
                        && !mentionResponse.getResult().getMentions().isEmpty()) {

                    // Only a GROUP type, in any case, goes to the group list; every other type
                    // goes to the private list. Example: the types GROUP, request and group give
                    // two group items and one private item.
                    for (MentionItem item : mentionResponse.getResult().getMentions()) {
                        if (item.getType().equalsIgnoreCase("GROUP")) {
                            mGroupMentions.add(item);
                        } else {
                            mPrivateMentions.add(item);
                        }
                    }
                }

                // Update group mention list
                if (!mGroupMentions.isEmpty()) {
                    // A new adapter is built over the same list object each time. Later in-place
                    // edits by the add and remove paths therefore show up through this adapter.
                    mGroupAdapter = new MentionAdapter(mContext, mGroupMentions, mMentionActionListener);
                    binding.listGroup.setVisibility(View.VISIBLE);
                    binding.listGroup.setAdapter(mGroupAdapter);
                    binding.shimmerGroup.setVisibility(View.GONE);
                } else {
                    // With no group mentions, the shimmer gives way to the placeholder instead of
                    // an empty list.
                    binding.listGroup.setVisibility(View.GONE);
                    binding.placeholderGroup.setVisibility(View.VISIBLE);
                    binding.shimmerGroup.setVisibility(View.GONE);
                }

                // Update private mention list
                if (!mPrivateMentions.isEmpty()) {
                    // Private mentions are shown in the view named listRequests, which has its own
                    // shimmer and placeholder.
                    mPrivateAdapter = new MentionAdapter(mContext, mPrivateMentions, mMentionActionListener);
                    binding.listRequests.setVisibility(View.VISIBLE);
                    binding.listRequests.setAdapter(mPrivateAdapter);
                    binding.shimmerRequests.setVisibility(View.GONE);
                } else {
                    binding.listRequests.setVisibility(View.GONE);
                    binding.placeholderRequests.setVisibility(View.VISIBLE);
                    binding.shimmerRequests.setVisibility(View.GONE);
                }
            }

        } else if (uniqueKey == 606) {
            // Parse watched requests
            if (getActivity() != null && isAdded() && binding != null) {
                // Watched requests are mapped onto MentionDetailsResponse. Only a success status
                // updates the section, so any other status leaves the section as it was.
                MentionDetailsResponse detailsResponse =
                        new Gson().fromJson(response.toString(), MentionDetailsResponse.class);

                if (detailsResponse != null
                        && detailsResponse.getStatus().equalsIgnoreCase("success")) {

                    if (!detailsResponse.getResult().getData().getWatchedRequests().isEmpty()) {
                        // Each tap on a watched request goes to openMentionedChat with the tapped
                        // ChatLocation.
                        mRequestAdapter = new WatchedRequestAdapter(
                                mContext,
                                detailsResponse.getResult().getData().getWatchedRequests(),
                                chatloc -> openMentionedChat(chatloc));
                        binding.listWatchers.setVisibility(View.VISIBLE);
                        binding.listWatchers.setAdapter(mRequestAdapter);
                        binding.shimmerWatchers.setVisibility(View.GONE);
                    } else {
                        binding.listWatchers.setVisibility(View.GONE);
                        binding.placeholderWatchers.setVisibility(View.VISIBLE);
                        binding.shimmerWatchers.setVisibility(View.GONE);
                    }
                }
            }

        } else if (uniqueKey == 537) {
            // Request details loaded before opening a chat
            if (AppPreferences2.getInstance(mContext).isUserGroup3()) {
                // The same 537 reply is handled according to the user group. Users for whom
                // isUserGroup3 is true take the internal path; all others take the supervisor
                // path.
                handleRequestDetailsForInternal(response);
            } else {
                handleRequestDetailsForSupervisor(response);
            }

        } else if (uniqueKey == 588) {
            // 588 replies come from scheduled-request lookups started by onAction or by
            // openMentionedChat.
            handleScheduledRequestDetails(response);

        } else if (uniqueKey == 608) {
            // ── Delete mention response ──
            ((BaseActivity) mContext).hideProgress();

            try {
                // A reply counts as valid only if it has a result object holding a message. A
                // message of success shows the removal notice and goes on to the local removal
                // below. Any other message is shown to the user and ends the method with the lists
                // unchanged.
                if (response != null && response.has("result")
                        && response.getJSONObject("result").getString("message") != null) {

                    String responseMessage = response.getJSONObject("result").getString("message");

                    if (responseMessage.equalsIgnoreCase("success")) {
                        DialogHelper2.create(mContext).showImportantMessage(getString(R.string.mention_removed_success));
                    } else {
                        if (getActivity() != null && isAdded()) {
                            DialogHelper2.create(mContext).showMessage(responseMessage);
                        }
                        return;
                    }
                } else {
                    if (getActivity() != null && isAdded()) {
                        DialogHelper2.create(mContext)
                                .showMessage(getString(R.string.invalid_response));
                    }
                    return;
                }
            } catch (JSONException ex) {
                // A missing result or message key throws here instead of returning null, so it
                // ends in the same invalid-response dialog as an empty reply.
                AppLog.logException(ex);
                if (getActivity() != null && isAdded()) {
                    DialogHelper2.create(mContext)
                            .showMessage(getString(R.string.invalid_response));
                }
                return;
            }

            try {
                // Remove from local list
                String mentionMessageId = requestJson.getString("messageId");
                String mentionType      = requestJson.getString("type");

                // The type chooses the list. Within that list, the first item whose message id
                // matches, ignoring case, is removed, and the adapter is notified of that
                // position.
                if (mentionType.equalsIgnoreCase("GROUP")) {
                    if (mGroupMentions != null && !mGroupMentions.isEmpty()) {
                        for (int i = 0; i < mGroupMentions.size(); i++) {
                            if (mGroupMentions.get(i).getMessageId().equalsIgnoreCase(mentionMessageId)) {
                                mGroupMentions.remove(i);
                                mGroupAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        // Removing the last item swaps the list for its placeholder.
                        if (mGroupMentions.isEmpty()) {
                            binding.listGroup.setVisibility(View.GONE);
                            binding.placeholderGroup.setVisibility(View.VISIBLE);
                            binding.shimmerGroup.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any type other than GROUP is looked up in the private list, matching how the
                    // 601 branch split the items.
                    if (mPrivateMentions != null && !mPrivateMentions.isEmpty()) {
                        for (int i = 0; i < mPrivateMentions.size(); i++) {
                            if (mPrivateMentions.get(i).getMessageId().equalsIgnoreCase(mentionMessageId)) {
                                mPrivateMentions.remove(i);
                                mPrivateAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        if (mPrivateMentions.isEmpty()) {
                            binding.listRequests.setVisibility(View.GONE);
                            binding.placeholderRequests.setVisibility(View.VISIBLE);
                            binding.shimmerRequests.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures here are only logged. By this point the server-side delete has already
                // succeeded and its notice has been shown.
                AppLog.logException(e);
            }
        }
    }

    // -------------------------------------------------------------------------
    //  MentionActionListener callbacks (adapter item interactions)
    // -------------------------------------------------------------------------

    @Override
    public void onAction(String actionName, MentionItem mentionItem, int position) {
        // open_chat and long_press are the only actions handled; any other action name is ignored.
        if (actionName.equalsIgnoreCase("open_chat")) {
            // The list is updated before navigating. A group mention is removed from its list,
            // while a private mention stays and is marked read.
            removeFromList(mentionItem.getType(), mentionItem);
            if (mentionItem.getType().equalsIgnoreCase("GROUP")) {
                // Group mentions need no lookup. They open OneToOneChatActivity straight away with
                // the group id, group name and the mention's message id.
                Intent intent = new Intent(mContext, OneToOneChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fresh_chat", true);
                bundle.putString("butler_selected_group_id",  String.valueOf(mentionItem.getGroupId()));
                bundle.putString("butler_selected_group_name", mentionItem.getGroupName());
                bundle.putString("mentions_msg_id", mentionItem.getMessageId());
                bundle.putString("chat_type", "GROUP");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // The tapped item is parked for the launcher that runs when the details reply
                // arrives. Clearing pendingLocation keeps an earlier watched-request tap from
                // adding its location to this chat.
                pendingMention = mentionItem;
                pendingLocation = null;
                ((BaseActivity) mContext).showProgress();
                // isScheduled is a string. Only true or 1, in any case, selects the scheduled
                // lookup under 588; anything else selects the regular lookup under 537. Live
                // private mentions default it to false when the message has no such field.
                if (mentionItem.getIsScheduled().equalsIgnoreCase("true")
                        || mentionItem.getIsScheduled().equalsIgnoreCase("1")) {
                    // Scheduled request
                    ApiClient.getInstance(mContext)
                            .getScheduledRequest(588,
                                    mentionItem.getRequestId(), null, mResponseListener);
                } else {
                    // Regular request
                    ServiceRequestApi.create(mContext)
                            .getServiceRequest(537,
                                    mentionItem.getRequestId(), null, mResponseListener);
                }
            }
        } else if (actionName.equalsIgnoreCase("long_press")) {
            // The item is copied into a local for the dialog's confirm callback to capture.
            MentionItem openItem = mentionItem;
            // Show confirmation dialog before removing a mention
            String message = mContext.getResources().getString(R.string.remove_mention);
            // Only the confirm option triggers removeMention; the other option has no callback.
            DialogHelper2.create(mContext).showTwoOptions(message, v -> {
                removeMention(openItem, v);
            }, null);
        }
    }

    // -------------------------------------------------------------------------
    //  Mention business logic
    // -------------------------------------------------------------------------

    /**
     * Adds an incoming group mention to the group mentions list.
     * Prevents duplicates and updates UI visibility accordingly.
     */
    private void addGroupMention(JSONObject response) {
        // The group id, group name, chat id, message id and the sender's first and last name are
        // read from the message, and the type is fixed to GROUP. A missing key throws, and the
        // message is logged and dropped.
        try {
            MentionItem mentionItem = new MentionItem(
                    "",
                    response.getString("targetchatgroupid"),
                    "",
                    "GROUP",
                    response.getString("targetchatgroup"),
                    0,
                    response.getString("chatid"),
                    response.getString("messageid"),
                    response.getString("firstname")
                            + " " + response.getString("lastname"));

            if (mGroupMentions == null) return;

            // Duplicate detection looks only at the newest item. A message whose id matches the
            // head of the list is skipped, but a match further down is still inserted.
            boolean isDuplicate = !mGroupMentions.isEmpty()
                    && mGroupMentions.get(0).getMessageId()
                    .equalsIgnoreCase(mentionItem.getMessageId());

            // An empty list means the section shows its placeholder or shimmer. The list is made
            // visible, and an adapter is created if no 601 reply has built one yet.
            boolean initNeeded = mGroupMentions.isEmpty();
            if (initNeeded) {
                if (mGroupAdapter == null) {
                    mGroupAdapter = new MentionAdapter(mContext, mGroupMentions, mMentionActionListener);
                    binding.listGroup.setAdapter(mGroupAdapter);
                }

                binding.listGroup.setVisibility(View.VISIBLE);
                binding.placeholderGroup.setVisibility(View.GONE);
                binding.shimmerGroup.setVisibility(View.GONE);
            }

            // New mentions are inserted at index 0, so the list stays newest first.
            if (!isDuplicate) {
                mGroupMentions.add(0, mentionItem);
                mGroupAdapter.notifyItemInserted(0);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Adds an incoming private mention to the private mentions list.
     * Prevents duplicates and updates UI visibility accordingly.
     */
    private void addPrivateMention(JSONObject response) {
        try {
            // chatmessageid, when present, becomes the item's message id; otherwise messageid is
            // used. The duplicate check below compares the same value.
            String messageId     = response.getString("messageid");
            String chatMessageId = (response.has("chatmessageid")
                    && response.getString("chatmessageid") != null)
                    ? response.getString("chatmessageid")
                    : messageId;

            // The item is filled with the literal REQUEST and with the message's location id,
            // schedule flag, request id, chat id, subject and sender name. isScheduled defaults to
            // false when the key is absent.
            MentionItem mentionItem = new MentionItem(
                    response.getString("companylocationid"),
                    "REQUEST",
                    response.has("isScheduled") ? response.getString("isScheduled") : "false",
                    response.getString("requestid"),
                    response.getString("chatid"),
                    chatMessageId,
                    response.getString("subject"),
                    response.getString("firstname")
                            + " " + response.getString("lastname"));

            if (mPrivateMentions == null) return;

            // As for group mentions, only the head item is compared.
            boolean isDuplicate = !mPrivateMentions.isEmpty()
                    && mPrivateMentions.get(0).getMessageId()
                    .equalsIgnoreCase(chatMessageId);

            // The first live mention into an empty section reveals the list and hides both the
            // shimmer and the placeholder.
            boolean initNeeded = mPrivateMentions.isEmpty();
            if (initNeeded) {
                if (mPrivateAdapter == null) {
                    mPrivateAdapter = new MentionAdapter(mContext, mPrivateMentions, mMentionActionListener);
                    binding.listRequests.setAdapter(mPrivateAdapter);
                }

                binding.listRequests.setVisibility(View.VISIBLE);
                binding.shimmerRequests.setVisibility(View.GONE);
                binding.placeholderRequests.setVisibility(View.GONE);
            }

            if (!isDuplicate) {
                mPrivateMentions.add(0, mentionItem);
                mPrivateAdapter.notifyItemInserted(0);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    // -------------------------------------------------------------------------
    //  Shared helpers
    // -------------------------------------------------------------------------

    /**
     * Extracts the mention details array from a message's chat metadata.
     */
    private JSONArray getMentionDetails(JSONObject response) {
        // Returns the mention array, or null when chatmetadata is absent, empty or not valid JSON,
        // or has no mentionDetails.mention. chatmetadata is itself a JSON string and is parsed a
        // second time. Example: metadata whose mentionDetails holds a mention array with one
        // userid entry yields a one-entry array.
        JSONArray mentionArray = null;
        try {
            if (response.has("chatmetadata")
                    && !StringUtils.isEmptyOrNull(response.getString("chatmetadata"))) {
                JSONObject chatMetadata =
                        new JSONObject(response.getString("chatmetadata"));

                if (chatMetadata.has("mentionDetails")
                        && chatMetadata.getJSONObject("mentionDetails").has("mention")) {
                    mentionArray = chatMetadata
                            .getJSONObject("mentionDetails")
                            .getJSONArray("mention");
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return mentionArray;
    }

    /**
     * Handles the request details response for a supervisor.
     */
    private void handleRequestDetailsForSupervisor(JSONObject response) {
        // A success reply with message REQUEST_ALREADY_CLOSED is stored as closed and opened
        // through openClosedRequest. Otherwise the request is stored and opened in the supervisor
        // chat. Each branch hides the progress indicator before launching.
        Gson gson = new Gson();
        RequestDetails requestDetails = gson.fromJson(response.toString(), RequestDetails.class);

        // A status other than success only hides the progress indicator.
        if (requestDetails.getStatus().equalsIgnoreCase("success")) {
            if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                MessageBoxStore.getInstance(mContext).saveClosedRequestItem(requestDetails.getResult().getClosedRequestData());
                ((BaseActivity) mContext).hideProgress();
                openClosedRequest(requestDetails.getResult().getClosedRequestData());
            } else {
                try {
                    // The local category lookup decides two things. Registered categories are
                    // stored with saveRequestDetails; the others are stored with saveRequest and
                    // open with the sup_from_all_requests extra.
                    if (isCategoryRegistered(requestDetails.getResult().getRequestData().getServiceCategoryId())) {
                        MessageBoxStore.getInstance(mContext).saveRequestDetails(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                        ((BaseActivity) mContext).hideProgress();
                        openSupervisorRequest(requestDetails.getResult().getRequestData(), true);
                    } else {
                        MessageBoxStore.getInstance(mContext).saveRequest(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                        ((BaseActivity) mContext).hideProgress();
                        openSupervisorRequest(requestDetails.getResult().getRequestData(), false);
                    }
                } catch (Exception ex) {
                    ((BaseActivity) mContext).hideProgress();
                    AppLog.logException(ex);
                }
            }
        } else {
            ((BaseActivity) mContext).hideProgress();
        }
    }

    /**
     * Handles the request details response for an internal user.
     */
    private void handleRequestDetailsForInternal(JSONObject response) {
        // An open request assigned to someone else goes to the internal chat only if the reply
        // grants user access, and to the supervisor chat otherwise. An unassigned request, or one
        // assigned to the current user, opens the internal chat. Progress is hidden once at the
        // end, for every status.
        Gson gson = new Gson();
        RequestDetails requestDetails = gson.fromJson(response.toString(), RequestDetails.class);

        if (requestDetails.getStatus().equalsIgnoreCase("success")) {
            if (requestDetails.getResult().getMessage().equalsIgnoreCase("REQUEST_ALREADY_CLOSED")) {
                MessageBoxStore.getInstance(mContext).saveClosedRequestItem(requestDetails.getResult().getClosedRequestData());
                openClosedRequest(requestDetails.getResult().getClosedRequestData());
            } else {
                try {
                    if (requestDetails.getResult().getRequestData().getAssignedUserId() != null
                            && !requestDetails.getResult().getRequestData().getAssignedUserId()
                            .equalsIgnoreCase(AppPreferences2.getInstance(mContext).getUserId())) {

                        // hasUserAccess is a string and counts only when it equals true, ignoring
                        // case. A null value or any other value falls to the supervisor path.
                        if (requestDetails.getResult().getHasUserAccess() != null
                                && requestDetails.getResult().getHasUserAccess().equalsIgnoreCase("true")) {
                            MessageBoxStore.getInstance(mContext).saveRequestWithChecklists(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                            openInternalRequest(requestDetails.getResult().getRequestData());
                        } else {
                            MessageBoxStore.getInstance(mContext).saveRequest(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                            openSupervisorRequest(requestDetails.getResult().getRequestData(), false);
                        }
                    } else {
                        MessageBoxStore.getInstance(mContext).saveRequestWithChecklists(requestDetails.getResult().getRequestData(), requestDetails.getResult().getWatcherId());
                        openInternalRequest(requestDetails.getResult().getRequestData());
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        }
        ((BaseActivity) mContext).hideProgress();
    }

    /**
     * Handles the response for a scheduled request open flow.
     */
    private void handleScheduledRequestDetails(JSONObject response) {
        // On success with request data, the item is stored in RequestDatabase and opened as a
        // scheduled chat. On success without data, the schedule listing opens with no key. Any
        // other status only hides the progress indicator.
        Gson gson = new Gson();
        ScheduledRequestDetails scheduledDetails =
                gson.fromJson(response.toString(), ScheduledRequestDetails.class);

        if (scheduledDetails.getStatus().equalsIgnoreCase("success")) {
            if (scheduledDetails.getResult() != null
                    && scheduledDetails.getResult().getRequestData() != null) {
                RequestDatabase.getInstance(mContext).saveRequestDetails(
                        scheduledDetails.getResult().getRequestData(),
                        scheduledDetails.getResult().getWatcherId());

                ((BaseActivity) mContext).hideProgress();
                openScheduledRequest(scheduledDetails.getResult().getRequestData());
            } else {
                openScheduleListing(null);
            }
        } else {
            ((BaseActivity) mContext).hideProgress();
        }
    }

    // -------------------------------------------------------------------------
    //  Intent launchers
    // -------------------------------------------------------------------------

    /**
     * Loads the details of the selected watched request before opening its chat.
     */
    private void openMentionedChat(ChatLocation mChatLocationItem) {
        // The watched-request tap is parked and any pending mention is cleared, so only this
        // location's id reaches the chat extras.
        pendingLocation = mChatLocationItem;
        pendingMention = null;
        ((BaseActivity) mContext).showProgress();

        // Only a watched type of scheduled, in any case, takes the 588 lookup; every other type
        // uses 537.
        if (mChatLocationItem.getWatchedRequestType().equalsIgnoreCase("scheduled")) {
            // Scheduled request
            ApiClient.getInstance(mContext).getScheduledRequest(588, mChatLocationItem.getRequestId(), null, mResponseListener);

        } else {
            // Regular request
            ServiceRequestApi.create(mContext).getServiceRequest(537, mChatLocationItem.getRequestId(), null, mResponseListener);
        }
    }

    /**
     * Launches ChatMainWindowForSupervisors for a request.
     */
    private void openSupervisorRequest(RequestDataItem requestData, boolean isCategoryRegistered) {
        // Extras are filled first from the request and then from whichever pending item started
        // the flow. Each pending field is cleared after use, so a later open does not carry it.
        try {
            Intent intent = new Intent(mContext, ChatMainWindowForSupervisors.class);
            Bundle bundle = new Bundle();
            // The category id is a string parsed as an int. A non-numeric value throws, the catch
            // below logs it, and no activity starts.
            bundle.putInt("chat_category_id", Integer.parseInt(requestData.getServiceCategoryId()));
            bundle.putString("chat_category_name", requestData.getCategory().getName());
            bundle.putString("request_id", requestData.getRequestId());
            bundle.putString("chat_id", requestData.getInternalChatId());
            bundle.putBoolean("fresh_chat", false);
            bundle.putString("service_area_id", requestData.getServiceArea().getId());
            bundle.putString("service_area_name", requestData.getServiceArea().getName());
            // sup_from_all_requests is added only for unregistered categories, and
            // sup_from_lost_found only for request type LOS, in any case.
            if (!isCategoryRegistered)
                bundle.putBoolean("sup_from_all_requests", true);
            if (requestData.getRequestType().equalsIgnoreCase("LOS"))
                bundle.putBoolean("sup_from_lost_found", true);
            if (pendingMention != null) {
                bundle.putString("mentions_msg_id", pendingMention.getMessageId());
                bundle.putString("chat_location_id", pendingMention.getChatLocationId());
                pendingMention = null;
            }
            // A watched-request tap supplies the location from getCompanyLocationId, whereas a
            // mention supplies it from getChatLocationId.
            if (pendingLocation != null) {
                bundle.putString("chat_location_id", pendingLocation.getCompanyLocationId());
                pendingLocation = null;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Launches ChatMainWindowForSupervisors for a closed request.
     */
    private void openClosedRequest(com.elrevio.messageboxcore.apis_new.modules.requests.request_details.ClosedRequestDataItem closedRequestData) {
        // Closed requests open in the supervisor chat with chat type butlerToAgentChat, an empty
        // service area name and the closed-continue flag set to false.
        try {
            Intent intent = new Intent(mContext, ChatMainWindowForSupervisors.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            bundle.putInt("chat_category_id", Integer.parseInt(closedRequestData.getServiceCategoryId()));
            bundle.putString("request_id", closedRequestData.getRequestId());
            bundle.putString("chat_id", closedRequestData.getInternalChatId());
            bundle.putString("service_area_name", "");
            bundle.putBoolean("fresh_chat", false);
            bundle.putString("chat_type", "butlerToAgentChat");
            bundle.putBoolean("chat_continue_flag_closed", false);
            if (pendingMention != null) {
                bundle.putString("mentions_msg_id", pendingMention.getMessageId());
                bundle.putString("chat_location_id", pendingMention.getChatLocationId());
                pendingMention = null;
            }
            if (pendingLocation != null) {
                bundle.putString("chat_location_id", pendingLocation.getCompanyLocationId());
                pendingLocation = null;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Launches OneToOneChatActivity for a request.
     */
    private void openInternalRequest(RequestDataItem requestData) {
        // Here the category id comes from the category object rather than from
        // getServiceCategoryId, and chat_continue_flag is set to true.
        try {
            Intent intent = new Intent(mContext, OneToOneChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_EXTRA_IS_A_REQUEST", true);
            bundle.putString("chat_type", "butlerToAgentChat");
            bundle.putInt("chat_category_id", Integer.parseInt(requestData.getCategory().getId()));
            bundle.putString("chat_category_name", requestData.getCategory().getName());
            bundle.putString("request_id", requestData.getRequestId());
            bundle.putString("chat_id", requestData.getInternalChatId());
            bundle.putBoolean("fresh_chat", false);
            bundle.putBoolean("chat_continue_flag", true);
            bundle.putString("service_area_name", requestData.getServiceArea().getName());
            bundle.putString("service_area_id", requestData.getServiceArea().getId());
            if (pendingMention != null) {
                bundle.putString("mentions_msg_id", pendingMention.getMessageId());
                bundle.putString("chat_location_id", pendingMention.getChatLocationId());
                pendingMention = null;
            }
            if (pendingLocation != null) {
                bundle.putString("chat_location_id", pendingLocation.getCompanyLocationId());
                pendingLocation = null;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Launches ChatMainWindowForSupervisors for a scheduled request.
     */
    public void openScheduledRequest(ScheduledRequestItem requestData) {
        // Unlike the other launchers, this one has no try block. A non-numeric category id
        // therefore propagates to its caller, here handleScheduledRequestDetails inside
        // onResponse.
        Intent intent = new Intent(mContext, ChatMainWindowForSupervisors.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_category_id", Integer.parseInt(requestData.getCategory().getId()));
        bundle.putString("chat_category_name", requestData.getCategory().getName());
        bundle.putString("request_id", requestData.getRequestId());
        bundle.putString("chat_id", requestData.getInternalChatId());
        bundle.putBoolean("fresh_chat", false);
        bundle.putString("chat_category_name", requestData.getCategory().getName());
        // Scheduled chats also receive the assigned user id under targetd_user_id and the park
        // status.
        bundle.putString("targetd_user_id", requestData.getAssignedUserId());
        bundle.putString("service_area_id", requestData.getServiceArea().getId());
        bundle.putString("service_area_name", requestData.getServiceArea().getName());
        bundle.putString("parkStatus", requestData.getParkStatus());
        if (pendingMention != null) {
            bundle.putString("mentions_msg_id", pendingMention.getMessageId());
            bundle.putString("chat_location_id", pendingMention.getChatLocationId());
            pendingMention = null;
        }
        if (pendingLocation != null) {
            bundle.putString("chat_location_id", pendingLocation.getCompanyLocationId());
            pendingLocation = null;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Launches ScheduleRequestListingActivity.
     */
    private void openScheduleListing(String uniqueKey) {
        // The uniquekey extra is added only for a non-empty key. The scheduled-details path passes
        // null, so the listing opens without it.
        Intent intent = new Intent(mContext, ScheduleRequestListingActivity.class);
        if (!StringUtils.isEmptyOrNull(uniqueKey)) {
            intent.putExtra("uniquekey", uniqueKey);
        }
        startActivity(intent);
    }

    // -------------------------------------------------------------------------
    //  List manipulation (remove from local list after open-chat action)
    // -------------------------------------------------------------------------

    private void removeFromList(String type, MentionItem mentionItem) {
        // The index is taken before removal because notifyItemRemoved needs the old position.
        // indexOf and remove both find the item through MentionItem.equals.
        if (type.equalsIgnoreCase("GROUP")) {
            int index = mGroupMentions.indexOf(mentionItem);
            mGroupMentions.remove(mentionItem);
            mGroupAdapter.notifyItemRemoved(index);
            // Emptying the group list brings back its placeholder.
            if (mGroupMentions.isEmpty()) {
                binding.listGroup.setVisibility(View.GONE);
                binding.placeholderGroup.setVisibility(View.VISIBLE);
                binding.shimmerGroup.setVisibility(View.GONE);
            }
        } else {
            // Mark as read rather than removing
            int index = mPrivateMentions.indexOf(mentionItem);
            // Private mentions are marked read and their row is rebound. The item must still be in
            // the list, because an index of -1 makes get throw.
            mPrivateMentions.get(index).setIsRead(1);
            mPrivateAdapter.notifyItemChanged(index);
        }
    }

    // -------------------------------------------------------------------------
    //  Delete mention
    // -------------------------------------------------------------------------

    private void removeMention(MentionItem mentionItem ,View v) {
        ((BaseActivity) mContext).showProgress();

        // The body holds the message id and type that the 608 branch of onResponse reads back to
        // find the local item. If a put fails, it is logged and the call still goes out.
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", mentionItem.getMessageId());
            json.put("type", mentionItem.getType());
        } catch (JSONException e) {
            AppLog.logException(e);
        }

        // The progress indicator shown above is hidden by the 608 branch or by one of the error
        // callbacks.
        WorkflowApiClient.getInstance(mContext)
                .deleteMention(608,
                        json,
                        mentionItem.getMessageId(),
                        mResponseListener);
    }

    // -------------------------------------------------------------------------
    //  Setup helpers
    // -------------------------------------------------------------------------

    private void setupRecyclerViews(View rootView) {
        // Each of the three lists gets its own vertical LinearLayoutManager.
        binding.listGroup.setLayoutManager(
                new LinearLayoutManager(mContext));
        binding.listRequests.setLayoutManager(
                new LinearLayoutManager(mContext));
        binding.listWatchers.setLayoutManager(
                new LinearLayoutManager(mContext));
    }

    private void setupClickListeners() {
        // Each arrow toggles only its own section's content container.
        binding.arrowGroup.setOnClickListener(v -> toggleGroupSection(v));
        binding.arrowRequests.setOnClickListener(v -> togglePrivateSection(v));
        binding.arrowWatchers.setOnClickListener(v -> toggleRequestSection(v));
    }

    // -------------------------------------------------------------------------
    //  Section toggle animations
    // -------------------------------------------------------------------------

    private void toggleGroupSection(View v) {
        // The state is read from the content view's visibility, not stored. Collapsing plays the
        // rotate-to-down animation and hides the content; expanding plays rotate-to-top and shows
        // it.
        if (binding.llContentGroup.getVisibility() == View.VISIBLE) {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_down);
            binding.arrowGroup.setAnimation(anim);
            binding.arrowGroup.startAnimation(anim);

            binding.llContentGroup.setVisibility(View.GONE);
        } else {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_top);
            binding.arrowGroup.setAnimation(anim);
            binding.arrowGroup.startAnimation(anim);

            binding.llContentGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as the group section, applied to the private-mention arrow and container.
     */
    private void togglePrivateSection(View v) {
        if (binding.llContentRequests.getVisibility() == View.VISIBLE) {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_down);
            binding.arrowRequests.setAnimation(anim);
            binding.arrowRequests.startAnimation(anim);

            binding.llContentRequests.setVisibility(View.GONE);
        } else {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_top);
            binding.arrowRequests.setAnimation(anim);
            binding.arrowRequests.startAnimation(anim);

            binding.llContentRequests.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle, applied to the watched-request arrow and container.
     */
    private void toggleRequestSection(View v) {
        if (binding.llContentWatchers.getVisibility() == View.VISIBLE) {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_down);
            binding.arrowWatchers.setAnimation(anim);
            binding.arrowWatchers.startAnimation(anim);

            binding.llContentWatchers.setVisibility(View.GONE);
        } else {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotate_arrow_to_top);
            binding.arrowWatchers.setAnimation(anim);
            binding.arrowWatchers.startAnimation(anim);

            binding.llContentWatchers.setVisibility(View.VISIBLE);
        }
    }

    // -------------------------------------------------------------------------
    //  Category-registration query
    // -------------------------------------------------------------------------

    /**
     * Returns true if the category has a row with dummy_three set to "1".
     */
    private boolean isCategoryRegistered(String categoryId) {
        // Queries the local categories table for rows matching the id with dummy_three equal to 1;
        // any such row counts as registered. A null cursor counts as not registered, and the
        // cursor is closed on both paths.
        android.content.ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(DbUris.CATEGORIES, null, "categoryid=? AND dummy_three=?", new String[] { categoryId, "1" }, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }


    // -------------------------------------------------------------------------
    //  Error / network responses
    // -------------------------------------------------------------------------

    @Override
    public void onNetworkError(int uniqueKey, JSONObject request) {
        // This callback is shared by every request key. A failed list load therefore leaves its
        // section in shimmer while the dialog reports the failure. Nothing is shown once the
        // fragment is detached.
        if (getActivity() != null && isAdded()) {
            ((BaseActivity) mContext).hideProgress();
            DialogHelper2.create(mContext).showMessage(getString(R.string.network_failure_msg));
        }
    }

    @Override
    public void onErrorResponse(int uniqueKey, JSONObject requestJson, int errorCode, String errorMessage) {
        // Progress is hidden here, as on network errors and timeouts.
        if (getActivity() != null && isAdded()) {
            ((BaseActivity) mContext).hideProgress();
            DialogHelper2.create(mContext).showMessage(getString(R.string.invalid_response));
        }
    }

    @Override
    public void onAuthError(int uniqueKey, JSONObject request, int errorCode, String errorMessage) {
        // Not handled on this screen.
    }

    @Override
    public void onTimeout(int uniqueKey, JSONObject request) {
        // Timeouts take the same attached-only path, with their own message.
        if (getActivity() != null && isAdded()) {
            ((BaseActivity) mContext).hideProgress();
            DialogHelper2.create(mContext).showMessage(getString(R.string.time_out_error));
        }
    }

    // ── Public API ──────────────────────────────────────────

    public void applyFilter(String constraint) {
        // The constraint is stored and then passed to each adapter that already exists. A null
        // constraint updates only the stored value and filters nothing.
        this.filterText = constraint;
        if (mGroupAdapter != null && constraint != null) {
            mGroupAdapter.getFilter().filter(constraint);
        }
        if (mPrivateAdapter != null && constraint != null) {
            mPrivateAdapter.getFilter().filter(constraint);
        }
        if (mRequestAdapter != null && constraint != null) {
            mRequestAdapter.getFilter().filter(constraint);
        }
    }
}
