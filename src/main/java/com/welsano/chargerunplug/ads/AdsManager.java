/*
 * Wraps the ad calls the app makes: two interstitial loaders that share one field, a Google
 * banner, and a Facebook rectangle that switches to a Google rectangle on error. Every ad unit id
 * comes from a string resource read through the stored context. showInterstitial acts on whichever
 * interstitial the latest load call created, so a load must come first.
 */
package com.welsano.chargerunplug.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.welsano.chargeruplug.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

public class AdsManager {
    Context context;
    /**
     * Shared by both load methods. Each call replaces the previous instance.
     */
    InterstitialAd interstitialAd;
    AdView rectangleAdView;
    public AdsManager(Context context) {
this.context=context;
    }

   /**
    * Loads the FacebookInterstitialId unit. The caller's listener receives the load result and can
    * call showInterstitial once loading succeeds.
    */
   public void loadInterstitial(InterstitialAdListener advanceInterstitialAd){


        interstitialAd = new InterstitialAd(context, context.getString(R.string.FacebookInterstitialId));
       interstitialAd.loadAd(
               interstitialAd.buildLoadAdConfig()
                       .withAdListener(advanceInterstitialAd)
                       .build());
    }
    /**
     * Same flow as loadInterstitial, but for the FacebookInterstitialPINView unit.
     */
    public void loadInterstitialPinView(InterstitialAdListener advanceInterstitialAd){

        interstitialAd = new InterstitialAd(context, context.getString(R.string.FacebookInterstitialPINView));
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(advanceInterstitialAd)
                        .build());
    }


    public void showBannerAd(LinearLayout layout)
    {
        // Clearing first keeps repeated calls from stacking several banners in the same layout.
        layout.removeAllViews();
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.g);
        adView.setAdUnitId(context.getString(R.string.BannerAdID));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layout.addView(adView);
    }
    /**
     * Unlike showBannerAd, this does not clear the layout first. Existing children stay until the
     * error path empties it.
     */
    public void showRectangleAd(LinearLayout layout)
    {
        rectangleAdView = new AdView(context, context.getString(R.string.FacebookRectangleId), AdSize.RECTANGLE_HEIGHT_250);
        layout.addView(rectangleAdView);
        rectangleAdView.loadAd(
                rectangleAdView.buildLoadAdConfig()
                        .withAdListener(new AdListener() {
                            // On any load error, removeAllViews also drops the failed Facebook
                            // view, and a Google view for the Admob_rectangle_id unit takes its
                            // place.
                            @Override
                            public void onError(Ad ad, AdError adError) {

                                // Fall back to an AdMob rectangle when the Facebook ad fails
                                layout.removeAllViews();
                                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
                                adView.setAdSize(com.google.android.gms.ads.AdSize.e);
                                adView.setAdUnitId(context.getString(R.string.Admob_rectangle_id));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                                layout.addView(adView);

                            }

                            // Nothing to do on success, click or impression, because the view was
                            // added to the layout before loading.
                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());

    }
    /**
     * Requires a prior loadInterstitial or loadInterstitialPinView call, since only those methods
     * set interstitialAd.
     */
    public void showInterstitial(){
        interstitialAd.show();
    }
}
