/*
 * Shows installed apps in two lists for uninstalling. Apps whose last use time is 0 go to the top
 * list and all others go to the bottom list, each backed by an ApplistsAdapter whose mode is the
 * tab index. The check listeners of both adapters keep one shared selectedApps list, and the
 * uninstall button label shows that selection's summed size. SoftManageEvent messages from
 * EventBus drive the data: code 4 reloads from the hosting SoftManageActivity, code 2 removes one
 * package, and codes 5 and 6 re-sort. initView registers with EventBus and onDestroy unregisters,
 * so events arrive only between the two.
 */
package com.synelio.word.modules.softmanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synelio.appmanager.data.NameComparator;
import com.synelio.appmanager.data.SizeComparator;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.dialog.AppInfoDialog;
import com.synelio.word.event.SoftManageEvent;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.mvpbase.BasePresenter;
import com.zyt.mediation.tuia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于展示应用卸载
 */
public class AppUninstallListFragment extends BaseFragment {
    /**
     * AppUninstallListFragment_ViewBinding fills these views when the view is bound and sets them
     * back to null in unbind, so they are usable only while the view exists.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView_top;

    @BindView(R.id.recycler_view_bottom)
    public RecyclerView recyclerView_bottom;

    @BindView(R.id.tv_ok)
    public TextView tv_ok;

    @BindView(R.id.img_select)
    public ImageView img_select;

    @BindView(R.id.tv_not_user_size)
    public TextView tv_not_user_size;

    @BindView(R.id.tv_not_user_count)
    public TextView tv_not_user_count;

    /**
     * Holds the header for the unused-app summary; it is shown only when at least one app has a
     * last use time of 0.
     */
    @BindView(R.id.top_group)
    public Group top_group;

    /**
     * initView builds both adapters with the same mode, so the two lists draw rows the same way.
     */
    public ApplistsAdapter topAdapter;
    public ApplistsAdapter bottomAdapter;
    /**
     * Refreshed on each code 4 event; unusedApps and usedApps split it by last use time and are
     * handed to the adapters through setNewData.
     */
    public List<AppInfo2> allApps = new ArrayList<>();
    public List<AppInfo2> unusedApps = new ArrayList<>();
    public List<AppInfo2> usedApps = new ArrayList<>();

    /**
     * Read from the "indexTab" argument and passed to both adapters as their mode; ApplistsAdapter
     * binds rows only for modes 0, 1 and 2.
     */
    public int tabIndex = 0;

    /**
     * Shared by both check listeners, select-all and removePackage; uninstallSelected rebuilds it
     * from the items' selected flags before using it.
     */
    public List<AppInfo2> selectedApps = new ArrayList<>();

    /**
     * Tracks the select-all icon's state; the toggle affects only the top list's items.
     */
    public boolean allSelected = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_uninstall;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * initView reads the index back under the same "indexTab" key, so the fragment has to be made
     * here or be given the same arguments.
     */
    public static Fragment newInstance(int tabIndex) {
        Fragment fragment = new AppUninstallListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("indexTab", tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        tabIndex = getArguments().getInt("indexTab");

        EventBus.getDefault().register(this);

        recyclerView_top.setLayoutManager(new LinearLayoutManager(getActivity()));
        topAdapter = new ApplistsAdapter(tabIndex);
        recyclerView_top.setAdapter(topAdapter);

        recyclerView_bottom.setLayoutManager(new LinearLayoutManager(getActivity()));
        bottomAdapter = new ApplistsAdapter(tabIndex);
        recyclerView_bottom.setAdapter(bottomAdapter);

        // The listeners are attached only after both adapters exist, because each listener reads
        // its own adapter's data.
        setupListeners();
        // The scan may have ended before this page was made: the page takes the list it left.
        onMessageEvent(new SoftManageEvent(4));
    }

    public final void setupListeners() {
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is unusedApps once the
                // first code 4 event has run.
                AppInfo2 appInfo = topAdapter.getData().get(position);

                // The callback given to the dialog opens the system details page for this package.
                AppInfoDialog.show(getActivity(), appInfo, () -> openAppSettings(appInfo.getPackageName()));
            }
        });
        topAdapter.setCheckListener(new ApplistsAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(AppInfo2 appInfo) {
                // The adapter flips isSelected before calling back, so the new state decides
                // between adding and removing; remove drops one matching entry.
                if (appInfo.isSelected()) selectedApps.add(appInfo);
                else selectedApps.remove(appInfo);

                // With nothing selected the button is hidden, so its label is refreshed only while
                // it is visible.
                if (selectedApps.size() > 0) {
                    tv_ok.setVisibility(View.VISIBLE);
                    updateUninstallButton();
                } else {
                    tv_ok.setVisibility(View.GONE);
                }
            }
        });

        bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppInfo2 appInfo = bottomAdapter.getData().get(position);

                AppInfoDialog.show(getActivity(), appInfo, () -> openAppSettings(appInfo.getPackageName()));
            }
        });
        // Uses the same bookkeeping as the top list and writes into the same selectedApps, so one
        // button covers both lists.
        bottomAdapter.setCheckListener(new ApplistsAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(AppInfo2 appInfo) {
                if (appInfo.isSelected()) selectedApps.add(appInfo);
                else selectedApps.remove(appInfo);

                if (selectedApps.size() > 0) {
                    tv_ok.setVisibility(View.VISIBLE);
                    updateUninstallButton();
                } else {
                    tv_ok.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sums app size plus cache size over the selection. For example, 30 MB + 5 MB and 10 MB + 0
     * give 45 MB, shown formatted in the label, while a total of 0 leaves the bare label.
     */
    public final void updateUninstallButton() {
        long size = 0;
        for (AppInfo2 info : selectedApps) {
            size += info.getSize() + info.getCacheSize();
        }
        if (size == 0) {
            tv_ok.setText("卸载");
        } else {
            tv_ok.setText("卸载（" + SizeFormatter.formatSize(size) + "）");
        }
    }

    /**
     * Builds a "package:<name>" URI for the system app details screen; FLAG_ACTIVITY_NEW_TASK
     * starts that screen in its own task.
     */
    public final void openAppSettings(String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The guard avoids unregistering a subscriber that was never registered, which is the case
        // when initView did not run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SoftManageEvent event) {
        if (event.code == 4) { // 刷新列表
            // The host has to be SoftManageActivity, or this cast throws ClassCastException.
            allApps = ((SoftManageActivity) getActivity()).getAppList();
            // The split lists are cleared and refilled rather than replaced, so the adapters,
            // which receive these same objects through setNewData, and sortLists all work on one
            // instance.
            unusedApps.clear();
            usedApps.clear();

            for (AppInfo2 info : allApps) {
                // A last use time of 0 puts an app in the top list. For example, 12 apps with 4 at
                // 0 give 4 top rows and 8 bottom rows.
                if (info.getLastUseTime() == 0) {
                    unusedApps.add(info);
                } else {
                    usedApps.add(info);
                }
            }

            // Example: two unused apps of 20 MB + 3 MB cache and 7 MB + 0 show a count of 2 and a
            // formatted size of 30 MB.
            long totalUnusedSize = 0;
            if (unusedApps.size() > 0) {
                top_group.setVisibility(View.VISIBLE);

                tv_not_user_count.setText(unusedApps.size() + "个4周未使用的应用");
                for (AppInfo2 info : unusedApps) {
                    totalUnusedSize += info.getSize() + info.getCacheSize();
                }
                tv_not_user_size.setText(SizeFormatter.formatSize(totalUnusedSize));
            } else {
                top_group.setVisibility(View.GONE);
            }
            topAdapter.setNewData(unusedApps);
            bottomAdapter.setNewData(usedApps);
        } else if (event.code == 2) { // 删除包
            // event.tag carries the package name to remove.
            removePackage(event.tag);
        } else if (event.code == 5) { // 按名称排序
            // Code 5 passes 2, so it sorts by name (any type other than 1); code 6 passes 1, so it
            // sorts by size.
            sortLists(2);
        } else if (event.code == 6) { // 按大小排序
            sortLists(1);
        }
    }

    /**
     * Searches the top list first and stops at the first match; only when nothing there matches
     * does it search the bottom list. Each removal deletes the item from the adapter's data,
     * animates the row out at its index and drops the item from the selection.
     */
    public final void removePackage(String packageName) {
        List<AppInfo2> list = topAdapter.getData();
        boolean foundInTop = false;
        for (int i = 0; i < list.size(); i++) {
            AppInfo2 info = list.get(i);
            if (info.getPackageName().equals(packageName)) {  // 从数据中删除
                topAdapter.getData().remove(info);
                topAdapter.notifyItemRemoved(i);

                selectedApps.remove(info);
                foundInTop = true;
                // Stopping right after the removal keeps the index loop from running on over a
                // list that has just shrunk.
                break;
            }
        }

        if (foundInTop) return;

        list = bottomAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            AppInfo2 info = list.get(i);
            if (info.getPackageName().equals(packageName)) {  // 从数据中删除
                bottomAdapter.getData().remove(info);
                bottomAdapter.notifyItemRemoved(i);

                selectedApps.remove(info);
                break;
            }
        }
    }

    /**
     * Sorts the two split lists in place and only notifies the adapters, which relies on the
     * adapters showing these same lists. Type 1 uses SizeComparator and any other value uses
     * NameComparator.
     */
    public final void sortLists(int sortType) {
        if (unusedApps != null && unusedApps.size() > 0) {
            Collections.sort(unusedApps, sortType == 1 ? new SizeComparator() : new NameComparator());
            topAdapter.notifyDataSetChanged();
        }

        if (usedApps != null && usedApps.size() > 0) {
            Collections.sort(usedApps, sortType == 1 ? new SizeComparator() : new NameComparator());
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both clicks arrive through the listeners set up by the binding class.
     */
    @OnClick({R.id.img_select, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                uninstallSelected();
                break;
            case R.id.img_select:
                // Select-all covers only the top list; selections in the bottom list stay as they
                // are.
                List<AppInfo2> list = topAdapter.getData();
                if (!allSelected) { // 全选
                    allSelected = true;
                    img_select.setImageResource(R.drawable.ic_check_selected);
                    for (AppInfo2 info : list) {
                        // Only items that change state are added or removed, so an app already
                        // checked by hand is not added to selectedApps twice.
                        if (!info.isSelected()) {
                            info.setSelected(true);
                            selectedApps.add(info);
                        }
                    }
                } else { // 取消全选
                    allSelected = false;
                    img_select.setImageResource(R.drawable.ic_check_normal);
                    for (AppInfo2 info : list) {
                        if (info.isSelected()) {
                            info.setSelected(false);
                            selectedApps.remove(info);
                        }
                    }
                }
                // The label and every top row are redrawn after the flags change, so the icons
                // match isSelected.
                updateUninstallButton();
                topAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Rebuilds the selection from the isSelected flags of both adapters' current items, so it
     * matches the checkmarks shown on screen.
     */
    public final void uninstallSelected() {
        List<AppInfo2> topApps = topAdapter.getData();
        List<AppInfo2> bottomApps = bottomAdapter.getData();
        selectedApps.clear();
        selectedApps = new ArrayList<>();
        for (AppInfo2 info : topApps) {
            if (info.isSelected()) {
                selectedApps.add(info);
            }
        }
        for (AppInfo2 info : bottomApps) {
            if (info.isSelected()) {
                selectedApps.add(info);
            }
        }

        // An empty selection shows a prompt and starts nothing.
        if (selectedApps.size() == 0) {
            showToast("清选择要卸载的应用");
            return;
        }

        // Starts one uninstall request per app, one after another, without waiting for any of
        // them; the lists change only when a code 2 event names a package.
        for (AppInfo2 appInfo : selectedApps) {
            uninstallApp(appInfo);
        }
    }

    /**
     * ACTION_DELETE with a "package:" URI asks the system to uninstall that package, which shows
     * the system's own confirmation.
     */
    public final void uninstallApp(AppInfo2 appInfo) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + appInfo.getPackageName()));
        startActivity(intent);
    }
}
