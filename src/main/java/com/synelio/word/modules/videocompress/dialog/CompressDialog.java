/*
 * Builds and shows a bottom-style dialog that summarizes the videos selected in VideoCompressFrag
 * and lets the user choose one of three compression modes before starting.
 * CompressDialogBuilder.build() inflates the layout, binds views through bindViews(), fills the
 * summary from VideoCompressFrag's static selection and wires the click handlers. Choosing a mode
 * writes straight into the static VideoCompressFrag.compressMode, so that field is state shared
 * with the fragment rather than held by the dialog. The action button logs an analytics event,
 * dismisses the dialog and then calls the optional OnCompressClickListener.
 */
package com.synelio.word.modules.videocompress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.videocompress.VideoCompressFrag;
import com.synelio.word.util.FileUtils;

import java.util.List;

public class CompressDialog extends Dialog {
    public CompressDialog(Context context, int themeResId, CompressDialogBuilder builder) {
        super(context, themeResId);
    }

    /**
     * Invoked with the action button as the view, only after the dialog has been dismissed.
     */
    public interface OnCompressClickListener {
        void onCompressClick(View view);
    }

    /**
     * All fields are public and the view fields stay null until build() calls bindViews(), so
     * nothing may touch them before build().
     */
    public static class CompressDialogBuilder {
        public Context context;
        /**
         * Read once in build() when the window type is applied, so a new value must be assigned
         * before build() is called.
         */
        public int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        public RelativeLayout outsideLayer;
        public LinearLayout contentLayout;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView selectedCountText;
        public TextView sizeText;
        public ImageView hintIcon;
        public TextView hintText;
        public LinearLayout speedOption;
        public TextView speedSavingText;
        public ImageView speedCheck;
        public LinearLayout normalOption;
        public TextView normalSavingText;
        public ImageView normalCheck;
        public LinearLayout qualityOption;
        public TextView qualitySavingText;
        public ImageView qualityCheck;
        public TextView actionButton;

        /**
         * May stay null; the action button then only logs the event and dismisses.
         */
        public OnCompressClickListener listener;

        public CompressDialogBuilder(Context context) {
            this.context = context;
        }

        public CompressDialogBuilder setListener(OnCompressClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Looks up every view field by id in the inflated layout; build() depends on it running
         * before any listener is attached, since each later step dereferences these fields.
         */
        public final void bindViews(View view) {
            outsideLayer = view.findViewById(R.id.rl_compress_outside);
            contentLayout = view.findViewById(R.id.ll_compress_content);
            thumbnail = view.findViewById(R.id.iv_video_thumbnail);
            titleText = view.findViewById(R.id.tv_video_badge);
            selectedCountText = view.findViewById(R.id.tv_video_primary);
            sizeText = view.findViewById(R.id.tv_video_size_text);
            hintIcon = view.findViewById(R.id.iv_select_check);
            hintText = view.findViewById(R.id.tv_video_hint);
            speedOption = view.findViewById(R.id.ll_speed_option);
            speedSavingText = view.findViewById(R.id.tv_speed_saving);
            speedCheck = view.findViewById(R.id.iv_speed_check);
            normalOption = view.findViewById(R.id.ll_normal_option);
            normalSavingText = view.findViewById(R.id.tv_normal_saving);
            normalCheck = view.findViewById(R.id.iv_normal_check);
            qualityOption = view.findViewById(R.id.ll_quality_option);
            qualitySavingText = view.findViewById(R.id.tv_quality_saving);
            qualityCheck = view.findViewById(R.id.iv_quality_check);
            actionButton = view.findViewById(R.id.tv_compress_action);
        }

        public CompressDialog build() {
            // The order matters: the dialog needs its content view added before its views can be
            // bound, and binding must come before any listener wiring.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CompressDialog dialog = new CompressDialog(context, R.style.VideoDialogTheme, this);
            View dialogView = inflater.inflate(R.layout.dialog_compress, null);
            dialog.addContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setType(windowType);

            bindViews(dialogView);

            // Taps on the area around the content dismiss the dialog, and any exception from
            // dismiss() is discarded.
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

            // The hint row is hidden on every build, whatever the selection holds.
            hintIcon.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);

            // Reads the fragment's static selection; when it is null or empty the thumbnail and
            // all text views keep the layout defaults, and only the mode choice below is applied.
            List<MediaItem> selectedVideos = VideoCompressFrag.selectedVideos;
            if (selectedVideos != null && selectedVideos.size() != 0) {
                // Only the first selected video supplies the thumbnail, whatever the count.
                Glide.with(context).load(selectedVideos.get(0).getPath()).into(thumbnail);
                selectedCountText.setText(String.format("已勾选%d个视频", selectedVideos.size()));
                // The total comes from VideoCompressFrag rather than from summing the list here,
                // so it reflects whatever that method counts.
                long totalSize = VideoCompressFrag.getSelectedSize();
                sizeText.setText(FileUtils.formatSize(totalSize) + "");
                // Each estimate is a fixed fraction of the total, cast to long so it is truncated;
                // for a 100 000 000 byte total the three labels format 92 000 000, 72 400 000 and
                // 46 400 000 bytes.
                speedSavingText.setText("预计可节省" + FileUtils.formatSize((long) (0.92f * totalSize)));
                normalSavingText.setText("预计可节省" + FileUtils.formatSize((long) (0.724f * totalSize)));
                qualitySavingText.setText("预计可节省" + FileUtils.formatSize((long) (0.464f * totalSize)));
            }

            // Compress mode: 3 = speed first, 2 = normal, 1 = quality first
            speedCheck.setImageResource(R.drawable.ic_radio_selected);
            normalCheck.setImageResource(R.drawable.ic_item_unchecked);
            qualityCheck.setImageResource(R.drawable.ic_item_unchecked);
            VideoCompressFrag.compressMode = 3;

            // Each of the three option handlers shows the selected icon on its own row, clears the
            // other two, and stores its mode number in the shared field; these are the only places
            // here where the mode changes after the default.
            speedOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedCheck.setImageResource(R.drawable.ic_radio_selected);
                    normalCheck.setImageResource(R.drawable.ic_item_unchecked);
                    qualityCheck.setImageResource(R.drawable.ic_item_unchecked);
                    VideoCompressFrag.compressMode = 3;
                }
            });

            normalOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedCheck.setImageResource(R.drawable.ic_item_unchecked);
                    normalCheck.setImageResource(R.drawable.ic_radio_selected);
                    qualityCheck.setImageResource(R.drawable.ic_item_unchecked);
                    VideoCompressFrag.compressMode = 2;
                }
            });

            qualityOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedCheck.setImageResource(R.drawable.ic_item_unchecked);
                    normalCheck.setImageResource(R.drawable.ic_item_unchecked);
                    qualityCheck.setImageResource(R.drawable.ic_radio_selected);
                    VideoCompressFrag.compressMode = 1;
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The event is logged before dismissal, so it is recorded even when dismiss()
                    // fails.
                    Analytics.logEvent("can_compression_compression_click");
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The listener runs only after dismissal, so any UI it shows next is not
                    // layered under this dialog.
                    if (CompressDialogBuilder.this.listener != null) {
                        CompressDialogBuilder.this.listener.onCompressClick(v);
                    }
                }
            });

            // Back presses and outside touches also close the dialog, in addition to the
            // outside-layer tap handler.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
