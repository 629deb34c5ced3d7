// Stand-in of ShareSDK's cn.sharesdk.framework.PlatformDb (a share and sign-in service): a platform's stored sign-in; no platform signs in here, so there is never an account to remove.
package cn.sharesdk.framework;

public class PlatformDb {
	public void removeAccount() {
	}
}
