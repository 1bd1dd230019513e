/*
 * Settings screen that shows how many signatures the local virus database holds.
 */
package com.synelio.word.modules.main.viruskiller;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.viruskiller.dao.VirusDao;

/**
 * Antivirus settings page: shows the local virus database in use.
 */
public class VirusSettingAct extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the screen; the count label below reads
        // VirusDao.getVirusHashes, which gives 0 when the database file is missing.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_virus_db_count)).setText("本地病毒库：" + VirusDao.getVirusHashes().size() + "条特征");
    }
}
