/*
 * Callbacks for a scan's result by category and for the outcome of a delete, carrying the
 * CleanItem list it handled.
 */
package com.synelio.word.modules.main.wechatclean.wxscan;

import com.synelio.word.modules.main.wechatclean.bean.CleanItem;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;

import java.util.List;

public interface WeChatScanListener {
    void onScanResult(int type, long size, List<WeChatCleanItem> items);

    void onDeleteResult(List<CleanItem> deletedItems);
}
