/*
 * Lists the scan steps as text rows, each showing its status: 0 shows a spinning
 * RotationLoadingView, 1 a risk icon and 2 a check icon. Each addItem appends a row and first
 * settles the status of the row added before it from that row's done flag. Only the newest row
 * therefore keeps the status it was added with. currentItem holds that newest row, and clearItems
 * resets it. removeFirstItem drops the oldest row and leaves currentItem as it was.
 */
package com.synelio.word.modules.viruskillnew.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.viruskillnew.customview.RotationLoadingView;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;

import java.util.ArrayList;
import java.util.List;

public class ScanTextAdapter extends RecyclerView.Adapter<ScanTextAdapter.ScanItemViewHolder> {
    public List<ScanTextItemModel> items;
    /**
     * Last item passed to addItem; its status is settled when the next item arrives.
     */
    public ScanTextItemModel currentItem;

    public ScanTextAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    @NonNull
    public ScanItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scan_text_horizontal, parent, false);
        return new ScanItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ScanItemViewHolder holder, int position) {
        ScanTextItemModel item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * refreshCurrentItem must run before currentItem is reassigned, or the new row would be
     * settled instead of the previous one. Adding B after A sets A.status to 2 if A.done is true,
     * else 1.
     */
    public void addItem(ScanTextItemModel item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        refreshCurrentItem();
        currentItem = item;
    }

    public void removeFirstItem()
    {
        // On an empty list this throws IndexOutOfBoundsException, so callers need at least one
        // row.
        items.remove(0);
        notifyItemRemoved(0);
    }

    public void clearItems() {
        currentItem = null;
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the settled one.
     */
    public void refreshCurrentItem()
    {
        if(currentItem != null)
        {
            currentItem.status = currentItem.done ? 2 : 1;
            notifyDataSetChanged();
        }
    }

    public static class ScanItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView statusIcon;
        public RotationLoadingView loadingView;

        public ScanItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            // Every row's loading view spins the same progress drawable.
            loadingView.setResId(R.drawable.ic_progress_loading);
        }

        public final void bindViews(View root) {
            statusIcon = root.findViewById(R.id.item_virus_status_icon);
            loadingView = root.findViewById(R.id.item_virus_status_loading_icon);
            titleView = root.findViewById(R.id.item_virus_text);
        }

        public void bind(ScanTextItemModel item) {
            titleView.setText(item.text);
            // Any status other than 0, 1 or 2 leaves the views as the recycled holder last showed
            // them.
            switch (item.status) {
                case 1:
                    statusIcon.setImageResource(R.drawable.ic_risk_round);
                    statusIcon.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    statusIcon.setImageResource(R.drawable.ic_right_round);
                    statusIcon.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 0:
                    statusIcon.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    break;
                default:
                    break;
            }
        }
    }
}
