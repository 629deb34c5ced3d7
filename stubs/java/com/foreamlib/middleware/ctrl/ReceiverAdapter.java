// Stand-in of the camera (a device): the callbacks through which BossController and MWController report the
// camera's answers. Every callback does nothing here; the app's anonymous subclasses override the ones they need.
package com.foreamlib.middleware.ctrl;

import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;

import java.util.List;

public class ReceiverAdapter {
	public void onDealtResponse(boolean success) {
	}

	public void onDelMediaFile(int result) {
	}

	public void onDelMultiMediaFiles(int result) {
	}

	public void onDeleteFile(boolean success) {
	}

	public void onEnableDLNA(boolean success, int code) {
	}

	public void onGetBurstSetting(boolean success, BurstSetting setting) {
	}

	public void onGetCameraCapacity(boolean success) {
	}

	public void onGetCameraInfo(boolean success, DeviceInfo info) {
	}

	public void onGetCameraSetting(boolean success, CameraSetting setting) {
	}

	public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType type) {
	}

	public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType type) {
	}

	public void onGetLatestFileChangeTime(int code, String time) {
	}

	public void onGetLatestMedia(boolean success, int code, LatestMedia media) {
	}

	public void onGetPhotoSetting(boolean success, PhotoSetting setting) {
	}

	public void onGetRecordStatus(boolean success, RecordStatus2 status) {
	}

	public void onGetStreamSetting(int code, StreamConfig config) {
	}

	public void onGetTimeLapseSetting(boolean success, TimelapseSetting setting) {
	}

	public void onGetVideoSetting(boolean success, VideoSetting setting) {
	}

	public void onListFile(int code, List<CamFile> fileList) {
	}

	public void onRebootCamera(int code) {
	}

	public void onResetStream(boolean success) {
	}

	public void onResetTsBuffer(int code) {
	}

	public void onResponseError(int errorCode) {
	}

	public void onRestoreCameraDefaultSetting(int code) {
	}

	public void onSetApSSID(boolean success) {
	}

	public void onSetCameraRegisterInfo(boolean success) {
	}

	public void onSetCameraSetting1(boolean success) {
	}

	public void onSetConShootMode(boolean success, int mode) {
	}

	public void onSetDZoom(boolean success, int zoom) {
	}

	public void onSetGenBeep(int code, int value) {
	}

	public void onSetGenCameraOff(int code, int value) {
	}

	public void onSetGenDate(int code) {
	}

	public void onSetGenLEDIndicator(int code, int value) {
	}

	public void onSetGenMicSen(int code, int value) {
	}

	public void onSetGenRotaingLens(int code, int value) {
	}

	public void onSetPhotoAEMeter(int code, int value) {
	}

	public void onSetPhotoConShooting(int code, int value) {
	}

	public void onSetPhotoContrast(int code, int value) {
	}

	public void onSetPhotoRes(boolean success, int value) {
	}

	public void onSetPhotoSelftimer(int code, int value) {
	}

	public void onSetPhotoWhiteBalance(int code, int value) {
	}

	public void onSetPreviewMode(boolean success, int mode) {
	}

	public void onSetStreamBitRate(boolean success, int bitRate) {
	}

	public void onSetStreamEncodeConfig(boolean success) {
	}

	public void onSetStreamGop(boolean success, int gop) {
	}

	public void onSetStreamMode(boolean success, int mode) {
	}

	public void onSetStreamRes(int code, int value) {
	}

	public void onSetVideFramerate(int code, int value) {
	}

	public void onSetVideoAntiFlicker(int code, int value) {
	}

	public void onSetVideoFOV(int code, int value) {
	}

	public void onSetVideoRes(boolean success, int value) {
	}

	public void onSet_Cam_Settings(int code) {
	}

	public void onStartCapture(boolean success) {
	}

	public void onStartConShoot(boolean success) {
	}

	public void onStartFwDownload(int code) {
	}

	public void onStartRecordVideo(int code) {
	}

	public void onStopConShoot(boolean success) {
	}

	public void onStopFwDownload(int code) {
	}

	public void onStopRecordVideo(boolean success) {
	}

	public void shootSound() {
	}
}
