/*
 * Drives the saved-clips screen over the app folder on a simulated card. It lists the files, opens
 * one in the player, shares it through the FileProvider URI, and checks the no-data text of an
 * empty folder.
 */
package com.ad.newjanmastami;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.JZVideoPlayer;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadTest {
    @Test
    public void listsPlaysAndSharesTheSavedClips() throws Exception {
        File folder = Host.appFolder();
        // appFolder only empties the folder, so it is created here before the two clips are
        // written.
        folder.mkdirs();
        Files.write(new File(folder, "festival 1.mp4").toPath(), "one".getBytes());
        Files.write(new File(folder, "festival 2.mp4").toPath(), "two".getBytes());
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // Runs the main looper a little so the list can fill before its rows are counted.
        Host.forMillis(100);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The assertion ties row 1 to the second entry that listFiles returns, so both must come
        // in the same order.
        File second = folder.listFiles()[1];
        assertEquals(second.getAbsolutePath(), play.getStringExtra("path"));
        assertTrue(play.getBooleanExtra("isDownload", false));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // A clip opened from the saved list hides the download button and plays its local path.
        assertEquals(View.GONE, player.findViewById(R.id.img_download).getVisibility());
        assertEquals(second.getAbsolutePath(), ((JZVideoPlayer) player.findViewById(R.id.videoPlayer)).getCurrentUrl());

        // With the video list empty, sharing has only the intent's path to go on.
        VideoListActivity.video_array.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoPlayTest.STORAGE);
        byte[] saved = Files.readAllBytes(second.toPath());
        player.findViewById(R.id.img_share).performClick();
        // Spaces in the file name come back as %20, so festival 2.mp4 becomes festival%202.mp4.
        // The unchanged bytes show the clip was shared as saved, not fetched again.
        assertEquals("content://com.ad.newjanmastami.provider/external_files/Janmastami%20Video%20Status/"
                + second.getName().replace(" ", "%20"), VideoPlayTest.sharedIntent(player).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(saved, Files.readAllBytes(second.toPath()));
    }

    @Test
    public void anEmptyFolderShowsTheNoDataText() {
        Host.appFolder();
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
