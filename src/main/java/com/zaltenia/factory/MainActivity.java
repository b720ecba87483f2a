/*
 * Hosts an editor for one picture. onCreate decodes the file named by the "imagePath" extra into
 * bmpbase, copies it into the static src bitmap and wires the toolbar; the first
 * onWindowFocusChanged then scales both bitmaps to a square canvas and installs the smudge view.
 * Each tool button empties parentLayout and adds a view built from src, back or bmpbase, and the
 * static *click flags record which tool the shared seek bar, colour picker and side buttons act
 * on. seek_leftbtn, seek_rightbtn, addtext and changetext get fresh listeners whenever a mode is
 * chosen. Clipart thumbnails go through onClick(View), which layers photoSorter over baseimage,
 * and the back arrow flattens the layout into src through operation(). SaveTask writes src as a
 * JPEG off the UI thread and opens Share on success.
 */
package com.zaltenia.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener;

/**
 * Acts as its own colour listener for ColorPickerDialog and as the single click listener for all
 * clipart thumbnails registered in onCreate.
 */
public class MainActivity extends Activity implements OnColorChangedListener,OnClickListener{
	/**
	 * bmpbase holds the decoded picture, later rescaled to the square canvas; the addtext eraser
	 * variant receives it in place of back.
	 */
	Bitmap bmp,bmpbase;
	public static int stackcount=0;
	ImageView paintBtn, textBtn, smudgeBtn, clipartBtn, savetogallery;
	LinearLayout layout_seek,Mainll,Clipartll,hairclipartll,mustacheclipartll;
	LinearLayout hatclipartll,randomclipartll;
	boolean clip = false;
	/**
	 * Tool flags. Each handler that sets them leaves exactly one of the four true, and the seek
	 * bar and colour callbacks read paintBtnclick and textBtnclick to decide which view to update.
	 * Being static, they keep their values across activity instances.
	 */
	static boolean first=true,paintBtnclick=false, textBtnclick=false, smudgeBtnclick=false,clipartBtnclick=false;
	/**
	 * The working image shared by every tool: views are built from it, operation() replaces it
	 * with the flattened layout, SaveTask compresses it and onDestroy recycles it.
	 */
	static Bitmap src;
	/**
	 * Snapshot of src taken each time smudge mode starts; the seek_rightbtn eraser variant
	 * receives it together with src.
	 */
	Bitmap back;
	View view1;
	RelativeLayout parentLayout;
	/**
	 * Match-parent params shared by every view added to parentLayout; onWindowFocusChanged adds
	 * CENTER_IN_PARENT to this one instance, so every later view is centred.
	 */
	RelativeLayout.LayoutParams lp;
	/**
	 * Current colour as ARGB, starting opaque. onColorChanged stores into it only in paint mode,
	 * and each ColorPickerDialog opens at this value.
	 */
	static int sendcolor = 0xff2394d5;
	ImageView seek_rightbtn, seek_leftbtn,addtext,
		hairclipartiv,hatsclipartiv,changetext,randomclipartiv,
		mustacheclipartiv,backtomainiv,view,
		baseimage,hair9,hair8,hair7,hair6,hair5,hair4,hair3,hair2,hair1,hair0,mustacheiv,hairiv,
		hat0,hat1,hat2,hat3,hat4,hat5,hat6,hat7,hat8,hat9,
		beard0,beard1,beard2,beard3,beard4,beard5,beard6,beard7,beard8,beard9,
		glass0,glass1,glass2,glass3,glass4,glass5,glass6,glass7,glass8,glass9;
	Text text;
	/**
	 * Seek bar value used as paint stroke or text size, starting at 10; it is written only when
	 * the thumb is released in paint or text mode.
	 */
	static int sendwidth=10;
	SeekBar Range;
	/**
	 * Set true once a Text view has been created; the re-enter, resize and colour paths require it
	 * before they touch text.
	 */
	static boolean textcheck=false;
	/**
	 * Screen size in pixels read in onCreate; scrwidth is the slide distance for every panel
	 * animation.
	 */
	int scrheight, scrwidth;
	ImageView backhairclipartiv,backrandomclipartiv,backhatsclipartiv,backmustacheclipartiv;
	/**
	 * canvassize is the side of the square canvas and stays 0 until the first
	 * onWindowFocusChanged; top and bottom receive baseimage's edges on each thumbnail pick.
	 */
	static int size,canvassize,top,bottom;
	/**
	 * Loaded once in onCreate and used as the spinner of SaveTask's progress dialog.
	 */
	private AnimationDrawable frameAnimation;
	SampleView sv;
	private MyTouchEventView tv;
	private int child;
	/**
	 * Redo stack for clipart: the undo button moves the last entity of photoSorter.mImages onto
	 * its end, and redo moves it back.
	 */
	ArrayList<MultiTouchEntity> mImagesRedo=new ArrayList<MultiTouchEntity>();
	PhotoSortrView photoSorter;
	int x1, y1, x2, y2;
	/**
	 * Guards the one-time canvas setup in onWindowFocusChanged, which needs measured layout sizes
	 * that don't exist yet during onCreate.
	 */
	boolean gotheight=false;
	/**
	 * True until the first thumbnail pick after entering clipart mode; that pick adds photoSorter
	 * to parentLayout, later picks only re-initialise it.
	 */
	boolean firstclip=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		baseimage = (ImageView) findViewById(R.id.baseimage);
		parentLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

		layout_seek = (LinearLayout) findViewById(R.id.layout_seek);
		Intent intent = getIntent();
		// The launching intent must carry extras with an "imagePath" naming a decodable image
		// file, because bmpbase is used without a check below.
		String picturePath = intent.getExtras().getString("imagePath");

		Mainll = (LinearLayout)findViewById(R.id.llMain);
		Clipartll = (LinearLayout)findViewById(R.id.llClipart);
		hairclipartll = (LinearLayout)findViewById(R.id.llhairclipart);
		mustacheclipartll = (LinearLayout)findViewById(R.id.llMustacheclipart);
		hatclipartll = (LinearLayout)findViewById(R.id.llHatclipart);
		randomclipartll = (LinearLayout)findViewById(R.id.llRandomclipart);

		bmpbase = BitmapFactory.decodeFile(picturePath);
		baseimage.setImageBitmap(bmpbase);
	    frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_list);
		
		paintBtn = (ImageView) findViewById(R.id.ivPaint);
		textBtn = (ImageView) findViewById(R.id.ivText);
		smudgeBtn = (ImageView) findViewById(R.id.ivSmudge);
		clipartBtn = (ImageView) findViewById(R.id.ivClipart);

		seek_leftbtn = (ImageView) findViewById(R.id.ivPaintcolor);

		backtomainiv = (ImageView)findViewById(R.id.ivBacktomain);
		hairclipartiv = (ImageView)findViewById(R.id.ivHairclipart);
		randomclipartiv = (ImageView)findViewById(R.id.ivRandomclipart);
		hatsclipartiv = (ImageView)findViewById(R.id.ivHatsclipart);
		changetext=(ImageView)findViewById(R.id.ivchangetext);
		addtext=(ImageView)findViewById(R.id.ivaddtext);
		mustacheclipartiv = (ImageView)findViewById(R.id.ivMustacheclipart);
		
	    // clipart thumbnails; the tag holds the index into res
	    for(int i=0;i<res.length;i++)
	    {
	    	// res, objectsid and objectsarray are instance initialisers declared at the end of the
	    	// class, so they are set before onCreate runs. The loop indexes objectsid by
	    	// res.length, which relies on both arrays holding 40 entries in matching order.
	    	objectsarray.add((ImageView)findViewById(objectsid[i]));
	    	objectsarray.get(i).setOnClickListener(this);
	    	objectsarray.get(i).setTag(i);
	    }
		
		
		backhairclipartiv=(ImageView)findViewById(R.id.ivBackhairclipart);
		backrandomclipartiv=(ImageView)findViewById(R.id.ivBackrandomclipart);
		backhatsclipartiv=(ImageView)findViewById(R.id.ivBackhatsclipart);
		backmustacheclipartiv=(ImageView)findViewById(R.id.ivBackmustacheclipart);
		Range = (SeekBar) findViewById(R.id.seek);
		seek_rightbtn = (ImageView) findViewById(R.id.ivEdittext);
		savetogallery = (ImageView)findViewById(R.id.ivSave);

		Clipartll.setVisibility(View.INVISIBLE);
		hairclipartll.setVisibility(View.INVISIBLE);
		mustacheclipartll.setVisibility(View.INVISIBLE);
		hatclipartll.setVisibility(View.INVISIBLE);
		randomclipartll.setVisibility(View.INVISIBLE);

		// The tool controls stay hidden here; onWindowFocusChanged shows them when it installs
		// smudge mode.
		seek_leftbtn.setVisibility(View.INVISIBLE);
		seek_leftbtn.setVisibility(View.INVISIBLE);
		Range.setVisibility(View.INVISIBLE);
		layout_seek.setVisibility(View.INVISIBLE);

		// Read once; the width sets how far the thumbnail panels slide.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scrheight = metrics.heightPixels;
		scrwidth = metrics.widthPixels;

		// Flags start in smudge mode to match the view that onWindowFocusChanged installs on first
		// focus.
		paintBtnclick = false;
		textBtnclick = false;
		smudgeBtnclick = true;
		clipartBtnclick=false;

		// Empties the canvas container, which also detaches baseimage; the clipart button is the
		// path that puts baseimage back.
		parentLayout.removeAllViews();
		smudgeBtn.setEnabled(false);
		// A mutable ARGB_8888 copy, so the tools can work on src while bmpbase keeps the picture
		// as loaded.
		src = bmpbase.copy(Bitmap.Config.ARGB_8888, true);

		// One overlay serves the whole session; it starts with the first drawable and is
		// re-initialised with the picked one on each thumbnail click.
		photoSorter = new PhotoSortrView(getApplicationContext(),res[0]);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Each category button shows only its own thumbnail panel, hides the category list and
		// main toolbar, and slides the panel in over 300 ms.
		hairclipartiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Clipartll.setVisibility(View.INVISIBLE);
				hairclipartll.setVisibility(View.VISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);
				Mainll.setVisibility(View.INVISIBLE);

				// TranslateAnimation(fromX scrwidth, toX 0): the panel starts one screen width to
				// the right and ends in place.
				TranslateAnimation slide = new TranslateAnimation(scrwidth, 0, 0, 0);
				slide.setDuration(300);
				hairclipartll.startAnimation(slide);
			}
		});
		// Same pattern as the hair button, for the mustache panel.
		mustacheclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Clipartll.setVisibility(View.INVISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.VISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);
				Mainll.setVisibility(View.INVISIBLE);
				
				TranslateAnimation slide = new TranslateAnimation(scrwidth, 0, 0, 0);
				slide.setDuration(300);
				mustacheclipartll.startAnimation(slide);

			}
		});
		hatsclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Clipartll.setVisibility(View.INVISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.VISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);
				Mainll.setVisibility(View.INVISIBLE);
				
				TranslateAnimation slide = new TranslateAnimation(scrwidth, 0, 0, 0);
				slide.setDuration(300);
				hatclipartll.startAnimation(slide);

			}
		});
		randomclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Clipartll.setVisibility(View.INVISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.VISIBLE);
				Mainll.setVisibility(View.INVISIBLE);
				
				TranslateAnimation slide = new TranslateAnimation(scrwidth, 0, 0, 0);
				slide.setDuration(300);
				randomclipartll.startAnimation(slide);

			}
		});

		// Leaving clipart. When at least one item was placed, the layout is flattened into src and
		// smudge mode is rebuilt on the new src; with none placed, src stays untouched and only
		// the panels change.
		backtomainiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(photoSorter.mImages.size() > 0){
					// operation() must run before back and the new view copy src, so both include
					// the placed clipart.
					operation();
					smudgeBtn.setImageResource(R.drawable.smudge_btn);
					paintBtn.setImageResource(R.drawable.paint_btn);
					textBtn.setImageResource(R.drawable.txt_btn);
					smudgeBtn.setImageResource(R.drawable.click_smudge);
					back = src.copy(Bitmap.Config.ARGB_8888, true);
					paintBtn.setEnabled(true);
					textBtn.setEnabled(true);
					smudgeBtn.setEnabled(false);
					paintBtnclick = false;
					textBtnclick = false;
					smudgeBtnclick = true;
					clipartBtnclick=false;

					seek_leftbtn.setVisibility(View.VISIBLE);
					seek_rightbtn.setVisibility(View.VISIBLE);
					addtext.setVisibility(View.VISIBLE);
					changetext.setVisibility(View.GONE);
					Range.setVisibility(View.GONE);
					layout_seek.setVisibility(View.VISIBLE);
					seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
					seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
					addtext.setImageResource(R.drawable.btn_eraser2);
					seek_leftbtn.setEnabled(false);

					// Turns off the cache that operation() enabled, before the view tree is
					// emptied.
					parentLayout.setDrawingCacheEnabled(false);
					parentLayout.removeAllViews();
					sv = new SampleView(MainActivity.this, src,canvassize);
					sv.setAdjustViewBounds(true);
					sv.setScaleType(ScaleType.FIT_XY);
					parentLayout.addView(sv, lp);
					// These three listeners repeat the smudge set from smudgeBtn and
					// onWindowFocusChanged, replacing whatever listeners clipart mode left on the
					// side buttons.
					seek_leftbtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
							seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
							addtext.setImageResource(R.drawable.btn_eraser2);
							seek_leftbtn.setEnabled(false);
							seek_rightbtn.setEnabled(true);
							addtext.setEnabled(true);
							// back is refreshed each time smudge is reselected, giving the
							// seek_rightbtn eraser a snapshot from that moment.
							back = src.copy(Bitmap.Config.ARGB_8888, true);
							parentLayout.removeAllViews();
							sv = new SampleView(MainActivity.this, src,canvassize);
							sv.setAdjustViewBounds(true);
							sv.setScaleType(ScaleType.FIT_XY);
							parentLayout.addView(sv, lp);
						}
					});
					seek_rightbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
							seek_rightbtn.setImageResource(R.drawable.click_eraser1);
							addtext.setImageResource(R.drawable.btn_eraser2);
							seek_leftbtn.setEnabled(true);
							seek_rightbtn.setEnabled(false);
							addtext.setEnabled(true);
							parentLayout.removeAllViews();
							// This eraser receives back, the snapshot from the last smudge start,
							// whereas the addtext variant receives bmpbase.
							Eraser er = new Eraser(getApplicationContext(), back, src,
									Mode.CLEAR,50,canvassize);
							er.setAdjustViewBounds(true);
							er.setScaleType(ScaleType.FIT_XY);
							parentLayout.addView(er, lp);

						}
					});
					addtext.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
							seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
							addtext.setImageResource(R.drawable.click_eraser2);
							seek_leftbtn.setEnabled(true);
							seek_rightbtn.setEnabled(true);
							addtext.setEnabled(false);
							back = src.copy(Bitmap.Config.ARGB_8888, true);
							parentLayout.removeAllViews();
							// Passes bmpbase, the picture as loaded and scaled, instead of back.
							Eraser er = new Eraser(getApplicationContext(), bmpbase, src,
									Mode.CLEAR,50,canvassize);
							er.setAdjustViewBounds(true);
							er.setScaleType(ScaleType.FIT_XY);
							parentLayout.addView(er, lp);

						}
					});
				}
				Mainll.setVisibility(View.VISIBLE);
				Clipartll.setVisibility(View.INVISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);
				
				// Runs from 0 to scrwidth, the reverse direction of the category slides.
				TranslateAnimation slide = new TranslateAnimation(0, scrwidth, 0, 0);
				slide.setDuration(300);
				Mainll.startAnimation(slide);
			}
			
		});
		// Each back arrow on a category panel returns to the category list Clipartll with the
		// reverse slide.
		backmustacheclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mainll.setVisibility(View.INVISIBLE);
				Clipartll.setVisibility(View.VISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);

				TranslateAnimation slide = new TranslateAnimation(0, scrwidth, 0, 0);
				slide.setDuration(300);
				Clipartll.startAnimation(slide);
			}
		});
		backhairclipartiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Mainll.setVisibility(View.INVISIBLE);
				Clipartll.setVisibility(View.VISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);

				TranslateAnimation slide = new TranslateAnimation(0, scrwidth, 0, 0);
				slide.setDuration(300);
				Clipartll.startAnimation(slide);

			}
		});
		backhatsclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mainll.setVisibility(View.INVISIBLE);
				Clipartll.setVisibility(View.VISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);

				TranslateAnimation slide = new TranslateAnimation(0, scrwidth, 0, 0);
				slide.setDuration(300);
				Clipartll.startAnimation(slide);

			}
		});
		backrandomclipartiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mainll.setVisibility(View.INVISIBLE);
				Clipartll.setVisibility(View.VISIBLE);
				hairclipartll.setVisibility(View.INVISIBLE);
				mustacheclipartll.setVisibility(View.INVISIBLE);
				hatclipartll.setVisibility(View.INVISIBLE);
				randomclipartll.setVisibility(View.INVISIBLE);

				TranslateAnimation slide = new TranslateAnimation(0, scrwidth, 0, 0);
				slide.setDuration(300);
				Clipartll.startAnimation(slide);

			}
		});
		// SaveTask compresses src as it stands when doInBackground runs; clipart enters src only
		// through operation().
		savetogallery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				new SaveTask().execute();

			}
		});
		// onWindowFocusChanged and the tool handlers install their own seek_rightbtn listeners,
		// replacing this one; until then it acts only after a Text view exists.
		seek_rightbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (textcheck == true) {
					paintBtnclick = false;
					textBtnclick = true;
					smudgeBtnclick = false;
					clipartBtnclick=false;

					AlertDialog.Builder alert = new AlertDialog.Builder(
							MainActivity.this);
					alert.setTitle("Re-Enter text");
					final EditText input = new EditText(MainActivity.this);
					alert.setView(input);
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									String value = input.getText().toString();
									text.setText(value);

								}
							});
					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.
								}
							});
					alert.show();
					
				}
			
			}

		});

		// Values apply only on release: onProgressChanged stores the latest progress in r and
		// onStopTrackingTouch routes it by mode. Example: releasing at 35 in paint mode sets
		// sendwidth to 35 and the paint view's stroke to 35.
		Range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			int r;

			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// At most one branch runs, because each tool handler leaves only one of the flags
				// true.
				if (paintBtnclick==true)
				{
					sendwidth = r;
					tv.setstroke(sendwidth);
				}
				if ((textBtnclick == true)&&(textcheck==true))
				{
					paintBtnclick = false;
					textBtnclick = true;
					smudgeBtnclick = false;
					clipartBtnclick=false;
					sendwidth = r;
					parentLayout.setDrawingCacheEnabled(false);
					text.setTextSize(sendwidth);	
				}
				
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				r = progress;
			}
		});

		// Entering clipart mode drops items from the previous session, puts baseimage showing src
		// back as the backdrop, and sets firstclip so the next thumbnail pick adds photoSorter
		// above it.
		clipartBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				photoSorter.mImages.clear();
				firstclip=true;
				seek_leftbtn.setEnabled(true);
				seek_rightbtn.setEnabled(true);
				addtext.setEnabled(true);
				changetext.setEnabled(true);
				paintBtn.setEnabled(true);
				textBtn.setEnabled(true);
				smudgeBtn.setEnabled(true);
				paintBtnclick = false;
				textBtnclick = false;
				smudgeBtnclick = false;
				clipartBtnclick = true;
				parentLayout.removeAllViews();
				// baseimage has to be in parentLayout, because operation() reads its left and top
				// to place the crop.
				baseimage.setImageBitmap(src);
				baseimage.setAdjustViewBounds(true);
				parentLayout.addView(baseimage, lp);

				seek_leftbtn.setVisibility(View.INVISIBLE);
				seek_rightbtn.setVisibility(View.INVISIBLE);
				Range.setVisibility(View.INVISIBLE);
				layout_seek.setVisibility(View.INVISIBLE);
				Mainll.setVisibility(View.INVISIBLE);
				Clipartll.setVisibility(View.VISIBLE);
				
				TranslateAnimation slide = new TranslateAnimation(scrwidth, 0, 0, 0);
				slide.setDuration(300);
				Clipartll.startAnimation(slide);

			}
		});
		// Smudge mode builds a fresh view from src and binds the side buttons to switch between it
		// and two eraser variants.
		smudgeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Releases the cache left by clipart mode; operation() is not called on this path.
				if (clip == true) {
					clip = false;
					parentLayout.destroyDrawingCache();
					parentLayout.setDrawingCacheEnabled(false);
				}
				paintBtn.setImageResource(R.drawable.paint_btn);
				textBtn.setImageResource(R.drawable.txt_btn);
				smudgeBtn.setImageResource(R.drawable.click_smudge);
				// back is copied before the new view is made, so the seek_rightbtn eraser sees src
				// as it was when smudge started.
				back = src.copy(Bitmap.Config.ARGB_8888, true);
				paintBtn.setEnabled(true);
				textBtn.setEnabled(true);
				smudgeBtn.setEnabled(false);
				paintBtnclick = false;
				textBtnclick = false;
				smudgeBtnclick = true;
				clipartBtnclick=false;

				seek_leftbtn.setVisibility(View.VISIBLE);
				seek_rightbtn.setVisibility(View.VISIBLE);
				addtext.setVisibility(View.VISIBLE);
				changetext.setVisibility(View.GONE);
				Range.setVisibility(View.GONE);
				layout_seek.setVisibility(View.VISIBLE);
				seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
				seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
				addtext.setImageResource(R.drawable.btn_eraser2);
				seek_leftbtn.setEnabled(false);

				parentLayout.setDrawingCacheEnabled(false);
				parentLayout.removeAllViews();
				sv = new SampleView(MainActivity.this, src,canvassize);
				sv.setAdjustViewBounds(true);
				sv.setScaleType(ScaleType.FIT_XY);
				parentLayout.addView(sv, lp);
				seek_leftbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
						addtext.setImageResource(R.drawable.btn_eraser2);
						seek_leftbtn.setEnabled(false);
						seek_rightbtn.setEnabled(true);
						addtext.setEnabled(true);
						back = src.copy(Bitmap.Config.ARGB_8888, true);
						parentLayout.removeAllViews();
						sv = new SampleView(MainActivity.this, src,canvassize);
						sv.setAdjustViewBounds(true);
						sv.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(sv, lp);
					}
				});
				seek_rightbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.click_eraser1);
						addtext.setImageResource(R.drawable.btn_eraser2);
						seek_leftbtn.setEnabled(true);
						seek_rightbtn.setEnabled(false);
						addtext.setEnabled(true);
						parentLayout.removeAllViews();
						Eraser er = new Eraser(getApplicationContext(), back, src,
								Mode.CLEAR,50,canvassize);
						er.setAdjustViewBounds(true);
						er.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(er, lp);

					}
				});
				addtext.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
						addtext.setImageResource(R.drawable.click_eraser2);
						seek_leftbtn.setEnabled(true);
						seek_rightbtn.setEnabled(true);
						addtext.setEnabled(false);
						back = src.copy(Bitmap.Config.ARGB_8888, true);
						parentLayout.removeAllViews();
						Eraser er = new Eraser(getApplicationContext(), bmpbase, src,
								Mode.CLEAR,50,canvassize);
						er.setAdjustViewBounds(true);
						er.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(er, lp);

					}
				});
			}
		});

		// Text mode begins only once the dialog returns non-blank text; on cancel or blank input
		// the earlier tool view stays, though the other buttons are already re-enabled.
		textBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (clip) {
					clip=false;
					parentLayout.destroyDrawingCache();
					parentLayout.setDrawingCacheEnabled(false);
				}
				seek_leftbtn.setEnabled(true);
				seek_rightbtn.setEnabled(true);
				addtext.setEnabled(true);
				changetext.setEnabled(true);
				paintBtn.setEnabled(true);
				smudgeBtn.setEnabled(true);
				paintBtn.setImageResource(R.drawable.paint_btn);
				textBtn.setImageResource(R.drawable.click_text);
				smudgeBtn.setImageResource(R.drawable.smudge_btn);

				AlertDialog.Builder alert = new AlertDialog.Builder(
						MainActivity.this);
				alert.setTitle("Enter text");
				final EditText input = new EditText(MainActivity.this);
				alert.setView(input);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// trim() makes whitespace-only input count as empty, so "   " is refused
						// with a toast.
						if (value.trim().length()==0) {
							Toast.makeText(getApplicationContext(), "Null value can't be inserted", Toast.LENGTH_SHORT).show();
						}
						else{
							textBtn.setEnabled(false);
							paintBtnclick = false;
							textBtnclick = true;
							smudgeBtnclick = false;
							clipartBtnclick=false;
							parentLayout.removeAllViews();
							parentLayout.setDrawingCacheEnabled(false);
							// A new Text replaces any earlier one in the emptied layout; it is
							// built from src with the current sendcolor and sendwidth.
							text = new Text(MainActivity.this, sendcolor, sendwidth, src);
							text.setText(value);
							// The starting size is 68 whatever the seek bar shows, until the thumb
							// is next released.
							text.setTextSize(68);
							text.setAdjustViewBounds(true);
							text.setScaleType(ScaleType.FIT_XY);
							parentLayout.addView(text, lp);
							// From here on the resize and colour callbacks may reach text.
							textcheck = true;
							seek_leftbtn.setVisibility(View.VISIBLE);
							seek_rightbtn.setVisibility(View.VISIBLE);

							Range.setVisibility(View.VISIBLE);
							layout_seek.setVisibility(View.VISIBLE);
							addtext.setVisibility(View.VISIBLE);
							changetext.setVisibility(View.VISIBLE);
							seek_rightbtn.setImageResource(R.drawable.undo);
							seek_leftbtn.setImageResource(R.drawable.btn_colorselector);

							changetext.setImageResource(R.drawable.btn_edit_text);
							addtext.setImageResource(R.drawable.btn_add_text);
							seek_rightbtn.setImageResource(R.drawable.btn_undo);
							// In text mode addtext appends text, seek_leftbtn opens the colour
							// picker, changetext replaces the text and seek_rightbtn calls
							// text.undo().
							addtext.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									AlertDialog.Builder alert = new AlertDialog.Builder(
											MainActivity.this);
									alert.setTitle("Enter text");
									final EditText input = new EditText(MainActivity.this);
									alert.setView(input);
									alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int whichButton) {
											String value = input.getText().toString();
											if (value.trim().length()==0) {
												Toast.makeText(getApplicationContext(), "Null value can't be inserted", Toast.LENGTH_SHORT).show();
											}
											else
											text.addText(value);

										}
									});
									alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Canceled.
										}
									});
									alert.show();
								}
							});
							seek_leftbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The picker opens at sendcolor; onColorChanged stores the
									// picked colour back into sendcolor only in paint mode.
									ColorPickerDialog clp = new ColorPickerDialog(MainActivity.this, sendcolor);
									clp.setOnColorChangedListener(MainActivity.this);
									clp.show();
								}

							});
							changetext.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									AlertDialog.Builder alert = new AlertDialog.Builder(
											MainActivity.this);
									alert.setTitle("Re-Enter text");
									final EditText input = new EditText(MainActivity.this);
									alert.setView(input);
									alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int whichButton) {
											String value = input.getText().toString();
											text.setText(value);

										}
									});
									alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Canceled.
										}
									});
									alert.show();
								}
							});
							seek_rightbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									text.undo();

								}

							});
						}
					}
				});
				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Canceled.
					}
				});
				alert.show();
			}
		});

		// Paint mode builds a new view from src with the current colour and width; seek_rightbtn
		// undoes on it and seek_leftbtn opens the colour picker.
		paintBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (clip) {
					clip=false;
					parentLayout.destroyDrawingCache();
					parentLayout.setDrawingCacheEnabled(false);
				}
				paintBtn.setEnabled(false);
				textBtn.setEnabled(true);
				smudgeBtn.setEnabled(true);
				seek_leftbtn.setEnabled(true);
				seek_rightbtn.setEnabled(true);
				addtext.setEnabled(true);
				changetext.setEnabled(true);
				paintBtn.setImageResource(R.drawable.click_paint);
				textBtn.setImageResource(R.drawable.txt_btn);
				smudgeBtn.setImageResource(R.drawable.smudge_btn);
				paintBtnclick = true;
				textBtnclick = false;
				smudgeBtnclick = false;
				clipartBtnclick=false;

				seek_leftbtn.setVisibility(View.VISIBLE);
				seek_leftbtn.setImageResource(R.drawable.btn_colorselector);
				Range.setVisibility(View.VISIBLE);
				addtext.setVisibility(View.GONE);
				changetext.setVisibility(View.GONE);
				layout_seek.setVisibility(View.VISIBLE);

				parentLayout.setDrawingCacheEnabled(false);
				parentLayout.removeAllViews();
				// tv is reassigned on every entry; the seek bar and colour callbacks use whichever
				// instance was created last.
				tv = new MyTouchEventView(MainActivity.this, src);
				tv.setcolor(sendcolor);
				tv.setstroke(sendwidth);
				tv.setAdjustViewBounds(true);
				tv.setScaleType(ScaleType.FIT_XY);
				parentLayout.addView(tv, lp);

				seek_rightbtn.setImageResource(R.drawable.btn_undo);
				seek_rightbtn.setVisibility(View.VISIBLE);
				seek_rightbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						tv.undo();
					}
				});
				seek_leftbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ColorPickerDialog clp = new ColorPickerDialog(MainActivity.this, sendcolor);
						clp.setOnColorChangedListener(MainActivity.this);
						clp.show();
					}

				});
			}
		});

	}

	// renders the layout with its clipart and crops the square canvas area back into src
	Bitmap operation() {
		// Building the cache while it is enabled captures parentLayout with photoSorter drawn over
		// baseimage; copy() gives a mutable bitmap separate from the cache, which is later
		// disabled.
		parentLayout.setDrawingCacheEnabled(true);
		// Lays parentLayout out again at its current size from origin (0,0) before the capture.
		parentLayout.layout(0, 0, parentLayout.getWidth(), parentLayout.getHeight());
		parentLayout.buildDrawingCache(true);
		src = parentLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

		// The crop starts as a canvassize square at baseimage's left and top, each clamped at 0;
		// width and height shrink if the square would pass the capture edge. Example: capture
		// 720x900, canvassize 720, l 0, t 100: 100+720 is at most 900, so w and h stay 720.
		int l=baseimage.getLeft(),t=baseimage.getTop(),h=canvassize,w=canvassize;
		if(l<0)
			l=0;
		if(t<0)
			t=0;
		
		if((t+canvassize)>src.getHeight())
		{
			h=src.getHeight()-t;
		}
		if((l+canvassize)>src.getWidth())
			w=src.getWidth()-l;
		Log.d("", "Image="+l+"  "+t+"      "+baseimage.getWidth()+"   "+baseimage.getHeight()+"   "+parentLayout.getLeft()+"   "+parentLayout.getTop()+"   "+
					parentLayout.getWidth()+"   "+parentLayout.getHeight());
	try{	
		// The vertical offset is (layout height minus canvassize)/2, matching the CENTER_IN_PARENT
		// placement; t only limits h. Example: height 900, canvassize 720 gives y 90, so rows 90
		// to 809 are kept.
		src=Bitmap.createBitmap(src, l, (parentLayout.getHeight()-canvassize)/2, w, h);
	}catch(Exception e){
		// If createBitmap rejects the rectangle, for instance when it runs past the source, the
		// retry uses baseimage's height for the offset and a rectangle one pixel smaller each way.
		src=Bitmap.createBitmap(src, l, (parentLayout.getHeight()-baseimage.getHeight())/2, w-1, h-1);
		e.printStackTrace();		
	}

		
		return src;
	}

	/**
	 * Applies the picked colour to the view of the active mode; in smudge or clipart mode neither
	 * branch runs and the colour is dropped.
	 */
	@Override
	public void onColorChanged(int color) {

		if (paintBtnclick == true) {
			sendcolor = color;
			tv.setcolor(color);
		}
		if ((textBtnclick == true)&&(textcheck==true)){

			text.setTextColor(color);
		}
	}

	/**
	 * Handles every clipart thumbnail: turns the side buttons into clipart undo and redo, adds
	 * photoSorter on the first pick of the session and re-initialises it with the drawable its tag
	 * indexes.
	 */
	@Override
	public void onClick(View v) {
		
		bottom=baseimage.getBottom();
		top=baseimage.getTop();
		
		// Releases the cache here; operation() rebuilds it when the clipart is flattened.
		parentLayout.destroyDrawingCache();
		parentLayout.setDrawingCacheEnabled(false);

		seek_leftbtn.setVisibility(View.VISIBLE);
		seek_rightbtn.setVisibility(View.VISIBLE);

		Range.setVisibility(View.GONE);
		layout_seek.setVisibility(View.VISIBLE);
		addtext.setVisibility(View.GONE);
		changetext.setVisibility(View.GONE);
		seek_leftbtn.setImageResource(R.drawable.btn_undo);
		seek_rightbtn.setImageResource(R.drawable.btn_redo);
		
		seek_leftbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both lists act as stacks, so redo restores in reverse order of undo. Example:
				// place A then B; undo twice leaves the redo list as [B, A]; redo brings back A
				// first.
				if(photoSorter.mImages.size()!=0){
				mImagesRedo.add(photoSorter.mImages.get(photoSorter.mImages.size()-1));
				photoSorter.mImages.remove(photoSorter.mImages.size()-1);
				photoSorter.invalidate();
				}
				
			}
		});
		seek_rightbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mImagesRedo.size()!=0){
					photoSorter.mImages.add(mImagesRedo.get(mImagesRedo.size()-1));
					mImagesRedo.remove(mImagesRedo.size()-1);
					photoSorter.invalidate();
					}
				
			}
		});
		
		// addView throws if a view already has a parent, so photoSorter is added only while
		// firstclip is true; the clipart button sets it again after removeAllViews has detached
		// the overlay.
		if(firstclip)
			parentLayout.addView(photoSorter, lp);
		// The tag is an Integer, turned into a string for parseInt. Example: the thumbnail tagged
		// 21 loads res[21], R.drawable.beard1.
		photoSorter.init(MainActivity.this,res[Integer.parseInt(v.getTag()+"")]);
		photoSorter.invalidate();
		// clip tells the next tool button to release the drawing cache before it takes over.
		clip=true;
		firstclip=false;
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
           // Walks the whole view tree from RootView so no drawable callback still points at a
           // view.
           unbindDrawables(findViewById(R.id.RootView));
           
           // src is static, so it is recycled and nulled here rather than kept alive by the class.
           if(src!=null){
           src.recycle();
           src=null;
           }
           
          
           // Removes the FaceFactoryTemp folder and its contents; deleteDir stops at the first
           // entry it can't delete.
           String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/FaceFactoryTemp/";
           File targetDirector = new File(targetPath);
        	
        	deleteDir(targetDirector);
           
          System.gc();
	}

	/**
	 * Clears background drawable callbacks depth-first, then empties each ViewGroup.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are visited before removeAllViews; removing first would make getChildCount
            // 0 and skip them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	/**
	 * Deletes a file or a whole tree bottom-up and returns false as soon as one entry fails,
	 * leaving the rest in place. A directory is emptied first because File.delete() fails on a
	 * non-empty one; for a path that doesn't exist, isDirectory is false and delete() returns
	 * false.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			// first time the layout is measured: size the square canvas and start in smudge mode
			if(!gotheight)
			{
				// canvassize is the smaller measured side of parentLayout, e.g. 720x1000 gives
				// 720. Both bitmaps are scaled to that square, so a non-square photo is stretched.
				canvassize=((parentLayout.getMeasuredWidth()>=parentLayout.getMeasuredHeight())?parentLayout.getMeasuredHeight():parentLayout.getMeasuredWidth());
				size=canvassize;
				src=Bitmap.createScaledBitmap(src, canvassize,canvassize, true);
				bmpbase=Bitmap.createScaledBitmap(bmpbase, canvassize,canvassize, true);
				baseimage.setMaxHeight(canvassize);
				baseimage.setMaxWidth(canvassize);
				baseimage.setMinimumHeight(canvassize);
				baseimage.setMinimumWidth(canvassize);			
				
				
				// Added once to the shared lp, so every view placed in parentLayout from here on
				// is centred.
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				// Set at once so later focus changes, such as those caused by dialogs closing,
				// skip this setup.
				gotheight=true;

				paintBtn.setImageResource(R.drawable.paint_btn);
				textBtn.setImageResource(R.drawable.txt_btn);
				smudgeBtn.setImageResource(R.drawable.click_smudge);
				back = src.copy(Bitmap.Config.ARGB_8888, true);
				paintBtn.setEnabled(true);
				textBtn.setEnabled(true);
				smudgeBtn.setEnabled(false);
				paintBtnclick = false;
				textBtnclick = false;
				smudgeBtnclick = true;
				clipartBtnclick = false;

				seek_leftbtn.setVisibility(View.VISIBLE);
				seek_rightbtn.setVisibility(View.VISIBLE);
				addtext.setVisibility(View.VISIBLE);
				changetext.setVisibility(View.GONE);
				Range.setVisibility(View.GONE);
				layout_seek.setVisibility(View.VISIBLE);
				seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
				seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
				addtext.setImageResource(R.drawable.btn_eraser2);
				seek_leftbtn.setEnabled(false);

				parentLayout.setDrawingCacheEnabled(false);
				
				// No removeAllViews is needed here, since onCreate already emptied parentLayout.
				sv = new SampleView(MainActivity.this, src,canvassize);
				sv.setAdjustViewBounds(true);
				sv.setScaleType(ScaleType.FIT_XY);
				parentLayout.addView(sv, lp);
				
				seek_leftbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.click_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
						addtext.setImageResource(R.drawable.btn_eraser2);
						seek_leftbtn.setEnabled(false);
						seek_rightbtn.setEnabled(true);
						addtext.setEnabled(true);
						back = src.copy(Bitmap.Config.ARGB_8888, true);
						parentLayout.removeAllViews();
						sv = new SampleView(MainActivity.this, src,canvassize);
						sv.setAdjustViewBounds(true);
						sv.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(sv, lp);
					}
				});
				seek_rightbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.click_eraser1);
						addtext.setImageResource(R.drawable.btn_eraser2);
						seek_leftbtn.setEnabled(true);
						seek_rightbtn.setEnabled(false);
						addtext.setEnabled(true);
						parentLayout.removeAllViews();
						Eraser er = new Eraser(getApplicationContext(), back, src,
								Mode.CLEAR,50,canvassize);
						er.setAdjustViewBounds(true);
						er.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(er, lp);

					}
				});
				addtext.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						seek_leftbtn.setImageResource(R.drawable.btn_smudge_small);
						seek_rightbtn.setImageResource(R.drawable.btn_eraser1);
						addtext.setImageResource(R.drawable.click_eraser2);
						seek_leftbtn.setEnabled(true);
						seek_rightbtn.setEnabled(true);
						addtext.setEnabled(false);
						back = src.copy(Bitmap.Config.ARGB_8888, true);
						parentLayout.removeAllViews();
						Eraser er = new Eraser(getApplicationContext(), bmpbase, src,
								Mode.CLEAR,50,canvassize);
						er.setAdjustViewBounds(true);
						er.setScaleType(ScaleType.FIT_XY);
						parentLayout.addView(er, lp);

					}
				});
			}
	}

	/**
	 * Back asks for confirmation; only Ok finishes, and No just closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle("Are you Sure")
	    .setMessage("Your Pic will be discarded")
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which)
	        {
	            finish();    
	        }

	    })
	    .setNegativeButton("No", null)
	    .show();
	}
	/**
	 * Writes src as a JPEG into a FaceFactory folder on external storage, registers the file with
	 * MediaStore, then on the UI thread opens Share with the path or shows a failure toast.
	 */
	private class SaveTask extends AsyncTask<Void, Integer, Void> {

		private ProgressDialog progress;
		private Uri imageuri;
		/**
		 * Full path of the written file, shown in the toast and passed to Share as the "picture"
		 * extra.
		 */
		String name;
		/**
		 * check becomes 1 only once the file is closed. It stays 0 if creating, writing, flushing or
		 * closing the stream throws, and in that case the failure toast is shown.
		 */
		int check=0;

		/**
		 * Runs on the UI thread before doInBackground; the dialog can't be cancelled, so it stays
		 * up until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setMessage("Please Wait..");
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setIndeterminateDrawable(frameAnimation);
			progress.show();
		}

		protected Void doInBackground(Void... params) {
			
			try {

				String path = Environment.getExternalStorageDirectory()
						.toString();
				OutputStream fOut = null;
				File file = new File(path + "/FaceFactory");
				// If the folder can't be created, the FileOutputStream below throws and check
				// stays 0.
				file.mkdirs();
				// The current time in milliseconds is placed between "Face" and ".jpg" so that
				// each save gets a new file name.
				String photo = "Face" + String.valueOf(System.currentTimeMillis());
				name = path + "/FaceFactory/" + photo
						+ ".jpg";
				File filename = new File(name);
				try {
					fOut = new FileOutputStream(filename);
					// Quality 100 is the highest JPEG setting.
					src.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					check=1;
					// Puts the file path into MediaStore's DATA column so the image is listed in
					// the media store.
					ContentValues values = new ContentValues();
					values.put(
							MediaStore.Images.Media.DATA,
							filename.getAbsolutePath());
					imageuri = getContentResolver()
							.insert(Images.Media.EXTERNAL_CONTENT_URI,
									values);

				} catch (FileNotFoundException e) {
				} finally {
					// close() on an already closed FileOutputStream has no effect; this covers the
					// paths where compress or flush threw.
					if (fOut != null)
						fOut.close();
				}

			} catch (IOException e) {
			}
			return null;

		}

		protected void onProgressUpdate(Integer... a) {

		}

		/**
		 * Runs on the UI thread after doInBackground; check decides between opening Share and
		 * showing the failure toast.
		 */
		protected void onPostExecute(Void result) {
			progress.dismiss();
			if (check==1) {
	Toast.makeText(MainActivity.this, name + getString(R.string.effects_save),Toast.LENGTH_SHORT).show();
	Intent saveactivity = new Intent(MainActivity.this, Share.class);
	saveactivity.putExtra("picture", name);
	 startActivity(saveactivity);
				
			}
			else{
				Toast.makeText(MainActivity.this, getString(R.string.effects_not_save),Toast.LENGTH_SHORT).show();
			}
		}

	}

    /**
     * Clipart drawables in four groups of ten: hair at 0 to 9, hats at 10 to 19, beards at 20 to
     * 29 and glasses at 30 to 39. A thumbnail's tag indexes this array.
     */
    int[] res={R.drawable.hair0,R.drawable.hair1,R.drawable.hair2,R.drawable.hair3,R.drawable.hair4,R.drawable.hair5,R.drawable.hair6,R.drawable.hair7,R.drawable.hair8,R.drawable.hair9,
    		R.drawable.hat0,R.drawable.hat1,R.drawable.hat2,R.drawable.hat3,R.drawable.hat4,R.drawable.hat5,R.drawable.hat6,R.drawable.hat7,R.drawable.hat8,R.drawable.hat9,
    		R.drawable.beard0,R.drawable.beard1,R.drawable.beard2,R.drawable.beard3,R.drawable.beard4,R.drawable.beard5,R.drawable.beard6,R.drawable.beard7,R.drawable.beard8,R.drawable.beard9,
    		R.drawable.glass0,R.drawable.glass1,R.drawable.glass2,R.drawable.glass3,R.drawable.glass4,R.drawable.glass5,R.drawable.glass6,R.drawable.glass7,R.drawable.glass8,R.drawable.glass9};
    
    /**
     * Thumbnail view ids in the same order as res, so objectsid[i] shows res[i].
     */
    int[] objectsid={R.id.ivhair0,R.id.ivhair1,R.id.ivhair2,R.id.ivhair3,R.id.ivhair4,R.id.ivhair5,R.id.ivhair6,R.id.ivhair7,R.id.ivhair8,R.id.ivhair9,
    		R.id.ivhat0,R.id.ivhat1,R.id.ivhat2,R.id.ivhat3,R.id.ivhat4,R.id.ivhat5,R.id.ivhat6,R.id.ivhat7,R.id.ivhat8,R.id.ivhat9,
    		R.id.ivbeard0,R.id.ivbeard1,R.id.ivbeard2,R.id.ivbeard3,R.id.ivbeard4,R.id.ivbeard5,R.id.ivbeard6,R.id.ivbeard7,R.id.ivbeard8,R.id.ivbeard9,
    		R.id.ivglass0,R.id.ivglass1,R.id.ivglass2,R.id.ivglass3,R.id.ivglass4,R.id.ivglass5,R.id.ivglass6,R.id.ivglass7,R.id.ivglass8,R.id.ivglass9};
    /**
     * Filled in onCreate with the 40 thumbnails in objectsid order.
     */
    ArrayList<ImageView> objectsarray=new ArrayList<ImageView>();
}
