/*
 * Shows one AdMob interstitial and then closes itself. The launching intent supplies the ad
 * network type, app id and ad unit id as string extras. The interstitial is built and loaded in
 * onCreate. When the ad finishes loading, it is shown and this activity is finished. If the type
 * is anything other than "admob", nothing is loaded.
 */
package com.velletia.tvsat;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Ads extends Activity {

    /**
     * Kept in a field so the listener callbacks can check and show the same instance they were
     * attached to.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the window extend past the screen bounds, so this activity draws no visible frame
        // of its own around the ad.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (getIntent().getStringExtra("type").equals("admob")) {
            MobileAds.initialize(this, getIntent().getStringExtra("app_id"));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getIntent().getStringExtra("unit_id"));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Checked again before show(), because show() needs a fully loaded ad.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Finishes straight after show(), so this launcher activity does not
                        // linger once the ad is up.
                        Ads.this.finish();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });
        }
    }
}
