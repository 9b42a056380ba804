/*
 * Shows one picture from the path passed as the "picpath" extra and closes on any touch.
 */
package com.pritador.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pritador.android.util.AsynImageLoader;

public class ShowPicActivity extends BaseActivity {	
	
	private String picPath;
	private ImageView img_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpic);
		
		img_pic = (ImageView)findViewById(R.id.img_pic);
		
		Intent intent = getIntent();
		picPath = intent.getStringExtra("picpath");
		
		Bitmap defaultBitmap = null;
		Bitmap errorBitmap = null;
		// Null default and error bitmaps are passed, so no placeholder is supplied while loading
		// or on failure.
		AsynImageLoader loader = new AsynImageLoader(new Handler(), defaultBitmap, errorBitmap);
		// loadBitmap receives only the view, so the path reaches the loader as the view's tag.
		img_pic.setTag(picPath);
		loader.loadBitmap(img_pic);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);		
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down event, closes the screen.
        finish();
        return super.onTouchEvent(event);
    }
	


	
}
