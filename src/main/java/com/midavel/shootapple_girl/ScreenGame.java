/*
 * Game screen that wires the widgets together and turns touches into shots, driven by WidgetHero's
 * status. A down starts aiming and resets the power bar. Moves feed the aim angle to the hero and
 * the board, and an up shoots with the bar's progress and the current wind. onDraw steps the bar
 * while aiming and then draws every widget.
 */
package com.midavel.shootapple_girl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

/**
 * The shooting range: the finger aims, holding it fills the power bar, and letting go shoots.
 */
public class ScreenGame extends GameView {
	private WidgetRuler mRuler;
	private WidgetHero mHero;
	private WidgetBoard mBoard;
	private WidgetBar mBar;
	private WidgetWind mWind;
	private WidgetScore mScore;
	private MainGame mMainGame;
	private boolean mAiming;

	public ScreenGame(Context _context, MainGame _mainGame) {
		super(_context);
		mMainGame = _mainGame;
		Resources res = getResources();
		mRuler = new WidgetRuler(res, W, H);
		mRuler.initP(1f);
		// A larger scale puts the target off the screen.
		mHero = new WidgetHero(res, W, H, mRuler, mMainGame);
		mHero.initP(1f);
		mBoard = new WidgetBoard(res, W, H);
		mBar = new WidgetBar(res, W, H, mMainGame);
		mWind = new WidgetWind(res, W, H, mMainGame);
		mScore = new WidgetScore(res, W, H, mMainGame);
	}

	/**
	 * The bar fills and the arrow flies one step per drawn frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		// The bar advances only while the finger is down, so the power at release depends on how
		// many frames were held.
		if (mAiming) {
			mBar.next();
		}
		// Draw order is layering order: later widgets paint over earlier ones.
		mRuler.onDraw(canvas);
		mHero.onDraw(canvas);
		mBoard.onDraw(canvas);
		mBar.onDraw(canvas);
		mWind.onDraw(canvas);
		mScore.onDraw(canvas);
	}

	@Override
	public void refurbish() {

	}

	/**
	 * An arrow in the girl ends the game on the next touch. Once an arrow has landed, the next
	 * touch starts a new round; no aiming while an arrow flies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		int status = mHero.getStatus();
		switch (_event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The game ends on the next touch, so the failed shot stays visible until the player
			// touches again.
			if (status == WidgetHero.ST_FAILED) {
				mMainGame.endGame();
				return true;
			}
			if (status == WidgetHero.ST_SHOOT) {
				return true;
			}
			// A status other than ST_WAIT, with the failed and flying cases handled above, means a
			// round has finished, so the hero is readied and a new wind drawn; a down while
			// already waiting keeps both.
			if (status != WidgetHero.ST_WAIT) {
				mHero.prepareShoot();
				mWind.nextWind();
			}
			mBar.reset();
			mAiming = true;
			// a down aims like a move
		case MotionEvent.ACTION_MOVE:
			if (mAiming) {
				mHero.feedDegree(_event.getX(), _event.getY());
				mBoard.setDegree(mHero.getDegree());
			}
			break;
		case MotionEvent.ACTION_UP:
			// Guarded so an up whose down was swallowed above does not shoot.
			if (mAiming) {
				mAiming = false;
				mHero.shootApple(mBar.getProgress(), mWind.getWind());
			}
			break;
		}
		return true;
	}

	@Override
	public void reCycle() {
		// Drops the widgets, their bitmaps and the MainGame reference; after this the screen must
		// not be drawn or touched again.
		mRuler = null;
		mHero = null;
		mBoard = null;
		mBar = null;
		mWind = null;
		mScore = null;
		mMainGame = null;
	}
}
