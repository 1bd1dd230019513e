/*
 * First checks which of the given permissions are missing. If none are, the callback runs at once.
 * Otherwise a rationale dialog is shown, and its button makes a headless RequestFragment ask the
 * system for just the missing ones. The fragment's result handler runs the callback only when
 * every answer is a grant. A denial, or dismissing the dialog, ends the flow silently, and the
 * callback never runs.
 */
package com.synelio.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions with a rationale dialog: when some are missing, the dialog explains why,
 * and its button asks the system for them. The callback runs once all are granted.
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "permission_helper";
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public interface PermissionCallback {
        void onGranted();
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Context context, final String[] permissions, final PermissionCallback callback,
                                   int titleRes, int messageRes, int buttonRes, int iconRes) {
        // Only the ungranted permissions are collected, and only those are requested later.
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, the callback runs synchronously and no dialog is shown.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // A context that is not a FragmentActivity cannot host the request fragment, so the call
        // returns and the callback never runs.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // The dialog has no negative button. Dismissing it by other means requests nothing.
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, missing.toArray(new String[0]), callback);
                    }
                })
                .show();
    }

    /**
     * Reuses the fragment found by tag, or adds one. commitNow attaches it at once, which
     * Fragment.requestPermissions needs before it can be called.
     */
    private void request(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // Overwrites any earlier callback, so only the most recent request's callback can run.
        fragment.callback = callback;
        // The request code is not checked in the result handler.
        fragment.requestPermissions(permissions, 1);
    }

    /** Receives the system's answer for the activity. */
    public static class RequestFragment extends Fragment {
        /**
         * Not saved with the fragment's state. A fragment the system re-creates starts with null
         * here, and the null check below then skips the call.
         */
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A single denied permission ends the handling with no call.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // An empty result, which the system sends when the request is interrupted, also skips
            // the callback.
            if (grantResults.length > 0 && callback != null) {
                callback.onGranted();
            }
        }
    }
}
