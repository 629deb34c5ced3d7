package com.welvirix.upgrade;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-update file: the &lt;update&gt; entries under its root, one per module.
 */
public class LiveUpdateInfo {

	private final List<update> requests = new ArrayList<update>();

	public LiveUpdateInfo(Element root) {
		NodeList nodes = root.getElementsByTagName("update");
		for (int i = 0; i < nodes.getLength(); i++) {
			requests.add(new update((Element) nodes.item(i)));
		}
	}

	public List<update> getRequests() {
		return requests;
	}
}
