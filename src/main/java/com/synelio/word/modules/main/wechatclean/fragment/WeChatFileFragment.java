/*
 * Lists the entries of one clean category and deletes the files the user picks, after a
 * confirmation dialog. The "type" and "clean_type" arguments choose that category from static
 * fields of the QQ or WeChat clean activities. newInstance stores the arguments, and onViewCreated
 * calls initViews, which reads them, binds the views, builds the dialog and attaches the click
 * listeners. The adapter, the listeners and updateDeleteButton all read and write the same
 * selection state: selectAllMode, allSelected, selectedItems and fileItems. A delete lowers the
 * category total and, for per-item deletes, the static size beans and cleaned-size counters held
 * by NewMainFragment.
 */
package com.synelio.word.modules.main.wechatclean.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseFragment;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.main.deepclean.dialog.EmptyView;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanCategory;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.main.wechatclean.qq.CleanQQActivity;
import com.synelio.word.modules.main.wechatclean.qq.QQCleanActivity;
import com.synelio.word.modules.main.wechatclean.wechat.CleanChatActivity;
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileUtils;
import com.synelio.word.util.JunkPathProvider;
import com.synelio.word.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the selection state for one category list and redraws the bottom delete button after every
 * change to it.
 */
public class WeChatFileFragment extends AbstractBaseFragment {
    /**
     * Kept across view recreation, so onCreateView inflates the layout only once per fragment
     * instance.
     */
    public View rootView;

    /**
     * Only 2 and 8 pick a category in initViews; the delete path also tests 1, 4 and 16.
     */
    public int type;
    /**
     * Compared against the CLEAN_TYPE constants of CleanChatActivity and CleanQQActivity to choose
     * the category, the analytics event names and which NewMainFragment bean a delete adjusts.
     */
    public String cleanType;
    /**
     * Rows ticked one by one, used only while selectAllMode is false; the delete button label sums
     * their sizes.
     */
    public List<WeChatCleanItem> selectedItems = new ArrayList<>();
    public FileAdapter adapter;
    /**
     * Within this class it is only written into log lines, together with routePath.
     */
    public String cleanKey;
    public LinearLayout bottomBar;
    public TextView selectAllText;
    public TextView deleteButton;
    public RecyclerView recyclerView;
    public LinearLayout contentLayout;
    /**
     * Meaningful only while selectAllMode is true; it then sets every row's check icon at once and
     * decides whether the delete dialog can open.
     */
    public boolean allSelected;
    /**
     * Set by the select-all text and cleared by any row's check icon, so the most recent kind of
     * tap decides which selection a delete uses.
     */
    public boolean selectAllMode;
    /**
     * Stays null when type or clean_type matches none of the branches in initViews.
     */
    public WeChatCleanCategory cleanCategory;
    /**
     * Replaced in initViews by the category's own item list, so deletes remove entries from that
     * list and not from a copy made here.
     */
    public List<WeChatCleanItem> fileItems = new ArrayList<>();
    public BottomOperationDialog deleteDialog;
    /**
     * Inserted into the delete button label, for example "删除(3" + typeLabel + ",…)"; type 8
     * replaces this default.
     */
    public String typeLabel = "语音";
    /**
     * Within this class it is only written into log lines.
     */
    public String routePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second onCreateView returns the same view, but onViewCreated still runs initViews
        // again on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wechat_file, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All setup runs here, after the view exists, because initViews looks up child views by
        // id.
        initViews(view);
    }

    /**
     * Keep this as the way to create the fragment: initViews reads getArguments() with no null
     * check.
     */
    public static WeChatFileFragment newInstance(Bundle bundle) {
        WeChatFileFragment weChatFileFragment = new WeChatFileFragment();
        weChatFileFragment.setArguments(bundle);
        return weChatFileFragment;
    }

    public void initViews(View view) {
        // getInt returns 0 for a missing key, and 0 matches neither branch below.
        this.type = getArguments().getInt("type");

        cleanType = getArguments().getString("clean_type");

        // Each branch picks the category, route and key by clean_type. If clean_type matches
        // neither constant, only typeLabel changes and cleanCategory stays null.
        if (this.type == 2) {
            if (CleanQQActivity.CLEAN_TYPE.equals(cleanType)) {
                this.cleanCategory = QQCleanActivity.qqAudioCategory;
                routePath = "/app/CleanQQActivity";
                cleanKey = "qq_clean_audio";
            } else if (CleanChatActivity.CLEAN_TYPE.equals(cleanType)) {
                this.cleanCategory = WeChatCleanActivity.sVoicesCategory;
                routePath = "/app/CleanChatActivity";
                cleanKey = "wx_clean_audio";
                LogUtil.log("MM_WECHAT_FILE", routePath + ", wx_clean_audio");
            }
            typeLabel = "语音";

        } else if (this.type == 8) {
            if (CleanQQActivity.CLEAN_TYPE.equals(cleanType)) {
                this.cleanCategory = QQCleanActivity.qqFileCategory;
                routePath = "/app/CleanQQActivity";
                cleanKey = "qq_clean_file";
            } else if (CleanChatActivity.CLEAN_TYPE.equals(cleanType)) {
                this.cleanCategory = WeChatCleanActivity.sFileCategory;
                routePath = "/app/CleanChatActivity";
                cleanKey = "wx_clean_file";
                LogUtil.log("MM_WECHAT_FILE", routePath + ", wx_clean_file");
            }
            typeLabel = "文件";
        }

        // Logs the final route and key, which are null when no branch matched.
        LogUtil.log("MM_WECHAT_FILE", routePath + ", " + cleanKey);

        // Without a category, fileItems keeps its current list and the adapter shows the empty
        // row.
        if (this.cleanCategory != null) {
            this.fileItems = this.cleanCategory.getItems();
        }
        this.contentLayout = view.findViewById(R.id.fragment_content);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.bottomBar = view.findViewById(R.id.bottomBar);
        this.selectAllText = view.findViewById(R.id.selectAllText);
        this.deleteButton = view.findViewById(R.id.deleteButton);

        // A vertical list; the adapter reads fileItems and the selection fields on every bind.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new FileAdapter();
        this.recyclerView.setAdapter(this.adapter);

        // The dialog gets exactly one button. Its text is compared with the same literal in
        // onButtonClick, so changing one without the other stops deletes.
        ArrayList<DialogButton> buttonList = new ArrayList<>();
        DialogButton deleteButtonItem = new DialogButton();
        deleteButtonItem.setText("删除");
        deleteButtonItem.setBold(true);
        deleteButtonItem.setBackgroundResource(R.color.color_delete_active);
        buttonList.add(deleteButtonItem);
        // Converts 4 dp to pixels once and fills all eight array slots with it, so the title and
        // the buttons get the same radius.
        int corner = DensityUtil2.dp2px(4.0F);
        float[] corners = new float[]{corner, corner, corner,
                corner, corner, corner, corner, corner};
        BottomDialogBuilder builder = new BottomDialogBuilder();
        builder.setButtons(buttonList);
        builder.setDescription("确认删除选中文件？删除后不可恢复");
        builder.setTitleCorners(corners);
        builder.setOutsideCancel(true);
        builder.setTitleTextSize(14);
        builder.setButtonCorners(corners);
        // Built once per initViews call and reused each time the delete button opens it.
        this.deleteDialog = builder.build();
        this.deleteDialog.setMargin(16);
        // Logs analytics for the matching app, closes the dialog, then deletes by whichever
        // selection mode is active. In select-all mode with allSelected false, nothing is deleted.
        this.deleteDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(DialogButton button) {
                if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("wechat_delete_window_delete_click");
                } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("qq_delete_window_delete_click");
                }
                deleteDialog.dismiss();
                if (button.getText().equals("删除")) {
                    // Select-all mode deletes the whole fileItems list and ignores selectedItems.
                    if (selectAllMode) {
                        if (allSelected) {
                            // In the select-all path the file deletion is handed to TaskExecutor,
                            // while the list, the category total and the button are reset on the
                            // current thread. A file that fails is printed and the loop goes on
                            // with the next.
                            final List<WeChatCleanItem> toDelete = new ArrayList<>(fileItems);
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Iterator<WeChatCleanItem> iterator = toDelete.iterator();
                                    while (iterator.hasNext()) {
                                        WeChatCleanItem item = iterator.next();
                                        try {
                                            FileUtils.deleteFile(new File(item.getPath()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // The snapshot was taken before this clear, so the background loop
                            // still visits every path even though the list empties at once.
                            fileItems.clear();
                            // Zeroed because the select-all label reads the category total instead
                            // of summing the items.
                            cleanCategory.setTotalSize(0L);
                            adapter.notifyDataSetChanged();
                            allSelected = false;
                            refreshDeleteButton(WeChatFileFragment.this);
                        }
                    } else if (!selectedItems.isEmpty()) {
                        // The per-item path deletes synchronously on the calling thread. For each
                        // file, the app's bean loses item.getSize() from both its total and the
                        // size for this type: 1 pictures, 4 video, 2 audio, 16 emoji, 8 files; the
                        // category total loses it too.
                        // Example: a 2048-byte WeChat voice file lowers totalSize and audioSize by
                        // 2048 each. The cleaned-size counter grows only while
                        // MainActivity.countCleanedSize is set.
                        for (WeChatCleanItem item : selectedItems) {
                            FileUtils.deleteFile(new File(item.getPath()));
                            cleanCategory.setTotalSize(cleanCategory.getTotalSize() - item.getSize());
                            if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 1 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.wechatCleanBean.setPicSize(NewMainFragment.wechatCleanBean.getPicSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.wechatCleanedSize += item.getSize();
                                }
                            } else if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 4 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.wechatCleanBean.setVideoSize(NewMainFragment.wechatCleanBean.getVideoSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.wechatCleanedSize += item.getSize();
                                }
                            } else if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 2 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.wechatCleanBean.setAudioSize(NewMainFragment.wechatCleanBean.getAudioSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.wechatCleanedSize += item.getSize();
                                }
                            } else if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 16 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.wechatCleanBean.setEmojiSize(NewMainFragment.wechatCleanBean.getEmojiSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.wechatCleanedSize += item.getSize();
                                }
                            } else if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 8 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.wechatCleanBean.setTotalSize(NewMainFragment.wechatCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.wechatCleanBean.setFileSize(NewMainFragment.wechatCleanBean.getFileSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.wechatCleanedSize += item.getSize();
                                }
                            } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 8 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.qqCleanBean.setTotalSize(NewMainFragment.qqCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.qqCleanBean.setFileSize(NewMainFragment.qqCleanBean.getFileSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.qqCleanedSize += item.getSize();
                                }
                            } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 1 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.qqCleanBean.setTotalSize(NewMainFragment.qqCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.qqCleanBean.setPicSize(NewMainFragment.qqCleanBean.getPicSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.qqCleanedSize += item.getSize();
                                }
                            } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 4 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.qqCleanBean.setTotalSize(NewMainFragment.qqCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.qqCleanBean.setVideoSize(NewMainFragment.qqCleanBean.getVideoSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.qqCleanedSize += item.getSize();
                                }
                            } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 2 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.qqCleanBean.setTotalSize(NewMainFragment.qqCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.qqCleanBean.setAudioSize(NewMainFragment.qqCleanBean.getAudioSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.qqCleanedSize += item.getSize();
                                }
                            } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))
                                    && 16 == getType(WeChatFileFragment.this)) {
                                NewMainFragment.qqCleanBean.setTotalSize(NewMainFragment.qqCleanBean.getTotalSize()
                                        - item.getSize());
                                NewMainFragment.qqCleanBean.setEmojiSize(NewMainFragment.qqCleanBean.getEmojiSize()
                                        - item.getSize());
                                if (MainActivity.countCleanedSize) {
                                    NewMainFragment.qqCleanedSize += item.getSize();
                                }
                            }
                        }

                        // Done after the loop so the list is not modified while selectedItems
                        // drives the deletes. removeAll matches entries by equals.
                        fileItems.removeAll(selectedItems);
                        selectedItems.clear();
                        adapter.notifyDataSetChanged();
                        refreshDeleteButton(WeChatFileFragment.this);
                    }

                }
            }

            @Override
            public void onCancel(List<DialogButton> buttons) {
                if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("wechat_delete_window_cancel_click");
                } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("qq_delete_window_cancel_click");
                }
            }
        });
        // Tapping this text, which is only clickable when the list has items, toggles selecting
        // every row.
        this.selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("wechat_manual_all_click");
                } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("qq_manual_all_click");
                }

                LogUtil.log("MM_WECHAT_FILE", routePath + ": select_all: " + cleanKey);

                // Tapping select-all always switches to select-all mode and flips allSelected.
                // Turning it on does not fill selectedItems: in this mode the whole fileItems list
                // is the target. Turning it off unchecks and empties selectedItems.
                selectAllMode = true;
                allSelected = !allSelected;
                // Resources need an attached fragment, so the icon is set only when isAdded()
                // holds.
                if (isAdded()) {
                    Drawable drawable = getResources().getDrawable(allSelected ? R.drawable.ic_select_all_checked : R.drawable.ic_select_all_unchecked);
                    // setCompoundDrawables draws a drawable only with bounds already set, so the
                    // bounds take the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    selectAllText.setCompoundDrawables(drawable, null, null, null);
                }

                // Red-style active color when everything is selected and grey otherwise, matching
                // the delete button states.
                selectAllText.setTextColor(getResources().getColor(allSelected ? R.color.color_delete_active : R.color.color_666666));
                adapter.notifyDataSetChanged();
                if (!allSelected) {
                    for (WeChatCleanItem item : selectedItems) {
                        item.setChecked(false);
                    }
                    selectedItems.clear();
                }

                refreshDeleteButton(WeChatFileFragment.this);
            }
        });
        // Opens the confirmation dialog only when a delete would have a target; otherwise the tap
        // is only logged.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("wechat_manual_delete_click");
                } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                    Analytics.logEvent("qq_manual_delete_click");
                }

                LogUtil.log("MM_WECHAT_FILE", routePath + cleanKey);

                // Mirrors the checks in onButtonClick: select-all needs allSelected, and per-item
                // needs at least one ticked row.
                if (selectAllMode) {
                    if (allSelected) {
                        deleteDialog.show(getActivity());
                        if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                            Analytics.logEvent("wechat_delete_window_show");
                        } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                            Analytics.logEvent("qq_delete_window_show");
                        }
                    }
                } else if (!selectedItems.isEmpty()) {
                    deleteDialog.show(getActivity());
                    if (CleanChatActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                        Analytics.logEvent("wechat_delete_window_show");
                    } else if (CleanQQActivity.CLEAN_TYPE.equals(getCleanType(WeChatFileFragment.this))) {
                        Analytics.logEvent("qq_delete_window_show");
                    }
                }

            }
        });
        // An empty or null list leaves select-all unclickable, so select-all mode cannot start on
        // an empty list.
        if (fileItems != null && fileItems.size() > 0) {
            this.selectAllText.setClickable(true);
        } else {
            this.selectAllText.setClickable(false);
        }
    }

    /**
     * Sets one of four button states. All selected uses the active color, the list size and the
     * category total. Some rows ticked uses the partial color, the ticked count and their summed
     * size. Nothing selected in either mode uses grey and the bare label.
     */
    public final void updateDeleteButton() {
        if (selectAllMode) {
            if (allSelected) {
                deleteButton.setBackgroundResource(R.color.color_delete_active);
                if (isAdded()) {
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
                // Example: 5 items whose category total is 10240 bytes give "删除(5" + typeLabel +
                // "," + formatSize(10240) + ")".
                deleteButton.setText("删除(" + (fileItems != null ? fileItems.size() : 0) + typeLabel + "," +
                        JunkPathProvider.formatSize(cleanCategory.getTotalSize()) + ")");

            } else {
                deleteButton.setBackgroundResource(R.color.color_666666);
                if (isAdded()) {
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
                deleteButton.setText("删除");
            }
        } else {
            if (selectedItems.isEmpty()) {
                deleteButton.setBackgroundResource(R.color.color_666666);
                if (isAdded()) {
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
                deleteButton.setText("删除");
            } else {
                // Example: ticked items of 1000, 2000 and 3000 bytes give a count of 3 and
                // formatSize(6000) in the label.
                deleteButton.setBackgroundResource(R.color.color_delete_partial);
                if (isAdded()) {
                    deleteButton.setTextColor(getResources().getColor(R.color.white));
                }
                deleteButton.setText("删除(" + selectedItems.size() + typeLabel + ","
                        + JunkPathProvider.formatSize(getSelectedTotalSize()) + ")");
            }
        }
    }

    /**
     * Sums getSize() over selectedItems and returns 0 when nothing is ticked.
     */
    public final long getSelectedTotalSize() {
        long total = 0L;

        WeChatCleanItem item;
        // The update clause adds each item's size after the body fetches it. For sizes 100 and 250
        // the total goes 0, then 100, then 350.
        for (Iterator iterator = this.selectedItems.iterator(); iterator.hasNext(); total += item.getSize()) {
            item = (WeChatCleanItem) iterator.next();
        }

        return total;
    }

    /**
     * Caches the check icon, name and type icon views of one item_wechat_file row.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView nameText;
        public ImageView typeIcon;

        public FileViewHolder(View itemView) {
            super(itemView);
            this.checkIcon = itemView.findViewById(R.id.checkIcon);
            this.nameText = itemView.findViewById(R.id.nameText);
            this.typeIcon = itemView.findViewById(R.id.typeIcon);
        }
    }

    /**
     * Shows one row per entry of fileItems, or a single empty-state row when the list is null or
     * empty.
     */
    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {

            // The view type depends on the list as a whole, not on the position, so every row gets
            // the same type.
            if (fileItems != null && fileItems.size() > 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Returns 1 for an empty list so that one row exists to show the EmptyView.
            if (fileItems != null && fileItems.size() > 0) {
                return fileItems.size();
            }
            return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // View type 0 is the empty state. Its width is set to the screen width because a
            // ViewGroup's MATCH_PARENT width alone does not fill the list.
            if (viewType == 0) {
                EmptyView emptyView = new EmptyView(parent.getContext());
                emptyView.setTitle("暂无文件可清理");
                emptyView.setTitleVisibility(View.VISIBLE);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rlp.width = DensityUtil2.getScreenWidth(getActivity());
                emptyView.setLayoutParams(rlp);
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. It
                // holds only the empty view.
                return new RecyclerView.ViewHolder(emptyView) {
                };
            }
            return new WeChatFileFragment.FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wechat_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The empty-state holder is skipped, so the fileItems.get below runs only for real
            // rows.
            if (holder instanceof FileViewHolder) {
                FileViewHolder fileHolder = (FileViewHolder) holder;
                final WeChatCleanItem item = fileItems.get(position);
                fileHolder.nameText.setText(FileUtils.getFileName(item.getPath()));
                int checkRes;
                // In select-all mode every row shows allSelected and ignores its own checked flag.
                // Otherwise each row shows the item's own flag.
                if (selectAllMode) {
                    checkRes = allSelected ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked;
                    fileHolder.checkIcon.setImageResource(checkRes);
                } else if (item.isChecked()) {
                    fileHolder.checkIcon.setImageResource(R.drawable.ic_check_selected);
                } else {
                    fileHolder.checkIcon.setImageResource(R.drawable.ic_item_unchecked);
                }

                // Picks a first icon by type, but the extension checks below then set the icon
                // shown for every row.
                if (getType(WeChatFileFragment.this) == 2) {
                    fileHolder.typeIcon.setImageResource(R.drawable.ic_wx_voice);
                } else if (getType(WeChatFileFragment.this) == 8) {
                    fileHolder.typeIcon.setImageResource(R.drawable.ic_file_default);
                }

                // Matching is case-sensitive endsWith: "a.docx" gets the doc icon, "a.PDF" the
                // default icon, and "b.zip" the zip icon.
                if (!item.getPath().endsWith(".doc") && !item.getPath().endsWith(".docx")) {
                    if (!item.getPath().endsWith(".xls") && !item.getPath().endsWith(".xlsx")) {
                        if (!item.getPath().endsWith(".ppt") && !item.getPath().endsWith(".pptx")) {
                            if (item.getPath().endsWith(".pdf")) {
                                fileHolder.typeIcon.setImageResource(R.drawable.ic_file_pdf);
                            } else if (item.getPath().endsWith(".zip")) {
                                fileHolder.typeIcon.setImageResource(R.drawable.ic_file_zip);
                            } else {
                                fileHolder.typeIcon.setImageResource(R.drawable.ic_file_default);
                            }
                        } else {
                            fileHolder.typeIcon.setImageResource(R.drawable.ic_file_ppt);
                        }
                    } else {
                        fileHolder.typeIcon.setImageResource(R.drawable.ic_file_xls);
                    }
                } else {
                    fileHolder.typeIcon.setImageResource(R.drawable.ic_file_doc);
                }

                // Tapping a row's check icon leaves select-all mode and toggles that item alone.
                fileHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once selectAllMode is false, rows render from their own checked flags,
                        // so rows shown as checked by select-all show unchecked unless ticked one
                        // by one.
                        selectAllMode = false;
                        boolean checked = !item.isChecked();
                        item.setChecked(checked);
                        // Uses the position captured at bind time to redraw this row with its new
                        // flag.
                        FileAdapter.this.notifyItemChanged(position);
                        // Adding on check and removing on uncheck keeps selectedItems equal to the
                        // checked items, as long as only this listener changes the flags.
                        if (item.isChecked()) {
                            selectedItems.add(item);
                        } else {
                            selectedItems.remove(item);
                        }

                        refreshDeleteButton(WeChatFileFragment.this);
                    }
                });
            }

        }
    }

    /**
     * Static accessor that the inner adapter and listener classes use to read the fragment's type.
     */
    public static int getType(WeChatFileFragment fragment) {
        return fragment.type;
    }

    public static String getCleanType(WeChatFileFragment fragment) {
        return fragment.cleanType;
    }

    /**
     * Forwards to updateDeleteButton; every selection change and delete ends with this call so the
     * label and color match the state.
     */
    public static void refreshDeleteButton(WeChatFileFragment fragment) {
        fragment.updateDeleteButton();
    }

}
