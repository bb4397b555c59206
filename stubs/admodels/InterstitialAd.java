// Stand-in for the ad SDK's interstitial (not served): it never becomes ready.
package admodels;

public class InterstitialAd {
    public boolean isReady() {
        return false;
    }
}
