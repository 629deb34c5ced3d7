/*
 * Reads one module's <update> element into its name and version text, each trimmed, so the
 * live-update list can compare them.
 */
package com.welvirix.upgrade;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One module of the live-update file: &lt;update&gt;&lt;modualname&gt;..&lt;/modualname&gt;&lt;version&gt;..&lt;/version&gt;&lt;/update&gt;.
 */
public class update {

	private final String modualname;
	private final String version;

	public update(Element element) {
		modualname = childText(element, "modualname");
		version = childText(element, "version");
	}

	private static String childText(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		// With no such element the field becomes "" rather than null; otherwise the first match
		// among all descendants, in document order, is used.
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent().trim();
	}

	public String getModualname() {
		return modualname;
	}

	public String getVersion() {
		return version;
	}
}
