/*
 * Shows installed apps for one tab, lets the user check several and sends a system uninstall
 * request for each checked app, and opens an app's settings page from a row tap after a dialog.
 * The tab index arrives in the fragment arguments and is passed to ApplistsAdapter. Rows come from
 * SoftManageActivity.getAppList when a code 4 SoftManageEvent arrives, and initView delivers that
 * event once itself; code 2 removes one package by name and codes 5 and 6 sort. selectedApps
 * follows the check callbacks and controls whether tv_ok is shown and what it reads.
 */
package com.synelio.word.modules.softmanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.appmanager.data.NameComparator;
import com.synelio.appmanager.data.SizeComparator;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.dialog.AppActionDialog;
import com.synelio.word.event.EventMessage;
import com.synelio.word.event.SoftManageEvent;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.mvpbase.BasePresenter;
import com.zyt.mediation.tuia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppListsFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_ok)
    public TextView tv_ok;
    public ApplistsAdapter adapter;
    /**
     * The list last taken from the activity; codes 5 and 6 sort this list directly.
     */
    public List<AppInfo2> allApps = new ArrayList<>();
    /**
     * Set from the "indexTab" argument in initView; values 0 and 1 choose the analytics event in
     * setUserVisibleHint.
     */
    public int tabIndex = 0;
    public List<AppInfo2> selectedApps = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragmentlist;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The tab index travels in the arguments bundle, so it is still there if the system recreates
     * the fragment.
     */
    public static Fragment newInstance(int tabIndex) {
        Fragment fragment = new AppListsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("indexTab", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setupListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is read against the current adapter data, and appInfo is captured for
                // the dialog's runnable.
                AppInfo2 appInfo = AppListsFragment.this.adapter.getData().get(position);
                AppActionDialog.show(getActivity(), appInfo, new Runnable() {
                    @Override
                    public void run() {
                        openAppDetails(appInfo.getPackageName());
                    }
                });
            }
        });

        adapter.setCheckListener(new ApplistsAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(AppInfo2 appInfo) {
                if (appInfo.isSelected()) {
                    selectedApps.add(appInfo);
                } else {
                    selectedApps.remove(appInfo);
                }
                // tv_ok is shown while at least one app is checked and hidden with GONE once none
                // are.
                if (selectedApps.size() > 0) {
                    tv_ok.setVisibility(View.VISIBLE);
                    updateButtonText();
                } else {
                    tv_ok.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uri.fromParts builds a package: URI from packageName; NEW_TASK starts the settings screen as
     * its own task.
     */
    public final void openAppDetails(String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * ACTION_DELETE with a package: URI asks the system to show its uninstall prompt; the app goes
     * away only if the user confirms there.
     */
    public final void uninstallApp(AppInfo2 appInfo) {
        Intent uninstallAppIntent = new Intent();
        uninstallAppIntent.setAction(Intent.ACTION_DELETE);
        uninstallAppIntent.setData(Uri.parse("package:" + appInfo.getPackageName()));
        startActivity(uninstallAppIntent);
    }

    /**
     * Removes the first row whose package name matches, notifies the adapter of that exact
     * position and drops it from selectedApps; the loop stops at the match so the index stays
     * valid. appListHolder is updated and the event posted even when no row matched.
     */
    public final void removeApp(String packageName) {
        List<AppInfo2> apps = adapter.getData();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo2 appInfo = apps.get(i);
            if (appInfo.getPackageName().equals(packageName)) {
                adapter.getData().remove(appInfo);
                adapter.notifyItemRemoved(i);
                selectedApps.remove(appInfo);
                break;
            }
        }
        NewMainFragment.appListHolder.update(adapter.getData());
        EventBus.getDefault().post(new EventMessage(80017));
    }

    @Override
    public void initView() {
        tabIndex = getArguments().getInt("indexTab");
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ApplistsAdapter(tabIndex);
        recyclerView.setAdapter(adapter);

        setupListeners();
        // The scan may have ended before this page was made: the page takes the list it left.
        onMessageEvent(new SoftManageEvent(4));

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SoftManageEvent event) {
        switch (event.code) {
            case 4:
                // The cast requires the host activity to be a SoftManageActivity; any other host
                // throws ClassCastException.
                allApps = ((SoftManageActivity) getActivity()).getAppList();
                adapter.setNewData(allApps);
                break;
            case 2:
                // event.tag carries the package name to remove.
                removeApp(event.tag);
                break;
            case 5:
                Collections.sort(allApps, new NameComparator());
                adapter.notifyDataSetChanged();
                break;
            case 6:
                Collections.sort(allApps, new SizeComparator());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * selectedApps is rebuilt from the rows' selected flags before anything starts; with none
     * checked a toast is shown and nothing is launched. Each checked app gets its own
     * ACTION_DELETE intent, started one after another.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        List<AppInfo2> list = adapter.getData();
        selectedApps.clear();
        selectedApps = new ArrayList<>();
        for (AppInfo2 appInfo : list) {
            if (appInfo.isSelected()) {
                selectedApps.add(appInfo);
            }
        }
        if (selectedApps.size() == 0) {
            showToast("清选择要卸载的应用");
            return;
        }
        for (AppInfo2 appInfo : selectedApps) {
            uninstallApp(appInfo);
        }
    }

    /**
     * Sums size plus cache size over the checked apps: 30 MB and 2 MB give 32 MB before
     * formatting. A zero total shows the bare label; otherwise the formatted total is appended.
     */
    public final void updateButtonText() {
        long size = 0;
        for (AppInfo2 info : selectedApps) {
            size += info.getSize() + info.getCacheSize();
        }

        if (size == 0) {
            tv_ok.setText("卸载");
        } else {
            tv_ok.setText("卸载(" + SizeFormatter.formatSize(size) + "）");
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Tabs 0 and 1 log different page-show events; any other tab index logs none.
            if (tabIndex == 0) {
                Analytics.logEvent("app_uninstall_page_show");
            } else if (tabIndex == 1) {
                Analytics.logEvent("app_clear_page_show");
            }
        }
    }
}
