/*
 * Runs a search screen with a keyword field in a title bar, a list of recent search keywords and a
 * grid of tags, each of which opens another screen. Recent keywords are kept in preferences oldest
 * first, under indexed keys plus a count. searchHistoryList holds them newest first for display,
 * so every save reverses the list, writes it, then reverses it back. Typing a keyword or tapping a
 * history entry drops its duplicate, appends it as newest, saves, and opens the search results
 * with it as the "key" extra. Tag names and ids are read by index in initData, and tapping a tag
 * opens the tag post screen with the name and id at that position.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.adapter.TagAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.drawerlayout.FlowTagLayout;
import com.welvirix.drawerlayout.OnTagClickListener;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchGuideActivity extends BaseActivity {
    /**
     * Most history keywords kept: the search path drops the oldest entry once the list reaches
     * this size, and the delete button blanks this many slots.
     */
    private static final int ITEM_LENGTH = 10;
    /**
     * Number of indexed preference slots read for tag names and for tag ids.
     */
    private static final int TAG_LENGTH = 20;
    private FlowTagLayout mHistoryFlowTagLayout;
    private TitleBar mTitleBar;
    ViewGroup rl_title_container;
    private FlowTagLayout mTagFlowTagLayout;
    private TagAdapter<String> mHistoryTagAdapter;
    private TagAdapter<String> mTagAdapter;
    /**
     * Count of history entries last read from or written to the "SEARCHHISTORYLISTITEMNUM"
     * preference.
     */
    private int historicalNum;
    private ImageView mDel;
    private String temp;
    private String tagTemp;
    private int tagIdTemp;
    protected NetDiskController mNet = null;
    private LinearLayout mHistory_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_demo);
        // The disk controller is taken from the application singleton rather than created here.
        mNet = WelvirixApp.getInstance().getNetdiskController();
        initView();
    }

    private void initView() {
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        mHistory_ll = ((LinearLayout) findViewById(R.id.historical_search_ll));
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.search);
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.toggleEditInput(false);

        mHistoryFlowTagLayout = ((FlowTagLayout) findViewById(R.id.historical_search));
        mHistoryTagAdapter = new TagAdapter<String>(this);
        mHistoryFlowTagLayout.setAdapter(mHistoryTagAdapter);
        mHistoryFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The list is turned back to oldest first, the clicked entry is moved to its end as
                // the newest, every entry is saved in that order, and the list is reversed again
                // for display.
                String key = parent.getAdapter().getItem(position) + "";
                // Removing the clicked entry first means the append below leaves a single copy, so
                // the list size stays the same.
                showHistoryList(key);
                Collections.reverse(searchHistoryList);
                searchHistoryList.add(key);
                // 保存10条历史记录在本地
                historicalNum = searchHistoryList.size();
                PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
                for (int i = 0; i < searchHistoryList.size(); i++) {
                    PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, searchHistoryList.get(i));
                }
                Collections.reverse(searchHistoryList);
                mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
                intent.putExtra("key", key);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });

        mTagFlowTagLayout = ((FlowTagLayout) findViewById(R.id.tag));
        mTagAdapter = new TagAdapter<String>(this);
        mTagFlowTagLayout.setAdapter(mTagAdapter);
        mTagFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Intent intent = new Intent(getActivity(), TagPostActivity.class);
                // The tapped position indexes both tagId and dataSource2, so the i-th non-empty
                // tag name must pair with the i-th stored id; a blank name slot shifts that
                // pairing.
                int key = tagId.get(position);
                String name = dataSource2.get(position);
                intent.putExtra("tagKey", key);
                intent.putExtra("tagName", name);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });
        mDel = ((ImageView) findViewById(R.id.history_del));
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot is set to an empty string rather than removed; initHistoricalData
                // skips empty values, so these read back as no history.
                for (int i = 0; i < ITEM_LENGTH; i++) {
                    PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, "");
                }
                searchHistoryList.clear();
                mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
                // The list was just cleared, so this always hides the history section.
                if (searchHistoryList.size() == 0) {
                    mHistory_ll.setVisibility(View.GONE);
                }
            }
        });
        initHistoricalData();
        initData();
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int rightImgRes) {

            // A left icon click reports 0 and closes with a slide-out animation, the right text
            // reports 2 and runs the search, and any other value does nothing here.
            if (rightImgRes == 0) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            } else if (rightImgRes == 2) {
                String keyWord = mTitleBar.getEditTitle();
                // An empty keyword only shows a warning toast and starts nothing.
                if (keyWord.length() != 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // With an empty history the duplicate check is skipped and the hidden history
                    // section is shown again, since the new keyword will fill it.
                    if (searchHistoryList == null || (searchHistoryList.size() != 0)) {
                        showHistoryList(keyWord);
                    } else {
                        mHistory_ll.setVisibility(View.VISIBLE);
                    }
                    Collections.reverse(searchHistoryList);
                    // 保存10条历史记录在本地
                    if (searchHistoryList.size() >= ITEM_LENGTH) {
                        searchHistoryList.remove(0);
                        searchHistoryList.add(keyWord);
                    } else {
                        searchHistoryList.add(keyWord);
                    }
                    for (int i = 0; i < searchHistoryList.size(); i++) {
                        PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + i, searchHistoryList.get(i));
                    }
                    // The list goes back to newest first before the count is saved and the adapter
                    // shows it.
                    Collections.reverse(searchHistoryList);
                    historicalNum = searchHistoryList.size();
                    PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
                    mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
                    // The field is cleared so the input is empty when the user comes back to this
                    // screen.
                    mTitleBar.setEditTitle("");
                    intent.putExtra("key", keyWord);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
                } else {
                    Toast.makeText(getActivity(), R.string.commit_info_warn, Toast.LENGTH_LONG).show();
                }
            }
            view.getId();
        }
    };

    /**
     * History in newest-first order as the adapter shows it; it is only oldest first while being
     * saved.
     */
    List<String> searchHistoryList = new ArrayList<>();

    // 移除与关键字相同的历史记录，避免重复出现
    private void showHistoryList(String item) {
        if ((searchHistoryList != null) && (searchHistoryList.size() > 0)) {
            for (int i = 0; i < searchHistoryList.size(); i++) {
                // The comparison ignores surrounding spaces, so " cat" matches "cat".
                if (item.trim().equals(searchHistoryList.get(i).trim())) {
                    searchHistoryList.remove(i);
                    PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + (searchHistoryList.size() - i), "");
                }
            }
        }
    }

    private void initHistoricalData() {
        // A value of -1 means no count has ever been saved.
        historicalNum = PreferenceUtil.getInt("SEARCHHISTORYLISTITEMNUM", -1);

        // Example: a count of 12 reads slots 2 through 11 in ascending order, the last ten slots
        // written.
        if (historicalNum != -1 && historicalNum > 10) {
            for (int i = ITEM_LENGTH; i > 0; i--) {
                temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + (historicalNum - i));
                if (!TextUtils.isEmpty(temp)) {
                    searchHistoryList.add(temp);
                }
            }
        } else {
            // Slots 9 down to 0 are read, so the highest slot, the newest, comes first, and blank
            // slots are skipped.
            for (int i = ITEM_LENGTH - 1; i > -1; i--) {
                temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + i);
                if (!TextUtils.isEmpty(temp)) {
                    searchHistoryList.add(temp);
                }
            }
        }
        // With nothing loaded, the history section is hidden and the adapter is left untouched.
        if (searchHistoryList.size() == 0) {
            mHistory_ll.setVisibility(View.GONE);
        } else {
            mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
        }

    }

    List<String> dataSource = new ArrayList<String>();
    List<String> dataSource2 = new ArrayList<String>();
    List<Integer> tagId = new ArrayList<>();

    private void initData() {
        // Tag names are stored per language: a Chinese environment reads the _CH keys and any
        // other reads the _EN keys.
        if (WelvirixApp.isInChinesEnvir()) {
            for (int i = 0; i < TAG_LENGTH; i++) {
                tagTemp = PreferenceUtil.getString("TAGDATAITEM_CH" + i);
                if (!TextUtils.isEmpty(tagTemp)) {
                    dataSource2.add(tagTemp);
                }
            }
        } else {
            for (int i = 0; i < TAG_LENGTH; i++) {
                tagTemp = PreferenceUtil.getString("TAGDATAITEM_EN" + i);
                if (!TextUtils.isEmpty(tagTemp)) {
                    dataSource2.add(tagTemp);
                }
            }
        }
        // Names are given to the adapter before the ids load; the ids are only looked up when a
        // tag is tapped.
        mTagAdapter.onlyAddAll(dataSource2);
        for (int i = 0; i < TAG_LENGTH; i++) {
            // The -1 default marks a missing id slot, which is skipped.
            tagIdTemp = PreferenceUtil.getInt("TAGID2" + i, -1);
            if (tagIdTemp != -1) {
                tagId.add(tagIdTemp);
            }
        }
    }

}
