/*
 * start passes the section type as an enum name extra. onCreate reads it back, titles the screen
 * and puts the matching list fragment into fl_detail_content.
 */
package com.synelio.word.modules.main.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.videocompress.VideoCompressFrag;

/**
 * The list of one deep-clean section, where the user picks files and deletes them: videos in
 * VideoCompressFrag (which can also compress them), the other kinds in DeepCleanImageFrag.
 */
public class DeepCleanDetailAct extends AbstractBaseActivity {

    public enum DetailType {
        AUDIO("音频"), VIDEO("视频"), PHOTO("图片"), FILE("文档");

        public final String title;

        DetailType(String title) {
            this.title = title;
        }
    }

    public static void start(Context context, DetailType type) {
        Intent intent = new Intent(context, DeepCleanDetailAct.class);
        intent.putExtra("detail_type", type.name());
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs a new task, so application or
            // service contexts get FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean_detail);
        String name = getIntent().getStringExtra("detail_type");
        // A missing extra falls back to PHOTO; a name that matches no constant makes valueOf
        // throw.
        DetailType type = DetailType.valueOf(name != null ? name : DetailType.PHOTO.name());
        ((TextView) findViewById(R.id.tv_detail_title)).setText(type.title);
        findViewById(R.id.iv_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second list.
        if (savedInstanceState == null) {
            // Only VIDEO uses VideoCompressFrag; AUDIO, PHOTO and FILE share DeepCleanImageFrag,
            // with the type as its argument.
            Fragment fragment = type == DetailType.VIDEO ? new VideoCompressFrag() : DeepCleanImageFrag.newInstance(type);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_detail_content, fragment).commit();
        }
    }
}
