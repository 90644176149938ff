/*
 * Checks the Ads screen. open launches it under Robolectric with type, app_id and unit_id extras
 * and idles the main looper. With type admob, the screen is expected to have finished and its ad
 * to no longer report loaded. Any other type must leave interstitialAd null and the screen open.
 */
package com.velletia.tvsat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static Ads open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ads.class)
                .putExtra("type", type).putExtra("app_id", "app").putExtra("unit_id", "unit");
        Ads ads = Robolectric.buildActivity(Ads.class, intent).setup().get();
        // Runs the work the screen posted to the main looper during setup before the asserts read
        // its state.
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    @Test
    public void admobLoadsShowsTheAdAndFinishes() {
        Ads ads = open("admob");
        assertTrue(ads.isFinishing());
        assertFalse(ads.interstitialAd.isLoaded());
    }

    @Test
    public void anotherTypeLoadsNothingAndStaysOpen() {
        Ads ads = open("other");
        assertNull(ads.interstitialAd);
        assertFalse(ads.isFinishing());
    }
}
