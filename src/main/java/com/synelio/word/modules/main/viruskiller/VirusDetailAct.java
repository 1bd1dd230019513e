/*
 * Shows one VirusInfo passed as a serialized extra. It offers two ways out: start the system
 * uninstall, or mark the app's signature as handled. Both actions finish the screen at once, and
 * the result is not waited for.
 */
package com.synelio.word.modules.main.viruskiller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.viruskiller.dao.VirusDao;
import com.synelio.word.modules.main.viruskiller.dao.VirusInfo;

/**
 * Details of one risky app (extra "scanInfo"): uninstall it, or trust its signature so that it
 * counts as handled.
 */
public class VirusDetailAct extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_detail);
        VirusInfo info = (VirusInfo) getIntent().getSerializableExtra("scanInfo");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set before the null check, so the back arrow works even on the early-exit path.
        toolbar.setNavigationOnClickListener(v -> finish());
        // A missing or unreadable extra closes the screen before any field is read.
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_virus_app_name)).setText(info.appLabel);
        ((TextView) findViewById(R.id.tv_virus_name)).setText("病毒名称：" + info.virusName);
        ((TextView) findViewById(R.id.tv_virus_package)).setText("包名：" + info.packageName);
        ((TextView) findViewById(R.id.tv_virus_hash)).setText("签名特征：" + info.signatureHash);
        findViewById(R.id.btn_uninstall).setOnClickListener(v -> {
            // A "package:" URI with ACTION_DELETE asks the system to uninstall that app; this
            // screen closes without learning whether the user confirmed.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName));
            startActivity(intent);
            finish();
        });
        findViewById(R.id.btn_trust).setOnClickListener(v -> {
            // Marks the app as handled by its signature hash, not by its package name.
            VirusDao.setHandled(VirusDao.getDatabase(), info.signatureHash);
            finish();
        });
    }
}
