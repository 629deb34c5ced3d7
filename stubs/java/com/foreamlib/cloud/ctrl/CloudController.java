// Replacement of the maker's cloud server and its client library (com.foreamlib...): the account, camera,
// channel, live, firmware and purchase side of the service, answered from the local CloudStore.
// Every call answers once, on the main thread, through the listener the app hands in; the first int is the
// result, 1 = success. Passwords are kept as MD5.Encode16 of the plain text (the form ModifyUserPwd gets).
// Web pages and stream addresses are built on CloudDefine.getHost() (the one host setting); stored files
// are addressed by file URLs of this machine. The user is "anonymous" (id 0) until someone logs in.
package com.foreamlib.cloud.ctrl;

import android.content.Context;

import com.foreamlib.boss.ctrl.StandInCamera;
import com.foreamlib.cloud.model.Channel;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.cloud.model.CloudDefine;
import com.foreamlib.cloud.model.HostInfo2;
import com.foreamlib.cloud.model.LiveAddr;
import com.foreamlib.cloud.model.ModuleInfo;
import com.foreamlib.cloud.model.PhotoItem;
import com.foreamlib.cloud.model.Relay;
import com.foreamlib.cloud.model.StreamInfo;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.cloud.model.VideoClipTaskAction;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.CreditPackageInfo;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.mncloud.android.common.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class CloudController {
	public static final int OK = 1;
	public static final int FAIL = -1;
	/** A user name or e-mail address that another account already uses. */
	public static final int ERR_NAME_USED = -10000001;
	public static final int ERR_PHONE_USED = -10000002;
	public static final int ERR_WRONG_PASSWORD = -10000010;
	public static final int ERR_USER_NOT_REGISTERED = -10000012;
	public static final int ERR_EMAIL_NOT_REGISTERED = -10000019;
	public static final int ERR_USER_NOT_EXIST = -10000021;
	public static final int ERR_CODE_EXPIRED = -10000050;
	public static final int ERR_WRONG_CODE = -10000052;
	public static final int ERR_TOO_FREQUENT = -10000070;
	/** Space a new account gets in the cloud disk. */
	public static final long DEFAULT_QUOTA = 10L << 30;
	/** Payments are verified by no one here: a purchase stays unpaid (tests alone may switch this). */
	static boolean sPaymentVerified = false;

	private static CloudController sInstance;
	public final CloudStore store;
	private final UserInfo mLogin = new UserInfo();
	private int mUserId;
	private HostInfo2 mHostInfo;

	private CloudController(Context context) {
		store = CloudStore.get(context);
		setLogin(null);
	}

	public static synchronized CloudController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CloudController(context);
		}
		return sInstance;
	}

	// ---- host, session, account ----

	public void loadHostInfo(HostInfo2 hostInfo) {
		mHostInfo = hostInfo;
	}

	public void getServerHost(final OnGetServerHostlistListener l) {
		String base = "http://" + CloudDefine.getHost();
		final HostInfo2 h = new HostInfo2(CloudStore.json("NETDISK_BASE", base, "NETDISK_API", base + "/api",
				"CURRENT_STAMP", System.currentTimeMillis() / 1000));
		CloudStore.answer(l, () -> l.onGetServerHost(OK, h));
	}

	/** The logged-in user, or the user "anonymous" (id 0). */
	public UserInfo getLoginInfo() {
		return mLogin;
	}

	/** The record of the logged-in user, null while anonymous (for NetDiskController). */
	public JSONObject me() {
		return mUserId == 0 ? null : store.get("user", mUserId);
	}

	public int myId() {
		return mUserId;
	}

	/** Makes the user of a stored session the logged-in one again; null or unknown gives "anonymous". */
	public void loadLoginSession(String sessionId) {
		JSONObject s = sessionId == null ? null : store.find("session", "sid", sessionId);
		setLogin(s == null ? null : store.get("user", s.optInt("userId")));
	}

	/** Re-reads the logged-in user into the object getLoginInfo hands out. */
	public void setLogin(JSONObject u) {
		mUserId = u == null ? 0 : u.optInt("id");
		mLogin.loadUserInfo(new UserInfo(u == null ? CloudStore.json("userId", 0, "username", "anonymous")
				: CloudStore.json("userId", mUserId, "username", u.optString("user_name"), "email", u.optString("email", null),
						"avatarPicHash", u.optString("avatarPicHash", null), "vip", u.optInt("vip"), "kol", u.optInt("kol"),
						"rank", position(mUserId), "certificate", u.optString("certificate", null), "expire", u.optInt("expire"))));
	}

	private String startSession(JSONObject u) {
		String sid = UUID.randomUUID().toString();
		store.add("session", CloudStore.json("sid", sid, "userId", u.optInt("id")));
		setLogin(u);
		return sid;
	}

	/** The account a login name stands for: user name, e-mail address or phone number. */
	public JSONObject account(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (JSONObject u : store.list("user")) {
			if (name.equals(u.optString("user_name")) || name.equals(u.optString("email")) || name.equals(u.optString("mobile_number"))) {
				return u;
			}
		}
		return null;
	}

	/** Creates an account and logs it in; the session id, or null when the name, e-mail or phone is taken. */
	public String createUser(String name, String email, String mobile, String pw) {
		if (name == null || "anonymous".equals(name) || account(name) != null || account(email) != null || account(mobile) != null) {
			return null;
		}
		JSONObject u = store.add("user", CloudStore.json("user_name", name, "email", email, "mobile_number", mobile,
				"pwd", MD5.Encode16(pw == null ? "" : pw), "quota", DEFAULT_QUOTA, "credit", 0));
		return startSession(u);
	}

	/** Registers an account (e-mail, or a plain user name when email is null) and logs it in. */
	public void userRegister(String username, String email, String pw, final OnUserLoginListener l) {
		final String sid = createUser(username == null || username.length() == 0 ? email : username, email, null, pw);
		CloudStore.answer(l, () -> l.onUserLogin(sid == null ? ERR_NAME_USED : OK, sid));
	}

	public void userLogin(String name, String pw, final OnUserLoginListener l) {
		JSONObject u = account(name);
		final int r = u == null ? (name != null && name.contains("@") ? ERR_EMAIL_NOT_REGISTERED : ERR_USER_NOT_REGISTERED)
				: MD5.Encode16(pw == null ? "" : pw).equals(u.optString("pwd")) ? OK : ERR_WRONG_PASSWORD;
		final String sid = r == OK ? startSession(u) : null;
		CloudStore.answer(l, () -> l.onUserLogin(r, sid));
	}

	/** Login with the certificate bindToUserByOAuth gave the account. */
	public void thirdPartyCerLogin(String username, String userCer, int certype, final OnThirdPartyCerLoginResListner l) {
		JSONObject u = account(username);
		final int r = u == null ? ERR_USER_NOT_REGISTERED
				: userCer != null && userCer.equals(u.optString("certificate", null)) ? OK : ERR_WRONG_PASSWORD;
		final String sid = r == OK ? startSession(u) : null;
		CloudStore.answer(l, () -> l.onThirdPartyCerLoginRes(r, sid));
	}

	public void userPhoneExist(String mobile, final OnUserExistListener l) {
		final List<JSONObject> us = store.where("user", "mobile_number", mobile);
		CloudStore.answer(l, () -> l.onUserExist(OK, us.size(), us.isEmpty() ? 0 : us.get(0).optInt("id")));
	}

	/** Both passwords come as MD5.Encode16 of the plain text. */
	public void ModifyUserPwd(String oldPwd, String newPwd, final OnUserModiPwdListener l) {
		JSONObject u = me();
		final int r = u == null ? FAIL : u.optString("pwd").equals(oldPwd) ? OK : ERR_WRONG_PASSWORD;
		if (r == OK) {
			CloudStore.set(u, "pwd", newPwd);
			store.save();
		}
		CloudStore.answer(l, () -> l.onUserModiPwd(r));
	}

	/** New password pwd for the account userId (id, name or e-mail), with the code sent to its e-mail. */
	public void resetPasswordByEmail(String pwd, String code, String userId, final OnUserForgotPwdListener l) {
		JSONObject u = account(userId);
		if (u == null && userId != null && userId.matches("\\d+")) {
			u = store.get("user", Long.parseLong(userId));
		}
		final int r = u == null ? ERR_USER_NOT_EXIST : checkCode(u.optString("email"), code);
		if (r == OK) {
			CloudStore.set(u, "pwd", MD5.Encode16(pwd));
			store.save();
		}
		CloudStore.answer(l, () -> l.onUserForgotPwd(r));
	}

	/** Sets the account's e-mail address and sends it a verification code. */
	public void bindEmail(String email, String lang, final OnCommonResListener l) {
		JSONObject u = me();
		JSONObject other = account(email);
		final int r = u == null || email == null || !email.contains("@") ? FAIL
				: other != null && other != u ? ERR_NAME_USED : sendCode(email) == null ? ERR_TOO_FREQUENT : OK;
		if (r == OK) {
			CloudStore.set(u, "email", email);
			store.save();
		}
		CloudStore.answer(l, () -> l.onCommonRes(r));
	}

	/** Sends a verification code to the phone; verifyMobileNumberByMob then binds it. */
	public void bindMobile(String mobile, String lang, final OnCommonResListener l) {
		final int r = mobile == null || !mobile.matches("\\+?[0-9]{5,15}") ? FAIL : sendCode(mobile) == null ? ERR_TOO_FREQUENT : OK;
		CloudStore.answer(l, () -> l.onCommonRes(r));
	}

	/**
	 * Stores a new 6-digit code for a phone or e-mail address and returns it; null when one was sent to it
	 * less than a minute ago. No SMS or mail leaves this machine: the code is logged and kept in the store.
	 */
	public String sendCode(String to) {
		for (JSONObject c : store.where("code", "to", to)) {
			if (System.currentTimeMillis() - c.optLong("time") < 60000) {
				return null;
			}
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		store.add("code", CloudStore.json("to", to, "code", code));
		android.util.Log.i("CloudController", "verification code for " + to + ": " + code);
		return code;
	}

	/** Checks (and uses up) the newest code sent to an address; codes hold 10 minutes. */
	public int checkCode(String to, String code) {
		List<JSONObject> l = CloudStore.newest(store.where("code", "to", to));
		if (l.isEmpty() || code == null || !code.equals(l.get(0).optString("code"))) {
			return ERR_WRONG_CODE;
		}
		if (System.currentTimeMillis() - l.get(0).optLong("time") > 600000) {
			return ERR_CODE_EXPIRED;
		}
		store.remove("code", l.get(0));
		return OK;
	}

	/** Stores a report about a user (objectId "0") or about a post's attached object. */
	public void userTousu(String writerId, String objectId, String reason, final OnCommonResListener l) {
		store.add("report", CloudStore.json("reporter", mUserId, "writerId", writerId, "objectId", objectId, "reason", reason));
		CloudStore.answer(l, () -> l.onCommonRes(OK));
	}

	/** Keeps a feedback message with the contact given (the user may be anonymous); an empty one is refused. */
	public void userFeedback(String content, String contact, final OnCommonResListener l) {
		final int r = content == null || content.trim().length() == 0 ? FAIL : OK;
		if (r == OK) {
			store.add("feedback", CloudStore.json("userId", mUserId, "content", content, "contact", contact));
		}
		CloudStore.answer(l, () -> l.onCommonRes(r));
	}

	public void makeInvitionRegUrl(final OnCommonResStringListener l) {
		final int r = mUserId == 0 ? FAIL : OK;
		final String url = r == OK ? "http://" + CloudDefine.getHost() + "/register?inviter=" + mUserId : null;
		CloudStore.answer(l, () -> l.onCommonRes(r, url));
	}

	/** Nothing is cached: every answer is read from the store. */
	public void removeCache(int type) {
	}

	/** Drops the answers not yet delivered. */
	public void stopAllTask() {
		CloudStore.cancelAnswers();
	}

	// ---- points, messages and posts shared with NetDiskController ----

	public void award(int userId, String name, int point) {
		if (userId != 0) {
			store.add("point", CloudStore.json("userId", userId, "name", name, "point", point));
		}
	}

	/** Points of a user, all of them or those of the current month. */
	public int points(int userId, boolean thisMonth) {
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		int sum = 0;
		for (JSONObject p : store.where("point", "userId", userId)) {
			if (!thisMonth || p.optLong("time") >= c.getTimeInMillis()) {
				sum += p.optInt("point");
			}
		}
		return sum;
	}

	/** Place of a user in the ranking by points (1 = most). */
	public int position(int userId) {
		int mine = points(userId, false), pos = 1;
		for (JSONObject u : store.list("user")) {
			if (u.optInt("id") != userId && points(u.optInt("id"), false) > mine) {
				pos++;
			}
		}
		return pos;
	}

	public void message(int to, int type, JSONObject content) {
		if (to != 0) {
			store.add("msg", CloudStore.json("to", to, "type", type, "state", NetdiskMsg.flag_unRead,
					"dateTime", CloudStore.dateTime(System.currentTimeMillis()), "content", content));
		}
	}

	public String userName(int userId) {
		JSONObject u = store.get("user", userId);
		return u == null ? null : u.optString("user_name");
	}

	/** Stores a post of the logged-in user and tells the followers (205 public, 206 private post). */
	public JSONObject addPost(JSONObject post) {
		CloudStore.set(post, "writerId", mUserId);
		store.add("post", post);
		for (JSONObject f : store.where("follow", "friendId", mUserId)) {
			message(f.optInt("userId"), post.optInt("status") == 1 ? 205 : 206, CloudStore.json("userId", mUserId,
					"postId", post.optInt("id"), "postWriterName", userName(mUserId)));
		}
		award(mUserId, "post", 10);
		return post;
	}

	/** The path of a finished upload of the logged-in user, null when there is none. */
	public String uploadPath(String sessionId) {
		JSONObject u = sessionId == null ? null : store.find("upload", "sid", sessionId);
		return u != null && new File(u.optString("path")).length() > 0 ? u.optString("path") : null;
	}

	static String rtmp(String streamId) {
		return "rtmp://" + CloudDefine.getHost() + "/live/" + streamId;
	}

	/** A time-shift segment's replay address (served by the media server): the stream and the segment's start and end. */
	static String replay(String streamId, String createTime, String breakTime) {
		return "http://" + CloudDefine.getHost() + "/replay/" + streamId + "/" + createTime.replaceAll("\\D", "") + "-"
				+ breakTime.replaceAll("\\D", "") + ".m3u8";
	}

	/** The live channel a type-100 post carries: its stream addresses, snapshot and recorded segments (newest first). */
	public JSONObject channelJson(int channelId) {
		JSONObject ch = store.get("channel", channelId);
		JSONArray shifts = new JSONArray();
		for (JSONObject s : CloudStore.newest(store.where("shift", "channel", channelId))) {
			shifts.put(CloudStore.json("stream_id", s.optString("stream_id"), "create_time", s.optString("create_time"),
					"break_time", s.optString("break_time"), "m3u8", replay(s.optString("stream_id"), s.optString("create_time"), s.optString("break_time"))));
		}
		JSONObject o = CloudStore.json("shifts", shifts);
		String stream = ch == null ? null : ch.optString("stream_id", null);
		if (stream != null) {
			CloudStore.set(o, "stream_id", stream);
			CloudStore.set(o, "RTMP", rtmp(stream));
			CloudStore.set(o, "m3u8Url", "http://" + CloudDefine.getHost() + "/hls/" + stream + ".m3u8");
		}
		if (ch != null && ch.has("cover")) {
			CloudStore.set(o, "snapshot", CloudStore.url(ch.optString("cover")));
		}
		return o;
	}

	// ---- cloud cameras, channels, live ----

	/** Binds a camera to the logged-in account (301); one bound to another account is refused (302, 304). */
	public void camRegister(String cameraId, String cameraName, String modelName, String fwVer, final OnCommonResListener l) {
		JSONObject cam = store.find("cam", "camera_id", cameraId);
		final boolean taken = cam != null && cam.optInt("owner") != mUserId;
		final int r = mUserId == 0 || cameraId == null || taken ? FAIL : OK;
		if (mUserId != 0 && taken) {
			message(cam.optInt("owner"), 302, CloudStore.json("registering_username", userName(mUserId), "cameraName", cam.optString("camera_name")));
			message(mUserId, 304, CloudStore.json("registered_username", userName(cam.optInt("owner")), "cameraName", cam.optString("camera_name")));
		} else if (r == OK) {
			if (cam == null) {
				cam = store.add("cam", CloudStore.json("camera_id", cameraId, "owner", mUserId, "status", 1, "isPublic", 0, "type", 0,
						"file_sync", 0, "finished", 0, "total", 0, "description", ""));
			}
			CloudStore.set(cam, "camera_name", cameraName);
			CloudStore.set(cam, "model_name", modelName);
			CloudStore.set(cam, "fw_ver", fwVer);
			store.save();
			message(mUserId, 301, CloudStore.json("status", 1, "registered_uid", mUserId, "registered_username", userName(mUserId), "cameraName", cameraName));
		}
		CloudStore.answer(l, () -> l.onCommonRes(r));
	}

	private JSONObject myCam(Object cameraId) {
		JSONObject cam = store.find("cam", "camera_id", cameraId);
		return cam != null && cam.optInt("owner") == mUserId && mUserId != 0 ? cam : null;
	}

	private ArrayList<CloudCamListItem> cams(String cameraId) {
		ArrayList<CloudCamListItem> l = new ArrayList<CloudCamListItem>();
		for (JSONObject cam : store.where("cam", "owner", mUserId)) {
			if (cameraId == null || cameraId.equals(cam.optString("camera_id"))) {
				syncCam(cam);
				JSONObject o = CloudStore.copy(cam);
				JSONObject ch = store.get("channel", cam.optInt("channel"));
				if (ch != null) {
					CloudStore.set(o, "current_channel_data", CloudStore.json("post_id", ch.optString("postId")));
				}
				l.add(new CloudCamListItem(o));
			}
		}
		return l;
	}

	public void camGetCameralist(final OnCamGetCameralistListener l) {
		final ArrayList<CloudCamListItem> cams = cams(null);
		CloudStore.answer(l, () -> l.onCamGetCameralist(mUserId == 0 ? FAIL : OK, cams));
	}

	public void camGetCameralist(String cameraId, final OnCamGetCameralistListener l) {
		final ArrayList<CloudCamListItem> cams = cams(cameraId);
		CloudStore.answer(l, () -> l.onCamGetCameralist(mUserId == 0 ? FAIL : OK, cams));
	}

	public void camSetting(String cameraId, String name, int isPublic, int type, String description, final OnCamSettingListener l) {
		final JSONObject cam = myCam(cameraId);
		if (cam != null) {
			CloudStore.set(cam, "camera_name", name);
			CloudStore.set(cam, "isPublic", isPublic);
			CloudStore.set(cam, "type", type);
			CloudStore.set(cam, "description", description);
			store.save();
		}
		CloudStore.answer(l, () -> l.onCamSetting(cam == null ? FAIL : OK, cam == null ? null : CloudStore.copy(cam)));
	}

	/** 1 = sync the camera's files, -1 = stop. */
	public void camSetAutoSyncStatus(String cameraId, int sync, final OnCommonResListener l) {
		JSONObject cam = myCam(cameraId);
		if (cam != null) {
			CloudStore.set(cam, "file_sync", sync == 1 ? 1 : 0);
			store.save();
			syncCam(cam);
		}
		CloudStore.answer(l, () -> l.onCommonRes(cam == null ? FAIL : OK));
	}

	/** Card files (camera id, name and time) on their way from a camera into the cloud. */
	private final Set<String> mSending = new HashSet<String>();

	/**
	 * What a registered camera does: the camera that the record names (the stand-in camera, by its serial
	 * number) reports the files of its card ("total") and those in the cloud ("finished"); while its sync is
	 * on it sends each file the cloud has not got yet into its owner's cloud files, as an upload (status 6).
	 */
	private void syncCam(final JSONObject cam) {
		final StandInCamera camera = StandInCamera.get();
		if (!cam.optString("camera_id").equals(camera.json().optString("serialNumber"))) {
			return;
		}
		if (!cam.has("synced")) {
			CloudStore.set(cam, "synced", new JSONArray());
		}
		for (final File f : camera.media()) {
			final String key = cam.optString("camera_id") + "/" + f.getName() + "@" + f.lastModified();
			if (cam.optInt("file_sync") != 1 || CloudStore.has(cam.optJSONArray("synced"), key) || !mSending.add(key)) {
				continue;
			}
			final String sid = UUID.randomUUID().toString();
			final File dest = store.data("up_" + sid);
			store.add("upload", CloudStore.json("sid", sid, "name", f.getName(), "len", f.length(), "path", dest.getAbsolutePath(), "userId", mUserId));
			CloudStore.work(cam, () -> CloudStore.copy(f, dest), () -> new NetDiskController(this).addUploadFile(sid, f.getName(), (r, fileId) -> {
				mSending.remove(key);
				if (r == OK) {
					cam.optJSONArray("synced").put(key);
				}
				syncCount(cam, camera);
			}));
		}
		syncCount(cam, camera);
	}

	private void syncCount(JSONObject cam, StandInCamera camera) {
		int finished = 0;
		boolean sending = false;
		for (File f : camera.media()) {
			String key = cam.optString("camera_id") + "/" + f.getName() + "@" + f.lastModified();
			finished += CloudStore.has(cam.optJSONArray("synced"), key) ? 1 : 0;
			sending |= mSending.contains(key);
		}
		CloudStore.set(cam, "total", camera.media().length);
		CloudStore.set(cam, "finished", finished);
		if (cam.optInt("status") == 1 || cam.optInt("status") == 6) {
			CloudStore.set(cam, "status", sending ? 6 : 1);
		}
		store.save();
	}

	/** The camera starts streaming (status 2) into its channel. */
	public void camPublish(String cameraId, final OnCamPublishListener l) {
		JSONObject cam = myCam(cameraId);
		if (cam != null) {
			CloudStore.set(cam, "status", 2);
			CloudStore.set(cam, "stream_id", "cam" + cam.optInt("id"));
			store.save();
		}
		CloudStore.answer(l, () -> l.onCamPublish(cam == null ? FAIL : OK));
	}

	public void camUnpublish(String cameraId, final OnCamUnpublishListener l) {
		JSONObject cam = myCam(cameraId);
		if (cam != null) {
			CloudStore.set(cam, "status", 1);
			store.save();
		}
		CloudStore.answer(l, () -> l.onCamUnpublish(cam == null ? FAIL : OK));
	}

	/** Stream addresses of a camera that is streaming. */
	public void camGetSee(String cameraId, final OnCamLiveAddrListener l) {
		JSONObject cam = store.find("cam", "camera_id", cameraId);
		final String s = cam != null && cam.optInt("status") == 2 ? cam.optString("stream_id") : null;
		final LiveAddr a = s == null ? null : new LiveAddr(CloudStore.json("streamid", s, "RTMP", rtmp(s),
				"m3u8Url", "http://" + CloudDefine.getHost() + "/hls/" + s + ".m3u8"));
		CloudStore.answer(l, () -> l.onCamLiveAddr(a == null ? FAIL : OK, a));
	}

	/** No stream is measured on this machine: a streaming camera reports bitrate 0. */
	public void publicGetStreamInfo(String cameraId, String streamId, final OnPublicGetStreamInfoListener l) {
		JSONObject cam = store.find("cam", "camera_id", cameraId);
		final StreamInfo i = cam != null && cam.optInt("status") == 2 ? new StreamInfo(CloudStore.json("actual_bitrate", 0)) : null;
		CloudStore.answer(l, () -> l.onPublicGetStreamInfo(i == null ? FAIL : OK, i));
	}

	public void getRelay(String streamId, final OnRelayListener l) {
		final List<Relay> list = new ArrayList<Relay>();
		for (JSONObject o : store.where("relay", "stream_id", streamId)) {
			list.add(new Relay(o));
		}
		CloudStore.answer(l, () -> l.onRelayListener(OK, list));
	}

	public void getStreamUploadTestUrl(final OnTesturlStringListener l) {
		final String url = "http://" + CloudDefine.getHost() + "/speedtest";
		CloudStore.answer(l, () -> l.onTesturlString(OK, url));
	}

	private JSONObject newChannel(String name, String content, int category, int type, String coverSessionId) {
		JSONObject ch = store.add("channel", CloudStore.json("name", name, "category", category, "type", type, "owner", mUserId));
		String cover = uploadPath(coverSessionId);
		if (cover != null) {
			CloudStore.set(ch, "cover", cover);
		}
		JSONObject post = addPost(CloudStore.json("status", type == 0 ? 0 : 1, "title", name, "content", content,
				"attachedObjectType", 100, "attachedObjectReferenceId", ch.optString("id"), "attachedObjectName", name,
				"categories", new JSONArray().put(category), "cover", cover));
		CloudStore.set(ch, "postId", post.optInt("id"));
		store.save();
		return ch;
	}

	/** type 0 = private, 1 = public; answers the channel and its post. */
	public void createChannel(String name, String content, int category, int type, String p4, final OnCreateChannelListener l) {
		final JSONObject ch = mUserId == 0 ? null : newChannel(name, content, category, type, null);
		CloudStore.answer(l, () -> l.onCreateChannel(ch == null ? FAIL : OK, ch == null ? 0 : ch.optInt("id"), ch == null ? 0 : ch.optInt("postId")));
	}

	public void getMyChannels(final OnGetMyChannelListener l) {
		final ArrayList<Channel> list = new ArrayList<Channel>();
		for (JSONObject ch : CloudStore.newest(store.where("channel", "owner", mUserId))) {
			list.add(new Channel(ch));
		}
		CloudStore.answer(l, () -> l.onGetMyChannel(mUserId == 0 ? FAIL : OK, list));
	}

	public void connectChannel(String cameraId, String channelId, int p2, OnCommonResListener l) {
		connectChannel(cameraId, channelId, p2, null, l);
	}

	/** The camera's stream becomes the channel's stream. */
	public void connectChannel(String cameraId, String channelId, int p2, String replayAuth, final OnCommonResListener l) {
		JSONObject cam = myCam(cameraId);
		JSONObject ch = channelId != null && channelId.matches("\\d+") ? store.get("channel", Long.parseLong(channelId)) : null;
		final int r = cam == null || ch == null || ch.optInt("owner") != mUserId ? FAIL : OK;
		if (r == OK) {
			CloudStore.set(cam, "channel", ch.optInt("id"));
			CloudStore.set(ch, "stream_id", "cam" + cam.optInt("id"));
			CloudStore.set(ch, "since", System.currentTimeMillis());
			CloudStore.set(ch, "replayAuth", replayAuth);
			store.save();
		}
		CloudStore.answer(l, () -> l.onCommonRes(r));
	}

	/** "yyyy-MM-dd HH:mm:ss", the form of a segment's times. */
	static String shiftTime(long ms) {
		return CloudStore.dateTime(ms).replace('T', ' ');
	}

	/**
	 * The channel's live ends: its stream from the connection (or the channel's creation) until now is kept as a
	 * time-shift segment ("shift": channel, stream_id, create_time, break_time).
	 */
	public void disconnectChannel(String cameraId, final OnCommonResListener l) {
		JSONObject cam = myCam(cameraId);
		if (cam != null) {
			JSONObject ch = store.get("channel", cam.optInt("channel"));
			if (ch != null && ch.has("stream_id")) {
				store.add("shift", CloudStore.json("channel", ch.optInt("id"), "stream_id", ch.optString("stream_id"),
						"create_time", shiftTime(ch.optLong("since", ch.optLong("time"))), "break_time", shiftTime(System.currentTimeMillis())));
				ch.remove("stream_id");
			}
			cam.remove("channel");
			store.save();
		}
		CloudStore.answer(l, () -> l.onCommonRes(cam == null ? FAIL : OK));
	}

	/** A new channel with a post (title channel, text channel2) for the camera, connected to it; authType 0 = private, 1 = public. */
	public void publishCameraPost(String cameraId, String replayAuth, String channel, String channel2, int authType,
			String coverImageUploadSessionId, final OnPublishCameraPostListener l) {
		JSONObject cam = myCam(cameraId);
		final JSONObject ch = cam == null ? null : newChannel(channel, channel2, 0, authType, coverImageUploadSessionId);
		if (ch != null) {
			CloudStore.set(cam, "channel", ch.optInt("id"));
			CloudStore.set(ch, "stream_id", "cam" + cam.optInt("id"));
			CloudStore.set(ch, "replayAuth", replayAuth);
			store.save();
		}
		CloudStore.answer(l, () -> l.onPublishCameraPost(ch == null ? FAIL : OK, ch == null ? 0 : ch.optInt("postId")));
	}

	/** A live broadcast from the phone: its channel, public post and push address. */
	public void create(String caption, String coverImageUploadSessionId, final OnCreateListener l) {
		final JSONObject ch = mUserId == 0 ? null : newChannel(caption, caption, 0, 1, coverImageUploadSessionId);
		final String s = ch == null ? null : "live" + ch.optInt("id");
		if (ch != null) {
			CloudStore.set(ch, "stream_id", s);
			store.save();
		}
		final String time = ch == null ? null : CloudStore.dateTime(ch.optLong("time")).replace('T', ' ');
		CloudStore.answer(l, () -> l.OnCreateListener(ch == null ? FAIL : OK, s == null ? null : rtmp(s),
				"rtmp://" + CloudDefine.getHost() + "/live", s, time));
	}

	/**
	 * Saves a recorded segment (one disconnectChannel kept, with these times) into the logged-in user's cloud files.
	 * The media server, not part of this replacement, leaves a stream's recording in the store as data/<streamId>.mp4;
	 * it is copied in as an upload and made a cloud file the way uploads are (NetDiskController.addUploadFile).
	 * FAIL when there is no such segment or no recording.
	 */
	public void downloadShiftToNetdisk(String streamId, String createTime, String breakTime, final OnCommonResListener l) {
		JSONObject shift = null;
		for (JSONObject s : store.where("shift", "stream_id", streamId)) {
			if (s.optString("create_time").equals(createTime) && s.optString("break_time").equals(breakTime)) {
				shift = s;
			}
		}
		final File rec = store.data(streamId + ".mp4");
		if (mUserId == 0 || shift == null || !rec.isFile()) {
			CloudStore.answer(l, () -> l.onCommonRes(FAIL));
			return;
		}
		final String sid = UUID.randomUUID().toString();
		final File dest = store.data("up_" + sid);
		store.add("upload", CloudStore.json("sid", sid, "name", rec.getName(), "len", rec.length(), "path", dest.getAbsolutePath(), "userId", mUserId));
		final String name = streamId + "_" + createTime.replaceAll("\\D", "") + ".mp4";
		CloudStore.work(l, () -> CloudStore.copy(rec, dest),
				() -> new NetDiskController(this).addUploadFile(sid, name, (r, fileId) -> l.onCommonRes(r)));
	}

	// ---- firmware, app start, purchases, media tasks ----

	/** The firmware and app modules stored under "soft"; a file named by "filename" in data/ gives url and size. */
	public void getSoft(final OnGetSoftListener l) {
		final List<ModuleInfo> list = new ArrayList<ModuleInfo>();
		for (JSONObject o : store.list("soft")) {
			JSONObject m = CloudStore.copy(o);
			File f = store.data(o.optString("filename", "-"));
			if (f.isFile()) {
				CloudStore.set(m, "url", CloudStore.url(f));
				CloudStore.set(m, "filesize", f.length());
			}
			list.add(new ModuleInfo(m));
		}
		CloudStore.answer(l, () -> l.onGetSoft(OK, list, list.size()));
	}

	/** The newest stored splash ("appstart": cn/en items whose picture/video name files in data/). */
	public void getAPPStart(final OnCamGetAppStartListener l) {
		List<JSONObject> all = CloudStore.newest(store.list("appstart"));
		final JSONObject o = all.isEmpty() ? null : CloudStore.copy(all.get(0));
		for (int i = 0; o != null && i < 2; i++) {
			JSONObject item = o.optJSONObject(i == 0 ? "cn" : "en");
			for (int k = 0; item != null && k < 2; k++) {
				String key = k == 0 ? PhotoItem.type_picture : PhotoItem.type_video;
				File f = store.data(item.optString(key, "-"));
				if (f.isFile()) {
					CloudStore.set(item, key, CloudStore.url(f));
				}
			}
		}
		CloudStore.answer(l, () -> l.OnCamGetAppStart(o == null ? FAIL : OK, o == null ? null : new PhotoItem(o)));
	}

	public void addCameraDirectInfo(final OnAddCameraDirectInfoListener l, String serialNumber, String modelName, String firstConnectAppTime) {
		store.add("directcam", CloudStore.json("serialNumber", serialNumber, "modelName", modelName,
				"first_connect_app_time", firstConnectAppTime, "userId", mUserId));
		CloudStore.answer(l, () -> l.OnAddCameraDirectInfo(OK));
	}

	public void creditPackages(final OnPackagesInfoListener l) {
		final ArrayList<CreditPackageInfo> list = new ArrayList<CreditPackageInfo>();
		for (JSONObject o : store.list("creditpackage")) {
			list.add(new CreditPackageInfo(o));
		}
		CloudStore.answer(l, () -> l.OnPackagesInfo(OK, list));
	}

	/** No payment service is reached, so no payment is ever verified and no credit is added. */
	public void paypalVerify(int id, String paymentId, String price, String environment, final OnPaypalVerifyListener l) {
		JSONObject p = store.get("creditpackage", id);
		JSONObject u = me();
		final int r = sPaymentVerified && p != null && u != null ? OK : FAIL;
		if (r == OK) {
			CloudStore.set(u, "credit", u.optInt("credit") + p.optInt("credit"));
			store.save();
		}
		CloudStore.answer(l, () -> l.OnPaypalVerify(r));
	}

	/** Stores an editing task for a cloud video; its id is the output id. */
	public void videoAddTask(String fileId, String title, String p2, ArrayList<VideoClipTaskAction> actions, String musicFileId,
			final OnVideoAddTaskListener l) {
		JSONArray a = new JSONArray();
		for (VideoClipTaskAction v : actions) {
			a.put(CloudStore.json("fileId", v.getFileId(), "start", v.getStart(), "end", v.getEnd(), "speed", v.getSpeed(), "effect", v.getEffect()));
		}
		final JSONObject t = mUserId == 0 ? null : store.add("videotask", CloudStore.json("userId", mUserId, "fileId", fileId,
				"title", title, "actions", a, "music", musicFileId, "status", "queued"));
		CloudStore.answer(l, () -> l.onVideoAddTask(t == null ? FAIL : OK, t == null ? null : t.optString("id")));
	}

	/** The background music stored under "music" (NetdiskFile records whose fullName names a file in data/). */
	public void videoGetCommonBGMusic(final OnVideoGetCommonBGMusicListener l) {
		final ArrayList<NetdiskFile> list = new ArrayList<NetdiskFile>();
		for (JSONObject o : store.list("music")) {
			list.add(new NetdiskFile(CloudStore.set(CloudStore.copy(o), "downloadUrl", CloudStore.url(store.data(o.optString("fullName"))))));
		}
		CloudStore.answer(l, () -> l.onVideoGetCommonBGMusic(OK, list));
	}

	// ---- listeners ----

	public interface OnAddCameraDirectInfoListener {
		void OnAddCameraDirectInfo(int result);
	}

	public interface OnCamGetAppStartListener {
		void OnCamGetAppStart(int resultCode, PhotoItem photoItem);
	}

	public interface OnCamGetCameralistListener {
		void onCamGetCameralist(int status, ArrayList<CloudCamListItem> cloudCamList);
	}

	public interface OnCamLiveAddrListener {
		void onCamLiveAddr(int result, LiveAddr addr);
	}

	public interface OnCamPublishListener {
		void onCamPublish(int res);
	}

	public interface OnCamSettingListener {
		void onCamSetting(int resultCode, JSONObject info);
	}

	public interface OnCamUnpublishListener {
		void onCamUnpublish(int status);
	}

	public interface OnCommonResListener {
		void onCommonRes(int status);
	}

	public interface OnCommonResStringListener {
		void onCommonRes(int result, String url);
	}

	public interface OnCreateChannelListener {
		void onCreateChannel(int rscode, int channel_id, int post_id);
	}

	public interface OnCreateListener {
		void OnCreateListener(int result, String rtmpUrl, String stream_address, String stream_id, String create_time);
	}

	public interface OnGetMyChannelListener {
		void onGetMyChannel(int errorCode, ArrayList<Channel> myChannels);
	}

	public interface OnGetServerHostlistListener {
		void onGetServerHost(int message, HostInfo2 hostinfo);
	}

	public interface OnGetSoftListener {
		void onGetSoft(int ret, List<ModuleInfo> info, int count);
	}

	public interface OnPackagesInfoListener {
		void OnPackagesInfo(int code, ArrayList<CreditPackageInfo> list);
	}

	public interface OnPaypalVerifyListener {
		void OnPaypalVerify(int code);
	}

	public interface OnPublicGetStreamInfoListener {
		void onPublicGetStreamInfo(int result, StreamInfo info);
	}

	public interface OnPublishCameraPostListener {
		void onPublishCameraPost(int status, int postId);
	}

	public interface OnRelayListener {
		void onRelayListener(int status, List<Relay> list);
	}

	public interface OnSharePostListener {
		void onSharePost(int rscode);
	}

	public interface OnTesturlStringListener {
		void onTesturlString(int resultCode, String uploadTestUrl);
	}

	public interface OnThirdPartyCerLoginResListner {
		void onThirdPartyCerLoginRes(int rtn, String sessionId);
	}

	public interface OnUserExistListener {
		void onUserExist(int result, int count, int id);
	}

	public interface OnUserForgotPwdListener {
		void onUserForgotPwd(int result);
	}

	public interface OnUserLoginListener {
		void onUserLogin(int result, String sessionId);
	}

	public interface OnUserModiPwdListener {
		void onUserModiPwd(int resultCode);
	}

	public interface OnVideoAddTaskListener {
		void onVideoAddTask(int errCode, String outputId);
	}

	public interface OnVideoGetCommonBGMusicListener {
		void onVideoGetCommonBGMusic(int resultCode, ArrayList<NetdiskFile> list);
	}
}
