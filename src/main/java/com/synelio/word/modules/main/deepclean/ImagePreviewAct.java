/*
 * Shows the scanned images full screen in a ViewPager, starting at the index passed in the intent,
 * and lets the user toggle the current image's selection or confirm deletion. Selection changes
 * are not applied to items here; they are posted as an ImageSelectEvent carrying the new state and
 * index. photoList is the same list object as ScanResults.imageList, so the adapter pages over the
 * shared scan results, and removals made on delete shrink it too. Deletion works on
 * DeepCleanImageFrag's static allImages and selectedImages, then posts a String on EventBus and
 * closes.
 */
package com.synelio.word.modules.main.deepclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.modules.deepscan.ScanResults;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.main.deepclean.util.ImageSelectEvent;
import com.synelio.word.modules.main.deepclean.util.MediaFileDeleter;
import com.synelio.word.modules.main.wechatclean.util.WeChatCleanUtil;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.ToastUtil;
import com.synelio.word.util.DensityUtil2;
import com.zyt.mediation.tuia.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览界面
 */
public class ImagePreviewAct extends AbstractBaseActivity implements ImagePreViewAdapter.OnImageClickListener {

    public ImageView backButton;
    public ImageView selectButton;
    public ViewPager viewPager;
    /**
     * Same reference as ScanResults.imageList, not a copy; the delete path removes from that list,
     * which refreshPhotoSection on the results screen also reads.
     */
    public List<MediaItem> photoList = ScanResults.imageList;
    public ImagePreViewAdapter adapter;
    /**
     * Index of the shown page, first taken from the intent and then kept in step by
     * onPageSelected.
     */
    public int currentIndex;
    public boolean isSelected = false;
    public TextView titleText;
    public BottomOperationDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // handleIntent runs before the views are built because bindListeners uses currentIndex and
        // isSelected for the first title and check icon.
        handleIntent(getIntent());
        initViews();
        bindListeners();
    }

    public final void initViews() {
        // A null shared list shows a toast and finishes before any view field is assigned.
        if (photoList == null) {
            //图片异常
            ToastUtil.show("图片异常");
            finish();
            return;
        }

        backButton = findViewById(R.id.iv_back);
        selectButton = findViewById(R.id.iv_select_check);
        viewPager = findViewById(R.id.vp_preview);
        titleText = findViewById(R.id.tv_preview_title);
    }

    public final void bindListeners() {
        // The title is one-based: index 0 of 12 images reads 1/12.
        titleText.setText((currentIndex + 1) + "/" + photoList.size());
        selectButton.setImageResource(isSelected ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
        adapter = new ImagePreViewAdapter(ImagePreviewAct.this, photoList, this);
        viewPager.setAdapter(adapter);
        // Passing false skips the scroll animation, so the pager opens directly on the requested
        // image.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips the update when the list is empty or the position is past its end;
                // otherwise the title, currentIndex and check icon follow the new page.
                if (photoList == null || photoList.size() == 0 || position >= photoList.size()) {
                    return;
                }
                titleText.setText((position + 1) + "/" + photoList.size());
                currentIndex = position;
                selectButton.setImageResource(photoList.get(position).isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to four pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        viewPager.setOffscreenPageLimit(4);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked items and out-of-range indexes are ignored; otherwise the icon flips at
                // once, and the event tells its subscriber which index to change.
                if (photoList == null || photoList.size() == 0 || currentIndex >= photoList.size() ||
                        photoList.get(currentIndex).isLocked()) {
                    return;
                }
                boolean newState = !photoList.get(currentIndex).isSelected();
                selectButton.setImageResource(newState ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
                EventBus.getDefault().post(new ImageSelectEvent(newState, currentIndex));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    public final void closeActivity() {
        finish();
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            currentIndex = intent.getIntExtra("intent_index", 0);
            isSelected = intent.getBooleanExtra("intent_is_selected", false);
        }
        LogUtil.log("abcdef_intent_index= " + currentIndex + ", intent_is_selected= " + isSelected);
    }


    @Override
    public void onImageClick() {
        // A tap on the image toggles selection like the button does, then opens the delete
        // confirmation. A locked item is neither toggled nor offered for deletion.
        if (photoList.get(currentIndex).isLocked()) {
            return;
        }
        boolean newState = !photoList.get(currentIndex).isSelected();
        selectButton.setImageResource(newState ? R.drawable.ic_check_selected : R.drawable.ic_item_unchecked);
        EventBus.getDefault().post(new ImageSelectEvent(newState, currentIndex));
        ArrayList<DialogButton> buttons = new ArrayList<>();
        DialogButton deleteButton = new DialogButton();
        deleteButton.setText("删除");
        deleteButton.setHighlighted(true);
        deleteButton.setTextColor(R.color.color_delete_active);
        buttons.add(deleteButton);
        // All eight corner values use the same 10dp radius converted to pixels, so the title and
        // button get uniform rounding.
        int radius = DensityUtil2.dp2px(10.0F);
        float[] corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        BottomDialogBuilder builder = new BottomDialogBuilder();
        builder.setButtons(buttons);
        builder.setTitle("确认删除选中文件？删除后不可恢复");
        builder.setTitleCorners(corners);
        builder.setShowTitle(true);
        builder.setTitleTextSize(14);
        builder.setButtonCorners(corners);
        deleteDialog = builder.build();
        deleteDialog.setButtonTextSize(16);
        deleteDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(DialogButton button) {
                deleteDialog.dismiss();
                // The button is matched by its label, so this text must stay the same as
                // deleteButton's.
                if (button.getText().equals("删除")) {
                    if (WeChatCleanUtil.needMediaStoreDelete()) {
                        // Only when needMediaStoreDelete is true are files removed through
                        // MediaFileDeleter, with one call per item of allImages that is also in
                        // selectedImages; otherwise this block only edits lists.
                        for (MediaItem data : DeepCleanImageFrag.allImages) {
                            if (DeepCleanImageFrag.selectedImages.contains(data)) {
                                MediaFileDeleter.deleteMediaByType(ImagePreviewAct.this, 1000, data.getPath());
                            }
                        }
                    }
                    // Removing from both lists keeps the fragment and the shared scan results in
                    // step; selectedImages is cleared last because both removeAll calls read it.
                    DeepCleanImageFrag.allImages.removeAll(DeepCleanImageFrag.selectedImages);
                    ScanResults.imageList.removeAll(DeepCleanImageFrag.selectedImages);
                    DeepCleanImageFrag.selectedImages.clear();
                    // A plain String event is posted before finish; subscribers for String events
                    // on the default bus receive it.
                    EventBus.getDefault().post("ImagePreViewAct");
                    finish();
                }
            }
        });
        deleteDialog.show(ImagePreviewAct.this);
    }
}
