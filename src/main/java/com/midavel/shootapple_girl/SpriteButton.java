/*
 * A Sprite that holds at most one touch-down action and one touch-up action. The matching onTouch
 * method runs the stored action, and does nothing when none is set. Setting an action again
 * replaces the earlier one.
 */
package com.midavel.shootapple_girl;

import android.graphics.Bitmap;

import javax.microedition.lcdui.game.Sprite;

public class SpriteButton extends Sprite {
	private SpriteAction mActionDown = null;
	private SpriteAction mActionUp = null;

	public SpriteButton(Bitmap image, int width, int height) {
		super(image, width, height);
	}

	public void setOnTouchDownAction(SpriteAction _action) {
		mActionDown = _action;
	}

	public void setOnTouchUpAction(SpriteAction _action) {
		mActionUp = _action;
	}

	public void onTouchDownAction() {
		if (mActionDown != null) {
			mActionDown.doAction();
		}
	}

	public void onTouchUpAction() {
		if (mActionUp != null) {
			mActionUp.doAction();
		}
	}
}
