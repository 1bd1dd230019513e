/*
 * Shows intercepted notifications in a RecyclerView, optionally preceded by one guide row. The
 * header shifts every adapter position by one, so position and data index differ whenever
 * headerVisible is set. onItemDismiss, onBindViewHolder and getItemCount all apply that offset. A
 * swiped row is removed from the list and the database, the summary notification is refreshed, and
 * the callback learns that the count changed.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.database.Notification.NotificationEntity;
import com.synelio.word.manager.NotificationFlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of intercepted notifications, with an optional guide row on top. A dismissed row is
 * deleted from the store and reported through onCountChanged.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public interface AdapterCallback {
        void onCountChanged();

        void onGuideClicked();
    }

    public final Context context;
    /**
     * setData keeps the caller's list by reference, and onItemDismiss removes from it, so the
     * caller's list shrinks too.
     */
    public List<NotificationEntity> data = new ArrayList<>();
    public boolean headerVisible;
    public boolean cleanEnabled = true;
    public AdapterCallback callback;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NotificationEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHeaderVisible(boolean visible) {
        // A full refresh runs only on a real change, because adding or removing the header shifts
        // every position.
        if (headerVisible != visible) {
            headerVisible = visible;
            notifyDataSetChanged();
        }
    }

    public boolean isHeaderShown() {
        return headerVisible;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setCleanEnabled(boolean enabled) {
        this.cleanEnabled = enabled;
    }

    public boolean isSwipeable(int position) {
        // The header row and positions no longer in the adapter (NO_POSITION) can never be swiped,
        // and nothing can be swiped while cleaning is disabled.
        return cleanEnabled && position != RecyclerView.NO_POSITION && getItemViewType(position) == TYPE_ITEM;
    }

    public void onItemDismiss(int position) {
        // With the header shown, adapter position 3 is data index 2.
        int index = position - (headerVisible ? 1 : 0);
        // A stale position outside the data redraws the list instead of throwing.
        if (index < 0 || index >= data.size()) {
            notifyDataSetChanged();
            return;
        }
        NotificationEntity entity = data.remove(index);
        NotificationFlowManager.InstanceHolder.getInstance().remove(entity);
        // Uses the adapter position, not the data index, so the removal animation targets the row
        // actually shown.
        notifyItemRemoved(position);
        // Refreshes the summary notification after the store changed, so its contents match the
        // remaining rows.
        NotificationHelper.InstanceHolder.getInstance().updateNotification(context);
        if (callback != null) {
            callback.onCountChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (headerVisible && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size() + (headerVisible ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_notification_guide, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onGuideClicked();
                    }
                }
            });
            // The guide row has no fields to bind, so an anonymous holder is enough.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is fully set up in onCreateViewHolder and needs no binding.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        // Rows can come back shrunk or faded from the clean animation.
        h.itemView.setAlpha(1f);
        h.itemView.setScaleX(1f);
        h.itemView.setScaleY(1f);
        h.itemView.setTranslationX(0f);
        h.itemView.setTranslationY(0f);
        NotificationEntity entity = data.get(position - (headerVisible ? 1 : 0));
        PackageManager pm = context.getPackageManager();
        try {
            // An uninstalled package throws NameNotFoundException; the row then shows the default
            // icon and the raw package name.
            ApplicationInfo ai = pm.getApplicationInfo(entity.getPackageName(), 0);
            h.icon.setImageDrawable(pm.getApplicationIcon(ai));
            h.appName.setText(pm.getApplicationLabel(ai));
        } catch (PackageManager.NameNotFoundException e) {
            h.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
            h.appName.setText(entity.getPackageName());
        }
        h.title.setText(entity.getTitle());
        h.content.setText(entity.getContent());
        // Shows month, day, hour and minute without a year, for example 03-07 14:05.
        h.time.setText(DateFormat.format("MM-dd HH:mm", entity.getPostTime()));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView appName;
        public final TextView title;
        public final TextView content;
        public final TextView time;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_noti_icon);
            appName = itemView.findViewById(R.id.tv_noti_app);
            title = itemView.findViewById(R.id.tv_noti_title);
            content = itemView.findViewById(R.id.tv_noti_content);
            time = itemView.findViewById(R.id.tv_noti_time);
        }
    }
}
