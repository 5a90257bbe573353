/*
 * Draws a square dial bitmap near the top-left corner and a pin bitmap over it. The pin is rotated
 * by the angle last passed to setDegree. The pin's rotation origin, its own top-left corner, sits
 * at the dial's centre.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class WidgetBoard {
	private final int[] pBoard, pPin;
	private final Bitmap mBoard, mPin;
	private float mDegree;
	private final Matrix mMatrix;

	public WidgetBoard(Resources _res, int _w, int _h) {
		// Both width and height use _w*70/480, so the dial stays square; the pin's centre y below
		// also comes from this width-based value.
		pBoard = new int[] { _w * 10 / 480, _h * 10 / 320, _w * 70 / 480,
				_w * 70 / 480, };
		pPin = new int[] { pBoard[0] + pBoard[2] / 2,
				pBoard[1] + pBoard[3] / 2, _w * 30 / 480, _h * 3 / 320, };
		mBoard = Static.createScaledBitmap(_res, R.drawable.widget_board,
				pBoard[2], pBoard[3]);
		mPin = Static.createScaledBitmap(_res, R.drawable.widget_pin, pPin[2],
				pPin[3]);
		mMatrix = new Matrix();
	}
	
	public void setDegree(float _degree) {
		mDegree = _degree;
	}
	
	public void onDraw(Canvas _canvas) {
		_canvas.drawBitmap(mBoard, pBoard[0], pBoard[1], null);
		mMatrix.reset();
		// setRotate without a pivot turns the pin about its top-left corner, and postTranslate
		// then moves that corner to the dial centre. On Android's downward y axis, positive
		// degrees turn clockwise.
		mMatrix.setRotate(mDegree);
		mMatrix.postTranslate(pPin[0], pPin[1]);
		_canvas.drawBitmap(mPin, mMatrix, null);
	}
}
