/*
 * Shows APK files found on storage in a list, keeps a selection set in step with each row's
 * selected flag, and deletes the chosen files after a confirmation dialog. initView either reuses
 * the list held in NewMainFragment.appListHolder or calls loadApkFiles, which scans on a worker
 * thread and fills the adapter on the UI thread. The select toggle, the row check callback and
 * deletion all change selectedApps and then refresh the count text and select icon, so that set
 * and the allSelected flag have to move together. Sort requests arrive as SoftManageEvent messages
 * on the main thread and reorder the adapter's own data in place.
 */
package com.synelio.word.modules.softmanage;

import android.app.Activity;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.appmanager.data.NameComparator;
import com.synelio.appmanager.data.SizeComparator;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.dialog.AppActionDialog;
import com.synelio.word.event.EventMessage;
import com.synelio.word.event.SoftManageEvent;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.mvpbase.BaseFragment;
import com.synelio.word.mvpbase.BasePresenter;
import com.synelio.word.util.ApkFileScanner;
import com.synelio.word.util.FileUtils;
import com.zyt.mediation.tuia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists APK files found on storage and lets the user select and delete them. The list is cached in
 * NewMainFragment.appListHolder, so the scan runs only when that cache is null or empty.
 */
public class ApkManageFrament extends BaseFragment {
    /**
     * The bound views are filled by ApkManageFrament_ViewBinding from the layout and set back to
     * null by its unbind.
     */
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_count)
    public TextView tv_count;
    @BindView(R.id.group)
    public Group group;
    @BindView(R.id.tv_ok)
    public TextView tv_ok;
    @BindView(R.id.img_select)
    public ImageView img_select;
    public ApplistsAdapter adapter;


    /**
     * Entries the user has chosen, taken from the adapter's data; deleteSelected removes each one
     * from both this set and the adapter.
     */
    public List<AppInfo2> selectedApps = new ArrayList<>();

    /**
     * True only while every row is selected; it decides whether the next rl_select click selects
     * everything or clears everything.
     */
    public boolean allSelected = false;

    public static Fragment newInstance() {
        return new ApkManageFrament();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmentlist;
    }

    @Override
    public void initView() {
        tv_ok.setVisibility(View.INVISIBLE);
        List<AppInfo2> appInfos = NewMainFragment.appListHolder.getApkList();
        // The guard keeps a repeated initView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        group.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ApplistsAdapter(2);
        recyclerView.setAdapter(adapter);
        // The check listener is attached before any data is set, whether the rows come from the
        // cache or from the scan.
        setupAdapterListener();

        if (appInfos != null && appInfos.size() > 0) {
            adapter.setNewData(appInfos);
        } else {
            loadApkFiles();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Codes 5 and 6 sort the shown rows in place by name or by size; other codes are ignored. Only
     * the order changes, so selectedApps and the count text stay valid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SoftManageEvent event) {
        switch (event.code) {
            case 5:
                Collections.sort(adapter.getData(), new NameComparator());
                adapter.notifyDataSetChanged();
                break;
            case 6:
                Collections.sort(adapter.getData(), new SizeComparator());
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * rl_select toggles every row: selecting copies all rows into selectedApps and sums their
     * sizes for the count text, so three files of 1, 2 and 3 MB pass 6 MB to SizeFormatter;
     * deselecting clears each flag and the set. tv_delete needs at least one selected file and
     * deletes only when the dialog runs its runnable.
     */
    @OnClick({R.id.rl_select, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_select:
                if (!allSelected) {
                    List<AppInfo2> apkFiles = adapter.getData();
                    selectedApps.clear();
                    selectedApps.addAll(apkFiles);
                    long size = 0;
                    for (AppInfo2 info : apkFiles) {
                        info.setSelected(true);
                        size += info.getSize();
                    }
                    tv_count.setText("（" + apkFiles.size() + "个文件，" + SizeFormatter.formatSize(size) + "）");
                    adapter.notifyDataSetChanged();
                    img_select.setImageResource(R.drawable.kzjl_1_bt_kb);
                    allSelected = true;
                } else {
                    List<AppInfo2> apkFiles = adapter.getData();
                    for (AppInfo2 info : apkFiles) {
                        info.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    tv_count.setText("（0个文件）");
                    img_select.setImageResource(R.drawable.kzjl_1_bt_b);
                    allSelected = false;
                    selectedApps.clear();
                }

                break;
            case R.id.tv_delete:
                // With nothing selected a toast is shown and the method returns before any dialog
                // opens.
                if (selectedApps.size() == 0) {
                    showToast("清选择要删除的文件");
                    return;
                }
                AppActionDialog.show(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        deleteSelected();
                    }
                });

                break;


        }
    }

    /**
     * Deletes each selected file, drops it from the adapter data and removes it from selectedApps
     * through the iterator, which avoids a ConcurrentModificationException while the set is
     * changed inside the loop. The trimmed list is then written back to appListHolder and an
     * EventMessage is posted so listeners see the new cache; updateSelectionText then finds an
     * empty set and resets the count, icon and allSelected.
     */
    public final void deleteSelected() {
        Analytics.logEvent("app_package_delete_click");
        Iterator<AppInfo2> iterator = selectedApps.iterator();
        while (iterator.hasNext()) {
            AppInfo2 appInfo = iterator.next();
            FileUtils.deleteFile(appInfo.getPath());
            adapter.getData().remove(appInfo);
            iterator.remove();
        }
        adapter.notifyDataSetChanged();
        NewMainFragment.appListHolder.set(adapter.getData());
        EventBus.getDefault().post(new EventMessage(80016));
        updateSelectionText();
    }

    /**
     * The adapter is updated only when the scan finds at least one file, so an empty or null
     * result leaves the current rows in place.
     */
    public final void loadApkFiles() {
        // The scan runs off the main thread. Only the adapter update is posted back to the UI
        // thread.
        // The activity is taken here: on the worker thread getActivity is null once the page
        // has been left.
        final Activity activity = getActivity();
        AsyncRunner.runInBackground(() -> {
            FileUtils.prepare();
            ApkFileScanner scanner = new ApkFileScanner(activity);
            scanner.scan(activity, new String[]{".apk"});
            List<AppInfo2> apkFiles = scanner.getResult();
            // The cache is written and the event posted from the worker thread, before the UI
            // update is queued.
            if (apkFiles != null && apkFiles.size() > 0) {
                NewMainFragment.appListHolder.set(apkFiles);
                EventBus.getDefault().post(new EventMessage(80016));
            }

            activity.runOnUiThread(() -> {
                if (apkFiles != null && apkFiles.size() > 0) {
                    adapter.setNewData(apkFiles);
                }
            });
        });
    }

    /**
     * Recomputes allSelected, the select icon and the count text from selectedApps alone. The
     * total adds each entry's cache size to its size: two entries of 10 + 2 and 5 + 0 give 17
     * before formatting.
     */
    public final void updateSelectionText() {
        if (selectedApps.size() == 0) {
            allSelected = false;
            img_select.setImageResource(R.drawable.kzjl_1_bt_b);
            tv_count.setText("（0个文件）");
        } else {
            // Selecting the last row by hand marks the list as fully selected, the same as the
            // toggle does; unchecking a row clears that state again.
            if (selectedApps.size() == adapter.getData().size()) {
                img_select.setImageResource(R.drawable.kzjl_1_bt_kb);
                allSelected = true;
            } else {
                img_select.setImageResource(R.drawable.kzjl_1_bt_b);
                allSelected = false;
            }
            long size = 0;
            for (AppInfo2 info : selectedApps) {
                size += info.getSize() + info.getCacheSize();
            }
            tv_count.setText("（" + selectedApps.size() + "个文件，" + SizeFormatter.formatSize(size) + "）");
        }
    }

    // 设置Adapter的回调
    public final void setupAdapterListener() {
        // The row's selected flag decides whether the entry joins or leaves selectedApps; the
        // count and icon are refreshed after every change.
        adapter.setCheckListener(new ApplistsAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(AppInfo2 appInfo) {
                if (appInfo.isSelected()) {
                    selectedApps.add(appInfo);
                } else {
                    selectedApps.remove(appInfo);
                }
                updateSelectionText();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page-show event is logged each time the page becomes visible; hiding it logs nothing.
        if (isVisibleToUser) {
            Analytics.logEvent("app_package_page_show");
        }
    }
}
