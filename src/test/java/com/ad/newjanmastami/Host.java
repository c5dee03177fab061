package com.ad.newjanmastami;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

/** What the tests ask of the host: a mounted card and a main looper that runs while the app works. */
final class Host {
    /**
     * The app's empty folder on a mounted card. The card stays at one place, as on a phone, since
     * FileProvider keeps the card's path from its first use.
     */
    static File appFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Made absolute so every test resolves the same folder whatever the working directory.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        File folder = new File(Environment.getExternalStorageDirectory(), "Janmastami Video Status");
        // Empties the folder but keeps it; a missing folder stays missing, and callers create it
        // when needed.
        for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
            file.delete();
        }
        return folder;
    }

    /** Until the dialog shown last (the loading or download dialog) has closed, ten seconds at most. */
    static void untilDialogCloses() throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; no dialog at all ends the wait at once.
        for (int i = 0; i < 200 && isShowing(ShadowDialog.getLatestDialog()); i++) {
            forMillis(50);
        }
    }

    static void forMillis(long millis) throws InterruptedException {
        // The real sleep lets background threads progress; idling the looper by the same time then
        // runs what they posted and any delayed tasks now due.
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}
