/*
 * Lets the user pick a theme for an auto-edit job held in a MagistoEditInfo that arrives with the
 * intent. The grid starts empty and is filled from the netdisk controller's theme list; a failed
 * fetch is retried once. Tapping a grid cell writes the chosen theme into editInfo and moves on.
 * Outside edit mode it goes to the track screen; inside edit mode it returns to the video edit
 * screen and clears the screens above it. A cell's play control opens a preview that carries the
 * edit info, the theme and, inside edit mode, the edit flag.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drift.driftlife.R;
import com.welvirix.adapter.ThemeGridViewAdpter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.ThemeInfo;

import java.util.ArrayList;

public class MagistoThemeActivity extends WelvirixOnlineBaseActivity {

    private static final String TAG = "MagistoThemeActivity";

    private GridView gridView;
    private ThemeGridViewAdpter gridAdapter;
    /**
     * Stays true until the first failed fetch; it limits retries to one for the life of the
     * activity.
     */
    private boolean bFirstFetch = true;
    private TitleBar mTitleBar;
    /**
     * Read from EXTRA_MAGISTO_INSIDE_EDIT, and false when that extra is absent. It chooses where a
     * grid tap and a preview lead.
     */
    private boolean bInsideEdit;
    NetDiskController mNetdisk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The edit info from the caller is changed by setThemeInfo on a grid tap and then sent on
        // to the next screen.
        editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
        bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);

        setContentView(R.layout.activity_magisto_theme);
        ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        mTitleBar = new TitleBar(getActivity());

        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitle(R.string.select_theme);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);

        gridView = (GridView) findViewById(R.id.gridView);
        // The grid starts with an empty list; fetchThemeList fills the adapter later.
        ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();

        gridAdapter = new ThemeGridViewAdpter(getActivity(), R.layout.layout_theme_info_cell, data);
        gridView.setAdapter(gridAdapter);

        gridAdapter.setOnFuncClickListener(new ThemeGridViewAdpter.OnFuncClickListener() {
            @Override
            public void onSelect(View v, ThemeInfo themeInfo) {
                Log.e("TAG", "onSelect" + themeInfo.getName());
                // Records the latest selection in selectedThemeInfo; selecting does not start any
                // screen.
                selectedThemeInfo = themeInfo;

            }

            @Override
            public void onClickToPlay(View v, ThemeInfo themeInfo) {
                // Both branches send the same edit info and theme to the preview. The only
                // difference is that inside edit mode also adds EXTRA_MAGISTO_INSIDE_EDIT set to
                // true.
                if (!bInsideEdit) {
                    Log.e("TAG", "onClickToPlay" + themeInfo.getName());
                    Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);

                    intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
                    intent.putExtra("EXTRA_MAGISTO_THEME_INFO", themeInfo);
                    getActivity().startActivity(intent);
                } else {
                    Log.e("TAG", "onClickToPlay" + themeInfo.getName());
                    Intent intent = new Intent(getActivity(), MagistoThemePreviewActivity.class);

                    intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
                    intent.putExtra("EXTRA_MAGISTO_THEME_INFO", themeInfo);
                    intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
                    getActivity().startActivity(intent);

                }

            }
        });
        // The controller must be assigned before fetchThemeList below, which calls it directly.
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                if (!bInsideEdit) {
                    ThemeInfo themeInfo = (ThemeInfo) listView.getItemAtPosition(position);
                    Log.e(TAG, "onItemClick " + position);
                    Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
                    // The theme is written into editInfo before putExtra, so the extra carries the
                    // chosen theme.
                    editInfo.setThemeInfo(themeInfo);

                    intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);

                    getActivity().startActivity(intent);
                } else {
                    ThemeInfo themeInfo = (ThemeInfo) listView.getItemAtPosition(position);
                    Log.e(TAG, "onItemClick " + position);
                    editInfo.setThemeInfo(themeInfo);

                    Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);

                    intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
                    // With CLEAR_TOP, if the video edit screen is already in the task, the screens
                    // above it, this one included, are removed and it comes to the front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    getActivity().startActivity(intent);
                }
            }
        });

        fetchThemeList();
    }

    private void fetchThemeList() {
        // errCode 1 counts as success. Any other code triggers the retry branch, and the list is
        // then not used.
        mNetdisk.findAutoEditThemeList(new NetDiskController.OnFindAutoEditThemeListListener() {

            @Override
            public void onListTheme(int errCode, ArrayList<ThemeInfo> list) {
                Log.e(TAG, "errCode is" + errCode);
                if (1 == errCode) {
                    gridAdapter.refreshData(list);

                    // The adapter is notified on the main looper, so the grid redraws on the UI
                    // thread whatever thread delivers the callback.
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            gridAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    // retry once on the first failure
                    if (bFirstFetch) {
                        // Trace: the first failure sets the flag false and calls again. A second
                        // failure finds it false and stops. The flag never resets, so a later
                        // failure is never retried.
                        bFirstFetch = false;

                        fetchThemeList();
                    }
                }
            }

        });
    }

    /**
     * Set by onSelect; editInfo holds the edit job read from the intent in onCreate.
     */
    ThemeInfo selectedThemeInfo;
    MagistoEditInfo editInfo;

}
