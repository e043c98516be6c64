package app.chats;

import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.request_creation.activities.RequestCreationSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import app.chat.mention.DialogHelper2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import backend.BackendServer;
import backend.ChatSocketServer;
import testsupport.Backend;

/**
 * The home screen's mentions tab (MentionsFragment): the group mentions and the watched requests
 * that the stand-in holds for the user, each in its list; a watched request or a request mention
 * opens its chat (for a supervisor, a watched request or scheduled request opens the request
 * window).
 */
@RunWith(RobolectricTestRunner.class)
public class MentionsListTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        ShadowBuild.setTags("release-keys");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private void groupMention(String messageId, int groupId, String groupName) {
        JsonObject mention = new JsonObject();
        mention.addProperty("type", "GROUP");
        mention.addProperty("groupId", groupId);
        mention.addProperty("groupName", groupName);
        mention.addProperty("messageId", messageId);
        mention.addProperty("chatId", "group-chat-" + groupId);
        mention.addProperty("senderName", "Bob Stone");
        backend.server().store().add("mentions", mention);
    }

    private void watched(String requestId, String category, String standard) {
        JsonObject request = new JsonObject();
        request.addProperty("requestId", requestId);
        request.addProperty("internalChatId", "chat-" + requestId);
        request.addProperty("serviceCategoryName", category);
        request.addProperty("serviceStandardName", standard);
        request.addProperty("parkFlag", "false");
        request.addProperty("watchedRequestType", "request");
        backend.server().store().add("watchedRequests", request);
    }

    @Test
    public void mentionsTabListsGroupMentionsAndWatchedRequests() {
        groupMention("m1", 901, "Night Shift");
        groupMention("m2", 902, "Front Desk");
        watched("501", "Maintenance", "Leaking tap");
        watched("502", "Housekeeping", "Extra towels");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();

        click(home, R.id.rl_mentions);

        RecyclerView groups = home.findViewById(R.id.list_group);
        RecyclerView watchers = home.findViewById(R.id.list_watchers);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 2);
        String shown = ReviewSteps.rows(groups) + ReviewSteps.rows(watchers);
        assertTrue(shown, shown.contains("Night Shift") && shown.contains("Front Desk"));
        assertTrue(shown, shown.contains("Leaking tap") && shown.contains("Extra towels"));

        // the search box filters the mentions by the name their rows show
        AuthSteps.type(home, R.id.filter, "front");
        idleUntil(() -> groups.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(groups).contains("Front Desk"));
    }

    @Test
    public void searchingForACategoryFindsAWatchedRequestWithNoAssignee() {
        watched("501", "Maintenance", "Leaking tap");
        watched("502", "Housekeeping", "Extra towels");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView watchers = home.findViewById(R.id.list_watchers);
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 2);

        AuthSteps.type(home, R.id.filter, "housekeeping");

        idleUntil(() -> watchers.getAdapter().getItemCount() == 1);
        assertTrue(ReviewSteps.rows(watchers).contains("Extra towels"));
    }

    @Test
    public void watchedRequestsAreFetchedAgainOnReturnAfterTheServerSaysAnotherAgentActed() {
        watched("501", "Maintenance", "Leaking tap");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup();
        click(controller.get(), R.id.rl_mentions);
        RecyclerView watchers = controller.get().findViewById(R.id.list_watchers);
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 1);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isLoggedIn(me));

        // a colleague takes up a request the user is made to watch
        watched("502", "Housekeeping", "Extra towels");
        JsonObject acted = new JsonObject();
        acted.addProperty("requestid", "502");
        acted.addProperty("messageid", "m-other");
        assertTrue(chat.sendTo(me, "notifyOtherAgents", acted));
        idleUntil(() -> AppPreferences2.getInstance(app).isWatcherRefreshRequired());

        controller.pause().resume();
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 2);
        assertTrue(ReviewSteps.rows(watchers).contains("Extra towels"));
        service.destroy();
    }

    @Test
    public void aWatchedRequestOpensItsChat() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        watched("501", "Maintenance", "Leaking tap");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView watchers = home.findViewById(R.id.list_watchers);
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 1);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens home started
        }

        ReviewSteps.tapRow(watchers, "Maintenance : Leaking tap");

        // the request's details are fetched, and its chat opens
        Intent chat = AuthSteps.awaitNextActivity(home);
        assertEquals(OneToOneChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat-501", chat.getStringExtra("chat_id"));
        Robolectric.buildActivity(OneToOneChatActivity.class, chat).setup();
    }

    @Test
    public void anInternalSupervisorsWatchedRequestAndScheduledRequestOpenInTheRequestWindow() {
        AuthSteps.mapCategories(backend.server(), "bob", AuthSteps.category("11", "Maintenance", "MNT", "1", "normal"));
        RequestCreationSteps.row(backend.server(), "serviceStandards", "serviceStandardId", "41", "standardDescription",
                "Fix leak", "categoryId", "11", "standardTime", "30");
        ReviewSteps.request(backend.server(), "501", "Leaking tap").addProperty("serviceStandardId", "41");
        RequestCreationSteps.row(backend.server(), "scheduledRequests", "requestId", "5001", "internalChatId", "s5001",
                "serviceStandardName", "Fix leak", "serviceStandardId", "41", "categoryId", "11", "companyLocationId", "1",
                "serviceAreaId", "32", "serviceArea", "Room 101", "priority", "11", "status", "Open", "assignedUserId", "2002");
        // a supervisor of the Internal staff (only they open watched requests), who watches both
        JsonObject bob = backend.server().store().find("users", "username", "bob");
        bob.addProperty("userType", "Internal");
        RequestCreationSteps.row(backend.server(), "watchers", "watcherId", "w1", "userId", bob.get("userId").getAsString(), "requestId", "501", "type", "request");
        RequestCreationSteps.row(backend.server(), "watchers", "watcherId", "w2", "userId", bob.get("userId").getAsString(), "requestId", "5001", "type", "scheduled");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the first login started
        }
        HomePageActivity home = HomeSteps.logInAndOpenHome("bob");
        click(home, R.id.rl_mentions);
        RecyclerView watchers = home.findViewById(R.id.list_watchers);
        idleUntil(() -> watchers.getAdapter() != null && watchers.getAdapter().getItemCount() == 2);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens home started
        }

        for (String[] row : new String[][]{{"Leaking tap", "501", "chat-501"}, {"Fix leak", "5001", "s5001"}}) {
            ReviewSteps.tapRow(watchers, "Maintenance : " + row[0]);
            Intent window = AuthSteps.awaitNextActivity(home);
            assertEquals(ChatMainWindowForSupervisors.class.getName(), window.getComponent().getClassName());
            assertEquals(row[1], window.getStringExtra("request_id"));
            assertEquals(row[2], window.getStringExtra("chat_id"));
            assertEquals("Room 101", window.getStringExtra("service_area_name"));
            assertEquals("1", window.getStringExtra("chat_location_id"));
        }
    }

    @Test
    public void aRequestMentionOpensItsChatAndIsReadAfterwards() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        JsonObject mention = new JsonObject();
        mention.addProperty("type", "REQUEST");
        mention.addProperty("requestId", "501");
        mention.addProperty("referenceId", "501");
        mention.addProperty("isScheduled", "false");
        mention.addProperty("messageId", "m9");
        mention.addProperty("chatId", "chat-501");
        mention.addProperty("title", "Leaking tap");
        mention.addProperty("senderName", "Bob Stone");
        mention.addProperty("readStatus", 0);
        backend.server().store().add("mentions", mention);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView requests = home.findViewById(R.id.list_requests);
        idleUntil(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);

        ReviewSteps.tapRow(requests, app.getString(R.string.id) + " 501 : Leaking tap");
        Intent chat = AuthSteps.awaitNextActivity(home);
        assertEquals("m9", chat.getStringExtra("mentions_msg_id"));
        Robolectric.buildActivity(ChatMainWindowForSupervisors.class, chat).setup();

        idleUntil(() -> backend.server().lastCall("POST", BackendServer.API_ROOT + "/mentions/read-all") != null);
        assertEquals("m9", backend.server().lastCall("POST", BackendServer.API_ROOT + "/mentions/read-all").json().get("messageId").getAsString());
        assertEquals(1, backend.server().store().find("mentions", "messageId", "m9").get("readStatus").getAsInt());
    }

    @Test
    public void aMentionedRequestClosedSinceOpensItsWindowAsClosed() {
        ReviewSteps.closedRequest(backend.server(), "511", "Fixed shower", "Room 101");
        JsonObject mention = new JsonObject();
        mention.addProperty("type", "REQUEST");
        mention.addProperty("requestId", "511");
        mention.addProperty("referenceId", "511");
        mention.addProperty("isScheduled", "false");
        mention.addProperty("messageId", "m11");
        mention.addProperty("chatId", "chat-511");
        mention.addProperty("title", "Fixed shower");
        mention.addProperty("senderName", "Bob Stone");
        mention.addProperty("readStatus", 0);
        backend.server().store().add("mentions", mention);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView requests = home.findViewById(R.id.list_requests);
        idleUntil(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what home started while opening
        }

        ReviewSteps.tapRow(requests, app.getString(R.string.id) + " 511 : Fixed shower");
        Intent toChat = AuthSteps.awaitNextActivity(home);
        assertEquals(ChatMainWindowForSupervisors.class.getName(), toChat.getComponent().getClassName());
        assertEquals("m11", toChat.getStringExtra("mentions_msg_id"));
        ChatMainWindowForSupervisors window = Robolectric.buildActivity(ChatMainWindowForSupervisors.class, toChat).setup().get();
        TextView closed = window.findViewById(R.id.tv_no_chat);
        idleUntil(() -> app.getString(R.string.request_already_closed).contentEquals(closed.getText()));
    }

    @Test
    public void aRequestMessageMentioningTheUserJoinsTheOpenMentionsTab() {
        ReviewSteps.request(backend.server(), "501", "Leaking tap");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView requests = home.findViewById(R.id.list_requests);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isLoggedIn(me));

        // Bob writes "@Alice" in the request's chat
        JsonObject message = new JsonObject();
        message.addProperty("messageid", "m-live");
        message.addProperty("chatid", "chat-501");
        message.addProperty("requestid", "501");
        message.addProperty("companylocationid", "1");
        message.addProperty("subject", "Leaking tap");
        message.addProperty("userid", "2002");
        message.addProperty("targetuserid", me);
        message.addProperty("firstname", "Bob");
        message.addProperty("lastname", "Stone");
        message.addProperty("chatmediatype", "Text");
        message.addProperty("message", java.util.Base64.getEncoder().encodeToString("@Alice have a look".getBytes()));
        message.addProperty("chatmetadata", "{\"mentionDetails\":{\"mention\":[{\"userid\":\"" + me + "\"}]}}");
        assertTrue(chat.sendTo(me, "agentToButler", message));

        idleUntil(() -> requests.getAdapter() != null && ReviewSteps.rows(requests).contains("Leaking tap"));
        service.destroy();
    }

    @Test
    public void aGroupMessageMentioningTheUserJoinsTheGroupMentions() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView groups = home.findViewById(R.id.list_group);
        ChatSocketServer chat = ChatSocketServer.of(backend.server());
        idleUntil(() -> AppPreferences2.getInstance(app).isAppOpenStatus());
        ServiceController<GMMChatService> service = Robolectric.buildService(GMMChatService.class).create().startCommand(0, 1);
        String me = AppPreferences2.getInstance(app).getUserId();
        idleUntil(() -> chat.isLoggedIn(me));

        // Bob writes "@Alice" in the Night Shift group
        JsonObject message = new JsonObject();
        message.addProperty("messageid", "g-live");
        message.addProperty("chatid", "group-901");
        message.addProperty("targetchatgroupid", "901");
        message.addProperty("targetchatgroup", "Night Shift");
        message.addProperty("targetchatgrouptype", "group");
        message.addProperty("chattype", "userToGroup");
        message.addProperty("userid", "2002");
        message.addProperty("firstname", "Bob");
        message.addProperty("lastname", "Stone");
        message.addProperty("chatmediatype", "Text");
        message.addProperty("message", java.util.Base64.getEncoder().encodeToString("@Alice swap shifts?".getBytes()));
        message.addProperty("chatmetadata", "{\"mentionDetails\":{\"mention\":[{\"userid\":\"" + me + "\"}]}}");
        assertTrue(chat.sendTo(me, "userToGroup", message));

        idleUntil(() -> groups.getAdapter() != null && ReviewSteps.rows(groups).contains("Night Shift"));
        service.destroy();
    }

    @Test
    public void aLongPressedGroupMentionIsRemoved() {
        groupMention("m1", 901, "Night Shift");
        groupMention("m2", 902, "Front Desk");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup().get();
        click(home, R.id.rl_mentions);
        RecyclerView groups = home.findViewById(R.id.list_group);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);

        ReviewSteps.row(groups, "Night Shift").findViewById(R.id.list_item).performLongClick();
        assertEquals(app.getString(R.string.remove_mention), AuthSteps.dialogMessage());
        DialogHelper2.dialog.findViewById(R.id.positive).performClick();

        assertEquals(app.getString(R.string.mention_removed_success), AuthSteps.awaitDialogMessage());
        assertEquals(1, groups.getAdapter().getItemCount());
        assertTrue(ReviewSteps.rows(groups).contains("Front Desk"));
        assertEquals(null, backend.server().store().find("mentions", "messageId", "m1"));
    }
}
