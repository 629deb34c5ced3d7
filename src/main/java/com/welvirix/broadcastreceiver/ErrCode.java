package com.welvirix.broadcastreceiver;

/**
 * Outcome of a network change the app asked for.
 */
public enum ErrCode {
	SUCCESS,
	FAIL
}
