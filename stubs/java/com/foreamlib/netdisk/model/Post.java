// Replacement of the maker's library class com.foreamlib.netdisk.model.Post: a published post (text, attached file or live channel, writer, counts).
package com.foreamlib.netdisk.model;

import java.io.Serializable;

import com.foreamlib.cloud.model.InnerChannel;
import org.json.JSONObject;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int status;
	private String title;
	private String content;
	private String url;
	private int attachedObjectType;
	private String attachedObjectReferenceId;
	private String attachedObjectName;
	private InnerChannel channel;
	private PostExtraData extraData;
	private String coverImage;
	private String coverImageUrl;
	private int writerId;
	private String writerName;
	private String writerUsername;
	private String writerAvatarPicHash;
	private String writerAvatarPicUrl;
	private int writerFollowersCount;
	private boolean writerMyFriend;
	private int commentCount;
	private int favouriteCount;
	private int positiveVotes;
	private int viewCount;
	private String createTime;

	public Post(JSONObject json) {
		id = json.optInt("id");
		status = json.optInt("status");
		title = json.optString("title", null);
		content = json.optString("content", null);
		url = json.optString("url", null);
		attachedObjectType = json.optInt("attachedObjectType");
		attachedObjectReferenceId = json.optString("attachedObjectReferenceId", null);
		attachedObjectName = json.optString("attachedObjectName", null);
		if (json.optJSONObject("channel") != null) {
			channel = new InnerChannel(json.optJSONObject("channel"));
		}
		if (json.optJSONObject("extraData") != null) {
			extraData = new PostExtraData(json.optJSONObject("extraData"));
		}
		coverImage = json.optString("coverImage", null);
		coverImageUrl = json.optString("coverImageUrl", null);
		writerId = json.optInt("writerId");
		writerName = json.optString("writerName", null);
		writerUsername = json.optString("writerUsername", null);
		writerAvatarPicHash = json.optString("writerAvatarPicHash", null);
		writerAvatarPicUrl = json.optString("writerAvatarPicUrl", null);
		writerFollowersCount = json.optInt("writerFollowersCount");
		writerMyFriend = json.optBoolean("writerMyFriend");
		commentCount = json.optInt("commentCount");
		favouriteCount = json.optInt("favouriteCount");
		positiveVotes = json.optInt("positiveVotes");
		viewCount = json.optInt("viewCount");
		createTime = json.optString("createTime", null);
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public int getAttachedObjectType() {
		return attachedObjectType;
	}

	public String getAttachedObjectReferenceId() {
		return attachedObjectReferenceId;
	}

	public String getAttachedObjectName() {
		return attachedObjectName;
	}

	public InnerChannel getChannel() {
		return channel;
	}

	public PostExtraData getExtraData() {
		return extraData;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getWriterUsername() {
		return writerUsername;
	}

	public String getWriterAvatarPicHash() {
		return writerAvatarPicHash;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}

	public int getWriterFollowersCount() {
		return writerFollowersCount;
	}

	public boolean isWriterMyFriend() {
		return writerMyFriend;
	}

	public void setWriterMyFriend(boolean writerMyFriend) {
		this.writerMyFriend = writerMyFriend;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public int getPositiveVotes() {
		return positiveVotes;
	}

	public void setPositiveVotes(int positiveVotes) {
		this.positiveVotes = positiveVotes;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
