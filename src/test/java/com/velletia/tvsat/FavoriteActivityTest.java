/*
 * Checks the favorites screen against the shared config. Favorites are marked through stored
 * favorite_<id> booleans, the screen is opened from MainActivity's button, and the list order is
 * read as channel ids from the adapter. The drag test sends a full touch sequence through the
 * RecyclerView, so the ItemTouchHelper moves the first row to the end. The back test checks that
 * unchecking a favorite there also clears its box in the main sat list.
 */
package com.velletia.tvsat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.satellite.tvsat.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Reads the adapter's list directly, so order changes show up even before rows are rebound.
     */
    private static List<Integer> ids(FavoriteActivity favorites) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject channel : favorites.adapter.channelList) {
            ids.add(channel.getInt("id"));
        }
        return ids;
    }

    private static void touch(RecyclerView list, int action, float y) {
        // Down time and event time are both 0 and x is the list's center. Only y changes between
        // events.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFavoritesSatTvRadioAndSortReordersThemByDrag() throws Exception {
        MainActivity main = AppHost.startMain();
        // The flags are stored before the screen opens, because the screen reads them when it
        // builds its list.
        MyApplication.saveBoolean("favorite_11", true);
        MyApplication.saveBoolean("favorite_2", true);
        MyApplication.saveBoolean("favorite_21", true);
        main.findViewById(R.id.open_favorites).performClick();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The stored order 11, 2, 21 comes out as 21, 2, 11, so the list follows the config's
        // group order, sat first, and not the order the flags were saved in.
        assertEquals(asList(21, 2, 11), ids(favorites));

        favorites.findViewById(R.id.action_sort).performClick();
        assertEquals(favorites.getString(R.string.sort_channel),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_text)).getText());
        RecyclerView list = favorites.recyclerView;
        View first = list.getChildAt(0);
        float y = first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, y);
        // The long click runs ChannelAdapter's listener, which starts the drag. The down event
        // before it gives the helper its start point.
        first.performLongClick();
        // Twenty steps of an eighth of a row height carry the finger 2.5 rows down, past both
        // other rows. 21, 2, 11 therefore becomes 2, 11, 21.
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, y + step * first.getHeight() / 8f);
        }
        touch(list, MotionEvent.ACTION_UP, y + 20 * first.getHeight() / 8f);
        assertEquals(asList(2, 11, 21), ids(favorites));
    }

    @Test
    public void backRefreshesTheMainListsAndCloses() throws Exception {
        // Stored before startMain, so the sat list binds its row already checked.
        MyApplication.saveBoolean("favorite_21", true);
        MainActivity main = AppHost.startMain();
        RecyclerView satList = (RecyclerView) main.satFragment.getView();
        // Child 0 of the sat list is a group header, so child 1 is the channel with id 21.
        assertTrue(((CheckBox) satList.getChildAt(1).findViewById(R.id.favorite_button)).isChecked());
        main.findViewById(R.id.open_favorites).performClick();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The click goes to favorite_button0, while the state is read from favorite_button, as in
        // the main list test.
        favorites.recyclerView.getChildAt(0).findViewById(R.id.favorite_button0).performClick();
        favorites.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((CheckBox) satList.getChildAt(1).findViewById(R.id.favorite_button)).isChecked());
        assertTrue(favorites.isFinishing());
        // The stored thr value must read 2 after these steps, with 1 as the default when it is
        // missing.
        assertEquals(2, MyApplication.getInt("thr", 1));
    }
}
