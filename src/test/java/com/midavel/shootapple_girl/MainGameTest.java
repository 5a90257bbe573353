/*
 * Plays whole games through ThreadCanvas and checks what they leave behind: the screen shown, the
 * scores, the sounds played and the pixels drawn. start builds a fresh MainGame for each test.
 * press taps and then draws enough frames for an arrow to land, and windShown samples the box
 * where the wind is drawn. The scores asserted follow from where each press is aimed and how long
 * it is held.
 */
package com.midavel.shootapple_girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameTestRunner.class)
public class MainGameTest {
	/**
	 * The colour WidgetBar fills with; the hard-mode test reads it at points along the bar.
	 */
	private static final int BAR_FILL = 0xFFFF6F00;
	private MainGame game;
	private View canvas;
	/**
	 * One bitmap that every frame is drawn over, so the pixels read reflect the latest frame.
	 */
	private final Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);

	@Before
	public void start() {
		game = Robolectric.buildActivity(MainGame.class).create().start().resume().get();
		canvas = game.findViewById(R.id.thread_canvas);
	}

	/** A press held for the given frames, then frames enough for the arrow to land. */
	private void press(float x, float y, int frames) {
		Launch.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
		Launch.frames(canvas, screen, frames);
		Launch.touch(canvas, MotionEvent.ACTION_UP, x, y);
		Launch.frames(canvas, screen, 30);
	}

	/** Whether anything but white is drawn where WidgetWind writes. */
	private boolean windShown() {
		// Scans a 160x16 box, x 170 to 329 and y 88 to 103; any pixel there that isn't white
		// counts as shown.
		for (int x = 170; x < 330; x++) {
			for (int y = 88; y < 104; y++) {
				if (screen.getPixel(x, y) != 0xFFFFFFFF) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void normalGameScoresHitsAndMisses() {
		Launch.frames(canvas, screen, 1);
		// (160, 55) lies inside the first menu button, which spans x 155 to 324 and y 30 to 80, so
		// this checks the menu is drawn before any touch.
		assertEquals(0xFF1565C0, screen.getPixel(160, 55));
		press(240, 50, 1);
		assertTrue(MainGame.getMainView() instanceof ScreenGame);
		assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.btn_press));
		// Normal mode draws no wind.
		assertFalse(windShown());

		// Aimed at (400, 90) with 15 frames of power, the shot scores 96; the next shot, aimed
		// higher, scores -20, and the sum keeps both: 96 - 20 = 76.
		press(400, 90, 15);
		assertEquals(96, game.mScore);
		assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.arrow_shooting));
		assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.arrow_hit));
		press(400, 50, 15);
		assertEquals(-20, game.mScore);
		assertEquals(76, game.mSum);
		// aimed 45 degrees up with little power, the arrow comes down along its curve into the girl
		press(10, 10, 5);
		// A shot into the girl adds nothing to the sum.
		assertEquals(76, game.mSum);
	}

	@Test
	public void hardGameShowsWindAndItsBarWraps() {
		// A tap in row 1, which spans y 100 to 150, picks hard mode.
		press(240, 120, 1);
		assertTrue(game.isHard());
		Launch.touch(canvas, MotionEvent.ACTION_DOWN, 400, 90);
		// After 24 frames held, the fill reaches x 290; two frames later it has wrapped around and
		// covers only the start of the bar, near x 172.
		Launch.frames(canvas, screen, 24);
		assertTrue(windShown());
		assertEquals(BAR_FILL, screen.getPixel(290, 20));
		Launch.frames(canvas, screen, 2);
		assertEquals(BAR_FILL, screen.getPixel(172, 20));
		assertFalse(BAR_FILL == screen.getPixel(290, 20));
	}

	@Test
	public void arrowInTheGirlEndsTheGameAndBackLeadsOut() {
		// The recommendation shown at start is cancelled first, so the dialog found later is the
		// one shown at the end.
		ShadowDialog.getLatestDialog().cancel();
		press(240, 50, 1);
		// This shot, at (400, 100) with 10 frames of power, hits the girl; the game stays on
		// screen until the next down, anywhere, ends it.
		press(400, 100, 10);
		assertTrue(MainGame.getMainView() instanceof ScreenGame);
		press(100, 100, 1);
		assertTrue(MainGame.getMainView() instanceof ScreenSuccess);
		// endGame also shows the recommendation for the end of a game.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the success screen returns to the menu, and only Back on the menu finishes the
		// Activity.
		assertTrue(MainGame.getMainView() instanceof ScreenMenu);
		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}
}
