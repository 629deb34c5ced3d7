package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.driftlife.R;
import com.welvirix.adapter.ChannelAdapter;
import com.welvirix.bar.ChannelManageBar;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Channel;

/**
 * The live channel of one cloud camera (extra "cloudcamobject", started for result): the
 * broadcasting screen of CloudChannelBaseActivity (player, create / connect / disconnect a
 * channel, comments, history; result 10 broadcasting or 11 idle), plus the user's own channels
 * (ChannelManageBar), a tap on which puts the camera's stream on that channel.
 */
public class ChannelManageActivity extends CloudChannelBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelManageBar channelBar = new ChannelManageBar(this);
		channelBar.setFuncListner(new ChannelAdapter.OnFuncClickListener() {
			@Override
			public void onClickItem(View v, Channel channel) {
				connectChannel(channel);
			}

			@Override
			public void onClickDelete(View v, Channel channel) {
				// the list is not put in edit mode here
			}
		});
		// the channels take the upper half of the area, the history list of the base the lower half
		((ViewGroup) findViewById(R.id.rl_createchl_container)).addView(channelBar.getContentView(), 0,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		channelBar.initData();
	}

	private void connectChannel(Channel channel) {
		if (mCurCam == null) {
			return;
		}
		mCloud.connectChannel(mCurCam.getCamera_id(), "" + channel.getId(), 1, new CloudController.OnCommonResListener() {
			@Override
			public void onCommonRes(int status) {
				if (status == 1) {
					setCamStatus(STATUS_BROADCASTING);
				} else {
					AlertDialogHelper.showCloudError(getActivity(), status);
				}
			}
		});
	}
}
