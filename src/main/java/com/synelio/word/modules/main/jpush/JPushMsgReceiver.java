/*
 * Handles push notification callbacks from the JPush receiver. Arrival is only logged. When a
 * notification is opened, its notificationExtras JSON is read: the "custom" key picks which screen
 * to open and "article_id" is kept in articleId for the article screen. openTargetActivity then
 * starts that screen from the application context. The launch intent always carries NEW_TASK,
 * CLEAR_TOP and NO_ANIMATION. A missing, empty, unparsable or unknown "custom" value opens
 * MainActivity.
 */
package com.synelio.word.modules.main.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.mobi.news.ui.NewDetialActivity;
import com.synelio.common.App;
import com.synelio.word.modules.bigfile.BigFileActivity;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.deepclean.DeepCleanManagerAct2;
import com.synelio.word.modules.main.viruskiller.VirusScanAct;
import com.synelio.word.modules.main.wechatclean.qq.QQCleanActivity;
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.shortvideo.ShortVideoCleanAct;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMsgReceiver extends JPushMessageReceiver {
    /**
     * Written by onNotifyMessageOpened and read by openTargetActivity in the same call; optInt
     * leaves it 0 when "article_id" is missing or not a number.
     */
    public int articleId;

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        LogUtil.log("JIGUANG", "MessageArrived_online: ");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        LogUtil.log("JIGUANG", "MessageOpened_online: ");
        // Logs the whole notification as JSON through Gson, including its extras.
        LogUtil.log("JIGUANG", "MessageOpened_notificationMessage: " + new Gson().toJson(message));
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity; CLEAR_TOP brings an existing instance of the target to the top instead
        // of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        String msg = null;
        // With no extras msg stays null, and the check below opens the main screen once.
        if (!TextUtils.isEmpty(message.notificationExtras)) {
            try {
                JSONObject jsonObject = new JSONObject(message.notificationExtras);
                // optString returns an empty string for a missing key, which the isEmpty check
                // below treats the same as no extras.
                msg = jsonObject.optString("custom");
                articleId = jsonObject.optInt("article_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(msg)) {
            App.getContext().startActivity(intent.setClass(App.getContext(), MainActivity.class));
        } else {
            openTargetActivity(msg, intent);
        }
    }

    public final void openTargetActivity(String msg, Intent intent) {
        // Matches the value exactly and case-sensitively; "h5_phone", "h5_scratch" and any value
        // not listed all start MainActivity.
        switch (msg) {
            case "big_file_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), BigFileActivity.class));
                break;
            case "mobile_speed":
                App.getContext().startActivity(intent.setClass(App.getContext(), NewBoostActivity.class));
                break;
            case "mobile_cooling":
                App.getContext().startActivity(intent.setClass(App.getContext(), CoolActivity.class));
                break;
            case "wechat_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), WeChatCleanActivity.class));
                break;
            case "qq_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), QQCleanActivity.class));
                break;
            case "super_power_saving":
                App.getContext().startActivity(intent.setClass(App.getContext(), BatteryActivity.class));
                break;
            case "deep_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), DeepCleanManagerAct2.class));
                break;
            case "mobile_anti_virus":
                App.getContext().startActivity(intent.setClass(App.getContext(), VirusScanAct.class));
                break;
            case "garbage_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), ScanJunkActivity.class));
                break;
            case "video_clear":
                App.getContext().startActivity(intent.setClass(App.getContext(), ShortVideoCleanAct.class));
                break;
            case "h5_phone":
                App.getContext().startActivity(intent.setClass(App.getContext(), MainActivity.class));
                break;
            case "h5_scratch":
                App.getContext().startActivity(intent.setClass(App.getContext(), MainActivity.class));
                break;
            case "h5_article":
                // The article screen gets articleId under the "NEWSDETIALID" extra; if the payload
                // had no "article_id" the id sent is 0.
                App.getContext().startActivity(intent.setClass(App.getContext(), NewDetialActivity.class).putExtra("NEWSDETIALID", articleId));
                break;
            default:
                App.getContext().startActivity(intent.setClass(App.getContext(), MainActivity.class));
                break;
        }
    }
}
