/*
 * Plain data for one entry of the bottom dialog. It is serializable so that a list of them can
 * travel in the dialog's argument Bundle. Fields left at their defaults (0, false, null) fall back
 * to the layout's own look.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import java.io.Serializable;

/**
 * One row or cell of BottomOperationDialog. Sizes are in sp/dp, colours are colour resource ids;
 * 0 keeps the layout's look.
 */
public class DialogButton implements Serializable {
    public String text;
    public int iconRes;
    /**
     * Only readable through a getter; callers set the public field directly.
     */
    public int width;
    public int textSize;
    /**
     * Has no setter; set the field directly to centre the text.
     */
    public boolean center;
    public int marginLeft;
    public boolean bold;
    /**
     * Written through setTextColor, whose name differs from the field's.
     */
    public int textColorRes;
    public int backgroundResource;
    /**
     * Has a setter but no getter; readers use the field.
     */
    public boolean highlighted;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getWidth() {
        return width;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isCenter() {
        return center;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public void setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }
}
