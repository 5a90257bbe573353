/*
 * Drives the MainGame activity through Robolectric to its end-of-game screen and checks that
 * screen by its pixels, sound and started activities. After a score of 80 and endGame, frames are
 * drawn into a 480x320 bitmap so that single pixels can be compared with fixed colours. A press
 * and release at (300, 30) must switch the colour at (215, 36) and back, play the button sound
 * only after the release, and lead to a rank toast. A tap at (240, 180) must then start an
 * activity for a market link.
 */
package com.midavel.shootapple_girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class ScreenSuccessTest {
	/**
	 * Colours expected at pixel (215, 36): the first while the button is up, the second while it
	 * is held down.
	 */
	private static final int SUBMIT = 0xFF2E7D32, SUBMIT_PRESSED = 0xFFFF8F00;

	@Test
	public void drawsItsArtAndItsButtonsWork() throws Exception {
		MainGame game = Robolectric.buildActivity(MainGame.class).create().start().resume().get();
		View canvas = game.findViewById(R.id.thread_canvas);
		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		game.addScore(80);
		game.endGame();
		Launch.frames(canvas, screen, 1);
		assertEquals(0xFFFFF3B0, screen.getPixel(20, 200));
		assertEquals(SUBMIT, screen.getPixel(215, 36));

		Launch.touch(canvas, MotionEvent.ACTION_DOWN, 300, 30);
		Launch.frames(canvas, screen, 1);
		assertEquals(SUBMIT_PRESSED, screen.getPixel(215, 36));
		// Holding the button down must not play the sound yet; it is only checked as played once
		// the up event has been handled.
		assertFalse(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.btn_press));
		Launch.touch(canvas, MotionEvent.ACTION_UP, 300, 30);
		Launch.frames(canvas, screen, 1);
		assertEquals(SUBMIT, screen.getPixel(215, 36));
		assertTrue(shadowOf(game.mSoundPool).wasResourcePlayed(R.raw.btn_press));
		// the sum reaches the games server stand-in, and its rank shows
		Launch.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Your rank: 1", ShadowToast.getTextOfLatestToast());

		// Down and up are sent with no frame drawn between them, so the activity start checked
		// below must come from touch handling alone.
		Launch.touch(canvas, MotionEvent.ACTION_DOWN, 240, 180);
		Launch.touch(canvas, MotionEvent.ACTION_UP, 240, 180);
		assertEquals("market://details?id=com.example.jailbreak",
				shadowOf(game).getNextStartedActivity().getDataString());
	}
}
