/*
 * Drives the big-file RecyclerView. Rows live in items, and each row's check mark follows the
 * item's selected flag. A separate selected list records what the user has ticked for actions such
 * as delete. Because BigFileItem equality is by path, contains and remove in both lists match by
 * file path, not by object.
 */
package com.synelio.bigfile.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.bigfile.model.BigFileItem;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The big files with a select mark each. The selection is kept apart from the rows, so removing
 * rows leaves it as it is.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {
    public final Context context;
    /**
     * The rows in display order. Row positions index this list directly.
     */
    public final List<BigFileItem> items = new ArrayList<>();
    /**
     * Kept apart from items. Removing rows leaves entries here, so getSelectedCount still counts
     * them until deselectAll or clearItems.
     */
    public final List<BigFileItem> selected = new ArrayList<>();
    public ItemClickListener listener;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<BigFileItem> getItems() {
        return items;
    }

    public List<BigFileItem> getSelectedItems() {
        // Returns a copy, so the caller can walk it while the adapter changes its own lists.
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Appends at the end and notifies only that one position, so a scan that adds items one by one
     * does not rebind the whole list.
     */
    public void addItem(BigFileItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * removeAll matches by path, so items rebuilt from the database or an event remove the
     * matching rows. The whole list is rebound because removed positions may not be contiguous.
     */
    public void removeItems(List<BigFileItem> remove) {
        items.removeAll(remove);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * The contains check keeps selectAll from adding an item twice when it was already ticked.
     */
    public void selectAll() {
        for (BigFileItem item : items) {
            item.setSelected(true);
            if (!selected.contains(item)) {
                selected.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flags are cleared in both lists, because selected may hold items that are no longer rows and
     * the rows may hold flagged items.
     */
    public void deselectAll() {
        for (BigFileItem item : selected) {
            item.setSelected(false);
        }
        for (BigFileItem item : items) {
            item.setSelected(false);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_big_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The item is captured per bind, so a recycled holder's new listener always toggles the
        // item it now shows.
        final BigFileItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.path.setText(item.getPath());
        holder.size.setText(SizeFormatter.formatSize(item.getSize()));
        holder.check.setImageResource(item.isSelected() ? R.drawable.select_on : R.drawable.select_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag first lets the two branches below keep selected in step with
                // it.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    selected.add(item);
                } else {
                    // remove(Object) drops the first path-equal entry.
                    selected.remove(item);
                }
                // The current adapter position is used, not the one bound earlier, because rows
                // may have shifted since. It is -1 if the row was removed, and the listener gets
                // that value too.
                int index = holder.getAdapterPosition();
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onItemClick(v, item, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView path;
        public final TextView size;
        public final ImageView check;

        public Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.bigfile_item_name);
            path = (TextView) view.findViewById(R.id.bigfile_item_path);
            size = (TextView) view.findViewById(R.id.bigfile_item_size);
            check = (ImageView) view.findViewById(R.id.bigfile_item_check);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, BigFileItem data, int position);
    }
}
