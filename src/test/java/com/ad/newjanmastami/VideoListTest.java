/*
 * Runs the video list screen against a MockWebServer that BASE_URL is pointed at. It covers the
 * posted request, how records fill the static video_array and the list, tapping a row into the
 * player, the offline alert, and a failed or record-less answer.
 */
package com.ad.newjanmastami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.ad.newjanmastami.Rest.ApiClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jzvd.JZVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before any screen is built, since ApiClient.getClient reads BASE_URL each time it
        // builds a Retrofit.
        ApiClient.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues the one answer the screen will get and starts the screen. It then waits for the
     * loading dialog to close and gives the looper 100 ms more to lay out the rows.
     */
    private VideoListActivity listOf(MockResponse response) throws Exception {
        server.enqueue(response);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        Host.untilDialogCloses();
        Host.forMillis(100);
        return activity;
    }

    @Test
    public void listsTheRecordsAndPlaysTheTappedOne() throws Exception {
        // The two records carry only the clip and image URLs; no name is sent.
        VideoListActivity activity = listOf(new MockResponse().setBody("{\"Record\":["
                + "{\"videourl\":\"http://clips/a.mp4\",\"imageurl\":\"a.png\"},"
                + "{\"videourl\":\"http://clips/b.mp4\",\"imageurl\":\"b.png\"}]}"));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecordedRequest request = server.takeRequest();
        // The category travels as a form-encoded body and the key as a request header.
        assertEquals("category=janmastami", request.getBody().readUtf8());
        assertEquals("YOUR_API_KEY", request.getHeader("key"));
        // The name comes from the record's place in the list, not from the answer: index 1 becomes
        // festival 2.
        assertEquals("festival 2", VideoListActivity.video_array.get(1).getName());
        assertEquals("http://clips/b.mp4", VideoListActivity.video_array.get(1).getVideourl());
        assertEquals("b.png", VideoListActivity.video_array.get(1).getImageurl());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());

        // Tapping the row's card passes its adapter position, 1, and isDownload false, so the
        // player looks the clip up in video_array.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("position", -1));
        assertFalse(play.getBooleanExtra("isDownload", true));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        JZVideoPlayer videoPlayer = player.findViewById(R.id.videoPlayer);
        assertEquals("http://clips/b.mp4", videoPlayer.getCurrentUrl());
        // A streamed clip is in the preparing state right after setup.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, videoPlayer.currentState);

        player.onBackPressed();
        assertTrue(player.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAConnectionOnlyTheAlertShows() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the screen shows only the alert, so the server never sees a
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(VideoListActivity.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedOrRecordlessAnswerLeavesTheListEmpty() throws Exception {
        // A 500 status and a JSON body without a Record array both end with the dialog closed, no
        // entries, and no adapter set on the list.
        for (MockResponse response : new MockResponse[]{
                new MockResponse().setResponseCode(500), new MockResponse().setBody("{\"Items\":[]}")}) {
            VideoListActivity activity = listOf(response);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(VideoListActivity.video_array.isEmpty());
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
        }
    }
}
