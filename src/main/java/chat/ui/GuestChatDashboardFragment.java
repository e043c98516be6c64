/*
 * Shows the guest conversation list and refreshes it from the server. Each resume, and each
 * matching EventBus event while started, calls getGuestConversations with request code 618.
 * onResponse parses the reply with Gson into ChatResponse and regroups it into open and closed
 * sections with header rows. A new MentionListAdapter is then built, with the scroll position kept
 * for longer lists. A click opens GuestChatActivity with the conversation serialised as JSON and
 * marks the row as read.
 */
package chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MentionListAdapter;

import com.caltebex.android.R;
import com.caltebex.android.modules.guest_chat.GuestChatActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ui2.BaseFragment;

import app.chat.model3.ChatDetails;
import app.chat.model3.ChatResponse;

import events.AgentChatEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.util.AppLog;

import app.api.ApiListener;

import chat.ChatActions;

import app.chat.mention.DialogHelper2;

import chat2.ChatApiClient;

public class GuestChatDashboardFragment extends BaseFragment implements ApiListener, ChatActions {

    private RecyclerView recyclerView;
    ShimmerFrameLayout shimmerLayout;
    ArrayList conversations;
    MentionListAdapter adapter;
    /**
     * True from onCreate until the first successful list, so the first load always scrolls to the
     * top.
     */
    boolean isFirstLoad;

    Context context;
    /**
     * Both callbacks point at this fragment and are set in onCreateView.
     */
    ApiListener loaderCallbacks;
    ChatActions responseCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireActivity();
        loaderCallbacks = this;
        responseCallback = this;

        return inflater.inflate(R.layout.fragment_guest_chat_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        recyclerView = view.findViewById(R.id.rv_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {

        // Only request code 618 is handled, and only while the fragment is attached; the shimmer
        // is hidden after the list is shown.
        if(requestCode==618 && isAdded()==true) {
            handleConversationList(response);

            hideShimmer();
        }
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int error, String errorResponse) {
    }

    /**
     * Any error response, whatever its request code, hides the shimmer and shows a generic
     * invalid-response dialog.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int error, String errorResponse) {
        hideShimmer();

        DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideShimmer();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
    }

    private void handleConversationList(JSONObject response) {
        ChatResponse responses = new Gson().fromJson(response.toString(), ChatResponse.class);

        // The status must equal "success", ignoring case. A null data list leaves the current
        // adapter in place.
        if (responses.getStatus().equalsIgnoreCase("success")) {
            conversations = responses.getResult().getData();
            if (conversations != null) {
                sortConversations(conversations);
                Parcelable recyclerViewState = null;

                // The scroll position is saved only if the previous adapter had more than six rows
                // and this is not the first load. For example, a refresh of 10 rows keeps its
                // place, while one of 5 rows scrolls to the top.
                if (recyclerView.getLayoutManager() != null && adapter != null && adapter.getItemCount() > 6 && !isFirstLoad)
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                else recyclerViewState = null;

                adapter = new MentionListAdapter(context, conversations, responseCallback);
                recyclerView.setAdapter(adapter);

                if (recyclerViewState != null) recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                else recyclerView.smoothScrollToPosition(0);

               isFirstLoad = false;

            }
        }
    }

    /**
     * Rebuilds the list in place: status "0" rows are marked MODE_SINGLE under a pending header,
     * and all others are marked MODE_MULTI under a done header. Each header is added only when its
     * group is non-empty, and the original order is kept within each group. For example, statuses
     * [1, 0, 0] become [pending header, 0, 0, done header, 1].
     */
    private void sortConversations(ArrayList conversations) {
        ArrayList listOpen = new ArrayList<>();
        ArrayList listClose = new ArrayList<>();

        for (ChatDetails conversationDetail : (ArrayList<ChatDetails>) conversations) {
            if (conversationDetail.getStatus().equalsIgnoreCase("0")) {
                conversationDetail.setPageIndex(ChatDetails.MODE_SINGLE);

                listOpen.add(conversationDetail);
            } else {
                conversationDetail.setPageIndex(ChatDetails.MODE_MULTI);

                listClose.add(conversationDetail);
            }
        }

        conversations.clear();

        if (listOpen.isEmpty()==false) {
            conversations.add(new ChatDetails(getString(R.string.action_pending), ChatDetails.MODE_SINGLE, 1, true));
        }

        conversations.addAll(listOpen);

        if (listClose.isEmpty()==false) {
            conversations.add(new ChatDetails(getString(R.string.action_done), ChatDetails.MODE_MULTI, 1, true));
        }

        conversations.addAll(listClose);
    }

    /**
     * Ignored when no adapter exists yet or the text is null.
     */
    public void filterConversations(String newText) {
        if (adapter != null && newText != null)
            adapter.getFilter().filter(newText);

    }

    private void hideShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onConversationClick(String module, ChatDetails conversation, int position) {
        Intent intent = new Intent(context, GuestChatActivity.class);

        // Blank names are replaced by empty strings before the conversation is serialised for the
        // chat screen.
        if(StringUtils.isBlank(conversation.getGuestLastName()))
            conversation.setGuestLastName("");

        if(StringUtils.isBlank(conversation.getGuestFirstName()))
            conversation.setGuestFirstName("");

        String json = new Gson().toJson(conversation);
        intent.putExtra("conversation",json);
        startActivity(intent);


        try {
            // The position indexes the same list that holds the header rows. If the index does not
            // fit the list, the exception is logged and no row is updated.
            ChatDetails conversationDetail = (ChatDetails) conversations.get(position);
            conversationDetail.setReadStatus(1);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is re-requested on every resume, so it refreshes after returning from a chat.
        ChatApiClient.getInstance(context).getGuestConversations(618,null, loaderCallbacks);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Because the subscription is sticky, the last
        // posted AgentChatEvent is delivered again on each registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AgentChatEvent event) {
        // The reload is posted to the main looper, so it runs after the current event dispatch
        // finishes.
        if(event.getEventName().equalsIgnoreCase("guestChat") || event.getEventName().equalsIgnoreCase("newLiteNotification")){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                public void run() {
                    loadConversations();
                }
            });


        } else if(event.getEventName().equalsIgnoreCase("agentChat")) {
            try {
                // An agentChat event reloads only when chatmetadata is longer than two characters,
                // so values such as "{}" or "[]" are skipped.
                if(event.getData().has("chatmetadata") && event.getData().getString("chatmetadata").length()> 2)
                    ChatApiClient.getInstance(context).getGuestConversations(618,null, loaderCallbacks);

            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
    }

    private void loadConversations() {
        ChatApiClient.getInstance(context).getGuestConversations(618,null, loaderCallbacks);
    }
}
