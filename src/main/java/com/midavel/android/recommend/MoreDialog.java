/*
 * Shows a full-screen list of recommended games, taking them from a server response cached under
 * KEY_MORE_GAMES and falling back to the built-in DEFAULT_GAMES. The constructor collects the
 * device's installed package names, starts an asynchronous fetch, and then builds the lists from
 * whatever response an earlier run cached. A fresh response only shows up through the handler's
 * reparse or on the next run. parseGames fills mMyAll with every listed game and mMyNotInstalled
 * with those whose package is not installed; the list view and the highlighted first entry both
 * show mMyNotInstalled. RecommendDialog reads both public lists and the timeout this class stores.
 */
package com.midavel.android.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.midavel.android.common.RemoteImageView;
import com.midavel.common.MidavelData;
import com.midavel.common.Constant;
import com.midavel.common.R;
import com.midavel.common.WebRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreDialog extends Dialog {
	private static final String URL_MORE = "http://t3.games.example/more";
	private static final String KEY_RUN_COUNT = "KEY_RUN_COUNT";
	private static final String KEY_MORE_GAMES = "KEY_MORE_GAMES";
	/**
	 * Built-in fallback games, used when nothing is cached, when the cached JSON fails to parse,
	 * or when a parsed list comes out empty. The same Game objects go into both lists, so their
	 * heads are then the identical object.
	 */
	private static final List<Game> DEFAULT_GAMES = new ArrayList<Game>(4);
	static {
		Game gameObj = new Game();
		gameObj.pkg_name = "com.midavel.bugs";
		gameObj.title = "Bugs Circle";
		gameObj.desc = "Swipe a closed curve to catch bugs!";
		gameObj.icon_url = "http://m.games.example/static/game.icon/bugs.png";
		DEFAULT_GAMES.add(gameObj);
		
		gameObj = new Game();
		gameObj.pkg_name = "com.midavel.fish";
		gameObj.title = "Dodging Fish";
		gameObj.desc = "Eating Food, Dodging Fish! One touch arcade game!";
		gameObj.icon_url = "http://m.games.example/static/game.icon/fish.png";
		DEFAULT_GAMES.add(gameObj);
		
		gameObj = new Game();
		gameObj.pkg_name = "com.midavel.tunnel";
		gameObj.title = "Free Running 3D - Tunnel Trap";
		gameObj.desc = "Tunnel Trap in Free Running 3D series!";
		gameObj.icon_url = "http://m.games.example/static/game.icon/tunnel.png";
		DEFAULT_GAMES.add(gameObj);
		
		gameObj = new Game();
		gameObj.pkg_name = "com.midavel.run3d";
		gameObj.title = "Free Running 3D - Glow Ball";
		gameObj.desc = "Feel speedy in this 3D running game!";
		gameObj.icon_url = "http://m.games.example/static/game.icon/run3d.png";
		DEFAULT_GAMES.add(gameObj);
		
		gameObj = new Game();
		gameObj.pkg_name = "com.midavel.shootapple_girl";
		gameObj.title = "aShootApple Girl Edition";
		gameObj.desc = "Shoot the apple on the hot girl's head.";
		gameObj.icon_url = "http://market.android.com/publish/images/PAAAADkLiRaWEHsKEwr1kZNFuXso0DQ2evpWnzAgB2tKR9DSXeOJMyqXRz54BwiqPz027R6dqQlv80cDl5dK1b6zho4AzfqVaYy00C04jyiUxHSpcdAcXMve-ZN3.png";
		DEFAULT_GAMES.add(gameObj);
		
		gameObj = new Game();
		gameObj.pkg_name = "com.midavel.freerunning";
		gameObj.title = "Free Running";
		gameObj.desc = "Simple and addictive STICK MAN Free Running game.";
		gameObj.icon_url = "http://market.android.com/publish/images/PAAAACrftbNmiXYcPawkw0JlUsBWhqL1si5Y2LQnO7uZnPKHUJkoH85qEo6rYsVICsRTOJuRIA_p8kVIQcBjgCcR7SMAzfqVaQAHxCeYVb737YwR_H_6UrMwUf_Y.png";
		DEFAULT_GAMES.add(gameObj);
	}

	private final Activity mActivity;
	/**
	 * Installed package names filled by initPkgNameSet; parseGames filters against it, so it must
	 * be filled before parsing.
	 */
	private final HashSet<String> mPkgNameSet = new HashSet<String>();
	public final List<Game> mMyNotInstalled = new ArrayList<Game>();
	public final List<Game> mMyAll = new ArrayList<Game>();
	
	public MoreDialog(Activity context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_more);
		
		mActivity = context;
		// Order matters: the installed set must exist before parseGames filters against it, and
		// both lists must be filled before the adapter and the first entry are bound.
		initPkgNameSet();
		// The fetch is asynchronous, so parseGames below still reads the response cached by an
		// earlier run.
		reloadGames();
		parseGames();
		initListGame();
		initFirstGame();
	}

	private final void reloadGames(){
		// The Handler is created on the constructor's thread, so handleMessage runs on the thread
		// that built this dialog.
		WebRequest wr = new WebRequest(URL_MORE, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only SUCCESS carries a response. Other codes, non-ok results and malformed JSON
				// leave the cache and views as they are.
				if(msg.what == WebRequest.SUCCESS){
					String response = msg.getData().getString("response");
					try {
						JSONObject responseJson = new JSONObject(response);
						String result = responseJson.getString("result");
						if("ok".equals(result)){
							// Only a response whose result is ok is cached, so a failed fetch
							// keeps the previous cache; the lists and views are then rebuilt from
							// the new one.
							MidavelData.put(mActivity, KEY_MORE_GAMES, response);
							parseGames();
							initListGame();
							initFirstGame();
						}
					} catch (JSONException e) {
					}
				}
				super.handleMessage(msg);
			}
		});
		// The run counter is bumped each time the dialog is built and is sent with the request;
		// for example, a stored 4 is saved and sent as 5.
		int count = MidavelData.get(mActivity, KEY_RUN_COUNT, 0);
		count++;
		MidavelData.put(mActivity, KEY_RUN_COUNT, count);
		wr.addData("from", Constant.getAppNameVersion(mActivity));
		wr.addData("pkgname", mActivity.getPackageName());
		wr.addData("version", Constant.getVersionNumber(mActivity));
		wr.addData("run_count", count);
		wr.get();
	}

	private final void parseGames(){
		String json = MidavelData.get(mActivity, KEY_MORE_GAMES, "");
		// Nothing cached yet, so both lists get the defaults.
		if(TextUtils.isEmpty(json)){
			mMyNotInstalled.clear();
			mMyNotInstalled.addAll(DEFAULT_GAMES);
			mMyAll.clear();
			mMyAll.addAll(DEFAULT_GAMES);
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.getString("result");
			// A cached response whose result is not ok leaves both lists unchanged, which on the
			// constructor's call means they stay empty.
			if ("ok".equals(result)) {
				// The server timeout, in seconds, is stored for RecommendDialog, which multiplies
				// it by 1000. A missing timeout throws, and the catch then falls back to the
				// defaults.
				MidavelData.put(mActivity, RecommendDialog.KEY_RECOMMEND_TIMEOUT, obj.getInt("timeout"));
				JSONArray array = obj.getJSONArray("games");
				mMyNotInstalled.clear();
				mMyAll.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject oneGame = array.getJSONObject(i);
					String pkgName = oneGame.getString("pkg_name");
					Game g = new Game();
					g.pkg_name = pkgName;
					g.title = oneGame.getString("title");
					g.desc = oneGame.getString("desc");
					g.icon_url = oneGame.getString("icon_url");
					mMyAll.add(g);
					if (!mPkgNameSet.contains(pkgName)) {
						mMyNotInstalled.add(g);
					}
				}
				// If every listed game is installed, for example when the response lists two games
				// and both are on the device, the defaults are shown instead, without checking
				// whether they are installed.
				if(mMyNotInstalled.size() == 0){
					mMyNotInstalled.addAll(DEFAULT_GAMES);
				}
				if(mMyAll.size() == 0){
					mMyAll.addAll(DEFAULT_GAMES);
				}
			}
		} catch (JSONException e) {
			// Any missing field or malformed element discards the partly built lists and falls
			// back to the defaults.
			mMyNotInstalled.clear();
			mMyNotInstalled.addAll(DEFAULT_GAMES);
			mMyAll.clear();
			mMyAll.addAll(DEFAULT_GAMES);
		}
	}

	private void initFirstGame(){
		// With an empty list, the first-entry views keep whatever they showed before and get no
		// click listener.
		if(mMyNotInstalled.size() == 0){
			return;
		}
		final Game game = mMyNotInstalled.get(0);
		((RemoteImageView) findViewById(R.id.img_first)).loadImage(game);
		((TextView) findViewById(R.id.title_first)).setText(game.title);
		((TextView) findViewById(R.id.desc_first)).setText(game.desc);
		findViewById(R.id.first_layout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.showApp(mActivity, game.pkg_name);
			}
		});
	}

	private void initListGame(){
		ListView list = (ListView) findViewById(R.id.list_more);
		// A new adapter is set on each call, so a reparse from the handler replaces the shown
		// list.
		list.setAdapter(new MoreListAdapter(mActivity, mMyNotInstalled));
	}
	
	private final void initPkgNameSet() {
		PackageManager pm = mActivity.getPackageManager();
		List<PackageInfo> allPkgs = pm.getInstalledPackages(0);
		mPkgNameSet.clear();
		for (int i = 0; i < allPkgs.size(); i++) {
			PackageInfo pi = allPkgs.get(i);
			mPkgNameSet.add(pi.packageName);
		}
	}
}
