// Stand-in of the camera (a device): the listener shape through which LocalController answers.
package com.foreamlib.local.ctrl;

public interface LocalListener {
	interface OnCommonResListener {
		void onCommonRes(boolean isSuccess);
	}
}
