package com.welvirix.uihelper;

/**
 * Receives the text confirmed in an input dialog.
 */
public interface OnChangeTextListener {
	void onChangeText(String text);
}
