/*
 * Builds a BottomOperationDialog by filling one Bundle of arguments under the keys the dialog
 * reads. Most setters write into the Bundle at once. The title, its visibility and the
 * outside-cancel flag are held in fields and applied only in build(). So those three can be set in
 * any order before build(), and later changes have no effect on a dialog already built.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Collects the arguments that BottomOperationDialog reads and builds the dialog. The title is the
 * headline shown with a cross; the description is the text above the rows. Title corners round
 * the sheet, button corners its bottom button (8 radii each).
 */
public class BottomDialogBuilder {
    /**
     * Shared by every dialog this builder creates, since build() hands the same Bundle to each
     * one.
     */
    public final Bundle args = new Bundle();
    public boolean showTitle = true;
    /**
     * Kept out of the Bundle until build(), so that turning the title off leaves no "headline" key
     * at all.
     */
    public String title;
    public boolean outsideCancel = true;

    public BottomDialogBuilder setButtons(ArrayList<DialogButton> buttons) {
        // Serialized into the Bundle, which is why DialogButton is Serializable and an ArrayList
        // is required here.
        args.putSerializable("items", buttons);
        return this;
    }

    public BottomDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomDialogBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public BottomDialogBuilder setTitleTextSize(int sp) {
        args.putInt("headlineTextSize", sp);
        return this;
    }

    public BottomDialogBuilder setDescription(String description) {
        args.putString("description", description);
        return this;
    }

    public BottomDialogBuilder setTitleCorners(float[] radii) {
        args.putFloatArray("topCorners", radii);
        return this;
    }

    public BottomDialogBuilder setButtonCorners(float[] radii) {
        args.putFloatArray("bottomCorners", radii);
        return this;
    }

    public BottomDialogBuilder setOutsideCancel(boolean outsideCancel) {
        this.outsideCancel = outsideCancel;
        return this;
    }

    public BottomOperationDialog build() {
        if (showTitle) {
            args.putString("headline", title);
        }
        // Fixed for every dialog: the rows scroll vertically and dividers are 0.5 wide.
        args.putBoolean("canScrollVertical", true);
        args.putFloat("dividerWidth", 0.5f);
        BottomOperationDialog dialog = new BottomOperationDialog();
        dialog.setArguments(args);
        // Set as a field rather than an argument, so it is not kept in the Bundle the dialog gets
        // back.
        dialog.outsideCancel = outsideCancel;
        return dialog;
    }
}
