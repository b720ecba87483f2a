/*
 * Loads the image named by the "uri" extra into a zoomable view, lets the user rotate it and, on
 * confirm, saves what the view shows as a square JPEG whose path goes to MainActivity. onDestroy
 * recycles both bitmaps.
 */
package com.zaltenia.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Zoom extends Activity {

    TouchImageView Zoomimg;
    Bitmap mBitmap = null, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_zoom);

	Zoomimg = (TouchImageView) findViewById(R.id.imgZoom);
	Button setimageBtn = (Button) findViewById(R.id.btnSetimage);
	Intent intent = getIntent();

	Uri mImageCaptureUri = intent.getParcelableExtra("uri");

	try {
	    // On failure the exception is only logged and mBitmap stays null, which the view then
	    // receives.
	    mBitmap = MediaStore.Images.Media.getBitmap(
		    this.getContentResolver(), mImageCaptureUri);
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	Zoomimg.setImageBitmap(mBitmap);
	Zoomimg.setMaxZoom(4f);

	findViewById(R.id.btnleft).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Each rotation replaces mBitmap with the returned bitmap and shows it again.
			mBitmap = new RotateBit().Rotate(mBitmap);
			Zoomimg.setImageBitmap(mBitmap);
		    }
		});
	findViewById(R.id.btnright).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			mBitmap = new RotateRight().Rotate(mBitmap);
			Zoomimg.setImageBitmap(mBitmap);
		    }
		});

	setimageBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		int size;

		// square crop: the smaller of the view's two sides
		if (Zoomimg.getWidth() > Zoomimg.getHeight()) {
		    size = Zoomimg.getHeight();
		} else {
		    size = Zoomimg.getWidth();
		}

		// With the view at 1080 by 1500, size is 1080; drawing the view here keeps its top-left
		// 1080 square as currently zoomed and panned, and RGB_565 drops any alpha.
		result = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

		Canvas c = new Canvas(result);

		Zoomimg.draw(c);

		try {
		    String extr = Environment.getExternalStorageDirectory()
			    .toString();

		    // A fixed name at the storage root, so each confirm overwrites the previous picture.
		    File f = new File(extr, "screentest.jpg");

		    OutputStream fOut = new FileOutputStream(f);
		    result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		    fOut.flush();
		    fOut.close();
		    Intent intentview = new Intent(Zoom.this,
			    MainActivity.class);
		    intentview.putExtra("imagePath", f.getAbsolutePath());
		    startActivity(intentview);
		    // finish() only schedules the close, so the gallery insert below still runs in this
		    // handler.
		    Zoom.this.finish();

		    String ImagePath = MediaStore.Images.Media.insertImage(
			    Zoom.this.getContentResolver(),
			    f.getAbsolutePath(), f.getName(), f.getName());
		    Log.e("ImagePath", "Image Path : " + ImagePath);

		} catch (Exception e) {
		    Log.d("Exception", e.toString());
		    // Past startActivity the picture is saved, and only its gallery entry failed.
		    if (!isFinishing())
			Toast.makeText(Zoom.this, getString(R.string.effects_not_save), Toast.LENGTH_SHORT).show();
		}

	    }

	});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.activity_zoom, menu);
	return true;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	// Recycling frees pixel memory now instead of waiting for the collector; nulling the fields
	// keeps later code from using the recycled bitmaps.
	if (result != null) {
	    result.recycle();
	    result = null;
	}
	if (mBitmap != null) {
	    mBitmap.recycle();
	    mBitmap = null;
	}

	System.gc();

    }

}
