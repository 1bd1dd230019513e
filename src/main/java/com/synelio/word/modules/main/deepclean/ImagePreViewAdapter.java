/*
 * Supplies ViewPager pages for a list of MediaItem images. Each page inflates a preview layout,
 * loads the item's path into its GestureImageView with Glide while the activity is alive, and
 * passes taps to the single OnImageClickListener. The inflated view itself is the page key, which
 * is why isViewFromObject compares identity and destroyItem removes that view directly.
 */
package com.synelio.word.modules.main.deepclean;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.synelio.word.R;
import com.synelio.word.modules.photomanager.bean.MediaItem;
import com.synelio.word.modules.photomanager.imagezoo.GestureImageView;
import com.synelio.word.util.ActivityStateUtil;

import java.util.List;

public class ImagePreViewAdapter extends PagerAdapter {

    public List<MediaItem> images;
    public Activity activity;
    public OnImageClickListener listener;

    public ImagePreViewAdapter(Activity activity, List<MediaItem> images, OnImageClickListener listener) {
        this.images = images;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after
        // notifyDataSetChanged and rebuild it, so removals from the list show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem image = images.get(position);
        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_image_preview, container, false);
        GestureImageView photoView = convertView.findViewById(R.id.giv_photo);
        if (ActivityStateUtil.isActivityAlive(activity)) {
            Glide.with(activity).load(image.getPath()).into(photoView);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick();
            }
        });

        container.addView(convertView);
        return convertView;
    }

    public interface OnImageClickListener {
        void onImageClick();
    }
}
