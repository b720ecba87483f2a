/*
 * Draws a stack of text labels over a fixed base bitmap and lets the user drag, edit, resize and
 * recolor the newest one. The four parallel lists hold one label per index (paint, string, x, y),
 * and every edit touches only the last index. Each edit renders base plus all labels into a
 * temporary bitmap and stores a mutable copy in MainActivity.src, while onDraw paints the same
 * result straight to the screen.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class Text extends ImageView{
	public static float x=40,y=40; 
	Bitmap bmp, src;
	Canvas c;
	/**
	 * Template for the next edit; each label keeps its own copy, so changing this does not restyle
	 * labels already placed.
	 */
	private Paint paint=new Paint();
	public Button btnReset;
	public ViewGroup.LayoutParams params;
	public static String text;
	
	ArrayList<Paint> paint_arr = new ArrayList<Paint>();
	ArrayList<String> text_arr = new ArrayList<String>();
	ArrayList<Float> pointx_arr = new ArrayList<Float>();
	ArrayList<Float> pointy_arr = new ArrayList<Float>();

	public Text(Context context,int colors,int size,Bitmap src)
	{
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(colors);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(1f);
		// Size 20 gives 30-pixel text; the seeded label starts empty at (100, 100), where y is the
		// baseline.
		paint.setTextSize(size+10);
		this.src=src;
		paint_arr.add(new Paint(paint));
		text_arr.add("");
		pointx_arr.add(100f);
		pointy_arr.add(100f);
	}	
	
	public void setText(String txt){
		text=txt;
		if(paint_arr.size()!=0)
		{	
			// Replaces the newest label's string; addText is what starts a new label.
			text_arr.set(text_arr.size()-1, text);
			bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
			c=new Canvas(bmp);
			c.drawBitmap(src, 0,0, null);		
			for (int i=0; i<paint_arr.size(); i++) {  
			      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));	
			  }
			// The copy is kept and the temporary bitmap recycled at once, so the two never share
			// pixels.
			MainActivity.src = bmp.copy(Config.ARGB_8888, true);
			bmp.recycle();
			bmp=null;
			invalidate();		
		}
	}
	
	@Override
    protected void onDraw(Canvas canvas) {	      
		 canvas.drawBitmap(src, 0,0, null);
		 for (int i=0; i<paint_arr.size(); i++) {  
		      canvas.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));   		      
		  }		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {   		  
		// Any action moves the newest label to the finger and redraws; only ACTION_UP also writes
		// the composite, once per drag.
		MainActivity.first = true;	
	    x=event.getX();
		y=event.getY();
		if(paint_arr.size()!=0)
		{				
			pointx_arr.set(pointx_arr.size()-1, x);	
			pointy_arr.set(pointy_arr.size()-1, y);
			invalidate();
			switch (event.getAction()) {			
				case MotionEvent.ACTION_UP:	
					bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
					c=new Canvas(bmp);
					c.drawBitmap(src, 0,0, null);    						
					for (int i=0; i<paint_arr.size(); i++) {  
					      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));					     
					  }
					MainActivity.src = bmp.copy(Config.ARGB_8888, true);
					bmp.recycle();
					bmp=null;	
					break;					
			}
		}
	    return true;
	 }

	public void setTextSize(float size){		
        paint.setTextSize(size+10);	  
        if(paint_arr.size()!=0)
       	{	
			// A fresh copy replaces only the newest label's paint.
			paint_arr.set(paint_arr.size()-1, new Paint(paint));			
			bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
			c=new Canvas(bmp);
			c.drawBitmap(src, 0,0, null);		
			for (int i=0; i<paint_arr.size(); i++) {  
			      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));	
			  }		
			MainActivity.src = bmp.copy(Config.ARGB_8888, true);
			bmp.recycle();
			bmp=null;
			invalidate();		
		}
	}
		
	public void setTextColor(int color){
		paint.setColor(color);
		if(paint_arr.size()!=0)
		{	
			paint_arr.set(paint_arr.size()-1, new Paint(paint));			
			bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
			c=new Canvas(bmp);
			c.drawBitmap(src, 0,0, null);		
			for (int i=0; i<paint_arr.size(); i++) {  
			      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));	
			  }		
			MainActivity.src = bmp.copy(Config.ARGB_8888, true);
			bmp.recycle();
			bmp=null;
			invalidate();
		}
	}
	/**
	 * Always square at MainActivity.size, whatever the parent's measure specs.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
	   setMeasuredDimension(MainActivity.size,MainActivity.size);
	}
	
	/**
	 * After the seeded label is removed the lists are empty, and setText, touch, size and color
	 * changes do nothing until addText.
	 */
	void undo(){
		if(paint_arr.size()!=0)
		{	
			paint_arr.remove(paint_arr.size()-1);
			text_arr.remove(text_arr.size()-1);
			pointx_arr.remove(pointx_arr.size()-1);
			pointy_arr.remove(pointy_arr.size()-1);
			bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
			c=new Canvas(bmp);
			c.drawBitmap(src, 0,0, null);		
			for (int i=0; i<paint_arr.size(); i++) {  
			      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));	
			  }		
			MainActivity.src = bmp.copy(Config.ARGB_8888, true);
			bmp.recycle();
			bmp=null;
			invalidate();
		}
	}
	
	void addText(String text){
		// The new label takes the current template size and color and starts at (100, 100).
		paint_arr.add(new Paint(paint));
		text_arr.add(text);
		pointx_arr.add(100f);
		pointy_arr.add(100f);
		invalidate();
		bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		c=new Canvas(bmp);
		c.drawBitmap(src, 0,0, null);		
		for (int i=0; i<paint_arr.size(); i++) {  
		      c.drawText(text_arr.get(i), pointx_arr.get(i), pointy_arr.get(i), paint_arr.get(i));	
		  }
		MainActivity.src = bmp.copy(Config.ARGB_8888, true);
		bmp.recycle();
		bmp=null;
		invalidate();
	}	
}
