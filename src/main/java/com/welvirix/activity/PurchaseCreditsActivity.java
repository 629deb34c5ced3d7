/*
 * Lists credit packages fetched from the cloud service and sells the selected one through the
 * PayPal SDK. Loading fills infolist and the adapter, and a row click moves selectPos and updates
 * the price label. The pay button builds a USD PayPalPayment for infolist[selectPos] and starts
 * PaymentActivity. On a confirmed payment onActivityResult sends the PayPal payment id to the
 * cloud for verification, then shows a success dialog that closes the screen.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.welvirix.adapter.CreditsPackageRecyclerViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.SpaceItemDecoration;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.model.CreditPackageInfo;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;

public class PurchaseCreditsActivity extends BaseActivity {
	private static final String TAG = "PurchaseCredits";
	private RelativeLayout rlTitleContainer;	
	private TitleBar mTitleBar;
	private RecyclerView rvPurchase;
	private RelativeLayout llBottom;
	private RelativeLayout rlPayInfo;
	private TextView tvAccountPayable;
	private TextView tvAccountPayValue;
	private TextView	tvPay;

	private CreditsPackageRecyclerViewAdapter mAdapter;

	private ArrayList<CreditPackageInfo> infolist;

	/**
	 * Index into infolist for the package being bought; starts at 0 to match the price shown when
	 * the list loads.
	 */
	public int selectPos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_credits);
		rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
		rvPurchase = (RecyclerView) findViewById(R.id.rv_purchase);
		llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		rlPayInfo = (RelativeLayout) findViewById(R.id.rl_pay_info);
		tvAccountPayable = (TextView) findViewById(R.id.tv_account_payable);
		tvAccountPayValue = (TextView) findViewById(R.id.tv_account_pay_value);
		tvPay = (TextView) findViewById(R.id.tv_pay);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rlTitleContainer);
		mTitleBar.setTitle(R.string.purchase_credit);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
		rvPurchase.setLayoutManager(layoutmanager);
		rvPurchase.addItemDecoration(new SpaceItemDecoration(this, 5));
		mAdapter = new CreditsPackageRecyclerViewAdapter(this);
		rvPurchase.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new CreditsPackageRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				selectPos = postion;
				// Label shows the selected package's price with a "$ " prefix, e.g. price 4.99
				// gives "$ 4.99".
				tvAccountPayValue.setText("$ "+(infolist.get(selectPos)).getPrice());
			}
		});

		tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PurchaseCreditsActivity.this.onBuyPressed();
			}
		});

		WelvirixApp.getInstance().getCloudController().creditPackages(new CloudController.OnPackagesInfoListener() {
			@Override
			public void OnPackagesInfo(int code, ArrayList<CreditPackageInfo> list) {
				// The list is stored as given, even when null or empty, so onBuyPressed checks it
				// before use.
				infolist = list;
				mAdapter.setInfolist(list);
				if (infolist != null && infolist.size() > 0) {
					// The first package's price is shown because selectPos starts at 0.
					tvAccountPayValue.setText("$ "+(infolist.get(0)).getPrice());
				}
			}
		});
	}

	/**
	 * Matched in onActivityResult to recognise the PaymentActivity result.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;

	private static final int REQUEST_CODE_PROFILE_SHARING = 3;

	public void onBuyPressed() {
		// Nothing to buy until the package list has loaded with at least one entry.
		if (infolist == null || infolist.size() == 0 ) {
			return;
		}
		// "sale" is passed as the PayPal payment intent, for immediate capture.
		PayPalPayment thingToBuy = getThingToBuy("sale");
		Intent intent = new Intent(this, PaymentActivity.class);

		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, WelvirixApp.getInstance().getPayPalConfig());
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	private PayPalPayment getThingToBuy(String paymentIntent) {
		CreditPackageInfo info = infolist.get(selectPos);
		// The amount is built from the price's string form, so a price printed as 4.99 becomes
		// exactly 4.99; the package's English name becomes the item description.
		return new PayPalPayment(new BigDecimal(""+info.getPrice()), "USD", info.getPackage_name_en(),
				paymentIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The confirmation is read only on RESULT_OK; a null confirmation skips
				// verification and keeps the screen open.
				PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					try {
						Log.i(TAG, confirm.toJSONObject().toString(4));
						Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));

						// The payment id sits under "response"."id" in the confirmation JSON and
						// is what the server verifies.
						String paymentid = confirm.toJSONObject().getJSONObject("response").getString("id");
						CreditPackageInfo info = infolist.get(selectPos);
						Log.i(TAG, "kc test: Paied Successfully.");
						// Sends package id, payment id, price string and PayPal environment; the
						// success dialog appears when the callback arrives.
						WelvirixApp.getInstance().getCloudController().paypalVerify(info.getId(),paymentid,""+info.getPrice(),WelvirixApp.getInstance().getPayPalEnvironment() , new CloudController.OnPaypalVerifyListener() {
							@Override
							public void OnPaypalVerify(int code) {
								Log.i(TAG, "kc test: verify Successfully.");
								new AlertDialog.Builder(getActivity()).setTitle(R.string.info)
										.setMessage(getActivity().getString(R.string.payment_success))
										.setNegativeButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Closing the dialog ends the purchase screen.
												PurchaseCreditsActivity.this.finish();
											}
										}).show();
							}
						});

					} catch (JSONException e) {
						// A JSON error here is only logged and no verification request is sent.
						Log.e(TAG, "an extremely unlikely failure occurred: ", e);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancel and invalid-configuration results are only logged; the user stays on the
				// purchase screen.
				Log.i(TAG, "The user canceled.");
			} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			}
		}
	}

}
