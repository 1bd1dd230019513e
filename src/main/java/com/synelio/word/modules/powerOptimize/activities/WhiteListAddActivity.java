/*
 * Shows the scanned apps that are not yet in the user's stored whitelist. onCreate wires the
 * views, then loadWhiteList reads the scan result from ScanManager and filters it through
 * filterUnlisted against a ";"-separated package string kept in preferences. The remainder goes to
 * a WhiteListAdapter. A missing or empty scan shows only the empty layout; an empty filtered list
 * does the same but still attaches an empty adapter. Show and close events go to Analytics.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.modules.powerOptimize.adapter.WhiteListAdapter;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.ScanResult;
import com.synelio.word.modules.powerOptimize.manager.ScanManager;
import com.synelio.word.uibase.SUPOBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAddActivity extends SUPOBaseActivity {

    /**
     * Set to this activity in onCreate before loadWhiteList passes it to ScanManager.
     */
    public Context context;
    public RelativeLayout hintLayout, emptyLayout;
    public RecyclerView appRecycler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The views must be found first, because loadWhiteList toggles their visibility.
        initViews();
        loadWhiteList();
        Analytics.logEvent("BatteryIgnoreListAddShow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.logEvent("BatteryIgnoreListAddClose");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_super_power_whitelist_add, container, false);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.title_super_power_whitelist_add);
    }

    public final void initViews() {
        appRecycler = findViewById(R.id.app_recycler);
        emptyLayout = findViewById(R.id.empty_layout);
        hintLayout = findViewById(R.id.toast_layout);
        appRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void loadWhiteList() {
        ScanResult scanResult = ScanManager.getInstance(context).getScanResult();
        List<AppInfo2> list = new ArrayList<>();
        // Returns before any adapter is set, so the recycler stays hidden and empty.
        if (scanResult == null || scanResult.getApps() == null || scanResult.getApps().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            appRecycler.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            return;
        }
        if (scanResult.getApps().size() > 0) {
            List<AppInfo2> unlisted = filterUnlisted(scanResult.getApps());
            if (unlisted.size() > 0) {
                list.addAll(unlisted);
            }
        }
        // Unlike the early return above, this path goes on to attach an adapter holding the empty
        // list.
        if (list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            appRecycler.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
        }
        WhiteListAdapter whiteListAdapter = new WhiteListAdapter(list, true, null);
        appRecycler.setAdapter(whiteListAdapter);
    }

    /**
     * Keeps the order of fullList and returns a new list; a null or empty input gives an empty
     * list. The stored string defaults to empty, which leaves every app unlisted.
     */
    public static List<AppInfo2> filterUnlisted(List<AppInfo2> fullList) {
        String whiteListPkgs = PrefsUtil.getString("pre_key_user_whitelist", "");
        List<AppInfo2> unlistedList = new ArrayList<>();
        if (fullList != null && fullList.size() > 0) {
            AppInfo2 appInfo;
            // For example, a stored "a.b;c.d;" becomes ";a.b;c.d;", so package "c.d" matches
            // ";c.d;" while "c" does not, because each probe needs both separators.
            for (int i = 0; i < fullList.size(); i++) {
                appInfo = fullList.get(i);
                // An app counts as listed when its package name is one of the stored string's
                // "pkg;" entries.
                if ((";" + whiteListPkgs).contains(";" + appInfo.getPackageName() + ";")) {
                    continue;
                }
                // This changes the passed-in item itself, so the scan result's own object carries
                // the cleared flag.
                appInfo.setWhiteListed(false);
                unlistedList.add(appInfo);
            }
        }
        return unlistedList;
    }

}
