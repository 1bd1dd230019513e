/*
 * A single-method callback that a scanner calls once per category, with the flag, the summed size
 * and the found items.
 */
package com.synelio.word.modules.main.wechatclean.wxscan;

import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;

import java.util.List;

/**
 * Result of one category scan, delivered on the main thread.
 */
public interface WeChatScanCallback {
    void onScanFinished(int type, long size, List<WeChatCleanItem> items);
}
