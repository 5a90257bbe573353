/*
 * Holds a random wind value and draws it, with the previous value, only in hard or extreme mode;
 * in other modes getWind returns zero.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public class WidgetWind {
	private final Paint mPaint = new Paint();
	private float mWind, mLastWind;
	private int mX, mY;
	private int mY2;
	private final MainGame mMainGame;

	public WidgetWind(final Resources res, final int w, final int h, final MainGame mainGame) {
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(17);

		mMainGame = mainGame;
		initXY(w * 170 / 480, h * 101 / 320, h * 124 / 320);
		nextWind();
	}

	public void initXY(final int x, final int y, final int y2) {
		mX = x;
		mY = y;
		mY2 = y2;
	}

	public void nextWind() {
		// The current value is saved before being replaced, so each call shifts it into the Last
		// line.
		mLastWind = mWind;
		mWind = (float) (Math.random() * Static.randomSign() * 3.0);
	}

	public void onDraw(final Canvas canvas) {
		if (mMainGame.isExtreme() || mMainGame.isHard()) {
			final String str = String.format("Wind: %.2fm/s", mWind);
			canvas.drawText(str, mX, mY, mPaint);
			// A previous wind of exactly zero, as after the constructor's first nextWind call,
			// counts as no previous value.
			if (mLastWind != 0) {
				final String str2 = String.format("Last: %.2fm/s", mLastWind);
				canvas.drawText(str2, mX, mY2, mPaint);
			}
		}
	}

	public final float getWind() {
		return (mMainGame.isExtreme() || mMainGame.isHard()) ? mWind : 0;
	}
}
