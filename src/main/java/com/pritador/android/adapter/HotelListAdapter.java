/*
 * Lets SimpleAdapter build and bind each hotel row, then hands the row's image view to an
 * AsynImageLoader. The image view is tagged with the address text that the binding has just put
 * into the row. One loader, created in the constructor, serves every row.
 */
package com.pritador.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pritador.android.activity.R;
import com.pritador.android.util.AsynImageLoader;

import java.util.List;
import java.util.Map;

public class HotelListAdapter extends SimpleAdapter {
	private AsynImageLoader loader;
    private Bitmap defaultBitmap;
    private Bitmap errorBitmap;
    private LayoutInflater inflater;
    public HotelListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
        // new Handler() binds to the looper of the thread running the constructor, so the adapter
        // must be built on a thread that has one, normally the UI thread.
        loader=new AsynImageLoader(new Handler(), defaultBitmap, errorBitmap);
	}
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // This must come first: it inflates or reuses the row and binds the from/to values, so
        // img_picaddr holds this position's address before it is read below.
        View rowView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder();
        // The layout passed as resource must contain img_pic and img_picaddr; otherwise
        // findViewById returns null and the next lines throw.
        holder.img_hotelPic = (ImageView) rowView.findViewById(R.id.img_pic);
        holder.img_picaddr = (TextView) rowView.findViewById(R.id.img_picaddr);
        // the image address shown in the row is used as the tag for the async loader
        holder.img_hotelPic.setTag(holder.img_picaddr.getText().toString());
        loader.loadBitmap(holder.img_hotelPic);
        return rowView;
    }
}
