/*
 * A View that hands drawing, trackball, touch and key events to whatever MainGame.getMainView()
 * returns at that moment. When that is null, it logs and falls back to View's own handling.
 * start() launches a thread running run(); each pass paces itself, calls refurbish() on the
 * current game view, then postInvalidate() so onDraw runs on the UI thread. onDetachedFromWindow
 * sets the volatile flag that ends the loop.
 */
package com.midavel.shootapple_girl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Host view that forwards drawing and input to MainGame.getMainView() and runs its own redraw
 * loop until it leaves its window.
 */
public class ThreadCanvas extends View implements Runnable {
	private static final String TAG = ThreadCanvas.class.getName();

	/**
	 * Read and written only by the loop thread; 0 means no earlier pass has been timed.
	 */
	private long lastTime = 0;
	/**
	 * Volatile because the UI thread writes it in onDetachedFromWindow while the loop thread reads
	 * it.
	 */
	private volatile boolean mDetached;

	public ThreadCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * using gameView to draw
	 */
	protected void onDraw(Canvas canvas) {
		if (MainGame.getMainView() != null) {
			MainGame.getMainView().onDraw(canvas);
		} else {
			Log.i(TAG, "null");
		}
	}

	/**
	 * start canvas thread
	 */
	public void start() {
		// Every call starts another loop thread, so call this once.
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * refresh the current gameView's state
	 */
	public void refurbish() {
		if (MainGame.getMainView() != null) {
			MainGame.getMainView().refurbish();
		}
	}

	/**
	 * redraw loop: refresh the gameView and invalidate, sleeping when frames
	 * follow each other within 30 ms
	 */
	@Override
	public void run() {
		long nowTime;
		while (!mDetached) {
			try {
				nowTime = SystemClock.uptimeMillis();
				long frameGap = nowTime - lastTime;
				// The sleep lasts as long as the gap itself, not the rest of 30 ms: passes 12 ms
				// apart sleep 12 ms, while gaps of 0 or of 30 ms and more do not sleep. lastTime
				// is stored before the sleep, so the next gap includes it.
				if (lastTime != 0 && frameGap < 30 && frameGap > 0) {
					Thread.sleep(frameGap);
				}
				lastTime = nowTime;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			refurbish();
			try {
				// postInvalidate is the invalidate variant that may be called from a thread other
				// than the UI thread.
				postInvalidate();
			} catch (NullPointerException e) {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Once set, the loop finishes its current pass and the thread ends.
		mDetached = true;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		boolean result;
		if (MainGame.getMainView() != null) {
			result = MainGame.getMainView().onTrackballEvent(event);
		} else {
			Log.i(TAG, "null");
			result = super.onTrackballEvent(event);
		}
		return result;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (MainGame.getMainView() != null) {
			result = MainGame.getMainView().onTouchEvent(event);
		} else {
			Log.i(TAG, "null");
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning false for the volume keys leaves them to the system, so the game view never
		// sees them.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			result = false;
		} else {
			if (MainGame.getMainView() != null) {
				result = MainGame.getMainView().onKeyDown(keyCode, event);
			} else {
				Log.i(TAG, "null");
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		if (MainGame.getMainView() != null) {
			result = MainGame.getMainView().onKeyUp(keyCode, event);
		} else {
			Log.i(TAG, "null");
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
