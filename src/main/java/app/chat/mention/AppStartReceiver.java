/*
 * Handles a broadcast by passing the current connectivity state to the receiving activity. On a
 * first launch it also tags the app-open event as "first" for 30 seconds.
 */
package app.chat.mention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elrevio.messageboxcore.app.GMMApplication;

import ui2.BaseActivity;

import app.util.AppLog;
import app.util.NetworkUtils;

public class AppStartReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        boolean firsTime = NetworkUtils.getInstance(context).isFirstLaunch();
        // The cast fails when the context is not a BaseActivity, and that failure is only logged.
        try{
            ((BaseActivity)context).onToggle(NetworkUtils.getInstance(context).isConnected());
        }catch (Exception ex){
            AppLog.logException(ex);
        }
        if(firsTime){
            GMMApplication.openEventName = "first";
            new Handler().postDelayed(AppStartReceiver::resetAppStatus, 30000);
        }

    }

    private static void resetAppStatus(){
        GMMApplication.openEventName = "open";
    }
}
