/*
 * Exit screen showing a three-column grid of ad icons loaded from a remote list, with views to
 * quit or return to the start screen. onCreate starts the asynchronous fetch, then builds the
 * adapter over two lists owned here. The success callback appends one play URL and one image path
 * per ad and notifies the adapter. ExitGridListAdapter holds both lists by reference, so they must
 * stay the same length and index-aligned.
 */
package com.zaltenia.factory;

import API.ListAdsApi;

import Model.ListAdsDataModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.apptracker.android.track.AppTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExitGridActivity extends Activity {
    String LISTADSAPI = "https://ads.example/api/textApp/listadds/";

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private ArrayList<String> listAdURL = new ArrayList<String>();
    private ArrayList<String> listAdImageURL = new ArrayList<String>();

    RecyclerView mRecyclerView;
    Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_adlist_grid);
        animation = AnimationUtils.loadAnimation(this, R.anim.scale);

        // Retrofit delivers the callback on the main thread, which is still running onCreate here,
        // so mAdapter is assigned before success can use it.
        loadExitAds();

        mRecyclerView = (RecyclerView) findViewById(R.id.app_exit_applist);
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(true);

        // The adapter keeps these same list objects, so entries added later appear after
        // notifyDataSetChanged.
        mAdapter = new ExitGridListAdapter(getApplicationContext(), listAdImageURL, listAdURL, animation);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Click handler keyed on view id; exit finishes, cancel restarts StartActivity, and other ids
     * are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_img_exit:
                AppTracker.event(getApplicationContext(), "ExitexitClicked");
                finish();
                break;
            case R.id.app_exit_img_cancel:
                AppTracker.event(getApplicationContext(), "ExitcancelClicked");
                // Cancel leaves the exit screen and starts the app again from its start screen.
                Intent iexit = new Intent(this, StartActivity.class);
                iexit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iexit);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Full request and response logging is on. Failure is ignored and exceptions are only printed,
     * so on any error the grid stays empty.
     */
    private void loadExitAds() {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(LISTADSAPI)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();

            ListAdsApi apidata = restAdapter.create(ListAdsApi.class);
            apidata.getData(new Callback<List<ListAdsDataModel>>() {
                @Override
                public void success(List<ListAdsDataModel> adLists, Response response) {
                    try {
                        // Only the first element of the response is read. An empty response or a
                        // missing advertisement list throws here and is caught below.
                        int advertisementSize = adLists.get(0).getAdvertisement().size();
                        for (int i = 0; i < advertisementSize; i++) {
                            listAdURL.add(adLists.get(0).getAdvertisement().get(i).getPlayURL());
                            listAdImageURL.add(adLists.get(0).getAdvertisement().get(i).getImage());
                        }
                        mAdapter.notifyDataSetChanged();
                    }catch (Exception e){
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
}
