// Stand-in of ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
