/*
 * onCreateView picks the ScanResults list for the section type, copies it into the static
 * allImages, clears every item's selected flag and registers on EventBus. Selections change
 * through setSelected, either from taps here or from an ImageSelectEvent sent by the preview. Each
 * change calls refresh to rebind the list and relabel the delete button. Deleting goes through a
 * bottom confirmation dialog to deleteSelected, which removes the files, shrinks both allImages
 * and the scan list, and replaces the screen with the result page.
 */
package com.synelio.word.modules.main.deepclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synelio.word.R;
import com.synelio.word.modules.deepscan.ScanResults;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.main.deepclean.util.ImageSelectEvent;
import com.synelio.word.modules.main.deepclean.util.MediaFileDeleter;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos as a grid, audio and documents as rows, taken from the last deep scan. The user checks
 * items and deletes them after a confirmation; a photo opens in ImagePreviewAct, whose selection
 * changes and deletes come back as events. allImages is this list, in the order of the scan's
 * list, and selectedImages the checked part of it.
 */
public class DeepCleanImageFrag extends Fragment {
    /**
     * Reassigned in each onCreateView, so they describe the latest list screen created.
     */
    public static List<MediaItem> allImages = new ArrayList<>();
    public static List<MediaItem> selectedImages = new ArrayList<>();

    public DeepCleanDetailAct.DetailType type;
    /**
     * This is the ScanResults list itself, not a copy; deleteSelected removes items from it, so
     * the scan's results lose them too.
     */
    public List<MediaItem> source;
    public MediaAdapter adapter;
    public TextView deleteButton;
    public TextView emptyText;
    public BottomOperationDialog deleteDialog;

    public static DeepCleanImageFrag newInstance(DeepCleanDetailAct.DetailType type) {
        DeepCleanImageFrag fragment = new DeepCleanImageFrag();
        Bundle args = new Bundle();
        args.putString("detail_type", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deep_clean_list, container, false);
        type = DeepCleanDetailAct.DetailType.valueOf(getArguments().getString("detail_type"));
        source = type == DeepCleanDetailAct.DetailType.PHOTO ? ScanResults.imageList
                : type == DeepCleanDetailAct.DetailType.AUDIO ? ScanResults.audioList : ScanResults.fileList;
        // allImages is a copy, so changes to it leave the scan list untouched until deleteSelected
        // changes both.
        allImages = new ArrayList<>(source);
        selectedImages = new ArrayList<>();
        // MediaItem objects are shared with ScanResults, so flags from an earlier visit are
        // cleared to match the empty selection.
        for (MediaItem item : allImages) {
            item.setSelected(false);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_media);
        // Photos appear in a 3-column grid; audio and documents get one row each.
        recyclerView.setLayoutManager(type == DeepCleanDetailAct.DetailType.PHOTO
                ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.tv_media_empty);
        deleteButton = view.findViewById(R.id.tv_media_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the button does nothing, so the dialog never opens for an
                // empty delete.
                if (!selectedImages.isEmpty()) {
                    showDeleteDialog();
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so a view recreated later registers
        // once again rather than twice, which EventBus would reject.
        EventBus.getDefault().register(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
        // The empty text shows when the list has no items at all, not when nothing is selected.
        emptyText.setVisibility(allImages.isEmpty() ? View.VISIBLE : View.GONE);
        long size = 0;
        for (MediaItem item : selectedImages) {
            size += item.getSize();
        }
        // For example, 3 checked files of 1 MB each give 删除(3个, …) with the formatted 3 MB total;
        // with none checked the label is just 删除.
        deleteButton.setText(selectedImages.isEmpty() ? "删除" : "删除(" + selectedImages.size() + "个, " + FileUtils.formatSize(size) + ")");
    }

    public final void setSelected(MediaItem item, boolean selected) {
        item.setSelected(selected);
        // Removing and then adding keeps an item in the list at most once. Removing an absent item
        // changes nothing, and re-selecting moves the item to the end.
        selectedImages.remove(item);
        if (selected) {
            selectedImages.add(item);
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSelect(ImageSelectEvent event) {
        // The preview sends positions in ScanResults.imageList. allImages starts as a copy of it,
        // so a position names the same item while both lists hold the same order. Out-of-range
        // indexes are ignored.
        if (event.index >= 0 && event.index < allImages.size()) {
            setSelected(allImages.get(event.index), event.selected);
        }
    }

    /**
     * The preview has deleted the selected images from both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewEvent(String event) {
        // Every String on the bus reaches this subscriber; only this one value triggers a refresh.
        if ("ImagePreViewAct".equals(event)) {
            refresh();
        }
    }

    public final void showDeleteDialog() {
        ArrayList<DialogButton> buttons = new ArrayList<>();
        DialogButton button = new DialogButton();
        button.setText("删除");
        button.setTextColor(R.color.color_delete_active);
        buttons.add(button);
        float radius = DensityUtil2.dp2px(10.0F);
        // The same 10 dp radius in all eight slots rounds every corner of the title and the button
        // alike.
        float[] r = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        BottomDialogBuilder builder = new BottomDialogBuilder();
        builder.setButtons(buttons);
        builder.setTitle("确认删除选中文件？删除后不可恢复");
        builder.setTitleCorners(r);
        builder.setButtonCorners(r);
        deleteDialog = builder.build();
        deleteDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(DialogButton clicked) {
                deleteDialog.dismiss();
                deleteSelected();
            }
        });
        deleteDialog.show(getActivity());
    }

    /**
     * Media-store types of MediaFileDeleter: 1000 images, 1002 audio, 1003 other files. The file
     * itself is deleted here too, since documents found by the storage walk have no media-store
     * row (and MediaFileDeleter deletes a file only when it removed its row). Then the deep-clean
     * result page opens with the freed size, in place of this screen.
     */
    public final void deleteSelected() {
        int mediaType = type == DeepCleanDetailAct.DetailType.PHOTO ? 1000 : type == DeepCleanDetailAct.DetailType.AUDIO ? 1002 : 1003;
        long freed = 0;
        for (MediaItem item : selectedImages) {
            MediaFileDeleter.deleteMediaByType(getActivity(), mediaType, item.getPath());
            FileUtils.deleteFile(item.getPath());
            // freed sums the sizes of the items processed, e.g. 2 MB and 3 MB give 5 MB for the
            // result page.
            freed += item.getSize();
        }
        // Both lists drop the same items, which keeps allImages and the scan list in step; the
        // selection is emptied last because removeAll reads it.
        allImages.removeAll(selectedImages);
        source.removeAll(selectedImages);
        selectedImages.clear();
        refresh();
        Intent resultIntent = new Intent(getActivity(), NewResultActivity.class);
        // Type 10 and the formatted freed size are handed to NewResultActivity.
        resultIntent.putExtra("type", 10);
        resultIntent.putExtra("result_tip", FileUtils.formatSize(freed));
        startActivity(resultIntent);
        // Finishes the host activity, so back from the result page does not return to the emptied
        // list.
        getActivity().finish();
    }

    public class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Photo items use the tile layout; the other kinds use the row layout with name and
            // size.
            int layout = type == DeepCleanDetailAct.DetailType.PHOTO ? R.layout.item_deep_clean_photo : R.layout.item_deep_clean_file;
            return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, final int position) {
            // The listeners below capture item rather than position, so a later shift of positions
            // cannot make a click hit a different item.
            final MediaItem item = allImages.get(position);
            if (type == DeepCleanDetailAct.DetailType.PHOTO) {
                // Glide loads the thumbnail from the file path and ties the load to this
                // fragment's lifecycle.
                Glide.with(DeepCleanImageFrag.this).load(item.getPath()).into(holder.icon);
            } else {
                holder.icon.setImageResource(type == DeepCleanDetailAct.DetailType.AUDIO ? R.drawable.ic_wx_voice : R.drawable.ic_file_default);
                holder.name.setText(item.getName());
                holder.size.setText(FileUtils.formatSize(item.getSize()));
            }
            holder.check.setImageResource(item.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(item, !item.isSelected());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == DeepCleanDetailAct.DetailType.PHOTO) {
                        Intent intent = new Intent(getActivity(), ImagePreviewAct.class);
                        // The preview gets the item's index in the scan's image list and its
                        // current checked state.
                        intent.putExtra("intent_index", ScanResults.imageList.indexOf(item));
                        intent.putExtra("intent_is_selected", item.isSelected());
                        startActivity(intent);
                    } else {
                        // Row taps on audio and documents toggle the check, the same as tapping
                        // the check icon.
                        setSelected(item, !item.isSelected());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return allImages.size();
        }
    }

    public static class MediaHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final ImageView check;

        public MediaHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_media_icon);
            name = itemView.findViewById(R.id.tv_media_name);
            size = itemView.findViewById(R.id.tv_media_size);
            check = itemView.findViewById(R.id.iv_media_check);
        }
    }
}
