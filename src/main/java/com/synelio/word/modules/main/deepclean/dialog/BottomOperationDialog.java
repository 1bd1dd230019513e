/*
 * Shows a bottom-anchored action sheet whose content is built entirely from the fragment's
 * arguments Bundle. The content is an optional headline row with a back or close icon, an optional
 * description, then either a single-column list from "items" or icon cells from the groups in
 * "moreItems", followed by a cancel or done button and an optional subclass footer. onCreateView
 * reads the arguments and builds the views; onStart then calls applyWindowLayout, which sizes and
 * places the window from the public layout fields. Row, cancel and dismiss events go to
 * DialogClickListener, while OnOperationClickListener gets 0, 1 or 2 for cancel, close and back.
 * show(Activity) removes any fragment tagged "dialog" before showing this one.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kwad.sdk.R;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class BottomOperationDialog extends DialogFragment {

    /**
     * Receives row taps through onButtonClick, the bottom-button tap through onCancel with the
     * current selection, and every dismissal through onDismiss; when null, those events are
     * dropped.
     */
    public DialogClickListener listener;
    /**
     * Told which control was used: 0 for the bottom button, 1 for the close icon, 2 for the back
     * icon.
     */
    public OnOperationClickListener operationListener;

    /**
     * Inset in dp. It is the root view's bottom margin and, when width is 0, is taken off both
     * sides of the screen width; a nonzero value also makes the cancel divider transparent.
     */
    public int margin;
    /**
     * Window width and height in dp; 0 means screen width minus margins for width, and
     * WRAP_CONTENT for height.
     */
    public int width;
    public int height;
    /**
     * Copied into the window attributes in applyWindowLayout.
     */
    public float dimAmount = 0.5f;
    /**
     * When true the window gravity is set to BOTTOM; when false the theme's gravity is left as it
     * is.
     */
    public boolean showBottom = true;
    /**
     * Passed to setCancelable, so it governs back-press cancellation as well as outside touches.
     */
    public boolean outsideCancel = true;
    /**
     * Window animation style resource, passed to setWindowAnimations unchanged, including 0.
     */
    public int animStyle;
    /**
     * These defaults only hold until onCreateView, which overwrites both from the arguments, where
     * an absent key reads as false.
     */
    public boolean canScrollVertical = true;
    public boolean canScrollHorizontal;
    /**
     * Items checked in multi-select mode, in tap order, handed to onCancel when the bottom button
     * is pressed. It is not written to the saved instance state.
     */
    public List<DialogButton> selectedItems = new ArrayList<>();

    public int layoutId;
    /**
     * Drawable ids for the back and close icons; 0 keeps the layout's own image.
     */
    public int backResId;
    public int crossResId;

    // 标题
    public String headline;
    // 注释/脚注
    public String description;

    /**
     * Height in dp of each single-column row's divider.
     */
    public float dividerWidth;
    /**
     * Square size in dp for cell icons in the group layouts; 0 keeps the layout's size.
     */
    public int iconSize;

    //标题 右边显示X 返沪 显示 <-
    public boolean showBack;


    /**
     * Sets the no-title theme before any dialog is built, then restores only the eight
     * window-layout values saved in onSaveInstanceState. Content settings come back from the
     * arguments, which the framework keeps, while the listeners and selectedItems start out fresh.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomOperationDialogTheme);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outsideCancel = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }
    }

    /**
     * Requires arguments to be set, though every key read here is optional. Color values are
     * resource ids resolved through getResources().getColor, and text sizes are in sp; each is
     * applied only when nonzero. "items" takes priority: "moreItems" is used only when items is
     * null or empty, and when both are empty the list holds only the footer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_operation, container, false);
        Bundle args = getArguments();
        // Eight corner radii in pixels each, or null to use the defaults applied near the end of
        // this method.
        float[] topCorners = args.getFloatArray("topCorners");
        float[] bottomCorners = args.getFloatArray("bottomCorners");
        // Both are unchecked casts from Serializable, so "items" must hold a List of DialogButton
        // and "moreItems" an ItemGroups.
        List<DialogButton> items = (List<DialogButton>) args.getSerializable("items");
        ItemGroups moreItems = (ItemGroups) (args.getSerializable("moreItems"));
        headline = args.getString("headline");
        description = args.getString("description");
        showBack = args.getBoolean("showBack");
        backResId = args.getInt("backResId");
        crossResId = args.getInt("crossResId");
        dividerWidth = args.getFloat("dividerWidth");
        canScrollVertical = args.getBoolean("canScrollVertical");
        canScrollHorizontal = args.getBoolean("canScrollHorizontal");
        iconSize = args.getInt("iconSize");
        boolean showDesDivider = args.getBoolean("showDesDivider", false);
        int desTextColor = args.getInt("descriptionTextColor");
        int desTextSize = args.getInt("descriptionTextSize");
        int headTextColor = args.getInt("headlineTextColor");
        int headTextSize = args.getInt("headlineTextSize");
        int cancelTextColor = args.getInt("cancelTextColor");
        int cancelTextSize = args.getInt("cancelTextSize");
        int[] margins = args.getIntArray("desTextPaddings");
        int dividerMargin = args.getInt("dividerMargin");
        // In multi-select mode row taps toggle a check mark instead of calling onButtonClick.
        final boolean multiSelected = args.getBoolean("multiSelected", false);
        final boolean showBottomButton = args.getBoolean("showBottomButton", false);
        // Bottom button height in dp; 0 keeps the layout height.
        int bottomButtonHeight = args.getInt("bottomButtonHeight", 0);
        int topDividerColorResId = args.getInt("topDividerColorResId", 0);
        int bottomDividerColorResId = args.getInt("bottomDividerColorResId", 0);
        LinearLayout bottomLayout = view.findViewById(R.id.ll_bottom_content);
        final LinearLayout listLayout = view.findViewById(R.id.ll_list_layout);
        final ScrollView scrollView = view.findViewById(R.id.scrollView);
        FrameLayout headerLayout = view.findViewById(R.id.fl_header);
        FrameLayout descriptionLayout = view.findViewById(R.id.fl_description);
        View descriptionDivider = view.findViewById(R.id.v_description_divider);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel);
        View cancelDivider = view.findViewById(R.id.v_cancel_divider);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        ImageView ivCross = view.findViewById(R.id.iv_cross);
        TextView tvHeadline = view.findViewById(R.id.tv_headline);
        TextView tvDescription = view.findViewById(R.id.tv_description);

        // 样式处理
        if (0 != bottomButtonHeight) {
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
            btnLp.height = DensityUtil2.dp2px(bottomButtonHeight);
            cancelBtn.setLayoutParams(btnLp);
        }
        if (multiSelected) {
            // The relabelled button still fires onCancel with the selection, so it acts as the
            // confirm action.
            cancelBtn.setText("完成");
        }
        // Needs exactly four dp values, as left, top, right, bottom padding; any other length is
        // ignored.
        if (null != margins && margins.length == 4) {
            descriptionLayout.setPadding(
                    DensityUtil2.dp2px(margins[0]),
                    DensityUtil2.dp2px(margins[1]),
                    DensityUtil2.dp2px(margins[2]),
                    DensityUtil2.dp2px(margins[3])
            );
        }
        if (showDesDivider) {
            descriptionDivider.setVisibility(View.VISIBLE);
        }
        // margin is the field value, set through setMargin or restored in onCreate, since no
        // margin key is read from the arguments.
        if (margin != 0) {
            cancelDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Back and close each report their code and then dismiss, whether or not a listener is
        // set.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    operationListener.onOperationClick(2);
                }
                dismiss();
            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    operationListener.onOperationClick(1);
                }
                dismiss();
            }
        });

        // The operation code and the selection are sent before dismiss, and dismiss then also
        // reaches the listener through onDismiss.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    operationListener.onOperationClick(0);
                }
                if (listener != null) {
                    listener.onCancel(selectedItems);
                }
                BottomOperationDialog.this.dismiss();
            }
        });


        // 视图赋值
        if (0 != backResId) {
            ivBack.setImageResource(backResId);
        }

        if (0 != crossResId) {
            ivCross.setImageResource(crossResId);
        }

        // With no headline the header is hidden and the bottom button is always shown with its
        // divider; cancel text size and color are applied only in this branch.
        if (TextUtils.isEmpty(headline)) {
            headerLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelDivider.setVisibility(View.VISIBLE);
            if (0 != cancelTextSize) {
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
            }
            if (0 != cancelTextColor) {
                cancelBtn.setTextColor(getResources().getColor(cancelTextColor));
            }
        } else {
            // With a headline, the bottom button appears only when showBottomButton is set, and
            // the icon is back when showBack is true, otherwise close.
            headerLayout.setVisibility(View.VISIBLE);
            if (showBottomButton) {
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            cancelDivider.setVisibility(View.GONE);
            tvHeadline.setText(headline);
            if (showBack) {
                ivBack.setVisibility(View.VISIBLE);
                ivCross.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivCross.setVisibility(View.VISIBLE);
            }
            if (0 != headTextSize) {
                tvHeadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headTextSize);
            }
            if (0 != headTextColor) {
                tvHeadline.setTextColor(getResources().getColor(headTextColor));
            }
        }

        if (TextUtils.isEmpty(description)) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
            if (0 != desTextSize) {
                tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, desTextSize);
            }
            if (0 != desTextColor) {
                tvDescription.setTextColor(getResources().getColor(desTextColor));
            }
        }

        if (null == items || items.isEmpty()) {
            if (null != moreItems && !moreItems.getGroups().isEmpty()) {
                // Several groups: each group becomes one row of cells inflated from
                // dialog_bottom_group_row. The first group's divider is hidden, so dividers appear
                // only between groups.
                if (moreItems.getGroups().size() > 1) {
                    // 多条多个
                    boolean isFirstGroup = true;
                    for (final List<DialogButton> childItems : moreItems.getGroups()) {
                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_group_row, listLayout, false);
                        LinearLayout childLayout = childView.findViewById(R.id.ll_child_layout);
                        View divider = childView.findViewById(R.id.v_cancel_divider);
                        if (0 != topDividerColorResId) {
                            divider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                        }
                        // Cell taps call onButtonClick but do not dismiss the sheet.
                        for (final DialogButton item : childItems) {
                            View childItemView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_grid_cell, childLayout, false);
                            TextView childTv = childItemView.findViewById(R.id.tv_item_text);
                            ImageView childIcon = childItemView.findViewById(R.id.iv_cell_icon);
                            childTv.setText(item.getText());
                            if (0 != item.getIconRes()) {
                                childIcon.setImageResource(item.getIconRes());
                            }
                            // A nonzero item width is applied as raw pixels, without dp
                            // conversion, and also adds 24dp of top and bottom padding.
                            if (0 != item.getWidth()) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childItemView.getLayoutParams();
                                lp.width = item.getWidth();
                                childItemView.setLayoutParams(lp);
                                childItemView.setPadding(0, DensityUtil2.dp2px(24), 0, DensityUtil2.dp2px(24));
                            }
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childIcon.getLayoutParams();
                            if (0 != iconSize) {
                                layoutParams.width = DensityUtil2.dp2px(iconSize);
                                layoutParams.height = DensityUtil2.dp2px(iconSize);
                            }
                            childIcon.setLayoutParams(layoutParams);
                            childItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener == null) {
                                        return;
                                    }
                                    listener.onButtonClick(item);
                                }
                            });
                            childLayout.addView(childItemView);
                        }
                        if (isFirstGroup) {
                            divider.setVisibility(View.GONE);
                            isFirstGroup = false;
                        }
                        listLayout.addView(childView);
                    }
                } else {
                    // 单条：可横向滑动时整行添加，否则按每行 4 个的网格布局
                    if (canScrollHorizontal) {
                        // With a single group this loop runs once and builds one row using the
                        // same cell setup as above, but the row's divider is neither coloured nor
                        // hidden here.
                        for (final List<DialogButton> childItems : moreItems.getGroups()) {
                            View childView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_group_row, listLayout, false);
                            LinearLayout childLayout = childView.findViewById(R.id.ll_child_layout);
                            for (final DialogButton item : childItems) {
                                View childItemView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_grid_cell, childLayout, false);
                                TextView childTv = childItemView.findViewById(R.id.tv_item_text);
                                ImageView childIcon = childItemView.findViewById(R.id.iv_cell_icon);
                                childTv.setText(item.getText());
                                if (0 != item.getIconRes()) {
                                    childIcon.setImageResource(item.getIconRes());
                                }
                                if (0 != item.getWidth()) {
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childItemView.getLayoutParams();
                                    lp.width = item.getWidth();
                                    childItemView.setLayoutParams(lp);
                                    childItemView.setPadding(0, DensityUtil2.dp2px(24), 0, DensityUtil2.dp2px(24));
                                }
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childIcon.getLayoutParams();
                                if (0 != iconSize) {
                                    layoutParams.width = DensityUtil2.dp2px(iconSize);
                                    layoutParams.height = DensityUtil2.dp2px(iconSize);
                                }
                                childIcon.setLayoutParams(layoutParams);
                                childItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (listener == null) {
                                            return;
                                        }
                                        listener.onButtonClick(item);
                                    }
                                });
                                childLayout.addView(childItemView);
                            }
                            listLayout.addView(childView);
                        }
                    } else {
                        // Grid mode: the list gets 12dp above and below it, and cells are placed
                        // four per row, in rows created as needed.
                        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) listLayout.getLayoutParams();
                        frameParams.topMargin = DensityUtil2.dp2px(12);
                        frameParams.bottomMargin = DensityUtil2.dp2px(12);
                        listLayout.setLayoutParams(frameParams);
                        // count runs from 1 to 4. At 1 a new row with 7dp side margins is added,
                        // and after the fourth cell it resets to 0; 6 items give a row of four and
                        // a row of two.
                        int count = 0;
                        LinearLayout childLayout = null;
                        for (final DialogButton item : moreItems.getGroups().get(0)) {
                            count++;
                            if (count == 1) {
                                childLayout = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(DensityUtil2.dp2px(21 - 14), 0, DensityUtil2.dp2px(21 - 14), 0);
                                listLayout.addView(childLayout, lp);
                            }
                            View childItemView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_grid_cell, childLayout, false);
                            // Grid cells get 12dp vertical padding, and item.getWidth is not
                            // consulted in this layout.
                            childItemView.setPadding(0, DensityUtil2.dp2px(12), 0, DensityUtil2.dp2px(12));
                            TextView childTv = childItemView.findViewById(R.id.tv_item_text);
                            ImageView childIcon = childItemView.findViewById(R.id.iv_cell_icon);
                            childTv.setText(item.getText());
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childIcon.getLayoutParams();
                            if (0 != iconSize) {
                                layoutParams.width = DensityUtil2.dp2px(iconSize);
                                layoutParams.height = DensityUtil2.dp2px(iconSize);
                            }
                            childIcon.setLayoutParams(layoutParams);
                            if (0 != item.getIconRes()) {
                                childIcon.setImageResource(item.getIconRes());
                            }
                            childItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener == null) {
                                        return;
                                    }
                                    listener.onButtonClick(item);
                                }
                            });
                            LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) childItemView.getLayoutParams();
                            // Each cell takes a quarter of the screen width minus (margin + 7)dp
                            // on both sides. For example, with margin 0 on a 1080px screen where
                            // 7dp is 21px, (1080 - 42) / 4 = 259 after integer division.
                            itemLp.width = (DensityUtil2.getScreenWidth(getActivity()) - DensityUtil2.dp2px(margin + 7) * 2) / 4;
                            childItemView.setLayoutParams(itemLp);
                            childLayout.addView(childItemView);
                            if (count == 4) {
                                count = 0;
                            }
                        }
                    }
                }
                // Bottom divider for the group layouts: transparent when a margin is set,
                // otherwise 0.5dp tall in a fixed gray, replaced by bottomDividerColorResId when
                // that is nonzero.
                if (margin != 0) {
                    cancelDivider.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelDivider.getLayoutParams();
                    lp.height = DensityUtil2.dp2px(0.5f);
                    cancelDivider.setLayoutParams(lp);
                    cancelDivider.setBackgroundColor(Color.parseColor("#DFE1E3"));
                    if (0 != bottomDividerColorResId) {
                        cancelDivider.setBackgroundColor(getResources().getColor(bottomDividerColorResId));
                    }
                }
            }
        } else {
            // 单列列表
            for (final DialogButton item : items) {
                // Each row is inflated from dialog_bottom_list_row. Its divider height comes from
                // dividerWidth, which reads 0 when absent, and a nonzero dividerMargin insets the
                // divider on both sides.
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_list_row, listLayout, false);
                LinearLayout itemLayout = itemView.findViewById(R.id.ll_bottom_content);
                TextView itemTv = itemView.findViewById(R.id.tv_item_text);
                ImageView itemIcon = itemView.findViewById(R.id.iv_item_icon);
                View itemDivider = itemView.findViewById(R.id.v_cancel_divider);
                final View itemCheck = itemView.findViewById(R.id.iv_item_check);
                if (0 != topDividerColorResId) {
                    itemDivider.setBackgroundColor(getResources().getColor(topDividerColorResId));
                }
                LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) itemDivider.getLayoutParams();
                dividerLp.height = DensityUtil2.dp2px(dividerWidth);
                if (0 != dividerMargin) {
                    dividerLp.setMargins(DensityUtil2.dp2px(dividerMargin), 0, DensityUtil2.dp2px(dividerMargin), 0);
                }
                itemDivider.setLayoutParams(dividerLp);
                if (0 == item.getIconRes()) {
                    itemIcon.setVisibility(View.GONE);
                } else {
                    itemIcon.setVisibility(View.VISIBLE);
                    itemIcon.setImageResource(item.getIconRes());
                }
                itemTv.setText(item.getText());
                if (0 != item.getTextSize()) {
                    itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                }
                FrameLayout.LayoutParams itemLayoutLp = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
                // Centering wins over marginLeft: it clears both side margins, and marginLeft is
                // applied only to items that are not centered.
                if (item.isCenter()) {
                    itemLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
                    itemLayoutLp.leftMargin = 0;
                    itemLayoutLp.rightMargin = 0;
                } else if (0 != item.getMarginLeft()) {
                    itemLayoutLp.leftMargin = DensityUtil2.dp2px(item.getMarginLeft());
                }
                itemLayout.setLayoutParams(itemLayoutLp);
                if (item.isBold()) {
                    itemTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (0 != item.getTextColorRes()) {
                    itemTv.setTextColor(getResources().getColor(item.getTextColorRes()));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The toggle is driven by the check mark's visibility, so an item is added
                        // at most once and removed when unchecked; neither mode dismisses the
                        // sheet.
                        if (multiSelected) {
                            // 多选：切换勾选标记并同步已选列表
                            if (itemCheck.getVisibility() == View.VISIBLE) {
                                itemCheck.setVisibility(View.GONE);
                                selectedItems.remove(item);
                                return;
                            }
                            itemCheck.setVisibility(View.VISIBLE);
                            selectedItems.add(item);
                        } else {
                            if (listener != null) {
                                listener.onButtonClick(item);
                            }
                        }
                    }
                });
                listLayout.addView(itemView);
            }
            // The check is posted so that it runs after layout, once the list has a measured
            // height. Above 200dp the scroll view is fixed at 200dp and the rest scrolls; only the
            // single-column branch gets this cap.
            if (canScrollVertical) {
                // 列表超过 200dp 时限制滚动区域高度
                listLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listLayout.getHeight() > DensityUtil2.dp2px(200)) {
                            LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                            scrollLp.height = DensityUtil2.dp2px(200);
                            scrollView.setLayoutParams(scrollLp);
                        }
                    }
                });
            }
        }

        // Added after all rows in every branch; null adds nothing.
        View footerView = createFooterView(listLayout);
        if (null != footerView) {
            listLayout.addView(footerView);
        }

        // RoundRectShape takes eight radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the default rounds only the top two corners, by 10dp.
        if (null == topCorners) {
            float radius = DensityUtil2.dp2px(10);
            topCorners = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        }
        ShapeDrawable contentDrawable = new ShapeDrawable(new RoundRectShape(topCorners, null, null));
        contentDrawable.getPaint().setColor(Color.WHITE);
        bottomLayout.setBackgroundDrawable(contentDrawable);

        // The bottom button's background defaults to square corners; both backgrounds are painted
        // white.
        if (null == bottomCorners) {
            bottomCorners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        ShapeDrawable bottomDrawable = new ShapeDrawable(new RoundRectShape(bottomCorners, null, null));
        bottomDrawable.getPaint().setColor(Color.WHITE);
        cancelBtn.setBackgroundDrawable(bottomDrawable);

        return view;
    }

    /**
     * 子类实现，返回追加到列表底部的视图
     */
    public View createFooterView(LinearLayout listLayout) {
        // Default adds no footer. The caller adds the returned view to listLayout itself, so an
        // override should return the view unattached.
        return null;
    }


    /**
     * Forwards each dismissal, whether from the buttons, the icons, back or an outside tap, to the
     * listener after the framework has handled it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    /**
     * Saves only the window-layout fields, under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outsideCancel);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    /**
     * Runs here because by onStart both the dialog window and the fragment view exist, and
     * applyWindowLayout needs getView() to be non-null.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    /**
     * Does nothing without a dialog. With width 0, the window width is the screen width minus
     * margin dp on each side, e.g. a 360dp screen with margin 16 gives 328dp; otherwise it is
     * width dp. The root view also gets a bottom margin of margin dp, and setCancelable runs even
     * when the window is null.
     */
    public final void applyWindowLayout() {
        if (getDialog() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            if (width == 0) {
                params.width = DensityUtil2.getScreenWidth(getActivity()) - DensityUtil2.dp2px(margin) * 2;
            } else {
                params.width = DensityUtil2.dp2px(width);
            }
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
            vlp.setMargins(0, 0, 0, DensityUtil2.dp2px(margin));
            getView().setLayoutParams(vlp);
            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = DensityUtil2.dp2px(height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        setCancelable(outsideCancel);
    }

    /**
     * Must run before onCreateView and onStart to affect the divider and window size; returns this
     * for chaining.
     */
    public BottomOperationDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Returns without action when the activity is invalid. If this instance is already added, the
     * call dismisses it rather than showing it, so a second call closes the sheet; otherwise any
     * fragment tagged "dialog" is removed in the same transaction that shows this one, which is
     * put on the back stack.
     */
    public void show(Activity activity) {
        if (ActivityStateUtil.isActivityInvalid(activity)) {
            return;
        }
        final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        final Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        if (isAdded()) {
            dismiss();
        } else {
            show(ft, "dialog");
        }
    }

    /**
     * Text size, in sp, of every row built from the "items" argument.
     */
    public BottomOperationDialog setButtonTextSize(int sp) {
        // Needs arguments to be set first, and only has an effect before onCreateView, which reads
        // each item's text size. Only entries in "items" are changed, not the groups in
        // "moreItems".
        List<DialogButton> items = (List<DialogButton>) getArguments().getSerializable("items");
        if (items != null) {
            for (DialogButton item : items) {
                item.setTextSize(sp);
            }
        }
        return this;
    }

    /**
     * Returns this for chaining; the listener is not stored in the saved instance state.
     */
    public BottomOperationDialog setListener(DialogClickListener callback) {
        this.listener = callback;
        return this;
    }


}
