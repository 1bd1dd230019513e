/*
 * Drives the screen that lists large files found by ScanManager and lets the user ignore or delete
 * them. The list is filled by ScanManager callbacks: onFileScanned adds each item and updates
 * running totals, and onScanFinished sorts the list and enables the controls. The options menu
 * must be inflated before a scan starts, because startScan and the finish path use its menu items.
 * Ignoring or deleting removes the selection from the adapter and the item table. Deletion also
 * posts the selection on EventBus and erases the files on a background worker, and the summary
 * shows the count and size of the items left unselected.
 */
package com.synelio.word.modules.bigfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelio.bigfile.Constant.BigFileConfig;
import com.synelio.bigfile.database.BigFileDatabase;
import com.synelio.bigfile.model.BigFileItem;
import com.synelio.bigfile.ui.BigFileIgnoreListActivity;
import com.synelio.bigfile.ui.DeleteConfirmDialog;
import com.synelio.bigfile.ui.FileEvents;
import com.synelio.bigfile.ui.FileListAdapter;
import com.synelio.bigfile.utils.FileDeleter;
import com.synelio.bigfile.utils.ScanManager;
import com.synelio.bigfile.views.AnimatorEndListener;
import com.synelio.bigfile.views.BubbleView;
import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.base.BaseActivity;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigFileActivity extends BaseActivity implements View.OnClickListener, ScanManager.ScanListener {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public TextView statusText;
    public TextView sizeValueText;
    public TextView sizeText;
    public TextView countText;
    public TextView ignoreButton;
    public TextView deleteButton;
    public ImageView selectAllToggle;
    public TextView backButton;
    /**
     * Running totals of every scanned file, selected or not; startScan sets both back to zero.
     */
    public long scannedSize = 0;
    public int scannedCount = 0;

    public FileListAdapter adapter;
    public MenuItem refreshItem;
    public MenuItem ignoreListItem;
    /**
     * Only cancelled in playFinishAnimation and exitPage; it is never assigned in this class, so
     * both null checks guard that.
     */
    public ObjectAnimator animator;
    public Handler handler;
    public RelativeLayout emptyLayout;
    public BubbleView bubbleView;
    /**
     * Static, so it holds the latest onCreate time across instances; the scan-finish, stay-time
     * and pause events all measure from it.
     */
    public static long startTime;

    /**
     * Holds the background delete subscriptions; onDestroy disposes them so the deselect callback
     * cannot run on a destroyed screen.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorButtonSelectedDark));
        // Created on the main thread in onCreate, so the delayed bubble release in
        // playFinishAnimation runs on the main thread.
        handler = new Handler();

        initViews();

        setupToolbar();

        // Counts entries into this screen and stores the time of the latest one.
        PrefsUtil.putInt("enter_times", PrefsUtil.getInt("enter_times", 0) + 1);
        PrefsUtil.putLong("last_enter_time", System.currentTimeMillis());

        EventBus.getDefault().register(this);

        PrefsUtil.putLong("rec_big_file_show_time", System.currentTimeMillis());
        Analytics.logEvent("OpenBigFilesView");
        startTime = System.currentTimeMillis();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        sizeValueText = findViewById(R.id.bigfile_size_value);
        sizeText = findViewById(R.id.bigfile_size_title);
        statusText = findViewById(R.id.bigfile_status_text);
        countText = findViewById(R.id.bigfile_count_text);
        recyclerView = findViewById(R.id.recyclerview);
        ignoreButton = findViewById(R.id.bigfile_ignore_button);
        deleteButton = findViewById(R.id.bigfile_delete_button);
        selectAllToggle = findViewById(R.id.bigfile_select_all);
        backButton = findViewById(R.id.bigfile_back_btn);
        emptyLayout = findViewById(R.id.rl_empty_file);
        bubbleView = findViewById(R.id.bubble_view);
        // The bubble view is given the size number view as its centre view.
        bubbleView.setCenterView(sizeValueText);
        adapter = new FileListAdapter(BigFileActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BigFileActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // After each item click, the select-all icon is set on only when the selected count equals
        // the total item count; with 3 of 5 selected it shows off, with 5 of 5 on.
        adapter.setOnItemClickListener(new FileListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, BigFileItem data, int position) {
                if (adapter == null) return;
                if (adapter.getSelectedItems().size() > 0) {
                    if(adapter.getSelectedItems().size() < adapter.getItems().size()){
                        setSelectAllMode(false);
                    }else{
                        setSelectAllMode(true);
                    }
                } else {
                    setSelectAllMode(false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        ignoreButton.setOnClickListener(BigFileActivity.this);
        deleteButton.setOnClickListener(BigFileActivity.this);
        backButton.setOnClickListener(BigFileActivity.this);
        selectAllToggle.setOnClickListener(this);

        // The rotation is only configured here; the field is initialised at construction, so it is
        // already non-null when onCreate calls this method.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Notifies each unselected item so it rebinds; the position comes from indexOf, which finds
     * the first equal element in the list.
     */
    public final void refreshUnselectedItems(){
        if(adapter != null && adapter.getItems() != null){
            for (BigFileItem item : adapter.getItems()) {
                if(!item.isSelected()){
                    adapter.notifyItemChanged(adapter.getItems().indexOf(item));
                }
            }
        }
    }

    public RotateAnimation rotateAnimation = new RotateAnimation(0, 360);

    /**
     * Sums only unselected items: with a 100 MB item selected and 30 MB and 20 MB items
     * unselected, the summary shows 2 files and the 50 MB formatted by splitSize.
     */
    public final void updateSummary() {
        long totalUnselectedSize = 0;
        int totalUnselectedFiles = 0;
        String[] size;
        for (BigFileItem item : adapter.getItems()) {
            if (!item.isSelected()) {
                totalUnselectedFiles++;
                totalUnselectedSize += item.getSize();
            }
        }
        size = SizeFormatter.splitSize(totalUnselectedSize);
        showSummary(size, totalUnselectedFiles);
    }

    /**
     * Releases the bubble view 2000 ms from now, then runs a chain in which each animator's end
     * listener starts the next: 100 ms from 1.0 to 1.2, a 500 ms fade from 1.0 to 0.0, then 500 ms
     * from 0.0 to 1.0.
     */
    public final void playFinishAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bubbleView != null) {
                    bubbleView.release();
                    bubbleView = null;
                }
            }
        }, 2000);

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        final ValueAnimator animator1;
        final ValueAnimator fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(500);
        animator1 = ValueAnimator.ofFloat(1.0f, 1.2f).setDuration(100);
        final ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500);
        animator1.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut.start();
            }
        });
        animator1.start();
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
            }
        });

        fadeOut.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
            animator2.start();
            }
        });

        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // The overshoot interpolator is set before animator2 starts, since it only starts from
        // fadeOut's end callback about 600 ms later.
        animator2.setInterpolator(new OvershootInterpolator(1.2f));


    }

    @Override
    public void onScanFinished() {
        // Called by ScanManager as this activity's listener; the refresh item must already exist,
        // which holds because the scan is started from onCreateOptionsMenu.
        refreshItem.setEnabled(true);
        Analytics.logEvent("BigFileScanFinishTime", ""+(System.currentTimeMillis() - startTime)/1000);
        statusText.setText("扫描完成");
        countText.setText(getString(R.string.bigfile_count_template, scannedCount));
        // With no files found, updateMenuState sees an empty adapter and enables the ignore-list
        // entry; otherwise showScanResults sorts the list and enables every control.
        if (scannedCount == 0) {
            updateMenuState();
            Analytics.logEvent("BigFileScanNoFilesResult");
        } else {
            showScanResults();
        }
    }


    @Override
    public void onBackPressed() {
        // getUnselectedSize returns the number and unit as separate strings; when the number
        // begins with the digit 0 the page exits without asking.
        String size[] = getUnselectedSize();
        if (size[0].startsWith("0")) {
            exitPage();
            return;
        }

        // The dialog message is HTML, with the unselected size shown in red. Continue only logs
        // and keeps the page open; cancel logs and leaves through exitPage.
        ConfirmDialog.show(this, R.drawable.ic_keep_bigfile, "还有" + "<font color=" + "#E42D15" + ">" + size[0] + size[1] + "</font>" + "文件未处理，是否继续处理，释放本地空间？", new ConfirmDialog.ContinueListener() {
            @Override
            public void onContinue() {
                Analytics.logEvent("management_list_keep_window_continue_click");
            }
        }, new ConfirmDialog.CancelAction() {
            @Override
            public void onCancel() {
                Analytics.logEvent("management_list_keep_window_cancel_click");
                exitPage();
            }
        });
        Analytics.logEvent("management_list_keep_window_show");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bigfile_ignore_button) {
            Analytics.logEvent("BigFileIgnoreBtnCli");
            if (adapter.getSelectedCount() == 0) {
                return;
            }
            LogUtil.log("BigFileActivity", adapter.getSelectedItems().size());
            // The selection is written to the ignore table and removed from the item table before
            // deselectAll clears it, since all three calls read the current selection.
            BigFileDatabase.getInstance().getIgnoreDao().insert(adapter.getSelectedItems());
            BigFileDatabase.getInstance().getItemDao().delete(adapter.getSelectedItems());
            adapter.removeItems(adapter.getSelectedItems());
            adapter.deselectAll();
            updateSummary();
            updateMenuState();
        }

        if (view.getId() == R.id.bigfile_delete_button) {
            LogUtil.log("BigFileActivity", adapter.getSelectedItems().size());
            Analytics.logEvent("BigFileDelBtnCli");
            if (adapter.getSelectedCount() == 0) {
                return;
            }
            // The dialog's onDelete posts the selection on EventBus as a Message with what
            // 20201014, removes it from the adapter and the item table, and refreshes the summary.
            // The files are deleted off the main thread, and the selection is cleared when that
            // work completes.
            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(this, new DeleteConfirmDialog.DeleteCallback() {
                @Override
                public void onDelete() {
                    Message msg = new Message();
                    msg.what = 20201014;
                    msg.obj = adapter.getSelectedItems();
                    EventBus.getDefault().post(msg);
                    adapter.removeItems(adapter.getSelectedItems());
                    BigFileDatabase.getInstance().getItemDao().delete(adapter.getSelectedItems());
                    updateSummary();
                    updateMenuState();
                    // The selection is copied here, on the main thread, before the worker
                    // deletes; a later change of the selection does not reach FileDeleter.
                    final List<BigFileItem> selectedItems = new ArrayList<BigFileItem>(adapter.getSelectedItems());
                    disposables.add(AsyncRunner.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // delete the files from a copy of the confirmed selection
                            FileDeleter.delete(selectedItems);
                        }
                    }).subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (adapter != null) {
                                adapter.deselectAll();
                            }
                        }
                    }));
                }

                @Override
                public void onCancel() {

                }
            });
            deleteConfirmDialog.show();
        }

        if (view.getId() == R.id.bigfile_back_btn) {
            Analytics.logEvent("BigFileScanNoFilesResultBackCli");
            onBackPressed();
        }

        if (view.getId() == R.id.bigfile_select_all) {
            // Both branches clear the selection first; the select branch then selects every item.
            // Change animations are turned off before items are notified, so they rebind without
            // the default change animation.
            if (selectAllMode) {
                setSelectAllMode(false);
                adapter.deselectAll();
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                refreshUnselectedItems();
            } else {
                setSelectAllMode(true);
                adapter.deselectAll();
                adapter.selectAll();
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                refreshUnselectedItems();
            }
        }
    }

    /**
     * Pauses the shared scanner so no more items arrive for this screen. MainActivity is started
     * only when it is not already active, so leaving always lands on it.
     */
    public final void exitPage() {
        long stayTime = System.currentTimeMillis() - startTime;
        Analytics.logEvent("BigFilePageStayTime", ""+stayTime/1000);
        ScanManager.getInstance().setPaused(true);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if(!MainActivity.isActive){
            startActivity(new Intent(BigFileActivity.this, MainActivity.class));
        }
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bigfile, menu);
        // The menu items are stored here and the scan starts only after they exist, because
        // startScan and the scan callbacks call setEnabled on them.
        refreshItem = menu.findItem(R.id.action_refresh);
        ignoreListItem = menu.findItem(R.id.action_ignorelist);
        ScanManager.getInstance().setListener(this);
        ScanManager.getInstance().setListening(true);
        startScan(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh forces a new scan, skipping the resume of the previous one.
        if (id == R.id.action_refresh) {
            startScan(true);
            Analytics.logEvent("BigFileFreshBtnCli");
            return true;
        } else if (id == R.id.action_ignorelist) {
            Analytics.logEvent("BigFileIgnListBtnCli");
            Intent intent = new Intent(BigFileActivity.this, BigFileIgnoreListActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileScanned(BigFileItem item) {
        // The summary here uses the running totals of all scanned files, not only the unselected
        // ones, because every item arrives unselected during a scan.
        scannedSize += item.getSize();
        scannedCount += 1;
        String[] sizeValue;
        sizeValue = SizeFormatter.splitSize(scannedSize);
        adapter.addItem(item);
        showSummary(sizeValue, scannedCount);
        Analytics.logEvent("BigFileScanResult", "" + SizeFormatter.splitSize(scannedSize)[0]);
        if (bubbleView != null) {
            bubbleView.setLevel(10);
        }
    }

    @Override
    public void onScanStatus(String status) {
        // Empty or null status strings are dropped, so the last status text stays on screen.
        if (statusText != null && !TextUtils.isEmpty(status)) {
            statusText.setText(status);
        }
    }

    public final void startScan(boolean isRefresh) {
        // chunk size grows with the device's total memory
        long totalMemory = SizeFormatter.getTotalMemory(this);
        // The thresholds compare against 8, 16, 32, 64, 128 and 256 GiB. Up to 64 GiB the chunk is
        // 20 MiB, up to 128 GiB it is 50 MiB, and up to 256 GiB it is 100 MiB. Above 256 GiB the
        // value is left as it was.
        if (totalMemory <= 1024 * 1024 * 1024 * 8L){
            BigFileConfig.chunkSize = 1024*1024 * 20L;
        }else if(totalMemory <= 1024 * 1024 * 1024 * 16L){
            BigFileConfig.chunkSize = 1024*1024 * 20L;
        }else if(totalMemory <= 1024 * 1024 * 1024 * 32L){
            BigFileConfig.chunkSize = 1024*1024 * 20L;
        }else if(totalMemory <= 1024 * 1024 * 1024 * 64L){
            BigFileConfig.chunkSize = 1024*1024 * 20L;
        }else if(totalMemory <= 1024 * 1024 * 1024 * 128L){
            BigFileConfig.chunkSize = 1024*1024 * 50L;
        }else if(totalMemory <= 1024 * 1024 * 1024 * 256L){
            BigFileConfig.chunkSize = 1024*1024 * 100L;
        }
        // clear items
        scannedSize = 0;
        scannedCount = 0;

        // Controls stay disabled until showScanResults or onScanFinished enables them again.
        refreshItem.setEnabled(false);
        ignoreListItem.setEnabled(false);
        selectAllToggle.setEnabled(false);
        adapter.clearItems();

        long lastScanTime = PrefsUtil.getLong("last_scan_time", 0L);

        sizeValueText.setText("0");
        sizeText.setText("MB");
        clearStatus();
        deleteButton.setEnabled(false);
        ignoreButton.setEnabled(false);

        // 24 * 60 * 1000 is 1,440,000 ms. A non-refresh scan inside that window resumes the
        // previous one; otherwise the scanner is unpaused and restarted.
        if (System.currentTimeMillis() - lastScanTime < 24 * 60 * 1000 && !isRefresh) {
            ScanManager.getInstance().resume();
        } else {
            ScanManager.getInstance().setPaused(false);
            ScanManager.getInstance().getScanner().start();
        }
    }

    /**
     * Sorts before notifyDataSetChanged so the list redraws in the new order.
     */
    public final void showScanResults() {
        playFinishAnimation();
        ignoreButton.setEnabled(true);
        deleteButton.setEnabled(true);
        ignoreListItem.setEnabled(true);
        refreshItem.setEnabled(true);
        selectAllToggle.setEnabled(true);
        sortBySize();
        adapter.notifyDataSetChanged();
    }

    public final void sortBySize() {
        if (adapter != null) {
            Collections.sort(adapter.getItems(), new Comparator<BigFileItem>() {
                @Override
                public int compare(BigFileItem o1, BigFileItem o2) {
                    // Negating compareTo gives descending size: for sizes 500 and 200, 500
                    // compared with 200 is 1, negated to -1, so 500 comes first.
                    return -Long.valueOf(o1.getSize()).compareTo(o2.getSize());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long stayTime = System.currentTimeMillis() - startTime;
        // Logs the time since the latest onCreate each time the screen pauses, whether it is
        // leaving or not.
        Analytics.logEvent("BigFileCancelPageStayTime", ""+stayTime/1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops scan callbacks from reaching views of a destroyed activity.
        EventBus.getDefault().unregister(this);
        ScanManager.getInstance().setListening(false);
        ScanManager.getInstance().setListener(null);
        // Disposing cancels any pending delete subscription, so its deselect callback will not run
        // afterwards.
        disposables.dispose();

        // The bubble view may already have been released and nulled by the 2000 ms callback from
        // playFinishAnimation.
        if (bubbleView != null) {
            bubbleView.release();
            bubbleView = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvents.FileListEvent event) {
        // The summary shows the count and size of the unselected items that remain, zero when
        // none does.
        if (event != null && adapter != null) {
            // Removes the event's items from the item table and the adapter. showScanResults then
            // re-sorts the list, replays the finish animation and re-enables the controls.
            emptyLayout.setVisibility(View.GONE);
            BigFileDatabase.getInstance().getItemDao().delete(event.getItems());
            adapter.removeItems(event.getItems());
            showScanResults();
            int totalCount = 0;
            long totalSize = 0;
            String[] size;
            for (BigFileItem item : adapter.getItems()) {
                if (!item.isSelected()) {
                    totalCount++;
                    totalSize += item.getSize();
                }
            }
            size = SizeFormatter.splitSize(totalSize);
            showSummary(size, totalCount);
        }
    }

    /**
     * Empty; startScan calls it at each scan start.
     */
    public final void clearStatus() {
    }

    /**
     * Only ever enables the ignore-list entry: when the list is empty, or holds one item and that
     * item is selected.
     */
    public final void updateMenuState() {
        List<BigFileItem> items = adapter.getItems();
        if(adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && items.get(0).isSelected())){
            ignoreListItem.setEnabled(true);
        }
    }

    /**
     * Returns splitSize of the unselected total, which is zero when the adapter is null or every
     * item is selected.
     */
    public final String[] getUnselectedSize() {
        long unselected = 0;
        if (adapter != null) {
            for (BigFileItem item : adapter.getItems()) {
                if (!item.isSelected()) {
                    unselected += item.getSize();
                }
            }
        }
        return SizeFormatter.splitSize(unselected);
    }

    /**
     * The toolbar navigation icon goes through onBackPressed, so it shows the same leftover-files
     * dialog as the back key.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public boolean selectAllMode = false;
    /**
     * Only sets the flag and the icon; selecting or deselecting items is left to the caller.
     */
    public final void setSelectAllMode(boolean allSelected) {
        if (allSelected) {
            selectAllMode = true;
            selectAllToggle.setImageResource(R.drawable.select_on);
        } else {
            selectAllMode = false;
            selectAllToggle.setImageResource(R.drawable.select_off);
        }
    }

    /**
     * size holds the number at index 0 and the unit at index 1. Any exception, such as a
     * one-element array, is printed, and setText calls made before it stay applied.
     */
    public final void showSummary(String[] size, int totalCount) {
        try {
            sizeValueText.setText(size[0]);
            sizeText.setText(size[1]);
            countText.setText(getString(R.string.bigfile_count_template, totalCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
