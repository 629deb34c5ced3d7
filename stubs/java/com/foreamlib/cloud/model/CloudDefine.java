// Replacement of the maker's library class com.foreamlib.cloud.model.CloudDefine: the service's web host and its public page addresses.
package com.foreamlib.cloud.model;

public class CloudDefine {
	/** Host name of the service's web site (no scheme): the setting "cloud.host"; runs and tests use 127.0.0.1. */
	public static String WEBSITE_HOST = System.getProperty("cloud.host", "www.camvendor.example");

	/** Host the app and the cameras talk to. */
	public static String getHost() {
		return WEBSITE_HOST;
	}

	/** Public page of a post, on the host the server handed out. */
	public static String getPublicPostUrl(HostInfo2 hostInfo, String id) {
		return hostInfo.getPublicSharePostUrl(id);
	}
}
