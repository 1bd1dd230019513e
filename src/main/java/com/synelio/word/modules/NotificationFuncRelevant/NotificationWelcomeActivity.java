/*
 * Two paths lead to the list. One is a tap when notification access is already granted. The other
 * is a return to this screen after the user grants access in system settings, which onResume picks
 * up. The stored switch preference ties the tap to that later resume.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.R;
import com.synelio.word.manager.NotificationFlowManager;
import com.synelio.word.modules.main.base.AbstractBaseActivity;

/**
 * Explains the notification cleaner and asks for notification access. With access granted it
 * goes on to the list.
 */
public class NotificationWelcomeActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_welcome);
        findViewById(R.id.tv_noti_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the permission check, so that coming back from the settings screen
                // with access granted opens the list from onResume.
                PrefsUtil.putBoolean("notification_switch_state", true);
                if (NotificationFlowManager.InstanceHolder.getInstance().isPermissionEnabled(NotificationWelcomeActivity.this)) {
                    openList();
                    return;
                }
                // If no activity handles the settings intent, the exception is logged and this
                // screen stays.
                try {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.iv_noti_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold. A user who once tapped enable and now has access skips this
        // screen every time it resumes, including its first showing.
        if (PrefsUtil.getBoolean("notification_switch_state", false)
                && NotificationFlowManager.InstanceHolder.getInstance().isPermissionEnabled(this)) {
            openList();
        }
    }

    public final void openList() {
        // The list gets the extras this screen was opened with (its source, if any).
        Intent intent = new Intent(this, NotificationListActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing here means Back from the list does not return to this screen.
        finish();
    }
}
