/*
 * Full-screen activity that hosts NetSpeedTestFrag. initView adds the fragment with fromType 2, so
 * the fragment loads its ad once when its view is created. The back button finishes the activity,
 * first reopening MainActivity when it is not running.
 */
package com.synelio.word.modules.main.netspeedtest;

import android.content.Intent;

import butterknife.OnClick;

import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.mvpbase.BaseActivity;
import com.zyt.mediation.ks.R;

public class NetSpeedTestActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_speed_test;
    }

    @Override
    public void initView() {
        BaseActivity.fullScreen(this, false);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, NetSpeedTestFrag.newInstance(2)).commit();
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // Without this, backing out of a screen opened on its own, such as from a notification,
        // would leave no main screen behind it.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
