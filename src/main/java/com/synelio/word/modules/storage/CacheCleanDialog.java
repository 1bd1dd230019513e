/*
 * Shows a centred confirmation dialog for one junk item, with its icon, name, formatted size and
 * any file paths, plus clean, cancel and details actions. The constructor inflates the layout,
 * binds the views and wires the click handlers, so showItem can be called right after
 * construction. Button clicks go to a CleanListener set through setCleanListener and to a
 * DetailsListener held in a public field. The clean button's clickability is the only extra state
 * the dialog changes, and it is toggled through setCleanEnabled.
 */
package com.synelio.word.modules.storage;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.junkclean.data.FileListJunkItem;
import com.synelio.word.junkclean.data.FolderJunkItem;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.junkclean.data.PackageJunkItem;
import com.synelio.word.junkclean.data.SinglePathJunkItem;
import com.synelio.word.junkclean.view.CacheLoadingView;
import com.zyt.mediation.tuia.R;

import java.util.ArrayList;
import java.util.List;

public class CacheCleanDialog extends Dialog {
    public ImageView iconView;
    public TextView titleView;
    public TextView sizeView;
    public TextView detailsLink;
    public Button cancelButton;
    public Button cleanButton;
    public Activity activity;

    public DetailsListener detailsListener;
    public CleanListener cleanListener;
    public CacheLoadingView loadingView;

    /**
     * Views are bound here, so every view field is set before any caller can use the dialog.
     */
    public CacheCleanDialog(Activity context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * Sets the window width to 80% of the display width, truncated to an int; a 1080 px display
     * gives 864 px.
     */
    public final void initWindow(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

    }

    /**
     * setContentView must run before the findViewById calls, or they find nothing in this dialog.
     */
    public final void initViews(Activity context) {
        activity = context;
        setContentView(R.layout.dialog_cache_clean);
        iconView = (ImageView) findViewById(R.id.img_junk_app);
        titleView = (TextView) findViewById(R.id.tv_title);
        sizeView = (TextView) findViewById(R.id.tv_content);
        detailsLink = (TextView) findViewById(R.id.tv_details);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        loadingView = (CacheLoadingView) findViewById(R.id.loading_view);
        initWindow(activity);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cleanListener != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    cleanListener.onClean();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cleanListener != null) {
                    cleanListener.onCancel();
                    setCleanEnabled(false);
                }
            }
        });
        detailsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsListener != null) {
                    detailsListener.onDetailsClick();
                }
            }
        });
        // Setting a click listener already makes a view clickable, so this call sets the button's
        // starting state explicitly.
        setCleanEnabled(true);
    }

    /**
     * The size text is the size label, the formatted size, a newline and then the path text.
     */
    public void showItem(JunkItem item) {
        iconView.setImageDrawable(item.getIcon());
        titleView.setText(item.getName());
        String sizeStr = SizeFormatter.formatSize(item.getSize());
        String pathText = buildPathText(item);
        // The path label is added only when at least one path exists, so items without paths show
        // no dangling label.
        if (pathText.length() != 0) {
            pathText = activity.getString(R.string.junk_path_label) + pathText;
        }
        sizeView.setText(activity.getString(R.string.junk_size_label) + sizeStr + "\n" + pathText);
    }

    /**
     * Only clickability changes; the button's enabled state and look stay the same.
     */
    public void setCleanEnabled(boolean enable) {
        cleanButton.setClickable(enable);
    }

    /**
     * Puts a newline after each path, so the paths "/a" and "/b" give "/a\n/b\n"; any other item
     * type gives "".
     */
    public final String buildPathText(JunkItem item) {
        List<String> junkPaths = new ArrayList<String>();

        if (item instanceof FolderJunkItem) {
            junkPaths = ((FolderJunkItem) item).getPaths();
        } else if (item instanceof FileListJunkItem) {
            junkPaths = ((FileListJunkItem) item).getPaths();
        } else if (item instanceof SinglePathJunkItem) {
            junkPaths.add(((SinglePathJunkItem) item).path);
        } else if (item instanceof PackageJunkItem) {
            junkPaths.add(((PackageJunkItem) item).path);
        }

        String pathText = "";
        for (String path : junkPaths) {
            pathText += path + "\n";
        }
        return pathText;
    }

    /**
     * The details listener has no setter and is assigned through its public field.
     */
    public void setCleanListener(CleanListener listener) {
        cleanListener = listener;
    }

    public interface DetailsListener {

        void onDetailsClick();
    }

    public interface CleanListener {

        void onClean();

        void onCancel();
    }

}
