/*
 * Two entry points share fetch, whose answers arrive on the main thread. refreshUpgradeConfig only
 * stores a code 0 answer. checkUpdate also compares the stored config's versionCode with the
 * installed one and offers a dialog. Accepting starts download, which streams the APK to a
 * temporary file, renames it into place and installs it only if isApkValid passes.
 */
package com.synelio.word.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.azhon.appupdate.utils.ApkUtil;
import com.synelio.common.App;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.word.config.UpgradeConfigManager;
import com.synelio.word.config.jsonbean.UpdateConfigBean;
import com.synelio.word.net2.ApiClient;
import com.synelio.word.net2.jsonbean.ApiResult;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Self-update: asks the backend for the newest build, offers it when it is newer than the
 * installed one, downloads the APK into the app's files and hands it to the installer.
 */
public class UpdateManager {
    public static final String AUTHORITY = "com.synelio.word.provider";
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Where the downloaded APK is kept. */
    public static File getDownloadedApk(Context context) {
        // Under the app's private files, e.g. files/update/update.apk, which needs no storage
        // permission.
        return new File(context.getFilesDir(), "update/update.apk");
    }

    /** True when the file is an APK of this app newer than the installed build. */
    public static boolean isApkValid(File apk) {
        if (apk == null || !apk.isFile() || apk.length() == 0) {
            return false;
        }
        Context context = App.getContext();
        PackageManager pm = context.getPackageManager();
        // Null when the file is not a readable APK; the package name must be this app's, so an APK
        // of another package fails.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        // Only a strictly greater versionCode passes: installed 120 with archive 121 passes, and
        // archive 120 fails.
        return archive != null && context.getPackageName().equals(archive.packageName)
                && archive.versionCode > installedVersionCode(context);
    }

    /** Stores the newest upgrade settings from the backend, without asking the user anything. */
    public void refreshUpgradeConfig() {
        fetch().subscribe(new BiConsumer<ApiResult<UpdateConfigBean>, Throwable>() {
            @Override
            public void accept(ApiResult<UpdateConfigBean> result, Throwable throwable) {
                // Errors and other codes leave the stored config as it was.
                if (throwable == null && result != null && result.code == 0) {
                    UpgradeConfigManager.getUpgradeLoader().updateConfig(result.data);
                }
            }
        });
    }

    public void checkUpdate(final Activity activity) {
        fetch().subscribe(new BiConsumer<ApiResult<UpdateConfigBean>, Throwable>() {
            @Override
            public void accept(ApiResult<UpdateConfigBean> result, Throwable throwable) {
                // Code 1: the config held here is the newest one.
                if (throwable != null || result == null || (result.code != 1 && (result.code != 0 || result.data == null))) {
                    // Fails on an error, a null result, any code but 1 or 0, or 0 without data.
                    // Code 1 goes on with the config already stored, 0 with data stores the new
                    // one first, and 2 fails.
                    ToastUtil.show("检查更新失败，请稍后重试");
                    return;
                }
                if (result.code == 0) {
                    UpgradeConfigManager.getUpgradeLoader().updateConfig(result.data);
                }
                UpdateConfigBean config = UpgradeConfigManager.getUpgradeConfig();
                // An equal or lower versionCode, or no APK URL, counts as up to date: installed
                // 120 and config 120 ends with a toast, while 121 with a URL goes on.
                if (config.getVersionCode() <= installedVersionCode(activity) || TextUtils.isEmpty(config.getApkUrl())) {
                    ToastUtil.show("已是最新版本");
                    return;
                }
                // The answer can arrive after the activity has gone, and a dialog needs a live
                // one.
                if (!ActivityStateUtil.isActivityInvalid(activity)) {
                    offer(activity, config);
                }
            }
        });
    }

    private Single<ApiResult<UpdateConfigBean>> fetch() {
        // The held config's version goes with the request, letting the backend answer code 1 when
        // that config is current.
        UpdateConfigBean current = UpgradeConfigManager.getUpgradeConfig();
        return ApiClient.getInstance().getApiService().fetchUpgradeConfig(current.getVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void offer(final Activity activity, final UpdateConfigBean config) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + config.getVersionName())
                .setMessage(config.getDescription())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context, so the download and install don't hold the
                        // activity after the dialog closes.
                        download(activity.getApplicationContext(), config.getApkUrl());
                    }
                })
                .show();
    }

    private void download(final Context context, final String url) {
        ToastUtil.show("正在下载新版本");
        final File apk = getDownloadedApk(context);
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // mkdirs makes update/ on first use; its result is not checked, and a failure
                // shows up as an error when the temp file is opened.
                apk.getParentFile().mkdirs();
                // Written as update.apk.tmp and renamed only when complete, so update.apk never
                // holds a partial download.
                File temp = new File(apk.getPath() + ".tmp");
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A non-2xx status or an empty body is thrown into the catch below like
                        // any other failure.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IllegalStateException("HTTP " + response.code());
                        }
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    if (!temp.renameTo(apk)) {
                        throw new IllegalStateException("can't keep " + apk);
                    }
                } catch (Exception e) {
                    // The partial file is removed, and rethrowing hands the error to the
                    // subscriber's error consumer, which shows its toast.
                    temp.delete();
                    throw new RuntimeException(e);
                }
            }
        }).subscribe(new Action() {
            @Override
            public void run() {
                // A finished download is checked again before install, so a server file that isn't
                // a newer build of this app gets the else branch's toast.
                if (isApkValid(apk)) {
                    ApkUtil.installApk(context, AUTHORITY, apk);
                } else {
                    ToastUtil.show("安装包无效");
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtil.show("下载失败，请稍后重试");
            }
        });
    }

    /**
     * 0 when the package info can't be found, so any archive with a positive versionCode counts as
     * newer.
     */
    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
