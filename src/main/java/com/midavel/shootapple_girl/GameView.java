/*
 * Abstract base for the game's screens. The constructor reads the display size once into W and H,
 * so subclasses can place their widgets from their own constructors. ThreadCanvas draws the
 * current screen and forwards touches to it, and MainGame calls reCycle on the old screen when it
 * swaps screens. handleTouchEvent gives subclasses shared hit-testing and pressed frames for
 * SpriteButtons.
 */
package com.midavel.shootapple_girl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * One screen of the game. It is never laid out itself: ThreadCanvas draws it and hands it input.
 */
public abstract class GameView extends View {
	/**
	 * Screen size in pixels, set before a subclass's fields are initialised.
	 */
	protected final int W, H;

	public GameView(Context _context) {
		super(_context);
		// Display metrics are used instead of the view's own size, which stays unset because
		// nothing lays the view out.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		W = dm.widthPixels;
		H = dm.heightPixels;
	}

	@Override
	protected abstract void onDraw(Canvas canvas);

	/**
	 * Called by ThreadCanvas's loop, off the UI thread.
	 */
	public abstract void refurbish();

	/**
	 * Drops the screen's resources once another screen is shown.
	 */
	public abstract void reCycle();

	/**
	 * On down the button under the finger shows its pressed frame, if it has one, and runs its
	 * down action; on up all frames go back and the button under the finger runs its up action.
	 */
	protected boolean handleTouchEvent(MotionEvent _event, SpriteButton... _buttons) {
		int x = (int) _event.getX(), y = (int) _event.getY();
		int action = _event.getAction();
		// Frames are reset on every up, even one off all buttons, so a press dragged away still
		// loses its pressed look.
		if (action == MotionEvent.ACTION_UP) {
			for (SpriteButton btn : _buttons) {
				btn.setFrame(0);
			}
		}
		for (SpriteButton btn : _buttons) {
			// Bounds are half-open: a button at x 155 that is 170 wide covers x 155 to 324, so
			// buttons whose edges touch never both claim a point.
			if (x >= btn.getX() && x < btn.getX() + btn.getWidth() && y >= btn.getY()
					&& y < btn.getY() + btn.getHeight()) {
				if (action == MotionEvent.ACTION_DOWN) {
					if (btn.getRawFrameCount() > 1) {
						btn.setFrame(1);
					}
					btn.onTouchDownAction();
				} else if (action == MotionEvent.ACTION_UP) {
					btn.onTouchUpAction();
				}
				// Only the first button hit, in argument order, acts, so overlapping buttons never
				// both fire.
				break;
			}
		}
		// Always consumes the event, so moves and ups keep arriving after a down that missed every
		// button.
		return true;
	}
}
