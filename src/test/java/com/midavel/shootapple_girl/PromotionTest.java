/*
 * Checks the promotion dialogs against the games server and the cached reply. MoreDialog's lists,
 * first game and store links are compared with the server's games, less those installed. A
 * truncated reply and an empty one are put through MidavelData to check the built-in defaults.
 * RecommendDialog is checked showing at start, staying hidden until its stored timeout is reset,
 * and opening the store for its game. packages strips the shared prefix so the lists compare in
 * short form.
 */
package com.midavel.shootapple_girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavel.android.recommend.Game;
import com.midavel.android.recommend.MoreDialog;
import com.midavel.android.recommend.RecommendDialog;
import com.midavel.common.MidavelData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameTestRunner.class)
public class PromotionTest {
	/**
	 * The key under which MoreDialog caches the reply; a non-empty value means a reply has
	 * arrived.
	 */
	private static final String KEY_MORE_GAMES = "KEY_MORE_GAMES";

	private static MainGame start() {
		return Robolectric.buildActivity(MainGame.class).create().start().resume().get();
	}

	private static List<String> packages(List<Game> games) {
		List<String> names = new ArrayList<String>();
		for (Game g : games) {
			// Every name is expected to start with the prefix, which is cut off by its length.
			names.add(g.pkg_name.substring("com.midavel.".length()));
		}
		return names;
	}

	@Test
	public void moreGamesListsTheServersGamesLessInstalledOnes() throws Exception {
		PackageInfo fish = new PackageInfo();
		fish.packageName = "com.midavel.fish";
		// Installed before the Activity starts, so MoreDialog counts it as installed from its
		// first list.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fish);
		MainGame game = start();
		// A tap at (240, 260) falls in the menu's fourth row, which opens the more-games dialog.
		Launch.touch(game.findViewById(R.id.thread_canvas), MotionEvent.ACTION_DOWN, 240, 260);
		Launch.touch(game.findViewById(R.id.thread_canvas), MotionEvent.ACTION_UP, 240, 260);
		MoreDialog more = (MoreDialog) ShadowDialog.getLatestDialog();
		assertTrue(more.isShowing());
		// Waits for the dialog's request to be answered and cached before checking its lists.
		Launch.until(() -> !MidavelData.get(game, KEY_MORE_GAMES, "").isEmpty());

		assertEquals(List.of("fish", "bugs", "run3d", "tunnel", "freerunning"), packages(more.mMyAll));
		// fish is installed, so it is left out of the not-installed list, and the list shows four
		// rows.
		assertEquals(List.of("bugs", "run3d", "tunnel", "freerunning"), packages(more.mMyNotInstalled));
		assertEquals("Bugs Circle", ((TextView) more.findViewById(R.id.title_first)).getText().toString());
		ListView list = (ListView) more.findViewById(R.id.list_more);
		assertEquals(4, list.getAdapter().getCount());
		// Row 1 is run3d, the second game not installed; clicking it starts a VIEW intent for its
		// store page.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("market://details?id=com.midavel.run3d", shadowOf(game).getNextStartedActivity().getDataString());
		ImageView icon = (ImageView) more.findViewById(R.id.img_first);
		// The icon comes from a worker thread through the main looper, so the test polls until the
		// bitmap is set.
		Launch.until(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(0xFF43A047, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24));

		// the cached reply fills a new dialog at once; its first game is installed, so nothing is
		// recommended
		MoreDialog cached = new MoreDialog(game);
		// Built from the cached reply alone, it already matches the first dialog's list.
		assertEquals(packages(more.mMyNotInstalled), packages(cached.mMyNotInstalled));
		RecommendDialog recommend = new RecommendDialog(game, cached);
		recommend.showAtStart();
		// Runs anything showAtStart posted before checking that the dialog stayed hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(recommend.isShowing());
	}

	@Test
	public void moreGamesFallsBackToItsDefaults() throws Exception {
		MainGame game = start();
		// Waits for the start-up request first, so its reply can't overwrite the values put below.
		Launch.until(() -> !MidavelData.get(game, KEY_MORE_GAMES, "").isEmpty());
		List<String> defaults = List.of("bugs", "fish", "tunnel", "run3d", "shootapple_girl", "freerunning");
		// A truncated reply that can't be parsed falls back to the built-in defaults.
		MidavelData.put(game, KEY_MORE_GAMES, "{\"result\":\"ok\",\"games\":");
		assertEquals(defaults, packages(new MoreDialog(game).mMyAll));
		// An empty cache also gives the defaults, and since nothing is installed here, the
		// not-installed list equals them.
		MidavelData.put(game, KEY_MORE_GAMES, "");
		assertEquals(defaults, packages(new MoreDialog(game).mMyNotInstalled));
	}

	@Test
	public void recommendationShowsAtStartThenWaitsForTheTimeout() throws Exception {
		MainGame game = start();
		RecommendDialog recommend = (RecommendDialog) ShadowDialog.getLatestDialog();
		assertTrue(recommend.isShowing());
		assertEquals("Bugs Circle", ((TextView) recommend.findViewById(R.id.title_recommend)).getText().toString());
		Launch.until(() -> !MidavelData.get(game, KEY_MORE_GAMES, "").isEmpty());
		// Cancelling hides the dialog, and the next showAtStart keeps it hidden until the stored
		// timeout is reset.
		recommend.findViewById(R.id.recommend_cancel_button).performClick();
		assertFalse(recommend.isShowing());

		recommend.showAtStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(recommend.isShowing());
		// A stored timeout of 0 lets the next showAtStart show the dialog again.
		MidavelData.put(game, RecommendDialog.KEY_RECOMMEND_TIMEOUT, 0);
		Thread.sleep(2);
		recommend.showAtStart();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recommend.isShowing());

		recommend.findViewById(R.id.recommend_download_button).performClick();
		// The download button opens the store page of the recommended game, the one named in its
		// title.
		assertEquals("market://details?id=com.midavel.bugs", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
