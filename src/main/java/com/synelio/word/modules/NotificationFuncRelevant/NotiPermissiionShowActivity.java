/*
 * Shows a full-screen permission guide whose root view closes the activity on any tap. The user
 * then returns to whatever screen opened it.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.os.Bundle;
import android.view.View;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;

/**
 * Guide opened (type 1) after the overlay permission page, telling the user to allow the floating
 * window for this app. Any tap closes it.
 */
public class NotiPermissiionShowActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noti_permission_show);
        findViewById(R.id.ll_permission_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
