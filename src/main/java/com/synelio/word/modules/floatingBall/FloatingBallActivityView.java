/*
 * Builds the full-screen panel that opens from the floating ball. It holds a boost button with a
 * battery ring, brightness controls, five system toggles, shortcuts to other screens and a native
 * ad slot. The constructor caches the child views and fills the ring and texts from the battery
 * level. It then copies the stored brightness state into the controls, binds listeners and
 * requests the ad. Attaching to a window slides the panel up, subscribes to EventBus for
 * toggle-state events, hides the ball and starts listening for system-dialog closes; detaching
 * undoes each of these. Every close path calls FloatBallManager.hideActivityView.
 */
package com.synelio.word.modules.floatingBall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synelio.common.App;
import com.synelio.word.constant.AppConstants;
import com.synelio.common.LogUtil;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.word.event.SettingStateEvent;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.manager.WhiteListManager;
import com.synelio.word.modules.cpuCooling.CoolActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.storage.ScanDetialJunkActivity;
import com.synelio.word.modules.whitelist.WhiteListActivity;
import com.synelio.word.uibase.anim.AnimatorEndListener;
import com.synelio.word.util.BrightnessPrefs;
import com.synelio.word.util.FontUtil;
import com.synelio.word.view.CircleProgressViesForFloating;
import com.synelio.word.view.FloatingTickView;
import com.synelio.word.view.PercentTextView;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;
import com.zyt.mediation.tuia.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatingBallActivityView extends FrameLayout implements View.OnClickListener {
   public ImageView closeIcon;
   public ImageView headerIcon;
   public RelativeLayout adContainer;
   public SeekBar brightnessBar;
   public CheckBox autoBrightnessCheck;
   public FloatingBallSettingView wifiSetting;
   public FloatingBallSettingView networkSetting;
   public FloatingBallSettingView torchSetting;
   public FloatingBallSettingView rotationSetting;
   public FloatingBallSettingView bluetoothSetting;
   public LinearLayout junkScanButton;
   public LinearLayout coolButton;
   public LinearLayout batteryButton;
   public RelativeLayout killButton;
   public PercentTextView percentText;
   public TextView contentText;
   public FloatingTickView tickView;
   public CircleProgressViesForFloating progressRing;
   public ImageView ringIcon;
   public RelativeLayout dismissArea;
   /**
    * brightness keeps the value last read in syncFromPrefs; chargeLevel keeps the battery level
    * last read in refreshView.
    */
   public int brightness;
   public int chargeLevel;
   /**
    * Created with no looper argument, so it binds to the thread that constructs the view, and the
    * delayed steps of the boost sequence run there.
    */
   public Handler uiHandler = new Handler();

   /**
    * Hides the panel when the system closes its dialogs because Home or Recents was pressed; any
    * other reason is ignored. It is registered only while the view is attached.
    */
   public BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
      public String reasonKey = "reason";
      public String homeKeyValue = "homekey";
      public String recentAppsValue = "recentapps";

      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homeKeyValue)) {
               FloatBallManager.getInstance().hideActivityView();
            } else if (TextUtils.equals(reason, recentAppsValue)) {
               FloatBallManager.getInstance().hideActivityView();
            }

         }

      }
   };

   public FloatingBallActivityView(Context context) {
      this(context, null);
   }

   public FloatingBallActivityView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * initViews must run first because every later step uses the cached fields. syncFromPrefs runs
    * before bindListeners, so setting the bar and checkbox here fires no listener and writes
    * nothing back.
    */
   public FloatingBallActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initViews();
      refreshView(false);
      syncFromPrefs();
      bindListeners();
      loadNativeAd();
   }


   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Acting only on ACTION_UP makes one Back or Menu press hide the panel once rather than on
      // both down and up; the event is still passed on to super.
      if (event.getAction() == KeyEvent.ACTION_UP) {
         int keyCode = event.getKeyCode();
         if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
            LogUtil.log("FloatingBallActivityView", "KeyEvent.KEYCODE_BACK");
            FloatBallManager.getInstance().hideActivityView();
         }
      }
      return super.dispatchKeyEvent(event);
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      //onShow动画
      ValueAnimator showAnim = ValueAnimator.ofFloat(1, 0f).setDuration(500);
      showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            getRootView().setTranslationY(getHeight() * value);
         }
      });
      showAnim.addListener(new AnimatorEndListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            closeIcon.setVisibility(VISIBLE);
         }
      });
      showAnim.start();
      // Paired with unregister in onDetachedFromWindow; while registered, onEventMainThread
      // receives toggle-state events.
      EventBus.getDefault().register(this);
      // The ball stays hidden while the panel is attached and is shown again on detach.
      FloatBallManager.getInstance().setBallVisible(false);

      // Re-read on every attach so the controls show the stored values. Listeners are bound by
      // now, so a changed checkbox state calls its listener, which writes the mode back.
      syncFromPrefs();
      try {
         IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
         // Registration errors are swallowed here, as are unregister errors in
         // onDetachedFromWindow.
         getContext().registerReceiver(closeDialogReceiver, closeFilter);

      } catch (Exception e) {

      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_close:
            FloatBallManager.getInstance().hideActivityView();
            break;
         // Boost timeline: at 0 ms the label becomes Optimizing, the button locks, the
         // pulse-and-ring animation starts and apps are killed in the background. At 1800 ms the
         // text fades out and "Optimized" fades in, 300 ms each. At 2800 ms the tick is drawn, and
         // 1500 ms after it finishes refreshView restores the battery view.
         case R.id.rl_kill_button:
            contentText.setText(R.string.Optimizing);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Locked so a second tap cannot start an overlapping sequence; only the delayed step
            // in animateTick makes it clickable again.
            killButton.setClickable(false);
            playHideAnimation();
            // The kill loop runs off the main thread and is not joined to the animation, which
            // follows its fixed delays however long the loop takes.
            AsyncRunner.runInBackground(new Runnable() {
               @Override
               public void run() {
                  List<String> appList = ManagerUtil.getRunningPackages(App.getContext());
                  // A package is spared if it is in the saved selection (an empty set when none is
                  // stored) or in WhiteListManager's list. For example, with a, b and c running, b
                  // selected and c whitelisted, only a is killed.
                  Set<String> selectedApps = App.getContext().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<String>());
                  Set<String> whiteList = WhiteListManager.getWhiteList();
                  for (String packageName : appList) {
                     if (selectedApps.contains(packageName) || whiteList.contains(packageName)) {
                        LogUtil.log("Ignore: " + packageName);
                        continue;
                     }
                     LogUtil.log("Kill: " + packageName);
                     ManagerUtil.killPackage(packageName);
                  }
               }
            });
            uiHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  tickView.setVisibility(GONE);
                  final ValueAnimator hideTextAnim = ValueAnimator.ofFloat(1, 0f).setDuration(300);
                  final ValueAnimator showTextAnim = ValueAnimator.ofFloat(0, 1f).setDuration(300);
                  hideTextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                     @Override
                     public void onAnimationUpdate(ValueAnimator animation) {
                        percentText.setAlpha((Float) animation.getAnimatedValue());
                        contentText.setAlpha((Float) animation.getAnimatedValue());
                     }
                  });
                  // The fade-in starts only when the fade-out ends, so the text is swapped while
                  // it is invisible.
                  hideTextAnim.addListener(new AnimatorEndListener() {
                     @Override
                     public void onAnimationEnd(Animator animation) {
                        showTextAnim.start();
                        percentText.setVisibility(GONE);
                     }
                  });
                  // Size and text are set inside the update listener, so they take effect from the
                  // fade-in's first frame while alpha starts at 0.
                  showTextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                     @Override
                     public void onAnimationUpdate(ValueAnimator animation) {
                        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        contentText.setText(R.string.Optimized);
                        contentText.setAlpha((Float) animation.getAnimatedValue());
                     }
                  });
                  hideTextAnim.start();
                  // The 1000 ms delay counts from when this runnable runs, so the tick starts
                  // about 2800 ms after the tap.
                  uiHandler.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                              try {
                                                 animateTick();
                                              } catch (Exception e) {

                                              }
                                           }
                                        }
                          , 1000);
               }
            }, 1800);
            break;
         case R.id.fl_junk_scan:
            // Each shortcut starts its screen from the application context, which is not an
            // Activity, so FLAG_ACTIVITY_NEW_TASK is required; the panel then hides.
            Intent intent = new Intent(App.getContext(), ScanDetialJunkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
            FloatBallManager.getInstance().hideActivityView();
            break;
         case R.id.cpu_cool:
            Intent cpuCoolIntent = new Intent(App.getContext(), CoolActivity.class);
            cpuCoolIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(cpuCoolIntent);
            FloatBallManager.getInstance().hideActivityView();
            break;
         case R.id.fl_battery:
            Intent batteryIntent = new Intent(App.getContext(), BatteryActivity.class);
            batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(batteryIntent);
            FloatBallManager.getInstance().hideActivityView();
            break;
         // Tapping the area outside the content closes the panel in the same way as the close
         // icon.
         case R.id.ll_dis:
            FloatBallManager.getInstance().hideActivityView();
            break;
         case R.id.iv_float_header:
            // The header icon opens the list of apps the one-tap boost leaves running.
            Intent whiteListIntent = new Intent(App.getContext(), WhiteListActivity.class);
            whiteListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(whiteListIntent);
            FloatBallManager.getInstance().hideActivityView();
            break;
         default:
            break;
      }
   }


   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Reverses the three attach-time steps: the EventBus subscription, the hidden ball and the
      // receiver.
      EventBus.getDefault().unregister(this);
      FloatBallManager.getInstance().setBallVisible(true);
      try {
         getContext().unregisterReceiver(closeDialogReceiver);
      } catch (Exception e) {

      }
   }

   /**
    * Swaps the percent and label for the tick drawn by the tick view's own animator. 1500 ms after
    * the tick ends, refreshView(true) brings the battery display back and the kill button is
    * unlocked, ending the boost sequence.
    */
   public final void animateTick() {

      AnimatorSet animatorSet = new AnimatorSet();
      tickView.setVisibility(VISIBLE);
      ValueAnimator tickAnimator = tickView.createTickAnimator();
      tickAnimator.addListener(new AnimatorEndListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            uiHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                        try {
                                           refreshView(true);
                                           killButton.setClickable(true);
                                        } catch (Exception e) {

                                        }
                                     }
                                  }
                    , 1500);
         }
      });
      percentText.setVisibility(GONE);
      contentText.setVisibility(GONE);
      animatorSet.playTogether(tickAnimator);
      animatorSet.start();
   }

   /**
    * Runs in two phases. First the kill button scales 1 to 0.8 to 1 over 500 ms. When that set
    * ends, the ring icon grows from 1 to 5 times while fading from 1 to 0, both over 500 ms.
    * Meanwhile the progress ring and percent text count down to zero over 1500 ms.
    */
   public final void playHideAnimation() {
      final AnimatorSet animatorSetMain = new AnimatorSet();
      final AnimatorSet animatorSetRing = new AnimatorSet();
      ObjectAnimator scaleButtonX = ObjectAnimator.ofFloat(killButton, "scaleX", 1, 0.8f, 1).setDuration(500);
      ObjectAnimator scaleButtonY = ObjectAnimator.ofFloat(killButton, "scaleY", 1, 0.8f, 1).setDuration(500);
      progressRing.setProgress(0, 1500, true);
      percentText.resetPercent(1500, true);
      ringIcon.setVisibility(VISIBLE);
      final ValueAnimator scaleRing = ValueAnimator.ofFloat(1f, 5).setDuration(500);
      scaleRing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            ringIcon.setScaleX(value);
            ringIcon.setScaleY(value);
         }
      });
      final ValueAnimator disappearRing = ValueAnimator.ofFloat(1, 0f).setDuration(500);
      disappearRing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            ringIcon.setAlpha((float) animation.getAnimatedValue());
         }
      });
      animatorSetMain.playTogether(scaleButtonX, scaleButtonY);
      animatorSetMain.start();
      // Adding the listener after start() still works, because the set ends on a later frame.
      animatorSetMain.addListener(new AnimatorEndListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            animatorSetRing.playTogether(scaleRing, disappearRing);
            animatorSetRing.start();
         }
      });

   }

   public final void initViews() {

      // Inflated with attachToRoot true, so rootView is this FrameLayout and the lookups below
      // search the inflated children.
      View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_ball_activity, this, true);
      closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
      headerIcon = (ImageView) rootView.findViewById(R.id.iv_float_header);
      adContainer = (RelativeLayout) rootView.findViewById(R.id.rl_ad_container);
      brightnessBar = (SeekBar) rootView.findViewById(R.id.sb_bright);
      // Max 255, so bar positions map one-to-one onto brightness values 0 to 255 read and written
      // through BrightnessPrefs.
      brightnessBar.setMax(255);
      autoBrightnessCheck = (CheckBox) rootView.findViewById(R.id.cb_auto);
      wifiSetting = (FloatingBallSettingView) rootView.findViewById(R.id.setting_wifi);
      // Each tile's type is fixed here; onEventMainThread relies on each field holding the tile of
      // the matching type.
      wifiSetting.setInfo(FloatingBallSettingView.TYPE_WIFI);
      networkSetting = (FloatingBallSettingView) rootView.findViewById(R.id.mobile_data);
      networkSetting.setInfo(FloatingBallSettingView.TYPE_MOBILE_DATA);
      torchSetting = (FloatingBallSettingView) rootView.findViewById(R.id.setting_torch);
      torchSetting.setInfo(FloatingBallSettingView.TYPE_TORCH);
      rotationSetting = (FloatingBallSettingView) rootView.findViewById(R.id.setting_rotation);
      rotationSetting.setInfo(FloatingBallSettingView.TYPE_ROTATION);
      bluetoothSetting = (FloatingBallSettingView) rootView.findViewById(R.id.setting_bluetooth);
      bluetoothSetting.setInfo(FloatingBallSettingView.TYPE_BLUETOOTH);
      junkScanButton = (LinearLayout) rootView.findViewById(R.id.fl_junk_scan);
      coolButton = (LinearLayout) rootView.findViewById(R.id.cpu_cool);
      batteryButton = (LinearLayout) rootView.findViewById(R.id.fl_battery);
      killButton = (RelativeLayout) rootView.findViewById(R.id.rl_kill_button);
      percentText = (PercentTextView) rootView.findViewById(R.id.ptv_percent);
      contentText = (TextView) rootView.findViewById(R.id.tv_content);
      tickView = (FloatingTickView) rootView.findViewById(R.id.iv_app_icon);
      progressRing = (CircleProgressViesForFloating) rootView.findViewById(R.id.cpp);
      // The ring starts at the battery level with a duration of 0, so it is drawn without
      // animation.
      progressRing.setProgress(BatteryLevelProvider.getInstance().getLevel(), 0, false);
      ringIcon = (ImageView) rootView.findViewById(R.id.iv_ring);
      dismissArea = (RelativeLayout) rootView.findViewById(R.id.ll_dis);
   }

   public final void bindListeners() {
      closeIcon.setOnClickListener(this);
      headerIcon.setOnClickListener(this);
      junkScanButton.setOnClickListener(this);
      coolButton.setOnClickListener(this);
      batteryButton.setOnClickListener(this);
      killButton.setOnClickListener(this);
      dismissArea.setOnClickListener(this);

      // Each progress value is written through BrightnessPrefs as it changes, so brightness
      // follows the thumb; the touch start and stop callbacks do nothing.
      brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            BrightnessPrefs.setBrightness(App.getContext(), progress);
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }
      });

      autoBrightnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning auto on stores auto mode, shows the stored brightness and locks the bar.
            // Turning it off only stores manual mode and unlocks the bar, leaving its value.
            if (isChecked) {
               BrightnessPrefs.enableAutoBrightness(App.getContext());
               brightnessBar.setProgress(BrightnessPrefs.getBrightness(App.getContext()));
               brightnessBar.setEnabled(false);
            } else {
               BrightnessPrefs.disableAutoBrightness(App.getContext());
               brightnessBar.setEnabled(true);
            }
         }
      });
   }

   public final void syncFromPrefs() {
      brightness = BrightnessPrefs.getBrightness(App.getContext());
      brightnessBar.setProgress(brightness);
      // Auto mode is detected by comparing the stored mode with the system constant for automatic
      // brightness.
      boolean isAuto = (BrightnessPrefs.getBrightnessMode(App.getContext()) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
      autoBrightnessCheck.setChecked(isAuto);
      // As the checkbox's listener does, auto mode locks the bar.
      brightnessBar.setEnabled(!isAuto);
   }

   // loadAd
   public final void loadNativeAd() {
      // When ads are disabled it returns before building anything, and the ad container stays
      // empty.
      if (AppConstants.isAdDisabled()) {
         return;
      }
      int layoutId = R.layout.view_card_n_main;
      // Maps each part of the native ad onto a view id inside the ad card layout.
      NativeAdViewBinder binder = new NativeAdViewBinder.Builder(App.getContext(), layoutId)
              .mediaId(R.id.nad_native_ad_media)
              .adChoicesImageId(R.id.nad_native_ad_choices_image)
              .iconImageId(R.id.nad_native_ad_icon_image)
              .titleTextId(R.id.nad_native_ad_title_text)
              .subtitleTextId(R.id.nad_native_ad_subtitle_text)
              .callToActionTextId(R.id.nad_native_ad_call_to_action_text)
              .build();
      AdParam adParam = AdParam.create()
              .setNativeAdViewBinder(binder)
              .setSize(320, 160)
              .build();
      // adListener is a field initializer, so it is already set when the constructor calls this
      // method.
      NativeAd.loadAd("21150", adParam, adListener);
   }


   @Subscribe
   public void onEventMainThread(SettingStateEvent event) {
      LogUtil.log("FloatingBallSettingView", "event" + event.type);
      switch (event.type) {
         case FloatingBallSettingView.TYPE_WIFI:
            wifiSetting.syncState(FloatingBallSettingView.TYPE_WIFI);
            break;
         case FloatingBallSettingView.TYPE_MOBILE_DATA:
            networkSetting.syncState(FloatingBallSettingView.TYPE_MOBILE_DATA);
            break;
         case FloatingBallSettingView.TYPE_TORCH:
            torchSetting.syncState(FloatingBallSettingView.TYPE_TORCH);
            break;
         case FloatingBallSettingView.TYPE_ROTATION:
            rotationSetting.syncState(FloatingBallSettingView.TYPE_ROTATION);
            break;
         case FloatingBallSettingView.TYPE_BLUETOOTH:
            bluetoothSetting.syncState(FloatingBallSettingView.TYPE_BLUETOOTH);
            break;
      }
   }

   public NativerAdListener adListener = new NativerAdListener() {
      @Override
      public void onAdLoaded(String positionId, NativerAdResponse nativerAdResponse) {
         // Returns if a response arrives while the container is not set up.
         if (adContainer == null) {
            return;
         }
         // Clears any earlier ad, so a new one replaces it instead of stacking.
         if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
         }
         nativerAdResponse.show(adContainer);
      }

      @Override
      public void onAdClosed(String positionId) {

      }

      @Override
      public void onAdClicked(String positionId) {
         Log.d("FloatingBall", "loadAd clicked");
         // Clicking the ad also closes the panel.
         FloatBallManager.getInstance().hideActivityView();
      }

      @Override
      public void onError(String positionId, String error) {
         Log.d("FloatingBall", "loadAd onError: ");
      }
   };

   /**
    * Restores the battery display after the boost sequence hid or faded its views. It resets
    * visibility and alpha, then counts the percent to the current level over 1000 ms when
    * animation is true, otherwise at once. The ring is set to the level immediately. The
    * constructor passes false; animateTick passes true.
    */
   public final void refreshView(boolean animation) {
      chargeLevel = BatteryLevelProvider.getInstance().getLevel();
      percentText.setVisibility(VISIBLE);
      percentText.setAlpha(1.0f);
      contentText.setVisibility(VISIBLE);
      contentText.setAlpha(1.0f);
      tickView.setVisibility(GONE);
      LogUtil.log("FloatingBallActivity", "updateView", chargeLevel);
      percentText.setPercent(chargeLevel, animation ? 1000 : 0, true);
      percentText.setTextColor(Color.WHITE);
      percentText.setTypeface(FontUtil.getNumberTypeface());
      contentText.setTypeface(FontUtil.getTextTypeface());
      contentText.setText(R.string.Charging);
      contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      progressRing.setProgress(chargeLevel, 0, false);
   }
}
