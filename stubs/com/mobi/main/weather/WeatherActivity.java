// Stand-in for the "mobi" content SDK's weather screen. There is no weather server: the page shows
// its title and what it was asked for (extra isIgnoreDiffInterval: 1 = refresh now, regardless of
// the refresh interval).
package com.mobi.main.weather;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean refreshNow = getIntent().getIntExtra("isIgnoreDiffInterval", 0) == 1;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("天气");
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        page.addView(title);
        TextView body = new TextView(this);
        body.setText((refreshNow ? "立即刷新天气" : "按刷新间隔获取天气") + "\n天气服务未接入，暂无天气数据。");
        body.setTextSize(16);
        body.setTextColor(Color.DKGRAY);
        body.setPadding(0, pad, 0, 0);
        page.addView(body);
        setContentView(page);
    }
}
