/*
 * Ties the camera to the page's lifecycle: onResume opens it once camera permission is held, and
 * onPause releases it. The preview needs both an open camera and a ready surface. Whichever of
 * openCamera or surfaceCreated happens second starts it, and startPreview returns early until both
 * hold. Zoom, torch and freeze all act on the open camera and do nothing while it is null.
 */
package com.synelio.word.modules.mirror;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * The magnifier: the back camera's preview, zoomed with the slider, with the torch and a freeze
 * of the picture to read it steadily. Opened with "from" naming the caller.
 */
public class MagnifyActivity extends AbstractBaseActivity implements SurfaceHolder.Callback {
    public static final int REQUEST_CAMERA = 4097;

    /**
     * Non-null only between openCamera and releaseCamera.
     */
    public Camera camera;
    public SurfaceHolder holder;
    /**
     * Set by the surface callbacks. startPreview waits for it because the preview display needs a
     * live surface.
     */
    public boolean surfaceReady;
    public boolean frozen;
    public boolean torchOn;
    /**
     * The slider's value, 0 to 100. Starts at 50 so the first preview opens half zoomed.
     */
    public int zoomPercent = 50;
    public String from;
    public TextView freezeButton;

    /** Opens the magnifier from any context, e.g. the notification bar. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MagnifyActivity.class).putExtra("from", "notification");
        // A context that isn't an Activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnify);
        from = getIntent().getStringExtra("from");
        SurfaceView surfaceView = findViewById(R.id.magnify_surface);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        SeekBar zoom = findViewById(R.id.magnify_zoom);
        zoom.setProgress(zoomPercent);
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zoomPercent = progress;
                applyZoom();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.magnify_flash).setOnClickListener(v -> toggleTorch());
        freezeButton = findViewById(R.id.magnify_freeze);
        freezeButton.setOnClickListener(v -> toggleFreeze());
        findViewById(R.id.magnify_close).setOnClickListener(v -> finish());
        // Reports RESULT_OK to a caller that started this page for a result, however the page is
        // left.
        setResult(RESULT_OK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a permission withdrawn while the page was away is asked for
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        // The camera is released before the page goes to the background, so other apps can open
        // it.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a denial and closes
        // the page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.show("放大镜需要相机权限");
            finish();
        }
    }

    public final void openCamera() {
        // onResume and a granted permission result can both call this method, and the guard keeps
        // the camera from being opened twice.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open can return null on a device with no back camera, or throw when the
            // camera is busy, and both end in the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.show("相机不可用");
            return;
        }
        // A newly opened camera starts with the torch off and a live preview, so the flags and the
        // button label are reset to match.
        frozen = false;
        torchOn = false;
        freezeButton.setText("定格");
        startPreview();
    }

    public final void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // Turns the preview 90 degrees to show upright in portrait.
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // The focus mode is changed only if the camera lists it, because setParameters can
            // throw on an unsupported value.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            // Applies the slider's zoom to the newly opened camera before its preview starts.
            applyZoom();
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            ToastUtil.show("相机预览失败");
        }
    }

    /** Zooms to the slider's share of the camera's largest zoom. */
    public final void applyZoom() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            // Example: with a largest zoom of 60 and the slider at 50, this gives 60 × 50 / 100 =
            // 30. The product is taken before dividing so integer division doesn't cut it to 0.
            params.setZoom(params.getMaxZoom() * zoomPercent / 100);
            camera.setParameters(params);
        }
    }

    public final void toggleTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            ToastUtil.show("您的手机不支持手电筒");
            return;
        }
        // Flipped only after the torch mode is known to be supported, so the flag keeps matching
        // the camera.
        torchOn = !torchOn;
        params.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    /** Holds the current picture still, or goes back to the live preview. */
    public final void toggleFreeze() {
        if (camera == null) {
            return;
        }
        if (frozen) {
            camera.startPreview();
            freezeButton.setText("定格");
        } else {
            // Stopping the preview leaves the last frame on the surface, and that frame is the
            // still picture.
            camera.stopPreview();
            freezeButton.setText("继续");
        }
        frozen = !frozen;
    }

    public final void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so openCamera opens
            // a new camera on the next resume.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera stays open. surfaceCreated restarts the preview when a new surface arrives.
        surfaceReady = false;
    }
}
