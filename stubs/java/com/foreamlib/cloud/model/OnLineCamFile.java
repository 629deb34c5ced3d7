// Replacement of the maker's library class com.foreamlib.cloud.model.OnLineCamFile: a file of a cloud camera as listed by the server, with its upload state.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class OnLineCamFile {
	private int id;
	private int fileId;
	private int type;
	private long size;
	private String last_modify;
	private int file_uploaded;
	private int thumbnail_uploaded;
	private String thumbnail_url;
	private int upload_status;

	public OnLineCamFile(JSONObject json) {
		id = json.optInt("id");
		fileId = json.optInt("fileId");
		type = json.optInt("type");
		size = json.optLong("size");
		last_modify = json.optString("last_modify", null);
		file_uploaded = json.optInt("file_uploaded");
		thumbnail_uploaded = json.optInt("thumbnail_uploaded");
		thumbnail_url = json.optString("thumbnail_url", null);
		upload_status = json.optInt("upload_status");
	}

	public int getId() {
		return id;
	}

	public int getFileId() {
		return fileId;
	}

	public int getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	public String getLast_modify() {
		return last_modify;
	}

	public int getFile_uploaded() {
		return file_uploaded;
	}

	public int getThumbnail_uploaded() {
		return thumbnail_uploaded;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public int getUpload_status() {
		return upload_status;
	}
}
