/*
 * Shows short status messages as dialogs. ToastDialog inflates item_toast at the bottom of the
 * screen on a transparent window, and picks its background shape and icon from the type constant.
 * Its show schedules dismiss after duration milliseconds on a Handler of the calling thread.
 */
package com.velletia.tvsat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.satellite.tvsat.R;

/**
 * The success and error bars: a small dialog in the item_toast layout that dismisses itself after
 * the given milliseconds.
 */
public class ToastUtil {
    /**
     * Any type other than typeSuccess, including typeFail, gets the error shape and the cross
     * icon.
     */
    public static final int typeSuccess = 1;
    public static final int typeFail = 2;

    public static class ToastDialog extends android.app.Dialog {
        private int duration;

        public ToastDialog(Activity activity, String message, int duration, int type) {
            super(activity);
            this.duration = duration;
            // Must come before setContentView, because a window feature cannot be requested after
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.item_toast);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) findViewById(R.id.toast_text)).setText(message);
            findViewById(R.id.background).setBackgroundResource(type == typeSuccess ? R.drawable.success_shape : R.drawable.error_shape);
            ((ImageView) findViewById(R.id.toast_icon)).setImageResource(type == typeSuccess ? R.drawable.ic_check_black_24dp : R.drawable.ic_clear_black_24dp);
        }

        @Override
        public void show() {
            super.show();
            // new Handler() binds to the looper of the thread that calls show, so show needs a
            // thread with a looper, normally the UI thread. Each show starts a new timer. A
            // dismiss on a dialog that is already closed does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration);
        }
    }
}
