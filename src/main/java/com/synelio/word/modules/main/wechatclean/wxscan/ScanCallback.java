/*
 * An adapter that forwards onScanFinished to the abstract onScanResult, so subclasses implement
 * only onScanResult.
 */
package com.synelio.word.modules.main.wechatclean.wxscan;

import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;

import java.util.List;

/**
 * The scan callback as WeChatScanManager names it; the scanners deliver through onScanFinished.
 */
public abstract class ScanCallback implements WeChatScanCallback {
    public abstract void onScanResult(int type, long size, List<WeChatCleanItem> items);

    @Override
    public void onScanFinished(int type, long size, List<WeChatCleanItem> items) {
        onScanResult(type, size, items);
    }
}
