/*
 * Lists every channel the user has marked as a favorite, gathered from the "sat", "tv" and "radio"
 * groups of the shared config. Before inflating the layout, it applies the saved language and
 * theme, so the inflated views pick them up. It may show a banner ad at the top or bottom,
 * depending on config. Rows go into a ChannelAdapter with an ItemTouchHelper attached for
 * dragging, and a fall-down animation plays once after the first layout. Both ways out, the back
 * button and the system back, refresh the three channel lists in the main activity and count
 * toward an interstitial before closing.
 */
package com.velletia.tvsat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velletia.tvsat.helper.DragCallback;
import com.velletia.tvsat.helper.ItemTouchCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

/**
 * Implements DragCallback so that a drag started from a row is passed on to the ItemTouchHelper
 * created in onCreate.
 */
public class FavoriteActivity extends AppCompatActivity implements DragCallback {

    ImageButton backButton, sortButton;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ChannelAdapter adapter;

    private AdView topAdView;
    private AdView bottomAdView;
    private ItemTouchHelper touchHelper;
    /**
     * The global layout listener fires on every layout pass, so this flag limits the animation to
     * the first pass.
     */
    boolean animationPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved language the default is "farsi". Any other stored value falls through to
        // English.
        if (MyApplication.getString("language", "farsi").equals("farsi")) {
            Locale locale = new Locale("fa");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Locale locale = new Locale("en");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        // The style is looked up by name. For example, theme_id 2, the default, resolves to the
        // style "AppTheme2". This must run before setContentView for the views to use that theme.
        setTheme(getResources().getIdentifier("AppTheme" + MyApplication.getInt("theme_id", MyApplication.defaultThemeId), "style", getPackageName()));
        setContentView(R.layout.activity_favorite);

        try {
            // Banners appear only when sinValue matches the config's "sin" value. favorite_banner
            // 1 uses the bottom view, 2 uses the top view, and any other number shows none. A
            // missing key throws a JSONException, which is caught, so no banner is shown.
            if (MyApplication.sinValue.equals(MyApplication.config.getString("sin"))) {
                if (MyApplication.config.getInt("favorite_banner") == 1) {
                    bottomAdView = findViewById(R.id.adView_bottom);
                    bottomAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bottomAdView.loadAd(adRequest);
                } else if (MyApplication.config.getInt("favorite_banner") == 2) {
                    topAdView = findViewById(R.id.adView_top);
                    topAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    topAdView.loadAd(adRequest);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        backButton = findViewById(R.id.action_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the main screen's three lists so they reflect favorite changes made
                // here. This relies on MyApplication.mainActivity and its fragments already being
                // set.
                MyApplication.mainActivity.satFragment.adapter.refresh();
                MyApplication.mainActivity.tvFragment.adapter.refresh();
                MyApplication.mainActivity.radioFragment.adapter.refresh();
                // Passes this screen's config key, so closing it can count toward, or trigger, the
                // shared interstitial.
                MyApplication.showInterstitial("interstitial_favorite_close");
                FavoriteActivity.this.finish();
            }
        });
        sortButton = findViewById(R.id.action_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort button only displays the sort_channel message. It does not reorder
                // anything itself.
                MyApplication.showSuccessBar(FavoriteActivity.this, getString(R.string.sort_channel));
            }
        });
        recyclerView = findViewById(R.id.favorite_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Forces a right-to-left layout direction for the list, even when English is the selected
        // language.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected boolean isLayoutRTL() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        try {
            List<JSONObject> channelList = new ArrayList<>();

            // Scans every satellite group x and each of its channels y. A channel counts as a
            // favorite when the preference "favorite_" plus its id is true, and false is the
            // default. For example, channel id 12 is included only if "favorite_12" was saved as
            // true.
            for(int x=0; x<MyApplication.config.getJSONObject("channel_data").getJSONArray("sat").length(); x++) {
                for (int y=0; y< MyApplication.config.getJSONObject("channel_data").getJSONArray("sat").getJSONObject(x).getJSONArray("channels").length(); y++) {
                    if (MyApplication.getBoolean("favorite_" + MyApplication.config.getJSONObject("channel_data").getJSONArray("sat").getJSONObject(x).getJSONArray("channels").getJSONObject(y).getInt("id"), false)) {
                        // Stores the whole group object under the channel's "category" key. This
                        // changes the channel inside the shared MyApplication.config, so the
                        // change outlives this screen.
                        MyApplication.config.getJSONObject("channel_data").getJSONArray("sat").getJSONObject(x).getJSONArray("channels")
                                .getJSONObject(y).put("category", MyApplication.config.getJSONObject("channel_data")
                                .getJSONArray("sat").getJSONObject(x));
                        // The list keeps config order: all satellite favorites first, then TV,
                        // then radio. A channel id that appears in several groups is added once
                        // for each match.
                        channelList.add(MyApplication.config.getJSONObject("channel_data").getJSONArray("sat").getJSONObject(x).getJSONArray("channels").getJSONObject(y));
                    }
                }
            }
            for(int x=0; x<MyApplication.config.getJSONObject("channel_data").getJSONArray("tv").length(); x++) {
                for (int y=0; y< MyApplication.config.getJSONObject("channel_data").getJSONArray("tv").getJSONObject(x).getJSONArray("channels").length(); y++) {
                    if (MyApplication.getBoolean("favorite_" + MyApplication.config.getJSONObject("channel_data").getJSONArray("tv").getJSONObject(x).getJSONArray("channels").getJSONObject(y).getInt("id"), false)) {
                        MyApplication.config.getJSONObject("channel_data").getJSONArray("tv").getJSONObject(x).getJSONArray("channels")
                                .getJSONObject(y).put("category", MyApplication.config.getJSONObject("channel_data")
                                .getJSONArray("tv").getJSONObject(x));
                        channelList.add(MyApplication.config.getJSONObject("channel_data").getJSONArray("tv").getJSONObject(x).getJSONArray("channels").getJSONObject(y));
                    }
                }
            }
            for(int x=0; x<MyApplication.config.getJSONObject("channel_data").getJSONArray("radio").length(); x++) {
                for (int y=0; y< MyApplication.config.getJSONObject("channel_data").getJSONArray("radio").getJSONObject(x).getJSONArray("channels").length(); y++) {
                    if (MyApplication.getBoolean("favorite_" + MyApplication.config.getJSONObject("channel_data").getJSONArray("radio").getJSONObject(x).getJSONArray("channels").getJSONObject(y).getInt("id"), false)) {
                        MyApplication.config.getJSONObject("channel_data").getJSONArray("radio").getJSONObject(x).getJSONArray("channels")
                                .getJSONObject(y).put("category", MyApplication.config.getJSONObject("channel_data")
                                .getJSONArray("radio").getJSONObject(x));
                        channelList.add(MyApplication.config.getJSONObject("channel_data").getJSONArray("radio").getJSONObject(x).getJSONArray("channels").getJSONObject(y));
                    }
                }
            }

            // The adapter receives the channels in the order they were collected, so the rows
            // first appear in that order.
            adapter = new ChannelAdapter(channelList, FavoriteActivity.this, this);
            recyclerView.setAdapter(adapter);
            // Attaching the touch helper lets the gestures defined in ItemTouchCallback act on
            // this adapter's rows.
            ItemTouchCallback callback = new ItemTouchCallback(adapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Waits for the first layout so the rows exist before the animation is scheduled on them.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!animationPlayed) {
                    runFallDownAnimation(recyclerView);
                    animationPlayed = true;
                }
            }
        });
    }

    /**
     * Loads the fall-down layout animation from resources, sets it on the list and schedules it to
     * run on the next layout.
     */
    private void runFallDownAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts dragging the given row through the helper attached in onCreate.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        // Does the same work as the back button, so the system back key and the toolbar button
        // leave the main lists in the same state.
        MyApplication.mainActivity.satFragment.adapter.refresh();
        MyApplication.mainActivity.tvFragment.adapter.refresh();
        MyApplication.mainActivity.radioFragment.adapter.refresh();
        MyApplication.showInterstitial("interstitial_favorite_close");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        if (MyApplication.getString("language", "farsi").equals("farsi")) {
            Locale locale = new Locale("fa");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Locale locale = new Locale("en");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
    }

    @Override
    public void onPause() {
        // Each view was looked up only when its banner was chosen, so either or both may be null.
        // Ads pause before super.onPause and resume after super.onResume.
        if (bottomAdView != null)
            bottomAdView.pause();
        if (topAdView != null)
            topAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bottomAdView != null)
            bottomAdView.resume();
        if (topAdView != null)
            topAdView.resume();
    }

    @Override
    public void onDestroy() {
        // Destroys whichever banner was created before the activity itself is torn down.
        if (bottomAdView != null)
            bottomAdView.destroy();
        if (topAdView != null)
            topAdView.destroy();
        super.onDestroy();
    }
}
