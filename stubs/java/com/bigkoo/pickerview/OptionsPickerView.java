// Stand-in of Android-PickerView 2.x's com.bigkoo.pickerview.OptionsPickerView (a small UI library): a dialog with up to three NumberPicker columns instead of wheels; linked, the second and third columns show the lists that belong to the rows chosen on their left. OK reports the chosen rows.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * setPicker keeps the lists and calls setSelectOptions, which fills column 0 and then, through
 * fillFrom, the columns to its right; an empty or missing list hides its column. With linkage on,
 * turning column 0 refills columns 1 and 2 at row 0, and turning column 1 refills column 2. Each
 * fill reapplies that column's wrap flag from setCyclic, and show first detaches the view from any
 * earlier dialog so it can be shown again.
 */
public class OptionsPickerView<T> {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context mContext;
	private final LinearLayout mView;
	private final NumberPicker[] mColumns = new NumberPicker[3];
	private final boolean[] mCyclic = new boolean[3];
	private ArrayList<T> mItems1;
	private ArrayList<ArrayList<T>> mItems2;
	private ArrayList<ArrayList<ArrayList<T>>> mItems3;
	private boolean mLinkage;
	private OnOptionsSelectListener mListener;

	public OptionsPickerView(Context context) {
		mContext = context;
		mView = new LinearLayout(context);
		mView.setGravity(Gravity.CENTER);
		for (int i = 0; i < 3; i++) {
			mColumns[i] = new NumberPicker(context);
			mColumns[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mView.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mColumns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage) {
					fillFrom(1, 0, 0);
				}
			}
		});
		mColumns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage) {
					fillFrom(2, 0, 0);
				}
			}
		});
	}

	public void setPicker(ArrayList<T> items) {
		setPicker(items, null, null, false);
	}

	public void setPicker(ArrayList<T> items1, ArrayList<ArrayList<T>> items2, boolean linkage) {
		setPicker(items1, items2, null, linkage);
	}

	/** Not linked, the second and third columns show the first of their lists. */
	public void setPicker(ArrayList<T> items1, ArrayList<ArrayList<T>> items2,
			ArrayList<ArrayList<ArrayList<T>>> items3, boolean linkage) {
		mItems1 = items1;
		mItems2 = items2;
		mItems3 = items3;
		mLinkage = linkage;
		setSelectOptions(0, 0, 0);
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		setSelectOptions(option1, option2, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		fill(0, mItems1, option1);
		fillFrom(1, option2, option3);
	}

	/** Fills the columns from column (1 or 2) on with the lists the rows on their left pick. */
	private void fillFrom(int column, int option2, int option3) {
		int row1 = mLinkage ? mColumns[0].getValue() : 0;
		if (column == 1) {
			fill(1, mItems2 == null ? null : mItems2.get(row1), option2);
		}
		int row2 = mLinkage ? mColumns[1].getValue() : 0;
		fill(2, mItems3 == null ? null : mItems3.get(row1).get(row2), option3);
	}

	private void fill(int column, List<T> items, int selected) {
		NumberPicker picker = mColumns[column];
		if (items == null || items.isEmpty()) {
			picker.setVisibility(View.GONE);
			return;
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setWrapSelectorWheel(mCyclic[column]);
		picker.setValue(selected);
		picker.setVisibility(View.VISIBLE);
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic, cyclic);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		mCyclic[0] = cyclic1;
		mCyclic[1] = cyclic2;
		mCyclic[2] = cyclic3;
		for (int i = 0; i < 3; i++) {
			mColumns[i].setWrapSelectorWheel(mCyclic[i]);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		new AlertDialog.Builder(mContext)
				.setView(mView)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onOptionsSelect(value(0), value(1), value(2));
						}
					}
				})
				.show();
	}

	/** A hidden column counts as row 0. */
	private int value(int column) {
		return mColumns[column].getVisibility() == View.VISIBLE ? mColumns[column].getValue() : 0;
	}
}
