package app.chat.mention;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.elrevio.messageboxcore.preferences.AppPreferences;

import app.util.AppLog;
import app.util.IntPreferences;

/**
 * Plays the default system notification sound, but only when the new-message tone preference
 * equals 1.
 */
public class NotificationSoundPlayer {
    private final Context context;

    private MediaPlayer player;

    public NotificationSoundPlayer(Context context) {
        this.context = context;
    }


    private static void releasePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }

    public void play() {
        try {
            // Default system notification sound
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
            player = mediaPlayer;
            AppLog.logDebug("MediaPlayer:" + mediaPlayer, "MediaPlayer");
            // The returned instance is not used. Only the getInstance call itself takes effect
            // here.
            IntPreferences.getInstance(context);
            if (AppPreferences.getInstance(context).getNewMsgToneStatus() == 1) {
                try {
                    player.start();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                releasePlayer(mediaPlayer);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The completion listener is attached even when the tone is off. In that case the player
        // has already been released above.
        try {
            // Release the player once it has finished playing
            player.setOnCompletionListener(mediaPlayer -> {
                releasePlayer(mediaPlayer);
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }
}
