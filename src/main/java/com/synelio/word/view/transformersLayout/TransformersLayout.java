/*
 * A plain LinearLayout, horizontal by default, with the two constructors used from code and from
 * XML inflation; it adds no behaviour of its own.
 */
package com.synelio.word.view.transformersLayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of entry icons on the personal page; its entries are the views placed inside it.
 */
public class TransformersLayout extends LinearLayout {
    public TransformersLayout(Context context) {
        super(context);
    }

    public TransformersLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
