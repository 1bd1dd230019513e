/*
 * Shows one chat category for manual deletion. The type flag from the intent picks either
 * WeChatFileFragment (voice 2, files 8) or a four-column thumbnail grid over a shared
 * WeChatCleanCategory (pictures 1, videos 4, emoji 16). Taps in the grid toggle an item's checked
 * flag and keep checkedItems in step; the delete button asks for confirmation, and deleteChecked
 * then removes the files and lowers the category, the home bean and the cleaned tally. cleanType,
 * category, homeBean and addCleanedSize are the hooks a subclass overrides to run the same screens
 * over another app's data.
 */
package com.synelio.word.modules.main.wechatclean.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synelio.word.R;
import com.synelio.word.bean.WechatCleanBean;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanCategory;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.fragment.WeChatFileFragment;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manual clean of one WeChat category: voice and files in WeChatFileFragment, pictures, videos and
 * emoji as a grid of thumbnails to check and delete. Type flags as in the scan: 1 pictures,
 * 2 voice, 4 videos, 8 files, 16 emoji.
 */
public class CleanChatActivity extends AbstractBaseActivity {
    public static final String CLEAN_TYPE = "clean_type_wechat";

    /**
     * The flag from the intent, 1 when the extra is absent.
     */
    public int type;
    /**
     * Stays null for types 2 and 8, which never reach the grid setup.
     */
    public WeChatCleanCategory category;
    /**
     * The checked grid items, each held once, in tap order.
     */
    public List<WeChatCleanItem> checkedItems = new ArrayList<>();
    public GridAdapter adapter;
    public TextView deleteButton;
    public TextView emptyText;
    public BottomOperationDialog deleteDialog;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, CleanChatActivity.class).putExtra("type", type));
    }

    /**
     * Passed to WeChatFileFragment as clean_type, which tells the fragment which app's data it
     * handles.
     */
    public String cleanType() {
        return CLEAN_TYPE;
    }

    /**
     * Any flag other than 1 or 4 maps to emoji; voice and files never call this.
     */
    public WeChatCleanCategory category(int type) {
        return type == 1 ? WeChatCleanActivity.sPhotosCategory : type == 4 ? WeChatCleanActivity.sVideosCategory : WeChatCleanActivity.sEmojiCategory;
    }

    /** The home screen's figures of this app, lowered by what is deleted here. */
    public WechatCleanBean homeBean() {
        return NewMainFragment.wechatCleanBean;
    }

    /**
     * Adds to the home screen's cleaned tally; called only when MainActivity.countCleanedSize is
     * set.
     */
    public void addCleanedSize(long size) {
        NewMainFragment.wechatCleanedSize += size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_chat);
        type = getIntent().getIntExtra("type", 1);
        // Indexed by the flag: 1, 2, 4 and 8 have titles here, and 16 is handled separately
        // because it lies past the end of the array.
        String[] titles = {"", "图片", "语音", "", "视频", "", "", "", "文件"};
        ((TextView) findViewById(R.id.tv_chat_title)).setText(type == 16 ? "表情包" : titles[type]);
        findViewById(R.id.iv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View gridLayout = findViewById(R.id.ll_chat_grid);
        if (type == 2 || type == 8) {
            gridLayout.setVisibility(View.GONE);
            // On recreation the fragment manager restores the fragment itself, so a new one is
            // added only on first creation.
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                args.putInt("type", type);
                args.putString("clean_type", cleanType());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_chat_content, WeChatFileFragment.newInstance(args)).commit();
            }
            // Returns before the grid setup, so adapter, emptyText and deleteButton stay null for
            // these types and refresh must not run.
            return;
        }
        category = category(type);
        RecyclerView recyclerView = findViewById(R.id.rv_chat_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        emptyText = findViewById(R.id.tv_chat_empty);
        deleteButton = findViewById(R.id.tv_chat_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkedItems.isEmpty()) {
                    showDeleteDialog();
                }
            }
        });
        // First paint: the empty text where needed and a plain delete label, since nothing is
        // checked yet.
        refresh();
    }

    /**
     * Redraws the grid and labels the button with the count and summed size of the checked items;
     * for example, items of 1 MB and 2 MB show 2 items and 3 MB.
     */
    public final void refresh() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(category.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        long size = 0;
        for (WeChatCleanItem item : checkedItems) {
            size += item.getSize();
        }
        deleteButton.setText(checkedItems.isEmpty() ? "删除" : "删除(" + checkedItems.size() + "个, " + FileUtils.formatSize(size) + ")");
    }

    public final void showDeleteDialog() {
        ArrayList<DialogButton> buttons = new ArrayList<>();
        DialogButton button = new DialogButton();
        button.setText("删除");
        button.setTextColor(R.color.color_delete_active);
        buttons.add(button);
        float radius = DensityUtil2.dp2px(10.0F);
        // Eight equal values of a 10 dp radius, used for both the title and the button corners.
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
                deleteChecked();
            }
        });
        deleteDialog.show(this);
    }

    /**
     * Deletes the checked files and takes their size off the category and the home screen's
     * figures for this kind.
     */
    public final void deleteChecked() {
        // The sizes of all checked items are summed as deleted.
        long deleted = 0;
        for (WeChatCleanItem item : checkedItems) {
            FileUtils.deleteFile(new File(item.getPath()));
            deleted += item.getSize();
        }
        // removeAll on the shared list also shortens the list that the main clean page handed to
        // the category.
        category.getItems().removeAll(checkedItems);
        // The category total is kept at zero or above.
        category.setTotalSize(Math.max(0, category.getTotalSize() - deleted));
        WechatCleanBean bean = homeBean();
        // The home bean may not be set yet, in which case only the category is lowered.
        if (bean != null) {
            bean.setTotalSize(bean.getTotalSize() - deleted);
            if (type == 1) {
                bean.setPicSize(bean.getPicSize() - deleted);
            } else if (type == 4) {
                bean.setVideoSize(bean.getVideoSize() - deleted);
            } else {
                // The grid serves only 1, 4 and 16, so the remaining case is emoji.
                bean.setEmojiSize(bean.getEmojiSize() - deleted);
            }
        }
        if (MainActivity.countCleanedSize) {
            addCleanedSize(deleted);
        }
        // Emptied after the subtraction so that the next refresh shows a plain button.
        checkedItems.clear();
        refresh();
    }

    public class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        @NonNull
        @Override
        public GridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deep_clean_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GridHolder holder, int position) {
            // Items come straight from the category list, so the grid follows deletions on the
            // next notify.
            final WeChatCleanItem item = category.getItems().get(position);
            Glide.with(CleanChatActivity.this).load(item.getPath()).into(holder.thumb);
            holder.check.setImageResource(item.isChecked() ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked(!item.isChecked());
                    // Removing first and re-adding only when checked keeps each item at most once.
                    checkedItems.remove(item);
                    if (item.isChecked()) {
                        checkedItems.add(item);
                    }
                    refresh();
                }
            });
        }

        @Override
        public int getItemCount() {
            return category.getItems().size();
        }
    }

    /**
     * Holds the thumbnail and check-mark views of item_deep_clean_photo.
     */
    public static class GridHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView check;

        public GridHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_media_icon);
            check = itemView.findViewById(R.id.iv_media_check);
        }
    }
}
