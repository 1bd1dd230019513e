/*
 * Each button's state is recomputed in refresh from PermissionChecker, which runs on every
 * onResume and after every runtime permission result. Storage and camera use a runtime request.
 * Overlay and notifications send the user to a settings page, and the refresh in onResume picks up
 * any change made there.
 */
package com.synelio.word.modules.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.PermissionChecker;

/**
 * Lists the permissions the features need, each with its state; a missing one's button asks for
 * it (runtime request) or opens the system page where it is granted.
 */
public class PermissionManageActivity extends AbstractBaseActivity {
    /**
     * Shared by the storage and camera requests; the result handler does not branch on it.
     */
    public static final int REQUEST_CODE = 2001;

    public TextView storageButton;
    public TextView cameraButton;
    public TextView overlayButton;
    public TextView notificationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        storageButton = findViewById(R.id.btn_perm_storage);
        cameraButton = findViewById(R.id.btn_perm_camera);
        overlayButton = findViewById(R.id.btn_perm_overlay);
        notificationButton = findViewById(R.id.btn_perm_notification);
        storageButton.setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, PermissionChecker.STORAGE, REQUEST_CODE));
        cameraButton.setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, PermissionChecker.CAMERA, REQUEST_CODE));
        overlayButton.setOnClickListener(v -> {
            // The overlay settings page exists from Android 6.0 (API 23); on older versions the
            // click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        });
        // Notifications have no runtime request here, so this opens the app's system details page.
        notificationButton.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()))));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refreshes whatever was granted or denied; the request code is not checked.
        refresh();
    }

    public final void refresh() {
        PermissionChecker checker = PermissionChecker.getInstance();
        show(storageButton, checker.hasStorage(this));
        show(cameraButton, checker.hasCamera(this));
        show(overlayButton, checker.hasOverlay(this));
        show(notificationButton, checker.hasNotification(this));
    }

    public final void show(TextView button, boolean granted) {
        // Granted: text 已开启, grey background, click disabled. Missing: text 去开启, button
        // background, clickable. A disabled button cannot ask again for a permission already held.
        button.setText(granted ? "已开启" : "去开启");
        button.setEnabled(!granted);
        button.setBackgroundResource(granted ? R.drawable.bg_medal_status_gray : R.drawable.a1_bg_button);
    }
}
