/*
 * Builds the list of QQ folders for one category flag and hands it to WeChatScanner.scanDirs with
 * the caller's callback. Each flag is looked up under both storage roots, so every category gets
 * folders from each.
 */
package com.synelio.word.modules.main.wechatclean.wxscan;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * QQ counterpart of WeChatScanner, over QQ's folders (the old ones under tencent/ and those under
 * Android/data), with the same category flags.
 */
public class QQScanner {

    public static void scan(Context context, int type, WeChatScanCallback callback) {
        File sd = Environment.getExternalStorageDirectory();
        // Paths under both roots are added without checking that they exist.
        File[] bases = {new File(sd, "tencent"), new File(sd, "Android/data/com.tencent.mobileqq/Tencent")};
        List<File> dirs = new ArrayList<>();
        for (File base : bases) {
            File qq = new File(base, "MobileQQ");
            switch (type) {
                case 1:
                    dirs.add(new File(qq, "photo"));
                    dirs.add(new File(qq, "chatpic"));
                    break;
                case 2:
                    // Voice lies in per-account folders: only directories named with five or more
                    // digits are taken, each contributing its ptt folder. listFiles returns null
                    // when MobileQQ is missing or unreadable.
                    File[] accounts = qq.listFiles();
                    if (accounts != null) {
                        for (File account : accounts) {
                            if (account.isDirectory() && account.getName().matches("\\d{5,}")) {
                                dirs.add(new File(account, "ptt"));
                            }
                        }
                    }
                    break;
                case 4:
                    dirs.add(new File(qq, "shortvideo"));
                    break;
                case 8:
                    // Received files sit beside MobileQQ, not inside it.
                    dirs.add(new File(base, "QQfile_recv"));
                    break;
                case 16:
                    dirs.add(new File(qq, ".emotionsm"));
                    break;
                case 32:
                    dirs.add(new File(qq, "diskcache"));
                    dirs.add(new File(qq, "thumb"));
                    dirs.add(new File(qq, "log"));
                    break;
            }
        }
        // The app's cache folder is added once, outside the loop over the roots.
        if (type == 32) {
            dirs.add(new File(sd, "Android/data/com.tencent.mobileqq/cache"));
        }
        // An unknown flag reaches this call with an empty list.
        WeChatScanner.scanDirs(type, dirs, callback);
    }
}
