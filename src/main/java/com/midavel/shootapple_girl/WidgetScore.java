/*
 * Draws one anti-aliased text line with the game's current score and sum, read from MainGame on
 * every draw, at a position scaled from the screen size.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public class WidgetScore {
	private final Paint mPaint = new Paint();
	private int mX, mY;
	private final MainGame mMainGame;

	public WidgetScore(final Resources res, final int w, final int h, final MainGame mainGame) {
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(17);

		mMainGame = mainGame;
		// Default position is proportional to a 480x320 layout; initXY can move it later.
		initXY(w * 170 / 480, h * 77 / 320);
	}

	public void initXY(final int x, final int y) {
		mX = x;
		mY = y;
	}

	public void onDraw(final Canvas canvas) {
		final String str1 = String.format("Score: %s", mMainGame.mScore);
		final String str2 = String.format("Sum: %s", mMainGame.mSum);
		final String str = String.format("%s    %s", str1, str2);

		canvas.drawText(str, mX, mY, mPaint);
	}
}
