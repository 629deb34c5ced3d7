// Replacement of the maker's library class com.foreamlib.netdisk.model.PortalItem: an entry of the portal banner or help list and what a tap on it opens.
package com.foreamlib.netdisk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PortalItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	private String name;
	private String description;
	private int objectType;
	public int objectId;
	private String redirectUrl;
	public String thumbnailUrl;

	public PortalItem(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name", null);
		description = json.optString("description", null);
		objectType = json.optInt("objectType");
		objectId = json.optInt("objectId");
		redirectUrl = json.optString("redirectUrl", null);
		thumbnailUrl = json.optString("thumbnailUrl", null);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getObjectId() {
		return objectId;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
