// Stand-in of ShareSDK's cn.sharesdk.instagram.Instagram (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.instagram;

public class Instagram {
	public static final String NAME = "Instagram";
}
