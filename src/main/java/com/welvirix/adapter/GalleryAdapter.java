/*
 * Backs a RecyclerView strip whose item count is the clip list size plus one, so positions 0 to
 * size-1 bind clips and position size binds the add cell. The list passed to the constructor is
 * kept by reference, and deleteItem and onItemMove change it in place. One selected index,
 * mCurClickPos, is adjusted on every removal and move and sets each clip cell's selected state.
 * Each bind picks the thumbnail source from the creator type and whichever creator has been set.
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
import com.welvirix.activity.VideoThumbCreator;
import com.welvirix.model.VideoGridViewItem;
import com.foreamlib.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The clip strip of the quick edit: one cell per clip (thumbnail, length, and the transition to
 * the next clip), then an "add" cell. A tap on a clip makes it the current one (curClickPos, -1
 * for none). Thumbnails come from the clip's drawable address through an ImageLoader (creator
 * type 0) or are cut from the video at the clip's start through a VideoThumbCreator (type 1).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

	/**
	 * Every call is guarded by a null check, so with no listener a clip tap only changes the
	 * selection and transition or add taps do nothing.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int pos);

		void onItemTransClick(View view, int pos);

		void onItemAddClick(View view);
	}

	/**
	 * Clip cells inflate adapters_item_clip; the single trailing add cell inflates
	 * adapters_item_clip_add.
	 */
	private static final int TYPE_CLIP = 0;
	private static final int TYPE_ADD = 1;

	/**
	 * Add cells use this holder too, but onBindViewHolder never touches its fields for them.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final ImageView iv_thumb;
		final TextView tv_text, tv_trans;

		Holder(View itemView) {
			super(itemView);
			iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
			tv_text = (TextView) itemView.findViewById(R.id.tv_text);
			tv_trans = (TextView) itemView.findViewById(R.id.tv_trans);
		}
	}

	private final Context mContext;
	private final ArrayList<VideoGridViewItem> mList;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Index into mList of the selected clip, or -1 for none; deleteItem and onItemMove keep it in
	 * step with the list.
	 */
	private int mCurClickPos = -1;
	private ImageLoader mImageLoader;
	private VideoThumbCreator mThumbCreator;
	/**
	 * 1 picks the VideoThumbCreator path when a creator is set; any other value, or 1 without a
	 * creator, falls to the ImageLoader path.
	 */
	private int mCreatorType = 0;

	public GalleryAdapter(Context context, ArrayList<VideoGridViewItem> list) {
		mContext = context;
		mList = list;
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		mOnItemClickLitener = listener;
	}

	/**
	 * Each overload replaces only its own creator plus the type, then rebinds all cells, so when
	 * both creators are set the type alone picks between them.
	 */
	public void setImageCreator(ImageLoader loader, int type) {
		mImageLoader = loader;
		mCreatorType = type;
		notifyDataSetChanged();
	}

	public void setImageCreator(VideoThumbCreator creator, int type) {
		mThumbCreator = creator;
		mCreatorType = type;
		notifyDataSetChanged();
	}

	public int getCurClickPos() {
		return mCurClickPos;
	}

	public void setCurClickPos(int pos) {
		mCurClickPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions, including the add cell's, are ignored; any deletion clears the
	 * selection instead of shifting it.
	 */
	public void deleteItem(int pos) {
		if (pos < 0 || pos >= mList.size()) {
			return;
		}
		mList.remove(pos);
		mCurClickPos = -1;
		notifyDataSetChanged();
	}

	/** Moves the clip at from to to (drag to reorder); the add cell stays last. */
	public void onItemMove(int from, int to) {
		// Both ends must be clip positions, so moves onto or from the add cell are ignored.
		if (from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
			return;
		}
		// Adjacent swaps shift each clip between from and to by one step: from 1 to 3 on [A,B,C,D]
		// gives [A,C,D,B].
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(mList, i, i + 1);
			}
		} else {
			for (int i = from; i > to; i--) {
				Collections.swap(mList, i, i - 1);
			}
		}
		// The selection follows the moved clip, and a selected clip inside the shifted range moves
		// one step against the drag: from 1 to 3 with selection 2 (C) gives 1, where C now sits.
		if (mCurClickPos == from) {
			mCurClickPos = to;
		} else if (from < to && mCurClickPos > from && mCurClickPos <= to) {
			mCurClickPos--;
		} else if (from > to && mCurClickPos >= to && mCurClickPos < from) {
			mCurClickPos++;
		}
		notifyItemMoved(from, to);
	}

	@Override
	public int getItemViewType(int position) {
		// Any position at or past the list size is the add cell; getItemCount makes that exactly
		// one position.
		return position < mList.size() ? TYPE_CLIP : TYPE_ADD;
	}

	@Override
	public int getItemCount() {
		return mList.size() + 1;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_CLIP ? R.layout.adapters_item_clip : R.layout.adapters_item_clip_add;
		return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		// The add cell only wires its click, as it has no clip data to bind.
		if (getItemViewType(position) == TYPE_ADD) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemAddClick(v);
					}
				}
			});
			return;
		}
		VideoGridViewItem item = mList.get(position);
		holder.tv_text.setText(item.getText());
		holder.itemView.setSelected(position == mCurClickPos);
		// Shows the default image first, then asks for a 160x90 frame at the clip's start in
		// milliseconds: getSec 5 gives 5000.
		if (mCreatorType == 1 && mThumbCreator != null) {
			holder.iv_thumb.setImageResource(R.drawable.p_default_thumb);
			mThumbCreator.createThumb(holder.iv_thumb, item.getSec() * 1000L, 160, 90, null);
		} else if (mImageLoader != null && item.getDrawable() != null) {
			mImageLoader.bind(this, holder.iv_thumb, item.getDrawable(), R.drawable.p_default_thumb, -1, -1, -1,
					null, false, true);
		} else {
			holder.iv_thumb.setImageResource(R.drawable.p_default_thumb);
		}
		// the transition leads into the next clip, so the last clip has none
		holder.tv_trans.setVisibility(position < mList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		holder.tv_trans.setText(item.getTransitionVal());
		holder.tv_trans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read at tap time, so it reflects moves and deletions made
					// since this bind.
					mOnItemClickLitener.onItemTransClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped clip becomes current and every cell rebinds, so the old one loses its
				// highlight before the listener runs.
				int pos = holder.getAdapterPosition();
				mCurClickPos = pos;
				notifyDataSetChanged();
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(v, pos);
				}
			}
		});
	}
}
