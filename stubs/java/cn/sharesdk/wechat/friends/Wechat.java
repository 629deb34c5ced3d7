// Stand-in of ShareSDK's cn.sharesdk.wechat.friends.Wechat (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
