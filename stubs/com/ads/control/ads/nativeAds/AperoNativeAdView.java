// Stand-in for the ad SDK's native ad view (not served): loads nothing and shows nothing.
package com.ads.control.ads.nativeAds;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AperoNativeAdView extends FrameLayout {
    public AperoNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadNativeAd(Activity activity, String adUnitId) {
    }
}
