// Replacement of the maker's library class com.foreamlib.netdisk.model.MessageContent: the details of a message (who did what to which post, camera or challenge).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class MessageContent {
	private int userId;
	private String username;
	private int postId;
	private String postWriterName;
	private String commenterName;
	private String replierName;
	private String favouriteMarkerName;
	private String fileName;
	private String remoteSiteName;
	private int status;
	private long registered_uid;
	private String registered_username;
	private String registering_username;
	private String cameraName;
	private long pkEventId;
	private long initiatorUserId;
	private String initiatorUsername;
	private String targetUsername;
	private long winnerUserId;
	private long loserUserId;

	public MessageContent(JSONObject json) {
		userId = json.optInt("userId");
		username = json.optString("username", null);
		postId = json.optInt("postId");
		postWriterName = json.optString("postWriterName", null);
		commenterName = json.optString("commenterName", null);
		replierName = json.optString("replierName", null);
		favouriteMarkerName = json.optString("favouriteMarkerName", null);
		fileName = json.optString("fileName", null);
		remoteSiteName = json.optString("remoteSiteName", null);
		status = json.optInt("status");
		registered_uid = json.optLong("registered_uid");
		registered_username = json.optString("registered_username", null);
		registering_username = json.optString("registering_username", null);
		cameraName = json.optString("cameraName", null);
		pkEventId = json.optLong("pkEventId");
		initiatorUserId = json.optLong("initiatorUserId");
		initiatorUsername = json.optString("initiatorUsername", null);
		targetUsername = json.optString("targetUsername", null);
		winnerUserId = json.optLong("winnerUserId");
		loserUserId = json.optLong("loserUserId");
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public int getPostId() {
		return postId;
	}

	public String getPostWriterName() {
		return postWriterName;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public String getReplierName() {
		return replierName;
	}

	public String getFavouriteMarkerName() {
		return favouriteMarkerName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getRemoteSiteName() {
		return remoteSiteName;
	}

	public int getStatus() {
		return status;
	}

	public long getRegistered_uid() {
		return registered_uid;
	}

	public String getRegistered_username() {
		return registered_username;
	}

	public String getRegistering_username() {
		return registering_username;
	}

	public String getCameraName() {
		return cameraName;
	}

	public long getPkEventId() {
		return pkEventId;
	}

	public long getInitiatorUserId() {
		return initiatorUserId;
	}

	public String getInitiatorUsername() {
		return initiatorUsername;
	}

	public String getTargetUsername() {
		return targetUsername;
	}

	public long getWinnerUserId() {
		return winnerUserId;
	}

	public long getLoserUserId() {
		return loserUserId;
	}
}
