/*
 * Lists help videos parsed from an embedded JSON array and plays a chosen one in the YouTube
 * standalone player. onCreate sets the layout and calls initViews, which turns each JSON entry
 * into a ps item and gives the list to a pr adapter on the RecyclerView. playVideo shows a wait
 * dialog, then starts the player when some installed activity can handle its intent. The dialog is
 * closed again either at once when no handler exists or in onResume when this screen comes back to
 * the foreground.
 */
package com.caltebex.android.Modules.HelpVideos.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.instabug.apm.amd;
import com.instabug.apm.pr;
import com.instabug.apm.ps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpVideoListingActivity extends BaseActivity {
    Context context;
    // Bundled list of help videos, each with its YouTube video id
    String helpVideosJson = "[{\"title\":\"The Home Screen\",\"duration\":\"0:42\",\"description\":\"This video shows the user contact screen & location.\",\"videoId\":\"oHeAuYF7UQM\"},{\"title\":\"Create a Job\",\"duration\":\"0:50\",\"description\":\"This video shows how to create a immediate Due Job.\",\"videoId\":\"GSNOimuzlf8\"},{\"title\":\"Create a Scheduled Job\",\"duration\":\"0:47\",\"description\":\"This video shows to create a scheduled job.\",\"videoId\":\"VMANxlphC5E\"},{\"title\":\"Assign a Job\",\"duration\":\"0:44\",\"description\":\"This video shows how a user can assign a job.\",\"videoId\":\"g5sOzIiPN-Q\"},{\"title\":\"Accept a Job\",\"duration\":\"0:39\",\"description\":\"This video shows how a user can accept a job.\",\"videoId\":\"P2lYbmRl8fQ\"},{\"title\":\"Complete a Job\",\"duration\":\"0:41\",\"description\":\"This video shows how a user can complete a job.\",\"videoId\":\"3CK9ubAPZRA\"},{\"title\":\"Close a Job\",\"duration\":\"0:37\",\"description\":\"This video shows how a user can close a job.\",\"videoId\":\"SxdCp3L4uOE\"},{\"title\":\"Support Staff Dashboard\",\"duration\":\"1:24\",\"description\":\"This video explains the dashboard of the support staff.\",\"videoId\":\"td-kuvRsvVo\"},{\"title\":\"Support Staff Chat Screen\",\"duration\":\"0:42\",\"description\":\"This video explains the support staff Chat screen.\",\"videoId\":\"dgsEqQYVQ2M\"},{\"title\":\"Supervisor Dashboard\",\"duration\":\"1:40\",\"description\":\"This video describes the Supervisor Dashboard.\",\"videoId\":\"iIoOTSWhjqE\"},{\"title\":\"Supervisor Chat Screen\",\"duration\":\"1:12\",\"description\":\"Describes the Supervisor Chat window in detail.\",\"videoId\":\"muxHAZstXm0\"},{\"title\":\"Scheduled Jobs Dashboard\",\"duration\":\"0:45\",\"description\":\"This video describes the Scheduled Jobs Dashboard.\",\"videoId\":\"DlYRt03Q_UY\"},{\"title\":\"Scheduled Jobs Chat\",\"duration\":\"0:50\",\"description\":\"This video show the Scheduled Jobs Chat screen. \",\"videoId\":\"Sqd3xLky96Q\"},{\"title\":\"Notifications Tab\",\"duration\":\"0:41\",\"description\":\"This video shows the contents in the notifications tab.\",\"videoId\":\"9esRBwOXefY\"}]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_video);
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        new amd(getApplicationContext()).a("help_videos");
        // Closes the wait dialog that playVideo opened, because coming back from the player
        // activity resumes this one; with no dialog showing, this runs harmlessly on the first
        // resume too.
        hideProgressDialog();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so the left-in and right-out slide replaces
        // the default exit transition.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // The header's right slot is hidden and the left slot acts as a back button; it calls
        // finish() directly, so it skips the slide animation that onBackPressed adds.
        findViewById(R.id.rightFrame).setVisibility(View.INVISIBLE);
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lv_inbox);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.help_videos));

        ArrayList<ps> videos = new ArrayList<ps>();

        try {
            // Parsed on every onCreate, and list order follows array order, so the fourteen
            // embedded entries appear in the order they are written.
            JSONArray helpArray = new JSONArray(helpVideosJson);
            for (int i = 0; i < helpArray.length(); i++) {
                JSONObject hlpVideo = helpArray.getJSONObject(i);
                // getString throws JSONException when a key is missing, so each entry must carry
                // all four keys; the strings are passed to ps in the order title, description,
                // duration, videoId.
                videos.add(new ps(hlpVideo.getString("title"), hlpVideo.getString("description"), hlpVideo.getString("duration"), hlpVideo.getString("videoId")));
            }
        } catch (JSONException e) {
            // A bad entry stops the loop, but items parsed before it stay in the list and the
            // adapter is still set, so the screen can show a partial or empty list instead of
            // crashing.
            e.printStackTrace();
        }

        pr adapter = new pr(this, videos);
        recyclerView.setAdapter(adapter);
    }

    public void playVideo(ps video) {
        showProgressDialog(getString(R.string.pls_wait));
        // Arguments after the video id mean: start at 0 ms, autoplay true, and lightbox mode
        // false, so the player opens full screen.
        Intent mIntentYouTube = YouTubeStandalonePlayer.createVideoIntent(this, getString(R.string.google_maps_key), video.d(), 0, true, false);
        if (mIntentYouTube != null) {
            // Checks for a handler first because startActivityForResult throws
            // ActivityNotFoundException when no activity can take the intent.
            if (canResolveIntent(mIntentYouTube)) {
                startActivityForResult(mIntentYouTube, 1);
            } else {
                hideProgressDialog();
                // Hides the dialog here since no player activity will start, then shows the
                // library's dialog for a missing service with request code 2.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, 2).show();
            }
        }
    }

    private boolean canResolveIntent(Intent intent) {
        // Flags of 0 match all activities that can handle the intent; any single match counts as
        // resolvable.
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
