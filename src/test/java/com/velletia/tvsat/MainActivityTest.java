/*
 * Checks the main screen against the shared config from AppHost. It covers the order of texts in
 * the sat tab, which icons come from resources or from assets, collapsing a group, the error path
 * for an unreachable config URL, the favorite box and its timed bar, and opening the player from a
 * row. satList idles the looper before every read, so pending binds and transactions have run.
 */
package com.velletia.tvsat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.satellite.tvsat.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static RecyclerView satList(MainActivity main) {
        // Idling first runs pending fragment transactions and layout, so the list's children are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) main.satFragment.getView();
    }

    /** The drawable resource that an icon shows, -1 for one read from the assets. */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheSatGroupsWithEachRowsCommentOrItsGroupsName() throws Exception {
        MainActivity main = AppHost.startMain();

        // The children are a header, two rows, a header and one row. Each row adds its name and
        // then its comment, or its group's name when it has no comment. That is why the first
        // group's header text shows up again at index 4.
        assertEquals(asList("خبری", "خبر ماهواره", "خبر ۲۴ ساعته", "جهان", "خبری", "ورزشی", "ورزش یک", "ورزشی"),
                AppHost.texts(satList(main)));
        // Child 0 and child 3 are the two headers. One header icon is read from assets, the other
        // shows the cat drawable.
        assertEquals(-1, icon(satList(main).getChildAt(0), R.id.icon_cat));
        assertEquals(R.drawable.cat, icon(satList(main).getChildAt(3), R.id.icon_cat));
        // Child 1's channel icon comes from assets, while child 2 shows the ic_launcher resource.
        assertEquals(-1, icon(satList(main).getChildAt(1), R.id.icon));
        assertEquals(R.drawable.ic_launcher, icon(satList(main).getChildAt(2), R.id.icon));
        // Of the two rows, only child 2 shows the vpn icon.
        assertEquals(View.GONE, satList(main).getChildAt(1).findViewById(R.id.vpn_icon).getVisibility());
        assertEquals(View.VISIBLE, satList(main).getChildAt(2).findViewById(R.id.vpn_icon).getVisibility());
    }

    @Test
    public void headerTapCollapsesItsGroupAndASecondTapOpensIt() throws Exception {
        MainActivity main = AppHost.startMain();

        satList(main).getChildAt(0).performClick();
        // Collapsing the first group removes its two rows and their four texts. The header and the
        // whole second group remain.
        assertEquals(asList("خبری", "ورزشی", "ورزش یک", "ورزشی"), AppHost.texts(satList(main)));
        satList(main).getChildAt(0).performClick();
        assertEquals(8, AppHost.texts(satList(main)).size());
    }

    @Test
    public void configThatCannotBeReadShowsTheErrorToastAndNoList() throws Exception {
        // Nothing answers at this address, so the download throws and onPostExecute receives null.
        final MainActivity main = AppHost.startMain("http://127.0.0.1:9/tvsat/api/v{version_name}/");
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(main.getString(R.string.config_error), ((TextView) toast.getView().findViewById(R.id.toast_text)).getText());
        // Stays null because showConfig never runs on the error path.
        assertNull(main.satFragment);
    }

    @Test
    public void favoriteBoxTogglesTheStoredFavoriteAndShowsABar() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView list = satList(main);

        list.getChildAt(1).findViewById(R.id.favorite_button0).performClick();
        android.app.Dialog bar = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.favorite_add), ((TextView) bar.findViewById(R.id.toast_text)).getText());
        assertTrue(MyApplication.getBoolean("favorite_21", false));
        // Advances the clock 1300 ms. The bar must have dismissed itself by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(bar.isShowing());

        // A second click on the same box reverses the stored flag and shows the remove text.
        list.getChildAt(1).findViewById(R.id.favorite_button0).performClick();
        bar = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.favorite_remove), ((TextView) bar.findViewById(R.id.toast_text)).getText());
        assertFalse(MyApplication.getBoolean("favorite_21", true));
    }

    @Test
    public void tappedRowOpensThePlayerOnThatChannel() throws Exception {
        MainActivity main = AppHost.startMain();

        // Child 2 is the second row of the first group, the channel streaming sat/22.
        satList(main).getChildAt(2).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        assertEquals("جهان", player.channelName.getText());
        assertEquals("https://stream.example/sat/22.m3u8", shadowOf(player.videoView).getVideoURIString());
        // The tap also stores selectedChannelType as 1 and raises the stored thr from its default
        // 1 to 2.
        assertEquals(1, MyApplication.selectedChannelType);
        assertEquals(2, MyApplication.getInt("thr", 1));
    }
}
