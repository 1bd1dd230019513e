/*
 * Backs a RecyclerView with one flat list of AppInfo2 entries, where each entry's type picks how
 * its row is drawn. Types 1 and 2 draw section headers with a count, types 3 and 4 bind nothing,
 * and every other type draws an app row. In add mode the row button adds the app to the white list
 * through ScanManager and greys out. Otherwise the button removes the app, deletes any header left
 * without apps, and calls OnEmptyListener when the list is empty. The constructor's list is kept
 * and changed in place, and each removal ends with notifyDataSetChanged.
 */
package com.synelio.word.modules.powerOptimize.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.common.App;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.manager.ScanManager;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter<WhiteListAdapter.AppViewHolder> {

    /**
     * This is the same list object the caller passed in, so removals in bindRemoveItem also change
     * the caller's list.
     */
    public final List<AppInfo2> items;
    public final boolean addMode;
    public OnEmptyListener listener;

    public WhiteListAdapter(List<AppInfo2> items, boolean addMode, OnEmptyListener listener) {
        this.items = items;
        this.addMode = addMode;
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // set divider layout show or gone
        if (position == 0) {
            holder.dividerLayout.setVisibility(View.GONE);
        } else {
            holder.dividerLayout.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 1:
                // user apps header, counting the items of type 6
                bindHeader(holder, R.drawable.ic_header_user_apps, R.string.running_mode_optimized_title_user_apps, 6);
                break;
            case 2:
                // system apps header, counting the items of type 5
                bindHeader(holder, R.drawable.ic_header_system_apps, R.string.running_mode_optimized_title_system_apps, 5);
                break;
            case 3:
            case 4:
                break;
            default:
                if (addMode) {
                    bindAddItem(holder, position);
                } else {
                    bindRemoveItem(holder, position);
                }
                break;
        }
    }

    /**
     * Shows the header half of the shared list_item layout and hides the app half. The count is
     * the number of entries whose type equals filterType, padded with two spaces on each side;
     * three matches give "  3  ".
     */
    public final void bindHeader(AppViewHolder holder, int res, int stringRes, int filterType) {
        holder.headerContainer.setVisibility(View.VISIBLE);
        holder.itemContainer.setVisibility(View.GONE);
        holder.headerIcon.setImageResource(res);
        holder.headerTitle.setText(stringRes);
        holder.countText.setText("  " + countType(filterType) + "  ");
    }

    /**
     * Scans all items on every header bind; returns 0 for an empty list or when nothing matches.
     */
    public final int countType(int filterType) {
        int count = 0;
        for (AppInfo2 info : items) {
            if (filterType == info.getType()) {
                count++;
            }
        }
        return count;
    }

    /**
     * show the remove button
     *
     * @param holder the list item viewHolder
     * @param position the list item position
     */
    public final void bindRemoveItem(final AppViewHolder holder, final int position) {
        holder.headerContainer.setVisibility(View.GONE);
        holder.itemContainer.setVisibility(View.VISIBLE);
        holder.item = items.get(position);
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        holder.nameView.setText(items.get(position).getName());
        holder.actionButton.setText("Remove");
        // position is captured when the row is bound. The notifyDataSetChanged call at the end
        // rebinds every row, so later clicks use fresh positions.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sometimes, this listItem has been removed when you click it
                if ((position + 1) > items.size()) return;
                // The white list entry is dropped through ScanManager before the row leaves the
                // list, using the package name at the captured position.
                ScanManager.removeFromWhiteList(items.get(position).getPackageName());
                Analytics.logEvent("BatteryIgnoreListRemove", items.get(position).getPackageName());
                // pre: the position of the item before the removed one
                int pre = position - 1;
                items.remove(position);
                // Trace for [userHeader, A, systemHeader, C], where headers have an empty package
                // name. Removing A leaves [userHeader, systemHeader, C]; the second entry's
                // package name is empty, so index 0 goes, giving [systemHeader, C]. Removing C
                // instead leaves [userHeader, A, systemHeader]; pre is 2, that entry's package
                // name is empty and size equals position 3, so the trailing header goes. A list
                // that shrinks to one entry, such as [userHeader] after removing A from
                // [userHeader, A], is cleared.
                if (items.size() == 1) {
                    items.remove(0);
                } else if (items.size() >= 3) {
                    // package name of the second item; empty for a header
                    String packageName = items.get(1).getPackageName();
                    if ("".equals(packageName)) {
                        items.remove(0);
                    }
                }
                // pre must be above 0, so the entry at index 0 is never dropped here. size ==
                // position means the removed row was the last one, which leaves the entry at pre
                // with nothing after it.
                if ((pre) > 0 && items.get(pre) != null) {
                    if (TextUtils.isEmpty(items.get(pre).getPackageName()) && items.size() == position) {
                        items.remove(pre);
                    }
                }
                // The listener is optional, and onEmpty runs before the redraw.
                if (items.size() == 0 && listener != null) {
                    listener.onEmpty();
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * @param holder the list item viewHolder
     * @param position the list item position
     */
    public final void bindAddItem(final AppViewHolder holder, final int position) {
        holder.headerContainer.setVisibility(View.GONE);
        holder.itemContainer.setVisibility(View.VISIBLE);
        holder.item = items.get(position);
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        holder.nameView.setText(items.get(position).getName());
        // The starting look comes from isAdded. Added rows get the empty background, grey text and
        // the ADDED label; other rows get the filled background, white text and the ADD label.
        if (items.get(position).isAdded()) {
            holder.actionButton.setBackgroundResource(R.drawable.button_white_empty_background);
            holder.actionButton.setTextColor(App.getInstance().getResources().getColor(R.color.battery_access_white_grained));
            holder.actionButton.setText(App.getInstance().getString(R.string.PowerOptimize_ADDED));
            holder.actionButton.setClickable(false);
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.button_white_background);
            holder.actionButton.setText(App.getInstance().getString(R.string.PowerOptimize_ADD));
            holder.actionButton.setTextColor(App.getInstance().getResources().getColor(R.color.white));
            holder.actionButton.setClickable(true);
        }
        // The click marks the entry added in memory, records it through ScanManager, and switches
        // the button to the added look directly, without notifying the adapter. The isAdded flag
        // keeps that look when the row is rebound.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set the background button null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.actionButton.setBackground(null);
                } else {
                    holder.actionButton.setBackgroundResource(0);
                }
                items.get(position).setAdded(true);
                Analytics.logEvent("BatteryIgnoreListAddAppCli", items.get(position).getPackageName());
                ScanManager.addToWhiteList(items.get(position).getPackageName());
                holder.actionButton.setBackgroundResource(R.drawable.button_white_empty_background);
                holder.actionButton.setTextColor(App.getInstance().getResources().getColor(R.color.battery_access_white_grained));
                holder.actionButton.setText(App.getInstance().getString(R.string.PowerOptimize_ADDED));
                holder.actionButton.setClickable(false);
            }
        });
        // Setting the listener makes the button clickable again, so an added row is set back.
        holder.actionButton.setClickable(!items.get(position).isAdded());
    }

    /**
     * The entry's own type drives both the switch in onBindViewHolder and RecyclerView's holder
     * pooling, while every type inflates the same list_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds both halves of list_item, the header and the app row. Binding toggles which half is
     * visible, so a recycled holder can move between header and app use.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView actionButton;
        public final RelativeLayout headerContainer;
        public final RelativeLayout itemContainer;
        public final RelativeLayout dividerLayout;
        public final ImageView headerIcon;
        public final TextView headerTitle;
        public final TextView countText;

        /**
         * The entry last bound as an app row; header binding leaves it unchanged.
         */
        public AppInfo2 item;

        public AppViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = view.findViewById(R.id.iv_app_icon);
            nameView = view.findViewById(R.id.tv_app_name);
            actionButton = view.findViewById(R.id.btn_app_action);
            headerContainer = view.findViewById(R.id.fl_container_header);
            itemContainer = view.findViewById(R.id.fl_container_item);
            dividerLayout = view.findViewById(R.id.fl_container_divider);
            headerIcon = view.findViewById(R.id.iv_header_icon);
            headerTitle = view.findViewById(R.id.tv_header_title);
            countText = view.findViewById(R.id.tv_count_text);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameView.getText() + "'";
        }
    }

    /**
     * Called from a remove click once the list has become empty.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }
}
