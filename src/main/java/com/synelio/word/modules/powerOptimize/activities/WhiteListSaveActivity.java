/*
 * Shows the saved white list of apps as a sectioned list, and reloads it whenever the add screen
 * returns. onCreate finds the views, then posts refreshList to the main handler. refreshList loads
 * the list, builds the default list once under a preference flag, and flattens it into user and
 * system sections, each led by a header entry. It hands the result to a WhiteListAdapter in remove
 * mode. The add button and the toolbar menu item both open WhiteListAddActivity with request code
 * 110, and onActivityResult rebuilds the list for that code.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.update.R;
import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.modules.powerOptimize.adapter.WhiteListAdapter;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.WhiteListData;
import com.synelio.word.modules.powerOptimize.manager.ScanManager;
import com.synelio.word.uibase.SUPOBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单管理
 */
public class WhiteListSaveActivity extends SUPOBaseActivity {

    /**
     * Created in onCreate on the UI thread and used only to defer the first refreshList.
     */
    public Handler handler;
    public Context context;
    public RelativeLayout listContainer;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public Button addButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        context = this;
        initViews();
        // Posting with zero delay runs refreshList as a later message on this thread's looper,
        // after onCreate has returned, rather than inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_white_list_save, container, false);
    }


    @Override
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.notif_manager);
    }

    /**
     * Builds a new item list and a new adapter on every call; the adapter then edits that list in
     * place as rows are removed.
     */
    public final void refreshList() {
        WhiteListData data;
        // The first call builds the default list through createDefaultWhiteList and sets the flag.
        // Every later call reads the stored list and builds from it instead.
        if (!PrefsUtil.getBoolean("pref_key_has_init_whitelist", false)) {
            data = ScanManager.createDefaultWhiteList(this);
            PrefsUtil.putBoolean("pref_key_has_init_whitelist", true);
        } else {
            data = ScanManager.buildWhiteList(ScanManager.readWhiteList(context), context);
        }
        List<AppInfo2> items = new ArrayList<>();
        if (data != null) {
            // If either section list is null, or both are empty, the method returns without
            // touching visibility or the adapter, so the views keep their previous state.
            if (data.getSystemList() == null || data.getUserList() == null) {
                return;
            }
            if (data.getUserList().size() == 0 && data.getSystemList().size() == 0) {
                return;
            }
            // For one user app U and two system apps S1 and S2, the flattened list is [userHeader,
            // U, systemHeader, S1, S2]; a section with no apps gets no header.
            if (data.getUserList().size() > 0) {
                // header entry of the user apps section
                AppInfo2 dummyUser = new AppInfo2(this, "");
                dummyUser.setType(1);
                items.add(dummyUser);
                items.addAll(data.getUserList());
            }
            if (data.getSystemList().size() > 0) {
                // header entry of the system apps section
                AppInfo2 dummySystem = new AppInfo2(this, "");
                dummySystem.setType(2);
                items.add(dummySystem);
                items.addAll(data.getSystemList());
            }
            if(items.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Remove mode, since addMode is false. The adapter calls onEmpty once its last entry
            // is removed, which switches to the empty view.
            WhiteListAdapter adapter = new WhiteListAdapter(items, false, new WhiteListAdapter.OnEmptyListener() {
                @Override
                public void onEmpty() {
                    emptyView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    public final void initViews() {
        listContainer = findViewById(R.id.fl_container_list);
        emptyView = findViewById(R.id.rl_empty_view);
        recyclerView = findViewById(R.id.recyclerview);
        addButton = findViewById(R.id.btn_add_white_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("WhiteListSaveActivity", "click");
                Analytics.logEvent("BatteryIgnoreListAddCli");
                Intent intent = new Intent(WhiteListSaveActivity.this, WhiteListAddActivity.class);
                // Request code 110 is shared with the menu item, so onActivityResult reloads after
                // either path.
                startActivityForResult(intent, 110);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivityForResult(new Intent(this, WhiteListAddActivity.class), 110);
        }
        // Every item, action_add included, is passed on to super as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 110 whatever the result code, so closing the add screen without
        // adding also rebuilds the list.
        if (requestCode == 110) {
            refreshList();
        }
    }
}
