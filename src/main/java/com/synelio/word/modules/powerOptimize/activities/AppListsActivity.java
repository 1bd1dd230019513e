/*
 * Shows the apps gathered by one of the scanning screens and starts the cleanup for them. initView
 * reads the "type" extra, takes the app list from a static holder on the matching screen, fills
 * the header views, then marks every app selected and hands the list to the adapter. If no list
 * came back, it finishes at once. A tap on the clean button passes the same list to AppCleaner,
 * opens CleanAnimActivity with the type, the adapter's item count and the tip text, then finishes.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.update.R;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.adapter.AppListAdapter;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.manager.AppCleaner;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.FileSizeUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the apps the opening screen scanned, in one of three modes chosen by the "type"
 * extra: 0 (power saving), 1 (cooling) or 7 (speed-up). Any other type keeps the layout's default
 * header texts but still shows the list.
 */
public class AppListsActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    public RecyclerView recycleview;
    @BindView(R.id.tv_count)
    public TextView tv_count;
    @BindView(R.id.tem_unit)
    public TextView tem_unit;
    @BindView(R.id.tv_size)
    public TextView tv_size;
    @BindView(R.id.tip_title)
    public TextView tip_title;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    @BindView(R.id.tv_clean)
    public TextView tvClean;
    /**
     * Set once in initView from the extra; onViewClicked forwards it unchanged to the animation
     * screen.
     */
    public int scanType;
    public AppListAdapter adapter;
    /**
     * Stays null when the type is not 0, 1 or 7, and initView then finishes the activity before
     * binding anything.
     */
    public List<AppInfo2> appItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_lists;
    }

    /**
     * Skips the cleaner on a null or empty list; the third argument to AppCleaner.clean is passed
     * as null.
     */
    public final void cleanApps() {
        if (appItems == null || appItems.size() <= 0) {
            return;
        }
        AppCleaner.clean(this, appItems, null);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started only when its isActive flag is false, so back never stacks a
        // second copy over a running one.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void initView() {
        fullScreen(this, false);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter();
        recycleview.setAdapter(adapter);
        // Defaults to 0, so a missing extra takes the power-saving branch.
        scanType = getIntent().getIntExtra("type", 0);
        if (scanType == 0) {
            toolbar.setTitle("超强省电");
            appItems = BatteryActivity.batteryAppData.getAppList();
            tvTip.setText(getIntent().getStringExtra("tip"));
            if (appItems != null) {
                // Guarded here because a null list is only handled after the branches, where the
                // activity finishes.
                tv_count.setText(appItems.size() + "");
            }
            tvClean.setText("一键省电");
        } else if (scanType == 1) {
            toolbar.setTitle("手机降温");
            appItems = CoolActivity.cleanData.getAppList();
            String temp = getIntent().getStringExtra("temp");
            // The temperature string takes the count's place and the unit view is hidden, so
            // tv_count shows it alone.
            tv_count.setText(temp);
            tem_unit.setVisibility(View.GONE);
            tvTip.setText("60秒后效果达到最佳");
            tip_title.setText("高温应用");
            tvClean.setText("一键降温");
        } else if (scanType == 7) {
            toolbar.setTitle("手机加速");
            tip_title.setText("正在运行的应用");
            appItems = NewBoostActivity.boostData.getAppList();
            DecimalFormat df = new DecimalFormat("###");
            long availableSize = FileSizeUtil.getAvailableMemory(this);
            double totalSize = FileSizeUtil.getTotalMemory();
            // Used share of memory in percent. For example, a total of 4000 and 1000 available
            // give (4000 - 1000) / 4000 * 100 = 75, shown as "75%" because the "###" pattern
            // prints a whole number.
            double usedPercent = (totalSize - availableSize) / totalSize * 100.0;//计算出占比
            tv_count.setText(df.format(usedPercent) + "%");
            tem_unit.setText("已使用");
            String[] availableParts = SizeFormatter.splitSize(availableSize);
            // The total is cast to long for the formatter, which drops any fraction.
            String[] totalParts = SizeFormatter.splitSize((long) totalSize);
            // Joins each value to its unit with no space, giving "available/total".
            tvTip.setText(availableParts[0] + availableParts[1] + "/" + totalParts[0] + totalParts[1]);
            tvClean.setText("一键加速");
        }

        // Every branch that leaves the list null ends here, before the adapter data or the toolbar
        // are set up.
        if (appItems == null) {
            finish();
            return;
        }
        bindAppList(appItems);
        initToolbar(toolbar, true);
    }

    public final void bindAppList(List<AppInfo2> appItems) {
        // tv_size shows the full list size, and every app starts out selected.
        tv_size.setText(appItems.size() + "");
        for (AppInfo2 appItem : appItems) {
            appItem.setSelected(true);
        }
        adapter.setNewData(appItems);
    }

    @OnClick({R.id.tv_clean})
    public void onViewClicked() {
        // Neither case does anything, so every type reaches the same cleanup and launch below.
        switch (scanType) {
            case 0:
                //一键省电
                break;
            case 1:
                //一键降温
                break;
        }
        //开始清理
        cleanApps();
        //跳转到清理动画界面
        startActivity(new Intent(this, CleanAnimActivity.class).putExtra("type", scanType).putExtra("app_num", adapter.getData().size()).putExtra("tip", tvTip.getText().toString()));
        finish();
    }
}
