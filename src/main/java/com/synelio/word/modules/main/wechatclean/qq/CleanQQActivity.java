/*
 * Reuses CleanChatActivity's screens for QQ by overriding its hooks: categories come from
 * QQCleanActivity's static objects, deletions lower NewMainFragment.qqCleanBean and qqCleanedSize,
 * and the fragment for voice and files gets the QQ clean type.
 */
package com.synelio.word.modules.main.wechatclean.qq;

import android.content.Context;
import android.content.Intent;

import com.synelio.word.bean.WechatCleanBean;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanCategory;
import com.synelio.word.modules.main.wechatclean.wechat.CleanChatActivity;

/**
 * Manual clean of one QQ category; the screens are those of CleanChatActivity over QQ's files.
 */
public class CleanQQActivity extends CleanChatActivity {
    public static final String CLEAN_TYPE = "clean_type_qq";

    /**
     * Starts this class rather than CleanChatActivity, so the overrides below apply.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, CleanQQActivity.class).putExtra("type", type));
    }

    @Override
    public String cleanType() {
        return CLEAN_TYPE;
    }

    @Override
    public WeChatCleanCategory category(int type) {
        // Flag 1 gives pictures, 4 videos and anything else emoji, as in the parent.
        return type == 1 ? QQCleanActivity.qqPhotosCategory : type == 4 ? QQCleanActivity.qqVideosCategory : QQCleanActivity.qqEmojiCategory;
    }

    @Override
    public WechatCleanBean homeBean() {
        return NewMainFragment.qqCleanBean;
    }

    @Override
    public void addCleanedSize(long size) {
        NewMainFragment.qqCleanedSize += size;
    }
}
