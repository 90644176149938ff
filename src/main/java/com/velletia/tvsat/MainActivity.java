/*
 * Starts the app. onCreate registers the activity in MyApplication and runs a background download
 * of the config. On success, onPostExecute stores the config in MyApplication.config, and
 * showConfig sets up the interstitial ad, adds the three channel fragments to one container with
 * only sat visible, and wires the tab and screen buttons. The fragment fields stay null until
 * then, so nothing may use them before the download has finished. A failed download shows an error
 * toast and leaves the screen without lists.
 */
package com.velletia.tvsat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

/**
 * The start: fetches the config from MyApplication.apiUrl, then shows the sat, tv and radio tabs
 * and opens the favorites and the dual player.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until showConfig runs. AppHost waits for satFragment to become non-null to know the
     * config has loaded.
     */
    public ChannelFragment satFragment, tvFragment, radioFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the download starts, so it is already set when the config arrives.
        MyApplication.mainActivity = this;
        setContentView(R.layout.activity_main);
        new ConfigDownloadTask().execute();
    }

    private void showTab(Fragment fragment) {
        // All three are hidden and then the chosen one is shown in one transaction. The operations
        // run in order, so the final show wins and exactly one tab is visible after the commit.
        getSupportFragmentManager().beginTransaction().hide(satFragment).hide(tvFragment).hide(radioFragment)
                .show(fragment).commit();
    }

    private void setButton(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    private void showConfig() {
        // If interstitial_unit_id is missing, getString throws before setAdUnitId. The ad object
        // then exists but is never given a unit or loaded.
        MyApplication.interstitialAd = new InterstitialAd(this);
        try {
            MyApplication.interstitialAd.setAdUnitId(MyApplication.config.getString("interstitial_unit_id"));
            MyApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        satFragment = ChannelFragment.newInstance("sat");
        tvFragment = ChannelFragment.newInstance("tv");
        radioFragment = ChannelFragment.newInstance("radio");
        // All three fragments are added once and afterwards only hidden or shown, so each keeps
        // its view and list when tabs change. tv and radio start hidden, which leaves sat on
        // screen.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, satFragment)
                .add(R.id.fragment_container, tvFragment).add(R.id.fragment_container, radioFragment)
                .hide(tvFragment).hide(radioFragment).commit();

        setButton(R.id.tab_sat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(satFragment);
            }
        });
        setButton(R.id.tab_tv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(tvFragment);
            }
        });
        setButton(R.id.tab_radio, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(radioFragment);
            }
        });
        setButton(R.id.open_favorites, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
            }
        });
        setButton(R.id.open_dual, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, DualPlayerActivity.class));
            }
        });
    }

    /**
     * Reads the config off the UI thread, with "{version_name}" in apiUrl replaced by the app's
     * versionName. onPostExecute gets null when it cannot be read.
     */
    private class ConfigDownloadTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // versionName fills the {version_name} placeholder, so the request URL carries the
                // app's own version.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                Scanner scanner = new Scanner(new URL(MyApplication.apiUrl.replace("{version_name}", versionName)).openStream(), "UTF-8");
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole response as one token. An empty body throws NoSuchElementException, and
                // the catch turns that into a null result.
                String body = scanner.useDelimiter("\\A").next();
                scanner.close();
                return new JSONObject(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the UI thread, so the config is stored and the views are built there.
            if (result == null) {
                MyApplication.showErrorToast(MainActivity.this, getString(R.string.config_error));
            } else {
                MyApplication.config = result;
                showConfig();
            }
        }
    }
}
