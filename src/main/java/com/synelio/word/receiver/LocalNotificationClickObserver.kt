/*
 * Handles the broadcast sent when a local notification is tapped: it reads a LocalNotifyActionBean
 * from the intent, logs the click, and maps its notifyId to a cleaning, boost or virus-scan
 * activity. checkPermissionsAndStart starts that activity, or opens MainActivity with a "notify"
 * flag when a storage permission is missing. Only when the target actually started does
 * forwardNotifyAction pass the action on to LocalNotificationService. For the WeChat, QQ and
 * short-video ids, an install check comes first, and a toast replaces the launch when it fails.
 */
package com.synelio.word.receiver

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.util.Pair
import com.synelio.common.App
import com.synelio.common.analytics.Analytics
import com.synelio.word.bean.LocalNotifyActionBean
import com.synelio.word.modules.main.MainActivity
import com.synelio.word.modules.main.wechatclean.qq.QQCleanActivity
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity
import com.synelio.word.modules.phoneBoost.NewBoostActivity
import com.synelio.word.modules.powerOptimize.utils.AppInstallChecker
import com.synelio.word.modules.shortvideo.ShortVideoCleanAct
import com.synelio.word.modules.storage.ScanJunkActivity
import com.synelio.word.modules.viruskillnew.VirusKillActivity
import com.synelio.word.service.LocalNotificationService
import com.synelio.word.util.LogUtil
import com.synelio.word.util.ToastUtil

class LocalNotificationClickObserver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?:return
        // The bean is logged before the null checks, so a missing action still shows up in the log
        // as null.
        val notifyAction = intent.getSerializableExtra("notify_action") as LocalNotifyActionBean?
        LogUtil.log("LocalNotifyMgr ----> LocalNotificationClickObserver notifyAction = $notifyAction")
        if(context == null || notifyAction == null) return
        // The id is logged before dispatch, so ids that no branch handles are still counted.
        Analytics.logEvent("external_click",Pair.create("notice_n","${notifyAction.notifyId}"))
        // Unlisted ids do nothing. For example, with id 1006 and storage granted, NewBoostActivity
        // opens and the service is notified; with storage missing, MainActivity opens and the
        // service is not notified.
        when(notifyAction.notifyId){
            1003->
                if(checkPermissionsAndStart(context,buildActivityIntent(context,ScanJunkActivity::class.java)))forwardNotifyAction(context,notifyAction)

            1006->
                if(checkPermissionsAndStart(context,buildActivityIntent(context,NewBoostActivity::class.java)))forwardNotifyAction(context,notifyAction)

            1007->
                if(AppInstallChecker.isWeChatInstalled()){if(checkPermissionsAndStart(context,buildActivityIntent(context,
                        WeChatCleanActivity::class.java)))forwardNotifyAction(context,notifyAction)}
                else ToastUtil.show("您未安装此应用")

            1005->
                if(checkPermissionsAndStart(context,VirusKillActivity.getStartIntent(context)))forwardNotifyAction(context,notifyAction)

            1004->
                if(AppInstallChecker.isQQInstalled()){
                    if(checkPermissionsAndStart(context,buildActivityIntent(context, QQCleanActivity::class.java)))forwardNotifyAction(context,notifyAction)
                }
                else ToastUtil.show("您未安装此应用")

            1008 ->
                if(AppInstallChecker.isShortVideoAppInstalled()){if(checkPermissionsAndStart(context,buildActivityIntent(context, ShortVideoCleanAct::class.java)))forwardNotifyAction(context,notifyAction)}
                else ToastUtil.show("您未安装此应用")
        }
    }

    companion object {
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * The extra key must match the one onReceive reads, or the bean is lost and the click is
         * ignored.
         */
        fun createClickIntent(context: Context?,notifyAction: LocalNotifyActionBean) = Intent(context,LocalNotificationClickObserver::class.java).putExtra(
            "notify_action", notifyAction)

        /**
         * 构建Activity Intent
         */
        private fun buildActivityIntent(context: Context?, activityClass: Class<*>):Intent{
            // A receiver's context is not an activity, so the started activity needs NEW_TASK to
            // get a task of its own.
            return Intent(context, activityClass).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        private fun forwardNotifyAction(context: Context, notifyAction: LocalNotifyActionBean){
            LocalNotificationService.onNotificationClick(context,notifyAction)
        }

        /**
         * Returns true only when the intent is non-null and both storage permissions are granted.
         * The first missing permission sends the user to MainActivity and returns at once, so the
         * target is never started.
         */
        fun checkPermissionsAndStart(ctx: Context, intent: Intent?): Boolean {
            if (intent != null) {
                PERMISSIONS.forEach {
                    if (ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED) {
                        val mainIntent = buildActivityIntent(ctx, MainActivity::class.java)
                        mainIntent.putExtra("notify", true)
                        ctx.startActivity(mainIntent)
                        return false
                    }
                }

                // The target is started through the App instance rather than ctx, with the same
                // "source" and "clearbar" extras the home tiles add, plus NEW_TASK and no
                // transition animation.
                App.getInstance().startActivity(intent.putExtra("source", "Main").putExtra("clearbar", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
                    Intent.FLAG_ACTIVITY_NO_ANIMATION)
                )

                return true
            }

            // A null intent starts nothing and returns false, so the caller skips forwarding.
            return false
        }
    }
}
