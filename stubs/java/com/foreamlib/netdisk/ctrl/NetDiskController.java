// Replacement of the maker's cloud server and its client library (com.foreamlib...): the social and cloud-disk
// side of the service (profiles, posts, comments, votes, favourites, follows, messages, PK, tags, points,
// cloud files, uploads, snapshots), answered from the same CloudStore as CloudController, once per call, on
// the main thread; the first int is the result, 1 = success. Every list holds what earlier calls stored,
// newest first, as the viewer (the logged-in user) may see it: public posts, own posts and posts shared with him.
package com.foreamlib.netdisk.ctrl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.foreamlib.boss.model.SavedWifi;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.IntegralRule;
import com.foreamlib.netdisk.model.NetDiskSpaceInfo;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.foreamlib.netdisk.model.PortalItem;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostComment;
import com.foreamlib.netdisk.model.RecommandedUser;
import com.foreamlib.netdisk.model.SnapshotInfo;
import com.foreamlib.netdisk.model.StytemNotificationMsg;
import com.foreamlib.netdisk.model.Tag;
import com.foreamlib.netdisk.model.TempUrl;
import com.foreamlib.netdisk.model.ThemeInfo;
import com.foreamlib.netdisk.model.UserInformation;
import com.foreamlib.netdisk.model.VideoMeta;
import com.mncloud.android.common.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.foreamlib.cloud.ctrl.CloudController.FAIL;
import static com.foreamlib.cloud.ctrl.CloudController.OK;
import static com.foreamlib.cloud.ctrl.CloudStore.answer;
import static com.foreamlib.cloud.ctrl.CloudStore.json;
import static com.foreamlib.cloud.ctrl.CloudStore.set;

public class NetDiskController {
	/** addPostToFavourite: the post is a favourite already. */
	public static final int ERR_ALREADY_FAVOURITE = -15000009;
	/** Not enough space left in the cloud disk. */
	public static final int ERR_NO_SPACE = -17002004;
	/** The cloud file is not there (or not the user's). */
	public static final int ERR_NO_FILE = -17003009;

	private final CloudController mCloud;
	private final CloudStore store;

	public NetDiskController(CloudController cloud) {
		mCloud = cloud;
		store = cloud.store;
	}

	/** Nothing is cached: every answer is read from the store. */
	public void removeCache(int type) {
	}

	private int me() {
		return mCloud.myId();
	}

	// ---- account and profile ----

	/** Binds the third-party login to the logged-in account and gives it a certificate for thirdPartyCerLogin. */
	public void bindToUserByOAuth(String code, String state, final bindToUserByOauthListener l) {
		JSONObject u = mCloud.me();
		final int r = u == null || code == null ? FAIL : OK;
		if (r == OK) {
			store.add("oauth", json("userId", me(), "code", code, "state", state));
			set(u, "certificate", UUID.randomUUID().toString());
			set(u, "expire", (int) (System.currentTimeMillis() / 1000) + 30 * 24 * 3600);
			store.save();
			mCloud.setLogin(u);
		}
		answer(l, () -> l.OnBindToUserByOauthRes(r, r == OK ? null : "not logged in"));
	}

	public void sendMobVerifyCodeSMS(String mobile, String countryCode, final OnGetVerificationCodeResListener l) {
		final String code = mCloud.sendCode(mobile);
		answer(l, () -> l.onCodeRes(code, code == null ? CloudController.ERR_TOO_FREQUENT : OK));
	}

	/** Binds the phone to the logged-in account once the code sent to it is given back. */
	public void verifyMobileNumberByMob(String countryCode, String mobile, String code, final verifyMobileNumberListener l) {
		JSONObject u = mCloud.me();
		JSONObject other = mCloud.account(mobile);
		final int r = u == null ? FAIL : other != null && other != u ? CloudController.ERR_PHONE_USED : mCloud.checkCode(mobile, code);
		if (r == OK) {
			set(u, "mobile_number", mobile);
			store.save();
		}
		answer(l, () -> l.isVerified(r, r == OK));
	}

	public void resetPasswordByMobSMS(String mobile, String countryCode, String code, String pwd, final quickMobilePhoneRegisterListener l) {
		final JSONObject u = store.find("user", "mobile_number", mobile);
		final int r = u == null ? CloudController.ERR_USER_NOT_EXIST : mCloud.checkCode(mobile, code);
		if (r == OK) {
			set(u, "pwd", MD5.Encode16(pwd));
			store.save();
		}
		answer(l, () -> l.onRegisterRes(r, u == null ? null : u.optString("id"), null));
	}

	/** Registers the phone number (also the user name) with the code sent to it, and logs the new user in. */
	public void quickMobilePhoneRegister(String mobile, String countryCode, String code, String pwd, final quickMobilePhoneRegisterListener l) {
		final int r = mCloud.account(mobile) != null ? CloudController.ERR_PHONE_USED : mCloud.checkCode(mobile, code);
		final String sid = r == OK ? mCloud.createUser(mobile, null, mobile, pwd) : null;
		final String id = sid == null ? null : "" + me();
		answer(l, () -> l.onRegisterRes(sid == null && r == OK ? FAIL : r, id, sid));
	}

	public void queryUserInfo(final OnQueryUserInfoListener l) {
		JSONObject u = mCloud.me();
		final UserInformation i = u == null ? null : new UserInformation(set(CloudStore.copy(u), "user_id", me()));
		answer(l, () -> l.onGetUserInfoMessageListener(i == null ? FAIL : OK, i));
	}

	/** Stores gender, mood, introduction, address and profession. */
	public void saveUserInfoMessageListener(UserInformation info, final OnSaveUserInfoMessageListener l) {
		JSONObject u = mCloud.me();
		if (u != null) {
			set(u, "gender", info.gender);
			set(u, "mood", info.mood);
			set(u, "description", info.description);
			set(u, "strAddress", info.strAddress);
			set(u, "strOccupation", info.strOccupation);
			store.save();
		}
		answer(l, () -> l.onSaveUserInfoMessageListener(u == null ? FAIL : OK));
	}

	/** Makes an upload the user's picture number index (0 head portrait, 1 and 2 backgrounds); answers its hash. */
	public void saveUserAvatar(String sessionId, int index, final OnSaveUserPhotoMessageListener l) {
		JSONObject u = mCloud.me();
		String path = mCloud.uploadPath(sessionId);
		final String hash = u == null || path == null ? null : CloudStore.md5(new File(path));
		if (hash != null && CloudStore.copy(new File(path), NetdiskURLMaker.avatarFile(store, me(), index))) {
			set(u, index == 0 ? "avatarPicHash" : "avatarPic" + index + "Hash", hash);
			store.save();
			mCloud.setLogin(u);
		}
		answer(l, () -> l.onSaveUserPhotoMessageListener(hash == null ? FAIL : OK, hash));
	}

	public void setUsername(String name, final OnCommonResListener l) {
		JSONObject u = mCloud.me();
		JSONObject other = mCloud.account(name);
		final int r = u == null || name == null || name.trim().length() == 0 ? FAIL
				: other != null && other != u ? CloudController.ERR_NAME_USED : OK;
		if (r == OK) {
			set(u, "user_name", name);
			store.save();
			mCloud.setLogin(u);
		}
		answer(l, () -> l.onCommonRes(r));
	}

	// ---- posts ----

	private boolean visible(JSONObject p) {
		return p.optInt("status") == 1 || p.optInt("writerId") == me() || CloudStore.has(p.optJSONArray("sharedWith"), me());
	}

	private JSONObject follow(int user, int friend) {
		for (JSONObject f : store.where("follow", "userId", user)) {
			if (f.optInt("friendId") == friend) {
				return f;
			}
		}
		return null;
	}

	private int count(String kind, String key, Object value) {
		return store.where(kind, key, value).size();
	}

	/** A post as the viewer sees it: writer, counts and the media of its file or channel. */
	private Post post(JSONObject p) {
		JSONObject o = CloudStore.copy(p);
		int w = p.optInt("writerId"), id = p.optInt("id");
		JSONObject u = store.get("user", w);
		set(o, "writerName", mCloud.userName(w));
		set(o, "writerUsername", mCloud.userName(w));
		set(o, "writerAvatarPicHash", u == null ? null : u.optString("avatarPicHash", null));
		set(o, "writerAvatarPicUrl", NetdiskURLMaker.getUserAvatarUrl(null, "" + w, 0, null));
		set(o, "writerFollowersCount", count("follow", "friendId", w));
		set(o, "writerMyFriend", follow(me(), w) != null);
		set(o, "commentCount", count("comment", "postId", id));
		set(o, "favouriteCount", count("fav", "postId", id));
		set(o, "positiveVotes", count("vote", "postId", id));
		set(o, "coverImageUrl", NetdiskURLMaker.findPostCoverImage(null, "" + id));
		set(o, "createTime", CloudStore.dateTime(p.optLong("time")));
		if (p.optInt("attachedObjectType") == 100) {
			set(o, "channel", mCloud.channelJson(p.optInt("attachedObjectReferenceId")));
		} else {
			JSONObject f = store.get("file", p.optInt("attachedObjectReferenceId"));
			if (f != null) {
				JSONArray thumbs = new JSONArray();
				for (int t = 1; t <= 2; t++) {
					if (NetdiskURLMaker.thumbFile(store, f.optInt("id"), t).isFile()) {
						thumbs.put(json("type", t, "width", f.optInt("mediaWidth"), "height", f.optInt("mediaHeight")));
					}
				}
				set(o, "extraData", json("mediaWidth", f.optInt("mediaWidth"), "mediaHeight", f.optInt("mediaHeight"), "thumbnailList", thumbs));
			}
		}
		return new Post(o);
	}

	private List<JSONObject> visiblePosts() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : store.list("post")) {
			if (visible(p)) {
				l.add(p);
			}
		}
		return CloudStore.newest(l);
	}

	private void answerPosts(List<JSONObject> recs, int page, int size, final OnFetchPostListListener l) {
		final List<Post> list = new ArrayList<Post>();
		for (JSONObject p : CloudStore.page(recs, page, size)) {
			list.add(post(p));
		}
		final int total = recs.size();
		answer(l, () -> l.onFetchPostList(OK, list, total));
	}

	private List<JSONObject> one(JSONObject p, boolean ok) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (p != null && ok) {
			l.add(p);
		}
		return l;
	}

	/** One post by id (an empty list when it is gone or not visible). */
	public void fetchPublishedPostList(long postId, OnFetchPostListListener l) {
		JSONObject p = store.get("post", postId);
		answerPosts(one(p, p != null && visible(p)), 1, 0, l);
	}

	/**
	 * Posts by a user (userId <= 0: anyone), in a category (-1: any), containing a key (null: any), of one
	 * attached-object type (2, 6, 100, 101; any other value keeps all types), newest first.
	 */
	public void fetchPublishedPostList(int userId, int categoryId, String key, int type, int page, int pageSize, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		boolean oneType = type == 2 || type == 6 || type == 100 || type == 101;
		for (JSONObject p : visiblePosts()) {
			String text = (p.optString("title") + " " + p.optString("content")).toLowerCase(Locale.ROOT);
			if ((userId <= 0 || p.optInt("writerId") == userId) && (categoryId < 0 || CloudStore.has(p.optJSONArray("categories"), categoryId))
					&& (key == null || text.contains(key.toLowerCase(Locale.ROOT))) && (!oneType || p.optInt("attachedObjectType") == type)) {
				res.add(p);
			}
		}
		answerPosts(res, page, pageSize, l);
	}

	/** The viewer's own posts (published or not) of one attached-object type (-1: any); isExceptChannel 1 leaves out live channels. */
	public void fetchMyPostList(int objectType, int isExceptChannel, int page, int pageSize, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject p : CloudStore.newest(store.where("post", "writerId", me()))) {
			int t = p.optInt("attachedObjectType");
			if (me() != 0 && (objectType == -1 || t == objectType) && (isExceptChannel != 1 || t != 100)) {
				res.add(p);
			}
		}
		answerPosts(res, page, pageSize, l);
	}

	/** The posts published into a special column (the columnId of createFilePost). */
	public void fetchColumnPostList(int columnId, int page, int pageSize, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePosts()) {
			if (String.valueOf(columnId).equals(p.optString("columnId", null))) {
				res.add(p);
			}
		}
		answerPosts(res, page, pageSize, l);
	}

	public void fetchPublishedPostListLatest(int userId, int categoryId, String key, int type, int page, int pageSize, OnFetchPostListListener l) {
		fetchPublishedPostList(userId, categoryId, key, type, page, pageSize, l);
	}

	private int heat(JSONObject p) {
		int id = p.optInt("id");
		return count("vote", "postId", id) + count("comment", "postId", id) + count("fav", "postId", id) + p.optInt("viewCount");
	}

	/** Public posts, the most liked, commented, kept and viewed first. */
	public void fetchTrendsPostList(int page, int pageSize, int lang, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePosts()) {
			if (p.optInt("status") == 1) {
				res.add(p);
			}
		}
		Collections.sort(res, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return heat(b) - heat(a);
			}
		});
		answerPosts(res, page, pageSize, l);
	}

	/** Posts of the users the viewer follows. */
	public void fetchFriendPostList(int page, int pageSize, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePosts()) {
			if (follow(me(), p.optInt("writerId")) != null) {
				res.add(p);
			}
		}
		answerPosts(res, page, pageSize, l);
	}

	public void fetchFavouritePostList(int page, int pageSize, OnFetchPostListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject f : CloudStore.newest(store.where("fav", "userId", me()))) {
			JSONObject p = store.get("post", f.optInt("postId"));
			if (p != null && visible(p)) {
				res.add(p);
			}
		}
		answerPosts(res, page, pageSize, l);
	}

	public void refreshMyPostList(long id, OnFetchPostListListener l) {
		JSONObject p = store.get("post", id);
		answerPosts(one(p, p != null && p.optInt("writerId") == me()), 1, 0, l);
	}

	/** A post of a followed user (or shared with the viewer). */
	public void refreshFriendPostList(int id, OnFetchPostListListener l) {
		JSONObject p = store.get("post", id);
		answerPosts(one(p, p != null && visible(p) && (follow(me(), p.optInt("writerId")) != null || CloudStore.has(p.optJSONArray("sharedWith"), me()))), 1, 0, l);
	}

	public void refreshPublishedPost(int id, OnFetchPostListListener l) {
		JSONObject p = store.get("post", id);
		answerPosts(one(p, p != null && p.optInt("status") == 1), 1, 0, l);
	}

	/** Publishes a cloud file (isPublish 1 = public); answers the post id and the space left. */
	public void createFilePost(String title, String content, int[] categories, int isPublish, int fileId, String columnId,
			String coverImageSessionId, final onCommenResWithIntAndLongListener l) {
		JSONObject f = myFile(fileId);
		final int r = me() == 0 ? FAIL : f == null ? ERR_NO_FILE : OK;
		JSONArray cats = new JSONArray();
		for (int i = 0; categories != null && i < categories.length; i++) {
			cats.put(categories[i]);
		}
		final JSONObject p = r != OK ? null : mCloud.addPost(json("status", isPublish == 1 ? 1 : 0, "title", title, "content", content,
				"attachedObjectType", f.optInt("type") == 6 ? 6 : 2, "attachedObjectReferenceId", "" + fileId,
				"attachedObjectName", f.optString("fullName"), "categories", cats, "columnId", columnId,
				"cover", mCloud.uploadPath(coverImageSessionId)));
		final long left = spaceLeft();
		answer(l, () -> l.onCommonRes(r, p == null ? 0 : p.optInt("id"), left));
	}

	public void removePost(ArrayList<Integer> ids, final OnCommonResListener l) {
		int r = OK;
		for (Integer id : ids) {
			JSONObject p = store.get("post", id);
			if (p != null && p.optInt("writerId") == me() && me() != 0) {
				store.remove("post", p);
			} else {
				r = FAIL;
			}
		}
		final int res = r;
		answer(l, () -> l.onCommonRes(res));
	}

	/** Shows a private post to the given users (message 206 to each). */
	public void sharePost(long postId, int[] ids, final CloudController.OnSharePostListener l) {
		JSONObject p = store.get("post", postId);
		final int r = p != null && p.optInt("writerId") == me() && me() != 0 ? OK : FAIL;
		if (r == OK) {
			JSONArray a = new JSONArray();
			for (int id : ids) {
				a.put(id);
				mCloud.message(id, 206, json("userId", me(), "postId", (int) postId, "postWriterName", mCloud.userName(me())));
			}
			set(p, "sharedWith", a);
			store.save();
		}
		answer(l, () -> l.onSharePost(r));
	}

	public void addPostViewCount(String id, final OnAddPostViewCountListener l) {
		final JSONObject p = store.find("post", "id", id);
		if (p != null) {
			set(p, "viewCount", p.optInt("viewCount") + 1);
			store.save();
		}
		answer(l, () -> l.onAddPostViewCount(p == null ? FAIL : OK, p == null ? 0 : p.optInt("viewCount")));
	}

	public void addPostVideoViewDurationLog(int userId, int postId, long duration, final OnCommonResListener l) {
		store.add("viewlog", json("userId", userId, "postId", postId, "duration", duration));
		answer(l, () -> l.onCommonRes(OK));
	}

	// ---- comments ----

	private int comment(JSONObject p, String msg, int playedTime, long replyTo) {
		if (p == null || me() == 0 || !visible(p)) {
			return 0;
		}
		int id = store.add("comment", json("postId", p.optInt("id"), "writerId", me(), "content", msg, "playedTime", playedTime,
				"replyTo", replyTo)).optInt("id");
		mCloud.award(me(), "comment", 1);
		return id;
	}

	/** Comments a post; its writer gets message 201. */
	public void createPostComment(int postId, String p1, String msg, int playedTime, final OnCommentListener l) {
		JSONObject p = store.get("post", postId);
		final int id = comment(p, msg, playedTime, 0);
		if (id != 0 && p.optInt("writerId") != me()) {
			mCloud.message(p.optInt("writerId"), 201, json("userId", me(), "commenterName", mCloud.userName(me()), "postId", postId));
		}
		answer(l, () -> l.onCommentSuccess(id == 0 ? FAIL : OK, id));
	}

	/** Answers a comment; its writer gets message 202. */
	public void replyPostComment(long commentId, String p1, String msg, int playedTime, final OnCommentListener l) {
		JSONObject c = store.get("comment", commentId);
		JSONObject p = c == null ? null : store.get("post", c.optInt("postId"));
		final int id = comment(p, msg, playedTime, commentId);
		if (id != 0 && c.optInt("writerId") != me()) {
			mCloud.message(c.optInt("writerId"), 202, json("userId", me(), "replierName", mCloud.userName(me()), "postId", p.optInt("id")));
		}
		answer(l, () -> l.onCommentSuccess(id == 0 ? FAIL : OK, id));
	}

	private PostComment comment(JSONObject c) {
		JSONObject o = CloudStore.copy(c);
		int w = c.optInt("writerId");
		JSONObject to = store.get("comment", c.optLong("replyTo"));
		set(o, "writerName", mCloud.userName(w));
		set(o, "writerAvatarPicUrl", NetdiskURLMaker.getUserAvatarUrl(null, "" + w, 0, null));
		set(o, "strCreateTime", CloudStore.dateTime(c.optLong("time")).replace('T', ' '));
		set(o, "usernameToReplyTo", to == null ? null : mCloud.userName(to.optInt("writerId")));
		return new PostComment(o);
	}

	private List<JSONObject> comments(String postId) {
		JSONObject p = store.find("post", "id", postId);
		return p == null || !visible(p) ? new ArrayList<JSONObject>() : CloudStore.newest(store.where("comment", "postId", postId));
	}

	/** Comments of a post newer than lastCommentId, oldest first (bullet comments). */
	public void fetchDanmuPostCommentList(String postId, String lastCommentId, String p2, long position, int liveType,
			final OnFetchPostCommentListListener l) {
		long last = lastCommentId != null && lastCommentId.matches("\\d+") ? Long.parseLong(lastCommentId) : 0;
		final List<PostComment> list = new ArrayList<PostComment>();
		for (JSONObject c : comments(postId)) {
			if (c.optLong("id") > last) {
				list.add(0, comment(c));
			}
		}
		answer(l, () -> l.onFetchPostCommentList(OK, list, list.size()));
	}

	/** A page of a post's comments, newest first. */
	public void fetchPostCommentList(long postId, int page, int pageSize, final OnFetchPostCommentListListener l) {
		List<JSONObject> all = comments("" + postId);
		final List<PostComment> list = new ArrayList<PostComment>();
		for (JSONObject c : CloudStore.page(all, page, pageSize)) {
			list.add(comment(c));
		}
		final int total = all.size();
		answer(l, () -> l.onFetchPostCommentList(OK, list, total));
	}

	/** Deletes one of the user's own comments. */
	public void removePostComment(long commentId, final OnCommonResListener l) {
		JSONObject c = store.get("comment", commentId);
		final int r = c != null && me() != 0 && c.optInt("writerId") == me() ? OK : FAIL;
		if (r == OK) {
			store.remove("comment", c);
		}
		answer(l, () -> l.onCommonRes(r));
	}

	// ---- votes and favourites ----

	/** One like per user; answers the post's likes. */
	public void addPostVote(String id, final OnAddPostVoteListener l) {
		JSONObject p = store.find("post", "id", id);
		final int r = p == null || me() == 0 || !visible(p) ? FAIL : OK;
		if (r == OK && store.find("vote", "key", me() + "/" + id) == null) {
			store.add("vote", json("key", me() + "/" + id, "userId", me(), "postId", p.optInt("id")));
		}
		final int n = count("vote", "postId", id);
		answer(l, () -> l.onAddPostVote(r, n));
	}

	/** Keeps a post among the favourites; its writer gets message 203. */
	public void addPostToFavourite(int id, final OnCommonResListener l) {
		JSONObject p = store.get("post", id);
		final int r = p == null || me() == 0 || !visible(p) ? FAIL : store.find("fav", "key", me() + "/" + id) != null ? ERR_ALREADY_FAVOURITE : OK;
		if (r == OK) {
			store.add("fav", json("key", me() + "/" + id, "userId", me(), "postId", id));
			if (p.optInt("writerId") != me()) {
				mCloud.message(p.optInt("writerId"), 203, json("userId", me(), "favouriteMarkerName", mCloud.userName(me()), "postId", id));
			}
		}
		answer(l, () -> l.onCommonRes(r));
	}

	public void removeFavouritePost(int id, final OnCommonResListener l) {
		JSONObject f = store.find("fav", "key", me() + "/" + id);
		if (f != null) {
			store.remove("fav", f);
		}
		answer(l, () -> l.onCommonRes(f == null ? FAIL : OK));
	}

	// ---- follows and users ----

	private int addFollow(int id) {
		if (me() == 0 || id == me() || store.get("user", id) == null) {
			return FAIL;
		}
		if (follow(me(), id) == null) {
			store.add("follow", json("userId", me(), "friendId", id, "special", 0));
			mCloud.message(id, 204, json("userId", me(), "username", mCloud.userName(me())));
		}
		return OK;
	}

	/** Follows a user; he gets message 204. */
	public void addFriend(int id, final OnCommonResListener l) {
		final int r = addFollow(id);
		answer(l, () -> l.onCommonRes(r));
	}

	public void addFriendList(ArrayList<Integer> ids, final addFriendListListener l) {
		int r = OK;
		for (Integer id : ids) {
			r = addFollow(id) == OK ? r : FAIL;
		}
		final int res = r;
		answer(l, () -> l.addUserList(res));
	}

	public void removeFriend(int id, final OnCommonResListener l) {
		JSONObject f = follow(me(), id);
		if (f != null) {
			store.remove("follow", f);
		}
		answer(l, () -> l.onCommonRes(f == null ? FAIL : OK));
	}

	public void modifyFriendIsSpecial(int id, int special, final OnCommonResListener l) {
		JSONObject f = follow(me(), id);
		if (f != null) {
			set(f, "special", special);
			store.save();
		}
		answer(l, () -> l.onCommonRes(f == null ? FAIL : OK));
	}

	private Friend friend(JSONObject u) {
		return new Friend(friendJson(u));
	}

	private JSONObject friendJson(JSONObject u) {
		int id = u.optInt("id");
		JSONObject f = follow(me(), id);
		return json("id", id, "userName", u.optString("user_name"), "avatarPicHash", u.optString("avatarPicHash", null),
				"followersCount", count("follow", "friendId", id), "friendsCount", count("follow", "userId", id),
				"monthlyRating", mCloud.points(id, true), "totalRating", mCloud.points(id, false), "position", mCloud.position(id),
				"isMyFriend", f != null, "isSpecial", f == null ? 0 : f.optInt("special"),
				"vip", u.optInt("vip"), "kol", u.optInt("kol"), "rank", mCloud.position(id));
	}

	private void answerUsers(List<JSONObject> users, int page, int size, final OnFetchFriendListListener l) {
		final List<Friend> list = new ArrayList<Friend>();
		for (JSONObject u : CloudStore.page(users, page, size)) {
			list.add(friend(u));
		}
		final int total = users.size();
		answer(l, () -> l.onFetchFriendList(OK, list, total));
	}

	/** Users of the follows whose key is userId, read at the other end (newest follow first). */
	private List<JSONObject> follows(String key, int userId, String other) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject f : CloudStore.newest(store.where("follow", key, userId))) {
			JSONObject u = store.get("user", f.optInt(other));
			if (u != null) {
				l.add(u);
			}
		}
		return l;
	}

	/** The users userId follows. */
	public void fetchFriendList(int userId, int page, int pageSize, OnFetchFriendListListener l) {
		answerUsers(follows("userId", userId, "friendId"), page, pageSize, l);
	}

	/** The users following userId. */
	public void fetchFollowerList(int userId, int page, int pageSize, OnFetchFriendListListener l) {
		answerUsers(follows("friendId", userId, "userId"), page, pageSize, l);
	}

	public void fetchMyFriendList(int page, int pageSize, OnFetchFriendListListener l) {
		fetchFriendList(me(), page, pageSize, l);
	}

	/** Users whose name contains the key. */
	public void fetchUserList(String key, int page, int pageSize, OnFetchFriendListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject u : CloudStore.newest(store.list("user"))) {
			if (key != null && u.optString("user_name").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
				res.add(u);
			}
		}
		answerUsers(res, page, pageSize, l);
	}

	/** One user by id, with his counts and ranking. */
	public void fetchUserList(int userId, int page, int pageSize, OnFetchFriendListListener l) {
		answerUsers(one(store.get("user", userId), true), 1, 0, l);
	}

	/** Users by this month's points, most first; position is the place in this order. */
	public void fetchRankList(int page, int pageSize, final OnFetchFriendListListener l) {
		List<JSONObject> users = store.list("user");
		Collections.sort(users, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return mCloud.points(b.optInt("id"), true) - mCloud.points(a.optInt("id"), true);
			}
		});
		final List<Friend> list = new ArrayList<Friend>();
		int pos = Math.max(0, (page - 1) * pageSize);
		for (JSONObject u : CloudStore.page(users, page, pageSize)) {
			list.add(new Friend(set(friendJson(u), "position", ++pos)));
		}
		final int total = users.size();
		answer(l, () -> l.onFetchFriendList(OK, list, total));
	}

	/** Up to count users the viewer does not follow (not himself): the most followed first, or else a random batch. */
	public void fetchRecommandedUserList(boolean hottest, int count, final OnFetchRecommandedUserListListener l) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject u : store.list("user")) {
			if (u.optInt("id") != me() && follow(me(), u.optInt("id")) == null) {
				res.add(u);
			}
		}
		if (hottest) {
			Collections.sort(res, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return count("follow", "friendId", b.optInt("id")) - count("follow", "friendId", a.optInt("id"));
				}
			});
		} else {
			Collections.shuffle(res);
		}
		final List<RecommandedUser> list = new ArrayList<RecommandedUser>();
		for (JSONObject u : res.subList(0, Math.min(Math.max(count, 0), res.size()))) {
			list.add(new RecommandedUser(json("id", u.optInt("id"), "username", u.optString("user_name"))));
		}
		final int total = res.size();
		answer(l, () -> l.onFetchRecommandedUserList(me() == 0 ? FAIL : OK, list, total));
	}

	/** Users followed by the followers of userId that userId does not follow yet. */
	public void findFriendListOfFollower(String userId, OnFetchFriendListListener l) {
		int id = userId != null && userId.matches("\\d+") ? Integer.parseInt(userId) : 0;
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject follower : follows("friendId", id, "userId")) {
			for (JSONObject u : follows("userId", follower.optInt("id"), "friendId")) {
				if (u.optInt("id") != id && follow(id, u.optInt("id")) == null && !res.contains(u)) {
					res.add(u);
				}
			}
		}
		answerUsers(res, 1, 0, l);
	}

	// ---- messages, notifications, PK ----

	/**
	 * The logged-in user's messages: type NetdiskMsg.TYPE_COMMENT the 2xx ones (comments, follows, posts, PK),
	 * TYPE_NOTIFY the others, any other type all; state NetdiskMsg.flag_unRead or flag_read, -1 both.
	 */
	public void fetchMessageList(int type, int state, int page, int pageSize, final OnFetchMessageListListener l) {
		// a notice (sent to all users) reaches each user once, as a message of type -1 (it opens the notices)
		for (JSONObject n : store.list("notice")) {
			if (me() != 0 && store.find("msg", "notice", me() + "/" + n.optInt("id")) == null) {
				store.add("msg", json("to", me(), "type", -1, "state", NetdiskMsg.flag_unRead,
						"dateTime", CloudStore.dateTime(n.optLong("time")), "notice", me() + "/" + n.optInt("id")));
			}
		}
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject m : CloudStore.newest(store.where("msg", "to", me()))) {
			boolean social = m.optInt("type") / 100 == 2;
			if ((type != NetdiskMsg.TYPE_COMMENT || social) && (type != NetdiskMsg.TYPE_NOTIFY || !social)
					&& (state == -1 || m.optInt("state") == state)) {
				res.add(m);
			}
		}
		final List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		for (JSONObject m : CloudStore.page(res, page, pageSize)) {
			list.add(new NetdiskMsg(m));
		}
		final int total = res.size();
		answer(l, () -> l.onFetchMessageList(me() == 0 ? FAIL : OK, list, total));
	}

	public void markMessageAsRead(int[] ids, final OnMarkMessageAsReadListener l) {
		for (int id : ids) {
			JSONObject m = store.get("msg", id);
			if (m != null && m.optInt("to") == me()) {
				set(m, "state", NetdiskMsg.flag_read);
			}
		}
		store.save();
		answer(l, () -> l.onMarkMessageAsRead(me() == 0 ? FAIL : OK));
	}

	/** The system notices stored under "notice" (content, newest first). */
	public void fetchNotificationListByUser(int p0, final OnFetchSysNotificationListListener l) {
		final List<StytemNotificationMsg> list = new ArrayList<StytemNotificationMsg>();
		for (JSONObject n : CloudStore.newest(store.list("notice"))) {
			list.add(new StytemNotificationMsg(set(CloudStore.copy(n), "dateTime", CloudStore.dateTime(n.optLong("time")))));
		}
		answer(l, () -> l.onFetchSysNotificationList(OK, list, list.size()));
	}

	/** Challenges a user to a PK over a post; he gets message 208. */
	public void invitePK(int userId, int postId, final OnCommonResListener l) {
		final int r = me() == 0 || userId == me() || store.get("user", userId) == null ? FAIL : OK;
		if (r == OK) {
			JSONObject pk = store.add("pk", json("initiator", me(), "target", userId, "postId", postId, "status", "invited"));
			mCloud.message(userId, 208, pkContent(pk));
		}
		answer(l, () -> l.onCommonRes(r));
	}

	private JSONObject pkContent(JSONObject pk) {
		return json("pkEventId", pk.optLong("id"), "postId", pk.optInt("postId"), "initiatorUserId", pk.optLong("initiator"),
				"initiatorUsername", mCloud.userName(pk.optInt("initiator")), "targetUsername", mCloud.userName(pk.optInt("target")));
	}

	/** The invited user answers a PK; the challenger gets message 209 (accepted) or 210 (rejected). */
	private int answerPK(long id, boolean accept) {
		JSONObject pk = store.get("pk", id);
		if (pk == null || pk.optInt("target") != me() || me() == 0 || !"invited".equals(pk.optString("status"))) {
			return FAIL;
		}
		set(pk, "status", accept ? "accepted" : "rejected");
		store.save();
		mCloud.message(pk.optInt("initiator"), accept ? 209 : 210, set(pkContent(pk), "userId", me()));
		return OK;
	}

	public void acceptPK(long pkEventId, final OnAcceptPkListener l) {
		final int r = answerPK(pkEventId, true);
		answer(l, () -> l.onCommonRes(r));
	}

	public void rejectPK(long pkEventId, final OnRejectPkListener l) {
		final int r = answerPK(pkEventId, false);
		answer(l, () -> l.onCommonRes(r));
	}

	/** Keeps the user's saved routers (replacing the earlier list). */
	public void saveWifiList(List<SavedWifi> list, final OnCommonResListener l) {
		JSONObject u = mCloud.me();
		if (u != null) {
			JSONArray a = new JSONArray();
			for (SavedWifi w : list) {
				a.put(json("ssid", w.ssid, "password", w.password));
			}
			set(u, "savedWifi", a);
			store.save();
		}
		answer(l, () -> l.onCommonRes(u == null ? FAIL : OK));
	}

	// ---- tags, portal, points, themes, credit ----

	public void findPostCategoryList(final OnFindPostCategoryListener l) {
		final List<Tag> list = new ArrayList<Tag>();
		for (JSONObject t : store.list("tag")) {
			list.add(new Tag(t));
		}
		answer(l, () -> l.onFindPostCategory(OK, list));
	}

	public void findPortalItemList(boolean p0, int p1, final OnFindPortalItemListListener l) {
		final ArrayList<PortalItem> list = new ArrayList<PortalItem>();
		for (JSONObject t : store.list("portal")) {
			list.add(new PortalItem(t));
		}
		answer(l, () -> l.onListRes(OK, list));
	}

	/** The user's point transactions and their sum. */
	public void findPointValueSum(final OnFetchPointTransactionListListener l) {
		final ArrayList<IntegralRule> list = new ArrayList<IntegralRule>();
		for (JSONObject p : CloudStore.newest(store.where("point", "userId", me()))) {
			list.add(new IntegralRule(p));
		}
		final int sum = mCloud.points(me(), false);
		answer(l, () -> l.onFetchPointList(me() == 0 ? FAIL : OK, list, sum));
	}

	/** A page of the user's point transactions, newest first. */
	public void fetchPointTransactionList(int page, int pageSize, final OnFetchPointTransactionListListener l) {
		List<JSONObject> all = CloudStore.newest(store.where("point", "userId", me()));
		final ArrayList<IntegralRule> list = new ArrayList<IntegralRule>();
		for (JSONObject p : CloudStore.page(all, page, pageSize)) {
			list.add(new IntegralRule(p));
		}
		final int total = all.size();
		answer(l, () -> l.onFetchPointList(me() == 0 ? FAIL : OK, list, total));
	}

	public void findAutoEditThemeList(final OnFindAutoEditThemeListListener l) {
		final ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
		for (JSONObject t : store.list("theme")) {
			list.add(new ThemeInfo(t));
		}
		answer(l, () -> l.onListTheme(OK, list));
	}

	public void queryAutoEditeCredit(final OnQueryAutoEditeCreditListener l) {
		JSONObject u = mCloud.me();
		answer(l, () -> l.onCredit(u == null ? FAIL : OK, u == null ? 0 : u.optInt("credit")));
	}

	/** Stores an automatic edit of the user's cloud files with a theme and music (null: none); it costs 1 credit. */
	public void addAutoEditTask(String title, int themeId, String musicFileId, List<NetdiskFile> files, final OnAddAutoEditTaskListener l) {
		JSONObject u = mCloud.me();
		JSONArray ids = new JSONArray();
		for (NetdiskFile f : files) {
			ids.put(f.getId());
		}
		JSONObject t = null;
		if (u != null && u.optInt("credit") > 0) {
			set(u, "credit", u.optInt("credit") - 1);
			t = store.add("videotask", json("userId", me(), "title", title, "themeId", themeId, "files", ids,
					"music", musicFileId, "status", "queued"));
		}
		final String id = t == null ? null : t.optString("id");
		answer(l, () -> l.onAddAutoEditTask(id == null ? FAIL : OK, id));
	}

	// ---- cloud files ----

	private JSONObject myFile(int id) {
		JSONObject f = store.get("file", id);
		return f != null && f.optInt("userId") == me() && me() != 0 ? f : null;
	}

	private NetdiskFile file(JSONObject f) {
		JSONObject o = CloudStore.copy(f);
		set(o, "downloadUrl", CloudStore.url(f.optString("path")));
		set(o, "modifyTimeStr", CloudStore.dateTime(f.optLong("time")).replace('T', ' '));
		return new NetdiskFile(o);
	}

	private long used() {
		long n = 0;
		for (JSONObject f : store.where("file", "userId", me())) {
			n += f.optLong("fullSize");
		}
		return n;
	}

	private long spaceLeft() {
		JSONObject u = mCloud.me();
		return u == null ? 0 : u.optLong("quota") - used();
	}

	/** A page of the user's cloud files, newest first. */
	public void fetchFileList(int page, int pageSize, final OnFetchFileListListener l) {
		List<JSONObject> all = CloudStore.newest(store.where("file", "userId", me()));
		final List<NetdiskFile> list = new ArrayList<NetdiskFile>();
		for (JSONObject f : CloudStore.page(all, page, pageSize)) {
			list.add(file(f));
		}
		final int total = all.size();
		answer(l, () -> l.onFetchFileList(me() == 0 ? FAIL : OK, list, total));
	}

	public void removeFile(ArrayList<Integer> ids, final OnRemoveFileListener l) {
		int r = OK;
		for (Integer id : ids) {
			JSONObject f = myFile(id);
			if (f == null) {
				r = ERR_NO_FILE;
				continue;
			}
			new File(f.optString("path")).delete();
			NetdiskURLMaker.thumbFile(store, id, 1).delete();
			NetdiskURLMaker.thumbFile(store, id, 2).delete();
			store.remove("file", f);
		}
		final int res = r;
		answer(l, () -> l.onRemoveFile(res));
	}

	/** Renames a cloud file to fullName (name and extension). */
	public void ModifyFileInfo(int id, int p1, String fullName, int p3, Object p4, final OnModifyFileInfoListener l) {
		JSONObject f = myFile(id);
		final int r = f == null ? ERR_NO_FILE : fullName == null || fullName.trim().length() == 0 ? FAIL : OK;
		if (r == OK) {
			int dot = fullName.lastIndexOf('.');
			set(f, "fullName", fullName);
			set(f, "name", dot > 0 ? fullName.substring(0, dot) : fullName);
			set(f, "ext", dot > 0 ? fullName.substring(dot + 1) : "");
			store.save();
		}
		answer(l, () -> l.onOnModifyFileInfoListener(r));
	}

	public void getUserFlowQuoteListener(final OnGetUserFlowQuotaListener l) {
		JSONObject u = mCloud.me();
		final NetDiskSpaceInfo i = u == null ? null : new NetDiskSpaceInfo(json("totalUploadSpace", u.optLong("quota"), "usedUploadSpace", used()));
		answer(l, () -> l.onGetUserFlowQuota(i == null ? FAIL : OK, i));
	}

	/** A download permit for a file that holds for the given seconds. */
	public void generateTempUrlInfo(int id, int seconds, final OnGenTempUrlInfoListener l) {
		long expire = System.currentTimeMillis() / 1000 + seconds;
		final TempUrl t = myFile(id) == null ? null : new TempUrl(json("tempExpire", expire, "tempHash", MD5.Encode16(id + "/" + expire)));
		answer(l, () -> l.onGenTempUrlInfo(t == null ? ERR_NO_FILE : OK, t));
	}

	public void findVideoSnapshotInfo(String fileId, SnapshotType type, int second, OnFindVideoSnapshotInfoListener l) {
		snapshot(fileId, type == SnapshotType.SAMLL ? 1 : 2, second, l);
	}

	public void findVideoSnapshotInfo2(String videoFileId, int second, OnFindVideoSnapshotInfoListener l) {
		snapshot(videoFileId, 2, second, l);
	}

	/** A frame of a stored video at the given second, taken with android.media or ffmpeg (type 1 small, 2 large). */
	private void snapshot(String fileId, final int type, final int second, final OnFindVideoSnapshotInfoListener l) {
		final JSONObject f = store.find("file", "id", fileId);
		final File out = store.data("snap_" + fileId + "_" + second + "_" + type + ".jpg");
		final SnapshotInfo[] info = new SnapshotInfo[1];
		CloudStore.work(l, () -> {
			if (f != null && saveFrame(f.optString("path"), second, type == 1 ? 320 : 1280, out)) {
				info[0] = new SnapshotInfo(json("time", second, "snapshotType", type, "downloadUrl", CloudStore.url(out)));
			}
		}, () -> l.onFindVideoSnapshotInfo(info[0] == null ? FAIL : OK, info[0]));
	}

	/** Writes a frame of a video (or a picture) scaled to at most maxWidth as JPEG; false when there is none. */
	static boolean saveFrame(String path, int second, int maxWidth, File out) {
		Bitmap b = null;
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			b = r.getFrameAtTime(second * 1000000L);
		} catch (RuntimeException e) {
			// not a video: read it as a picture below
		}
		try {
			r.release();
		} catch (Exception e) {
			// already released
		}
		if (b == null && typeOf(path.substring(path.lastIndexOf('.') + 1)) == 2 && run("/usr/bin/ffmpeg", "-y", "-v", "error",
				"-ss", "" + second, "-i", path, "-frames:v", "1", "-vf", "scale='min(" + maxWidth + ",iw)':-1", out.getPath()) != null
				&& out.length() > 0) {
			return true;	// a video the reader gives nothing of in this host: the frame as the server's ffmpeg takes it
		}
		if (b == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = Math.max(1, o.outWidth / maxWidth);
			b = BitmapFactory.decodeFile(path, o);
		}
		if (b == null) {
			return false;
		}
		if (b.getWidth() > maxWidth) {
			b = Bitmap.createScaledBitmap(b, maxWidth, b.getHeight() * maxWidth / b.getWidth(), true);
		}
		try {
			FileOutputStream os = new FileOutputStream(out);
			boolean ok = b.compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.close();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}

	// ---- uploads ----

	/**
	 * Opens an upload: answers the file URL its bytes go to (UploadTask writes them there) and the session id
	 * that createFilePost, saveUserAvatar, addUploadFile and live creation take. When name is the path of a
	 * file, it is copied in at once.
	 */
	public void uploadPutFile(final String name, long fileLen, final OnUploadPutFileListener l) {
		final String sid = UUID.randomUUID().toString();
		final File dest = store.data("up_" + sid);
		store.add("upload", json("sid", sid, "name", name, "len", fileLen, "path", dest.getAbsolutePath(), "userId", me()));
		CloudStore.work(l, () -> {
			if (name != null && new File(name).isFile()) {
				CloudStore.copy(new File(name), dest);
			}
		}, () -> l.onUploadPutFile(OK, CloudStore.url(dest), sid));
	}

	private static int typeOf(String ext) {
		ext = ext.toLowerCase(Locale.ROOT);
		return ext.matches("mp4|mov|m4v|3gp|avi|mkv|ts") ? 2 : ext.matches("jpg|jpeg|png|bmp|gif|webp") ? 6 : ext.matches("mp3|m4a|aac|wav") ? 3 : 0;
	}

	/** Turns a finished upload into a cloud file named fileName (thumbnails and media facts taken from it). */
	public void addUploadFile(final String sessionId, String fileName, final OnAddUploadFileListener l) {
		final String path = mCloud.uploadPath(sessionId);
		final int user = me();
		final long size = path == null ? 0 : new File(path).length();
		final int[] res = new int[] { user == 0 ? FAIL : path == null ? ERR_NO_FILE : size > spaceLeft() ? ERR_NO_SPACE : OK, 0 };
		final String name = fileName == null ? "file" : new File(fileName).getName();
		CloudStore.work(l, () -> {
			if (res[0] != OK) {
				return;
			}
			int dot = name.lastIndexOf('.');
			String ext = dot > 0 ? name.substring(dot + 1) : "";
			File data = store.data("file_" + sessionId + (ext.length() > 0 ? "." + ext : ""));
			new File(path).renameTo(data);
			JSONObject f = json("userId", user, "fullName", name, "name", dot > 0 ? name.substring(0, dot) : name, "ext", ext,
					"type", typeOf(ext), "status", 1, "fullSize", size, "path", data.getAbsolutePath());
			mediaFacts(f, data);
			res[1] = store.add("file", f).optInt("id");
			saveFrame(data.getAbsolutePath(), 0, 320, NetdiskURLMaker.thumbFile(store, res[1], 1));
			saveFrame(data.getAbsolutePath(), 0, 1280, NetdiskURLMaker.thumbFile(store, res[1], 2));
		}, () -> l.onAddUploadFile(res[0], res[1]));
	}

	private static void mediaFacts(JSONObject f, File data) {
		if (f.optInt("type") == 2) {
			MediaMetadataRetriever r = new MediaMetadataRetriever();
			try {
				r.setDataSource(data.getAbsolutePath());
				set(f, "mediaDuration", Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
				set(f, "mediaWidth", Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
				set(f, "mediaHeight", Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
			} catch (RuntimeException e) {
				// the reader gives nothing in this host: the facts as the server's ffprobe reads them (none for an unreadable video)
				String[] v = String.valueOf(run("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
						"stream=width,height:format=duration", "-of", "csv=p=0", data.getAbsolutePath())).split("[,\\s]+");
				if (v.length == 3 && v[2].matches("[0-9.]+")) {	// a stream of unknown length ("N/A") gives no facts
					set(f, "mediaDuration", (int) Double.parseDouble(v[2]));
					set(f, "mediaWidth", Integer.parseInt(v[0]));
					set(f, "mediaHeight", Integer.parseInt(v[1]));
				}
			}
			try {
				r.release();
			} catch (Exception e) {
				// already released
			}
		} else if (f.optInt("type") == 6) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(data.getAbsolutePath(), o);
			set(f, "mediaWidth", o.outWidth);
			set(f, "mediaHeight", o.outHeight);
		}
	}

	/** Runs a program of the system (ffmpeg, ffprobe); its output, or null when it fails. */
	private static String run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
			return p.waitFor() == 0 ? out : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hands a cloud file to an outside video platform. No outside platform is reached from here, so the task
	 * is stored and the user gets message 401 (upload to the platform failed).
	 */
	public void addUploadTask(int fileId, String content, String platform, String p3, String p4, final addUploadTaskListener l) {
		JSONObject f = myFile(fileId);
		final int id = f == null ? 0 : store.add("uploadtask", json("userId", me(), "fileId", fileId, "content", content, "platform", platform)).optInt("id");
		if (f != null) {
			mCloud.message(me(), 401, json("fileName", f.optString("fullName"), "remoteSiteName", platform));
		}
		answer(l, () -> l.OnAddUploadTaskRes(f == null ? ERR_NO_FILE : OK, id));
	}

	// ---- listeners ----

	public enum SnapshotType {
		LARGE, SAMLL
	}

	public interface OnAddAutoEditTaskListener {
		void onAddAutoEditTask(int code, String taskId);
	}

	public interface OnFetchRecommandedUserListListener {
		void onFetchRecommandedUserList(int code, List<RecommandedUser> list, int totalCount);
	}

	public interface OnAcceptPkListener {
		void onCommonRes(int resultCode);
	}

	public interface OnAddPostViewCountListener {
		void onAddPostViewCount(int result, int viewCount);
	}

	public interface OnAddPostVoteListener {
		void onAddPostVote(int retcode, int positiveCount);
	}

	public interface OnAddUploadFileListener {
		void onAddUploadFile(int code, int fileId);
	}

	public interface OnCommentListener {
		void onCommentSuccess(int result, long commentID);
	}

	public interface OnCommonResListener {
		void onCommonRes(int result);
	}

	public interface OnFetchFileListListener {
		void onFetchFileList(int code, List<NetdiskFile> list, int totalCount);
	}

	public interface OnFetchFriendListListener {
		void onFetchFriendList(int code, List<Friend> list, int totalCount);
	}

	public interface OnFetchMessageListListener {
		void onFetchMessageList(int code, List<NetdiskMsg> list, int totalCount);
	}

	public interface OnFetchPointTransactionListListener {
		void onFetchPointList(int result, ArrayList<IntegralRule> list, int totalNum);
	}

	public interface OnFetchPostCommentListListener {
		void onFetchPostCommentList(int code, List<PostComment> comments, int totalCount);
	}

	public interface OnFetchPostListListener {
		void onFetchPostList(int code, List<Post> list, int totalCount);
	}

	public interface OnFetchSysNotificationListListener {
		void onFetchSysNotificationList(int statusCode, List<StytemNotificationMsg> list, int totalCount);
	}

	public interface OnFindAlerVideoSpecListener {
		void onFindAlerVideoSpec(int returnCode, ArrayList<VideoMeta> videoSpec);
	}

	public interface OnFindAutoEditThemeListListener {
		void onListTheme(int errCode, ArrayList<ThemeInfo> list);
	}

	public interface OnFindPortalItemListListener {
		void onListRes(int status, ArrayList<PortalItem> items);
	}

	public interface OnFindPostCategoryListener {
		void onFindPostCategory(int rtn, List<Tag> tags);
	}

	public interface OnFindVideoSnapshotInfoListener {
		void onFindVideoSnapshotInfo(int errCode, SnapshotInfo snapshotInfo);
	}

	public interface OnGenTempUrlInfoListener {
		void onGenTempUrlInfo(int errCode, TempUrl tmpUrl);
	}

	public interface OnGetUserFlowQuotaListener {
		void onGetUserFlowQuota(int status, NetDiskSpaceInfo info);
	}

	public interface OnGetVerificationCodeResListener {
		void onCodeRes(String verifyCode, int res);
	}

	public interface OnMarkMessageAsReadListener {
		void onMarkMessageAsRead(int returnCode);
	}

	public interface OnModifyFileInfoListener {
		void onOnModifyFileInfoListener(int retcode);
	}

	public interface OnQueryAutoEditeCreditListener {
		void onCredit(int errCode, int credit);
	}

	public interface OnQueryUserInfoListener {
		void onGetUserInfoMessageListener(int status, UserInformation userInfo);
	}

	public interface OnRejectPkListener {
		void onCommonRes(int resultCode);
	}

	public interface OnRemoveFileListener {
		void onRemoveFile(int retcode);
	}

	public interface OnSaveUserInfoMessageListener {
		void onSaveUserInfoMessageListener(int resultCode);
	}

	public interface OnSaveUserPhotoMessageListener {
		void onSaveUserPhotoMessageListener(int resultCode, String hash);
	}

	public interface OnUploadPutFileListener {
		void onUploadPutFile(int result, String uri, String session_id);
	}

	public interface addFriendListListener {
		void addUserList(int code);
	}

	public interface addUploadTaskListener {
		void OnAddUploadTaskRes(int code, int cid);
	}

	public interface bindToUserByOauthListener {
		void OnBindToUserByOauthRes(int result, String err);
	}

	public interface onCommenResWithIntAndLongListener {
		void onCommonRes(int code, int cid, long space_left);
	}

	public interface quickMobilePhoneRegisterListener {
		void onRegisterRes(int result, String userid, String session);
	}

	public interface verifyMobileNumberListener {
		void isVerified(int res, boolean verify);
	}
}
