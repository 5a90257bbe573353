/*
 * Static helpers that decode a drawable and scale it to a target size, wrap a scaled frame strip
 * as a Sprite or SpriteButton, convert angles, and pick a random sign.
 */
package com.midavel.shootapple_girl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.lcdui.game.Sprite;

/**
 * Image loading scaled to the screen, and small math helpers.
 */
public class Static {
	public static Bitmap createScaledBitmap(Resources _res, int _id, float _w, float _h) {
		// Float sizes are truncated to int, so 170.9 becomes 170; the filter flag smooths the
		// scaled image.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(_res, _id), (int) _w, (int) _h, true);
	}

	/**
	 * The image holds _frames frames side by side; each is scaled to _frameW x _frameH.
	 */
	public static Sprite createScaledSprite(Resources _res, int _id, int _frameW, int _frameH, int _frames) {
		// The whole strip is scaled to _frames frame widths so each frame comes out exactly
		// _frameW wide; 2 frames of 170x51 give a 340x51 bitmap, and getRawFrameCount then returns
		// 2.
		return new Sprite(createScaledBitmap(_res, _id, _frameW * _frames, _frameH), _frameW, _frameH);
	}

	public static SpriteButton createScaledButton(Resources _res, int _id, int _frameW, int _frameH, int _frames) {
		return new SpriteButton(createScaledBitmap(_res, _id, _frameW * _frames, _frameH), _frameW, _frameH);
	}

	public static double degree2radian(double _degree) {
		return Math.toRadians(_degree);
	}

	public static double radian2degree(double _radian) {
		return Math.toDegrees(_radian);
	}

	/**
	 * 1 or -1, each half of the time.
	 */
	public static int randomSign() {
		// Math.random lies in [0, 1), so values below 0.5 give -1.
		return Math.random() < 0.5 ? -1 : 1;
	}
}
