// Stand-in of the in-house popup library's com.popup.BasePopup (a small UI library): a PopupWindow holder in the EasyPopup style; apply() runs initAttributes, inflates the content layout and hands it to initViews.
package com.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup<T>> {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContentView;
	private int mLayoutId;
	private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean mFocusAndOutsideEnable = true;

	/** Sets the layout, width and height of the popup; called from initAttributes. */
	protected abstract void initAttributes();

	/** view is the inflated layout. */
	protected abstract void initViews(View view, T popup);

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	protected T setContext(Context context) {
		mContext = context;
		return self();
	}

	public T setContentView(int layoutId, int width, int height) {
		mLayoutId = layoutId;
		mWidth = width;
		mHeight = height;
		return self();
	}

	/** Focusable, and dismissed by a touch outside it. */
	public T setFocusAndOutsideEnable(boolean enable) {
		mFocusAndOutsideEnable = enable;
		return self();
	}

	/** The callers only turn dimming off, and the stand-in never dims. */
	public T setBackgroundDimEnable(boolean enable) {
		return self();
	}

	/** Builds the popup once; later calls return it as it is. */
	public T apply() {
		if (mPopupWindow == null) {
			initAttributes();
			mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
			mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
			mPopupWindow.setFocusable(mFocusAndOutsideEnable);
			mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			initViews(mContentView, self());
		}
		return self();
	}

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		apply();
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}
}
