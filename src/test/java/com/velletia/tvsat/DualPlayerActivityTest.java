/*
 * Follows a dual-player session through restarts. Each channel tap finishes the screen and starts
 * a new one, so next builds the started intent into a fresh DualPlayerActivity before the next
 * step. The expected state is read from the players and from MyApplication fields, which keep
 * their values across the restarts.
 */
package com.velletia.tvsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.satellite.tvsat.R;

@RunWith(RobolectricTestRunner.class)
public class DualPlayerActivityTest {

    private static DualPlayerActivity next(Activity activity) {
        return Robolectric.buildActivity(DualPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tappedChannelLandsInTheSelectedSlot() throws Exception {
        MainActivity main = AppHost.startMain();
        // Both slots are cleared because the MyApplication statics may still hold channels from an
        // earlier test.
        MyApplication.player1Channel = null;
        MyApplication.player2Channel = null;
        main.findViewById(R.id.open_dual).performClick();
        DualPlayerActivity dual = next(main);

        // Row 0 is the first sat channel. Slot 1 is selected by default, so it goes to player 1.
        dual.recyclerView.getChildAt(0).performClick();
        assertTrue(dual.isFinishing());
        dual = next(dual);
        assertEquals("https://stream.example/sat/21.m3u8", shadowOf(dual.player1).getVideoURIString());

        // Selecting player 2 first sends row 1 to slot 2, while slot 1 keeps its channel through
        // the restart.
        dual.player2.performClick();
        dual.recyclerView.getChildAt(1).performClick();
        dual = next(dual);
        assertEquals("خبر ماهواره", dual.player1Name.getText());
        assertEquals("https://stream.example/sat/21.m3u8", shadowOf(dual.player1).getVideoURIString());
        assertEquals("جهان", dual.player2Name.getText());
        assertEquals("https://stream.example/sat/22.m3u8", shadowOf(dual.player2).getVideoURIString());
        assertEquals(1, MyApplication.player2ChannelType);
    }
}
