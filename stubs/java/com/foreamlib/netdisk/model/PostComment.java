// Replacement of the maker's library class com.foreamlib.netdisk.model.PostComment: a comment (or bullet comment) on a post.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class PostComment {
	private long id;
	private String content;
	private float playedTime;
	private String strCreateTime;
	private int writerId;
	private String writerName;
	private String writerAvatarPicUrl;
	private String usernameToReplyTo;

	public PostComment(JSONObject json) {
		id = json.optLong("id");
		content = json.optString("content", null);
		playedTime = (float) json.optDouble("playedTime", 0);
		strCreateTime = json.optString("strCreateTime", null);
		writerId = json.optInt("writerId");
		writerName = json.optString("writerName", null);
		writerAvatarPicUrl = json.optString("writerAvatarPicUrl", null);
		usernameToReplyTo = json.optString("usernameToReplyTo", null);
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public float getPlayedTime() {
		return playedTime;
	}

	public String getStrCreateTime() {
		return strCreateTime;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}

	public String getUsernameToReplyTo() {
		return usernameToReplyTo;
	}
}
