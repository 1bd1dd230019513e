/*
 * Turns the JSON saved under one key in the default SPUtils preferences into a VersionControlBean.
 */
package com.synelio.word.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.synelio.word.bean.VersionControlBean;

/**
 * Reads the version-control settings that the application stores at start.
 */
public class VersionControlHelper {
    public static final String KEY = "key_version_control_new";

    /** The stored settings, or null when none are stored or they can't be read. */
    public static VersionControlBean getVersionControlBean(Context context) {
        // This reads the default SPUtils store, which is a different file from SpUtil's own.
        String json = SPUtils.getInstance().getString(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            VersionControlBean bean = new Gson().fromJson(json, VersionControlBean.class);
            // An empty string, unparsable JSON and a bean without data all give null, so a
            // non-null result always carries data.
            return bean != null && bean.getData() != null ? bean : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
