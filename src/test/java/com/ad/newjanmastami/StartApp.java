package com.ad.newjanmastami;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The app's start in its host, Robolectric (not part of the test run; the README runs it): resolves
 * the manifest's launcher entries as Android does, starts the one that -Dstart names
 * (VideoListActivity by default), lets it run its start-up and writes a PNG of the screen under
 * target/. -Dsdcard names the folder that stands for external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Mounted whether or not -Dsdcard is set, so the app always sees external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (System.getProperty("sdcard") != null) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")));
        }
        String name = System.getProperty("start", "VideoListActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            ActivityInfo info = entry.activityInfo;
            // The dot makes the match whole: "VideoListActivity" does not also match
            // "MyVideoListActivity".
            if (info.name.endsWith("." + name)) {
                // Started with the resolved launcher intent, as a tap on the icon would start it.
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                        launcher.setClassName(info.packageName, info.name)).setup().get();
                Host.untilDialogCloses();
                // After the loading dialog, 40 × 50 ms = 2 s more for posted work such as images
                // to finish.
                for (int i = 0; i < 40; i++) {
                    Host.forMillis(50);
                }
                View screen = activity.getWindow().getDecorView();
                // Uses the decor view's laid-out size; NATIVE graphics mode makes draw give real
                // pixels.
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                File png = new File("target/" + name + ".png");
                FileOutputStream out = new FileOutputStream(png);
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                System.out.println("Screenshot of " + info.name + ": " + png.getAbsolutePath());
                return;
            }
        }
        // Reached only when no launcher entry's name ends in the requested one.
        throw new AssertionError("No launcher entry named " + name);
    }
}
