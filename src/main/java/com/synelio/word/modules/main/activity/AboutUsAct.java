/*
 * Shows the about page: binds the toolbar and text views, opens PrivacyActivity for the privacy
 * policy or the user agreement, and shows the app version. Views must be bound before any listener
 * is set, so onCreate calls setContentView, then initViews, then wires the clicks.
 */
package com.synelio.word.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.synelio.common.App;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.ClickUtil;
import com.synelio.word.util.VersionUtil;
import com.zyt.mediation.tt.R;

public class AboutUsAct extends AbstractBaseActivity {

    public Toolbar toolbar;
    public TextView tvTitle;
    public TextView tvAppVersion;
    public TextView tvPrivacy;
    public TextView tvAgreement;

    /**
     * Looks up each view by id in the layout set by setContentView, so it must run after that call
     * or every lookup returns null.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvAppVersion = findViewById(R.id.tv_app_version);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvAgreement = findViewById(R.id.tv_agreement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        initViews();
        // Only the toolbar is null-checked; the other views are used directly.
        if (toolbar != null){
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the click when ClickUtil.isValidClick() returns false, so a quick double
                // tap does not open two policy pages.
                if (!ClickUtil.isValidClick()){
                    return;
                }
                // Passes the localized page title and the policy URL under the keys "title" and
                // "url"; the agreement listener below uses the same keys with different values.
                startActivity(new Intent(AboutUsAct.this,PrivacyActivity.class)
                        .putExtra("title",getString(R.string.text_title_private_policy))
                        .putExtra("url", AppConstants.privateProtocolUrl));
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isValidClick()){
                    return;
                }
                startActivity(new Intent(AboutUsAct.this,PrivacyActivity.class)
                        .putExtra("title",getString(R.string.text_title_service_policy))
                        .putExtra("url",AppConstants.userProtocolUrl));
            }
        });


        // Prefixes the version name with "v", so a version name of "2.1.0" shows as "v2.1.0".
        tvAppVersion.setText("v"+ VersionUtil.getVersionName(App.getInstance()));
    }
}
