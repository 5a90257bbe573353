/*
 * Draws the static scene: a ground strip, a waiting figure at the right edge, and rulers tiled
 * along the bottom and right edges, all sized from the screen width and height. initP must run
 * before onDraw, getGroundMH or getWallH, because it fills the sizes and bitmaps they use.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class WidgetRuler {
	// 广义上的常量
	private final int W, H;
	private final Resources mRes;

	// 常量
	private float mRW, mRH;
	private float mManW, mManH;
	private float mGroundW, mGroundH;

	// 变量
	private float mScale;
	private Bitmap mRulerH/* 水平尺子 */, mRulerV/* 垂直尺子 */, mMan, mGround/* 地面 */;

	public WidgetRuler(final Resources res, final int w, final int h) {
		W = w;
		H = h;
		mRes = res;
	}

	public void initP(final float scale) {
		mScale = scale;
		// Integer division happens before scaling, so W=800 gives 800*57/480 = 95, then 95*mScale.
		mRW = W * 57 / 480 * mScale;
		mRH = H * 17 / 320 * mScale;
		mManW = W * 173 / 480 * mScale;
		mManH = H * 257 / 320 * mScale;
		mGroundW = W;
		mGroundH = H * 49 / 320 * mScale;

		mRulerH = Static.createScaledBitmap(mRes, R.drawable.widget_ruler_h, mRW, mRH);
		mRulerV = Static.createScaledBitmap(mRes, R.drawable.widget_ruler_v, mRH, mRW * 70 / 100);
		mMan = Static.createScaledBitmap(mRes, R.drawable.man_wait, mManW, mManH);
		mGround = Static.createScaledBitmap(mRes, R.drawable.man_ground, mGroundW, mGroundH);
	}

	public float getGroundMH() {
		return mRH + H * 23 / 320 * mScale;
	}

	public float getWallH() {
		return mManH + mRH;
	}

	public void onDraw(final Canvas canvas) {
		// 地面
		canvas.drawBitmap(mGround, 0, H - mGroundH - mRH, null);
		// 人
		canvas.drawBitmap(mMan, W - mManW, H - mManH - mRH, null);
		// 水平尺
		int t = W * 95 / 100;
		while (t >= 0) {
			canvas.drawBitmap(mRulerH, t - mRW, H - mRH, null);
			// t is an int, so -= truncates the float step; tiling runs until t is below zero, so
			// the leftmost tile may start off-screen.
			t -= mRW;
		}
		// 垂直尺
		t = H * 95 / 100;
		while (t >= 0) {
			canvas.drawBitmap(mRulerV, W - mRH, t - mRW * 70 / 100, null);
			t -= mRW * 70 / 100;
		}
	}
}
