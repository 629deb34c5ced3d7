package com.welvirix.bar;

/**
 * Holds the background music chosen for the current quick edit.
 */
public class MusicListBar {

	/** Path (or cloud address) of the chosen music; "" or null for none. */
	public static String mSelectMusicPath;
}
