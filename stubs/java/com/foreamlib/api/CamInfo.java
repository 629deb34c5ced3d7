// Replacement of the maker's library class com.foreamlib.api.CamInfo: a camera heard on the local network (serial number, stream, model, phone).
package com.foreamlib.api;

public class CamInfo {
	private String serialNumber;
	private String streamId;
	private String model;
	private String phoneId;

	public CamInfo() {
	}

	public CamInfo(String serialNumber, String streamId, String model, String phoneId) {
		this.serialNumber = serialNumber;
		this.streamId = streamId;
		this.model = model;
		this.phoneId = phoneId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getStreamId() {
		return streamId;
	}

	public String getModel() {
		return model;
	}

	public String getPhoneId() {
		return phoneId;
	}
}
