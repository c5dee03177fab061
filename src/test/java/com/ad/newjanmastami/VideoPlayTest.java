/*
 * Tests the player's download and share actions for a streamed clip, with a MockWebServer serving
 * its bytes and a cleared app folder receiving them. setUp puts one entry in the static
 * video_array and opens the player on position 0, so each action resolves the clip from that list.
 * sharedIntent then unwraps the chooser that the action starts. The cases cover the permission
 * request, the MediaStore entry after a download, reuse of a saved file, shares aimed at one
 * package, a broken transfer and the offline alert.
 */
package com.ad.newjanmastami;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /**
     * Both storage permissions, granted together wherever a test lets the player write to the
     * card; MyDownloadTest uses them too.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The FileProvider URI the saved clip is shared under: the provider authority, the
     * external_files root, then the folder and file name with spaces as %20.
     */
    static final String URI = "content://com.ad.newjanmastami.provider/external_files/Janmastami%20Video%20Status/festival%201.mp4";
    private final byte[] clip = "clip bytes".getBytes();
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private File file;
    private VideoPlayActivity player;

    @Before
    public void setUp() throws Exception {
        // Every request, whatever its path, gets the same clip bytes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(clip));
            }
        });
        server.start();
        // appFolder has emptied the folder, so this file exists only once a test or the player
        // writes it.
        file = new File(Host.appFolder(), "festival 1.mp4");
        Model model = new Model();
        model.setVideourl(server.url("/clip.mp4").toString());
        // The player saves under this name plus .mp4, which is the file above.
        model.setName("festival 1");
        VideoListActivity.video_array.clear();
        VideoListActivity.video_array.add(model);
        // An empty path and isDownload false make the player take the clip from video_array at
        // position 0.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("position", 0).putExtra("path", "")
                .putExtra("isDownload", false);
        player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The ACTION_SEND inside the chooser that the last tap opened. */
    static Intent sharedIntent(VideoPlayActivity activity) throws Exception {
        // Waits for any progress dialog to close before looking for the chooser.
        Host.untilDialogCloses();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void downloadAsksForStorageThenSavesTheClip() throws Exception {
        player.findViewById(R.id.img_download).performClick();
        // Without the grant, a tap only asks for both permissions, under request code 801.
        assertEquals(801, shadowOf(player).getLastRequestedPermission().requestCode);

        // Denied answers give the toast and leave no file.
        player.onRequestPermissionsResult(801, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());

        // The grant is made in the shadow first, so the player's own permission check agrees with
        // the granted answer.
        shadowOf(app).grantPermissions(STORAGE);
        player.onRequestPermissionsResult(801, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.untilDialogCloses();
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        // A finished download is also registered in MediaStore with its absolute path and the
        // video/mp4 type.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("video/mp4", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Download Completed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareReusesTheSavedClip() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        file.getParentFile().mkdirs();
        // A file already in place is shared as it is: its bytes stay as saved, and the server's
        // clip is not written over them.
        Files.write(file.toPath(), "saved".getBytes());
        player.findViewById(R.id.img_share).performClick();
        Intent send = sharedIntent(player);
        assertEquals(URI, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("video/*", send.getType());
        assertArrayEquals("saved".getBytes(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareToOneAppAimsAtItsPackage() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        player.findViewById(R.id.rl_wht).performClick();
        Host.untilDialogCloses();
        // The target package is not installed yet, so the first tap only shows the not-installed
        // toast.
        assertEquals("WhatsApp have not been installed.", ShadowToast.getTextOfLatestToast());

        int[] buttons = {R.id.rl_wht, R.id.rl_ins};
        String[] packages = {"com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            player.findViewById(buttons[i]).performClick();
            Intent send = sharedIntent(player);
            assertEquals(packages[i], send.getPackage());
            assertEquals(URI, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            assertEquals("video/mp4", send.getType());
        }
    }

    @Test
    public void aBrokenDownloadIsNeitherKeptNorShared() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Sends 100000 bytes in 1024-byte chunks and cuts the connection partway through
                // the body, so the transfer ends short.
                return new MockResponse().setChunkedBody(new Buffer().write(new byte[100000]), 1024)
                        .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
            }
        });
        shadowOf(app).grantPermissions(STORAGE);
        player.findViewById(R.id.img_share).performClick();
        Host.untilDialogCloses();
        // The partial file is not kept, nothing is inserted in MediaStore, and the failure toast
        // shows.
        assertFalse(file.exists());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAConnectionNothingIsDownloaded() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a download tap shows the alert and sends no request.
        player.findViewById(R.id.img_download).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.getRequestCount());
        assertFalse(file.exists());
    }
}
