/*
 * Shows a semi-transparent pop-up recommending the first game of a MoreDialog, at most once per
 * timeout at each of two call points. initGame decides once, at construction, whether there is
 * anything to recommend. showAtStart and showAtEnd post showAt to the UI thread. showAt checks the
 * stored last show time for that point and the last recommended package before calling show().
 */
package com.midavel.android.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midavel.android.common.RemoteImageView;
import com.midavel.common.MidavelData;
import com.midavel.common.Constant;
import com.midavel.common.R;

import java.util.List;

public class RecommendDialog extends Dialog {
	public static final String KEY_RECOMMEND_TIMEOUT = "KEY_RECOMMEND_TIMEOUT";
	private static final String KEY_RECOMMEND_LAST_GAME = "KEY_RECOMMEND_LAST_GAME";
	private static final String KEY_RECOMMEND_LASTTIME_END = "KEY_RECOMMEND_LASTTIME_END";
	private static final String KEY_RECOMMEND_LASTTIME_START = "KEY_RECOMMEND_LASTTIME_START";
	/**
	 * Fallback timeout in seconds, one hour, used until MoreDialog stores a server value.
	 */
	private static final int DEFAULT_TIMEOUT = 3600;

	private final Activity mActivity;
	private final MoreDialog mMoreDialog;
	private Game mGame;
	private boolean mIsInstalled;
	
	private final Runnable mRunAtStart = new Runnable() {
		@Override
		public void run() {
			showAt(KEY_RECOMMEND_LASTTIME_START);
		}
	};
	private final Runnable mRunAtEnd = new Runnable() {
		@Override
		public void run() {
			showAt(KEY_RECOMMEND_LASTTIME_END);
		}
	};

	public RecommendDialog(Activity context, MoreDialog md) {
		super(context, R.style.popupStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_recommend);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.87f;
		getWindow().setAttributes(params);
		
		mActivity = context;
		mMoreDialog = md;
		initGame();
	}
	
	public void showAtStart(){
		// Can be called from any thread; show() runs on the UI thread through the posted Runnable.
		mActivity.runOnUiThread(mRunAtStart);
	}
	
	public void showAtEnd(){
		mActivity.runOnUiThread(mRunAtEnd);
	}
	private void showAt(String key){
		if(mIsInstalled){ // 安装后不再推荐
			return;
		}
		// The start and end points keep separate timestamps but share the last-game key.
		long lastTime = MidavelData.get(mActivity, key, 0L);
		// The timeout is kept in seconds; for example, the default 3600 becomes 3,600,000 ms.
		int timeout = MidavelData.get(mActivity, KEY_RECOMMEND_TIMEOUT, DEFAULT_TIMEOUT) * 1000;
		long nowTime = System.currentTimeMillis();
		String lastPkg = MidavelData.get(mActivity, KEY_RECOMMEND_LAST_GAME, "");
		// The pop-up shows when the recommended package changed since the last show, or when the
		// timeout has passed. For example, last shown at t with the default timeout, a call at t +
		// 1,800,000 ms for the same game is skipped, and one after t + 3,600,000 ms shows it.
		if(!lastPkg.equals(mGame.pkg_name) || lastTime + timeout < nowTime){
			MidavelData.put(mActivity, key, nowTime);
			MidavelData.put(mActivity, KEY_RECOMMEND_LAST_GAME, mGame.pkg_name);
			show();
		}
	}
	
	private void initGame(){
		mIsInstalled = false;
		List<Game> myNotInstalled = mMoreDialog.mMyNotInstalled;
		List<Game> myAll = mMoreDialog.mMyAll;
		// Recommends only when the head of the not-installed list is the same object as the head
		// of the full list, meaning the top game is not installed; with the defaults both heads
		// are the same object. Otherwise mIsInstalled is set and mGame stays null, which showAt
		// guards against by returning first. The lists are read only here, so a later reparse in
		// MoreDialog does not change the choice.
		if(myNotInstalled.size() == 0 || myAll.size() == 0 || myNotInstalled.get(0) != myAll.get(0)){
			mIsInstalled = true;
			return;
		}

		mGame = myNotInstalled.get(0);
		findViewById(R.id.img_recommend).setBackgroundResource(R.drawable.icon_running);
		((RemoteImageView)findViewById(R.id.img_recommend)).loadImage(mGame);
		((TextView) findViewById(R.id.title_recommend)).setText(mGame.title);
		((TextView) findViewById(R.id.desc_recommend)).setText(mGame.desc);
		findViewById(R.id.recommend_layout1).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.showApp(mActivity, mGame.pkg_name);
			}
		});
		findViewById(R.id.recommend_cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecommendDialog.this.cancel();
			}
		});
		findViewById(R.id.recommend_download_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Constant.showApp(mActivity, mGame.pkg_name);
			}
		});

	}
}
