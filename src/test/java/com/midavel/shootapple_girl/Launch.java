/*
 * Drives the whole app headlessly for manual runs and lends its helpers to the other tests. launch
 * builds MainGame and draws ten frames. For each space-separated step, it presses and releases or
 * sends Back, waits for replies, draws thirty frames and prints the state; the last frame is saved
 * as a PNG. frames and touch talk to ThreadCanvas directly rather than through a window, and until
 * pumps the main looper for work posted from other threads.
 */
package com.midavel.shootapple_girl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs MainGame under Robolectric with the games server stand-in serving, plays the
 * steps of -Dtouches ("x,y" a tap, "x,y,n" a press held for n frames, "back"), and saves what
 * ThreadCanvas draws to -Dscreen (target/screen.png). The tests play through its helpers.
 */
@RunWith(GameTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		MainGame game = Robolectric.buildActivity(MainGame.class).create().start().resume().get();
		View canvasView = game.findViewById(R.id.thread_canvas);
		// Frames are drawn into a fixed 480x320 bitmap, so the saved image shows whatever fits in
		// that size.
		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		frames(canvasView, screen, 10);
		// With no property, the only step is an empty string; it splits into one part and just
		// waits and draws.
		for (String step : System.getProperty("touches", "").split(" ")) {
			String[] p = step.split(",");
			if (step.equals("back")) {
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (p.length > 1) {
				float x = Float.parseFloat(p[0]), y = Float.parseFloat(p[1]);
				touch(canvasView, MotionEvent.ACTION_DOWN, x, y);
				// A third number holds the press for that many frames before the up; without it,
				// the press lasts one frame.
				frames(canvasView, screen, p.length > 2 ? Integer.parseInt(p[2]) : 1);
				touch(canvasView, MotionEvent.ACTION_UP, x, y);
			}
			// time for a reply from the games server
			Thread.sleep(300);
			frames(canvasView, screen, 30);
			System.out.println(step + ": " + MainGame.getMainView().getClass().getSimpleName() + " Score "
					+ game.mScore + " Sum " + game.mSum + " Toast " + ShadowToast.getTextOfLatestToast()
					+ " Dialog " + ShadowDialog.getLatestDialog());
		}
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws n frames of ThreadCanvas into screen, letting the UI thread run before each. */
	public static void frames(View threadCanvas, Bitmap screen, int n) {
		for (int i = 0; i < n; i++) {
			// Advances the paused main looper by 16 ms, about one frame at 60 per second, so
			// posted and delayed work runs before each draw.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			threadCanvas.draw(new Canvas(screen));
		}
	}

	public static void touch(View threadCanvas, int action, float x, float y) {
		// Down time, event time and meta state are all 0, since only the action and the position
		// matter to the screens.
		threadCanvas.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Lets the UI thread handle replies from other threads until done, for 10 s at most. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s limit. When time runs out it returns quietly, leaving
		// the failure to the caller's assertions.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
