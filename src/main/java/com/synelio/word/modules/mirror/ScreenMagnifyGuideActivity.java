/*
 * Shows the guide layout, where the back arrow closes the page. The guide button posts event 80032
 * on the default EventBus and then closes the page too.
 */
package com.synelio.word.modules.mirror;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.synelio.word.R;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.base.AbstractBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * How to use the floating zoom ball. Its button asks the home page to turn the ball on (80032)
 * and returns there.
 */
public class ScreenMagnifyGuideActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_magnify_guide);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.guide_open_zoom).setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMessage(80032));
            finish();
        });
    }
}
