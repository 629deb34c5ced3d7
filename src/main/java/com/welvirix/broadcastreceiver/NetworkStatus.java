package com.welvirix.broadcastreceiver;

/**
 * The phone's network at a moment. MsgType: 1 the network changed, 2 the answer to a connect
 * task. NetStatus: 1 connected, 0 not. NetType: 2 Wi-Fi, 1 mobile data, 0 none.
 */
public class NetworkStatus {

	public static final int MSG_NETWORK_CHANGE = 1;
	public static final int MSG_CONNECT_RESULT = 2;

	public int MsgType;
	public int NetStatus;
	public int NetType;
}
