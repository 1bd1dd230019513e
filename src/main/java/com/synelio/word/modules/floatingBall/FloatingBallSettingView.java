/*
 * A single quick-settings tile with a CheckBox showing a system toggle's state and a label beneath
 * it. Each instance is given one of five type codes through setInfo. That sets its label and icon,
 * reads the current system state into the checkbox and installs the click action for that type.
 * syncState can be called again to re-read the state, and the activity view does so for the type
 * named in each SettingStateEvent.
 */
package com.synelio.word.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synelio.common.App;
import com.synelio.common.LogUtil;
import com.synelio.word.manager.NetworkToggleManager;
import com.synelio.word.modules.notificationBar.CameraTorch;
import com.synelio.word.modules.notificationBar.LegacyCameraTorch;
import com.synelio.word.modules.notificationBar.WifiToggle;
import com.synelio.word.util.ToggleHelper;
import com.zyt.mediation.tuia.R;

public class FloatingBallSettingView extends LinearLayout {
   /**
    * The type codes also serve as SettingStateEvent.type values. Any other value leaves the label
    * and icon unset and makes a click do nothing.
    */
   public static final int TYPE_WIFI = 1;
   public static final int TYPE_MOBILE_DATA = 2;
   public static final int TYPE_TORCH = 3;
   public static final int TYPE_ROTATION = 4;
   public static final int TYPE_BLUETOOTH = 5;

   public CheckBox toggleBox;
   public TextView labelText;

   public FloatingBallSettingView(Context context) {
      this(context, null);
   }

   public FloatingBallSettingView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public FloatingBallSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      inflateViews();
   }

   /**
    * 初始化要显示的View控件，有
    * CheckBox显示Toggle开关状态，
    * TextView显示设置名称
    */
   public final void inflateViews() {
      View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_ball_setting, this, true);
      toggleBox = (CheckBox) rootView.findViewById(R.id.switch_toggle);
      labelText = (TextView) rootView.findViewById(R.id.tv_label);
   }

   public void setInfo(int type) {
      applyType(type);
   }

   /**
    * 设置Toggle状态的View对应的CheckBox的显示图片
    * 设置状态名称的TextView的文本显示
    * 设置对应Toggle点击时实际执行的操作
    */
   public final void applyType(int type) {
      switch (type) {
         case TYPE_WIFI:
            setText("Wi-Fi");
            setButtonDrawable(R.drawable.ic_setting_wifi_no_bg);
            break;
         case TYPE_MOBILE_DATA:
            setText(R.string.NETWORK);
            setButtonDrawable(R.drawable.ic_setting_sim_signal_no_bg);
            break;
         case TYPE_TORCH:
            setText(R.string.Flashlighta);
            setButtonDrawable(R.drawable.ic_setting_flashlight_on_no_bg);
            break;
         case TYPE_ROTATION:
            // The rotation label reads auto or disable, following the current system setting.
            boolean rotation = ToggleHelper.isAutoRotation(App.getContext());
            if (rotation) {
               setText(R.string.auto);
            } else {
               setText(R.string.disable);
            }
            setButtonDrawable(R.drawable.ic_setting_rotation_no_bg);
            break;
         case TYPE_BLUETOOTH:
            setText(R.string.Bluetooth);
            setButtonDrawable(R.drawable.ic_setting_bluetooth_no_bg);
            break;
      }
      // syncState sets the checkbox from the system and, for rotation, rewrites the label just set
      // above.
      syncState(type);
      setupClick(type);
   }

   public final void setupClick(final int type) {
      toggleBox.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // CheckBox flips itself before its OnClickListener runs, so stateOn is the state the
            // user asked for.
            boolean stateOn = getToggleBox(FloatingBallSettingView.this).isChecked();
            switch (type) {
               case TYPE_WIFI:
                  // Wi-Fi and the torch are not switched here but by a broadcast; the checkbox
                  // keeps its flipped value until syncState runs again.
                  Intent wifiBroadcast = new Intent("com.leritas.app.action.wifi");
                  getContext().sendBroadcast(wifiBroadcast);
                  break;
               case TYPE_MOBILE_DATA:
                  if (NetworkToggleManager.getInstance().isSupported()) {
                     // A failed switch reverts the checkbox. For example, a tap on an unchecked
                     // box makes stateOn true, and a false result sets it back to false.
                     // Unsupported devices get a toast and the same revert.
                     if (!NetworkToggleManager.getInstance().setMobileDataEnabled(getContext(), stateOn)) {
                        getToggleBox(FloatingBallSettingView.this).setChecked(!stateOn);
                     }
                  } else {
                     Toast.makeText(getContext(), R.string.network_hint, Toast.LENGTH_SHORT).show();
                     getToggleBox(FloatingBallSettingView.this).setChecked(!stateOn);
                  }
                  break;
               case TYPE_TORCH:
                  Intent flashlightBroadcast = new Intent("com.leritas.app.action.torch");
                  getContext().sendBroadcast(flashlightBroadcast);
                  break;
               case TYPE_ROTATION:
                  // The rotation label is updated right away to match the new setting.
                  ToggleHelper.setAutoRotation(App.getContext(), stateOn);
                  if (stateOn) {
                     setText(R.string.auto);
                  } else {
                     setText(R.string.disable);
                  }
                  break;
               case TYPE_BLUETOOTH:
                  // The result of the Bluetooth change is not checked, so the checkbox keeps its
                  // flipped value.
                  ToggleHelper.setBluetoothEnabled(stateOn);
                  break;
            }
         }
      });
   }

   public static CheckBox getToggleBox(FloatingBallSettingView view) {
      return view.toggleBox;
   }

   private void setButtonDrawable(int resId) {
      toggleBox.setButtonDrawable(resId);
   }

   private void setText(int resId) {
      labelText.setText(resId);
   }

   private void setText(String content) {
      labelText.setText(content);
   }

   public static void setLabelRes(FloatingBallSettingView view, int resId) {
      view.setText(resId);
   }

   /**
    * 根据系统状态刷新Toggle的值
    */
   public void syncState(int type) {
      switch (type) {
         case TYPE_WIFI:
            // Enabling counts as on, so the tile shows on while Wi-Fi is still turning on.
            toggleBox.setChecked(WifiToggle.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    || WifiToggle.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLING);
            break;
         case TYPE_MOBILE_DATA:
            if (NetworkToggleManager.getInstance().isSupported()) {
               toggleBox.setChecked(NetworkToggleManager.getInstance().isMobileDataEnabled());
            } else {
               // When mobile-data switching is unsupported the tile always shows off.
               toggleBox.setChecked(false);
            }
            break;
         case TYPE_TORCH:
            // On API 23 and above the torch state comes from CameraTorch; older releases use
            // LegacyCameraTorch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               CameraTorch torch = CameraTorch.getInstance(getContext());
               toggleBox.setChecked(torch.isTorchOn());
            } else {
               LegacyCameraTorch torch = LegacyCameraTorch.getInstance();
               toggleBox.setChecked(torch.isTorchOn());
            }
            break;
         case TYPE_ROTATION:
            boolean rotation = ToggleHelper.isAutoRotation(App.getContext());
            toggleBox.setChecked(rotation);
            if (rotation) {
               setText(R.string.auto);
            } else {
               setText(R.string.disable);
            }
            break;
         case TYPE_BLUETOOTH:
            LogUtil.log("FloatingBallSettingView", "TYPE_BLUETOOTH" + ToggleHelper.isBluetoothSupported() + ToggleHelper.isBluetoothEnabled());
            toggleBox.setChecked(ToggleHelper.isBluetoothEnabled());
            break;
      }
   }
}
