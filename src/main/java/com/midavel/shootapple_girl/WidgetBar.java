/*
 * Draws a horizontal progress bar whose progress runs from 1 to 100: the border image in full,
 * then the left part of the fill image in proportion. next() raises progress by a step that
 * depends on MainGame's difficulty. At the top it either wraps back to 1 or holds at 100.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class WidgetBar {
	private static final int MAX_PROGRESS = 100;
	private final int mBarW, mBarH;
	private final Paint mPaint;
	private final int mX, mY;
	private final Bitmap mBorder, mPrgBar;
	private final Bitmap mImage;
	private final Rect mSrc, mDst;
	private int mProgress;
	private final MainGame mMainGame;
	
	public WidgetBar(Resources _res, int _w, int _h, MainGame _mainGame) {
		// Fixed pixel sizes, not scaled to the screen. widget_bar must be at least 266 by 25: the
		// border is its left 133 pixels and the fill the next 133.
		mBarW = 133;
		mBarH = 25;
		mX = _w * 170 / 480;
		mY = _h * 10 / 320;
		mImage = BitmapFactory.decodeResource(_res, R.drawable.widget_bar);
		mBorder = Bitmap.createBitmap(mImage, 0, 0, mBarW, mBarH);
		mPrgBar = Bitmap.createBitmap(mImage, mBarW, 0, mBarW, mBarH);
		mPaint = new Paint();
		mProgress = 1;
		mSrc = new Rect();
		mDst = new Rect();
		mMainGame = _mainGame;
	}
	
	public void onDraw(Canvas _canvas) {
		// Source and destination have the same width, so the fill is cropped, not stretched. At
		// progress 50 both are 133*50/100 = 66 pixels wide, by integer division.
		mDst.set(mX, mY, mX + mBarW * mProgress / MAX_PROGRESS, mY + mBarH);
		mSrc.set(0, 0, mBarW * mProgress / MAX_PROGRESS, mBarH);
		_canvas.drawBitmap(mBorder, mX, mY, mPaint);
		_canvas.drawBitmap(mPrgBar, mSrc, mDst, mPaint);
	}
	
	public void next() {
		// The step is 4 when isHard() is true and 7 otherwise.
		if(mMainGame.isHard()){
			mProgress += 4;
		}else{
			mProgress += 7;
		}
		// Past 100, hard or extreme wraps: 97 + 4 = 101 becomes 1. Other modes clamp: 99 + 7 = 106
		// becomes 100.
		if(mProgress>MAX_PROGRESS) {
			if(mMainGame.isHard()||mMainGame.isExtreme())
				mProgress = 1;//when hard|extreme,progress is recycle
			else
				mProgress = MAX_PROGRESS;
		}
	}
	
	public float getProgress(){
		// Ranges from 0.01 to 1.0.
		return mProgress * 1.0f / MAX_PROGRESS;
	}
	
	public void reset(){
		mProgress = 1;
	}
	
	public boolean isDone(){
		// Starting at 1 with steps of 4 or 7 in one mode never lands on exactly 100, so this turns
		// true only through the clamp in next().
		return mProgress >= MAX_PROGRESS;
	}
	
}
