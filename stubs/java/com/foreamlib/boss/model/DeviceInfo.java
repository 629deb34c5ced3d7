// Replacement of the maker's library class com.foreamlib.boss.model.DeviceInfo: identity and state of a connected camera (model, serial, firmware, battery, card).
package com.foreamlib.boss.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String modelName;
	private String serialNumber;
	private String MACAddress;
	private String version;
	private String battery;
	private String capacity;
	private String available;
	private String anti_flicker;
	private int adapter;
	private String first_connect_app_time;

	public DeviceInfo(JSONObject obj) {
		name = obj.optString("name", null);
		modelName = obj.optString("modelName", null);
		serialNumber = obj.optString("serialNumber", null);
		MACAddress = obj.optString("MACAddress", null);
		version = obj.optString("version", null);
		battery = obj.optString("battery", null);
		capacity = obj.optString("capacity", null);
		available = obj.optString("available", null);
		anti_flicker = obj.optString("anti_flicker", null);
		adapter = obj.optInt("adapter");
		first_connect_app_time = obj.optString("first_connect_app_time", null);
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("modelName", modelName);
			obj.put("serialNumber", serialNumber);
			obj.put("MACAddress", MACAddress);
			obj.put("version", version);
			obj.put("battery", battery);
			obj.put("capacity", capacity);
			obj.put("available", available);
			obj.put("anti_flicker", anti_flicker);
			obj.put("adapter", adapter);
			obj.put("first_connect_app_time", first_connect_app_time);
		} catch (JSONException e) {
			// put only fails on non-finite numbers, which these fields cannot hold
		}
		return obj;
	}

	/** The digits of the version string read as one number, e.g. "3.0.62" gives 3062; 0 when there are none. */
	public int getVersionInt() {
		return versionInt(version);
	}

	static int versionInt(String version) {
		if (version == null) {
			return 0;
		}
		String digits = version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public String getName() {
		return name;
	}

	public String getModelName() {
		return modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBattery() {
		return battery;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getAvailable() {
		return available;
	}

	public String getAnti_flicker() {
		return anti_flicker;
	}

	public int getAdapter() {
		return adapter;
	}

	public String getFirst_connect_app_time() {
		return first_connect_app_time;
	}

	public void setFirst_connect_app_time(String first_connect_app_time) {
		this.first_connect_app_time = first_connect_app_time;
	}
}
