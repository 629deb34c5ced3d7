/*
 * Links the camera the phone is connected to with the signed-in account in three chained steps.
 * First BossController reads the camera's serial, model and version. Then CloudController
 * registers the camera under those values, named after the current Wi-Fi. Finally BossController
 * writes the user id and the router name and password into the camera. Each step runs only when
 * the one before succeeds. Any failure hides the loading dialog and shows its own message, and
 * only full success closes the screen.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.ctrl.CloudController;

/**
 * Registers the camera the phone is joined to (over its Wi-Fi) to the logged-in account: the
 * cloud binds the camera to the user, and the camera is given the user and the router (network
 * name and password, the phone's home Wi-Fi by default) it signs in through.
 */
public class RegisterCamActivity extends WifiDirectBaseActivity {

	/**
	 * Created in onCreate, where its no-response listener is set, and used for both camera calls.
	 */
	private BossController mBoss;
	private final CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	private EditText et_ssid, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens2_activity_hint);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.register_camera, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		mBoss = new BossController();
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		((TextView) findViewById(R.id.screens2_tv_header)).setText(R.string.screens2_register_cam_hint);
		et_ssid = (EditText) findViewById(R.id.screens2_et_ssid);
		et_pwd = (EditText) findViewById(R.id.screens2_et_pwd);
		et_ssid.setVisibility(View.VISIBLE);
		et_pwd.setVisibility(View.VISIBLE);
		// Prefilled from the Wi-Fi name saved at login, with quotes removed; with nothing saved
		// the field starts empty.
		et_ssid.setText(PreferenceUtil.getString("lastWifiInLogin", "").replace("\"", ""));
		Button bt_confirm = (Button) findViewById(R.id.screens2_bt_confirm);
		bt_confirm.setText(R.string.register_camera);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		final String ssid = et_ssid.getText().toString().trim();
		final String pwd = et_pwd.getText().toString();
		// The router name is required, but the password is sent as typed: untrimmed and possibly
		// empty.
		if (ssid.length() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(this, R.string.screens2_router_ssid);
			return;
		}
		showLoadingDialog(R.string.loading);
		mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo dev) {
				if (!success) {
					hideLoadingDialog();
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
					return;
				}
				// The name given to the camera is the SSID of the network the phone is on at this
				// moment, with quotes removed.
				String camName = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
				mCloud.camRegister(dev.getSerialNumber(), camName, dev.getModelName(), dev.getVersion(),
						new CloudController.OnCommonResListener() {
							@Override
							public void onCommonRes(int status) {
								// Only status 1 goes on. The loading dialog stays up across the
								// cloud step and is hidden only on a failure or after the camera
								// step.
								if (status != 1) {
									hideLoadingDialog();
									AlertDialogHelper.showCloudError(getActivity(), status);
									return;
								}
								giveCameraTheAccount(ssid, pwd);
							}
						});
			}
		});
	}

	private void giveCameraTheAccount(String ssid, String pwd) {
		// Takes the user id from the current cloud login, so a user must be logged in when this
		// runs.
		mBoss.setCameraRegisterInfo(mCloud.getLoginInfo().getUserId(), ssid, pwd, new BossListener.OnCommonResListener() {
			@Override
			public void onCommonRes(boolean success) {
				hideLoadingDialog();
				if (success) {
					showToast(R.string.success);
					finish();
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_fail);
				}
			}
		});
	}
}
