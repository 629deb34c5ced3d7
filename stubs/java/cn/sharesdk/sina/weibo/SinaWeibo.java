// Stand-in of ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
