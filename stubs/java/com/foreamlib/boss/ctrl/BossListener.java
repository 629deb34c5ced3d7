// Stand-in of the camera (a device): the listener shapes through which BossController answers.
package com.foreamlib.boss.ctrl;

import com.foreamlib.boss.model.CloudRegInfo;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.SelfRegInfo;

import java.util.Date;

public interface BossListener {
	interface OnCommonResListener {
		void onCommonRes(boolean success);
	}

	interface OnGetCameraInfoListener {
		void onGetCameraInfo(boolean success, DeviceInfo devInfo);
	}

	interface OnGetCameraRegisterInfoListener {
		void onGetCameraRegisterInfo(boolean success, CloudRegInfo reg_info);
	}

	interface OnGetCameraSelfRegisterInfoListener {
		void onGetCameraSelfRegisterInfo(boolean rtn, SelfRegInfo info);
	}

	interface OnGetRecordStatusListener {
		void onGetRecordStatus(boolean success, RecordStatus2 rs);
	}

	interface OnGetUpdateStatusListener {
		void onGetUpdateStatus(boolean success, int rec_status, Date last_update);
	}

	interface OnNoResponseListener {
		void onNoResponse();
	}

	interface OnSetCameraUpgradeListener {
		void onSetCameraUpgradeListener(boolean isSucess);
	}

	interface OnSwitchWifiModeListener {
		void onSwitchWifiMode(boolean success);
	}

	interface UploadStatusListener {
		void onUploadStatusChange(int percent);
	}
}
