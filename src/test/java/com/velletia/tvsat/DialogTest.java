/*
 * Checks the Dialog screen built from intent extras. It must show the title, content and button
 * text. Its button must start a view intent for the uri, limited to the package given in package0.
 * Its close image must finish the screen. A blank package0 must leave the intent without a
 * package, so the system chooses the app.
 */
package com.velletia.tvsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private static Dialog open(String targetPackage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dialog.class)
                .putExtra("image", "no image").putExtra("title", "New app").putExtra("content", "Try it")
                .putExtra("buttontext", "Get it").putExtra("uri", "market://details?id=org.promo.app")
                .putExtra("package0", targetPackage);
        // setup runs create, start and resume, so the views are filled before the asserts.
        return Robolectric.buildActivity(Dialog.class, intent).setup().get();
    }

    @Test
    public void showsItsExtrasAndOpensTheUriInPackage0() {
        Dialog dialog = open("com.android.vending");
        assertEquals("New app", dialog.titleText.getText());
        assertEquals("Try it", dialog.contentText.getText());
        assertEquals("Get it", dialog.button.getText());

        dialog.button.performClick();
        // Returns the intent the click started, or null if none was started, which would fail at
        // getAction.
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=org.promo.app"), started.getData());
        assertEquals("com.android.vending", started.getPackage());

        dialog.closeImage.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void blankPackage0LeavesTheAppToTheSystem() {
        // A single space counts as blank and is not used as a package name.
        Dialog dialog = open(" ");
        dialog.button.performClick();
        assertNull(shadowOf(dialog).getNextStartedActivity().getPackage());
    }
}
