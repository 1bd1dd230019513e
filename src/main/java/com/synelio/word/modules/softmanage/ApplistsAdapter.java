/*
 * Binds AppInfo2 items into item_app_list rows, and the mode fixed at construction chooses which
 * views are filled. Mode 1 shows the icon, name, install date and summed size plus cache. Mode 0
 * adds a checkbox to that. Mode 2 has the checkbox but always shows only the app size. A checkbox
 * tap flips the item's own selected flag, redraws the icon and reports the item to the check
 * listener, so selection lives in the AppInfo2 objects. Any other mode leaves rows unbound.
 */
package com.synelio.word.modules.softmanage;

import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.appmanager.utils.AppFormatUtils;
import com.synelio.common.util.SizeFormatter;
import com.zyt.mediation.tuia.R;

public class ApplistsAdapter extends BaseQuickAdapter<AppInfo2, BaseViewHolder> {

    /**
     * May stay null; each tap checks for that before calling it.
     */
    public OnItemCheckListener checkListener;

    public int mode;

    public ApplistsAdapter(int mode) {
        super(R.layout.item_app_list);

        this.mode = mode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AppInfo2 item) {
        // Mode 1 sets no checkbox icon or tap handler, so rows in this mode cannot be selected
        // here.
        if (mode == 1) {
            helper.setImageDrawable(R.id.img_icon, item.getIcon())
                    .setText(R.id.tv_app_name, item.getName())
                    .setText(R.id.tv_install_time, AppFormatUtils.format(item.getInstallDate()));

            // Example: 12 MB of app data and 3 MB of cache show a formatted 15 MB; a total of 0
            // hides the size view instead of showing zero.
            long size = item.getSize() + item.getCacheSize();
            helper.setVisible(R.id.tv_size, size > 0);
            if (size > 0) {
                helper.setText(R.id.tv_size, SizeFormatter.formatSize(size));
            }
        } else if (mode == 2) {
            helper.setImageResource(R.id.iv_app_select, item.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);

            helper.setText(R.id.tv_app_name, item.getName())
                    .setText(R.id.tv_install_time, AppFormatUtils.format(item.getInstallDate()))
                    .setImageDrawable(R.id.img_icon, item.getIcon())
                    .setText(R.id.tv_size, SizeFormatter.formatSize(item.getSize()));
            // The handler is set anew on each bind and replaces the one left on a recycled row, so
            // it always acts on the item shown there now.
            helper.getView(R.id.iv_app_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped before the callback, so the listener reads the new
                    // state.
                    item.setSelected(!item.isSelected());
                    helper.setImageResource(R.id.iv_app_select, item.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
                    if (checkListener != null) {
                        checkListener.onItemChecked(item);
                    }
                }
            });
        } else if (mode == 0) {
            helper.setImageResource(R.id.iv_app_select, item.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);

            helper.setText(R.id.tv_app_name, item.getName())
                    .setText(R.id.tv_install_time, AppFormatUtils.format(item.getInstallDate()))
                    .setImageDrawable(R.id.img_icon, item.getIcon());

            long size = item.getSize() + item.getCacheSize();
            helper.setVisible(R.id.tv_size, size > 0);
            if (size > 0) {
                helper.setText(R.id.tv_size, SizeFormatter.formatSize(size));
            }
            helper.getView(R.id.iv_app_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.setSelected(!item.isSelected());
                    helper.setImageResource(R.id.iv_app_select, item.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
                    if (checkListener != null) {
                        checkListener.onItemChecked(item);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setCheckListener(OnItemCheckListener listener) {
        checkListener = listener;
    }

    public interface OnItemCheckListener {
        void onItemChecked(AppInfo2 appInfo);
    }
}
