package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Folders of media files: each row is a folder (the list holds its path, the key into the map
 * given with setFiles) with its name and the number of files in it. A tap goes to the listener.
 */
public class MediaFileAdapter extends BaseFunctionAdapter<String> {

	public interface OnClickFolderListener {
		void onClickFolder(String key);
	}

	private final Context mContext;
	private HashMap<String, ArrayList<File>> mFiles = new HashMap<String, ArrayList<File>>();
	private OnClickFolderListener mOnClickFolderListener;

	public MediaFileAdapter(Context context) {
		mContext = context;
	}

	public void setFiles(HashMap<String, ArrayList<File>> files) {
		mFiles = files != null ? files : new HashMap<String, ArrayList<File>>();
		notifyDataSetChanged();
	}

	public void setOnClickFolderListener(OnClickFolderListener listener) {
		mOnClickFolderListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final String key,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		ArrayList<File> files = mFiles.get(key);
		int count = files == null ? 0 : files.size();
		((TextView) convertView.findViewById(R.id.tv_title)).setText(new File(key).getName() + " (" + count + ")");
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(key);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickFolderListener != null) {
					mOnClickFolderListener.onClickFolder(key);
				}
			}
		});
		return convertView;
	}
}
