/*
 * Builds a left-side menu fragment. On view creation it inflates the layout, adds one row for each
 * MenuOption.menus entry tagged with its position, and routes the login label, name and portrait
 * clicks to this class's onClick, which subclasses supply. Tapping a row, or calling
 * selectMenuOption, highlights that row through setSelectView and passes the position to the
 * MenuFunctionRunner if one is set. The chosen position is kept in mCurMenuOption, so the
 * highlight is applied again when the view is recreated. Subclasses fill the user header through
 * the name and portrait helpers, and the level badge is refreshed on each resume.
 */
package com.welvirix.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.util.StringUtil;

public abstract class FragmentBaseFeatureMenuLeft extends Fragment implements View.OnClickListener {

    private final static String TAG = "ColorMenuFragment";

    private LinearLayout ll_menu_bg;
    private TextView tv_loginreg;
    private TextView tv_username;
    private ImageView iv_portrait;
    public ImageView iv_level;
    /**
     * The row currently drawn as selected. setSelectView(View) resets its text color and
     * animations before it highlights another row.
     */
    private View curSelectedView = null;

    private MenuOption.MenuFunctionRunner mMenuFunc = null;

    /**
     * Must be set before onCreateView, because initView calls it only once, right after the menu
     * rows are added.
     */
    private OnGetMenuGroupViewListener onGetMenuGroupViewListener;

    public LinearLayout getLl_menu_bg() {
        return ll_menu_bg;
    }

    public void setOnGetMenuGroupViewListener(OnGetMenuGroupViewListener onGetMenuGroupViewListener) {
        this.onGetMenuGroupViewListener = onGetMenuGroupViewListener;
    }

    protected void resetUserName() {
        tv_username.setText("");
        tv_loginreg.setVisibility(View.VISIBLE);
    }

    /**
     * An empty nickname leaves the header unchanged, so the login label stays visible. Otherwise
     * the name replaces the label.
     */
    protected void setUserName(String nickName) {
        if (!StringUtil.isNon(nickName)) {
            tv_username.setText(nickName);
            tv_loginreg.setVisibility(View.GONE);
        }
    }

    protected void resetUserPortrait() {
        iv_portrait.setImageResource(R.drawable.p_user_default_portrait);
    }


    /**
     * The URL is built from the user id as a string plus the portrait file name. The default
     * portrait is shown as the placeholder.
     */
    protected void setUserPortrait(int userId, String portraitName) {
        String publicURL = HeadPortraitUtil.getPublicURL(userId + "", portraitName);
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, publicURL, R.drawable.p_user_default_portrait, null,
                -1, -1, -1, null, false, true);
    }

    protected void setUserPortrait(int userId, int reso, String portraitName) {
        String publicURL = HeadPortraitUtil.getPublicURL(userId + "", portraitName);
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, publicURL, R.drawable.p_user_default_portrait, -1,
                -1, -1, null, false, false);
    }

    /**
     * Defaults to 0 and outlives the view, so onCreateView passes it back to setSelectView.
     */
    private int mCurMenuOption;

    /**
     * If this is called before onCreateView, ll_menu_bg is still null, so only the stored position
     * and the runner call take effect. The highlight appears once the view is built.
     */
    public void selectMenuOption(int id) {
        mCurMenuOption = id;
        setSelectView(id);
        if (mMenuFunc == null) return;
        mMenuFunc.clickFunc(id);
    }

    private void setSelectView(int optionId) {
        View item = null;
        if (ll_menu_bg != null) {
            // Scanning starts at the second child and compares the plain tag, which holds the row
            // position. Rows without a tag are skipped. item is cleared on every pass that does
            // not match, so it is non-null afterward only when a row matched; for example,
            // optionId 2 stops at the row tagged 2.
            for (int i = 1; i < ll_menu_bg.getChildCount(); i++) {
                item = ll_menu_bg.getChildAt(i);
                Object pTag = item.getTag();
                if (pTag != null) {
                    int id = Integer.valueOf(pTag.toString());
                    if (id == optionId) {
                        break;
                    }
                }
                item = null;
            }
        }

        if (item != null) {
            setSelectView(item);
        }
    }

    public void setMenuFuncRunner(MenuOption.MenuFunctionRunner func) {
        mMenuFunc = func;
    }

    private void initView(View v) {
        ll_menu_bg = (LinearLayout) v.findViewById(R.id.ll_menu_bg);
        tv_loginreg = (TextView) v.findViewById(R.id.tv_loginreg);
        tv_username = (TextView) v.findViewById(R.id.tv_username);
        iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
        iv_level = (ImageView) v.findViewById(R.id.iv_level);


        // Each entry holds a drawable at index 0 and a string resource at index 1. That string id
        // also serves as the key of a keyed tag that points at the row itself. The plain tag holds
        // the position i, which the click and select code read back.
        for (int i = 0; i < MenuOption.menus.length; i++) {
            int[] menu = MenuOption.menus[i];
            int id = MenuOption.menus[i][1];

            View item = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_menu, null);
            TextView textView = (TextView) item.findViewById(R.id.text);
            TextView imageView = (TextView) item.findViewById(R.id.image);

            Drawable drawable = getResources().getDrawable(menu[0]);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
            // size is used for them.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            imageView.setCompoundDrawables(drawable, null, null, null);
            textView.setText(menu[1]);
            item.setTag(i);
            item.setTag(id, item);
            item.setOnClickListener(onClickMenu);
            ll_menu_bg.addView(item);
        }
        if (onGetMenuGroupViewListener != null) {
            onGetMenuGroupViewListener.onGetView(ll_menu_bg);
        }
        tv_loginreg.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        iv_portrait.setOnClickListener(this);
        // Fonts are changed last so that the newly added rows are included.
        if (v instanceof ViewGroup) {
            FontManager.changeFonts((ViewGroup) v);
        }
    }

    public void initIVLevel() {
        if (iv_level != null) {
            // Login info is fetched before the login check but is only read when isLogin is true.
            // Because this runs from onResume, the badge follows login changes.
            UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            if (WelvirixApp.getInstance().isLogin()) {
                ViewUtil.initUserRank(iv_level, userInfo.getVip(), userInfo.getKol(), userInfo.getRank());
            } else {
                iv_level.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        initIVLevel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_menu_feature_left, null);
        initView(v);
        setSelectView(mCurMenuOption);
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching the views behind the menu.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }


    /**
     * Highlights the row first, then reports the tapped row's position (its plain tag) to the
     * runner.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setSelectView(v);
            if (mMenuFunc != null) {
                mMenuFunc.clickFunc(Integer.valueOf(v.getTag().toString()));
            }
        }
    };

    private void setSelectView(View view) {
        int pos = Integer.valueOf(view.getTag().toString());
        // Options 4 and 5 never become the highlighted item
        if (pos == 5 || pos == 4) return;
        // Positions 0 to 3 map to orange, green, dark orange and yellow. The previous row is reset
        // to gray before the new one is scaled and colored, so tapping the selected row again
        // replays its animation.
        int color = 0;
        switch (Integer.valueOf(pos)) {
            case 0:
                color = R.color.menu_orange;
                break;
            case 1:
                color = R.color.menu_green;
                break;
            case 2:
                color = R.color.menu_dark_orange;
                break;
            case 3:
                color = R.color.menu_yellow;
                break;
            case 4:
                color = R.color.menu_blue;
                break;
            default:
                break;
        }

        if (curSelectedView != null) {
            TextView text = (TextView) curSelectedView.findViewById(R.id.text);
            TextView image = (TextView) curSelectedView.findViewById(R.id.image);

            text.clearAnimation();
            image.clearAnimation();
            text.setTextColor(getResources().getColor(R.color.gray_96));
            curSelectedView.clearAnimation();
        }
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView image = (TextView) view.findViewById(R.id.image);

        CommonAnimation.scaleView(text, true, 1, 1, 0, .5f);
        CommonAnimation.scaleView(image, true, 1, 1);
        text.setTextColor(getResources().getColor(color));
        curSelectedView = view;
    }

    /**
     * Receives the menu container once, after all rows are added, so a host can add views to it or
     * adjust the ones already there.
     */
    public interface OnGetMenuGroupViewListener {
        void onGetView(ViewGroup view);
    }


}
