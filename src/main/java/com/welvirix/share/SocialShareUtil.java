package com.welvirix.share;

import android.app.Activity;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.view.component.ActionItem;
import com.foreamlib.netdisk.model.Post;

/**
 * The share entries of a post's menu: the platforms of the user's region and the phone's own
 * share list. Their action ids start at 100, apart from the menus' own entries.
 */
public class SocialShareUtil {

	public static final int SHARE_WECHAT = 100;
	public static final int SHARE_WECHAT_MOMENTS = 101;
	public static final int SHARE_QQ = 102;
	public static final int SHARE_WEIBO = 103;
	public static final int SHARE_FACEBOOK = 104;
	public static final int SHARE_TWITTER = 105;
	public static final int SHARE_WHATSAPP = 106;
	public static final int SHARE_SYSTEM = 107;

	public static void addShareFilterMenu(QuickEditDialog menu) {
		WelvirixApp app = WelvirixApp.getInstance();
		if (WelvirixApp.isInChinesEnvir()) {
			menu.addActionItem(new ActionItem(SHARE_WECHAT, app.getString(R.string.util_share_wechat)));
			menu.addActionItem(new ActionItem(SHARE_WECHAT_MOMENTS, app.getString(R.string.util_share_wechat_moments)));
			menu.addActionItem(new ActionItem(SHARE_QQ, app.getString(R.string.util_share_qq)));
			menu.addActionItem(new ActionItem(SHARE_WEIBO, app.getString(R.string.util_share_weibo)));
		} else {
			menu.addActionItem(new ActionItem(SHARE_FACEBOOK, app.getString(R.string.util_share_facebook)));
			menu.addActionItem(new ActionItem(SHARE_TWITTER, app.getString(R.string.util_share_twitter)));
			menu.addActionItem(new ActionItem(SHARE_WHATSAPP, app.getString(R.string.util_share_whatsapp)));
		}
		menu.addActionItem(new ActionItem(SHARE_SYSTEM, app.getString(R.string.util_share_more)));
	}

	/**
	 * Shares the post when the action id is one of the share entries, and then returns true;
	 * any other id is left to the caller (false).
	 */
	public static boolean dealShareFilterMenu(Activity activity, int actionId, Post post) {
		SocialShare share = new SocialShare();
		switch (actionId) {
		case SHARE_WECHAT:
			share.sharePostToWeChat(post);
			return true;
		case SHARE_WECHAT_MOMENTS:
			share.sharePostToWeChatMoments(post);
			return true;
		case SHARE_QQ:
			share.sharePostToQQ(activity, post);
			return true;
		case SHARE_WEIBO:
			share.sharePostToWeibo(activity, post);
			return true;
		case SHARE_FACEBOOK:
			share.sharePostToFaceBook(post, activity);
			return true;
		case SHARE_TWITTER:
			share.sharePostToTwitter(activity, post);
			return true;
		case SHARE_WHATSAPP:
			share.sharePostToWhatsApp(activity, post);
			return true;
		case SHARE_SYSTEM:
			share.sharePostToSystem(activity, post);
			return true;
		default:
			return false;
		}
	}
}
