/*
 * Draws an archer made of six scaled bitmaps and simulates an arrow flying on a parabola toward a
 * target near the right edge. initP must run before onDraw: it sizes every part, loads the bitmaps
 * and returns to aiming (ST_WAIT). feedDegree aims from a touch point; shootApple sets the speed
 * and switches to ST_SHOOT. From then on each onDraw advances the arrow and checkShooted
 * classifies it: hit, which adds a score; stuck below the target, which records a band in
 * mFailedId; or gone, which subtracts 20. Drawing drives the simulation, so flight speed follows
 * the frame rate.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class WidgetHero {
	private static final String TAG = WidgetHero.class.getName();
	
	public static final int ST_WAIT	= 1;//prepare
	public static final int ST_SHOOT= 2;//shoot
	public static final int ST_DONE	= 3;//hit
	public static final int ST_FAILED= 4;//miss on side
	public static final int ST_GONE	= 5;//missed
	public static final boolean DEBUG= false;

	/**
	 * Gravity in the trajectory formula: a larger value bends the path down sooner.
	 */
	private static final float G = 0.05f;
	
	private final Resources mRes;
	private final Matrix mMatrix;
	private final Paint mPaint;
	/**
	 * Each array is {width, height, left, top} of one part in pixels.
	 */
	private float[] mBodyP, mHeadP, mLeftP, mRightP, mBowP, mArrowP;
	
	private final int W, H;
	private Bitmap mImageBody, mImageHead, mImageLeft, mImageRight, mImageBow, mImageArrow;

	private float mDegree, mDelta;
	/**
	 * mSpeed is overwritten by shootApple; mScale by initP.
	 */
	private float mSpeed = 10,mScale = 1.5f;
	private int mFailedId;
	private float X,Y;
	private float mArrowX1, mArrowY1, mArrowD1;
	private float mArrowX0, mArrowY0;
	private int mStatus = ST_WAIT;
	private final WidgetRuler mRuler;
	private final MainGame mMainGame;
	
	public WidgetHero(Resources _res, int _w, int _h, WidgetRuler _ruler, MainGame _mainGame) {
		W = _w;H = _h;
		mRes = _res;
		mMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setTextSize(20);
		mRuler = _ruler;
		mMainGame = _mainGame;
	}
	
	public void initP(float _scale){
		mScale = _scale;
		// The pixel values use integer division before the float mScale multiplies them. With H =
		// 320 and scale 1, bodyH = 89*3/2 = 133, and Y = 320 - 133 - 37 = 150.
		float bodyH = H * 89 / 320*3/2 * mScale;
		X = W * 15 / 480*mScale;
		Y = H  - bodyH - H * 37 / 320 * mScale;
		
		
		mBodyP = new float[] { W * 39 / 480*3/2 * mScale, bodyH, X,Y};
		mHeadP = new float[] { W * 15 / 480*3/2 * mScale, H * 17 / 320*3/2 * mScale, 
				mBodyP[2] + mBodyP[0] * 37 / 100 - H * 17 / 320*3 /4 * mScale, mBodyP[3] };
		mLeftP = new float[] { W * 41 / 480*3/2  * mScale, H * 11 / 320*3/2 * mScale,
				mHeadP[2] + mHeadP[0] / 2, mHeadP[3] + mHeadP[1] };
		mRightP = new float[] { W * 54 / 480*2/2  * mScale, H * 18 / 320*2/2  * mScale,
				mBodyP[2] + mBodyP[0] * 20 / 100, mHeadP[3] + mHeadP[1] };
		mBowP = new float[] { W * 14 / 480*2/2 * mScale, H * 102 / 320*2/2 * mScale,
				mBodyP[2] + mBodyP[0] * 107 / 100, mLeftP[3] - H * 102 / 320*2/4 *mScale };
		mArrowP = new float[] { W * 64 / 480*2/2  * mScale, H * 6 / 320*2/2  * mScale, mBowP[2],
				mBowP[3] + mBowP[1] / 2 };
		mImageBody = Static.createScaledBitmap(mRes, R.drawable.hero_body,
				mBodyP[0], mBodyP[1]);
		mImageHead = Static.createScaledBitmap(mRes, R.drawable.hero_head,
				mHeadP[0], mHeadP[1]);
		mImageLeft = Static.createScaledBitmap(mRes, R.drawable.hero_left,
				mLeftP[0], mLeftP[1]);
		mImageRight = Static.createScaledBitmap(mRes, R.drawable.hero_right,
				mRightP[0], mRightP[1]);
		mImageBow = Static.createScaledBitmap(mRes, R.drawable.hero_bow,
				mBowP[0], mBowP[1]);
		mImageArrow = Static.createScaledBitmap(mRes, R.drawable.hero_arrow,
				mArrowP[0], mArrowP[1]);
		// The distance behind the arrow anchor about which the bow and the pulled arrow swing: 60%
		// of body width, 34.8 for a 58-pixel body.
		mDelta = mBodyP[0] * 60 / 100;
		prepareShoot();
	}

	public void onDraw(Canvas _canvas) {
		try {
			//--------------------------------------------left hand-------------------------------//
			mMatrix.reset();
			// Each part is rotated about its own pivot and then moved into place; the draw order
			// layers the left hand behind the body and the right hand in front of all.
			mMatrix.setRotate(mDegree, 0, mLeftP[1] / 2);
			mMatrix.postTranslate(mLeftP[2], mLeftP[3]);
			_canvas.drawBitmap(mImageLeft, mMatrix, null);
			//----------------------------------------body-------------------------------//
			mMatrix.reset();
			mMatrix.postTranslate(mBodyP[2], mBodyP[3]);
			_canvas.drawBitmap(mImageBody, mMatrix, null);
			//----------------------------------------head-------------------------------//
			mMatrix.reset();
			mMatrix.setRotate(mDegree, mHeadP[0] / 2, mHeadP[1]);
			mMatrix.postTranslate(mHeadP[2], mHeadP[3]);
			_canvas.drawBitmap(mImageHead, mMatrix, null);
			//---------------------------------arrow-------------------------------------//
			mMatrix.reset();
			switch (mStatus) {
			case ST_DONE:
			case ST_FAILED:
			case ST_GONE:
				mMatrix.reset();
				mMatrix.setRotate(mArrowD1, 0, mArrowP[1] / 2);
				mMatrix.postTranslate(mArrowX1, mArrowY1);
				break;
			case ST_WAIT:
				mMatrix.setRotate(mDegree, 0, mArrowP[1] / 2);
				// While aiming, the arrow swings about a point mDelta behind its anchor. At 30
				// degrees with mDelta 34.8, it moves 4.66 left and 17.4 down. Its values are
				// copied into the flight fields so the shot starts from there.
				mArrowX0 = (float) (mArrowP[2] - mDelta*(1-Math.cos(Static.degree2radian(mDegree))));
				mArrowY0 = (float) (mArrowP[3] + mDelta*Math.sin(Static.degree2radian(mDegree)));
				mMatrix.postTranslate(mArrowX0,mArrowY0);
				mArrowX1 = mArrowX0;mArrowY1 = mArrowY0;
				mArrowD1 = mDegree;
				break;
			case ST_SHOOT:
				// x is the horizontal distance flown since the shot. The angle is negated because
				// screen y points down, and the result is the standard projectile height x tanθ -
				// g x²/(2v² cos²θ). At mDegree -45, speed 10 and x 100, y = 100 - 5 = 95 pixels
				// above the start.
				float x = (mArrowX1 - mArrowX0);
				double radian = Static.degree2radian(-mDegree);
				float y = (float) (x*Math.tan(radian)-(G/2)*x*x/(mSpeed*mSpeed*Math.cos(radian)*Math.cos(radian)));
				// The arrow tilts along the curve: the angle whose tangent is the slope at x.
				radian = Math.atan(Math.tan(radian) - G*x/(mSpeed*mSpeed*Math.cos(radian)*Math.cos(radian)));
				// Converted back to screen degrees so the arrow image tilts with the path.
				mArrowD1 = (float) Static.radian2degree(-radian);
				mArrowY1 = mArrowY0 - y;
				mMatrix.reset();
				mMatrix.setRotate(mArrowD1 , 0, mArrowP[1]/2);
				mMatrix.postTranslate(mArrowX1,mArrowY1);
				//check whether the arrow hit the apple, the board or the ground
				checkShooted(_canvas);
				break;
			}
			// Drawn after the switch so the matrix from this frame is used; the bow and right
			// hand, drawn next, cover the arrow.
			_canvas.drawBitmap(mImageArrow, mMatrix, null);
			
			//---------------------------------bow-------------------------------//
			mMatrix.reset();
			// The bow pivots mDelta to its left, the same point about which the aiming arrow
			// swings.
			mMatrix.setRotate(mDegree, -mDelta , mBowP[1] / 2);
			mMatrix.postTranslate(mBowP[2], mBowP[3]);
			_canvas.drawBitmap(mImageBow, mMatrix, null);
			
			//--------------------------------right hand-------------------------------//
			mMatrix.reset();
			mMatrix.setRotate(mDegree, 0, mRightP[1] / 2);
			mMatrix.postTranslate(mRightP[2], mRightP[3]);
			_canvas.drawBitmap(mImageRight, mMatrix, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	private void checkShooted(Canvas _canvas) {
		// Target box from (x1,y1) to (x2,y2), measured from the right and bottom edges. At 480 by
		// 320, scale 1: x from 378 to 389 and y from 101 to 114.6.
		float delta = (H * 17 / 320)*mScale;
		float x1 = W - W * 102 * mScale / 480;
		float y1 = H - H * 202 * mScale / 320 - delta;
		float x2 = W - W * 91 * mScale / 480;
		float y2 = H - H * 185 * mScale / 320 - 1.2f * delta;
		// (dx, dy) is the arrow tip: the tail point plus the arrow length along its current angle.
		float dx = (float) (mArrowX1 + mArrowP[0] * Math.cos(Static.degree2radian(mArrowD1)));
		float dy = (float) (mArrowY1 + mArrowP[0] * Math.sin(Static.degree2radian(mArrowD1)));
		// x steps from the tail to 7 pixels short of the tip. The inner loop's bounds are equal,
		// so j takes only the arrow's higher y, min(mArrowY1, dy).
		for (double i = Math.min(mArrowX1, dx); i <= (Math.max(mArrowX1, dx) - 7); i++) {
			for (double j = Math.min(mArrowY1, dy); j <= Math.min(mArrowY1, dy); j++) {
				if ((x1 < i) && (i < x2) && (y1 < j) && (j < y2)) {
					mStatus = ST_DONE;
					// 100 at the box's vertical centre, falling to 50 at its edges. With y1 101
					// and y2 114.6, j = 104.4 is 3.4 from centre: 100*(1 - 3.4/13.6) = 75.
					int score = (int) (100 * (1 - Math.abs(j - (y1 + y2) / 2) / (y2 - y1)));
					mMainGame.addScore(score);
					mMainGame.playMusic(R.raw.arrow_hit,false);
					return;
				}
			}
		}
		//arrow stuck in the area below the apple: record which section was hit
		float groundH = mRuler.getGroundMH();
		// The zone below the target spans x from mx1 to mx2 and y from the target's bottom (y2)
		// down to the top of the ground.
		float mx1 = W - W * 111 * mScale / 480;
		float my1 = y2;
		float mx2 = W - W * 84 * mScale / 480;
		float my2 = H - groundH;
		// The area below the apple is split into bands from my2 up to my1. Band k holds
		// bandEdges[k] >= dy > bandEdges[k+1]; bandEdges[0] equals bandEdges[1], so k starts at 1.
		// If no band matches, mFailedId keeps its earlier value.
		float dh = (my2 - my1) / 8;
		float[] bandEdges = new float[]{my2,my2,my2-dh,my2-2*dh, my2-3.5f*dh, my2-5.3f*dh, my2-6.3f*dh,my2-7.1f*dh,my1};
		// Here the scan stops a quarter of the arrow length short of the tip.
		for (double i = Math.min(mArrowX1, dx); i <= (Math.max(mArrowX1, dx) - mArrowP[0]/4); i++) {
			for (double j = Math.min(mArrowY1, dy); j <= Math.min(mArrowY1, dy); j++) {
				if ((mx1 < i) && (i < mx2) && (my1 < j)
						&& (j < my2)) {
					for(int k = 1;k<8;k++) {
						if(bandEdges[k]>=dy && dy >bandEdges[k+1]) {
							mFailedId = k;
							break;
						}
					}
					mStatus = ST_FAILED;
					return;
				}
			}
		}

		// Gone when the tip reaches the ground line, when it passes W - groundH horizontally while
		// below the wall top, or when the tail leaves the bottom or right of the screen. Leaving
		// the top or left does not count.
		if (dy>=(H - groundH) || (dx>(W - groundH)&&(dy >(H - mRuler.getWallH())))
				|| mArrowY1>H || mArrowX1>W){
			mStatus = ST_GONE;
			mMainGame.addScore(-20);
			mMainGame.playMusic(R.raw.arrow_hit,false);
		}else{
			// The only place the arrow advances: half its length per drawn frame, 32 pixels for a
			// 64-pixel arrow.
			mArrowX1 += mArrowP[0] / 2;
		}
	}
	
	public int getFailedId(){
		// Clamps into 1..7, so a value never set by checkShooted (0) reads as 1.
		if(mFailedId>7) {
			mFailedId = 7;
		}
		if(mFailedId<1){
			mFailedId = 1;
		}
		return mFailedId;
	}

	public void feedDegree(float _x, float _y) {
		// Aims from the arrow anchor toward the touch point. A touch at or left of the anchor
		// snaps to 45 when below and to -45 otherwise. Otherwise atan(dy/dx) is clamped to ±45:
		// 100 right and 50 below gives 26.57, while 100 right and 100 above gives -45.
		float dx = _x - mArrowP[2];
		float dy = _y - mArrowP[3];
		if (dx <= 0) {
			if (dy > 0)
				mDegree = 45;
			else
				mDegree = -45;
		} else {
			float degree = (float) Static.radian2degree(Math.atan(dy / dx));
			degree = Math.max(Math.min(degree, 45), -45);
			mDegree = degree;
		}
	}
	
	public float getDegree(){
		return mDegree;
	}
	
	public void prepareShoot(){
		mStatus	= ST_WAIT;
	}
	
	public void shootApple(float _power,float _windSpeed) {
		// Power scales the base speed and wind adds 0.123 per unit: power 0.5 with wind 10 gives 5
		// + 1.23 = 6.23.
		mSpeed = (10 * _power + 0.123f*_windSpeed);
		mMainGame.playMusic(R.raw.arrow_shooting,false);
		mStatus	= ST_SHOOT;
		// Resets the tail to the start point that onDraw computed while aiming, so the flight
		// distance x begins at 0.
		mArrowX1 = mArrowX0;
	}
	
	public int getStatus(){
		return mStatus;
	}
}
