// Stand-in for the ad SDK's component registry. The SDK would skip its own pop-ups over the
// activity named here; the stand-in shows none, so it only remembers the activity weakly.
package mobi.android.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ComponentHolder {
    private static WeakReference<Activity> noDisplayActivity;

    public static void setNoDisplayActivity(Activity activity) {
        noDisplayActivity = new WeakReference<>(activity);
    }
}
