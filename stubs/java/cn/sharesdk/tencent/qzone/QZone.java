// Stand-in of ShareSDK's cn.sharesdk.tencent.qzone.QZone (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
