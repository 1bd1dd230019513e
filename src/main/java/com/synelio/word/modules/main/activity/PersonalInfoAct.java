/*
 * Builds one multi-line text from Build fields, VersionUtil and MyApp.gaid and shows it in a
 * single TextView; nothing is editable or refreshed after onCreate.
 */
package com.synelio.word.modules.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synelio.word.MyApp;
import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.VersionUtil;

/**
 * Personal information: what the app knows about this device and install (model, system, app
 * version, channel, advertising id).
 */
public class PersonalInfoAct extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's back arrow just closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        // Five labelled lines, each ending in a newline except the last; when MyApp.gaid is null,
        // the advertising line shows 未获取 instead of the word null.
        StringBuilder info = new StringBuilder()
                .append("设备型号：").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("系统版本：Android ").append(Build.VERSION.RELEASE).append('\n')
                .append("应用版本：").append(VersionUtil.getVersionName(this)).append('\n')
                .append("安装渠道：").append(VersionUtil.getChannel()).append('\n')
                .append("广告标识：").append(MyApp.gaid == null ? "未获取" : MyApp.gaid);
        ((TextView) findViewById(R.id.tv_personal_info)).setText(info);
    }
}
