/*
 * Hosts MeFragment in the layout's container, closes when the back image is tapped, and finishes
 * when EventBus delivers a message with code 80023. Registration happens in initView and
 * unregistration in onDestroy, so events reach it only between those two calls.
 */
package com.synelio.word.modules;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.android.gms.update.R;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.fragment.MeFragment;
import com.synelio.word.mvpbase.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity {

    @BindView(R.id.back_img)
    public ImageView backImg;


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so finish runs there. Messages with any other code are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.getCode() == 80023)
            finish();
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        fullScreen(this, true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add rather than replace, so every initView call puts another MeFragment in the
        // container.
        transaction.add(R.id.container, new MeFragment());
        transaction.commit();
        backImg.setOnClickListener((v)->finish());
    }
}
