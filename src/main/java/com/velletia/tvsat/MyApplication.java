/*
 * Sets up the process-wide state when the app starts, and offers static helpers that rely on that
 * state. onCreate must run first, because every preference helper reads and writes through prefs.
 * Every stored value, whatever its type, is saved as a string: UTF-8 text turned to Base64 with
 * its letter case swapped, and read back by reversing those steps. Other helpers show success or
 * error messages, decide when a shared interstitial appears, and hash the app's signing
 * certificate.
 */
package com.velletia.tvsat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

/**
 * Holds process-wide state as statics: the context, the preferences, the font, the fetched config,
 * the channels picked for the players, and the main activity and interstitial that other screens
 * use.
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so static callers run only after the application object has been created.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    public static Typeface appFont;

    public static JSONObject config;
    public static JSONObject selectedChannel;
    public static int selectedChannelType;
    public static JSONObject player1Channel;
    public static int player1ChannelType;
    public static JSONObject player2Channel;
    public static int player2ChannelType;

    public static String sinValue = "";

    public static String apiUrl = "https://api.satellite.example/tvsat/api/v{version_name}/";

    /**
     * Used when no theme_id has been saved. It is appended to "AppTheme" to form a style name.
     */
    public static int defaultThemeId = 2;

    public static MainActivity mainActivity;
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        appFont = Typeface.createFromAsset(appContext.getAssets(), "font.ttf");
        prefs = getApplicationContext().getSharedPreferences("HJGHRTYDFG", Context.MODE_PRIVATE);
    }

    /**
     * Saves the int as an encoded string. It must be read back with getInt here, not with
     * SharedPreferences' typed getters. commit writes synchronously before returning.
     */
    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeString(String.valueOf(value)));
        editor.commit();
    }

    /**
     * The default is encoded and then decoded, so a missing key yields defaultValue through the
     * same path. A stored value that is not an integer makes parseInt throw.
     */
    public static int getInt(String key, int defaultValue) {
        return Integer.parseInt(decodeString(prefs.getString(key, encodeString(String.valueOf(defaultValue)))));
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeString(value));
        editor.commit();
    }

    /**
     * Encoding the default lets a missing key and a stored value share one decode path.
     */
    public static String getString(String key, String defaultValue) {
        return decodeString(prefs.getString(key, encodeString(defaultValue)));
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeString(String.valueOf(value)));
        editor.commit();
    }

    /**
     * parseBoolean gives true only for "true" (case ignored), so any other decoded text reads as
     * false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(decodeString(prefs.getString(key, encodeString(String.valueOf(defaultValue)))));
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void showSuccessBar(Activity activity, String message) {
        ToastUtil.ToastDialog dialog = new ToastUtil.ToastDialog(activity, message, 1300, ToastUtil.typeSuccess);
        dialog.show();
    }

    public static void showErrorBar(Activity activity, String message) {
        ToastUtil.ToastDialog dialog = new ToastUtil.ToastDialog(activity, message, 1300, ToastUtil.typeFail);
        dialog.show();
    }

    public static void showSuccessToast(Activity activity, String message) {
        // Builds a custom toast view with a success background and a check icon. It shows for
        // LENGTH_LONG, centered vertically.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_toast, null);
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        view.findViewById(R.id.background).setBackgroundResource(R.drawable.success_shape);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(R.drawable.ic_check_black_24dp);
        toast.show();
    }

    public static void showErrorToast(Activity activity, String message) {
        // Builds the same toast layout as the success toast, but with the error background and a
        // clear icon.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_toast, null);
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        view.findViewById(R.id.background).setBackgroundResource(R.drawable.error_shape);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(R.drawable.ic_clear_black_24dp);
        toast.show();
    }

    /**
     * Shows the interstitial only when sinValue matches "sin", interstitial_threshold is not 0,
     * and the given key is 1. The saved counter "thr" starts at 1 and goes up by one per call
     * until it reaches the threshold. For example, with a threshold of 3, calls one and two move
     * it to 2 and 3, and call three shows the ad and resets it to 1.
     */
    public static void showInterstitial(String key) {
        try {
            if (sinValue.equals(config.getString("sin")) && config.getInt("interstitial_threshold") != 0 && config.getInt(key) == 1) {
                if (getInt("thr", 1) >= config.getInt("interstitial_threshold")) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        saveInt("thr", 1);
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                } else {
                    saveInt("thr", getInt("thr", 1) + 1);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flips the case of each letter and leaves every other character alone. For example, "aB3="
     * becomes "Ab3=". Applying it twice gives back the original string.
     */
    public static String swapCase(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            if (Character.isUpperCase(c)) {
                c = Character.toLowerCase(c);
            } else if (Character.isLowerCase(c)) {
                c = Character.toUpperCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // Stored preference values are Base64 with the letter case swapped
    public static String decodeString(String toDecode) {
        // Swapping the case back restores the real Base64 text, because swapCase is its own
        // inverse. Base64.DEFAULT also accepts the trailing newline that the encoder adds.
        byte[] data = Base64.decode(swapCase(toDecode), Base64.DEFAULT);
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: "1" becomes the UTF-8 byte 0x31, then the Base64 text "MQ==" plus a newline, and is
     * stored as "mq==" plus a newline.
     */
    public static String encodeString(String toEncode) {
        try {
            byte[] data = toEncode.getBytes("UTF-8");
            return swapCase(Base64.encodeToString(data, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Get the SHA1 hash of the package certificate
     */
    public static String getSignatureHash() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return hashSignature(info.signatures[0]).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    private static String hashSignature(Signature sig) {
        return sha1Hex(sig.toByteArray());
    }

    /**
     * Writes each digest byte as two lowercase hex digits, padding single digits with a zero, so
     * byte 0x0A becomes "0a". A SHA-1 digest yields 40 characters. If the algorithm is
     * unavailable, the result is empty.
     */
    public static String sha1Hex(byte[] toHash) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(toHash);
            byte[] hash = md.digest();
            for (int i = 0; i < hash.length; i++) {
                if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & hash[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return hexString.toString();
    }

    /**
     * Returns a value from min up to, but not including, max. For example, (5, 10) gives 5 to 9.
     * nextInt throws when max is not greater than min.
     */
    public static int randomInt(int min, int max) {
        Random rn = new Random();
        int range = max - min;
        return rn.nextInt(range) + min;
    }
}
