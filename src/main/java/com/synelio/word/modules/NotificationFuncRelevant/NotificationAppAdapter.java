/*
 * Shows a list of app records as rows with an icon, a name and an on/off switch image, and turns
 * each tap on the switch into a saved state change. getView reuses row views through a holder kept
 * in the view's tag. It also records each package's switch view in switchViews and attaches a
 * click listener. That listener flips the entity's state in memory, swaps the image, writes the
 * off time and the state through the notification interceptor DAO, and shows a toast through the
 * shared NotificationHelper.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.word.database.AppDatabase;
import com.synelio.word.database.Notification.AppInfoEntity;
import com.zyt.mediation.tt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAppAdapter extends BaseAdapter {
    /**
     * Seconds since the epoch of the latest switch-off tap; only the click listener writes it, and
     * passes it to the DAO as the off time.
     */
    public long toggleTimestamp;

    public Context context;
    public List<AppInfoEntity> appList;
    public LayoutInflater inflater;
    /**
     * Filled in getView each time a row is bound; the click listener reads it by package name to
     * find the image to update.
     */
    public Map<String, ImageView> switchViews = new HashMap<String, ImageView>();

    public NotificationAppAdapter(Context context,
            List<AppInfoEntity> appList) {
        this.context = context;
        this.appList = appList;
        inflater    = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just list positions; nothing from the entity is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRowHolder holder = null;

        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new AppRowHolder();
            convertView = inflater.inflate(R.layout.item_notification_app, parent, false);
            holder.rowLayout    = (LinearLayout)convertView.findViewById(R.id.layout_item_row);
            holder.appIcon      = (ImageView)convertView.findViewById(R.id.iv_app_icon);
            holder.appName      = (TextView)convertView.findViewById(R.id.tv_app_name);
            holder.switchIcon   = (ImageView)convertView.findViewById(R.id.iv_switch_icon);
            holder.switchIcon.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (AppRowHolder)convertView.getTag();
        }

        final AppInfoEntity entity = appList.get(position);

        // The click listener created below relies on this entry to find the view it updates.
        switchViews.put(entity.getPackageName(), holder.switchIcon);

        String appName = entity.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            holder.appName.setText(appName);
        }

        String packageName = entity.getPackageName();
        String versionName = entity.getVersionName();
        // Both package and version are needed because the cached icon file is named by them. A
        // missing file falls back to the system default icon, and a recycled bitmap is not set.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName)) {
            Bitmap icon = NotificationHelper.InstanceHolder.getInstance().loadIconFile(packageName, versionName);
            if(icon == null) {
                holder.appIcon.setImageResource(android.R.mipmap.sym_def_app_icon);
            } else if(!icon.isRecycled()) {
                holder.appIcon.setImageBitmap(icon);
            }
        }

        String switchState = entity.getSwitchState();
        // Only the exact string "on" shows the on image; any other non-empty value shows off, and
        // an empty state leaves the image untouched.
        if (!TextUtils.isEmpty(switchState)) {
            if ("on".equals(switchState)) {
                holder.switchIcon.setImageResource(R.drawable.ic_noti_switch_on);
            } else {
                holder.switchIcon.setImageResource(R.drawable.ic_noti_switch_off);
            }
        }

        holder.switchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning off stamps the off time in whole seconds, e.g. 12345678 ms stores 12345;
                // turning on resets the off time to 0.
                if ("on".equals(entity.getSwitchState())) {
                    switchViews.get(entity.getPackageName()).setImageResource(R.drawable.ic_noti_switch_off);
                    entity.setSwitchState("off");
                    toggleTimestamp = System.currentTimeMillis() / 1000;
                    AppDatabase.getInstance().getNotificationInterceptorDao().updateSwitchOffTime(toggleTimestamp, entity.getPackageName());
                } else {
                    entity.setSwitchState("on");
                    switchViews.get(entity.getPackageName()).setImageResource(R.drawable.ic_noti_switch_on);
                    AppDatabase.getInstance().getNotificationInterceptorDao().updateSwitchOffTime(0L, entity.getPackageName());
                }
                // The toast comes after the state change, so it reports the state just chosen; the
                // state is then saved to the database.
                NotificationHelper.InstanceHolder.getInstance().showToggleToast(context, entity.getAppName(), entity.getSwitchState());
                AppDatabase.getInstance().getNotificationInterceptorDao().updateSwitchState(entity.getSwitchState(), entity.getPackageName());
            }
        });

        return convertView;
    }

    public class AppRowHolder {
        public LinearLayout rowLayout;
        public ImageView appIcon;
        public ImageView switchIcon;
        public TextView  appName;
    }

}
