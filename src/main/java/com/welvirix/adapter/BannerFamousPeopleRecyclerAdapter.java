/*
 * Binds a list of users into RecyclerView rows. setData swaps the list and redraws. Each bound row
 * gets the user's name and a portrait loaded from a public address built from the user's id and
 * avatar hash. A tap hands that user to the click listener when one is set.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of users, each a portrait over a name; a tap goes to the listener.
 */
public class BannerFamousPeopleRecyclerAdapter extends RecyclerView.Adapter<BannerFamousPeopleRecyclerAdapter.Holder> {

	public interface OnFunClicklistener {
		void onFunClick(Friend friend);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView iv_portrait;
		final TextView tv_name;

		Holder(View itemView) {
			super(itemView);
			iv_portrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

	private final Context mContext;
	private List<Friend> mData = new ArrayList<Friend>();
	private OnFunClicklistener mOnFunClickListener;

	public BannerFamousPeopleRecyclerAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Friend> data) {
		// A null list becomes an empty one, so getItemCount and onBindViewHolder never read null.
		mData = data != null ? data : new ArrayList<Friend>();
		notifyDataSetChanged();
	}

	public void setOnFunClickListener(OnFunClicklistener listener) {
		mOnFunClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.adapters_item_person, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final Friend friend = mData.get(position);
		holder.tv_name.setText(friend.getUserName());
		// The id is turned to text to build the address, and the default portrait drawable is
		// passed for when no picture is shown.
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait,
				HeadPortraitUtil.getPublicURL(friend.getId() + "", friend.getAvatarPicHash()),
				R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		// A new listener is set on every bind, so a recycled row always reports the user it shows
		// now.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (mOnFunClickListener != null) {
					mOnFunClickListener.onFunClick(friend);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
}
