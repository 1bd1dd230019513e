/*
 * Binds the app list to grid rows that show each app's name, icon and checkmark. Tapping a row
 * toggles that app in two places at once, the shared set of component names and the app's own
 * selected flag. The two getters report every listed app marked in either place. The set is the
 * caller's object and is changed in place, which is how the activity gets the choices when it
 * saves.
 */
package com.synelio.word.modules.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.word.model.AppInfo;
import com.zyt.mediation.tt.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<AppInfo> apps;
    public Set<String> selectedComponents;

    /**
     * Cached on each row with setTag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView appNameView;
        public ImageView iconView;
        public ImageView checkView;
        public LinearLayout rowLayout;
    }

    public WhiteListAdapter(Context context, List<AppInfo> apps, Set<String> selectedComponents) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
        this.selectedComponents = selectedComponents;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position as the id, so ids are not stable across reloads.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_app_info_horizontal, viewGroup, false);
            viewHolder.appNameView = view.findViewById(R.id.tv_app_name);
            viewHolder.iconView = view.findViewById(R.id.iv_app_icon);
            viewHolder.checkView = view.findViewById(R.id.iv_checked);
            viewHolder.rowLayout = view.findViewById(R.id.rl_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The flattened component name is the key used for selection and for the saved preference.
        final String componentName = apps.get(position).componentName.flattenToString();

        viewHolder.appNameView.setText(apps.get(position).appName);
        // A recycled bitmap can't be drawn, so it is skipped and the reused row shows none.
        if (apps.get(position).icon != null && !apps.get(position).icon.isRecycled()) {
            viewHolder.iconView.setImageBitmap(apps.get(position).icon);
        } else {
            viewHolder.iconView.setImageBitmap(null);
        }

        // A row is checked if either its name is in the set or its flag is set.
        if (selectedComponents.contains(componentName) || apps.get(position).selected) {
            viewHolder.checkView.setImageResource(R.drawable.ic_checked);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.ic_unchecked);
        }

        // A new listener is attached on every bind because a recycled row must act on its current
        // position and name, not on those from its last use.
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether a tap checks or unchecks the row depends only on set membership.
                if (selectedComponents.contains(componentName)) {
                    selectedComponents.remove(componentName);

                    apps.get(position).selected = false;
                } else {
                    apps.get(position).selected = true;
                    selectedComponents.add(componentName);

                }

                // Redraws the whole grid so the tapped row's checkmark updates.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Collects into a set, so two checked launcher activities from one package produce a single
     * package name.
     */
    public Set<String> getSelectedPackageNames() {
        Set<String> selectedPackages = new HashSet<>();

        for (AppInfo ai : apps) {
            if (selectedComponents.contains(ai.componentName.flattenToString()) || ai.selected) {
                selectedPackages.add(ai.componentName.getPackageName());
            }
        }

        return selectedPackages;
    }

    /**
     * Iterates only over listed apps, so a stored name whose app is not in the list is left out of
     * the result.
     */
    public Set<String> getSelectedComponentNames() {
        Set<String> selectedComponentNames = new HashSet<>();

        for (AppInfo ai : apps) {
            if (selectedComponents.contains(ai.componentName.flattenToString()) || ai.selected) {
                selectedComponentNames.add(ai.componentName.flattenToString());
            }
        }

        return selectedComponentNames;
    }
}
