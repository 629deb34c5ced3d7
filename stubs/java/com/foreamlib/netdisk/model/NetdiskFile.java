// Replacement of the maker's library class com.foreamlib.netdisk.model.NetdiskFile: a file in the user's cloud storage (name, type, size, media facts, download address).
package com.foreamlib.netdisk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetdiskFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String fullName;
	private String ext;
	private int type;
	private int status;
	private int fullSize;
	private int mediaDuration;
	private int mediaWidth;
	private int mediaHeight;
	private String modifyTimeStr;
	private String downloadUrl;
	private List<VideoMeta> alernativeVideoSpecList = new ArrayList<VideoMeta>();

	public NetdiskFile(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name", null);
		fullName = json.optString("fullName", null);
		ext = json.optString("ext", null);
		type = json.optInt("type");
		status = json.optInt("status");
		fullSize = json.optInt("fullSize");
		mediaDuration = json.optInt("mediaDuration");
		mediaWidth = json.optInt("mediaWidth");
		mediaHeight = json.optInt("mediaHeight");
		modifyTimeStr = json.optString("modifyTimeStr", null);
		downloadUrl = json.optString("downloadUrl", null);
		JSONArray alernativeVideoSpecListArray = json.optJSONArray("alernativeVideoSpecList");
		if (alernativeVideoSpecListArray != null) {
			for (int i = 0; i < alernativeVideoSpecListArray.length(); i++) {
				alernativeVideoSpecList.add(new VideoMeta(alernativeVideoSpecListArray.optJSONObject(i)));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getExt() {
		return ext;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getFullSize() {
		return fullSize;
	}

	public int getMediaDuration() {
		return mediaDuration;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public String getModifyTimeStr() {
		return modifyTimeStr;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public List<VideoMeta> getAlernativeVideoSpecList() {
		return alernativeVideoSpecList;
	}

	/** The JSON the constructor reads back (the app hands a cloud file to another screen as this text). */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("fullName", fullName);
			json.put("ext", ext);
			json.put("type", type);
			json.put("status", status);
			json.put("fullSize", fullSize);
			json.put("mediaDuration", mediaDuration);
			json.put("mediaWidth", mediaWidth);
			json.put("mediaHeight", mediaHeight);
			json.put("modifyTimeStr", modifyTimeStr);
			json.put("downloadUrl", downloadUrl);
			JSONArray specs = new JSONArray();
			for (VideoMeta m : alernativeVideoSpecList) {
				specs.put(new JSONObject().put("width", m.getWidth()).put("height", m.getHeight()));
			}
			json.put("alernativeVideoSpecList", specs);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}
}
