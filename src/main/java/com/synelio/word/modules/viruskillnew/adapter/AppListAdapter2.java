/*
 * Shows a row of app icons in a RecyclerView. setApps copies the given list into the adapter's own
 * list and redraws every row, and each holder only sets the icon drawable of its AppInfo2.
 */
package com.synelio.word.modules.viruskillnew.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.word.R;

import java.util.ArrayList;

public class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.AppViewHolder> {
    public ArrayList<AppInfo2> apps = new ArrayList<>();

    @Override
    @NonNull
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_virus_app_horizontal, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The caller's list is copied, not kept, so later changes to it show only after setApps runs
     * again; a null argument would throw in addAll.
     */
    public void setApps(ArrayList<AppInfo2> newApps) {
        this.apps.clear();
        this.apps.addAll(newApps);
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the icon view once per holder, so binding a recycled row only swaps the drawable.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View root) {
            iconView = root.findViewById(R.id.item_virus_app_icon);
        }

        public void bind(AppInfo2 app) {
            iconView.setImageDrawable(app.getIcon());
        }
    }
}
