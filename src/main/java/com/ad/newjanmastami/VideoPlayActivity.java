/*
 * Plays one clip and offers buttons that save it to the app-named folder or share it. The clip is
 * either a local file given by the path extra, when isDownload is true, or the entry of
 * VideoListActivity.video_array at the position extra. Each button stores a code in task and calls
 * setDownload, which checks the connection, waits for FbAd's interstitial callback, checks storage
 * permissions and then runs DownloadFileFromURL on url and name; a permission request instead
 * resumes through onRequestPermissionsResult. The download task writes the file, registers it with
 * MediaStore and, reading task only then, shows a toast or starts a share.
 */
package com.ad.newjanmastami;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayActivity extends AppCompatActivity {
    JZVideoPlayerStandard videoPlayer;
    /**
     * Index into VideoListActivity.video_array; only read when isDownload is false.
     */
    int pos;
    AdView mAdView;
    String cat = "";
    private RelativeLayout bannerAdContainer;
    /**
     * "1" saves only, "2" shares through the system chooser, and "3", "4" and "5" share to one
     * fixed app package each; rl_ins sets "4" and rl_wht sets "5".
     */
    String task = "1";
    /**
     * Both storage permissions, requested together under request code 801.
     */
    String[] PERMISSIONS;
    boolean isAdShow = true;
    String path = "";
    boolean isDownload = false;
    /** The clip that the buttons save or share: the local file played, or the list entry. */
    String url, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // A missing position extra gives 0 and a missing isDownload extra gives false, which
        // selects the list branch.
        pos = getIntent().getIntExtra("position", 0);
        cat = getIntent().getStringExtra("cat");
        path = getIntent().getStringExtra("path");
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        LoadAd();
        videoPlayer = findViewById(R.id.videoPlayer);
        if (isDownload) {
            // For a local file the save button is hidden, but the share buttons still go through
            // the download task, which finds the file already in place when it came from the app
            // folder.
            findViewById(R.id.img_download).setVisibility(View.GONE);
            url = Uri.fromFile(new File(path)).toString();
            // For "/x/festival 3.mp4" the name is "festival 3"; replace drops every ".mp4" in the
            // name, not only a trailing one.
            name = new File(path).getName().replace(".mp4", "");
            videoPlayer.setUp(path, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        } else {
            // pos must still index the static list as it stood when the row was tapped.
            url = VideoListActivity.video_array.get(pos).getVideourl();
            name = VideoListActivity.video_array.get(pos).getName();
            videoPlayer.setUp(VideoListActivity.video_array.get(pos).getVideourl(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        }
        videoPlayer.startVideo();

        findViewById(R.id.img_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "1";
                setDownload();
            }
        });

        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "2";
                setDownload();
            }
        });
        findViewById(R.id.rl_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "3";
                setDownload();
            }
        });
        findViewById(R.id.rl_wht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "5";
                setDownload();
            }
        });
        findViewById(R.id.rl_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task = "4";
                setDownload();
            }
        });

    }

    /**
     * Steps run in a fixed order: connection, then the interstitial callback, then permissions,
     * then the download; without a connection nothing else happens.
     */
    public void setDownload() {
        if (!FbAd.getInstance().isInternetOn(VideoPlayActivity.this)) {
            FbAd.getInstance().alert(VideoPlayActivity.this);
        } else {
            FbAd.getInstance().displayInterstitial(VideoPlayActivity.this, new FbAd.MyCallback() {
                @Override
                public void callbackCall() {
                    if (!FbAd.getInstance().hasPermissions(VideoPlayActivity.this, PERMISSIONS)) {
                        // The download does not start here; onRequestPermissionsResult starts it
                        // for code 801 once permission is granted.
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, PERMISSIONS, 801);
                    } else {
                        // The name becomes the file name; a local file keeps its own, so it is
                        // shared as it is.
                        new DownloadFileFromURL().execute(url, name);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // LoadAd sets mAdView in onCreate; the check covers the case where it was never assigned.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void LoadAd() {
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        mAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(mAdView);
        mAdView.loadAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 801:
                // Only the first result, the write permission, is checked; an empty result, as
                // when the request is interrupted, does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadFileFromURL().execute(url, name);
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * args[0] is the source URL and args[1] the base file name; the result is null on success or a
     * message on failure, and videoFile carries the target file to onPostExecute.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        File videoFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(VideoPlayActivity.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by the user, so it stays until onPostExecute dismisses
            // it.
            pDialog.setCancelable(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(args[0]);
                // This connection only supplies the length; the bytes come from a second stream
                // that url.openStream() opens.
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length, and then no percentage is published.
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator);
                root.mkdirs();
                // The name "festival 3" gives the file festival 3.mp4 inside the app-named folder
                // on external storage.
                videoFile = new File(root, args[1] + ".mp4");
                // An existing file with the same name is not downloaded again, and the existing
                // file is shared as is.
                if (!videoFile.exists()) {
                    output = new FileOutputStream(videoFile);
                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lengthOfFile > 0) {
                            // total is a long, so total * 100 cannot overflow; 512000 of 1024000
                            // bytes publishes "50".
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                }
                // The input stream is closed also when an existing file skipped the copy.
                input.close();
            } catch (Exception e) {
                // A failure is returned to onPostExecute, which reports it; a partial file is
                // removed so that the next try downloads the clip again.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                // A non-null output means this run opened the file for writing, so only a file it
                // began is deleted; one that existed before is kept.
                if (output != null) {
                    videoFile.delete();
                }
                return "Download failed.";
            }
            // null tells onPostExecute that the file is ready.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each value is the whole percentage sent as text by doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            pDialog.dismiss();
            // A failed download is neither registered nor shared.
            if (error != null) {
                Toast.makeText(VideoPlayActivity.this, error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs after every success, including when the file already existed and nothing was
            // written, and records the path through the DATA column.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // task is read when the download ends, not when the button was pressed.
            if (task.equals("1")) {
                Toast.makeText(VideoPlayActivity.this, "Download Completed...", Toast.LENGTH_SHORT).show();
            } else if (task.equals("2")) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The authority is the package name plus ".provider"; getUriForFile throws
                    // IllegalArgumentException when the file lies outside the paths that provider
                    // is configured to share.
                    Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }

            } else if (task.equals("3")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                // setPackage limits the send to one app, so the chooser offers only that app's
                // targets.
                sharingIntent.setPackage("com.facebook.katana");

                // A missing app gets a long toast and no share is started.
                if (isPackageInstalled("com.facebook.katana", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            } else if (task.equals("4")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/mp4");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                sharingIntent.setPackage("com.instagram.android");

                if (isPackageInstalled("com.instagram.android", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                }
            } else if (task.equals("5")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = FileProvider.getUriForFile(VideoPlayActivity.this, getPackageName() + ".provider", videoFile);
                sharingIntent.setType("video/mp4");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                sharingIntent.setPackage("com.whatsapp");

                if (isPackageInstalled("com.whatsapp", getApplicationContext())) {
                    startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the manager cannot find, which
     * maps to false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // backPress gives the player first use of the back key; the activity closes only when it
        // returns false.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Releasing every player on pause stops playback whenever the screen leaves the
        // foreground.
        JZVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

}
