/*
 * Shows every file in the app-named folder on external storage as a row with a video thumbnail,
 * and opens VideoPlayActivity on a tapped row's path. onCreate creates the folder if needed, lists
 * it, copies each entry's absolute path into FilePathStrings, and then either reveals the empty
 * message or hands that array to ImageAdapter. The adapter reads the same array for its count and
 * its rows, and calls the outer createThumbnailFromPath when binding. The folder path is built the
 * same way as the one VideoPlayActivity downloads into, so clips saved there are listed here.
 */
package com.ad.newjanmastami;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

public class MyDownloadActivity extends AppCompatActivity {
    ImageView iv_back;

    ImageAdapter myImageAdapter;
    TextView txt_no_data;

    RecyclerView recyclerview;
    File file;
    /**
     * One absolute path per entry of listFile, in the same order; it stays null when the folder is
     * missing or unreadable, and onCreate treats that like an empty folder.
     */
    private String[] FilePathStrings;
    private File[] listFile;
    Uri uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);

        iv_back = findViewById(R.id.iv_back);
        txt_no_data = findViewById(R.id.txt_no_data);
        recyclerview = findViewById(R.id.recyclerview);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LoadAd();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdirs creates the folder on first run and just returns false when it already
            // exists, which is ignored.
            file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
            file.mkdirs();
        } else {
            // Without mounted storage file stays null, so the listing below is skipped and the
            // empty message is shown.
            Toast.makeText(MyDownloadActivity.this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
        }
        // listFiles() returns null if the directory cannot be read, and such a folder shows as
        // empty.
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
        }
        if (listFile != null) {
            FilePathStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();

            }
        }

        // Null and zero length lead to the same message; otherwise three entries give a three-row
        // list, in whatever order listFiles returned them, since nothing sorts the array.
        if (FilePathStrings == null || FilePathStrings.length == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
        } else {
            myImageAdapter = new ImageAdapter(this,FilePathStrings);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerview.setLayoutManager(mLayoutManager);
            recyclerview.setAdapter(myImageAdapter);
        }
    }

    /**
     * ThumbnailUtils returns null for a file it cannot decode, so a non-video entry gets a row
     * with no image rather than an error.
     */
    public Bitmap createThumbnailFromPath(String filePath, int type) {
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    private void LoadAd() {
        RelativeLayout bannerAdContainer = findViewById(R.id.bannerAdContainer);
        AdView mAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(mAdView);
        mAdView.loadAd();
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
        private String[] FilePathStrings;
        private LayoutInflater inflater = null;
        private Context mContext;

        public ImageAdapter(Context c, String[] FilePathStrings) {
            mContext = c;
            this.FilePathStrings = FilePathStrings;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public ImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageAdapter.MyViewHolder holder, final int position) {
            uri = Uri.parse(FilePathStrings[position]);
            Log.d("uri", uri + "");
            // A frame is decoded afresh each time a row is bound; no bitmap is kept between binds.
            Bitmap bitmap = createThumbnailFromPath(FilePathStrings[position], MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            holder.image.setImageBitmap(bitmap);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player starts only from FbAd's interstitial callback; position 0 and the
                    // empty category are not read by the player here, since with isDownload true
                    // VideoPlayActivity takes the path extra instead of a list entry.
                    FbAd.getInstance().displayInterstitial(mContext, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Intent mIntent = new Intent(mContext, VideoPlayActivity.class);
                            mIntent.putExtra("position", 0);
                            mIntent.putExtra("cat", "");
                            mIntent.putExtra("path", FilePathStrings[position]);
                            mIntent.putExtra("isDownload", true);
                            startActivity(mIntent);
                        }
                    });
                }
            });
        }


        @Override
        public int getItemCount() {
            // The adapter is only created for a non-empty array, so the count is at least one.
            return FilePathStrings.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public MyViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
            }
        }
    }
}
