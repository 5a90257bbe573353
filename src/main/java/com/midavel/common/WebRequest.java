/*
 * Builds a GET URL from a base and encoded key=value pairs, then fetches it on a new thread and
 * reports back through a Handler. All addData calls must come before get, which fixes the URL. The
 * worker always sends exactly one message: SUCCESS with the body after a 200 answer read in full,
 * and FAILURE otherwise.
 */
package com.midavel.common;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET with the added values in its query string, sent off the UI thread. The handler gets
 * SUCCESS with the body under "response" in the message's data, or FAILURE.
 */
public class WebRequest {
	private static final String TAG = WebRequest.class.getName();
	public static final int SUCCESS = 101;
	public static final int FAILURE = 102;

	private final String mUrl;
	private final Handler mHandler;
	private final StringBuilder mQuery = new StringBuilder();

	public WebRequest(String _url, Handler _handler) {
		mUrl = _url;
		mHandler = _handler;
	}

	public void addData(String _key, String _value) {
		// The first pair opens the query with '?' and later ones join with '&'; score 96 then mode
		// 1 gives ?score=96&mode=1. mUrl must therefore carry no query of its own.
		mQuery.append(mQuery.length() == 0 ? '?' : '&').append(Uri.encode(_key)).append('=')
				.append(Uri.encode(_value));
	}

	public void addData(String _key, int _value) {
		addData(_key, String.valueOf(_value));
	}

	public void get() {
		// Built now, so addData calls made after get don't change the request already in flight.
		final String url = mUrl + mQuery;
		new Thread() {
			@Override
			public void run() {
				// Starts as FAILURE, so a non-200 code or any IOException still sends a reply, and
				// the handler is never left without one.
				Message msg = mHandler.obtainMessage(FAILURE);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							Bundle data = new Bundle();
							data.putString("response", read(conn.getInputStream()));
							msg.setData(data);
							msg.what = SUCCESS;
						}
					} finally {
						// Runs whether or not reading succeeded, so the connection is released
						// before the reply is sent.
						conn.disconnect();
					}
				} catch (IOException e) {
					Log.w(TAG, url, e);
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private static String read(InputStream _in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop stops
		// only at the end.
		for (int n; (n = _in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		_in.close();
		// The body is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}
}
