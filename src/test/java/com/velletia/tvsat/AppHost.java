/*
 * Test helpers around MainActivity. startMain points MyApplication.apiUrl at a ConfigServer,
 * registers Picasso's provider and builds the activity. waitFor then alternates sleeping and
 * idling the main looper until the background download has delivered. texts flattens a view tree
 * into its visible strings, so tests can compare what a screen shows.
 */
package com.velletia.tvsat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What Android would do around the app, for the tests and the start: the config API stand-in,
 * Picasso's provider from the manifest, and running the main looper while background work ends.
 */
class AppHost {
    private static ConfigServer server;

    /** Starts the main screen against the config stand-in and waits for its tabs. */
    static MainActivity startMain() throws IOException, InterruptedException {
        // Created on first use and kept in a static field, so every later test reads the same
        // config.
        if (server == null) {
            server = new ConfigServer();
        }
        final MainActivity main = startMain(server.url());
        // satFragment is set only once showConfig has run, so this waits for the download to
        // finish.
        waitFor(() -> main.satFragment != null);
        return main;
    }

    static MainActivity startMain(String apiUrl) {
        MyApplication.apiUrl = apiUrl;
        // Registers Picasso's provider before the activity is built, ahead of any row loading an
        // image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 25 ms, about ten seconds. If the condition never holds, the
        // loop simply ends and the caller's asserts fail instead.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // The sleep gives the download thread time. The idle then runs whatever that thread
            // posted to the main looper, such as onPostExecute.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted by the last callback, even when the condition was already
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a view shows, in order, empty ones left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree, so collapsed rows and hidden tabs add
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked in index order, depth first, so the texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
