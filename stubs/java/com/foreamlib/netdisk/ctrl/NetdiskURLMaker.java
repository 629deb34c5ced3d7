// Replacement of the maker's cloud server and its client library (com.foreamlib...): the addresses of what the
// store keeps (cloud files, their thumbnails, post covers, column pictures, user pictures). They are file URLs
// of this machine under the store's data folder; the HostInfo2 argument the callers pass is not needed for
// them. Null while no controller has opened the store.
package com.foreamlib.netdisk.ctrl;

import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.cloud.model.HostInfo2;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;

import org.json.JSONObject;

import java.io.File;

public class NetdiskURLMaker {

	static File thumbFile(CloudStore store, int fileId, int type) {
		return store.data("thumb_" + fileId + "_" + type + ".jpg");
	}

	static File avatarFile(CloudStore store, int userId, int index) {
		return store.data("avatar_" + userId + "_" + index + ".jpg");
	}

	/** The stored bytes of cloud file fileId. */
	public static String getPublicFileUrl(HostInfo2 hostInfo, String fileId) {
		CloudStore store = CloudStore.get();
		JSONObject f = store == null ? null : store.find("file", "id", fileId);
		return f == null ? null : CloudStore.url(f.optString("path"));
	}

	public static String getPublicFileUrl(HostInfo2 hostInfo, Post post) {
		return getPublicFileUrl(hostInfo, post.getAttachedObjectReferenceId());
	}

	/** Thumbnail of a cloud file: type 1 small, 2 large. */
	public static String getPublicThumbUrl(HostInfo2 hostInfo, String fileId, int type) {
		CloudStore store = CloudStore.get();
		return store == null || fileId == null || !fileId.matches("\\d+") ? null
				: CloudStore.url(thumbFile(store, Integer.parseInt(fileId), type == 2 ? 2 : 1));
	}

	public static String getPersonalFileThumb(NetdiskFile file, int type) {
		return getPublicThumbUrl(null, "" + file.getId(), type);
	}

	/** Image-cache id of a file's thumbnail. */
	public static String getPersonalFileThumbCacheId(NetdiskFile file, int type) {
		return "netdisk_thumb_" + file.getId() + "_" + type;
	}

	/** The cover a post was published with, else its channel's cover or its file's large thumbnail. */
	public static String findPostCoverImage(HostInfo2 hostInfo, String postId) {
		CloudStore store = CloudStore.get();
		JSONObject p = store == null ? null : store.find("post", "id", postId);
		if (p == null) {
			return null;
		}
		if (p.has("cover")) {
			return CloudStore.url(p.optString("cover"));
		}
		return p.optInt("attachedObjectType") == 100 ? null : getPublicThumbUrl(hostInfo, p.optString("attachedObjectReferenceId"), 2);
	}

	/** Picture of a special column: data/column_<id>.jpg in the store. */
	public static String getSpecialColumnImage(HostInfo2 hostInfo, String columnId) {
		CloudStore store = CloudStore.get();
		return store == null ? null : CloudStore.url(store.data("column_" + columnId + ".jpg"));
	}

	/** A user's picture number index (0 head portrait, 1 and 2 backgrounds) as saveUserAvatar stored it. */
	public static String getUserAvatarUrl(HostInfo2 hostInfo, String userId, int index, String hash) {
		CloudStore store = CloudStore.get();
		return store == null || userId == null || !userId.matches("\\d+") ? null
				: CloudStore.url(avatarFile(store, Integer.parseInt(userId), index));
	}
}
