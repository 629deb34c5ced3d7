// Stand-in of ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme (a share and sign-in service): the share panel's look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
