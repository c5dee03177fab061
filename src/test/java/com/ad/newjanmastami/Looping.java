package com.ad.newjanmastami;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Runs the main looper while the app's network and file work goes on in its own threads. */
final class Looping {
    /** Until the dialog shown last (the loading or download dialog) has closed, ten seconds at most. */
    static void untilDialogCloses() throws InterruptedException {
        for (int i = 0; i < 200 && isShowing(ShadowDialog.getLatestDialog()); i++) {
            forMillis(50);
        }
    }

    static void forMillis(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}
