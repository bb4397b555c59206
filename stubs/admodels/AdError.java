// Stand-in for the ad SDK's error model (not served).
package admodels;

public class AdError {
}
