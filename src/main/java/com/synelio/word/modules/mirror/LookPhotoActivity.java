/*
 * Lets the user pick an image through ACTION_GET_CONTENT and shows it enlarged. onActivityResult
 * hands the returned Uri to decode, which reads the image size first and then decodes it scaled
 * down. The picture is then shown, the hint is hidden and the zoom is reset. The slider scales the
 * ImageView itself, not the bitmap.
 */
package com.synelio.word.modules.mirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.ToastUtil;

import java.io.InputStream;

/**
 * Photo magnifier: the user picks a picture from the gallery and reads it enlarged, from 1x to 5x
 * with the slider.
 */
public class LookPhotoActivity extends AbstractBaseActivity {
    public static final int REQUEST_PICK = 4100;
    /**
     * Upper limit in pixels for the longer side of a decoded bitmap.
     */
    public static final int MAX_SIDE = 2048;

    public ImageView imageView;
    public TextView hintView;
    public SeekBar zoomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        imageView = findViewById(R.id.look_photo_image);
        hintView = findViewById(R.id.look_photo_hint);
        zoomBar = findViewById(R.id.look_photo_zoom);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each 25 steps add one time the size: progress 0 gives 1x, 50 gives 3x and 100
                // gives 5x.
                float scale = 1 + progress / 25f;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.look_photo_pick).setOnClickListener(v -> pickPhoto());
    }

    public final void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Checks that some app can handle the intent, because starting one without a handler would
        // throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            ToastUtil.show("没有可用的相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap == null) {
                ToastUtil.show("无法打开这张照片");
                return;
            }
            imageView.setImageBitmap(bitmap);
            hintView.setVisibility(View.GONE);
            // Sets the slider to 25, which is 2x. onProgressChanged rescales the image only if the
            // slider was somewhere else before.
            zoomBar.setProgress(25);
        }
    }

    /** Decodes the picture, scaled down by powers of two to at most MAX_SIDE pixels a side. */
    public final Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the width and height and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the longer side is still too big. Example: for
            // 5000×3000, 5000/1 and 5000/2 = 2500 both exceed 2048, and 5000/4 = 1250 does not, so
            // inSampleSize is 4. If the size couldn't be read, the sides are negative and the
            // value stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // Opens the stream again because the first pass used up the earlier one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
