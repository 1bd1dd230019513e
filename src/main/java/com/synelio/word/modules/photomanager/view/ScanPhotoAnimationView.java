/*
 * A LinearLayout that inflates its own scan layout, keeps references to a value and unit pair, a
 * search-path line, a hint line and two icons, and offers setters that write text into them. The
 * constructor chain ends in the three-argument form, which inflates the layout, looks up the
 * children, applies fonts and shows the size split of zero, so the setters can use the child
 * fields directly.
 */
package com.synelio.word.modules.photomanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.update.R;
import com.synelio.common.App;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.util.FontUtil;

public class ScanPhotoAnimationView extends LinearLayout {

    public ImageView leftIcon, rightIcon;
    public TextView valueText, unitText, searchPathText, hintText;

    public Context context;

    public ScanPhotoAnimationView(Context context) {
        this(context, null);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_scan_photo_animation, this);

        valueText = findViewById(R.id.tv_value);
        unitText = findViewById(R.id.tv_unit);
        searchPathText = findViewById(R.id.tv_search_path);
        hintText = findViewById(R.id.tv_hint);
        leftIcon = findViewById(R.id.iv_left);
        rightIcon = findViewById(R.id.iv_right);

        valueText.setTypeface(FontUtil.getNumberTypeface());
        searchPathText.setTypeface(FontUtil.getTextTypeface());
        unitText.setTypeface(FontUtil.getTextTypeface());
        // Goes through setTopUISize, so the value and unit fields start from the formatter's
        // rendering of zero, not from the layout's text.
        setTopUISize(SizeFormatter.splitSize(0L));
    }

    public void setScanDone(boolean isDone) {
    }

    public void setSearchPath(String path) {
        // The path is formatted into a string resource looked up through the application context,
        // not through this view's context field.
        searchPathText.setText(App.getContext().getString(R.string.msg_junk_cleaner_main_scan_process, path));
    }

    /**
     * split must have at least two elements, value first and unit second, as
     * SizeFormatter.splitSize returns. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTopUISize(String[] split) {
        valueText.setText(split[0]);
        unitText.setText(split[1]);
    }
}
