/*
 * A grid that measures to the full height of all its rows. Inside a ScrollView or list it shows
 * every thumbnail instead of a clipped strip that scrolls separately.
 */
package com.synelio.word.modules.photomanager.similarphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of thumbnails that shows all its rows inside a scrolling page.
 */
public class DuplicatePhotoGridView extends GridView {

    public DuplicatePhotoGridView(Context context) {
        super(context);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView size itself to its content. The shift by two
        // keeps the value within the size bits, since a MeasureSpec stores its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
