/*
 * Shows a two-tab bar for switching between cloud files (0) and phone files (1). The constructor
 * highlights the starting tab. A tap on the other tab highlights it and reports the new index to
 * the BottomBarFunctionRunner, while a tap on the current tab does nothing. showBar and hideBar
 * slide the bar in or out only when its visibility would change.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class FilesSelectionBar {


    private View mContentView;

    private BottomBarFunctionRunner mFunctionRunner;


    private TextView tv_phone_files;
    private TextView tv_cloud_files;

    public final static int CLOUD_FILES = 0;
    public final static int PHONE_FILES = 1;

    /**
     * Holds whatever index setSelection last received, even one matching neither tab.
     */
    private int mCurSelection = -1;

    public FilesSelectionBar(Context context, int selection) {
        mCurSelection = selection;
        mContentView = LayoutInflater.from(context).inflate(R.layout.bar_file_selection, null);
        tv_phone_files = (TextView) mContentView.findViewById(R.id.tv_phone_files);
        tv_cloud_files = (TextView) mContentView.findViewById(R.id.tv_cloud_files);
        FontManager.changeFonts(mContentView);

        setSelection(mCurSelection);

        tv_phone_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickSelection(PHONE_FILES);
            }
        });
        tv_cloud_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickSelection(CLOUD_FILES);
            }
        });
    }


    /**
     * 通过坐标，设置切换可用
     *
     * @param selection
     * @param enable
     */
    public void enableFilesSelection(int selection, boolean enable) {
        // Any value other than CLOUD_FILES is treated as the phone tab.
        if (selection == CLOUD_FILES) {
            tv_cloud_files.setEnabled(enable);
        } else {
            tv_phone_files.setEnabled(enable);
        }
    }

    /**
     * setSelection runs before the callback, so the runner already sees the new tab highlighted
     * and receives the new index through mCurSelection.
     */
    private void clickSelection(int selection) {
        if (mCurSelection == selection) {
            return;
        }
        setSelection(selection);
        if (mFunctionRunner != null) {
            mFunctionRunner.switchFiles(mCurSelection);
        }
    }

    public void setSelection(int selection) {
        mCurSelection = selection;
        switch (selection) {
            case PHONE_FILES:
                tv_phone_files.setSelected(true);
                tv_cloud_files.setSelected(false);
                break;

            case CLOUD_FILES:
                tv_phone_files.setSelected(false);
                tv_cloud_files.setSelected(true);
                break;
            // An unknown index is stored but leaves both tabs' highlight as it was.
            default:
                break;
        }
    }


    public View getContentView() {
        return mContentView;
    }


    public void setTitleBarRunner(BottomBarFunctionRunner runner) {
        mFunctionRunner = runner;
    }


    public void showBar() {
        // The visibility check keeps a repeated call from replaying the slide-in animation;
        // hideBar does the same for the slide-out.
        if (mContentView.getVisibility() == View.VISIBLE) {
            return;
        }
        CommonAnimation.popPushBottomView(mContentView, true);
    }

    public void hideBar() {
        if (mContentView.getVisibility() != View.VISIBLE) {
            return;
        }
        CommonAnimation.popPushBottomView(mContentView, false);
    }


    public static interface BottomBarFunctionRunner {
        public void switchFiles(int curSelectedIndex);
    }
}
