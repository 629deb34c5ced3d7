/*
 * Shows a popup with four seek bars that tune a camera's live preview (zoom, exposure, stream
 * bitrate and filter), plus a button that shuts the camera down. initViews binds the bars and
 * wires their listeners. initControlUI runs through setCamSetting and turns a CameraSettingNew
 * read from the camera into bar positions and labels. While a bar is dragged it only relabels
 * itself; on release it converts the position into the camera's code and sends one command through
 * the popup's LocalController to camIP. The views must be built, and setmCamType and setCamIP
 * called, before setCamSetting or any drag, because the bitrate steps depend on the camera type
 * string.
 */
package com.welvirix.easypopup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.MainActivity;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.model.CameraSettingNew;
import com.foreamlib.local.ctrl.LocalController;
import com.foreamlib.local.ctrl.LocalListener;
import com.popup.BasePopup;

public class PreviewSettingPopup extends BasePopup<PreviewSettingPopup> {
    /**
     * Used for string lookups and, in shutdownCam, cast to Activity, so the popup must be created
     * with an Activity context.
     */
    private Context mContext;

    private SeekBar m_ZoomSeekBar;
    private TextView m_ZoomValue;
    /**
     * Each Display field holds what its label shows, and the matching Set field holds the code
     * read from or sent to the camera. For exposure and bitrate the two differ.
     */
    private float zoomValueDisplay;
    private int zoomValueSet;

    private SeekBar m_ExposureSeekBar;
    private TextView m_ExposureValue;
    private int exposureValueDisplay;
    private int exposureValueSet;

    private SeekBar m_BitRateSeekBar;
    private TextView m_BitRateValue;
    private double bitrateValueDisplay;
    private int bitrateValueSet;

    private int resolutionValueSet;
    private int resolutionValueDisplay;

    private SeekBar m_FilterSeekBar;
    private TextView m_FilterValue;
    private String filterValueDisplay;
    private int filterValueSet;

    private TextView m_rebootBtn;

    private Button mCancelBtn, mOkBtn;

    private CameraSettingNew camSetting;

    /**
     * One controller per popup, and every set call and the shutdown go through it.
     */
    private LocalController localController;
    /**
     * Target address for every command; it stays null until setCamIP is called.
     */
    private String camIP;
    /**
     * Compared with equals in initControlUI and in the bitrate listener, so it must be non-null
     * before either runs; it picks the middle bitrate step.
     */
    private String mCamType;

    private static final String TAG = "PreviewSettingPopup";

    public static PreviewSettingPopup create(Context context) {
        return new PreviewSettingPopup(context);
    }

    protected PreviewSettingPopup(Context context) {
        mContext = context;
        setContext(context);
        localController = new LocalController();
    }

    public void setCamIP(String camIP) {
        this.camIP = camIP;
    }

    /**
     * Calls initControlUI at once, so initViews must already have bound the seek bars and mCamType
     * must already be set.
     */
    public void setCamSetting(CameraSettingNew camSetting) {
        this.camSetting = camSetting;
        initControlUI();
    }

    public void setmCamType(String mCamType) {
        this.mCamType = mCamType;
    }

    /**
     * Syncs bars and labels with the camera's current settings and does nothing when camSetting is
     * null. setProgress here fires onProgressChanged but not onStopTrackingTouch, so no command is
     * sent back to the camera.
     */
    public void initControlUI() {
        int seekBarSet = 0;
        if (camSetting != null) {
            // Zoom is used as is: a camera zoom of 3 puts the bar at 3 and shows 3x. SeekBar
            // clamps anything above 10 to the bar's max.
            zoomValueSet = camSetting.getDzoom();
            zoomValueDisplay = zoomValueSet;
            m_ZoomSeekBar.setProgress(zoomValueSet);
            m_ZoomValue.setText((int) zoomValueDisplay + "x");

            exposureValueSet = camSetting.getExposure();
            // Camera codes 0 to 4 mean 0, +1, +2, -1, -2, while the bar runs from -2 to +2 left to
            // right; for example, code 3 shows -1 at index 1. An unknown code leaves seekBarSet at
            // 0 and the label at its previous value.
            switch (exposureValueSet) {
                case 0:
                    exposureValueDisplay = 0;
                    seekBarSet = 2;
                    break;
                case 1:
                    exposureValueDisplay = 1;
                    seekBarSet = 3;
                    break;
                case 2:
                    exposureValueDisplay = 2;
                    seekBarSet = 4;
                    break;
                case 3:
                    exposureValueDisplay = -1;
                    seekBarSet = 1;
                    break;
                case 4:
                    exposureValueDisplay = -2;
                    seekBarSet = 0;
                    break;
            }
            m_ExposureValue.setText(exposureValueDisplay + "");
            m_ExposureSeekBar.setProgress(seekBarSet);

            bitrateValueSet = camSetting.getStream_bitrate();
            //旧型号和新相机之间bitrate对应的提供给QP的初始索引不同，需要给seekBar设置不同的bitrate值
            if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST XL Pro")) {
                switch (bitrateValueSet) {
                    case 1000000:
                        bitrateValueDisplay = 1;
                        seekBarSet = 0;
                        break;
                    case 2500000:
                        bitrateValueDisplay = 2.5;
                        seekBarSet = 1;
                        break;
                    default:
                        bitrateValueDisplay = 4;
                        seekBarSet = 2;
                        break;
                }
            } else if (mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X3")) {
                switch (bitrateValueSet) {
                    case 1000000:
                        bitrateValueDisplay = 1;
                        seekBarSet = 0;
                        break;
                    case 2000000:
                        bitrateValueDisplay = 2;
                        seekBarSet = 1;
                        break;
                    default:
                        bitrateValueDisplay = 4;
                        seekBarSet = 2;
                        break;
                }
            } else {
                switch (bitrateValueSet) {
                    case 1000000:
                        bitrateValueDisplay = 1;
                        seekBarSet = 0;
                        break;
                    case 1200000:
                        bitrateValueDisplay = 1.2;
                        seekBarSet = 1;
                        break;
                    default:
                        bitrateValueDisplay = 4;
                        seekBarSet = 2;
                        break;
                }
            }
            m_BitRateValue.setText(bitrateValueDisplay + "Mbps");
            m_BitRateSeekBar.setProgress(seekBarSet);

            filterValueSet = camSetting.getFilter();
            // The filter code is also the bar index: 0 is normal, 1 is vivid and any other value
            // shows as low light, while SeekBar clamps out-of-range codes when positioning.
            if (filterValueSet == 0) filterValueDisplay = mContext.getString(R.string.item_normal);
            else if (filterValueSet == 1) filterValueDisplay = mContext.getString(R.string.item_vivid);
            else filterValueDisplay = mContext.getString(R.string.item_lowlight);
            m_FilterSeekBar.setProgress(filterValueSet);
            m_FilterValue.setText(filterValueDisplay);

        }
    }

    @Override
    protected void initAttributes() {
        // Width fills the parent and height wraps the layout.
        setContentView(R.layout.fragment_preview_setting, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, PreviewSettingPopup popup) {
        m_ZoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekBar);
        m_ZoomValue = (TextView) findViewById(R.id.tv_zoom_value);
        // Eleven positions, 0 to 10, each sent unchanged as the zoom value.
        m_ZoomSeekBar.setMax(10);

        m_ZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress是0到10
                m_ZoomValue.setText(progress + "x");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a command, so one drag produces one setZoom call rather
                // than one per step.
                zoomValueSet = seekBar.getProgress();
                setZoom();
            }
        });

        m_ExposureSeekBar = (SeekBar) findViewById(R.id.exposure_seekBar);
        m_ExposureValue = (TextView) findViewById(R.id.tv_exposure_value);
        m_ExposureSeekBar.setMax(4);

        m_ExposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress是0到4
                switch (progress) {
                    case 0:
                        exposureValueDisplay = -2;
                        break;
                    case 1:
                        exposureValueDisplay = -1;
                        break;
                    case 2:
                        exposureValueDisplay = 0;
                        break;
                    case 3:
                        exposureValueDisplay = 1;
                        break;
                    case 4:
                        exposureValueDisplay = 2;
                        break;
                }
                m_ExposureValue.setText(exposureValueDisplay + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //progress是0到4
                int progress = seekBar.getProgress();
                // Inverse of the read mapping in initControlUI, so a value round-trips: index 1
                // becomes code 3, which initControlUI turns back into index 1.
                switch (progress) {
                    case 0:
                        exposureValueSet = 4;
                        break;
                    case 1:
                        exposureValueSet = 3;
                        break;
                    case 2:
                        exposureValueSet = 0;
                        break;
                    case 3:
                        exposureValueSet = 1;
                        break;
                    case 4:
                        exposureValueSet = 2;
                        break;
                }
                setExposure();
            }
        });

        m_BitRateSeekBar = (SeekBar) findViewById(R.id.bitrate_seekBar);
        m_BitRateValue = (TextView) findViewById(R.id.tv_bitrate_value);
        // Three steps: 1Mbps, a middle step that depends on the type, and 4Mbps.
        m_BitRateSeekBar.setMax(2);
        m_BitRateSeekBar.setProgress(bitrateValueSet);

        m_BitRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress是0到2
                if (progress == 0) {
                    bitrateValueDisplay = 1;
                } else if (progress == 1) {
                    //旧型号和新相机之间bitrate对应的提供给QP的初始索引不同，需要给seekBar设置不同的bitrate值
                    if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST XL Pro")) {
                        bitrateValueDisplay = 2.5;
                    } else if (mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X3")) {
                        bitrateValueDisplay = 2;
                    } else {
                        bitrateValueDisplay = 1.2;
                    }
                } else {
                    bitrateValueDisplay = 4;
                }
                m_BitRateValue.setText(bitrateValueDisplay + "Mbps");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The values sent are one eighth of the values initControlUI matches on read:
                // 125000 × 8 = 1000000, 312500 × 8 = 2500000, 250000 × 8 = 2000000, 150000 × 8 =
                // 1200000 and 500000 × 8 = 4000000.
                if (progress == 0) {
                    bitrateValueSet = 125000;
                } else if (progress == 1) {
                    if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST XL Pro")) {
                        bitrateValueSet = 312500;
                    } else if (mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X3")) {
                        bitrateValueSet = 250000;
                    } else {
                        bitrateValueSet = 150000;
                    }
                } else {
                    bitrateValueSet = 500000;
                }
                setBitRate();
            }
        });

        m_FilterSeekBar = (SeekBar) findViewById(R.id.filter_seekBar);
        m_FilterValue = (TextView) findViewById(R.id.tv_filter_value);
        // Three positions, matching the three filter labels.
        m_FilterSeekBar.setMax(2);

        m_FilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress是0到2
                if (progress == 0) {
                    filterValueDisplay = mContext.getString(R.string.item_normal);
                } else if (progress == 1) {
                    filterValueDisplay = mContext.getString(R.string.item_vivid);
                } else {
                    filterValueDisplay = mContext.getString(R.string.item_lowlight);
                }
                m_FilterValue.setText(filterValueDisplay + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //progress是0到2
                filterValueSet = seekBar.getProgress();
                // Position 0 to 2 is sent unchanged as the filter code, the same way initControlUI
                // reads it.
                setFilter();
            }
        });

        m_rebootBtn = (TextView) findViewById(R.id.bt_reboot);
        // Does not shut down directly; shutdownCam asks for confirmation first.
        m_rebootBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shutdownCam();
            }
        });
    }

    /**
     * Reads a stored preference instead of the camera and defaults to 2 when it is absent. Unlike
     * initControlUI, it leaves a bar index rather than a camera bitrate in bitrateValueSet: stored
     * 1 gives index 1 and 2.5Mbps, stored 2 or absent gives index 0 and 1Mbps, and anything else
     * gives index 2 and 4Mbps. It only sets the label, and it needs initViews to have run first.
     */
    public void initBitrate() {
        bitrateValueSet = PreferenceUtil.getInt("4K_bit", 2);
        if (bitrateValueSet == 1) {
            bitrateValueSet = 1;
            bitrateValueDisplay = 2.5;
        } else if (bitrateValueSet == 2) {
            bitrateValueSet = 0;
            bitrateValueDisplay = 1;
        } else {
            bitrateValueSet = 2;
            bitrateValueDisplay = 4;
        }
        m_BitRateValue.setText(bitrateValueDisplay + "Mbps");
    }

    /**
     * Sends zoomValueSet as a decimal string to camIP. The callback only logs, whatever isSuccess
     * holds, and the other set methods here do the same.
     */
    public void setZoom() {
        Log.d(TAG, "zoom value is" + zoomValueSet);
        localController.setZoom(camIP, zoomValueSet + "", new LocalListener.OnCommonResListener() {
            @Override
            public void onCommonRes(boolean isSuccess) {
                Log.d(TAG, "zoom set success");
            }
        });
    }

    public void setExposure() {

        // Sends the camera code chosen in the exposure listener, not the displayed -2 to +2 value.
        localController.setExposure(camIP, exposureValueSet + "", new LocalListener.OnCommonResListener() {
            @Override
            public void onCommonRes(boolean isSuccess) {
                Log.d(TAG, "exposure set success");
            }
        });
    }

    public void setBitRate() {
        // Sends the converted value from onStopTrackingTouch, so it must not be called with the
        // bar index that initBitrate leaves behind.
        localController.setBitrate(camIP, bitrateValueSet + "", new LocalListener.OnCommonResListener() {
            @Override
            public void onCommonRes(boolean isSuccess) {
                Log.d(TAG, "bitrate set success");
            }
        });
    }

    public void setFilter() {
        // Sends the bar position as the filter code.
        localController.setFilter(camIP, filterValueSet + "", new LocalListener.OnCommonResListener() {
            @Override
            public void onCommonRes(boolean isSuccess) {
                Log.d(TAG, "filter set success");
            }
        });
    }

    public void setAbc() {

    }

    public void setResolution() {
        // Sends whatever resolutionValueSet holds, as a decimal string.
        localController.setResolution(camIP, resolutionValueSet + "", new LocalListener.OnCommonResListener() {
            @Override
            public void onCommonRes(boolean isSuccess) {
                Log.d(TAG, "resolution set success");
            }
        });
    }

    public void intResolution() {

    }

    public void shutdownCam() {
        // Requires mContext to be an Activity. Only the yes button sends the shutdown; the no
        // handler is empty.
        AlertDialogHelper.showConfirmDialog(
                (Activity) mContext,
                mContext.getString(R.string.title_hint),
                mContext.getString(R.string.Control_shutdown_ask),
                mContext.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The shutdown command goes out only after the user confirms in the
                        // dialog.
                        localController.shutdown(camIP, new LocalListener.OnCommonResListener() {
                            @Override
                            public void onCommonRes(boolean isSuccess) {
                                Log.d(TAG, "shutdown set success");
                                // Runs when the controller reports back, whatever isSuccess holds,
                                // and returns to MainActivity with the stay and slide-out
                                // animation pair.
                                Intent intent = new Intent(mContext, MainActivity.class);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                            }
                        });
                    }
                },
                mContext.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }
}
