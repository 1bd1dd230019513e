/*
 * Runs the settings screen. It binds the rows, shows the app version and cache size, and sends row
 * clicks through one shared listener that dispatches on view id: it logs analytics events, copies
 * a QQ number, clears the cache, checks for updates or opens another screen. onCreate inflates the
 * layout, and initStatusBar sizes the status-bar spacer and calls initViews. updateInfo then fills
 * in the texts and depends on the views bound there. checkUpdate is static and casts its Context
 * to Activity whenever the network is connected. Storage-permission results are logged to
 * analytics and to the log.
 */
package com.synelio.word.modules.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.utils.ApkUtil;
import com.google.android.gms.update.R;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.update.UpdateManager;
import com.synelio.word.util.AppNameUtil;
import com.synelio.word.util.CacheUtil;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.NetworkUtil;
import com.synelio.word.util.QqUtil;
import com.synelio.word.util.ToastUtil;
import com.synelio.word.util.VersionUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 设置
 */

public class SettingsAct extends AbstractBaseActivity {



    /*界面元素*/
    public Toolbar toolbar;
    public TextView titleView;
    public View statusBarView;

    public NestedScrollView scrollView;              //可滚动内容布局

    public LinearLayout itemAccount;
    public TextView labelView;

    public LinearLayout itemFeedback;

    public LinearLayout itemQq;                      //官方QQ群

    public TextView qqInputView;                     //QQ号
    public TextView qqText;

    public LinearLayout itemPrivacy;

    public LinearLayout itemClearCache;

    public LinearLayout itemBackup;

    public LinearLayout itemClearCacheRow;           //清理缓存

    public TextView cacheSizeView;                   //缓存大小

    public TextView itemSpare;

    public LinearLayout itemCheckUpdate;             //更新检查

    public TextView versionView;                     //当前版本号

    public LinearLayout itemLogout;                  //退出登录

    public LinearLayout itemPersonalInfo;            //个人信息

    public LinearLayout itemAbout;                   //关于我们



    public Context hostContext;

    /**
     * Returns the constant true, so callers that gate on it always see the feature enabled.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    //点击事件监听器
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids without a case, such as item_feedback, item_privacy, item_clear_cache and
            // item_backup, fall to default and do nothing.
            switch (v.getId()) {
                case R.id.item_qq:
                case R.id.qq_text:
                    Analytics.logEvent("szgfqq_clicked");
                    // Copies the QQ number shown on screen, or a fixed fallback number when that
                    // text is empty.
                    QqUtil.copyToClipboard(SettingsAct.this,TextUtils.isEmpty(qqInputView.getText().toString())?"123456789":qqInputView.getText().toString());
                    ToastUtil.show("QQ号已经复制，快去添加官方QQ群吧~");
                    break;
                // The account row only logs an event.
                case R.id.item_account:
                    Analytics.logEvent("szsjh_clicked");
                    break;
                // Only the row id clears the cache; the separate item_clear_cache view has no case
                // here.
                case R.id.item_clear_cache_row:   //清理缓存
                    Analytics.logEvent("qingchuhuancun_clicked");
                    clearCache();
                    break;
                case R.id.item_check_update:   //版本更新
                    Analytics.logEvent("jianchagengxin_clicked");
                    // Passes this activity, which satisfies checkUpdate's cast to Activity.
                    checkUpdate(SettingsAct.this);
                    break;
                case R.id.item_personal_info:   //个人信息
                    startActivity(new Intent(SettingsAct.this, PersonalInfoAct.class));
                    break;
                case R.id.item_about: //关于我们
                    startActivity(new Intent(SettingsAct.this, AboutUsAct.class));
                    break;
                // Only logs; updateInfo hides this row in any case.
                case R.id.item_logout:  //退出登录
                    Analytics.logEvent("tuichudenglu_clicked");
                    break;
                default:
                    break;
            }
        }
    };

                /*界面元素初始化*/
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title_tv);
        scrollView = findViewById(R.id.scroll_view);
        itemAccount = findViewById(R.id.item_account);
        itemSpare = findViewById(R.id.tv_item_spare);
        itemFeedback = findViewById(R.id.item_feedback);
        labelView = findViewById(R.id.label_text);
        itemQq=findViewById(R.id.item_qq);
        qqInputView=findViewById(R.id.qq_input);
        qqText=findViewById(R.id.qq_text);
        itemPrivacy = findViewById(R.id.item_privacy);
        itemClearCache = findViewById(R.id.item_clear_cache);
        itemBackup = findViewById(R.id.item_backup);
        itemClearCacheRow = findViewById(R.id.item_clear_cache_row);
        cacheSizeView = findViewById(R.id.tv_cache_size);
        itemCheckUpdate = findViewById(R.id.item_check_update);
        versionView = findViewById(R.id.txt_version);
        itemLogout = findViewById(R.id.item_logout);
        itemPersonalInfo = findViewById(R.id.item_personal_info);
        itemAbout = findViewById(R.id.item_about);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // All these views share clickListener, so each one must exist in act_settings or these
        // calls throw.
        itemAccount.setOnClickListener(clickListener);
        itemFeedback.setOnClickListener(clickListener);
        itemQq.setOnClickListener(clickListener);
        qqText.setOnClickListener(clickListener);
        itemPrivacy.setOnClickListener(clickListener);
        itemClearCache.setOnClickListener(clickListener);
        itemBackup.setOnClickListener(clickListener);
        itemClearCacheRow.setOnClickListener(clickListener);
        itemCheckUpdate.setOnClickListener(clickListener);
        itemLogout.setOnClickListener(clickListener);
        itemPersonalInfo.setOnClickListener(clickListener);
        itemAbout.setOnClickListener(clickListener);
    }

    //清理缓存
    public final void clearCache() {
         // On success the size is read again rather than assumed to be zero, and an empty result
         // is displayed as 0.0.
         if(CacheUtil.clearAllCache(SettingsAct.this)) {
             String size = CacheUtil.getTotalCacheSize(SettingsAct.this);
             cacheSizeView.setText(TextUtils.isEmpty(size)?"0.0":size);
             ToastUtil.show("清理缓存成功");
         } else {
             ToastUtil.show("清理缓存失败");
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        initStatusBar(savedInstanceState);
        updateInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is examined, and within it only the WRITE_EXTERNAL_STORAGE entry;
        // grantResults is read at the same index as permissions.
        if(requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.i("quanxian====","存储同意");
                        Analytics.logEvent(AppNameUtil.getAppName(this)+"存储同意");
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //用户拒绝过这个权限了
                        Log.i("quanxian====","存储拒绝");
                        Analytics.logEvent(AppNameUtil.getAppName(this)+"存储拒绝");
                    }
                }
            }
        }
        // Logged for every request code, whatever the outcome.
        LogUtil.log("quanxian====**"+"requestCode= " + requestCode + ", permissions= " + Arrays.toString(permissions) + ", grantResults= " + Arrays.toString(grantResults));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the screens opened here.
        Analytics.logEvent("sz_viewed");
    }

    //更新信息
    public void updateInfo() {

        // Shows the version name with a v prefix, so 1.2.0 is shown as v1.2.0.
        versionView.setText("v" + VersionUtil.getVersionName(App.getContext()));

        String size = CacheUtil.getTotalCacheSize(SettingsAct.this);
        cacheSizeView.setText(TextUtils.isEmpty(size)?"0.0":size);
        // The logout row is hidden every time the info is refreshed.
        itemLogout.setVisibility(View.GONE);


    }

    public void initStatusBar(Bundle savedInstanceState) {
        hostContext = this;
        // Looks up the platform's status_bar_height dimension by name. When the resource is
        // missing the lookup yields 0, so the fallback of 25 pixels is kept.
        int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = 25;
        if(barId > 0) {
            statusHeight = getResources().getDimensionPixelSize(barId);
        }
        // The spacer's layout params are changed and reapplied; if the spacer view is missing this
        // throws before initViews runs.
        statusBarView = findViewById(R.id.status_bar_view_bottom);
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = statusHeight;                      //设置为此高度
        statusBarView.setLayoutParams(lp);
        // onCreate binds the views only through this call, so initStatusBar must run before
        // updateInfo.
        initViews();
    }


    /**
     * When connected, it starts the update manager's check. When offline, it installs an
     * already-downloaded APK, but only if one exists and passes isApkValid.
     */
    public static void checkUpdate(Context context) {
        LogUtil.log("======检查版本...");
        if(NetworkUtil.isConnected(context)){
            Toast.makeText(context, "正在检查", Toast.LENGTH_SHORT).show();
            // A context that is not an Activity throws ClassCastException here.
            UpdateManager.getInstance().checkUpdate(( Activity)context);
        }else {
            File file= UpdateManager.getDownloadedApk(context);
            if (file == null) {
                return;
            } else if (UpdateManager.isApkValid(file)) {
                ApkUtil.installApk(context, "com.synelio.word.provider", file);
            }
        }
    }


}
