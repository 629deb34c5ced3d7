/*
 * Lists credit packages in a RecyclerView, showing each package's English name and its price after
 * a dollar sign, and keeps one picked position. setInfolist replaces the list and resets the pick
 * to position 0. A tap moves the pick, redraws all rows so the old one is unpicked, and then
 * passes the position to the listener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.CreditPackageInfo;

import java.util.ArrayList;

/**
 * Credit packages on sale: name and price. One package is picked at a time (the first at the
 * start); a tap picks it and tells the listener its position.
 */
public class CreditsPackageRecyclerViewAdapter extends RecyclerView.Adapter<CreditsPackageRecyclerViewAdapter.Holder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int postion);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView tv_title, tv_sub;

		Holder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
		}
	}

	private final Context mContext;
	private ArrayList<CreditPackageInfo> mInfolist = new ArrayList<CreditPackageInfo>();
	private OnItemClickListener mOnItemClickListener;
	/**
	 * This is the index of the picked row. It stays 0 even when the list is empty, and then no row
	 * matches it.
	 */
	private int mSelectPos = 0;

	public CreditsPackageRecyclerViewAdapter(Context context) {
		mContext = context;
	}

	public void setInfolist(ArrayList<CreditPackageInfo> infolist) {
		mInfolist = infolist != null ? infolist : new ArrayList<CreditPackageInfo>();
		mSelectPos = 0;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		CreditPackageInfo info = mInfolist.get(position);
		holder.tv_title.setText(info.getPackage_name_en());
		// A price of 4.99, for example, shows as "$ 4.99".
		holder.tv_sub.setText("$ " + info.getPrice());
		// Only the row at mSelectPos is marked selected, and every other row is cleared.
		holder.itemView.setSelected(position == mSelectPos);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at tap time, because the position given at
				// bind time can be out of date once rows have moved.
				int pos = holder.getAdapterPosition();
				mSelectPos = pos;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mInfolist.size();
	}
}
