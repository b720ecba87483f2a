/*
 * Shows a full-screen ad image read from app-private storage and, on tap, opens the link passed in
 * the launching intent's "package" extra. parseURL turns a store web link into a market: link and
 * sets isAffiliate, which the tap handler reads later to choose between a store launch with a
 * web-page fallback and a plain view intent. Opening, closing and tapping are each logged to
 * AppTracker, and both the close button and a tap finish the activity.
 */
package com.zaltenia.factory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apptracker.android.track.AppTracker;

import java.io.FileInputStream;
import java.io.IOException;

public class AdActivity extends Activity {
	private boolean isAffiliate;
	ImageView imageAd, close;
	RelativeLayout imgAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ad);
		AppTracker.event(getApplicationContext(),"StartADOpen");

		close = (ImageView) findViewById(R.id.imgClose);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppTracker.event(getApplicationContext(),"StartADclosed");
				finish();
			}
		});

		Bitmap bitmap = null;
		// The file name is the package name with a fixed suffix. A missing or unreadable file, or
		// data that does not decode, leaves bitmap null, so neither the image nor the tap handler
		// is set.
		try (FileInputStream in = getApplicationContext().openFileInput(getApplicationContext().getPackageName()+ "myAdImage")) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final String pkgname = getIntent().getStringExtra("package");
		imageAd = (ImageView) findViewById(R.id.imageAd);
		if(bitmap != null){
		imageAd.setImageBitmap(bitmap);
	
		// This runs before any tap can happen, so isAffiliate already matches this link when the
		// click handler reads it.
		final String packagename = parseURL(pkgname);
		imageAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!isAffiliate) {
					AppTracker.event(getApplicationContext(), "Strt"+pkgname );
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packagename));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ Uri.parse(packagename).getQueryParameter("id")));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				}else{
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(packagename));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					AppTracker.event(getApplicationContext(),"Strt-Affiliate");
				}
				finish();
			}
		});
	    }
    }
	private String parseURL(String appURL) {
		String lastIndexString = "details?id=";
		if (appURL.contains("https://play.google.com/store/apps")) {
			isAffiliate = false;
			appURL = "market://details?id="
					+ appURL.substring(appURL.lastIndexOf(lastIndexString)
							+ lastIndexString.length());
		} else {
			isAffiliate = true;
			AppTracker.event(getApplicationContext(), "affiliate");
		}
		return appURL;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
