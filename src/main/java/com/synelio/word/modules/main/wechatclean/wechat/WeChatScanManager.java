/*
 * Runs WeChat scans and deletions for one listener. startScan requests six scans, in the order
 * cache 32, pictures 1, videos 4, emoji 16, voice 2 and files 8, and passes every result unchanged
 * to the listener's onScanResult. deleteSelected runs a DeleteTask on AsyncTask's thread pool, and
 * the task reports back through the listener's onDeleteResult from onPostExecute.
 */
package com.synelio.word.modules.main.wechatclean.wechat;

import android.content.Context;
import android.os.AsyncTask;

import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.bean.CleanItem;
import com.synelio.word.modules.main.wechatclean.bean.CleanItemState;
import com.synelio.word.modules.main.wechatclean.util.WeChatCleanUtil;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanListener;
import com.synelio.word.modules.main.wechatclean.wxscan.ScanCallback;
import com.synelio.word.modules.main.wechatclean.wxscan.WeChatScanner;
import com.synelio.word.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeChatScanManager {
        /**
         * Receives both scan results and delete results.
         */
        public WeChatScanListener scanListener;

        public WeChatScanManager(WeChatScanListener scanListener) {
            this.scanListener = scanListener;
        }

        /**
         * Each scan has its own isAvailable check. When the check fails, that scan is not started
         * and the listener gets no result for that category.
         */
        public void startScan(Context context) {
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 32, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 1, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 4, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 16, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 2, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
            if (WeChatCleanUtil.isAvailable()) {
                WeChatScanner.scan(context, 8, new ScanCallback() {
                    @Override
                    public void onScanResult(int scanType, long size, List<WeChatCleanItem> itemList) {
                        scanListener.onScanResult(scanType, size, itemList);
                    }
                });
            }
        }

    public void deleteSelected(List<CleanItem> cleanItemList) {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new WeChatScanManager.DeleteTask(cleanItemList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Keeps a reference to the caller's list and collects the deleted items in deletedItems.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
            public final List<CleanItem> selectedItems;
            public List<CleanItem> deletedItems = new ArrayList<CleanItem>();

            public DeleteTask(List<CleanItem> items) {
                this.selectedItems = items;
            }

            @Override
            public Void doInBackground(Void... params) {
                LogUtil.log("MM_WECHAT_FILE", "delete_start= " + System.currentTimeMillis());
                // When WeChat cleaning is unavailable nothing is deleted, and the listener still
                // gets an empty list.
                if (WeChatCleanUtil.isAvailable()) {
                    Iterator<CleanItem> iterator = this.selectedItems.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        CleanItem item = iterator.next();
                        // Items not in the CHECKED state are skipped.
                        if (item.getState() != CleanItemState.CHECKED) {
                            continue;
                        }

                        item.delete();
                        // Only a delete result of 0 puts the item in the list sent to the
                        // listener.
                        if (item.getDeleteResult() == 0) {
                            this.deletedItems.add(item);
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                LogUtil.log("MM_WECHAT_FILE", "delete_end= " + System.currentTimeMillis());
                scanListener.onDeleteResult(this.deletedItems);
            }
        }
}
