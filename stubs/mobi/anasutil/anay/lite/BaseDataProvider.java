// Stand-in for the analytics SDK's device-data provider. There are no Google Play services, so
// the advertising id is an id made once on this device and kept in its own preferences.
package mobi.anasutil.anay.lite;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BaseDataProvider {
    private static final String PREFS = "anay_lite_device";
    private static final String KEY_GAID = "gaid";

    public static synchronized String getGaid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String gaid = prefs.getString(KEY_GAID, null);
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GAID, gaid).apply();
        }
        return gaid;
    }
}
