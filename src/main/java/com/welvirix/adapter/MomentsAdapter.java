package com.welvirix.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;

/**
 * Moments of a file: each row is a picture (the path of a saved frame) with a share button. A tap
 * on a picture shows it in the preview image set with setImageView; share hands its path to the
 * listener.
 */
public class MomentsAdapter extends BaseFunctionAdapter<String> {

	public interface OnFuncClickListener {
		void onSharePath(String sharePath);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;
	private ImageView mPreview;

	public MomentsAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	public void setImageView(ImageView preview) {
		mPreview = preview;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final String path,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_moment, null);
		}
		ImageView iv_moment = (ImageView) convertView.findViewById(R.id.iv_moment);
		iv_moment.setImageBitmap(BitmapFactory.decodeFile(path));
		iv_moment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPreview != null) {
					mPreview.setImageBitmap(BitmapFactory.decodeFile(path));
				}
			}
		});
		convertView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onSharePath(path);
				}
			}
		});
		return convertView;
	}
}
