/*
 * RecyclerView adapter for the exit grid. Each cell loads its icon with Glide from ICONSAPI plus
 * the image path, and a tap opens the matching play URL. The play-URL list, isAffiliate and
 * packageURL are static, so the static ViewHolder can reach them, and all instances share them.
 * parseURL sets isAffiliate and packageURL just before the click handler reads them.
 */
package com.zaltenia.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptracker.android.track.AppTracker;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExitGridListAdapter extends RecyclerView.Adapter<ExitGridListAdapter.ViewHolder> {
    /**
     * Host of the ad icons; each icon's path from the ad list is appended to it.
     */
    static String ICONSAPI = "https://ads.example";

    private List<String> mImageURL;
    private Context context;
    private Animation animation;
    /**
     * Package id cut from the last parsed store link; an affiliate link leaves the earlier value
     * in place.
     */
    private static String packageURL;
    public static boolean isAffiliate = false;
    public static List<String> mPlayURL;

    public ExitGridListAdapter(Context context, List<String> imageURL, List<String> playURL, Animation animation) {
        this.mImageURL = imageURL;
        // Assigning the static list means each new adapter replaces the URLs every existing holder
        // reads.
        this.mPlayURL = playURL;
        this.context = context;
        this.animation = animation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_list, null);
        ExitGridListAdapter.ViewHolder viewHolder = new ExitGridListAdapter.ViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ExitGridListAdapter.ViewHolder holder, int position) {
        // The same Animation instance is started on every bound icon.
        holder.mImageView.startAnimation(animation);
        callGlide(mImageURL.get(position), holder.mImageView, context);
    }

    @Override
    public int getItemCount() {
        // The count comes only from the image list, so mPlayURL must be at least as long for
        // clicks to find their URL.
        return this.mImageURL.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mImageView;
        public TextView countryName;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImageView = (ImageView) itemView.findViewById(R.id.app_imageView);
        }

        @Override
        public void onClick(View view) {


            // getAdapterPosition gives the tapped cell's index into mPlayURL. parseURL runs first,
            // so isAffiliate and packageURL describe this URL.
            String packagename = parseURL(mPlayURL.get(getAdapterPosition()), view.getContext());
            if (!isAffiliate) {
                AppTracker.event(view.getContext(), "Strt" + packageURL);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( packagename));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(i);
                }catch (ActivityNotFoundException anfe) {
                    // If no app handles market: links, the store web page is opened for
                    // packageURL, the id parseURL extracted.
                    anfe.printStackTrace();
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageURL));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(i);
                }
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(packagename));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(i);
                AppTracker.event(view.getContext(), "Strt-Affiliate");
            }
        }
    }

    /**
     * The icon URL is ICONSAPI with the path appended; the download mipmap shows while loading and
     * on error.
     */
    private void callGlide(String url, ImageView mImageView, Context context) {
        try {
            Glide.with(context)
                    .load(ICONSAPI + url)
                    .placeholder(R.mipmap.ic_download)
                    .error(R.mipmap.ic_download)
                    .crossFade()
                    .into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String parseURL(String appURL, Context context) {

        String lastIndexString = "details?id=";
        if (appURL.contains("https://play.google.com/store/apps")) {
            isAffiliate = false;
            packageURL = appURL.substring(appURL.lastIndexOf(lastIndexString)
                    + lastIndexString.length());
            appURL = "market://details?id="
                    + appURL.substring(appURL.lastIndexOf(lastIndexString)
                    + lastIndexString.length());
        } else {
            isAffiliate = true;
            AppTracker.event(context, "affiliate");
        }
        return appURL;
    }
}
