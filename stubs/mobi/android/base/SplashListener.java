// Stand-in for the ad SDK's splash-ad callback. With the stand-in SDK only onError is ever called
// ("no ad").
package mobi.android.base;

public interface SplashListener {
    void onError(String slotId, String error);

    void onAdClicked();

    void onAdDismiss();

    void onAdLoadedAndShow();
}
