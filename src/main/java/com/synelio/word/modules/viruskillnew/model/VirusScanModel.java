/*
 * Shared singleton holding the lists a scan fills. The two fixed label arrays become scan lines in
 * the presenter, and risksOf keeps only the lines not done, for the result page. apps is filled
 * from a background thread, so access to it is guarded by the model's own monitor, which clear
 * also takes.
 */
package com.synelio.word.modules.viruskillnew.model;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.util.ArrayList;

/**
 * State of the current timed scan: the privacy (process) and network check lines, with the risks
 * among them, and the installed apps shown while apps are scanned.
 */
public class VirusScanModel {
    public static final String[] PRIVACY_ITEMS = {
            "扫描隐私泄露风险", "扫描恶意扣费应用", "扫描木马病毒", "扫描广告插件",
            "扫描后台自启应用", "扫描通讯录读取权限", "扫描短信读取权限", "扫描位置追踪风险"};
    public static final String[] NETWORK_ITEMS = {
            "检测WiFi加密方式", "检测DNS劫持", "检测ARP攻击", "检测钓鱼网站",
            "检测支付环境", "检测网络代理"};

    public final ArrayList<ScanTextItemModel> processItems = new ArrayList<>();
    public final ArrayList<ScanTextItemModel> netItems = new ArrayList<>();
    public final ArrayList<AppInfo2> apps = new ArrayList<>();

    public static VirusScanModel getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns a new list in the same order; an item counts as a risk exactly when done is false.
     */
    public static ArrayList<ScanTextItemModel> risksOf(ArrayList<ScanTextItemModel> items) {
        ArrayList<ScanTextItemModel> risks = new ArrayList<>();
        for (ScanTextItemModel item : items) {
            if (!item.done) {
                risks.add(item);
            }
        }
        return risks;
    }

    /**
     * Takes the same lock as the app loader's addAll and the presenter's copy of apps.
     */
    public synchronized void clear() {
        processItems.clear();
        netItems.clear();
        apps.clear();
    }

    public static class InstanceHolder {
        public static final VirusScanModel instance = new VirusScanModel();
    }
}
