/*
 * Exercises MyApplication's static helpers under Robolectric: the encoded preference store, the
 * "thr" counter that gates interstitial ads, the icon toasts and the SHA-1 hex helper. The
 * interstitial test assigns MyApplication.config and interstitialAd itself and reads the counter
 * back through getInt, so it relies on the preference helpers checked in the first test. Its
 * timing rests on the stub InterstitialAd, whose load only completes once the main looper is
 * idled.
 */
package com.velletia.tvsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.satellite.tvsat.R;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void settingsAreStoredEncodedAndReadBack() {
        MyApplication.saveInt("theme_id", 3);
        MyApplication.saveString("language", "english");
        MyApplication.saveBoolean("favorite_7", true);

        assertEquals(3, MyApplication.getInt("theme_id", 2));
        assertEquals("english", MyApplication.getString("language", "farsi"));
        assertTrue(MyApplication.getBoolean("favorite_7", false));
        // A key that was never saved yields the caller's default, here 5.
        assertEquals(5, MyApplication.getInt("missing", 5));
        // Base64 of "english" is "ZW5nbGlzaA==", stored with its letter case swapped.
        assertEquals("zw5NBgLZAa==\n", MyApplication.prefs.getString("language", null));
        // Once the key is removed, getBoolean falls back to the default it is given.
        MyApplication.remove("favorite_7");
        assertFalse(MyApplication.getBoolean("favorite_7", false));
    }

    @Test
    public void interstitialShowsOnceThresholdCallsOfAnEnabledKeyAreCounted() throws Exception {
        // The threshold is 3; interstitial_video_open is set to 1, so those calls are counted,
        // while interstitial_favorite_close is set to 0, so those are not.
        MyApplication.config = new JSONObject("{\"sin\": \"\", \"interstitial_threshold\": 3, \"interstitial_video_open\": 1, \"interstitial_favorite_close\": 0}");
        MyApplication.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        MyApplication.interstitialAd.loadAd(new AdRequest.Builder().build());

        // A key set to 0 leaves the counter untouched, so getInt still returns its default of 1.
        MyApplication.showInterstitial("interstitial_favorite_close");
        assertEquals(1, MyApplication.getInt("thr", 1));
        // Two enabled calls raise thr from 1 to 3, which reaches the threshold.
        MyApplication.showInterstitial("interstitial_video_open");
        MyApplication.showInterstitial("interstitial_video_open");
        assertEquals(3, MyApplication.getInt("thr", 1));
        // Not loaded yet: the counter waits at the threshold.
        MyApplication.showInterstitial("interstitial_video_open");
        assertEquals(3, MyApplication.getInt("thr", 1));

        // Running the main looper executes the load that the stub posted, so isLoaded becomes
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        // At the threshold with a loaded ad, the ad is shown and thr restarts at 1; the stub's
        // show() then clears loaded.
        MyApplication.showInterstitial("interstitial_video_open");
        assertEquals(1, MyApplication.getInt("thr", 1));
        assertFalse(MyApplication.interstitialAd.isLoaded());

        // Once "sin" no longer holds the value the test started with, an enabled call leaves thr
        // at 1.
        MyApplication.config.put("sin", "another");
        MyApplication.showInterstitial("interstitial_video_open");
        assertEquals(1, MyApplication.getInt("thr", 1));
    }

    @Test
    public void toastsShowTheMessageWithTheirIcon() {
        // Robolectric builds and starts a plain Activity to pass as the toast context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MyApplication.showSuccessToast(activity, "saved");
        // ShadowToast records the toasts that are shown, so the latest one is the toast just made.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText());
        // getCreatedFromResId gives the drawable resource the icon was loaded from, which tells
        // the check icon of success apart from the clear icon of error.
        assertEquals(R.drawable.ic_check_black_24dp, shadowOf(((ImageView) toast.getView().findViewById(R.id.toast_icon)).getDrawable()).getCreatedFromResId());

        MyApplication.showErrorToast(activity, "failed");
        toast = ShadowToast.getLatestToast();
        assertEquals("failed", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText());
        assertEquals(R.drawable.ic_clear_black_24dp, shadowOf(((ImageView) toast.getView().findViewById(R.id.toast_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sha1HexGivesFortyPaddedHexDigits() {
        // This is the SHA-1 of "abc". Its sixth byte is 0x06, which must be written "06" and not
        // "6", so each byte has to be padded to two digits to reach forty characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MyApplication.sha1Hex("abc".getBytes()));
    }
}
