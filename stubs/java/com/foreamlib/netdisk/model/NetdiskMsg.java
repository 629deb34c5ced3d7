// Replacement of the maker's library class com.foreamlib.netdisk.model.NetdiskMsg: a message to the user (comment, follow, camera registration, challenge...), its type, time and read state.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class NetdiskMsg {
	/** Message list kinds: comments and other activity, and notices. */
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_NOTIFY = 2;
	/** Read states. */
	public static final int flag_unRead = 0;
	public static final int flag_read = 1;

	private int id;
	private int type;
	private String dateTime;
	private int state;
	private MessageContent content;

	public NetdiskMsg(JSONObject json) {
		id = json.optInt("id");
		type = json.optInt("type");
		dateTime = json.optString("dateTime", null);
		state = json.optInt("state");
		if (json.optJSONObject("content") != null) {
			content = new MessageContent(json.optJSONObject("content"));
		}
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public MessageContent getContent() {
		return content;
	}

	/** Whether a message of this type is about a post (comment, reply, favourite, published or private post). */
	public static boolean isRelatedPost(int type) {
		return type == 201 || type == 202 || type == 203 || type == 205 || type == 206;
	}

	/**
	 * The other user the message is about, whose portrait stands for it: the acting user, else the
	 * challenge's initiator when that is not userId (the logged-in user); -1 when there is none.
	 */
	public int getMainlyUserId(int userId) {
		if (content == null) {
			return -1;
		}
		if (content.getUserId() > 0) {
			return content.getUserId();
		}
		if (content.getInitiatorUserId() > 0 && content.getInitiatorUserId() != userId) {
			return (int) content.getInitiatorUserId();
		}
		return -1;
	}
}
