// Replacement of the maker's library class com.ambarella.remotecam.model.DeviceInfo2: the identity of a newer camera (model, serial number, firmware version).
package com.ambarella.remotecam.model;

import java.io.Serializable;

import com.foreamlib.boss.model.DeviceInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modelName;
	private String serialNumber;
	private String version;

	public DeviceInfo2() {
	}

	public DeviceInfo2(JSONObject json) {
		modelName = json.optString("modelName", null);
		serialNumber = json.optString("serialNumber", null);
		version = json.optString("version", null);
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getVersion() {
		return version;
	}

	/** The digits of the version string read as one number, e.g. "3.0.62" gives 3062; 0 when there are none. */
	public int getVersionInt() {
		if (version == null) {
			return 0;
		}
		String digits = version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** The same camera in the older DeviceInfo form, with power and card state from deviceStatus. */
	public DeviceInfo toDevInfo(DeviceInfo2 info, DeviceStatus deviceStatus) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", info.getModelName());
			json.put("modelName", info.getModelName());
			json.put("serialNumber", info.getSerialNumber());
			json.put("version", info.getVersion());
			if (deviceStatus != null) {
				json.put("battery", String.valueOf(deviceStatus.getBattery()));
				json.put("available", deviceStatus.getAvailable());
				json.put("capacity", deviceStatus.getCapacity());
				json.put("adapter", deviceStatus.getAdapter());
			}
		} catch (JSONException e) {
			// put only fails on non-finite numbers
		}
		return new DeviceInfo(json);
	}
}
