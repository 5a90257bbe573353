/*
 * Loads a game's icon on a worker thread and shows it on the UI thread. loadImage tags the view
 * with the game and decodes the icon straight from its URL off the UI thread. It then posts the
 * bitmap back through a main-looper Handler, which sets it only if the view's tag still names that
 * same game.
 */
package com.midavel.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.midavel.android.recommend.Game;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that shows a game's icon fetched from its icon_url. Until the icon arrives, or when it
 * can't be had, it keeps what it showed.
 */
public class RemoteImageView extends ImageView {
	private static final String TAG = RemoteImageView.class.getName();
	/**
	 * Bound to the main looper so the decoded bitmap is set on the UI thread, where view changes
	 * must happen.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImage(final Game _game) {
		// A later call wins over an icon still on its way.
		setTag(_game);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(_game.icon_url).openStream();
					// decodeStream yields null for data it can't decode; the posted check below
					// then leaves the view as it was.
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Compared by identity: a recycled row that was since handed another
							// Game keeps that game's icon, not this older one.
							if (bmp != null && getTag() == _game) {
								setImageBitmap(bmp);
							}
						}
					});
				} catch (IOException e) {
					Log.w(TAG, _game.icon_url, e);
				}
			}
		}.start();
	}
}
