package com.welvirix.util;

import android.view.View;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.Friend;

public class ViewUtil {

	public static void initUserRank(ImageView imageView, Friend friend) {
		initUserRank(imageView, friend.getVip(), friend.getKol(), friend.getRank());
	}

	/**
	 * Shows the user's badge: VIP before KOL before the rank level; hidden when the user has none.
	 */
	public static void initUserRank(ImageView imageView, int vip, int kol, int rank) {
		if (vip > 0) {
			imageView.setImageResource(R.drawable.util_rank_vip);
		} else if (kol > 0) {
			imageView.setImageResource(R.drawable.util_rank_kol);
		} else if (rank > 0) {
			imageView.setImageResource(R.drawable.util_rank_level);
			imageView.setImageLevel(rank);
		} else {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
	}
}
