/*
 * Adapts the post row to RecyclerView by wrapping a PostAdapter.PostHolder in each ViewHolder and
 * calling its bind with following on and piazza off. The list from setData is kept by reference,
 * not copied.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The post feed in a RecyclerView: the rows of PostAdapter (following on), bound from the list
 * given with setData. Binding the last row asks the OnLoadMoreListener for the next page.
 */
public class PostRecycleViewAdapter extends RecyclerView.Adapter<PostRecycleViewAdapter.Holder> {

	/**
	 * Has the same methods as PostAdapter's listener, which lets PostHolder.bind take it directly.
	 */
	public interface OnFuncClickListener extends PostAdapter.OnFuncClickListener {
	}

	static class Holder extends RecyclerView.ViewHolder {
		final PostAdapter.PostHolder post;

		Holder(View itemView) {
			super(itemView);
			post = new PostAdapter.PostHolder(itemView);
		}
	}

	private final Context mContext;
	private List<Post> mData = new ArrayList<Post>();
	private OnFuncClickListener mOnFuncClickListener;
	private BaseFunctionAdapter.OnLoadMoreListener mOnLoadMoreListener;

	public PostRecycleViewAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<Post> data) {
		// Stored as given; a null list would fail in getItemCount.
		mData = data;
		notifyDataSetChanged();
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	public void setOnLoadMoreListener(BaseFunctionAdapter.OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.adapters_item_post, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// This adapter is the owner for the image loader binds.
		holder.post.bind(this, mData.get(position), mOnFuncClickListener, true, false);
		// Fires on every bind of the last row, with the current count as the offset, so the
		// listener can be asked more than once for the same page.
		if (position == mData.size() - 1 && mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore(mData.size());
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
}
