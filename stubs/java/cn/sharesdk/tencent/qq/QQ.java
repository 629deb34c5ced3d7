// Stand-in of ShareSDK's cn.sharesdk.tencent.qq.QQ (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
