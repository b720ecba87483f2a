/*
 * Drives three flows from the launcher screen. On create it asks the ad API asynchronously; on
 * success the first ad goes to AdImageTask. That task copies the ad's picture into a private file
 * on a background thread, then opens AdActivity with the ad's link under the key package. A click
 * opens the system picker, and a picked image's uri is passed to Zoom. Back opens ExitGridActivity
 * and finishes this activity.
 */
package com.zaltenia.factory;

import API.AdsApi;

import Model.AdsDataModel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Launcher: shows the start ad when the ad server has one, lets the user pick a photo for Zoom,
 * and shows the exit screen on back.
 */
public class StartActivity extends Activity {
    /**
     * The API endpoint, and also the base against which each ad's picture path is resolved.
     */
    String ADSAPI = "https://ads.example/api/textApp/adds/";
    /**
     * Request code that tags the picker's result in onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        loadStartAd();
    }

    public void onClick(View v) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent zoom = new Intent(this, Zoom.class);
            zoom.putExtra("uri", data.getData());
            startActivity(zoom);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitGridActivity.class));
        // Finishing removes this activity from the back stack, so leaving the exit screen does not
        // come back here.
        finish();
    }

    private void loadStartAd() {
        try {
            // The FULL log level writes whole requests and responses to the log.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ADSAPI)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            AdsApi apidata = restAdapter.create(AdsApi.class);
            apidata.getData(new Callback<List<AdsDataModel>>() {
                @Override
                public void success(List<AdsDataModel> ads, Response response) {
                    try {
                        // An empty response throws here, and no ad is shown.
                        new AdImageTask(ads.get(0)).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the ad's picture where AdActivity reads it, then opens AdActivity with the ad's link.
     */
    private class AdImageTask extends AsyncTask<Void, Void, Boolean> {
        private final AdsDataModel ad;

        AdImageTask(AdsDataModel ad) {
            this.ad = ad;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The picture's path is resolved against ADSAPI, so a relative path is on the same host.
            try (InputStream in = new URL(new URL(ADSAPI), ad.getImage()).openStream();
                 OutputStream out = openFileOutput(getPackageName() + "myAdImage", MODE_PRIVATE)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream;
                // MODE_PRIVATE replaces the previous ad's file rather than appending to it.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // true only after the whole picture is written; the try closes both streams either
                // way.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // false leaves onPostExecute with nothing to open.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (saved) {
                Intent ad = new Intent(StartActivity.this, AdActivity.class);
                ad.putExtra("package", this.ad.getPlayURL());
                startActivity(ad);
            }
        }
    }
}
