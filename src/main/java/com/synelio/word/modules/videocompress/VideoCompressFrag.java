/*
 * Lists the videos held in ScanResults.videoList and tracks the selection twice: in each item's
 * selected flag and in the static selectedVideos list, with toggle keeping the two in step. Delete
 * asks for confirmation, then removes the items from the shared list. Compress copies the
 * selection and the mode, runs VideoTranscoder on each file on a TaskExecutor worker, then posts
 * onCompressed to the main thread, which updates the items and opens NewResultActivity when space
 * was saved. Between those two points the compressing flag blocks new selection, delete and
 * compress actions.
 */
package com.synelio.word.modules.videocompress;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.synelio.word.modules.main.deepclean.util.MediaFileDeleter;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.photomanager.bean.MediaItem.CompressState;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.modules.videocompress.beans.CompressInfo;
import com.synelio.word.modules.videocompress.dialog.CompressDialog;
import com.synelio.word.modules.videocompress.dialog.ConfirmDialog;
import com.synelio.word.modules.videocompress.dialog.VideoInfoDialog;
import com.synelio.word.util.FileUtils;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video list of the deep clean: videos found by the last scan, each with its info dialog.
 * Checked videos can be deleted or compressed in the mode chosen in CompressDialog; after the
 * compression the result page reports the space saved.
 */
public class VideoCompressFrag extends Fragment {
    /**
     * A static list that onCreateView replaces with a new empty one. getSelectedSize and both
     * buttons read from it.
     */
    public static List<MediaItem> selectedVideos = new ArrayList<>();
    /** 3 speed first, 2 normal, 1 quality first; set by CompressDialog. */
    public static int compressMode = 3;

    /**
     * The same list object as ScanResults.videoList, so removing entries here also removes them
     * from the scan results.
     */
    public List<MediaItem> videos = ScanResults.videoList;
    public VideoAdapter adapter;
    public TextView compressButton;
    public TextView deleteButton;
    public TextView emptyText;
    /**
     * True from the start of compressSelected until onCompressed runs. While it is set, compress,
     * delete and check taps are ignored.
     */
    public boolean compressing;

    public static long getSelectedSize() {
        long total = 0;
        for (MediaItem item : selectedVideos) {
            total += item.getSize();
        }
        return total;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_compress, container, false);
        // The selection starts empty each time the view is created, and every item's flag is
        // cleared to match, so no row shows as checked while the list is empty.
        selectedVideos = new ArrayList<>();
        for (MediaItem video : videos) {
            video.setSelected(false);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.tv_videos_empty);
        compressButton = view.findViewById(R.id.tv_compress);
        deleteButton = view.findViewById(R.id.tv_videos_delete);
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a batch is running. An empty selection only shows a toast.
                if (compressing) {
                    return;
                }
                if (selectedVideos.isEmpty()) {
                    ToastUtil.show("请选择要压缩的视频");
                    return;
                }
                // The dialog only triggers compressSelected. The mode used is whatever
                // CompressDialog has stored in compressMode by the time the click happens.
                new CompressDialog.CompressDialogBuilder(getActivity()).setListener(new CompressDialog.OnCompressClickListener() {
                    @Override
                    public void onCompressClick(View view) {
                        compressSelected();
                    }
                }).build().show();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!compressing && !selectedVideos.isEmpty()) {
                    // A copy is passed so the confirm callback acts on the videos chosen now, even
                    // if the selection changes while the dialog is open.
                    confirmDelete(new ArrayList<>(selectedVideos));
                }
            }
        });
        refresh();
        return view;
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        compressButton.setText(compressing ? "压缩中…" : selectedVideos.isEmpty() ? "压缩" : "压缩(" + selectedVideos.size() + ")");
        deleteButton.setText(selectedVideos.isEmpty() ? "删除" : "删除(" + FileUtils.formatSize(getSelectedSize()) + ")");
    }

    public final void toggle(MediaItem video) {
        // Flips the item's flag and then adds it to or removes it from selectedVideos to match,
        // which keeps the two in agreement.
        video.setSelected(!video.isSelected());
        if (video.isSelected()) {
            selectedVideos.add(video);
        } else {
            selectedVideos.remove(video);
        }
        refresh();
    }

    public final void confirmDelete(final List<MediaItem> targets) {
        new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                .setTitle("删除视频")
                .setMessage("确认删除选中的" + targets.size() + "个视频？删除后不可恢复")
                .setCancelText("取消")
                .setConfirmText("删除")
                .setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        for (MediaItem video : targets) {
                            MediaFileDeleter.deleteMediaByType(getActivity(), 1001, video.getPath());
                        }
                        // Removing from videos also changes ScanResults.videoList, because both
                        // refer to one list.
                        videos.removeAll(targets);
                        selectedVideos.removeAll(targets);
                        refresh();
                    }
                }).build().show();
    }

    /**
     * Compresses the checked videos one after another on the shared pool. A copy that comes out
     * smaller replaces the original; the others are dropped.
     */
    public final void compressSelected() {
        // Returns before any state change on systems below Lollipop, the level VideoTranscoder
        // targets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.show("当前系统不支持视频压缩");
            return;
        }
        // The selection and mode are copied because both are static and can change while the
        // worker runs.
        final List<MediaItem> targets = new ArrayList<>(selectedVideos);
        final int mode = compressMode;
        // The application context outlives the fragment, so the media scan and the result screen
        // still work if the fragment is gone when the batch ends.
        final Context context = getActivity().getApplicationContext();
        compressing = true;
        refresh();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long saved = 0;
                final List<long[]> sizes = new ArrayList<>();
                for (MediaItem video : targets) {
                    File source = new File(video.getPath());
                    // The copy is written as a hidden file in the same folder, so the rename below
                    // stays within one directory. For example, /x/a.mp4 is written to
                    // /x/.compress_a.mp4.
                    File temp = new File(source.getParent(), ".compress_" + source.getName());
                    // -1 marks a video that was left unchanged; onCompressed checks for that
                    // value.
                    long newSize = -1;
                    try {
                        long outSize = VideoTranscoder.transcode(source.getAbsolutePath(), temp, mode);
                        // A copy that is empty or not smaller than the original is discarded.
                        // Example: a 50 MB source with a 20 MB copy adds 30 MB to saved.
                        if (outSize > 0 && outSize < source.length()) {
                            long oldSize = source.length();
                            // The original is deleted first, then the copy takes its name. If
                            // either step fails, newSize stays -1 and nothing is added to saved.
                            if (source.delete() && temp.renameTo(source)) {
                                newSize = outSize;
                                saved += oldSize - outSize;
                                // Asks the media scanner to re-read the file at this path, which
                                // now holds the smaller content.
                                MediaScannerConnection.scanFile(context, new String[]{source.getAbsolutePath()}, null, null);
                            }
                        }
                    } catch (Exception e) {
                        // A failure is logged, and the loop moves on to the next video.
                        LogUtil.log("VideoCompress", "compress failed: " + video.getPath() + ", " + e);
                    }
                    // Runs in every case; after a successful rename, nothing is left at the temp
                    // path.
                    temp.delete();
                    // One entry per target, in the same order, so sizes index i belongs to targets
                    // index i in onCompressed.
                    sizes.add(new long[]{newSize});
                }
                // A final copy of the total, so the posted Runnable can capture it.
                final long savedSize = saved;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onCompressed(targets, sizes, mode, savedSize, context);
                    }
                });
            }
        });
    }

    public final void onCompressed(List<MediaItem> targets, List<long[]> sizes, int mode, long savedSize, Context context) {
        compressing = false;
        for (int i = 0; i < targets.size(); i++) {
            MediaItem video = targets.get(i);
            // Only videos whose copy replaced the original get the new size, the compressed state
            // and the mode. Every video is unselected either way.
            if (sizes.get(i)[0] > 0) {
                video.setSize(sizes.get(i)[0]);
                video.setState(CompressState.VIDEO_COMPRESSED);
                video.setCompressInfo(new CompressInfo(mode));
            }
            video.setSelected(false);
        }
        selectedVideos.clear();
        // The fragment may have been detached during the batch. Its views refresh only while it is
        // added, but the items and the selection are updated either way.
        if (isAdded()) {
            refresh();
        }
        // When nothing got smaller, a toast is shown and no result page is opened.
        if (savedSize <= 0) {
            ToastUtil.show("视频已是最小，无需压缩");
            return;
        }
        Intent intent = new Intent(context, NewResultActivity.class);
        intent.putExtra("type", 12);
        intent.putExtra("title", "视频压缩");
        intent.putExtra("typeData", FileUtils.formatSize(savedSize));
        // An activity started from the application context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void showInfo(MediaItem video) {
        new VideoInfoDialog.VideoInfoDialogBuilder(getActivity())
                .setVideo(video)
                .setLocationListener(new VideoInfoDialog.OnLocationClickListener() {
                    @Override
                    public void onLocationClick(View view, MediaItem item) {
                        ToastUtil.show(item.getLocation());
                    }
                })
                .setDeleteListener(new VideoInfoDialog.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(View view, MediaItem item) {
                        List<MediaItem> one = new ArrayList<>();
                        one.add(item);
                        confirmDelete(one);
                    }
                })
                .setShareListener(new VideoInfoDialog.OnShareListener() {
                    @Override
                    public void onShareClick(View view, MediaItem item) {
                        share(item);
                    }
                })
                .setActionListener(new VideoInfoDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(View view, MediaItem item) {
                        // For an already compressed item the action shares it. Otherwise it
                        // selects an unselected item and leaves a selected one as it is.
                        if (item.getState() == CompressState.VIDEO_COMPRESSED) {
                            share(item);
                        } else if (!item.isSelected()) {
                            toggle(item);
                        }
                    }
                })
                .build().show();
    }

    public final void share(MediaItem video) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.putExtra(Intent.EXTRA_STREAM, contentUri(video.getPath()));
        // Lets the chosen app read the uri from contentUri without holding storage permission
        // itself.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "分享视频"));
    }

    /**
     * The media-store uri of the video, which other apps may read; a file uri when it has none.
     */
    public final Uri contentUri(String path) {
        Cursor cursor = null;
        try {
            // Looks up the row whose DATA column equals the path and builds the uri from its _ID.
            // For example, id 42 gives the video content uri followed by /42.
            cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            LogUtil.log("VideoCompress", "no media uri: " + e);
        } finally {
            // The cursor is closed on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compress_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            final MediaItem video = videos.get(position);
            // Glide loads the thumbnail from the file path, with the request tied to this
            // fragment's lifecycle.
            Glide.with(VideoCompressFrag.this).load(video.getPath()).into(holder.thumb);
            holder.name.setText(video.getName());
            String state = video.getState() == CompressState.VIDEO_COMPRESSED ? "  已压缩" : "";
            holder.size.setText(FileUtils.formatSize(video.getSize()) + state);
            holder.check.setImageResource(video.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check taps are ignored during compression, but tapping the row still opens
                    // the info dialog.
                    if (!compressing) {
                        toggle(video);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfo(video);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final TextView size;
        public final ImageView check;

        public VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_cv_thumb);
            name = itemView.findViewById(R.id.tv_cv_name);
            size = itemView.findViewById(R.id.tv_cv_size);
            check = itemView.findViewById(R.id.iv_cv_check);
        }
    }
}
