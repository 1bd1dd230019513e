/*
 * Inflates a card layout with a title, a size line and four thumbnail slots, and ties one int,
 * moduleType, to three things: the title looked up in TITLES, how thumbnails are filled, and where
 * a tap goes. Types 0–3 and 4–8 report taps to two listener interfaces set by the host, while
 * types 9–11 open the software manager themselves. The type first comes from the layout attribute,
 * defaulting to DEEP_PHOTO, and setApps overwrites it. The host should therefore call the list
 * setter that matches the card's type. Thumbnail slots beyond the list length become invisible,
 * which keeps the row's spacing.
 */
package com.synelio.word.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.word.R;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.softmanage.SoftManageActivity;

import java.util.List;

/**
 * A titled card of one cleanable kind: its size, up to four thumbnails and a tap that opens the
 * kind's own screen. The kind comes from the layout attribute moduleType (deep-clean and chat
 * cards) or from the mode given to setApps (software cards: 0 unused apps, 1 APK files, 2 app
 * cache).
 */
public class TransitionModuleItem extends LinearLayout {
    /**
     * These values double as indices into TITLES and fall into three ranges that
     * dispatchModuleClick tests with <= and >=: deep clean 0–3, chat 4–8 and software 9–11. A new
     * kind must keep both the ranges and the TITLES order in step.
     */
    public static final int DEEP_AUDIO = 0, DEEP_VIDEO = 1, DEEP_PHOTO = 2, DEEP_FILE = 3,
            CHAT_PICTURE = 4, CHAT_VIDEO = 5, CHAT_EXPRESSION = 6, CHAT_AUDIO = 7, CHAT_FILE = 8,
            SOFT_UNUSED = 9, SOFT_APK = 10, SOFT_CACHE = 11;
    /**
     * The index equals the type constant: 12 entries for types 0 to 11.
     */
    static final String[] TITLES = {"音频", "视频", "图片", "文档", "聊天图片", "聊天视频", "表情包", "语音", "文件",
            "4周未使用的应用", "无用安装包", "应用缓存"};

    public int moduleType;
    public TextView titleText;
    public TextView sizeText;
    /**
     * Exactly four slots; every fill loop runs over thumbs.length, so each call touches all of
     * them.
     */
    public ImageView[] thumbs = new ImageView[4];
    public OnDeepCleanClickListener deepCleanListener;
    public CleanClickListener cleanListener;

    public TransitionModuleItem(Context context) {
        this(context, null);
    }

    public TransitionModuleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_transition_module, this);
        titleText = findViewById(R.id.tv_module_title);
        sizeText = findViewById(R.id.tv_module_size);
        thumbs[0] = findViewById(R.id.iv_module_thumb1);
        thumbs[1] = findViewById(R.id.iv_module_thumb2);
        thumbs[2] = findViewById(R.id.iv_module_thumb3);
        thumbs[3] = findViewById(R.id.iv_module_thumb4);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransitionModuleItem);
        // The attribute must be 0–11, because any other value makes the TITLES lookup in
        // setModuleType throw while the view is inflated.
        setModuleType(a.getInt(R.styleable.TransitionModuleItem_moduleType, DEEP_PHOTO));
        // Recycled at once, since only this one value is read.
        a.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchModuleClick();
            }
        });
    }

    /**
     * Declared final because the constructor calls it, and an overridable method called from a
     * constructor would run in a subclass before that subclass's fields are set.
     */
    public final void setModuleType(int moduleType) {
        this.moduleType = moduleType;
        titleText.setText(TITLES[moduleType]);
    }

    public final void dispatchModuleClick() {
        // If a deep-clean or chat card has no listener set, a tap does nothing. It cannot reach
        // the software branch, because that branch needs a type of 9 or more.
        if (moduleType <= DEEP_FILE && deepCleanListener != null) {
            if (moduleType == DEEP_AUDIO) {
                deepCleanListener.onAudioItemClick();
            } else if (moduleType == DEEP_VIDEO) {
                deepCleanListener.onVideoItemClick();
            } else if (moduleType == DEEP_PHOTO) {
                deepCleanListener.onPhotoItemClick();
            } else {
                deepCleanListener.onFileItemClick();
            }
        } else if (moduleType <= CHAT_FILE && moduleType > DEEP_FILE && cleanListener != null) {
            if (moduleType == CHAT_PICTURE) {
                cleanListener.onPhotoClick();
            } else if (moduleType == CHAT_VIDEO) {
                cleanListener.onVideoClick();
            } else if (moduleType == CHAT_EXPRESSION) {
                cleanListener.onExpressionClick();
            } else if (moduleType == CHAT_AUDIO) {
                cleanListener.onAudioClick();
            } else {
                cleanListener.onFileClick();
            }
        } else if (moduleType >= SOFT_UNUSED) {
            // Tabs of the software manager: 0 uninstall, 1 app cleaning, 2 APK files.
            int index = moduleType == SOFT_UNUSED ? 0 : moduleType == SOFT_CACHE ? 1 : 2;
            // Opens the screen directly without any listener; the "index" extra is the only link
            // between the card and the tab.
            getContext().startActivity(new Intent(getContext(), SoftManageActivity.class).putExtra("index", index));
        }
    }

    public void setOnDeepCleanClickListener(OnDeepCleanClickListener listener) {
        this.deepCleanListener = listener;
    }

    public void setCleanListener(CleanClickListener listener) {
        this.cleanListener = listener;
    }

    public void setTotalFileSize(String size) {
        sizeText.setText(size);
    }

    /**
     * Has the same effect as setTotalFileSize: both write the single size line, whatever the type.
     */
    public void setSoftCacheSize(String size) {
        sizeText.setText(size);
    }

    /**
     * Photos and videos show their first frames; audio and documents a plain icon each.
     */
    public void setDeepCleanListData(List<MediaItem> items) {
        // Always visits all four slots, so a shorter list, or null, hides the slots left over from
        // an earlier, longer call.
        for (int i = 0; i < thumbs.length; i++) {
            boolean shown = items != null && i < items.size();
            thumbs[i].setVisibility(shown ? VISIBLE : INVISIBLE);
            if (shown) {
                if (moduleType == DEEP_PHOTO || moduleType == DEEP_VIDEO) {
                    // Glide loads the path asynchronously with the view's context, so the image
                    // can appear after this method returns.
                    Glide.with(getContext()).load(items.get(i).getPath()).into(thumbs[i]);
                } else {
                    // DEEP_AUDIO gets the voice icon, and DEEP_FILE gets the generic file icon.
                    thumbs[i].setImageResource(moduleType == DEEP_AUDIO ? R.drawable.ic_wx_voice : R.drawable.ic_file_default);
                }
            }
        }
    }

    public void setListData(List<WeChatCleanItem> items) {
        for (int i = 0; i < thumbs.length; i++) {
            boolean shown = items != null && i < items.size();
            thumbs[i].setVisibility(shown ? VISIBLE : INVISIBLE);
            if (shown) {
                // This test is the reverse of setDeepCleanListData: here only chat audio and file
                // get icons, and every other chat type loads the item's path through Glide.
                if (moduleType == CHAT_AUDIO || moduleType == CHAT_FILE) {
                    thumbs[i].setImageResource(moduleType == CHAT_AUDIO ? R.drawable.ic_wx_voice : R.drawable.ic_file_default);
                } else {
                    Glide.with(getContext()).load(items.get(i).getPath()).into(thumbs[i]);
                }
            }
        }
    }

    public void setApps(List<AppInfo2> apps, int mode) {
        // Any mode other than 0 or 1 becomes SOFT_CACHE. Setting the type here overrides the
        // layout attribute and retitles the card.
        setModuleType(mode == 0 ? SOFT_UNUSED : mode == 1 ? SOFT_APK : SOFT_CACHE);
        for (int i = 0; i < thumbs.length; i++) {
            boolean shown = apps != null && i < apps.size();
            thumbs[i].setVisibility(shown ? VISIBLE : INVISIBLE);
            if (shown) {
                // The icons are drawables already held by the app records and are set directly,
                // without Glide.
                thumbs[i].setImageDrawable(apps.get(i).getIcon());
            }
        }
    }

    /**
     * Receives taps from deep-clean cards, one method for each of the types 0 to 3.
     */
    public interface OnDeepCleanClickListener {
        void onAudioItemClick();

        void onVideoItemClick();

        void onPhotoItemClick();

        void onFileItemClick();
    }

    /**
     * Receives taps from chat cards, one method for each of the types 4 to 8.
     */
    public interface CleanClickListener {
        void onPhotoClick();

        void onVideoClick();

        void onExpressionClick();

        void onAudioClick();

        void onFileClick();
    }
}
