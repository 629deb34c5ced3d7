// Stand-in of the camera (a device): the listener shapes through which LocalController answers.
package com.foreamlib.local.ctrl;

import com.foreamlib.boss.model.CameraSettingNew;

public interface LocalListener {
	interface OnCommonResListener {
		void onCommonRes(boolean isSuccess);
	}

	interface OnGetCameraSettingListener {
		void onGetCameraSetting(boolean isSuccess, CameraSettingNew setting);
	}
}
