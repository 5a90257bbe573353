/*
 * Binds a list of Game records to ListView rows, one row per game in list order. getView reuses a
 * recycled row when it gets one, fills the icon through RemoteImageView, sets both texts, and sets
 * a click listener that opens that game's store page through Constant.showApp.
 */
package com.midavel.android.recommend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midavel.android.common.RemoteImageView;
import com.midavel.common.Constant;
import com.midavel.common.R;

import java.util.List;

/**
 * A row per game: icon, title and description; a tap opens the game's store page.
 */
public class MoreListAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<Game> mGames;

	public MoreListAdapter(Activity _activity, List<Game> _games) {
		mActivity = _activity;
		mGames = _games;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public Object getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids hold only while the list itself does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when the ListView has none to recycle; a recycled row is filled
		// again below, so every field must be set on every call.
		if (row == null) {
			row = mActivity.getLayoutInflater().inflate(R.layout.more_list_item, parent, false);
		}
		final Game game = mGames.get(position);
		((RemoteImageView) row.findViewById(R.id.img_game)).loadImage(game);
		((TextView) row.findViewById(R.id.title_game)).setText(game.title);
		((TextView) row.findViewById(R.id.desc_game)).setText(game.desc);
		// Set anew on every bind so a recycled row opens the game now at this position, not the
		// one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.showApp(mActivity, game.pkg_name);
			}
		});
		return row;
	}
}
