// Stand-in for the ad SDK's loaded-ad model (not served).
package admodels;

public class LoadedAd {
}
