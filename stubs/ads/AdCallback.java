// Stand-in for the ad SDK's callback (not served): every event does nothing unless overridden.
package ads;

import admodels.AdError;
import admodels.LoadedAd;

public class AdCallback {
    public void onAdClosed() {
    }

    public void onAdReceived(LoadedAd adValue) {
    }

    public void onAdLoaded() {
    }

    public void onAdFailed(AdError adError) {
    }

    public void onNextAction() {
    }
}
