/*
 * Shows the device's external media images, newest first, in a grid and returns the one tapped.
 * onCreate reads every path once into images, which backs the adapter. A tap puts that path at the
 * front of the dataList received from the caller and returns the whole list with RESULT_OK.
 */
package com.pritador.android.imagechange;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pritador.android.activity.BaseActivity;
import com.pritador.android.activity.R;

import java.util.ArrayList;

/**
 * 选择图片: the phone's pictures in a grid. A tap returns RESULT_OK with the picture's path first
 * in "dataList", before the paths that came in.
 */
public class ShowImageActivity extends BaseActivity {

	private ArrayList<String> dataList;
	private ArrayList<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		dataList = getIntent().getStringArrayListExtra("dataList");
		// Only the DATA column, the file path, is asked for, so getString(0) reads it; DATE_ADDED
		// DESC puts the newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves images empty, and the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gv_images = (GridView) findViewById(R.id.gv_images);
		gv_images.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(ShowImageActivity.this) : (ImageView) convertView;
				// Each cell is a third of the grid's width tall, e.g. 240 px on a 720 px grid.
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A sample size of 8 decodes at an eighth of each side, e.g. 4000x3000 to 500x375,
				// enough for a thumbnail.
				option.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(images.get(position), option));
				return image;
			}
		});
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserting at index 0 keeps the caller's earlier paths after the new pick.
				dataList.add(0, images.get(position));
				Intent data = new Intent();
				data.putExtra("dataList", dataList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
