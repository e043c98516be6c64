package com.caltebex.android.modules.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltebex.android.R;

import app.util.AppLog;
import ui2.BaseActivity;

/**
 * About screen opened from settings: shows the app name and the installed version under the usual
 * header, with a back frame and no right-hand action.
 */
public class GMMAboutActivity extends BaseActivity {

    private void setupFrames() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClicked);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
    }

    private void onLeftFrameClicked(View view) {
        finish();
    }

    private void showVersion() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.about));
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }
        ((TextView) findViewById(R.id.tv_version)).setText(
                String.format("%s : %s", getString(R.string.version), versionName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupFrames();
        showVersion();
    }
}
