/*
 * Receives a tag tap: the layout, the tapped view and its adapter position.
 */
package com.welvirix.drawerlayout;

import android.view.View;

public interface OnTagClickListener {
	void onItemClick(FlowTagLayout parent, View view, int position);
}
