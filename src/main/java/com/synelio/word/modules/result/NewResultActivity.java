/*
 * Builds the result screen shown after a phone-optimization task finishes. initView reads the
 * incentive setting and the "type" intent extra, and showResultPage then picks, per type, the
 * header text, the recommendation tips, the analytics events and a native ad. The show*Tip methods
 * read shared scan results, mostly static fields on NewMainFragment, and fill one of two
 * recommendation slots. In every case the tips called cover both slots, functionItem1 and
 * functionItem2. Back press logs a type-specific return event and relaunches MainActivity when it
 * is not active, and onDestroy stops the cooling countdown that only type 1 starts.
 */
package com.synelio.word.modules.result;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.update.R;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.MyApp;
import com.synelio.word.bean.VersionControlBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.manager.NoticeManager;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.modules.deviceinfo.DeviceInfo;
import com.synelio.word.modules.main.IncentiveHelper;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.VersionControlHelper;
import com.synelio.word.view.ResultActionItem;
import com.synelio.word.view.ResultFunctionItem;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.android.NativeAd;

// 功能优化结果
public class NewResultActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  /**
   * Outer ad container. The code makes it visible only after an ad has been shown into adView, the
   * inner container below.
   */
  @BindView(R.id.adContainerWithTail)
  public RelativeLayout viewGroup;
  @BindView(R.id.adContainer)
  public RelativeLayout adView;

  @BindView(R.id.tv_sub_tip)
  public TextView tvSubTip;
  @BindView(R.id.tv_main_tip)
  public TextView tvMainTip;

  @BindView(R.id.functionItem1)
  public ResultFunctionItem functionItem1;
  @BindView(R.id.functionItem2)
  public ResultFunctionItem functionItem2;

  @BindView(R.id.resultActionItem)
  public ResultActionItem resultActionItem;
  @BindView(R.id.resultActionItem1)
  public ResultActionItem resultActionItem1;

  /**
   * The *Alt header views are used only by type 8, which hides the primary header views and shows
   * these instead.
   */
  @BindView(R.id.tv_sub_tip_alt)
  public TextView tvSubTipAlt;
  @BindView(R.id.tv_main_tip_alt)
  public TextView tvMainTipAlt;

  @BindView(R.id.imgPic)
  public ImageView imgPic;
  @BindView(R.id.imgPicAlt)
  public ImageView imgPicAlt;

  /**
   * Set from the "type" intent extra in initView, defaulting to 0. It selects the showResultPage
   * case and gates the type-specific analytics events in the tip methods and in reportReturnClick.
   */
  public int type;
  /**
   * Refers to AdManager.nativeAds and is keyed by slot code. showCachedOrLoadAd shows an entry
   * found here instead of loading a new ad.
   */
  public Map<String, NativerAdResponse> adCache;
  /**
   * Created only by startCountdown, which runs for type 1 only. It is held here so onDestroy can
   * cancel it.
   */
  public CountDownTimer tipTimer;

  /**
   * Assigned in loadVersionControl before showResultPage reads it. With no stored config it
   * becomes 1, so no incentive is reported. If a config string exists but the helper returns null,
   * the field keeps its default 0.
   */
  public int goldCoin;   // 为 0 时触发激励

  /**
   * Shows the video scan size in functionItem2. When the size is 0 or less, the item is left
   * untouched. Only the formatted size is wrapped in the red font tag; the suffix stays plain.
   */
  public final void showReleasableSpaceTip() {
    long size = NewMainFragment.videoScanSize;
    if (size > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("空间待释放");
      functionItem2.setTip(13, sb.toString());
    }
  }

  /**
   * Same text as showReleasableSpaceTip, but it reads audioScanSize and passes tip id 14. Type 12
   * pairs it with showVideoSpaceTip, so the video size goes to slot 1 and the audio size to slot
   * 2.
   */
  public final void showReleasableSpaceSecondTip() {
    long size = NewMainFragment.audioScanSize;
    if (size > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("空间待释放");
      functionItem2.setTip(14, sb.toString());
    }
  }


  /**
   * There are three outcomes. With interception enabled and a positive blocked count, the item
   * shows the count. With interception enabled and a count of 0, nothing is shown. With
   * interception disabled, the item shows a fixed prompt in orange. The type 1 event is logged in
   * both branches that show the item.
   */
  public final void showNoticeBlockTip() {
    if (NoticeManager.NotificationFlowManager.getInstance().isEnabled(this)) {
      long noticeBlockCount = NoticeManager.NotificationFlowManager.getInstance().getBlockedCount();
      if (noticeBlockCount > 0) {
        functionItem2.setVisibility(View.VISIBLE);
        functionItem2.setShowType(type);
        StringBuffer sb = new StringBuffer().
            append("已拦截").
            append("<font color=#E42D15>").
            append("" + noticeBlockCount).
            append("</font>").
            append("条无用通知，建议清理");
        functionItem2.setTip(4, sb.toString());
        if (this.type == 1) {
          Analytics.logEvent("temperature_finish_notice_show");
        }
      }
    } else {
      functionItem2.setVisibility(View.VISIBLE);
      functionItem2.setShowType(type);
      functionItem2.setColoredTip(4, "整理通知，避免打扰", "#FFA117");
      if (this.type == 1) {
        Analytics.logEvent("temperature_finish_notice_show");
      }
    }
  }

  /**
   * Reads NewMainFragment.picScanSize, not a junk total, and fills functionItem2 only when that
   * size is positive.
   */
  public final void showRubbishTip() {
    long size = NewMainFragment.picScanSize;
    if (size > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("垃圾可清理");
      functionItem2.setTip(7, sb.toString());
      if (type == 5) {
        Analytics.logEvent("wechat_finish_short_show");
      }
      if (type == 10) {
        Analytics.logEvent("depth_clear_finish_compression_show");
      }
    }
  }


  /**
   * Two independent parts, so either slot can appear without the other. An app counts as unused
   * only when getLastUseTime() is exactly 0. For example, 5 apps with 2 zero timestamps give
   * "发现2款应用…" in functionItem1. The APK list count fills functionItem2 whenever that list is
   * non-empty.
   */
  public final void showUnusedAppTips() {
    List<AppInfo2> appInfoList = NewMainFragment.appListHolder.getAppList();
    if (appInfoList != null && appInfoList.size() > 0) {
      List<AppInfo2> unusedApps = new ArrayList<>();
      for (AppInfo2 info : appInfoList) {
        if (info.getLastUseTime() == 0) {
          unusedApps.add(info);
        }
      }
      if (unusedApps.size() > 0) {
        functionItem1.setVisibility(View.VISIBLE);
        functionItem1.setShowType(type);
        StringBuffer sb = new StringBuffer().
            append("发现").
            append("<font color=#E42D15>").
            append("" + unusedApps.size()).
            append("款").
            append("</font>").
            append("应用近4周未使用");
        functionItem1.setTip(11, sb.toString());
        if (type == 8) {
          Analytics.logEvent("antivirus_finish_app_show");
        }
      }
    }
    List<AppInfo2> pkgInfoList = NewMainFragment.appListHolder.getApkList();
    if (pkgInfoList != null && pkgInfoList.size() > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      functionItem2.setShowType(type);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append("" + pkgInfoList.size()).
          append("个").
          append("</font>").
          append("无用安装包");
      functionItem2.setTip(12, sb.toString());

      if (type == 8) {
        Analytics.logEvent("antivirus_finish_pack_show");
      }
    }
  }

  /**
   * Skipped when BatteryLevelProvider reports memory as already optimized. Otherwise it shows the
   * used-memory percentage from DeviceInfo, such as 73 rendered as "73%" inside the red tag.
   */
  public final void showMemoryTip() {
    if (!BatteryLevelProvider.isMemoryOptimized()) {
      functionItem2.setVisibility(View.VISIBLE);
      functionItem2.setShowType(type);
      int percent = DeviceInfo.getMemoryUsedPercent(this);
      StringBuffer sb = new StringBuffer().
          append("运行内存已使用").
          append("<font color=#E42D15>").
          append("" + percent).
          append("%").
          append("</font>").
          append("，请给手机加速");
      functionItem2.setTip(2, sb.toString());
      if (this.type == 0) {
        Analytics.logEvent("electric_finish_speed_show");
      }
      if (this.type == 3) {
        Analytics.logEvent("notice_finish_speed_show");
      }
    }
  }

  /**
   * Uses the count of scanned videos rather than a size. For example, 3 becomes "3个视频可压缩" in
   * functionItem2.
   */
  public final void showCompressibleVideoTip() {
    int videoCount = NewMainFragment.videoScanCount;
    if (videoCount > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      functionItem2.setShowType(type);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append("" + videoCount).
          append("个").
          append("</font>").
          append("视频可压缩");
      functionItem2.setTip(10, sb.toString());

      if (type == 9) {
        Analytics.logEvent("short_clear_finish_compression_show");
      }
    }
  }

  /**
   * The count comes from VirusCleanPrefs, not from NewMainFragment. A stored count of 0 leaves
   * functionItem2 untouched.
   */
  public final void showVirusTip() {
    int virusCount = VirusCleanPrefs.getKillVirusNum();
    if (virusCount > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("发现").
          append("<font color=#E42D15>").
          append("" + virusCount).
          append("项").
          append("</font>").
          append("威胁，请及时处理");
      functionItem2.setTip(8, sb.toString());
      if (this.type == 7) {
        Analytics.logEvent("speed_finish_antivirus_show");
      }
    }
  }

  /**
   * Reads NewMainFragment.cacheTotalSize. Both type 4 and type 6 call this, and each logs its own
   * event.
   */
  public final void showWechatCleanTip() {

    long size = NewMainFragment.cacheTotalSize;
    if (size > 0) {
      functionItem2.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("垃圾可清理（不含聊天记录）");
      functionItem2.setTip(6, sb.toString());

      if (this.type == 4) {
        Analytics.logEvent("rubbish_clear_finish_wechat_show");
      }
      if (this.type == 6) {
        Analytics.logEvent("qq_clear_finish_wechat_show");
      }
    }
  }

  /**
   * Logs at most one "page_click_btn" event, because type holds a single value. Types 1, 3, 10 and
   * 12 match no branch and log nothing on return.
   */
  public final void reportReturnClick() {
    if (this.type == 4) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "refuse_clear_return"));
    }
    if (this.type == 7) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "speed_return"));
    }
    if (this.type == 8) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "antivirus_app_pack"));
    }
    if (this.type == 0) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "electric_return"));
    }
    if (this.type == 5) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "wechat_shake_sound"));
    }
    if (this.type == 6) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "qq_return"));
    }
    if (this.type == 9) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "shake_sound_return"));
    }
    if (this.type == 11) {
      Analytics.logEvent("page_click_btn", Pair.create("features_result_page_bnt_click", "fast_hand_return"));
    }
  }

  /**
   * Fills functionItem1 from junkScanSizeTotal. Types 4, 5 and 6 call it as their slot 1 tip.
   */
  public final void showDepthSpaceTip() {
    long size = NewMainFragment.junkScanSizeTotal;
    if (size > 0) {
      functionItem1.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("空间待释放");
      functionItem1.setTip(5, sb.toString());
      if (this.type == 4) {
        Analytics.logEvent("rubbish_clear_finish_depth_show");
      }
      if (this.type == 5) {
        Analytics.logEvent("wechat_finish_depth_show");
      }
      if (this.type == 6) {
        Analytics.logEvent("qq_clear_finish_depth_show");
      }
    }
  }

  /**
   * Skipped once the battery is marked optimized. When MyApp.getBatteryInfo() returns null, the
   * level falls back to 20, so the text reads "电量剩余20%…".
   */
  public final void showBatteryTip() {
    if (!BatteryLevelProvider.isBatteryOptimized()) {
      functionItem1.setVisibility(View.VISIBLE);
      functionItem1.setShowType(type);
      int batteryLevel = 20;
      BatteryInfo batteryInfo = MyApp.getBatteryInfo();
      if (batteryInfo != null) {
        batteryLevel = batteryInfo.getLevel();
      }
      StringBuffer sb = new StringBuffer().
          append("电量剩余").
          append("<font color=#E42D15>").
          append("" + batteryLevel).
          append("%").
          append("</font>").
          append("，建议关闭高温应用");
      functionItem1.setTip(3, sb.toString());
      if (this.type == 1) {
        Analytics.logEvent("temperature_finish_electric_show");
      }
    }
  }

  /**
   * Shows the value from BoostUtils.getCpuTemperature() with a ℃ suffix, unless the CPU is already
   * marked cooled. Types 0, 3 and 7 use it as their slot 1 tip.
   */
  public final void showCpuTempTip() {
    if (!BatteryLevelProvider.isCpuCooled()) {
      functionItem1.setVisibility(View.VISIBLE);
      functionItem1.setShowType(type);
      int temp = BoostUtils.getCpuTemperature();
      StringBuffer sb = new StringBuffer().
          append("CPU温度").
          append("<font color=#E42D15>").
          append("" + temp).
          append("℃").
          append("</font>").
          append("，温度过高");
      functionItem1.setTip(1, sb.toString());

      if (this.type == 0) {
        Analytics.logEvent("electric_finish_temperature_show");
      }
      if (this.type == 3) {
        Analytics.logEvent("notice_finish_temperature_show");
      }
      if (this.type == 7) {
        Analytics.logEvent("speed_finish_temperature_show");
      }
    }
  }

  /**
   * Unlike the other size tips, this one uses SizeFormatter.splitSize and joins its first two
   * elements into the displayed text.
   */
  public final void showLargeFileTip() {
    long size = NewMainFragment.documentScanSize;
    if (size > 0) {
      functionItem1.setVisibility(View.VISIBLE);
      functionItem1.setShowType(type);
      String[] parts = SizeFormatter.splitSize(size);
      String sizeText = parts[0] + parts[1];
      StringBuffer sb = new StringBuffer().append("<font color=#E42D15>")
          .append(sizeText).append("</font>").append("大文件待处理");
      functionItem1.setTip(9, sb.toString());

      if (this.type == 9) {
        Analytics.logEvent("short_clear_finish_management_show");
      }
      if (this.type == 10) {
        Analytics.logEvent("depth_clear_finish_management_show");
      }
    }
  }

  /**
   * Returns at once when ads are disabled. A cached response is shown into adView and the
   * container is revealed. The entry stays in the map. Without a cached entry a fresh ad is
   * requested. Any exception from lookup or display is printed and swallowed, so the rest of the
   * result page still builds.
   */
  public final void showCachedOrLoadAd(String slotCode) {
    if (AppConstants.isAdDisabled())
      return;
    try {
      if (adCache.containsKey(slotCode)) {
        NativerAdResponse cachedAd = adCache.get(slotCode);
        cachedAd.show(adView);
        viewGroup.setVisibility(View.VISIBLE);
      } else {
        loadNativeAd(slotCode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The sub tip is fixed text. The main tip is replaced by the "typeData" extra only when that
   * extra is non-empty; otherwise it keeps whatever the layout set.
   */
  public final void showCleanedTip() {
    tvSubTip.setText("垃圾文件被清理");
    String cleanedSize = getIntent().getStringExtra("typeData");
    if (!TextUtils.isEmpty(cleanedSize)) {
      tvMainTip.setText(cleanedSize);
    }
  }

  /**
   * Starts MainActivity when it is not active, so finishing this screen does not leave the user
   * without the main screen. The return event is logged before finish.
   */
  @Override
  public void onBackPressed() {
    if (!MainActivity.isActive) {
      Intent i = new Intent(this, MainActivity.class);
      startActivity(i);
    }
    reportReturnClick();
    finish();
  }

  /**
   * Cancelling here stops onTick and onFinish from writing to tvSubTip after the activity is gone.
   */
  @Override
  public void onDestroy() {
    if (tipTimer != null) {
      tipTimer.cancel();
      tipTimer = null;
    }
    super.onDestroy();
  }

  public final void showVideoSpaceTip() {
    // Reads the same videoScanSize as showReleasableSpaceTip, but writes to functionItem1 instead
    // of functionItem2.
    long size = NewMainFragment.videoScanSize;
    if (size > 0) {
      functionItem1.setVisibility(View.VISIBLE);
      StringBuffer sb = new StringBuffer().
          append("<font color=#E42D15>").
          append(SizeFormatter.formatSize(size)).
          append("</font>").
          append("空间待释放");
      functionItem1.setTip(13, sb.toString());
    }
  }

  /**
   * Order matters here. goldCoin and adCache must be set before showResultPage, which reads both.
   * A missing "type" extra gives 0 and therefore the type 0 branch.
   */
  @Override
  public void initView() {

    loadVersionControl();
    adCache = AdManager.nativeAds;
    type = getIntent().getIntExtra("type", 0);
    fullScreen(this, false);
    initToolbar(toolbar, true);
    showResultPage(type);
  }

  /**
   * A missing or empty "key_version_control_new" string sets goldCoin to 1. Any other value is
   * parsed through VersionControlHelper, and a null bean leaves goldCoin unchanged.
   */
  public final void loadVersionControl() {
    //读取版本控制
    if (TextUtils.isEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("key_version_control_new", null))) {
      goldCoin = 1;
    } else {
      VersionControlBean versionControlBean = VersionControlHelper.getVersionControlBean(this);
      if (versionControlBean != null)
        setGoldCoin(versionControlBean);
    }
  }

  /**
   * The requested width is the screen width converted to dp minus 30. For example, a px2dp result
   * of 360 requests 330.
   */
  public final void loadNativeAd(final String slotCode) {
    AdParam adParam = AdParam.create().setSize(DensityUtil2.px2dp(this, DensityUtil2.getScreenWidth
        (this)) - 30, -2).build();
    NativeAd.loadAd(slotCode, adParam, new NativerAdListener() {
      @Override
      public void onAdLoaded(String slotId, NativerAdResponse nativerAdResponse) {
        // The load callback can arrive after the activity is finishing or destroyed, so the ad is
        // dropped in that state. Existing children are removed so a previously shown ad is
        // replaced rather than stacked.
        if (!ActivityStateUtil.isActivityInvalid(NewResultActivity.this)) {
          if (adView != null) {
            if (adView.getChildCount() > 0) {
              adView.removeAllViews();
            }
            nativerAdResponse.show(adView);
            viewGroup.setVisibility(View.VISIBLE);
          }
        }
      }

      // Clicks, errors and closes are ignored. After an error, viewGroup keeps whatever visibility
      // it had before.
      @Override
      public void onAdClicked(String slotId) {

      }

      @Override
      public void onError(String slotId, String error) {

      }

      @Override
      public void onAdClosed(String slotId) {

      }
    });
  }

  /**
   * Copies the gold coin value from the bean's data into goldCoin, which showResultPage compares
   * with 0.
   */
  public final void setGoldCoin(VersionControlBean versionControlBean) {
    goldCoin = versionControlBean.getData().getGoldCoin();
  }

  /**
   * The time is read once and saved as a prefs timestamp only for types 7, 0 and 1, each under its
   * own key. Every listed case requests the slotCode12 ad and sets the two action items to types 2
   * and 4. A type with no case leaves the page as the layout defines it.
   */
  public final void showResultPage(int type) {
    long time = System.currentTimeMillis();
    switch (type) {
      case 4://垃圾清理
      {
        //一键清理激励
        if (goldCoin == 0)
          IncentiveHelper.report(90000017);
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        showCleanedTip();
        showDepthSpaceTip();
        showWechatCleanTip();
        Analytics.logEvent("page_show", Pair.create("reuse", "垃圾清理清理结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      case 7: //手机加速
      {
        //手机加速激励
        if (goldCoin == 0)
          IncentiveHelper.report(90000016);
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        tvSubTip.setText("强力释放运行内存");
        String res = getIntent().getStringExtra("result_tip");
        if (!TextUtils.isEmpty(res)) {
          tvMainTip.setText("运行速度提升" + res);
        }
        PrefsUtil.putLong("phone_boost_time", time);
        showCpuTempTip();
        showVirusTip();
        Analytics.logEvent("page_show", Pair.create("speed", "手机加速加速结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      // The incentive here needs both the "virus_Complete" extra to be true and goldCoin to be 0.
      // Other cases check only goldCoin.
      case 8://木马清理
      {
        //杀毒激励结果页
        if (getIntent().getBooleanExtra("virus_Complete", false))
          if (goldCoin == 0) {
            IncentiveHelper.report(90000018);
          }
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);

        // Type 8 is the only case that swaps the primary header views for the alternate set.
        tvMainTip.setVisibility(View.GONE);
        imgPic.setVisibility(View.GONE);
        tvSubTip.setVisibility(View.GONE);
        imgPicAlt.setVisibility(View.VISIBLE);
        tvMainTipAlt.setVisibility(View.VISIBLE);
        tvSubTipAlt.setVisibility(View.VISIBLE);
        String subTip = getIntent().getStringExtra("result_tip");
        if (!TextUtils.isEmpty(subTip))
          tvMainTipAlt.setText(subTip);
        tvSubTipAlt.setText("安全");
        showUnusedAppTips();
        Analytics.logEvent("page_show", Pair.create("antivirus", "杀毒结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);

      }
      break;
      case 0://省电
      {
        if (goldCoin == 0)
          IncentiveHelper.report(90000019);
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        // Only the type 0 case enlarges the main tip text size.
        tvMainTip.setTextSize(20);
        tvSubTip.setText("电池已达最佳状态");

        String res = getIntent().getStringExtra("result_tip");
        if (!TextUtils.isEmpty(res)) {
          tvMainTip.setText(res);
        }

        PrefsUtil.putLong("battery_time", time);
        Analytics.logEvent("electric_finish_page_show");
        showCpuTempTip();
        showMemoryTip();
        Analytics.logEvent("page_show", Pair.create("electric", "省电结果页"));

        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      case 5://微信加速
      {
        if (goldCoin == 0)
          IncentiveHelper.report(90000020);
        //微信加速激励
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        showCleanedTip();
        showDepthSpaceTip();
        showReleasableSpaceTip();
        Analytics.logEvent("page_show", Pair.create("wechat", "微信结果页"));

        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      // Types 6, 9, 10, 3, 11 and 12 report no incentive, whatever the value of goldCoin.
      case 6://QQ加速
      {
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        showCleanedTip();
        showDepthSpaceTip();
        showWechatCleanTip();
        Analytics.logEvent("page_show", Pair.create("qq", "QQ结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      case 9:  //短视频加速
      {
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        showCleanedTip();
        showLargeFileTip();
        showCompressibleVideoTip();
        Analytics.logEvent("page_show", Pair.create("shake", "抖音结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);

      }
      break;
      case 1://降温
      {
        if (goldCoin == 0)
          IncentiveHelper.report(90000021);
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        String res = getIntent().getStringExtra("result_tip");
        if (!TextUtils.isEmpty(res)) {
          tvMainTip.setText(res);
        }
        // A 60-second countdown rewrites tvSubTip every second, so this case sets no fixed sub tip
        // text.
        startCountdown(60 * 1000);
        PrefsUtil.putLong("cpu_time", time);
        Analytics.logEvent("temperature_finish_page_show");
        showBatteryTip();
        showNoticeBlockTip();

        Analytics.logEvent("page_show", Pair.create("temperature", "降温结果页"));

        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      case 10:
      {
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        String res = getIntent().getStringExtra("result_tip");
        if (!TextUtils.isEmpty(res)) {
          tvMainTip.setText(res);
        }
        tvSubTip.setText("垃圾文件被清理");
        showLargeFileTip();
        showRubbishTip();
        Analytics.logEvent("depth_finish_page_show");
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
      case 3:
      {
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        tvSubTip.setText("实时拦截骚扰通知");
        // The "count" extra is shown as received inside the main tip text.
        String count = getIntent().getStringExtra("count");
        tvMainTip.setText("已拦截" + count + "条通知");
        Analytics.logEvent("notice_finish_page_show");
        showCpuTempTip();
        showMemoryTip();
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
        //通知栏
      }
      break;
      // Same tips as type 9; only the page_show label differs.
      case 11:
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        showCleanedTip();
        showLargeFileTip();
        showCompressibleVideoTip();
        Analytics.logEvent("page_show", Pair.create("fast", "快手结果页"));
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
        break;
      case 12://视频压缩
      {
        showCachedOrLoadAd(AppConstants.SlotCodes.slotCode12);
        // The saved size from "typeData" goes into the sub tip only when non-empty, while the main
        // tip is always set.
        String savedSize = getIntent().getStringExtra("typeData");
        if (!TextUtils.isEmpty(savedSize)) {
          tvSubTip.setText("已为您节省" + savedSize + "空间");
        }
        tvMainTip.setText("视频压缩成功");
        showVideoSpaceTip();
        showReleasableSpaceSecondTip();
        resultActionItem.setItemType(2);
        resultActionItem1.setItemType(4);
      }
      break;
    }
  }

  /**
   * Ticks every 1000 ms, and the shown seconds use integer division. For example, 59500 ms
   * remaining displays 59. The null checks guard tvSubTip inside the timer callbacks. When the
   * countdown ends, onFinish replaces the countdown with fixed text.
   */
  public final void startCountdown(final long countTime) {
    tipTimer = new CountDownTimer(countTime, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // The markup is passed through Html.fromHtml, so only the seconds number is drawn in the
        // given color.
        String time = "CPU温度将在 <font color=\"#000000\">" + millisUntilFinished / 1000 + "</font> 秒后达到最佳";
        if (tvSubTip != null)
          tvSubTip.setText(Html.fromHtml(time));
      }

      @Override
      public void onFinish() {
        if (tvSubTip != null)
          tvSubTip.setText("让手机静静，TA会更凉快");
      }
    };
    tipTimer.start();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_result;
  }
}
