/*
 * Minimal sprite over an Android Bitmap. It holds a position, a fixed frame size and a current
 * frame index, and draws by copying one frame's rectangle to the canvas. Callers keep the frame
 * index below getRawFrameCount.
 */
package javax.microedition.lcdui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Frame strip on an Android Bitmap, after MIDP's Sprite: the frames lie side by side, frame 0 at
 * the left, and paint draws the current one at the sprite's position.
 */
public class Sprite {
	private final Bitmap mImage;
	private final int mFrameW, mFrameH;
	/**
	 * Reused across paint calls so drawing a frame allocates nothing.
	 */
	private final Rect mSrc = new Rect(), mDst = new Rect();
	private int mX, mY, mFrame;

	public Sprite(Bitmap image, int frameWidth, int frameHeight) {
		mImage = image;
		mFrameW = frameWidth;
		mFrameH = frameHeight;
	}

	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}

	public void move(int dx, int dy) {
		mX += dx;
		mY += dy;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public int getWidth() {
		return mFrameW;
	}

	public int getHeight() {
		return mFrameH;
	}

	public int getRawFrameCount() {
		// Integer division: a 345-wide strip of 170-wide frames counts 2.
		return mImage.getWidth() / mFrameW;
	}

	public int getFrame() {
		return mFrame;
	}

	public void setFrame(int frame) {
		mFrame = frame;
	}

	public void paint(Canvas canvas) {
		// Frame 1 of a 170x51 strip takes source x 170 to 340. The destination has the same size
		// at the sprite's position, so nothing is scaled here.
		mSrc.set(mFrame * mFrameW, 0, (mFrame + 1) * mFrameW, mFrameH);
		mDst.set(mX, mY, mX + mFrameW, mY + mFrameH);
		canvas.drawBitmap(mImage, mSrc, mDst, null);
	}
}
