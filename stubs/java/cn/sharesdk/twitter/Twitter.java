// Stand-in of ShareSDK's cn.sharesdk.twitter.Twitter (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.twitter;

public class Twitter {
	public static final String NAME = "Twitter";
}
