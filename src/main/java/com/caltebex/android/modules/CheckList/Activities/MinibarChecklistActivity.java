/*
 * Inflates the minibar checklist layout after BaseActivity's setup runs; the class keeps no state
 * and defines no other behaviour.
 */
package com.caltebex.android.Modules.CheckList.Activities;

import android.os.Bundle;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;

public class MinibarChecklistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minibar_checklist);
    }
}
