/*
 * Prints what the app shows and asserts nothing. It starts MainActivity through AppHost, clicks
 * each tab button in turn and joins the visible texts of that tab's fragment. It then builds the
 * favorites and dual-player screens from the intents MainActivity records and prints the texts
 * under their content views.
 */
package com.velletia.tvsat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.satellite.tvsat.R;

/**
 * The start (mvn -B test -Dtest=Launch): runs MainActivity in Robolectric, the app's host here,
 * against the config API stand-in, prints what each tab shows, then opens the favorites and the
 * dual player from it and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.startMain();
        String[] names = {"sat", "tv", "radio"};
        int[] tabs = {R.id.tab_sat, R.id.tab_tv, R.id.tab_radio};
        // Read after startMain has waited for the fragments, so none of these is null.
        ChannelFragment[] fragments = {main.satFragment, main.tvFragment, main.radioFragment};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling applies the committed show and hide, so hidden tabs are skipped when texts
            // checks visibility.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== tab " + names[i] + ": " + String.join(" | ", AppHost.texts(fragments[i].getView())));
        }

        main.findViewById(R.id.open_favorites).performClick();
        // Robolectric only records the started intent, so the screen is built from it here.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("== favorites: " + String.join(" | ", AppHost.texts(favorites.findViewById(android.R.id.content))));
        main.findViewById(R.id.open_dual).performClick();
        DualPlayerActivity dual = Robolectric.buildActivity(DualPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("== dual player: " + String.join(" | ", AppHost.texts(dual.findViewById(android.R.id.content))));
    }
}
