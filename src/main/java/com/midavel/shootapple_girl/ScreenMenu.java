/*
 * Menu screen with four SpriteButtons in a column: three start a game in their mode and one opens
 * the more-games dialog. Each button's up action plays the press sound and calls back into
 * MainGame. GameView.handleTouchEvent does the hit-testing and the pressed frame.
 */
package com.midavel.shootapple_girl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

/**
 * First screen: a button for each mode, and one for more games.
 */
public class ScreenMenu extends GameView {
	/**
	 * Lies outside the mode values 0 to 2, so a button's action can tell it apart from every mode.
	 */
	private static final int MORE_GAMES = -1;
	private Resources mRes;
	private SpriteButton mBtnNormal, mBtnHard, mBtnExtreme, mBtnMore;
	private MainGame mMainGame;

	public ScreenMenu(Context _context, MainGame _mainGame) {
		super(_context);
		mMainGame = _mainGame;
		mRes = getResources();
		mBtnNormal = initButton(R.drawable.btn_normal, 0, MainGame.MODE_NORMAL);
		mBtnHard = initButton(R.drawable.btn_hard, 1, MainGame.MODE_HARD);
		mBtnExtreme = initButton(R.drawable.btn_extreme, 2, MainGame.MODE_EXTREME);
		mBtnMore = initButton(R.drawable.btn_more, 3, MORE_GAMES);
	}

	/**
	 * Buttons stand in a column, scaled from a 480x320 layout; _mode is the game it starts, or
	 * MORE_GAMES.
	 */
	private SpriteButton initButton(int _id, int _row, final int _mode) {
		// Each frame is 170x51 on a 480x320 layout, scaled by the real screen's ratio. The strip
		// holds 2 frames, and handleTouchEvent shows frame 1 while a button is pressed.
		SpriteButton btn = Static.createScaledButton(mRes, _id, W * 170 / 480, H * 51 / 320, 2);
		// Rows sit 70 apart from y 30, so on a 480x320 screen the buttons start at y 30, 100, 170
		// and 240, all at x 155. Multiplying before dividing keeps the integer rounding small.
		btn.setPosition(W * 155 / 480, H * (30 + _row * 70) / 320);
		btn.setOnTouchUpAction(new SpriteAction() {
			@Override
			public void doAction() {
				mMainGame.playMusic(R.raw.btn_press, false);
				if (_mode == MORE_GAMES) {
					mMainGame.showMoreGames();
				} else {
					mMainGame.startGame(_mode);
				}
			}
		});
		return btn;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		mBtnNormal.paint(canvas);
		mBtnHard.paint(canvas);
		mBtnExtreme.paint(canvas);
		mBtnMore.paint(canvas);
	}

	@Override
	public void refurbish() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		return handleTouchEvent(_event, mBtnNormal, mBtnHard, mBtnExtreme, mBtnMore);
	}

	@Override
	public void reCycle() {
		// Drops the bitmaps and the MainGame reference so the replaced screen holds nothing.
		mRes = null;
		mBtnNormal = null;
		mBtnHard = null;
		mBtnExtreme = null;
		mBtnMore = null;
		mMainGame = null;
	}
}
