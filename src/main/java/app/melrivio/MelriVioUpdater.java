/*
 * Updates four badge text views in the activity's layout from a CountSummary. The constructor
 * looks each view up once, so the activity must already have inflated a layout with those ids.
 * Otherwise findViewById returns null and updateCounts throws. A stored preference flag, read
 * through the broadcast view's context, decides which count the broadcast and settings badges
 * show.
 */
package app.melrivio;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.model.CountSummary;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

public class MelriVioUpdater {

    private final TextView inboxCount;
    private final TextView openReqCount;
    private final TextView broadcastCount;
    private final TextView settingsCount;

    public MelriVioUpdater(Activity bindingActivity) {
        inboxCount = (TextView) bindingActivity.findViewById(R.id.inbox_count);
        openReqCount = (TextView) bindingActivity.findViewById(R.id.openreq_count);
        broadcastCount = (TextView) bindingActivity.findViewById(R.id.broadcast_count);
        settingsCount = (TextView) bindingActivity.findViewById(R.id.settings_count);
    }

    public void updateCounts(CountSummary notice) {

        broadcastCount.setVisibility(View.VISIBLE);
        settingsCount.setVisibility(View.VISIBLE);

        /*Inbox*/
        if (notice.getTotal() > 0) {
            inboxCount.setVisibility(View.VISIBLE);
            inboxCount.setText(String.valueOf(notice.getTotal()));
        } else {
            // INVISIBLE, rather than GONE, keeps the badge's layout space, so neighbouring views
            // do not shift.
            inboxCount.setVisibility(View.INVISIBLE);
        }

        /*Open request*/
        if ((notice.getOpen() + notice.getClosed()) > 0) {
            openReqCount.setVisibility(View.VISIBLE);
            openReqCount.setText("*");
        } else {
            openReqCount.setVisibility(View.INVISIBLE);
        }

        // With the flag on, broadcast shows the overdue count and settings shows the pending
        // count. With it off, broadcast shows the pending count and settings is always hidden.
        if (AppPreferences2.getInstance(broadcastCount.getContext()).isLosStatus()) {

            if (notice.getOverdue() > 0) {
                broadcastCount.setVisibility(View.VISIBLE);
                broadcastCount.setText(String.valueOf(notice.getOverdue()));
            } else {
                broadcastCount.setVisibility(View.INVISIBLE);
            }

            if (notice.getPending() > 0) {
                settingsCount.setVisibility(View.VISIBLE);
                settingsCount.setText(String.valueOf(notice.getPending()));
            } else {
                settingsCount.setVisibility(View.INVISIBLE);
            }

        } else {

            if (notice.getPending() > 0) {
                broadcastCount.setVisibility(View.VISIBLE);
                broadcastCount.setText(String.valueOf(notice.getPending()));
            } else {
                broadcastCount.setVisibility(View.INVISIBLE);
            }

            settingsCount.setVisibility(View.INVISIBLE);
        }

    }
}
