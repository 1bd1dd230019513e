/*
 * Binds each VirusInfo from the shared list into a row. The list is kept by reference, so the
 * owner's later changes appear after it notifies the adapter. Each row's tap passes that row's
 * item to the listener.
 */
package com.synelio.word.modules.main.viruskiller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.viruskiller.dao.VirusInfo;

import java.util.List;

/**
 * Rows of the risk list: the infected app with its virus name and whether it is trusted or
 * uninstalled by now.
 */
public class VirusAdapter extends RecyclerView.Adapter<VirusAdapter.VirusHolder> {
    public final Context context;
    public final List<VirusInfo> items;
    public final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(VirusInfo scanInfo);
    }

    public VirusAdapter(Context context, List<VirusInfo> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VirusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VirusHolder(LayoutInflater.from(context).inflate(R.layout.item_virus_risk, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VirusHolder holder, int position) {
        VirusInfo info = items.get(position);
        holder.name.setText(info.appLabel);
        holder.virus.setText(info.virusName);
        try {
            // Looks up the icon of the installed package. If the app is not installed, for example
            // after an uninstall, the lookup throws and the bundled drawable is used instead.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.drawable.jgyb);
        }
        // removed is checked before cleaned, so an app that is both shows as uninstalled. Both
        // handled states share the green colour; only an unhandled app gets the red risk label.
        if (info.removed) {
            holder.state.setText("已卸载");
            holder.state.setTextColor(Color.parseColor("#2BB24C"));
        } else if (info.cleaned) {
            holder.state.setText("已信任");
            holder.state.setTextColor(Color.parseColor("#2BB24C"));
        } else {
            holder.state.setText("风险");
            holder.state.setTextColor(Color.parseColor("#E42D15"));
        }
        // The lambda captures this binding's item, so a recycled row reports its current item. The
        // listener must not be null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(info));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per holder, so binding does no findViewById calls.
     */
    public static class VirusHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name, virus, state;

        public VirusHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_virus_app_icon);
            name = itemView.findViewById(R.id.tv_virus_app_name);
            virus = itemView.findViewById(R.id.tv_virus_name);
            state = itemView.findViewById(R.id.tv_virus_state);
        }
    }
}
