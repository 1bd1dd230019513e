// Stand-in for the "mobi" content SDK's news-article screen. There is no news server: the page
// shows its title and the article it was asked for (extra NEWSDETIALID).
package com.mobi.news.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewDetialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int articleId = getIntent().getIntExtra("NEWSDETIALID", 0);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("资讯详情");
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        page.addView(title);
        TextView body = new TextView(this);
        body.setText("文章编号：" + articleId + "\n资讯服务未接入，暂无文章内容。");
        body.setTextSize(16);
        body.setTextColor(Color.DKGRAY);
        body.setPadding(0, pad, 0, 0);
        page.addView(body);
        setContentView(page);
    }
}
