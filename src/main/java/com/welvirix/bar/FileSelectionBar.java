/*
 * Builds an edit-mode bar with a top row (count label, cancel, select-all) and a bottom row of
 * action buttons, and keeps those buttons in step with the ListEditController's selection. Callers
 * add buttons with addAction, then attachView puts the bar into a parent, animates the bottom row
 * in, signals option -1 to the TitleFunctionRunner and refreshes button states. Each later
 * selection change calls onSelectionChange. The back key and close signal option -2, and cancel,
 * back and close all end in dismiss, which sets bDimiss so later selection changes and back
 * presses are ignored.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.CommonAnimation;

import java.util.HashMap;
import java.util.Map;

public class FileSelectionBar implements GroupListBar.SelectionChangeListener {

    private ViewGroup ll_bottom_bar_container;

    private ViewGroup ll_bottom_bar;

    private TextView tv_cancel;
    private TextView tv_select_all;

    private TextView tv_count;

    private ViewGroup rl_top_bar;

    private boolean isSelectedAll = false;

    private View contentView;

    private ViewGroup mAttachView;

    private ListEditController mCtrl;

    /**
     * Maps each action button to its selection type (SINGLE_SELECTION, MULI_SELECTION or
     * SELECTION_VIDEO), which onSelectionChange uses to decide whether the button works for the
     * current count.
     */
    private Map<View, Integer> selection_types;

    public final static int SINGLE_SELECTION = 0;

    public final static int MULI_SELECTION = 1;

    public final static int SELECTION_VIDEO = 2;

    /**
     * Set by dismiss and never cleared here, so after dismiss the bar stops reacting to selection
     * changes and back presses.
     */
    private boolean bDimiss = false;

    TitleFunctionRunner mTitleFunctionRunner = null;

    OnDismissListener mOnDismissListener = null;

    private Context mContext;


    public FileSelectionBar(Context context, ListEditController ctrl) {
        this.mContext = context;
        initView(context);
        mCtrl = ctrl;
    }

    /**
     * Inflates one action button, gives it an equal share of the bottom row's width, and routes
     * its clicks to the TitleFunctionRunner with opt. Buttons added after attachView keep their
     * default enabled state until the next selection change.
     */
    public void addAction(int drawableIcon, int strTitle, int opt, int selectiontype) {
        View itemView2 = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit2, null);

        ImageView iv_item = (ImageView) itemView2
                .findViewById(R.id.iv_item);

        iv_item.setImageDrawable(mContext.getResources().getDrawable(drawableIcon));


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.gravity = Gravity.CENTER;

        ll_bottom_bar.addView(itemView2, lp);

        itemView2.setOnClickListener(new OnItemClick(opt));

        selection_types.put(itemView2, selectiontype);

    }

    private class OnItemClick implements View.OnClickListener {
        int mOption;

        public OnItemClick(int opt) {
            mOption = opt;
        }


        @Override
        public void onClick(View v) {
            if (null != mTitleFunctionRunner) {
                mTitleFunctionRunner.clickFunc(v, mOption);
            }
        }

    }

    /**
     * Reads the controller's selection numbers: index 0 is the selected count, index 1 gates
     * SELECTION_VIDEO buttons, and index 3 is a size turned into whole megabytes. With 0 selected
     * every button is disabled. With 1, all are enabled except video buttons when index 1 is 0.
     * With 2 or more, only MULI_SELECTION buttons stay enabled.
     */
    @Override
    public void onSelectionChange() {
        if (bDimiss) {
            return;
        }
        int count = mCtrl.getSelectionNum()[0];

        if (count == 0) {
            for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
                View view = ll_bottom_bar.getChildAt(i);
                view.setEnabled(false);
                view.setSelected(true);
            }
        } else {
            if (count == 1) {
                for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
                    View view = ll_bottom_bar.getChildAt(i);
                    if (selection_types.get(view) == SELECTION_VIDEO) {


                        if (mCtrl.getSelectionNum()[1] == 0) {
                            view.setEnabled(false);
                            view.setSelected(true);
                        } else {
                            view.setEnabled(true);
                            view.setSelected(false);
                        }
                    } else {
                        view.setEnabled(true);
                        view.setSelected(false);
                    }
                }
            } else {
                for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
                    View view = ll_bottom_bar.getChildAt(i);
                    if (selection_types.get(view) == SINGLE_SELECTION || selection_types.get(view) == SELECTION_VIDEO) {
                        view.setEnabled(false);
                        view.setSelected(true);
                    } else {
                        view.setEnabled(true);
                        view.setSelected(false);
                    }
                }
            }
        }

        int totalNum = mCtrl.getSelectionNum()[2];
        int totalSize = mCtrl.getSelectionNum()[3];
        // Integer division drops the remainder: 5,242,880 gives 5 MB, while anything under
        // 1,048,576 gives 0 and the size is left out of the label.
        int sizeM = totalSize / 1024 / 1024;

        if (sizeM != 0) {
            tv_count.setText(count + " " + mContext.getResources().getString(R.string.items) + "    " + sizeM + "MB");
        } else {
            tv_count.setText(count + " " + mContext.getResources().getString(R.string.items));
        }
    }

    public void setTitleBarRunner(TitleFunctionRunner runner) {
        mTitleFunctionRunner = runner;
    }


    public void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.bar_file_selection2, null);

        ll_bottom_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar);
        ll_bottom_bar_container = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar_container);
        rl_top_bar = (ViewGroup) contentView.findViewById(R.id.rl_top_bar);

        tv_count = (TextView) contentView.findViewById(R.id.tv_count);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_select_all = (TextView) contentView.findViewById(R.id.tv_select_all);

        ll_bottom_bar.removeAllViews();

        // Cancel ends editing and dismisses without sending option -2 to the TitleFunctionRunner,
        // unlike the back key and close.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCtrl.setIsEditing(false);
                dismiss();
            }

        });

        // Focus is requested on the root view so its key listener receives the back key while the
        // bar is shown.
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of the back key is consumed; the up event and other keys
                // pass through, and after dismiss the back key is left to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (bDimiss) {
                        return false;
                    }
                    mCtrl.setIsEditing(false);
                    if (null != mTitleFunctionRunner) {
                        mTitleFunctionRunner.clickFunc(null, -2);
                    }
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });


        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toggle tracks its own flag, starting false, rather than reading the
                // controller, so the first tap always selects all.
                isSelectedAll = !isSelectedAll;
                mCtrl.setAllItemsSelection(isSelectedAll);
                if (!isSelectedAll) {
                    tv_select_all.setText(R.string.select_all);
                } else {
                    tv_select_all.setText(R.string.deselect_all);
                }
                onSelectionChange();
            }
        });

        selection_types = new HashMap<View, Integer>();
    }

    public void close() {
        if (null != mTitleFunctionRunner) {
            mTitleFunctionRunner.clickFunc(null, -2);
        }
        mCtrl.setIsEditing(false);

        dismiss();
    }


    public void setOnDimissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Marks the bar dismissed, animates the bottom row out and notifies the OnDismissListener; the
     * root view stays in the parent given to attachView.
     */
    public void dismiss() {
        bDimiss = true;
        CommonAnimation.popPushBottomView(ll_bottom_bar_container, false);
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * The parent is recorded in mAttachView; onSelectionChange runs last so buttons already added
     * reflect the current selection.
     */
    public void attachView(ViewGroup view) {
        view.addView(contentView);
        mAttachView = view;
        CommonAnimation.popPushBottomView(ll_bottom_bar_container, true);
        if (null != mTitleFunctionRunner) {
            mTitleFunctionRunner.clickFunc(null, -1);
        }
        onSelectionChange();
    }

    public static interface TitleFunctionRunner {
        public void clickFunc(View view, int option);
    }


    public static interface OnDismissListener {
        public void onDismiss();
    }
}
