/*
 * Turns timer percentages into a scripted scan for a VirusKillView. onCreate must run first: it
 * resets both shared models, fixes how many lines are risky and which ones, builds the line lists
 * and starts loading apps on a worker thread. Each onScanProgress then reveals the lines whose
 * thresholds the percent has passed, settling the previous line as each new one appears. At 99 or
 * more it settles the last line and hands the risks to the view. Boolean flags make each phase
 * start only once, so a tick that repeats or skips percentages is handled.
 */
package com.synelio.word.modules.viruskillnew.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.word.modules.viruskillnew.contract.ScanPresenter;
import com.synelio.word.modules.viruskillnew.contract.VirusKillView;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;
import com.synelio.word.modules.viruskillnew.model.VirusCleanModel;
import com.synelio.word.modules.viruskillnew.model.VirusScanModel;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the timed scan on the timer's progress: privacy lines up to 40 %, the installed apps up to
 * 70 %, network lines up to 95 %, then the result. As many lines turn out risky as the home tile
 * shows threats (VirusCleanPrefs.getVirusScanStatus), split between privacy and network; the
 * risky lines are chosen at random once and kept in VirusCleanPrefs until they are cleaned.
 */
public class VirusScanPresenter implements ScanPresenter {
    public static final int APPS_START = 40;
    public static final int NET_START = 70;
    public static final int NET_END = 95;
    public static final int MAX_APPS = 20;

    public final VirusKillView view;
    public final VirusScanModel model = VirusScanModel.getInstance();
    /**
     * The line last shown and not yet counted; settle sets it back to null.
     */
    public ScanTextItemModel current;
    /**
     * Number of process lines shown so far, which is also the index of the next one; shownNet does
     * the same for net lines.
     */
    public int shownProcess;
    public int shownNet;
    public int riskCount;
    public boolean started;
    public boolean appsShown;
    public boolean netStarted;
    public boolean finished;

    public VirusScanPresenter(VirusKillView view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
        model.clear();
        VirusCleanModel.getInstance().clear();
        int privacyCount = VirusCleanPrefs.getPrivacyWarnCount();
        int netCount = VirusCleanPrefs.getNetWarnCount();
        // A negative stored count means no split has been fixed yet. A stored pair is reused, so
        // the split stays the same across scans while it is stored.
        if (privacyCount < 0 || netCount < 0) {
            int threats = VirusCleanPrefs.getVirusScanStatus();
            // Privacy gets the larger half: 5 threats give 3 privacy and 2 network, and 1 threat
            // gives 1 and 0.
            privacyCount = (threats + 1) / 2;
            netCount = threats - privacyCount;
            VirusCleanPrefs.setPrivacyWarnCount(privacyCount);
            VirusCleanPrefs.setNetWarnCount(netCount);
        }
        // The ids are written back at once, so the same lines stay risky on the next scan until
        // the clean step empties the stored strings.
        List<Integer> privacyIds = pickIds(VirusCleanPrefs.getWarnedPrivacyIds(), privacyCount, VirusScanModel.PRIVACY_ITEMS.length);
        VirusCleanPrefs.setWarnedPrivacyIds(TextUtils.join(",", privacyIds));
        List<Integer> netIds = pickIds(VirusCleanPrefs.getWarnedNetworkIds(), netCount, VirusScanModel.NETWORK_ITEMS.length);
        VirusCleanPrefs.setWarnedNetworkIds(TextUtils.join(",", netIds));
        for (int i = 0; i < VirusScanModel.PRIVACY_ITEMS.length; i++) {
            // A line is done, meaning safe, unless its index was picked.
            model.processItems.add(new ScanTextItemModel(VirusScanModel.PRIVACY_ITEMS[i], !privacyIds.contains(i)));
        }
        for (int i = 0; i < VirusScanModel.NETWORK_ITEMS.length; i++) {
            model.netItems.add(new ScanTextItemModel(VirusScanModel.NETWORK_ITEMS[i], !netIds.contains(i)));
        }
        // The view's lists are made after onCreate, so the view is first driven on the first tick.
        loadApps(view.getContext());
    }

    /**
     * The stored ids when they are count valid ids, else count new random ids out of size.
     */
    public static List<Integer> pickIds(String stored, int count, int size) {
        List<Integer> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            for (String s : stored.split(",")) {
                try {
                    int id = Integer.parseInt(s.trim());
                    // Out-of-range, duplicate and unparsable entries are dropped, so "1,1,9" with
                    // size 8 yields [1].
                    if (id >= 0 && id < size && !ids.contains(id)) {
                        ids.add(id);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Stored ids are kept only when exactly count of them survive. For example, count 2 with
        // [1] falls through to a new random pick.
        if (ids.size() == count) {
            return ids;
        }
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        // The clamp keeps subList in range: a count above size takes all size ids, and a negative
        // count takes none.
        return new ArrayList<>(all.subList(0, Math.max(0, Math.min(count, size))));
    }

    public final void loadApps(Context context) {
        if (context == null) {
            return;
        }
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        // Listing apps and loading their labels and icons runs off the caller's thread. The result
        // reaches model.apps only when the loop ends, so apps read before then can be empty.
        new Thread(() -> {
            List<AppInfo2> apps = new ArrayList<>();
            for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
                // System apps are skipped, and at most MAX_APPS user apps are collected.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppInfo2 info = new AppInfo2();
                info.packageName = ai.packageName;
                info.name = ai.loadLabel(pm).toString();
                info.icon = ai.loadIcon(pm);
                apps.add(info);
                if (apps.size() == MAX_APPS) {
                    break;
                }
            }
            // Locks the model, the same monitor that clear and onScanProgress use.
            synchronized (model) {
                model.apps.addAll(apps);
            }
        }).start();
    }

    @Override
    public void onScanProgress(int percent) {
        if (finished) {
            return;
        }
        // Runs once, whatever percent the first tick carries.
        if (!started) {
            started = true;
            view.startScan();
            view.showMessage("正在扫描隐私风险…");
        }
        int processCount = model.processItems.size();
        // Line i appears once percent reaches i*40/count. With 8 lines the thresholds are 0, 5, 10
        // up to 35, and a tick that passes several thresholds shows all of those lines in one
        // call.
        while (shownProcess < processCount && percent >= shownProcess * APPS_START / processCount) {
            showItem(model.processItems.get(shownProcess++));
        }
        // Settles the last privacy line before the app list takes over. apps is copied under the
        // lock so the worker thread cannot change the list being shown.
        if (percent >= APPS_START && !appsShown) {
            appsShown = true;
            settle();
            synchronized (model) {
                view.showApps(new ArrayList<>(model.apps));
            }
            view.showMessage("正在扫描已安装应用…");
        }
        if (percent >= NET_START && !netStarted) {
            netStarted = true;
            view.startScan();
            view.showMessage("正在检测网络安全…");
        }
        int netCount = model.netItems.size();
        // Net line i needs at least 70 + i*25/count with integer division; with 6 lines that gives
        // 70, 74, 78, 82, 86 and 90.
        while (netStarted && shownNet < netCount && percent >= NET_START + shownNet * (NET_END - NET_START) / netCount) {
            showItem(model.netItems.get(shownNet++));
        }
        // The timer's last tick gives 99 or 100, depending on how late it runs.
        if (percent >= 99) {
            // finished makes every later tick return at the top, so the result is shown only once.
            finished = true;
            settle();
            view.stopScan();
            // By 99 every threshold (at most 35 for privacy and 90 for net) has passed, and
            // netStarted has been set in this call at the latest. Every line has therefore been
            // shown and settled, so riskCount equals the number of listed risks.
            view.showMessage(riskCount == 0 ? "未发现风险" : "发现" + riskCount + "项风险");
            view.showResult(VirusScanModel.risksOf(model.processItems), VirusScanModel.risksOf(model.netItems));
        }
    }

    /**
     * The previous line is settled first, so each line is judged exactly once: when the next line
     * replaces it, or at a phase end.
     */
    public final void showItem(ScanTextItemModel item) {
        settle();
        current = item;
        view.addScanItem(item);
    }

    /**
     * Ends the line being scanned: a risky one raises the risk count, and the first risk turns
     * the background from blue to yellow.
     */
    public final void settle() {
        if (current == null) {
            return;
        }
        // Only lines with done false count; a safe line just clears current.
        if (!current.done) {
            riskCount++;
            view.showRiskCount(riskCount);
            // resetScan runs at most once per scan, on the first risk.
            if (riskCount == 1) {
                view.resetScan();
            }
        }
        current = null;
    }
}
