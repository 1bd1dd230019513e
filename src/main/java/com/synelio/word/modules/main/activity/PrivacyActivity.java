/*
 * Shows a web page in an in-app web view, with a toolbar title and a back button that closes the
 * screen. onCreate inflates the layout and then binds the views, wires the toolbar and reads the
 * intent extras, in that order, because initData uses the views that initViews binds.
 */
package com.synelio.word.modules.main.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.view.AppWebView;

public class PrivacyActivity extends AbstractBaseActivity {

    public AppWebView webView;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public TextView titleView;
    public String url;
    public String title;

    public final void initViews() {
        titleView = findViewById(R.id.title_tv);
        toolbar = findViewById(R.id.toolbar);
        // The progress bar id comes from another package's R class, yet it must still exist in
        // act_privacy for this lookup to find a view.
        progressBar = findViewById(com.zyt.mediation.ks.R.id.progressBar);
        webView = findViewById(R.id.webView);
    }

    public final void initData() {
        // The progress bar is handed to the web view before any load starts.
        webView.setProgressBar(progressBar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", null);
            title = bundle.getString("title", null);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // The type extra overrides the url extra: 2 selects the privacy protocol URL and 1 the
            // user protocol URL, while any other value, including the default -1, keeps the url
            // extra.
            int type = getIntent().getIntExtra("type",-1);
            if(type == 2) {
                url = AppConstants.privateProtocolUrl;
            } else if(type == 1) {
                url = AppConstants.userProtocolUrl;
            }
            // When the URL is empty nothing is loaded.
            if (!TextUtils.isEmpty(url)) {

                webView.setLoadurl(url);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy);
        initViews();
        setupToolbar();
        initData();
    }



    public final void setupToolbar() {

        // The toolbar may be absent from the layout, in which case no back handler is set.
        if(toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
