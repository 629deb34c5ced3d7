// Replacement of the maker's library class com.foreamlib.cloud.model.ModuleInfo: the latest firmware or app release of one model (version, file, size, notes).
package com.foreamlib.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfo {
	private String modal_name;
	private String version;
	private String url;
	private String filename;
	private long filesize;
	private long unzipsize;
	private String desc_cn;
	private String desc_en;

	public ModuleInfo(JSONObject json) {
		modal_name = json.optString("modal_name", null);
		version = json.optString("version", null);
		url = json.optString("url", null);
		filename = json.optString("filename", null);
		filesize = json.optLong("filesize");
		unzipsize = json.optLong("unzipsize");
		desc_cn = json.optString("desc_cn", null);
		desc_en = json.optString("desc_en", null);
	}

	public String getModal_name() {
		return modal_name;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public long getUnzipsize() {
		return unzipsize;
	}

	public String getDesc_cn() {
		return desc_cn;
	}

	public String getDesc_en() {
		return desc_en;
	}

	/** The record as JSON text: the module cache in preferences keeps it so and reads it back with the constructor. */
	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("modal_name", modal_name).put("version", version).put("url", url).put("filename", filename)
					.put("filesize", filesize).put("unzipsize", unzipsize).put("desc_cn", desc_cn).put("desc_en", desc_en);
		} catch (JSONException e) {
		}
		return o.toString();
	}

	/** The digits of the version string read as one number, e.g. "3.0.62" gives 3062; 0 when there are none. */
	public int getVersionInt() {
		if (version == null) {
			return 0;
		}
		String digits = version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
