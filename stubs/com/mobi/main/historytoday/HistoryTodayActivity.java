// Stand-in for the "mobi" content SDK's "today in history" screen. There is no content server: the
// page shows its title, today's date and what it was asked for (extra isIgnoreDiffInterval: 1 =
// refresh now, regardless of the refresh interval).
package com.mobi.main.historytoday;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryTodayActivity extends Activity {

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
        title.setText("历史上的今天");
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        page.addView(title);
        TextView body = new TextView(this);
        String today = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
        body.setText(today + (refreshNow ? "（立即刷新）" : "") + "\n历史事件服务未接入，暂无内容。");
        body.setTextSize(16);
        body.setTextColor(Color.DKGRAY);
        body.setPadding(0, pad, 0, 0);
        page.addView(body);
        setContentView(page);
    }
}
