/*
 * Binds each AppInfo2 into an item_app row: its icon, its name, and a selection marker the user
 * toggles by tapping it. The tap flips the selected flag on the bound AppInfo2 itself and redraws
 * only that image, without notifying the adapter. The selection state therefore lives in the data
 * objects the caller supplied.
 */
package com.synelio.word.modules.powerOptimize.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.update.R;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;

public class AppListAdapter
        extends BaseQuickAdapter<AppInfo2, BaseViewHolder> {

    public AppListAdapter( ) {
        super(R.layout.item_app);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder,
                           final AppInfo2 appInfo2) {
        baseViewHolder.setImageDrawable(R.id.iv_app_icon, appInfo2.getIcon())
                .setText(R.id.tv_app_name, appInfo2.getName());
        ImageView view = baseViewHolder.getView(R.id.iv_selected_icon);
        view.setImageResource(appInfo2.isSelected() ? R.drawable.ic_selected_32dp : R.drawable.ic_unselected_32dp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInfo2.setSelected(!appInfo2.isSelected());
                view.setImageResource(appInfo2.isSelected() ? R.drawable.ic_selected_32dp : R.drawable.ic_unselected_32dp);
            }
        });
    }

}
