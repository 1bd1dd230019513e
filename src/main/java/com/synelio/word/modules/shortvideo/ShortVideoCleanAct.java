/*
 * Scans each listed app's folder under Android/data on a TaskExecutor worker, then, on the main
 * thread, fills videos with what it found and checks all of it. The list rows, the select-all
 * toggle and the delete button all edit the shared videos and checked lists and then call refresh,
 * which rebuilds every label and the adapter from those two lists. Deletion goes through a
 * confirmation dialog; deleteChecked then removes the files, updates the static counters on
 * NewMainFragment and opens NewResultActivity with the freed size.
 */
package com.synelio.word.modules.shortvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Short-video clean: finds the videos that short-video apps (Douyin, Kuaishou and their relatives)
 * keep in their cache folders on storage, lets the user pick them, deletes them after a
 * confirmation and opens the result page (type 9 Douyin, 11 Kuaishou) with the size freed.
 */
public class ShortVideoCleanAct extends AbstractBaseActivity {
    /**
     * Each row holds a package name, which names the folder searched under Android/data, followed
     * by the label shown beside each of that app's files. Rows whose package starts with the
     * prefix tested in scan give their videos the douyin flag.
     */
    static final String[][] APPS = {
            {"com.ss.android.ugc.aweme", "抖音"}, {"com.ss.android.ugc.aweme.lite", "抖音极速版"},
            {"com.ss.android.ugc.live", "抖音火山版"}, {"com.ss.android.article.video", "西瓜视频"},
            {"com.smile.gifmaker", "快手"}, {"com.kuaishou.nebula", "快手极速版"}};
    /**
     * Compared by isVideo against the end of the lower-cased file name, so upper-case extensions
     * match too.
     */
    static final String[] VIDEO_EXTENSIONS = {".mp4", ".m4v", ".3gp", ".ts", ".webm", ".mov", ".flv"};

    /**
     * videos is everything the list shows, and checked is the selected subset of the same objects.
     * CachedVideo does not override equals, so contains and remove on checked match by object
     * identity.
     */
    public final List<CachedVideo> videos = new ArrayList<>();
    public final List<CachedVideo> checked = new ArrayList<>();
    public VideoAdapter adapter;
    public TextView totalText;
    public TextView deleteButton;
    public TextView selectAllText;
    public TextView emptyText;
    public BottomOperationDialog deleteDialog;

    public static class CachedVideo {
        public final File file;
        public final String appName;
        public final boolean douyin;
        public final long size;

        CachedVideo(File file, String appName, boolean douyin) {
            this.file = file;
            this.appName = appName;
            this.douyin = douyin;
            // The size is read once, when the entry is built. Totals therefore keep the value seen
            // during the scan even if the file changes afterwards.
            this.size = file.length();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_clean);
        totalText = findViewById(R.id.tv_sv_total);
        deleteButton = findViewById(R.id.tv_sv_delete);
        selectAllText = findViewById(R.id.tv_sv_select_all);
        emptyText = findViewById(R.id.tv_sv_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_sv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_sv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles the selection: when everything is already checked, the selection is
                // cleared; otherwise every video is checked. With an empty list both sizes are 0,
                // so a tap just clears the selection and refreshes.
                boolean all = checked.size() == videos.size();
                checked.clear();
                if (!all) {
                    checked.addAll(videos);
                }
                refresh();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing checked does nothing, so the dialog and deleteChecked never
                // run on an empty selection.
                if (!checked.isEmpty()) {
                    showDeleteDialog();
                }
            }
        });
        // Placeholder text until the background scan finishes and refresh replaces it with the
        // count and the total.
        totalText.setText("正在扫描…");
        scan();
    }

    /**
     * Walks each app's folders under Android/data on the shared pool.
     */
    public final void scan() {
        // The path is built on the calling thread, while the directory walk runs on the
        // TaskExecutor pool so listing storage does not block the UI thread.
        final File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Results collect in a local list, and the shared fields are changed only on the
                // main thread below. The adapter therefore never sees a list that is being
                // modified from the worker.
                final List<CachedVideo> found = new ArrayList<>();
                for (String[] app : APPS) {
                    collect(new File(data, app[0]), app[1], app[0].startsWith("com.ss.android"), false, found);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the scan was running; in that case
                        // the result is dropped.
                        if (ActivityStateUtil.isActivityAlive(ShortVideoCleanAct.this)) {
                            videos.clear();
                            videos.addAll(found);
                            // Every video found starts out checked.
                            checked.clear();
                            checked.addAll(found);
                            long total = 0;
                            for (CachedVideo video : found) {
                                total += video.size;
                            }
                            // svCleanBean is a static that may be null. When it exists, its total
                            // size is set to the number of bytes found.
                            if (NewMainFragment.svCleanBean != null) {
                                NewMainFragment.svCleanBean.setTotalSize(total);
                            }
                            refresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * A cached video is a file with a video extension, or any file inside a folder of the app's
     * whose name says "video" (the app's own package name does not count).
     */
    static void collect(File file, String appName, boolean douyin, boolean videoDir, List<CachedVideo> out) {
        // listFiles returns null for a folder that is missing or cannot be read, for example when
        // an app is not installed. The walk stops at that branch.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // videoDir stays true for the rest of the branch once a folder name contains
                // video. Example: pkg/cache/VideoCache/a.tmp is collected, but pkg/cache/a.tmp
                // needs one of the listed extensions.
                collect(child, appName, douyin, videoDir || child.getName().toLowerCase(Locale.ROOT).contains("video"), out);
            } else if (child.length() > 0 && (videoDir || isVideo(child))) {
                out.add(new CachedVideo(child, appName, douyin));
            }
        }
    }

    static boolean isVideo(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both totals are recomputed from the lists on every call instead of being kept as running
     * sums, so the labels always match the lists after any change.
     */
    public final void refresh() {
        adapter.notifyDataSetChanged();
        long total = 0;
        for (CachedVideo video : videos) {
            total += video.size;
        }
        long selected = 0;
        for (CachedVideo video : checked) {
            selected += video.size;
        }
        totalText.setText("发现" + videos.size() + "个缓存视频，共" + SizeFormatter.formatSize(total));
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        // When the list is empty the plain select-all label is shown, even though both sizes are 0
        // and equal.
        selectAllText.setText(!videos.isEmpty() && checked.size() == videos.size() ? "取消全选" : "全选");
        deleteButton.setText(checked.isEmpty() ? "删除" : "删除(" + checked.size() + "个, " + SizeFormatter.formatSize(selected) + ")");
    }

    public final void showDeleteDialog() {
        ArrayList<DialogButton> buttons = new ArrayList<>();
        DialogButton button = new DialogButton();
        button.setText("删除");
        button.setTextColor(R.color.color_delete_active);
        buttons.add(button);
        // All eight corner values use the same 10dp radius converted to pixels, and the same array
        // is passed for both the title and the buttons.
        float radius = DensityUtil2.dp2px(10.0F);
        float[] r = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        BottomDialogBuilder builder = new BottomDialogBuilder();
        builder.setButtons(buttons);
        builder.setTitle("确认删除选中视频？删除后不可恢复");
        builder.setTitleCorners(r);
        builder.setButtonCorners(r);
        deleteDialog = builder.build();
        // The dialog has only the delete button, so any button click dismisses it and runs the
        // delete.
        deleteDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(DialogButton clicked) {
                deleteDialog.dismiss();
                deleteChecked();
            }
        });
        deleteDialog.show(this);
    }

    public final void deleteChecked() {
        long cleaned = 0;
        boolean douyin = false;
        // Only files that FileUtils.deleteFile reports as deleted add to cleaned. The douyin flag
        // becomes true if any of those files came from a flagged app.
        for (CachedVideo video : checked) {
            if (FileUtils.deleteFile(video.file)) {
                cleaned += video.size;
                douyin |= video.douyin;
            }
        }
        videos.removeAll(checked);
        checked.clear();
        refresh();
        if (NewMainFragment.svCleanBean != null) {
            // The result is clamped at 0, so the stored total cannot go negative. Example: a
            // stored 50 MB minus 80 MB cleaned gives 0.
            NewMainFragment.svCleanBean.setTotalSize(Math.max(0, NewMainFragment.svCleanBean.getTotalSize() - cleaned));
        }
        // A static counter that keeps growing with each delete for as long as the process lives.
        NewMainFragment.svCleanedSize += cleaned;
        Intent intent = new Intent(this, NewResultActivity.class);
        // The result type is 9 when at least one removed file came from a flagged app, and 11
        // otherwise, including when nothing was removed.
        intent.putExtra("type", douyin ? 9 : 11);
        intent.putExtra("title", "短视频专清");
        intent.putExtra("typeData", SizeFormatter.formatSize(cleaned));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // If MainActivity is not running, it is started before this screen finishes, so going back
        // lands on the main screen.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows reuse the deep-clean file item layout and its ids.
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deep_clean_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            final CachedVideo video = videos.get(position);
            holder.icon.setImageResource(R.drawable.ic_file_default);
            holder.name.setText(video.appName + " · " + video.file.getName());
            holder.size.setText(SizeFormatter.formatSize(video.size));
            // The check icon shows whether this exact object is in checked.
            holder.check.setImageResource(checked.contains(video) ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the video was not checked, and the video is then
                    // added, so one tap toggles it.
                    if (!checked.remove(video)) {
                        checked.add(video);
                    }
                    refresh();
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final ImageView check;

        public VideoHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_media_icon);
            name = itemView.findViewById(R.id.tv_media_name);
            size = itemView.findViewById(R.id.tv_media_size);
            check = itemView.findViewById(R.id.iv_media_check);
        }
    }
}
