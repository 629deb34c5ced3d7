// Stand-in of the camera (a device): the shape of the camera's channel events (see RemoteCam for the ids).
package com.ambarella.remotecam.connectivity;

public interface IChannelListener {
	void onChannelEvent(int state, int event, Object context, String... param);
}
