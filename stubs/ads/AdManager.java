// Stand-in for the ad SDK's manager (not served; ads are not rebuilt here): no ad is ever ready.
package ads;

import android.app.Activity;

import admodels.InterstitialAd;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAd loadInterstitial(Activity activity, String adUnitId) {
        return new InterstitialAd();
    }

    /** No ad to show: the caller's flow goes on at once. */
    public void showInterstitial(Activity activity, InterstitialAd interstitialAd, AdCallback callback) {
        callback.onNextAction();
    }

    /** No app-open ad: nothing to show on resume. */
    public void onResumeSplash(Activity activity, AdCallback callback, int timeoutMillis) {
    }
}
