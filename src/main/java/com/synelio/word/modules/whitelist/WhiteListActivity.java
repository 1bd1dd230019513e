/*
 * Shows every launcher app except this one in a grid so the user can pick a white list. Each
 * resume reloads the list on an RxAsyncTask: it gathers, filters and sorts the apps, then places
 * previously saved picks first and the rest after them, both in name order. The adapter holds the
 * live selection. The save button reads the selection back from the adapter, writes it to the
 * "white_list" preferences and closes the screen. The icon loader is fetched in onCreate, so it
 * exists before the first load, and it is released in onDestroy.
 */
package com.synelio.word.modules.whitelist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synelio.common.App;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.common.util.IconLoader;
import com.synelio.word.model.AppInfo;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.zyt.mediation.tt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListActivity extends AbstractBaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    public Toolbar toolbar;

    public ImageView actionButton;
    public ImageView bannerImage;

    public GridView appGrid;
    public ProgressBar loadingBar;

    /**
     * Holds only the most recently started load, because loadApps replaces it on every resume.
     */
    public RxAsyncTask loadTask;

    public List<AppInfo> appList = new ArrayList<>();

    public WhiteListAdapter adapter;

    public IconLoader iconLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        initToolbar();
        initViews();

        // Set before onResume can call loadApps, because loadLauncherApps passes this loader to
        // every AppInfo it builds.
        iconLoader = IconLoader.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if no load has ever started. Only the latest task is cancelled.
        if (loadTask != null) {
            loadTask.cancel();
        }

        iconLoader.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so apps installed or removed while the screen was hidden show
        // up when it returns.
        loadApps();
    }

    public final void initViews() {
        appGrid = findViewById(R.id.grid_view);
        loadingBar = findViewById(R.id.pb_loading);

        actionButton = findViewById(R.id.btn_save_change);
        bannerImage = findViewById(R.id.iv_shield);
        actionButton.setOnClickListener(this);
        actionButton.setOnTouchListener(this);
    }

    public final void loadApps() {
        // This local shadows the field and is copied into it once execute has been called.
        RxAsyncTask<String, Integer, List<AppInfo>>
                loadTask = new RxAsyncTask<String, Integer, List<AppInfo>>() {
            @Override
            public void onPreExecute() {
                // The save button stays hidden until onPostExecute has built the adapter, so
                // onClick cannot reach a null adapter.
                appGrid.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);

                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public List<AppInfo> doInBackground(String... strings) {
                List<AppInfo> apps = loadLauncherApps();

                //首先，将自己排除
                List<AppInfo> appsNeedRemove = new ArrayList<AppInfo>();
                for (AppInfo ai : apps) {
                    if (ai.componentName.getPackageName().equals(
                            App.getContext().getPackageName())) {
                        appsNeedRemove.add(ai);
                    }
                }
                // Removes the very AppInfo objects collected above, so this app never appears in
                // the grid.
                apps.removeAll(appsNeedRemove);

                sortApps(apps);

                return apps;
            }

            @Override
            public void onPostExecute(List<AppInfo> apps) {
                appList.clear();
                SharedPreferences sharedPreferences = getSharedPreferences("white_list",
                        MODE_PRIVATE);
                // Android does not allow changes to the set returned by getStringSet, so it is
                // copied into a new set that the adapter can change.
                Set<String> selectedComponentNames = sharedPreferences.getStringSet
                        ("selected_app_componentName_set", new HashSet<String>());

                Set<String> selectedComponents = new HashSet<String>();

                selectedComponents.addAll(selectedComponentNames);

                if (selectedComponents.size() != 0) {
                    for (AppInfo appInfo : apps) {
                        // Saved entries are flattened component names, the same form the adapter
                        // builds for each row.
                        if (selectedComponents.contains(appInfo.componentName.flattenToString())) {
                            /**
                             * 设置初次打开app时checkview为为选中状态
                             */
                            appInfo.selected = true;
                            appList.add(appInfo);
                            // Re-sorting after each addition keeps the selected part in name
                            // order.
                            sortApps(appList);
                        } else {
                            appInfo.selected = false;
                            selectedComponents.remove(appInfo.componentName.flattenToString());
                        }
                    }
                    if (appList != null && appList.size() > 0) {
                        /**
                         * 将所有的app分成了两部分，一部分为被选中的，一部分为没有被选中的。故要去重
                         * 即将已经选择了的app去掉
                         */
                        apps.removeAll(appList);
                        /**
                         *然后再将app添加进来
                         */
                        appList.addAll(apps);
                        // The adapter gets the copied set and changes it in place as the user taps
                        // rows.
                        adapter = new WhiteListAdapter(WhiteListActivity.this, appList, selectedComponents);
                    } else {
                        // This branch runs when stored names match no listed app. Those names stay
                        // in the copy, but a save drops them, because the adapter only reports names of
                        // listed apps.
                        adapter = new WhiteListAdapter(WhiteListActivity.this, apps, selectedComponents);
                    }
                } else {
                    // With nothing saved, every row starts unchecked.
                    adapter = new WhiteListAdapter(WhiteListActivity.this, apps, new HashSet<String>
                            ());
                }

                appGrid.setAdapter(adapter);

                loadingBar.setVisibility(View.GONE);
                appGrid.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        };

        loadTask.execute();
        this.loadTask = loadTask;
    }

    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(getString(R.string.white_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Queries activities for MAIN with CATEGORY_LAUNCHER. An app with several launcher activities
     * therefore yields several entries, one per component.
     */
    public final List<AppInfo> loadLauncherApps() {
        PackageManager pm = App.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ris = App.getContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        List<AppInfo> apps = new ArrayList<>();

        for (int i = 0; i < ris.size(); i++) {
            ResolveInfo ri = ris.get(i);
            AppInfo ai = new AppInfo(pm, ri, iconLoader, null);
            apps.add(ai);
        }

        return apps;
    }

    /**
     * Sorts the apps by their names.
     */
    public final void sortApps(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                // String.compareTo is case-sensitive, so names starting with an uppercase letter
                // sort before lowercase ones.
                return lhs.appName.compareTo(rhs.appName);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_change:
                Set<String> selectedComponentNames = adapter.getSelectedComponentNames();
                Set<String> selectedPackageNames = adapter.getSelectedPackageNames();
                SharedPreferences sharedPreferences = getSharedPreferences("white_list",
                        MODE_PRIVATE);
                // Two keys are stored: component names, which onPostExecute reads back to restore
                // checkmarks, and package names, which this activity never reads.
                sharedPreferences.edit().remove("selected_app_componentName_set").apply();
                sharedPreferences.edit().putStringSet("selected_app_componentName_set",
                        selectedComponentNames).apply();
                sharedPreferences.edit().remove("selected_app_name_set").apply();
                sharedPreferences.edit().putStringSet("selected_app_name_set",
                        selectedPackageNames).apply();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btn_save_change:
                // The button shrinks to 80% on press and returns to full size on release.
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    actionButton.setScaleX(0.8f);
                    actionButton.setScaleY(0.8f);
                } else if (action == MotionEvent.ACTION_UP) {
                    actionButton.setScaleX(1f);
                    actionButton.setScaleY(1f);
                }
                break;
            default:
                break;
        }
        // Returning false lets the click listener still receive the tap, so the save logic runs.
        return false;
    }
}
