package com.pritador.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture at the address in an ImageView's tag off the main thread and shows it there
 * through the handler; the default bitmap stands while it loads, the error bitmap if it fails.
 */
public class AsynImageLoader {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	private final Handler handler;
	private final Bitmap defaultBitmap;
	private final Bitmap errorBitmap;

	public AsynImageLoader(Handler handler, Bitmap defaultBitmap, Bitmap errorBitmap) {
		this.handler = handler;
		this.defaultBitmap = defaultBitmap;
		this.errorBitmap = errorBitmap;
	}

	public void loadBitmap(final ImageView view) {
		final Object url = view.getTag();
		if (defaultBitmap != null) {
			view.setImageBitmap(defaultBitmap);
		}
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url.toString()).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					MyLog.v("AsynImageLoader", url + ": " + e);
				}
				final Bitmap shown = bitmap != null ? bitmap : errorBitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another address meanwhile
						if (shown != null && url.equals(view.getTag())) {
							view.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}
}
