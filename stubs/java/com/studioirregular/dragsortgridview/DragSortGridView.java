// Stand-in of the DragSortGridView library's com.studioirregular.dragsortgridview.DragSortGridView (a small UI library): the callers use it only as a view, so it is a plain GridView.
package com.studioirregular.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DragSortGridView extends GridView {
	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
