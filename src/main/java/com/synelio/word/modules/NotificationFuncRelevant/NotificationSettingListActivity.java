/*
 * Builds the per-app switch list off the main thread. NotificationHelper supplies the installed
 * apps, each app is merged with its saved row from NotificationInterceptorDao, and the sorted
 * result goes to NotificationAppAdapter. The database is written here as well, so the first visit
 * fills it with every installed app. loadTask is kept in a field so onDestroy can cancel it.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.synelio.common.rx.RxAsyncTask;
import com.synelio.word.R;
import com.synelio.word.database.AppDatabase;
import com.synelio.word.database.NotificationInterceptorDao;
import com.synelio.word.database.Notification.AppInfoEntity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-app switches of the notification cleaner. Apps seen for the first time are saved with their
 * default switch; known apps show the saved one.
 */
public class NotificationSettingListActivity extends AbstractBaseActivity {
    public ListView listView;
    public ProgressBar loadingBar;
    public RxAsyncTask<Void, Void, List<AppInfoEntity>> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_setting_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notification_setting_title);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.lv_notification_apps);
        loadingBar = findViewById(R.id.pb_notification_apps);
        loadApps();
    }

    public final void loadApps() {
        loadTask = new RxAsyncTask<Void, Void, List<AppInfoEntity>>() {
            @Override
            public List<AppInfoEntity> doInBackground(Void... voids) {
                NotificationHelper helper = NotificationHelper.InstanceHolder.getInstance();
                NotificationInterceptorDao dao = AppDatabase.getInstance().getNotificationInterceptorDao();
                List<AppInfoEntity> apps = new ArrayList<>();
                for (AppInfoEntity app : helper.getInstalledApps(NotificationSettingListActivity.this)) {
                    List<AppInfoEntity> saved = dao.getAppInfoByPackage(app.getPackageName());
                    // With no saved row, the app is inserted with the switch values it came with
                    // and is shown with them.
                    if (saved.isEmpty()) {
                        dao.insertAppInfo(app);
                    } else {
                        // Only the first saved row is used. Its switch state and off time are
                        // copied over the fresh entity; the rest stays as NotificationHelper built
                        // it.
                        app.setSwitchState(saved.get(0).getSwitchState());
                        app.setSwitchOffTime(saved.get(0).getSwitchOffTime());
                    }
                    apps.add(app);
                }
                // The sorted apps are copied into a new list before they reach the adapter.
                return new ArrayList<>(helper.sortApps(apps));
            }

            @Override
            public void onPostExecute(List<AppInfoEntity> apps) {
                // Back on the main thread, the progress bar goes and the list appears.
                loadingBar.setVisibility(View.GONE);
                listView.setAdapter(new NotificationAppAdapter(NotificationSettingListActivity.this, apps));
            }
        };
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled when the screen goes away.
        if (loadTask != null) {
            loadTask.cancel();
        }
    }
}
