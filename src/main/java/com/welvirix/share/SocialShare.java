/*
 * Builds share requests for posts, links and local images and sends them through ShareSDK
 * platforms, the OnekeyShare dialog, or Android ACTION_SEND intents. Each post method branches on
 * the post's attached object type (2, 6, 100 or 101). The link is either the public share URL that
 * the host info builds from the post id, or the post's own URL. The image comes from the local
 * file cache for the cover image or the channel snapshot, or from a remote URL chosen by
 * getPostShot. The ShareSDK paths set a listener on the platform before calling share, and the
 * intent paths go through _systemShare or initShareIntent.
 */
package com.welvirix.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.StringUtil2;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostExtraData;
import com.foreamlib.netdisk.model.thumbnail;
import com.hyb.library.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state apart from mPlatformActionListener, which the post, link and Twitter/WhatsApp
 * methods set on every platform they use; shareWifiDirectMomentsToPlatForm and
 * shareLocalImageToPla set the caller's listener instead.
 */
public class SocialShare {

	// ************************ SHARE CALLBACK *********************************//
	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		// All three callbacks have empty bodies, so a share started with this listener gives its
		// caller no success, failure or cancel signal.
		public void onError(Platform platform, int action, Throwable error) {

		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

		}

		public void onCancel(Platform platform, int action) {

		}
	};
	
	// ************************ WECHAT SHARE *********************************//

	public void sharePostToWeChatMoments(Post post) {
		// Moments and chat differ only in the platform name; all parameter building happens in
		// _sharePostToWeChat.
		_sharePostToWeChat(post, WechatMoments.NAME);
	}

	public void sharePostToWeChat(Post post) {
		_sharePostToWeChat(post, Wechat.NAME);
	}

	/**
	 * For types 2 and 100 the content becomes the title, the text is empty and share type 6 is
	 * sent with the link as the URL. Type 6 sends an image with the link only in the comment
	 * field. Type 101 uses the post's own URL rather than the host-built one, and it also sets a
	 * remote image from getPostShot.
	 */
	private void _sharePostToWeChat(final Post post, String platformName) {
		ShareParams sp = new ShareParams();
		if (post.getAttachedObjectType() == 2) {
			// The host info builds the public link from the post id turned into a string; for
			// example, id 42 is passed as "42".
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			String imagePath = getPostThumbCachePath(post);
			sp.setTitle(post.getContent());
			sp.setText("");
			sp.setShareType(6);
			sp.setUrl(url);
			sp.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 6) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			String imagePath = getPostThumbCachePath(post);
			sp.setText(post.getContent());
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);

			sp.setComment(url);
		} else if (post.getAttachedObjectType() == 101) {
			final String url = post.getUrl();
			final String imagePath = getPostThumbCachePath(post);
			sp.setText(post.getContent());
			// The remote image from getPostShot is always set. The cached file below is added only
			// when its path is non-null.
			sp.setImageUrl(getPostShot(post));
			sp.setUrl(url);
			sp.setShareType(6);
			if (imagePath != null) {
				sp.setImagePath(imagePath);
			}
			sp.setComment(url);

		} else if (post.getAttachedObjectType() == 100) {

			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			// Type 100 posts take their image from the channel snapshot instead of the cover
			// image. The same snapshot is also the remote URL that getPostShot returns for this
			// type.
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			final String text = post.getContent();
			sp.setShareType(6);
			sp.setUrl(url);
			sp.setImageUrl(getPostShot(post));

			if (imagePath != null) {
				sp.setImagePath(imagePath);
			}
			sp.setTitle(text);
			sp.setText("");
		}
		// Every branch ends here, so a type outside 2, 6, 100 and 101 still calls share with an
		// empty ShareParams.
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);

	}

	// ************************ QZONE & QQ SHARE *********************************//

	public void sharePostToQZone(Context context, Post post) {
		_sharePostToQQPlatform(context, post, QZone.NAME);
	}

	public void sharePostToQQ(Context context, Post post) {
		_sharePostToQQPlatform(context, post, QQ.NAME);
	}

	/**
	 * Returns a remote image URL. For type 100 this is the channel snapshot. Otherwise it is the
	 * public thumb of the post's biggest thumbnail, or the fixed fallback image when the extra
	 * data, its thumbnail list or the biggest thumbnail is missing.
	 */
	private String getPostShot(Post post) {
		if (post.getAttachedObjectType() == 100) {
			return post.getChannel().getSnapshot();
		} else {
			String url_thumb = "http://www.camshare-global.example/public/good/img/home/brand.jpg";
			PostExtraData postExtraData = post.getExtraData();
			thumbnail bigestThumbNail = null;
			if (postExtraData != null && postExtraData.getThumbnailList() != null) {
				bigestThumbNail = postExtraData.getBiggestThumbnail();
			}

			if (bigestThumbNail != null) {
				// The thumb URL is built from the host info, the attached object reference id and
				// the type of the biggest thumbnail.
				url_thumb = NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), post.getAttachedObjectReferenceId(), bigestThumbNail.getType());
			}
			return url_thumb;
		}
	}

	/**
	 * Works like the WeChat path, but here types 2 and 6 share one branch. The title holds the
	 * content and links to the share URL, and the text is a single space. The image is always the
	 * remote URL from getPostShot, and the site fields come from the app name resource and a fixed
	 * address.
	 */
	private void _sharePostToQQPlatform(Context context, final Post post, String platformName) {
		ShareParams sp = new ShareParams();
		if ((post.getAttachedObjectType() == 2) || (post.getAttachedObjectType() == 6)) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			sp.setTitle(post.getContent());
			sp.setTitleUrl(url); // 标题的超链接
			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));

			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		} else if (post.getAttachedObjectType() == 101) {
			// Type 101 links the title to the post's own URL instead of the host-built public URL.
			final String url = post.getUrl();
			final String imagePath = getPostThumbCachePath(post);
			sp.setTitle(post.getContent());
			sp.setTitleUrl(url); // 标题的超链接
			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			final String text = post.getContent();

			sp.setTitle(text);
			sp.setTitleUrl(url); // 标题的超链接

			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		}
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);

	}

	// ************************ WEIBO SHARE *********************************//

	public void sharePostToWeibo(Context context, Post post) {
		ShareParams sp = new ShareParams();
		if ((post.getAttachedObjectType() == 2) || (post.getAttachedObjectType() == 6)) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			sp.setText(post.getContent() + url);
			sp.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 101) {
			final String url = post.getUrl();
			final String imagePath = getPostThumbCachePath(post);
			sp.setText(post.getContent() + url);
			sp.setImagePath(imagePath);

		} else if (post.getAttachedObjectType() == 100) {

			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			sp.setText(post.getContent() + url);
			sp.setImagePath(imagePath);
		}
		// The platform is always SinaWeibo, even when no branch matched and the params are empty.
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);

	}

	// ************************ SYSTEM SHARE *********************************//

	public void sharePostToSystem(Context context, Post post) {
		// Unlike the ShareSDK paths, an unhandled type starts nothing here. The text is the
		// content, a space, then the link, and _systemShare turns the intent into an image share
		// when the cached path is non-null.
		if ((post.getAttachedObjectType() == 2) || (post.getAttachedObjectType() == 6)) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			_systemShare(context, post.getContent() + " " + url, imagePath);
		} else if (post.getAttachedObjectType() == 101) {
			final String url = post.getUrl();
			final String imagePath = getPostThumbCachePath(post);
			_systemShare(context, post.getContent() + " " + url, imagePath);
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			_systemShare(context, post.getContent() + " " + url, imagePath);
		}

	}
	
	public void sharePostToSystemTwitter(Context context, Post post, String platformName) {
		// Starts empty, so an unhandled type still sends an empty text.
		String text = "";
		if ((post.getAttachedObjectType() == 2) || (post.getAttachedObjectType() == 6)) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			text = post.getContent() + " " + url;
			// When content, space and link reach 140 characters together, the content is dropped
			// and only the link is sent. For example, 130 characters of content plus a
			// 20-character link give 151, so just the link goes out.
			if (text.length() >= 140) {
				text = url;
			}
		} else if (post.getAttachedObjectType() == 101) {
			final String url = post.getUrl();
			final String imagePath = getPostThumbCachePath(post);
			text = post.getContent() + " " + url;
			if (text.length() >= 140) {
				text = url;;
			}
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			text = post.getContent() + " " + url;
			if (text.length() >= 140) {
				text = url;
			}
		}
		
		// The platform is always Twitter, and only the text is placed in ShareParams.
		Platform platform = ShareSDK.getPlatform(Twitter.NAME);
		ShareParams sp = new ShareParams();
		sp.setText(text);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);
	}

	/**
	 * Sends the post to the installed app whose package or activity name contains type, through
	 * initShareIntent. Only types 2, 6 and 100 are handled, so a type 101 post starts nothing.
	 */
	public void sharePostToSystemByType(Context context, Post post, String type) {
		if ((post.getAttachedObjectType() == 2) || (post.getAttachedObjectType() == 6)) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			initShareIntent(context, type, post.getContent() + " " + url, imagePath);
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			initShareIntent(context, type, post.getContent() + " " + url, imagePath);
		}
	}

	/**
	 * Returns the local file-cache path for the post's cover image URL. Callers pass this on as a
	 * file path to ShareSDK or into intents.
	 */
	private String getPostThumbCachePath(Post post) {
		post.getCoverImage();
		String path = GoproDrawableFileCache.getFileCachePath(post.getCoverImageUrl());
		return path;
	}

	public void systemShare(Activity activity, String imagePath) {
		String ssid = NetworkUtil2.getCurrentWifiSSID(activity);

		// When the current Wi-Fi SSID is recognised by isWelvirixCamSSid, sharing is replaced by a
		// hint to switch to an internet Wi-Fi. The same check guards systemMomentShare.
		if (!StringUtil2.isWelvirixCamSSid(ssid)) {
			// Here imagePath is converted to its cached file path first, whereas systemMomentShare
			// passes its imagePath to _systemShare unchanged.
			_systemShare(activity, "", GoproDrawableFileCache.getFileCachePath(imagePath));
		} else {
			AlertDialogHelper.showWelvirixHintDialog(activity, com.drift.driftlife.R.string.choose_wifi_internet);
		}
	}

	public void systemShareLink(Context context, String text) {
		_systemShare(context, text, null);
	}

	public void systemMomentShare(Activity activity, String imagePath) {
		String ssid = NetworkUtil2.getCurrentWifiSSID(activity);
		if (!StringUtil2.isWelvirixCamSSid(ssid)) {
			_systemShare(activity, "", imagePath);
		} else {
			AlertDialogHelper.showWelvirixHintDialog(activity, com.drift.driftlife.R.string.choose_wifi_internet);
		}
	}

	private void _systemShare(Context context, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(com.drift.driftlife.R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		}
		// NEW_TASK lets the chooser start from a non-Activity context. setFlags replaces any flags
		// set earlier, so all needed flags must be listed here together.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, context.getString(com.drift.driftlife.R.string.choose_share_app)));
	}

	/**
	 * Queries the activities that accept image/jpeg sends and takes the first whose lower-cased
	 * package name or activity name contains type. Because type itself is not lower-cased, it must
	 * be given in lower case to match. When nothing matches, or no activity is found, nothing is
	 * started.
	 */
	public void initShareIntent(Context context, final String type, String text, String imagePath) {
		boolean found = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				// For example, type "mail" matches a package name such as "org.example.mail", and
				// the loop stops at that first match.
				if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {

					share.putExtra(Intent.EXTRA_SUBJECT, context.getString(com.drift.driftlife.R.string.share));
					share.putExtra(Intent.EXTRA_TEXT, text + " ");

					// A non-empty path pins the send to the matched package. The stream is
					// attached only when the path names an existing regular file; otherwise the
					// type stays image/jpeg and only the text is carried.
					if ((imagePath != null) && !imagePath.equals("")) {
						File f = new File(imagePath);
						if( f.exists() && f.isFile() )
						{
							Uri uri;
							File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/shareImg.jpg");
							uri = Uri.fromFile(f);
							
							share.setType("image/*");
							share.putExtra(Intent.EXTRA_STREAM, uri);
						}
						share.setPackage(info.activityInfo.packageName); // Setting the package for sharing the content.
					} else {
						// Without a path the package is not set, so the chooser lists every text
						// handler rather than only the matched app.
						share.setType("text/*");
					}

					found = true;
					break;
				}
			}

			if (!found)
				return;
			context.startActivity(Intent.createChooser(share, "Select"));
		}
	}

	// ********************* ONE KEY SHARE *******************************//

	private void showShare(Post post, String platformName, Context context) {
		// Types 2 and 100 put the public link on a new line after the content, and type 6 sends
		// only the content. A null platformName leaves the platform choice to the dialog. SSO is
		// turned off for authorisation before the dialog is shown.
		OnekeyShare oks = new OnekeyShare();
		if (post.getAttachedObjectType() == 2) {

			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			oks.setText(post.getContent() + "\n" + url);
			oks.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 6) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			oks.setText(post.getContent());
			oks.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			oks.setText(post.getContent() + "\n" + url);
			oks.setImagePath(imagePath);
		}
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (platformName != null) {
			oks.setPlatform(platformName);

		}
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	// ****************************** Wifi Direct RELATED **************************//
	public void shareWifiDirectMomentsToPlatForm(Context context, String imagePath, String platName, PlatformActionListener listener) {
		// Shares one image to the named platform with the caller's listener, after mapping
		// imagePath to its cached file path. The WeChat variants send SHARE_IMAGE. QZone gets the
		// fixed address as its title, title link, text and site URL, with the cached path as the
		// site. The other listed platforms get only the image path.
		ShareParams sp = new ShareParams();
		sp.setTitle("");
		sp.setText("");

		String imageUrl = GoproDrawableFileCache.getFileCachePath(imagePath);
		Platform platform;
		if (platName.equals(WechatMoments.NAME) || platName.equals(Wechat.NAME)) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imageUrl);
		} else if (platName.equals(QZone.NAME)) {
			sp.setTitle("http://www.camshare.example");
			sp.setTitleUrl("http://www.camshare.example");
			sp.setText("http://www.camshare.example");
			sp.setImageUrl(imageUrl);
			sp.setImagePath(imageUrl); // 确保SDcard下面存在此张图片
			sp.setSite(imageUrl);
			sp.setSiteUrl("http://www.camshare.example");
		} else if (platName.equals(SinaWeibo.NAME)) {
			sp.setText("");
			sp.setImagePath(imageUrl); // 确保SDcard下面存在此张图片
		} else if (platName.equals(Twitter.NAME)) {
			sp.setText("");
			sp.setImagePath(imageUrl); 
		} else if (platName.equals(Instagram.NAME)) {
			sp.setText("");
			sp.setImagePath(imageUrl); 
		} else if (platName.equals(WhatsApp.NAME)) {
			sp.setText("");
			sp.setImagePath(imageUrl); 
		}
		

		// A platform name outside the listed ones still reaches share, carrying only the empty
		// title and text.
		platform = ShareSDK.getPlatform(platName);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	/**
	 * Shares a download link with a fixed title and text, using the logged-in user's public
	 * head-portrait URL as the image. The WeChat variants send SHARE_WEBPAGE with the link as the
	 * URL, QZone links the title to it, and Weibo appends it to the text after a newline.
	 */
	public void shareLinkToPlatForm(Context context, String downloadUrl, String platName) {

		ShareParams sp = new ShareParams();
		// The portrait URL is built from the user id of the cloud controller's login info, as a
		// string, and an empty second argument.
		String imageUrl = HeadPortraitUtil.getPublicURL("" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), "");

		sp.setTitle("快来注册抽奖了！");
		sp.setText("赶快点击注册并下载Foream App看酷炫视频抽惊喜大奖咯");
		Platform platform;
		if (platName.equals(WechatMoments.NAME) || platName.equals(Wechat.NAME)) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImageUrl(imageUrl);
			sp.setUrl(downloadUrl);
		} else if (platName.equals(QZone.NAME)) {
			sp.setTitleUrl(downloadUrl);
			sp.setImageUrl(imageUrl);
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		} else if (platName.equals(SinaWeibo.NAME)) {
			sp.setText("赶快点击注册并下载Foream App看酷炫视频抽惊喜大奖咯\n"+ downloadUrl);
			sp.setImageUrl(imageUrl);
		}

		platform = ShareSDK.getPlatform(platName);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);
	}
	public void shareLinkToPlatForm(Context context, String downloadUrl, String tittle, String platName) {

		ShareParams sp = new ShareParams();
		String imageUrl = HeadPortraitUtil.getPublicURL("" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), "");

		sp.setTitle("");
		sp.setText(tittle);
		Platform platform;
		if (platName.equals(WechatMoments.NAME) || platName.equals(Wechat.NAME)) {
			sp.setTitle(tittle);
			sp.setText(tittle);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImageUrl(imageUrl);
			sp.setUrl(downloadUrl);
		} else if (platName.equals(QZone.NAME)) {
			sp.setTitleUrl(downloadUrl);
			sp.setImageUrl(imageUrl);
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		} else if (platName.equals(SinaWeibo.NAME)) {
			sp.setText(tittle + "\n"+ downloadUrl);
			sp.setImageUrl(imageUrl);
		}

		platform = ShareSDK.getPlatform(platName);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);
	}

	public void shareLinkToPlatForm1(Context context, String downloadUrl, String path, String tittle, String platName) {

		ShareParams sp = new ShareParams();
		String imageUrl = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + path;

		sp.setTitle("");
		sp.setText(tittle);
		Platform platform;
		if (platName.equals(WechatMoments.NAME) || platName.equals(Wechat.NAME)) {
			sp.setTitle(tittle);
			sp.setText(tittle);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImageUrl(imageUrl);
			sp.setUrl(downloadUrl);
		} else if (platName.equals(QZone.NAME)) {
			sp.setTitleUrl(downloadUrl);
			sp.setImageUrl(imageUrl);
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.camshare.example");
		} else if (platName.equals(SinaWeibo.NAME)) {
			sp.setText(tittle + "\n"+ downloadUrl);
			sp.setImageUrl(imageUrl);
		}

		platform = ShareSDK.getPlatform(platName);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);
	}
	
	// ************************ Facebook SHARE *********************************//

	public void sharePostToFaceBook(final Post post, Context context) {

	}

	/**
	 * Opens the OnekeyShare dialog aimed at Twitter. Type 2 text is content, space, link, space;
	 * type 100 joins content and link with no space; type 6 sends only the content.
	 */
	public void sharePostToTwitter(Context context, final Post post) {
		OnekeyShare oks = new OnekeyShare();
		if (post.getAttachedObjectType() == 2) {

			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			oks.setText(post.getContent() + " " + url + " ");
			oks.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			oks.setText(post.getContent() + url + " ");
			oks.setImagePath(imagePath);
		} else if (post.getAttachedObjectType() == 6) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			oks.setText(post.getContent());
			oks.setImagePath(imagePath);
		}
		Platform platform = ShareSDK.getPlatform(Twitter.NAME);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// The listener is set and the platform preset only when the SDK returns a platform;
		// otherwise the dialog opens with no platform preset.
		if (platform != null) {
			platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
			oks.setPlatform(Twitter.NAME);
		}
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	// ************************ Instagram SHARE *********************************//

	public void sharePostToIns(Context context, final Post post) {
		// Type 2 goes through the OnekeyShare dialog with the remote cover URL. Types 100 and 6
		// skip the dialog, send an ACTION_SEND straight to the Instagram app package, and return
		// early.
		OnekeyShare oks = new OnekeyShare();
		if (post.getAttachedObjectType() == 2) {

			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = post.getCoverImageUrl();
			oks.setText(post.getContent() + " " + url);
			oks.setImageUrl(imagePath);
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = post.getChannel().getSnapshot();
			final String contentText = post.getContent();

			oks.setText(url + contentText);
			oks.setImageUrl(imagePath);

			Intent sendObj = new Intent(Intent.ACTION_SEND);
			sendObj.setType("image/*");
			sendObj.putExtra(Intent.EXTRA_TEXT, contentText + " " + url);
			// NEW_TASK allows starting from a non-Activity context. The type 6 branch sets only
			// the read grant flag instead.
			sendObj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendObj.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
			sendObj.setPackage("com.instagram.android");
			context.startActivity(sendObj);
			return;
		} else if (post.getAttachedObjectType() == 6) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			final String contentText = post.getContent();

			oks.setText(contentText);
			Intent sendObj = new Intent(Intent.ACTION_SEND);
			sendObj.setType("image/*");
			sendObj.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
			sendObj.putExtra(Intent.EXTRA_TEXT, contentText);
			sendObj.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendObj.setPackage("com.instagram.android");
			context.startActivity(sendObj);
			return;
		}
		Platform platform = ShareSDK.getPlatform(Instagram.NAME);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		oks.setSilent(false);

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (platform != null) {
			oks.setPlatform(Instagram.NAME);
		}
		oks.show(context);
	}

	// ************************ WhatsApp SHARE *********************************//

	public void sharePostToWhatsApp(Context context, final Post post) {
		// Only the post content is sent as text. For types outside 2, 6 and 100 the text stays
		// empty, and share is still called.
		String text = "";
		if (post.getAttachedObjectType() == 2) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			text = post.getContent();
		} else if (post.getAttachedObjectType() == 100) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			text = post.getContent();
		} else if (post.getAttachedObjectType() == 6) {
			final String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
			final String imagePath = getPostThumbCachePath(post);
			text = post.getContent();
		}
		
		Platform platform = ShareSDK.getPlatform(WhatsApp.NAME);
		ShareParams sp = new ShareParams();
		sp.setText(text);
		platform.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		platform.share(sp);

	}

	// ************************ LOCAL IMAGE SHARE *********************************//

	public void shareLocalImageToPla(Context context, int shareType, String localPath, String name, PlatformActionListener listener) {
		// Chooses by shareType: 4 and 5 open the OnekeyShare dialog with the local image and empty
		// text, preset to name when given. 6 and 7 send the file directly to the Instagram or
		// WhatsApp app. Any other value does nothing beyond looking up the platform.
		OnekeyShare oks = new OnekeyShare();
		Platform platform = ShareSDK.getPlatform(name);
		switch (shareType) {
		case 5:
			platform.setPlatformActionListener(listener); //
			oks.setImagePath(localPath);
			oks.setSilent(false);
			oks.setText("");
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			if (name != null) {
				oks.setPlatform(name);
			}
			oks.disableSSOWhenAuthorize();
			oks.show(context);
			break;
		// Case 4 builds the same dialog as case 5; only the order of the setter calls differs.
		case 4:
			oks.setText("");
			oks.setImagePath(localPath);
			platform.setPlatformActionListener(listener); //
			oks.setSilent(false);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			if (name != null) {
				oks.setPlatform(name);
			}
			oks.disableSSOWhenAuthorize();
			oks.show(context);
			break;

		case 6:
			Intent sendObj = new Intent(Intent.ACTION_SEND);
			sendObj.setType("image/*");
			sendObj.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + localPath));
			sendObj.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendObj.setPackage("com.instagram.android");

			try {
				context.startActivity(sendObj);
			} catch (ActivityNotFoundException e) {
				// target app is not installed; nothing to do
			}
			break;
		case 7:
			Intent whatsAppObj = new Intent(Intent.ACTION_SEND);
			whatsAppObj.setType("image/*");
			// Case 7 adds NEW_TASK so it can start from a non-Activity context; case 6 sets only
			// the read grant flag.
			whatsAppObj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			whatsAppObj.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + localPath));
			whatsAppObj.setPackage("com.whatsapp");

			try {
				context.startActivity(whatsAppObj);
			} catch (ActivityNotFoundException e) {
				// target app is not installed; nothing to do
			}
			break;
		}
	}

}
