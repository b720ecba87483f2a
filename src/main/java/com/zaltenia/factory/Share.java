/*
 * Shows the picture whose file path arrives in the "picture" extra and lets the user send it
 * through the system chooser, WhatsApp or Instagram. onCreate decodes the file, keeps a PNG
 * encoding in the static data array, wires the icons to onClick, starts an interstitial load and
 * runs the rate-reminder check. Each icon click starts an AsyncTask that shows the animated
 * progress bar, writes the bitmap to one fixed temp PNG through savebitmap, sends an ACTION_SEND
 * intent with that file and hides the bar again. The reminder counter lives in SharedPreferences,
 * so it carries across launches of this screen.
 */
package com.zaltenia.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.apptracker.android.track.AppTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Share extends Activity implements View.OnClickListener {
	ImageView share, insta, whatsapp;
	Bitmap src;
	ProgressBar progress;
	AnimationDrawable frameAnimation;
	File filename;
	private String savedfile;
	private InterstitialAd interstitial;
	/**
	 * Starts at 0 in every new instance, so rate(), called once per onCreate, always raises it to
	 * exactly 1.
	 */
	private int ratecheck = 0;
	/**
	 * speditor and speditor1 are kept as fields because the dialog's button listener writes
	 * through speditor1 after rate() has returned.
	 */
	SharedPreferences sp, sp1, sp2;
	SharedPreferences.Editor speditor, speditor1;
	/**
	 * Static, so the bytes belong to the class and are replaced each time a Share screen is
	 * created.
	 */
	static byte[] data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_save);

		savedfile = getIntent().getStringExtra("picture");
		src = BitmapFactory.decodeFile(savedfile);

		ImageView iv = (ImageView) findViewById(R.id.Image);
		iv.setImageBitmap(src);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect and the array holds the full image.
		src.compress(Bitmap.CompressFormat.PNG, 100, baos);
		data = baos.toByteArray();

		insta = (ImageView) findViewById(R.id.insta);
		share = (ImageView) findViewById(R.id.share);
		whatsapp = (ImageView) findViewById(R.id.whatsapp);
		progress = (ProgressBar) findViewById(R.id.effects_progressBar);
		frameAnimation = (AnimationDrawable) getResources().getDrawable(
				R.drawable.animation_list);
		progress.setIndeterminateDrawable(frameAnimation);
		ads();

		whatsapp.setOnClickListener(this);
		insta.setOnClickListener(this);
		share.setOnClickListener(this);

		// WhatsApp button onTouch
		whatsapp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the click listener set above
                // still receives the tap.
                return false;
            }
        });

		rate();
	}

	private void ads() {
		// Create an interstitial
		interstitial = new InterstitialAd(getBaseContext());
		// loadAd starts the request at once, before the listener below is attached.
		interstitial.setAdUnitId("do_not_click");

		// Load the interstitial
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("Admob", "Ad Loaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Fall back to StartApp on any error
				switch (errorCode) {
				default:
					StartAppAd.showAd(getApplicationContext());
					AppTracker.event(getApplicationContext(), "admobfailed,lb");
					break;
				}
			}

			@Override
			public void onAdOpened() {
				Log.i("Admob", "Ad Opened");
			}

			@Override
			public void onAdClosed() {
				Log.i("Admob", "Ad Closed");
			}

			@Override
			public void onAdLeftApplication() {
				Log.i("Admob", "AdLeftApp");
			}

		});

	}

	/**
	 * Writes bmp as PNG to FaceFactoryTemp/FaceFactoryShare.png under external storage, creating
	 * the folder if needed. The name is fixed, so each call replaces the previous file. Returns
	 * null if opening or writing fails, which each task treats as nothing to share.
	 */
	private File savebitmap(Bitmap bmp) {
		String temp = "FaceFactoryShare";
		String extr = Environment.getExternalStorageDirectory().toString();
		File f = new File(extr + "/FaceFactoryTemp");
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(extr + "/FaceFactoryTemp", temp + ".png");
		if (file.exists()) {
			file.delete();
			file = new File(extr + "/FaceFactoryTemp", temp + ".png");
		}
		try {
			OutputStream outStream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * Shows the dialog on every second creation of this screen until "I Like It" is tapped. Trace:
	 * nothing stored (0) stores 1; the next visit stores 1 + 1 = 2, shows the dialog and clears
	 * the counter, so the third visit stores 1 again.
	 */
	private void rate() {

		sp1 = getSharedPreferences("ratedone", MODE_WORLD_READABLE);
		speditor1 = sp1.edit();

		boolean rateStatus = sp1.getBoolean("ratechecktrue", false);

		// Once the positive button sets "ratechecktrue", the whole block is skipped and the
		// counter stops changing.
		if (rateStatus != true) {
			ratecheck = ratecheck + 1;

			sp = getSharedPreferences("ratereminder", MODE_WORLD_READABLE);
			int ratecheckstored = sp.getInt("ratecheckpref", 0);

			// Both branches yield stored + 1, because ratecheck is 1 here and stored is 0 in the
			// first branch.
			if (ratecheckstored == 0) {

				speditor = sp.edit();
				speditor.putInt("ratecheckpref", ratecheck);
				speditor.commit();

			} else {

				speditor = sp.edit();
				speditor.putInt("ratecheckpref",
						sp.getInt("ratecheckpref", 0) + 1);
				speditor.commit();

			}

			// create alert dialog
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			// set title
			alertDialogBuilder.setTitle("Rate Us");

			alertDialogBuilder
					.setIcon(R.mipmap.ic_launcher)
					.setMessage("Please Rate")
					.setCancelable(false)
					.setPositiveButton("I Like It",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Opens the store page for this app's own package; the flag
									// committed next makes later onCreate calls skip the reminder.
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("market://details?id="
															+ getApplicationContext()
																	.getPackageName())));
									speditor1.putBoolean("ratechecktrue", true);
									speditor1.commit();
									AppTracker.event(
											getApplicationContext(),
											"share_rate");

								}
							})

					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									AppTracker.event(getApplicationContext(),
											"share_rate_cancel");
									// The counter was already cleared when the dialog appeared, so
									// after "Later" the prompt returns two visits on.
									dialog.cancel();
								}
							});

			if (sp.getInt("ratecheckpref", 0) == 2) {

				alertDialogBuilder.show();
				// clear() removes every key in "ratereminder", setting the counter back to 0.
				speditor.clear();
				speditor.commit();

			}

		}

	}

	@Override
	public void onClick(View v) {

		// reset the share icons before highlighting the clicked one
		insta.setImageResource(R.drawable.share_instagram);
		whatsapp.setImageResource(R.drawable.share_whatsapp);

		// The share icon has no highlighted image, so only the other two are reset; each tap needs
		// a new task object because an AsyncTask runs only once.
		switch (v.getId()) {

		case R.id.whatsapp:
			whatsapp.setImageResource(R.drawable.click_whatsapp);
			new WhatsAppTask().execute();
			break;

		case R.id.insta:
			insta.setImageResource(R.drawable.click_instagram);
			new InstaTask().execute();
			break;

		case R.id.share:
			new ShareTask().execute();
			break;

		}
	}

	/* Async Task for sharing */
	private class ShareTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = savebitmap(src);
			// When the write failed the task simply ends; onPostExecute still runs and hides the
			// bar.
			if (file == null)
				return null;
			Uri u = Uri.fromFile(file);
			// No target package is set here, so the chooser lists every app that accepts an image
			// send.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/*");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Face Factory");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.share_texthere));
			// The URI points at the shared temp file, which the next share of any kind overwrites.
			emailIntent.putExtra(Intent.EXTRA_STREAM, u);
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.share_sendmail)));
			return null;

		}

		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * Runs on the UI thread after doInBackground, whether or not a file was written.
		 */
		protected void onPostExecute(Void result) {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	/* Async Task for upload to whatsapp */
	private class WhatsAppTask extends AsyncTask<Void, Integer, Void> {
		int check = 0;

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = savebitmap(src);
			if (file == null)
				return null;
			Uri u = Uri.fromFile(file);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/*");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Face Factory");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.share_texthere));
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
			// setPackage limits the chooser to that one app; when it is not installed the chooser
			// has no target to offer.
			emailIntent.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.share_awesome)));
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void result) {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	/* Async Task for upload to instagram */
	private class InstaTask extends AsyncTask<Void, Integer, Void> {
		int check = 0;

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = savebitmap(src);
			if (file == null)
				return null;
			Uri u = Uri.fromFile(file);

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("image/*");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Face Factory");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.share_texthere));
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
			emailIntent.setPackage("com.instagram.android");
			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.share_awesome)));
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void result) {
			progress.setVisibility(View.INVISIBLE);
		}
	}

}
