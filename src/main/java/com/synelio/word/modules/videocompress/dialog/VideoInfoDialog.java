/*
 * Shows a details dialog for one MediaItem: thumbnail, name, date, size, duration, location and a
 * compression status, with actions for locating, deleting, sharing and a state-dependent main
 * action. VideoInfoDialogBuilder collects the video and up to four optional listeners, then
 * build() inflates the layout, binds views and fills them from the video. The main action's label,
 * badge and dismiss behaviour depend on the item's CompressState and its CompressInfo, and every
 * callback receives the same video the builder was given. With no video set, the dialog shows the
 * layout defaults and only the outside tap closes it through code here.
 */
package com.synelio.word.modules.videocompress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.photomanager.bean.MediaItem.CompressState;
import com.synelio.word.modules.videocompress.beans.CompressInfo;
import com.synelio.word.util.DateFormats;
import com.synelio.word.util.FileUtils;

public class VideoInfoDialog extends Dialog {
    public VideoInfoDialog(Context context, int theme, VideoInfoDialogBuilder builder) {
        super(context, theme);
    }

    /**
     * View fields are public and remain null until build() calls bindViews().
     */
    public static class VideoInfoDialogBuilder {
        public Context context;
        public int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        public RelativeLayout outsideLayer;
        public LinearLayout contentLayout;
        public LinearLayout openLocationLayout;
        public ImageView thumbnail;
        public TextView nameText;
        public TextView dateText;
        public TextView sizeText;
        public ImageView hintIcon;
        public TextView locationText;
        public TextView compressStatusText;
        public TextView durationText;
        public TextView pathText;
        public TextView storageText;
        public TextView compressActionText;
        public TextView linkText;
        public TextView deleteText;
        public TextView badgeText;

        /**
         * When left null, build() skips all content and every action listener except the outside
         * tap.
         */
        public MediaItem video;
        /**
         * Each listener is optional; a null one turns its click into a dismiss only, or into
         * nothing for the location and compressed-action clicks.
         */
        public OnActionClickListener actionListener;
        public OnDeleteClickListener deleteListener;
        public OnLocationClickListener locationListener;
        public OnShareListener shareListener;

        public VideoInfoDialogBuilder(Context context) {
            this.context = context;
        }

        public VideoInfoDialogBuilder setVideo(MediaItem video) {
            this.video = video;
            return this;
        }

        public VideoInfoDialogBuilder setActionListener(OnActionClickListener listener) {
            this.actionListener = listener;
            return this;
        }

        public VideoInfoDialogBuilder setDeleteListener(OnDeleteClickListener listener) {
            this.deleteListener = listener;
            return this;
        }

        public VideoInfoDialogBuilder setLocationListener(OnLocationClickListener listener) {
            this.locationListener = listener;
            return this;
        }

        public VideoInfoDialogBuilder setShareListener(OnShareListener listener) {
            this.shareListener = listener;
            return this;
        }

        /**
         * Uses several of the same id names as CompressDialog, here bound to different roles: the
         * hint id becomes locationText and the primary text id becomes nameText.
         */
        public final void bindViews(View view) {
            outsideLayer = view.findViewById(R.id.rl_info_outside);
            contentLayout = view.findViewById(R.id.ll_info_content);
            openLocationLayout = view.findViewById(R.id.ll_open_location);
            thumbnail = view.findViewById(R.id.iv_video_thumbnail);
            badgeText = view.findViewById(R.id.tv_video_badge);
            nameText = view.findViewById(R.id.tv_video_primary);
            dateText = view.findViewById(R.id.tv_video_date);
            sizeText = view.findViewById(R.id.tv_video_size_text);
            hintIcon = view.findViewById(R.id.iv_select_check);
            locationText = view.findViewById(R.id.tv_video_hint);
            compressStatusText = view.findViewById(R.id.tv_compress_status);
            durationText = view.findViewById(R.id.tv_video_duration);
            pathText = view.findViewById(R.id.tv_video_path);
            storageText = view.findViewById(R.id.tv_video_storage);
            linkText = view.findViewById(R.id.tv_video_link);
            deleteText = view.findViewById(R.id.tv_video_delete);
            compressActionText = view.findViewById(R.id.tv_compress_action_text);
        }

        public VideoInfoDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final VideoInfoDialog dialog = new VideoInfoDialog(context, R.style.VideoDialogTheme, this);
            View dialogView = inflater.inflate(R.layout.dialog_video_info, null);
            dialog.addContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Reads windowType at build time, so set it before build().
            dialog.getWindow().setType(windowType);

            bindViews(dialogView);

            // Taps on the surrounding area dismiss the dialog, and any exception from dismiss() is
            // discarded.
            outsideLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            // Swallow touches on the content so they don't reach the outside layer
            contentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The check icon is hidden in every case, with or without a video.
            hintIcon.setVisibility(View.GONE);

            if (video != null) {
                // The location text is made visible and clickable only when a video is present.
                locationText.setVisibility(View.VISIBLE);
                Glide.with(context).load(video.getPath()).into(thumbnail);
                nameText.setText(FileUtils.formatName(video.getName()));

                dateText.setText(DateFormats.dateFormat.format(Long.valueOf(video.getDate())));
                sizeText.setText(SizeFormatter.formatSize(video.getSize()));
                durationText.setText(DateFormats.formatDuration(video.getDuration()));
                pathText.setText(video.getLocation());
                storageText.setText("手机存储");
                // The link text is shown underlined and acts as the share trigger below.
                linkText.setText(Html.fromHtml("<u>点此前往</u>"));

                // The location text and the open-location row call the same listener, and neither
                // dismisses the dialog, so it stays open behind whatever the listener shows.
                locationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (locationListener != null) {
                            locationListener.onLocationClick(v, video);
                        }
                    }
                });

                openLocationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (locationListener != null) {
                            locationListener.onLocationClick(v, video);
                        }
                    }
                });

                // Dismisses first and discards any failure, so the delete listener runs even if
                // dismiss() throws.
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        if (deleteListener != null) {
                            deleteListener.onDeleteClick(v, video);
                        }
                    }
                });

                // Sharing from the link also dismisses before notifying, unlike the share-style
                // action of a compressed item, which leaves the dialog open.
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        if (shareListener != null) {
                            shareListener.onShareClick(v, video);
                        }
                    }
                });

                // Only two states are handled; for any other state the action text, badge and
                // status keep their layout defaults and the action text gets no click handler.
                CompressState compressState = video.getState();
                CompressInfo compressInfo = video.getCompressInfo();
                // A compressible item shows the badge only when CompressInfo exists; otherwise the
                // badge is hidden and cleared.
                if (compressState == CompressState.VIDEO_CAN_PRESS) {
                    compressActionText.setText("勾选视频");
                    if (compressInfo != null) {
                        badgeText.setVisibility(View.VISIBLE);
                        badgeText.setText("完成");
                        compressStatusText.setText("已压缩");
                    } else {
                        badgeText.setVisibility(View.GONE);
                        badgeText.setText("");
                        compressStatusText.setText("未压缩");
                    }

                    // In this state the action dismisses the dialog before calling the listener.
                    compressActionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (actionListener != null) {
                                actionListener.onActionClick(v, video);
                            }
                        }
                    });
                } else if (compressState == CompressState.VIDEO_COMPRESSED) {
                    compressActionText.setText("立即分享");
                    if (compressInfo != null) {
                        badgeText.setVisibility(View.VISIBLE);
                        // Modes use the same 1, 2 and 3 numbering as the options CompressDialog
                        // offers; any other value, or a null CompressInfo, leaves the badge's
                        // background, text and the status at their layout defaults.
                        int compressMode = compressInfo.mode;
                        if (compressMode == 1) {
                            badgeText.setBackgroundResource(R.drawable.bg_mode_quality);
                            badgeText.setText("画质");
                            compressStatusText.setText("画质优先");
                        } else if (compressMode == 2) {
                            badgeText.setBackgroundResource(R.drawable.bg_mode_normal);
                            badgeText.setText("普通");
                            compressStatusText.setText("普通压缩");
                        } else if (compressMode == 3) {
                            badgeText.setBackgroundResource(R.drawable.bg_mode_speed);
                            badgeText.setText("速度");
                            compressStatusText.setText("速度优先");
                        }
                    }

                    // Unlike the compressible case, this action does not dismiss, so the dialog
                    // stays open while the listener runs.
                    compressActionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onActionClick(v, video);
                            }
                        }
                    });
                }
            }

            // Back presses and outside touches cancel the dialog as well.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    /**
     * The four callbacks each receive the clicked view and the builder's video, so the receiver
     * does not need to keep its own reference to the item.
     */
    public interface OnActionClickListener {
        void onActionClick(View view, MediaItem video);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, MediaItem video);
    }

    public interface OnLocationClickListener {
        void onLocationClick(View view, MediaItem video);
    }

    public interface OnShareListener {
        void onShareClick(View view, MediaItem video);
    }
}
