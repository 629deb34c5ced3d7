// Stand-in of ShareSDK's cn.sharesdk.framework.ShareSDK (a share and sign-in service): one Platform per name, none of which is available here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
