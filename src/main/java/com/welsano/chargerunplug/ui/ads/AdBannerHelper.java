/*
 * Replaces the contents of a given layout with a newly built banner ad view and starts loading an
 * ad into it, using the ad unit ID from string resources.
 */
package com.welsano.chargerunplug.ui.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.welsano.chargeruplug.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBannerHelper {
   Context context;

    public AdBannerHelper(Context context) {
        this.context = context;
    }

    public void addBannerAd(LinearLayout adContainer) {
        // Clearing the container first means repeated calls leave a single banner rather than
        // stacking several.
        adContainer.removeAllViews();

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(context.getString(R.string.BannerAdID));

        AdRequest adRequest = new AdRequest.Builder().build();
        // loadAd returns before the ad arrives, so the view is added while it is still empty.
        adView.loadAd(adRequest);

        adContainer.addView(adView);
    }
}
