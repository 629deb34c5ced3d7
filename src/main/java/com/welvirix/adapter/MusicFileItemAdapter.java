/*
 * Shows a list of string entries as rows, each with a thumbnail that is looked up through the net
 * disk controller. getView reuses row views through ViewHolder. The first time a position is
 * shown, it puts up a default thumbnail and requests snapshot info. When that request's callback
 * reports status 1, the result is cached per position in mMap and bound to the row, but only if
 * the row still shows that position. Later calls for a cached position bind the image straight
 * from the cache.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.SnapshotInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicFileItemAdapter extends BaseAdapter{
	ArrayList<String> list;
	private LayoutInflater inflater;
	private ImageLoader imageloader;
	/**
	 * Snapshot info keyed by list position, filled only from lookup callbacks; setList leaves
	 * existing entries in place, so they stay tied to positions, not to entries.
	 */
	private HashMap<Integer, SnapshotInfo> mMap;
	NetDiskController mNetdisk;
	private OnFuncClickListener mOnFuncClickListener;
	public interface OnFuncClickListener {
		void onClickIitem(View view, NetdiskFile netdiskFile);
	}
	
	private String mUrl = null;
	
	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * Replaces the backing list by reference and then refreshes attached views through
	 * notifyChanged.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
		notifyChanged();
	}

	public MusicFileItemAdapter(Context context, ArrayList<String> list, MediaPlayer mp) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mMap = new HashMap<Integer, SnapshotInfo>();
	}


	public void notifyChanged() {
		super.notifyDataSetChanged();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public void setOnFuncClickListener(OnFuncClickListener mOnFuncClickListener) {
		this.mOnFuncClickListener = mOnFuncClickListener;
	}

	@Override
	public int getCount() {
		// The list must be non-null once the adapter is attached, since the count is read from it
		// directly.
		return  list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so an entry's id changes whenever entries before it are added or
		// removed.
		return position;
	}
	
	public class ViewHolder {
		public ImageView iv_iamge;
		public ImageView iv_upload;
		public TextView tv_date;
		public TextView tv_title;
		public ImageView iv_music_play;
		/**
		 * The position this holder currently displays; the snapshot callback compares against it
		 * so an answer that arrives late is not drawn into a recycled row.
		 */
		public int position;
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String entry = list.get(position);
		final ViewHolder viewHolder;
		View view = null;		
		// With no recycled view, a row is inflated and its holder is stored as the tag for later
		// reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_music_file, null);
			viewHolder.iv_iamge = (ImageView) view.findViewById(R.id.image_item_iv_iamge);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.image_item_tv_date);
			viewHolder.iv_music_play = (ImageView) view.findViewById(R.id.iv_music_play);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.image_item_tv_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Set before the lookup starts so the callback's position check sees the latest owner of
		// this holder.
		viewHolder.position = position;
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// each entry is "<name>,<index>"
		String[] split = entry.split(",");
		// Cache hit: the download URL serves as both the image source and the cache id.
		if (mMap.get(position) != null) {
			imageloader.bind(this, viewHolder.iv_iamge,mMap.get(Integer.valueOf(position)).getDownloadUrl(), R.drawable.p_default_thumb, -1, -1, mMap.get(Integer.valueOf(position)).getDownloadUrl(), false, true);
		} else {
			viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			// Entry "clip,3" looks up name "clip" with index 3; an entry with no comma or a
			// non-numeric index throws here.
			mNetdisk.findVideoSnapshotInfo2(split[0], Integer.parseInt(split[1]), new NetDiskController.OnFindVideoSnapshotInfoListener() {
				
				@Override
				public void onFindVideoSnapshotInfo(int status, SnapshotInfo info) {
					
					// Only status 1 is handled; a null info is still stored, but it reads as a
					// miss, so the next getView for that position asks again.
					if (status == 1) {
						mMap.put(position, info);
						if (info != null && viewHolder.position == position) {
							imageloader.bind(MusicFileItemAdapter.this, viewHolder.iv_iamge, info.getDownloadUrl(), R.drawable.p_default_thumb, -1, -1, info.getDownloadUrl(), false, true);
						}
					}
				}
			});
		}
		
		return view;
	}
	
}
