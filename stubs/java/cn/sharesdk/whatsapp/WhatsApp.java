// Stand-in of ShareSDK's cn.sharesdk.whatsapp.WhatsApp (a share and sign-in service): the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.whatsapp;

public class WhatsApp {
	public static final String NAME = "WhatsApp";
}
