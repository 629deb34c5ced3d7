/*
 * Binds one system notification per row: its content as the title, its send time as the subtitle,
 * and a tap on the row sent to the listener with that message.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.StytemNotificationMsg;

/**
 * System notifications: the text and when it was sent.
 */
public class SystemNotificationMessageAdapter extends BaseFunctionAdapter<StytemNotificationMsg> {

	public interface OnFuncClickListener {
		void onClickMsg(View view, StytemNotificationMsg msg);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public SystemNotificationMessageAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final StytemNotificationMsg msg,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.getContent());
		// A missing time shows an empty subtitle; otherwise every "T" in the text is replaced by a
		// space, which splits a date and time joined by T into two space-separated parts.
		String time = msg.getDateTime();
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(time == null ? "" : time.replace("T", " "));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickMsg(v, msg);
				}
			}
		});
		return convertView;
	}
}
