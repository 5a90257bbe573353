/*
 * Activity that owns the game's state and switches its screens. onCreate loads the sounds, shows
 * the menu, starts ThreadCanvas and builds the promotion dialogs. Screens then call startGame,
 * endGame, showMenu and showMoreGames to move between GameViews, and each switch goes through
 * setMainView so the old screen is recycled. The current screen sits in a static field read
 * through getMainView. The scores are public fields that the game's widgets and the tests share.
 */
package com.midavel.shootapple_girl;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.Toast;

import com.midavel.android.recommend.MoreDialog;
import com.midavel.android.recommend.RecommendDialog;
import com.midavel.common.WebRequest;

/**
 * The game's Activity: ThreadCanvas fills the screen and draws one GameView at a time.
 */
public class MainGame extends Activity {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_HARD = 1;
	public static final int MODE_EXTREME = 2;
	/**
	 * Base URL for submitScoreDirect; the values go in its query string.
	 */
	private static final String URL_SCORE = "http://t3.games.example/score";

	/**
	 * Static so ThreadCanvas and the tests reach the current screen without an Activity reference;
	 * only setMainView replaces it.
	 */
	private static GameView sMainView;

	/**
	 * Score of the last shot, and the running total of the game.
	 */
	public int mScore, mSum;
	private int mMode = MODE_NORMAL;
	SoundPool mSoundPool;
	/**
	 * Maps a raw resource id to the sample id that SoundPool returned when loading it; playMusic
	 * looks sounds up by the raw id.
	 */
	private final SparseIntArray mSounds = new SparseIntArray();
	private MoreDialog mMoreDialog;
	private RecommendDialog mRecommendDialog;

	public static GameView getMainView() {
		return sMainView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// At most 4 sounds play at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int id : new int[] { R.raw.btn_press, R.raw.arrow_hit, R.raw.arrow_shooting }) {
			mSounds.put(id, mSoundPool.load(this, id, 1));
		}
		// A screen is set before ThreadCanvas starts, so it has something to draw from its first
		// frame.
		showMenu();
		((ThreadCanvas) findViewById(R.id.thread_canvas)).start();
		mMoreDialog = new MoreDialog(this);
		mRecommendDialog = new RecommendDialog(this, mMoreDialog);
		mRecommendDialog.showAtStart();
	}

	/**
	 * Shows _view and lets the screen shown before it go.
	 */
	public void setMainView(GameView _view) {
		// The new screen is published before the old one drops its fields, so later reads of
		// sMainView find the new screen.
		GameView old = sMainView;
		sMainView = _view;
		if (old != null) {
			old.reCycle();
		}
	}

	public void showMenu() {
		setMainView(new ScreenMenu(this, this));
	}

	public void startGame(int _mode) {
		mMode = _mode;
		// The mode and both totals are reset before the new ScreenGame and its widgets are built.
		mScore = 0;
		mSum = 0;
		setMainView(new ScreenGame(this, this));
	}

	/**
	 * The game is over: the success screen, and the recommendation for the end of a game.
	 */
	public void endGame() {
		setMainView(new ScreenSuccess(this, this));
		mRecommendDialog.showAtEnd();
	}

	public void showMoreGames() {
		mMoreDialog.show();
	}

	public Activity getMainActivity() {
		return this;
	}

	public void playMusic(int _rawId, boolean _loop) {
		// A raw id not loaded in onCreate maps to sample 0. A loop of -1 repeats until stopped,
		// and 0 plays once.
		mSoundPool.play(mSounds.get(_rawId), 1f, 1f, 1, _loop ? -1 : 0, 1f);
	}

	public boolean isHard() {
		return mMode == MODE_HARD;
	}

	public boolean isExtreme() {
		return mMode == MODE_EXTREME;
	}

	public void addScore(int _score) {
		// mScore keeps only the latest shot while mSum adds it up, so a shot of -20 after one of
		// 96 leaves mScore at -20 and mSum at 76.
		mScore = _score;
		mSum += _score;
	}

	/**
	 * Sends the game's Sum to the games server and shows the rank it answers.
	 */
	public void submitScoreDirect() {
		// new Handler() takes the calling thread's Looper, so this must be called on a thread that
		// has one, such as the UI thread, where the toast then appears.
		WebRequest wr = new WebRequest(URL_SCORE, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String text = msg.what == WebRequest.SUCCESS ? "Your rank: " + msg.getData().getString("response")
						: "The score could not be sent.";
				Toast.makeText(MainGame.this, text, Toast.LENGTH_SHORT).show();
			}
		});
		// Sends the running total, not the last shot, followed by the package name and the mode
		// number.
		wr.addData("score", mSum);
		wr.addData("pkgname", getPackageName());
		wr.addData("mode", mMode);
		wr.get();
	}

	/**
	 * Back leaves a game or the success screen for the menu, and the menu for the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the menu from any other screen; consuming the key there stops the
			// default finish.
			if (sMainView instanceof ScreenMenu) {
				finish();
			} else {
				showMenu();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
