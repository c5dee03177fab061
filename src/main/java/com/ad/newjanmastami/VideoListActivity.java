/*
 * Fetches the clip list from the remote API, turns each record into a Model in the static
 * video_array, and shows the records' images in a single-column grid. getVideoList runs only when
 * a connection is present; its callback parses the reply and attaches a RecyclerAdapter over the
 * shared list. Tapping a row sends only the row index to VideoPlayActivity, which looks the clip
 * up in the same static list, so that list must still match the rows when the player opens. Both
 * loading and opening first check the connection and show FbAd's alert when it is off.
 */
package com.ad.newjanmastami;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.newjanmastami.Rest.ApiClient;
import com.ad.newjanmastami.Rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    /**
     * Static so VideoPlayActivity can read an entry by index; it is cleared and refilled on every
     * fetch.
     */
    public static ArrayList<Model> video_array = new ArrayList<>();
    String cat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // The category is passed on to the player as received, including null when the extra is
        // absent.
        cat = getIntent().getStringExtra("cat");

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid lay rows one below another.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // With no connection no request is sent and the list stays empty; the banner below still
        // loads.
        if (!FbAd.getInstance().isInternetOn(VideoListActivity.this)) {
            FbAd.getInstance().alert(VideoListActivity.this);
        } else {
            getVideoList();
        }
        LoadAd();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void LoadAd() {
        RelativeLayout bannerAdContainer = findViewById(R.id.bannerAdContainer);
        AdView mAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(mAdView);
        mAdView.loadAd();
    }

    public void getVideoList() {
        // Clearing first keeps a second fetch from appending duplicates to the list an earlier
        // adapter still reads.
        video_array.clear();
        Progressdialog.show(VideoListActivity.this, "Loading Data", "Please wait...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<Object> call = apiService.getVideoList("YOUR_API_KEY", "janmastami");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Progressdialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // The body comes back as a plain Object, so Gson writes it out as JSON
                        // text and org.json reads that text again.
                        String json = new Gson().toJson(response.body());
                        try {
                            JSONObject root = new JSONObject(json);
                            // A missing "Record" array, or a record without "videourl" or
                            // "imageurl", throws JSONException; the error is only logged, no
                            // adapter is set, and records read before it stay in video_array.
                            JSONArray records = root.getJSONArray("Record");
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject jo = records.getJSONObject(i);
                                String video_url = jo.getString("videourl");
                                String image_url = jo.getString("imageurl");
                                Model model = new Model();
                                model.setImageurl(image_url);
                                model.setVideourl(video_url);
                                // Names come from the position alone: the third record becomes
                                // "festival 3", and VideoPlayActivity saves it as "festival
                                // 3.mp4".
                                model.setName("festival " + String.valueOf(i + 1));
                                video_array.add(model);
                            }
                            // A new adapter over the same list is built on each successful parse.
                            recyclerAdapter = new RecyclerAdapter(VideoListActivity.this, video_array);
                            recyclerView.setAdapter(recyclerAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Progressdialog.dismiss();
            }
        });
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.SingleItemRowHolder> {
        ArrayList<Model> List = new ArrayList<>();
        Context context;
        /**
         * Reassigned at each bind; the click listener uses the captured index i, not this field.
         */
        Model mi;
        private LayoutInflater inflater = null;

        public RecyclerAdapter(Activity activity, ArrayList<Model> List) {
            this.List = List;
            this.context = activity;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int arg1) {
            // With no parent given, the row root's layout attributes are not applied and the
            // RecyclerView gives the row default layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
            return new SingleItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(SingleItemRowHolder holder, final int i) {
            try {
                mi = List.get(i);
                Glide.with(context).load(mi.getImageurl()).into(holder.image);
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The connection is checked again at tap time, since the player streams
                        // the list entry's URL.
                        if (!FbAd.getInstance().isInternetOn(context)) {
                            FbAd.getInstance().alert(context);
                        } else {
                            FbAd.getInstance().displayInterstitial(context, new FbAd.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    Intent mIntent = new Intent(context, VideoPlayActivity.class);
                                    // Only the index travels; an empty path with isDownload false
                                    // makes the player take its entry from video_array.
                                    mIntent.putExtra("position", i);
                                    mIntent.putExtra("cat", cat);
                                    mIntent.putExtra("path", "");
                                    mIntent.putExtra("isDownload", false);
                                    startActivity(mIntent);
                                }
                            });

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != List ? List.size() : 0);
        }

        public class SingleItemRowHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView tvName;
            CardView cardView;

            public SingleItemRowHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
                cardView = view.findViewById(R.id.cardview);

            }
        }
    }
}
