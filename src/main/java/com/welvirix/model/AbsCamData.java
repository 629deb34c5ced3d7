package com.welvirix.model;

import android.net.wifi.ScanResult;

import com.foreamlib.cloud.model.CloudCamListItem;

/**
 * A row of the camera list: type 1 a cloud camera, 0 a camera found over Wi-Fi, 3 the entry
 * that adds a camera.
 */
public class AbsCamData {

	private int type;
	private CloudCamListItem cloudCam;
	private ScanResult wifiDirectCam;

	public AbsCamData(int type, CloudCamListItem cloudCam) {
		this.type = type;
		this.cloudCam = cloudCam;
	}

	public int getType() {
		return type;
	}

	public CloudCamListItem getCloudCam() {
		return cloudCam;
	}

	public ScanResult getWifiDirectCam() {
		return wifiDirectCam;
	}
}
