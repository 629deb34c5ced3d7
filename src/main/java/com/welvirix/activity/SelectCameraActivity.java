/*
 * Lets the user pick a camera model for live streaming and shows model-specific upgrade
 * instructions. Each selection row saves the model name under "LIVE_CAMERA_NEW" through
 * PreferenceUtil and opens SelectNetworkActivity. It passes on the model name and the incoming
 * EXTRA_IS_FROM_SYNCFILE flag, then finishes this screen. A second set of rows calls
 * intentInstruct, which picks a bundled HTML page from the model name and the device language and
 * opens it in MenuRightCamSettingSetUrlItem, leaving this screen open. onCreate must inflate the
 * layout before initView looks up views, and initTitleBar needs the title container that initView
 * found. Static helpers switch the default Bluetooth adapter on or off, or report whether it is
 * on.
 */
package com.welvirix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity extends BaseActivity {

    public static String TAG = "SelectCameraActivity";
    protected CloudController mCloud = null;
    private String intentdata = "";
    private ViewGroup rl_title_container;
    private ViewGroup ll_content2;
    private TitleBar mTitleBar;
    private TextView howUpgrade2;
    private TextView howUpgradex3;
    private ViewGroup ll_content3;
    private TextView howUpgrade3;
    private ViewGroup ll_content4;
    private TextView howUpgrade4;
    private ViewGroup ll_content5;
    private ViewGroup ll_content6;
    private TextView howUpgrade5;
    private TextView howUpgrade6;
    private ViewGroup ll_compass_bg;
    private ViewGroup ll_x1_bg;
    private ViewGroup ll_X3_bg;
    private ViewGroup ll_4K_bg;
    private ViewGroup ll_4Kplus_bg;
    private ViewGroup ll_X_bg;
    private ViewGroup ll_connectx3;
    private ViewGroup ll_connectxlpro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_camera_new);

        // initView must come after setContentView because findViewById only searches the layout
        // inflated there. initTitleBar must come after initView because it attaches to
        // rl_title_container, which is null until initView assigns it.
        initView();
        initTitleBar();
    }


    /**
     * Binds the view fields and wires two kinds of rows. The ll_content and ll_connect rows select
     * a camera and leave this screen. The _bg rows only open an instruction page and keep this
     * screen on the back stack.
     */
    private void initView() {
        //title
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        ll_content5 = (ViewGroup) findViewById(R.id.iv_ll_5);
        ll_content6 = (ViewGroup) findViewById(R.id.iv_ll_6);
        ll_content2 = (ViewGroup) findViewById(R.id.iv_ll_2);
        ll_connectx3 = (ViewGroup) findViewById(R.id.iv_ll_x3);
        ll_content3 = (ViewGroup) findViewById(R.id.iv_ll_3);
        ll_content4 = (ViewGroup) findViewById(R.id.iv_ll_4);
        ll_connectxlpro = (ViewGroup) findViewById(R.id.iv_ll_xlpro);
        howUpgrade2 = (TextView) findViewById(R.id.tv_how_upgrade2);
        howUpgrade3 = (TextView) findViewById(R.id.tv_how_upgrade3);
        howUpgrade4 = (TextView) findViewById(R.id.tv_how_upgrade4);
        howUpgrade5 = (TextView) findViewById(R.id.tv_how_upgrade5);
        howUpgrade6 = (TextView) findViewById(R.id.tv_how_upgrade6);
        howUpgradex3 = (TextView) findViewById(R.id.tv_how_upgrade_x3);
        ll_compass_bg = (ViewGroup) findViewById(R.id.ll_compass_bg);
        ll_x1_bg = (ViewGroup) findViewById(R.id.ll_X1_bg);
        ll_X3_bg = (ViewGroup) findViewById(R.id.ll_x3_bg);
        ll_4K_bg = (ViewGroup) findViewById(R.id.ll_ghost_4K_bg);
        ll_4Kplus_bg = (ViewGroup) findViewById(R.id.ll_ghost_4KPlus_bg);
        ll_X_bg = (ViewGroup) findViewById(R.id.ll_ghost_X_bg);
        ll_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model name is stored under LIVE_CAMERA_NEW so it outlives this activity. The
                // same string is also sent as EXTRA_CAMERA_TYPE, so both copies must be edited
                // together.
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST X");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                // Forwards the caller's EXTRA_IS_FROM_SYNCFILE flag unchanged, defaulting to false
                // when the launching intent lacks it. The network screen therefore sees the same
                // origin this picker was opened with.
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "GHOST X");
                SelectCameraActivity.this.startActivity(intent);
                // finish removes the picker from the back stack, so pressing Back on the network
                // screen does not return here.
                finish();
                // Called right after startActivity and finish so that the slide-in-from-right pair
                // replaces the default activity transition.
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });
        // Same sequence as the other selection rows, but it records "X3" in both the preference
        // and the extra.
        ll_connectx3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "X3");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "X3");
                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });

        ll_connectxlpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST XL Pro");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "GHOST XL Pro");
                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });


        ll_content3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "X1");
                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });

        ll_content4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "Compass");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                // These extras are put in a different order than in the sibling rows, which has no
                // effect because Intent extras are looked up by key.
                intent.putExtra("EXTRA_CAMERA_TYPE", "Compass");
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));

                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });
        ll_content5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST XL");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "GHOST XL");
                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });
        ll_content6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST 4K+");
                Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
                        getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
                intent.putExtra("EXTRA_CAMERA_TYPE", "GHOST 4K+");
                SelectCameraActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });


        // The instruction rows below only launch the instruction page. They write no preference
        // and do not finish, so Back returns to this picker.
        ll_4K_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("GHOST XL");
            }
        });
        ll_4Kplus_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("GHOST 4K+");

            }
        });
        ll_compass_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("Compass");

            }
        });
        ll_X_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("GHOST X");
            }
        });
        ll_X3_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("X3");

            }
        });
        ll_x1_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentInstruct("X1");

            }
        });


    }


    private void openBlueTooth() {
    }


    /**
     * 关闭蓝牙
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, so each helper reports
        // false instead of throwing.
        if (adapter != null) {
            // disable() returns true when the switch-off has started. The adapter changes state
            // asynchronously, so isBluetoothEnabled may still return true right afterwards.
            return adapter.disable();
        } else {
            return false;
        }
    }

    /**
     * 开启蓝牙
     */
    public static boolean turnOnBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // enable() likewise only reports that the switch-on began, not that the adapter is
            // already on.
            return adapter.enable();
        } else {
            return false;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Selects an asset page first by language, then by model name. For example, with device
     * language "zh" and type "X3" the page is camera_upgrade_instruction_x3.html; with "en" and
     * "X3" it is camera_upgrade_instruction_x3-en.html. Model names are matched case-sensitively
     * with equals, so "x3" matches no branch.
     */
    public void intentInstruct(String type) {
        Intent upgradeIntent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
        // getLanguage returns only the ISO language code. Simplified and Traditional Chinese
        // locales both yield "zh", so both take the Chinese branch.
        String currentLanguage = getActivity().getResources().getConfiguration().locale.getLanguage();
        boolean isChinsese = Locale.CHINESE.getLanguage().equals(currentLanguage);
        // This starting value is the fallback. The Chinese branch has no final else, so an
        // unmatched type such as "GHOST XL Pro" keeps this Chinese compass page. The other branch
        // ends in an else that switches to the English compass page.
        String url = "file:///android_asset/camera_upgrade_instruction-compass.html";
        if (isChinsese) {
            if (type.equals("Compass")) {
                url = "file:///android_asset/camera_upgrade_instruction-compass.html";
            } else if (type.equals("X1")) {
                url = "file:///android_asset/camera_upgrade_instruction_x1.html";
            } else if (type.equals("X3")) {
                url = "file:///android_asset/camera_upgrade_instruction_x3.html";
            } else if (type.equals("GHOST 4K")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghost4K.html";
            } else if (type.equals("GHOST 4K+")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghost4KPlus.html";
            } else if (type.equals("GHOST X")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghostX.html";
            } else if (type.equals("GHOST XL")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghostXL.html";
            }
        } else {        // 其他用户一律用英文界面
            if (type.equals("Compass")) {
                url = "file:///android_asset/camera_upgrade_instruction-compass-en.html";
            } else if (type.equals("X1")) {
                url = "file:///android_asset/camera_upgrade_instruction_x1-en.html";
            } else if (type.equals("X3")) {
                url = "file:///android_asset/camera_upgrade_instruction_x3-en.html";
            } else if (type.equals("GHOST 4K")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghost4K-en.html";
            } else if (type.equals("GHOST 4K+")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghost4KPlus-en.html";
            } else if (type.equals("GHOST X")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghostX-en.html";
            } else if (type.equals("GHOST XL")) {
                url = "file:///android_asset/camera_upgrade_instruction-ghostXL-en.html";
            } else {
                url = "file:///android_asset/camera_upgrade_instruction-compass-en.html";
            }
        }

        upgradeIntent.putExtra("URL", url);
        upgradeIntent.putExtra("bgColor", 1);
        upgradeIntent.putExtra("TITLE", getActivity().getString(R.string.instruction));
        // Unlike the selection rows, this does not call finish, so the picker stays underneath the
        // instruction page.
        startActivity(upgradeIntent);
    }


    /**
     * Builds the title bar into rl_title_container, so initView must have run first. The runner
     * passed at the end is a field, and field initializers run before onCreate, so it is already
     * set here.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());


        mTitleBar.setTitle(R.string.select_live_camera, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    /**
     * Handles title bar clicks by index. Index 0 closes the picker, and index 1 currently does
     * nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int index) {
            switch (index) {
                case 0:     // left
                {
                    finish();
                    // "stay" keeps the screen below in place while this one slides out to the
                    // right, reversing the forward transition used by the selection rows.
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                }
                break;
                case 1:     // right
                {
                }
                break;
            }
        }
    };

}
