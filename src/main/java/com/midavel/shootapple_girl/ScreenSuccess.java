/*
 * Shows a results screen: a white fill, a scaled background sprite, a red line of text, three
 * touch buttons and the score widget. Positions and sizes are fractions of W and H taken against a
 * 480 by 320 layout. Each button's touch-up action plays a press sound through MainGame and then
 * either submits the score or passes a package name to Constant.showApp. Touches reach the buttons
 * through handleTouchEvent. reCycle nulls every reference, so the screen must not be drawn or
 * touched after it.
 */
package com.midavel.shootapple_girl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.midavel.common.Constant;

import javax.microedition.lcdui.game.Sprite;

public class ScreenSuccess extends GameView {
	private Resources mRes;
	private Sprite mBackground;
	private SpriteButton mBtnSubmit, mBtnGame1, mBtnGame2;
	private Paint mPaint;
	private WidgetScore mScore;
	private final int mTextX, mTextY;
	private MainGame mMainGame;
	/**
	 * Holds x, y, width and height of the submit button; on a 960 by 640 screen this is {420, 22,
	 * 340, 102}. Field initializers run after the superclass constructor, so W and H must be set
	 * by then.
	 */
	private final int[] pBtn = { W * 210 / 480, H * 11 / 320,
			W * 170 / 480, H * 51 / 320 };
	
	public ScreenSuccess(Context _context, MainGame _mainGame) {
		super(_context);
		mMainGame = _mainGame;
		mRes = getResources();
		mBackground = Static.createScaledSprite(mRes,
				R.drawable.screen_success, W * 197 / 480, H * 265 / 320, 1);
		// Sprite.move shifts by an offset from the sprite's current position, which is still the
		// origin here, so the top edge lands at H*10/320.
		mBackground.move(W * 10 / 480, H-H * 310 / 320);
		
		// The x divisor is 320, not 480: on a 480-wide screen the text starts at 124.
		mTextX = W*83/320;
		mTextY = H*117/320;
		
		mScore = new WidgetScore(_context.getResources(), W, H, mMainGame);
		
		// Must follow the mTextX and mTextY assignments, because both game buttons are placed
		// relative to the text position.
		initButton();
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(20);
	}

	private void initButton() {
		mBtnSubmit = Static.createScaledButton(mRes,
				R.drawable.btn_submit_score, pBtn[2], pBtn[3], 2);
		mBtnSubmit.setPosition(pBtn[0], pBtn[1]);
		mBtnSubmit.setOnTouchUpAction(new SpriteAction() {
			@Override
			public void doAction() {
				mMainGame.playMusic(R.raw.btn_press,false);
				mMainGame.submitScoreDirect();
			}
		});
		
		// The size stays 96 by 96 on every screen; the button sits W/7 right of the text start and
		// H/17 below its baseline.
		mBtnGame1 = Static.createScaledButton(mRes, R.drawable.btn_more_jailbreak, 96, 96, 1);
		mBtnGame1.setPosition(mTextX+W/7,mTextY+H/17);
		mBtnGame1.setOnTouchUpAction(new SpriteAction() {
			@Override
			public void doAction() {
				mMainGame.playMusic(R.raw.btn_press,false);
				Constant.showApp(mMainGame.getMainActivity(),"com.example.jailbreak");
			}
		});
		
		mBtnGame2 = Static.createScaledButton(mRes, R.drawable.btn_more_spankbooty, 96, 96, 1);
		// Same row as the first game button, shifted a further W*127/480 to the right.
		mBtnGame2.setPosition(mTextX+W/7+W*127/480,mTextY+H/17);
		mBtnGame2.setOnTouchUpAction(new SpriteAction() {
			@Override
			public void doAction() {
				mMainGame.playMusic(R.raw.btn_press,false);
				Constant.showApp(mMainGame.getMainActivity(),"com.example.spankbooty");
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Later draws cover earlier ones, so the score widget ends on top.
		canvas.drawColor(Color.WHITE);
		mBackground.paint(canvas);
		canvas.drawText("I am the best. Win another two games!",mTextX, mTextY, mPaint);
		mBtnSubmit.paint(canvas);
		mBtnGame1.paint(canvas);
		mBtnGame2.paint(canvas);
		mScore.onDraw(canvas);
	}

	/**
	 * The redraw thread calls this on every loop pass; this screen has no per-frame state to
	 * update.
	 */
	@Override
	public void refurbish() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		return handleTouchEvent(_event, mBtnSubmit, mBtnGame1, mBtnGame2);
	}
	
	@Override
	public void reCycle(){
		// Releases every reference; any later onDraw or onTouchEvent would throw
		// NullPointerException.
		mRes = null;
		mBackground = null;
		mBtnSubmit = null;
		mBtnGame1 = null;
		mBtnGame2 = null;
		mScore = null;
		mPaint = null;
		mMainGame = null;
	}
}
