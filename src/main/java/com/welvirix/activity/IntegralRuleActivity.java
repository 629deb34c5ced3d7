/*
 * Shows the signed-in user's points screen: a title bar with an invite action, a rule list bar,
 * the user's name, rank icon and portrait, and links to web pages. onCreate builds the views and
 * fires two netdisk requests whose callbacks fill tv_name, tv_points, iv_rank and tv_rank. The
 * instruction and shop views open WebPageActivity with a title and URL extra, and the PK icon
 * opens PKActivity. The title bar's right text opens an invite dialog; picking an entry fetches an
 * invite registration link and shares it to one social platform.
 */
package com.welvirix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.IntegralRuleBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.IntegralRule;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleActivity extends BaseActivity {
	TextView tv_name;
	TextView tv_points;
	TextView tv_rank;
	ImageView iv_rank;
	ImageView iv_portrait;
	ImageView iv_pk;
	TextView tv_instruction;

	TextView bt_shop;
	TextView tv_qq;
	TextView tv_sina;
	TextView tv_wechat;
	TextView tv_wechat_moment;

	/**
	 * Public static, so other code can read or replace the shop page address; bt_shop passes it as
	 * EXTRA_URL.
	 */
	public static String jifenurl = "http://www.camvendor.example/jifen2.html";

	View layout;

	Dialog dialog;
	private TitleBar mTitleBar;

	/**
	 * Created anew on each invite click; only the latest dialog is held here.
	 */
	private InviteFriendDialog mInviteFriendDialog;

	ViewGroup ll_mainsub;
	IntegralRuleBar mIntegralRuleBar;
	ViewGroup title_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PullToFlyLinearLayout layout = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_integralrule, null);
		setContentView(layout);

		title_container = (ViewGroup) layout
				.findViewById(R.id.ll_title_container);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.membership_current_points, false);
		mTitleBar.setRightText(R.string.integral_rule_invite_friend);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(title_container);

		ll_mainsub = (ViewGroup) layout.findViewById(R.id.ll_mainsub);
		mIntegralRuleBar = new IntegralRuleBar(getActivity());
		// The rule bar loads its data before its view is added to ll_mainsub.
		mIntegralRuleBar.initData();
		ll_mainsub.addView(mIntegralRuleBar.getContentView());

		// Asks for the logged-in user's own entry; the callback takes the first item of the
		// returned list for the name and rank.
		WelvirixApp
				.getInstance()
				.getNetdiskController()
				.fetchUserList(
						WelvirixApp.getInstance().getCloudController()
								.getLoginInfo().getUserId(), 1, 1,
						mOnFetchFollowerListener);

		// Only totalNum from the point result is shown, written into tv_rank as text; the returned
		// list is not used.
		WelvirixApp
				.getInstance()
				.getNetdiskController()
				.findPointValueSum(
						new NetDiskController.OnFetchPointTransactionListListener() {

							@Override
							public void onFetchPointList(int result,
									ArrayList<IntegralRule> list, int totalNum) {

								if (result == 1) {
									tv_rank.setText(totalNum + "");

								}

							}
						});

		// Views are looked up after the requests are sent; the callbacks write into these fields
		// when their results arrive.
		tv_name = (TextView) layout.findViewById(R.id.tv_name);
		tv_points = (TextView) layout.findViewById(R.id.tv_points);
		tv_rank = (TextView) layout.findViewById(R.id.tv_rank);
		iv_rank = (ImageView) layout.findViewById(R.id.iv_rank);
		iv_portrait = (ImageView) layout.findViewById(R.id.iv_portrait);
		iv_pk = (ImageView) layout.findViewById(R.id.iv_pk);
		bt_shop = (TextView) layout.findViewById(R.id.bt_shop);
		tv_instruction = (TextView) layout.findViewById(R.id.tv_instruction);
		showPortrait(WelvirixApp.getInstance().getCloudController()
				.getLoginInfo(), iv_portrait);

		tv_instruction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rules page and the shop page both open in WebPageActivity, passing the title
				// and page through EXTRA_TITLE and EXTRA_URL.
				Intent mintent = new Intent(getActivity(), WebPageActivity.class);
				mintent.putExtra("EXTRA_TITLE",
						getString(R.string.web_title_jifen));
				mintent.putExtra("EXTRA_URL", "http://www.camvendor-cn.example/jifen/rule.html");
				startActivity(mintent);
			}

		});

		bt_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(getActivity(), WebPageActivity.class);
				mintent.putExtra("EXTRA_TITLE",
						getString(R.string.integral_rule_shop));
				mintent.putExtra("EXTRA_URL", jifenurl);
				startActivity(mintent);
			}
		});

		iv_pk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(getActivity(), PKActivity.class);
				startActivity(mintent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds the portrait address from the user id and avatar hash, then binds it through the app
	 * image loader with the default portrait as placeholder. The cache id is keyed on the user id
	 * plus a rank suffix.
	 */
	private void showPortrait(UserInfo userinfo,
			ImageView portraitImage) {
		String portraitURL = HeadPortraitUtil.getPublicURL(
				userinfo.getUserId() + "", userinfo.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader()
				.bind(null, portraitImage, portraitURL, R.drawable.p_user_default_portrait, -1, -1,
						HeadPortraitUtil.getNewCacheId(userinfo.getUserId()+"rank") , false, true);
	}

	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(final int result, List<Friend> list,
				int totalnum) {
			// The header is updated only when the result is 1 and the list has at least one
			// friend; an empty list or a failure leaves the laid-out values.
			if (result == 1) {
				if (list.size() > 0) {
					tv_name.setText(list.get(0).getUserName() + "");

					ViewUtil.initUserRank(iv_rank, list.get(0));
					// tv_points receives only the localized label followed by a colon.
					tv_points.setText(getResources().getString(
							R.string.membership_points)
							+ ":  ");
				}
			}
		}

	};

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int id) {
			switch (id) {

			// left icon
			case 0:
				finish();
				break;

			// right text: invite friends
			case 2: {
				// The dialog's click listener is set right after show; each choice asks the cloud
				// for a fresh invite registration URL before sharing.
				mInviteFriendDialog = new InviteFriendDialog(
						IntegralRuleActivity.this);
				mInviteFriendDialog.show();
				mInviteFriendDialog
						.setClickFun(new InviteFriendDialog.DiaLogClickFun() {

							@Override
							public void onClick(int index) {
								// Index 0 shares to WechatMoments, 1 to Wechat, 2 to QZone and 3
								// to SinaWeibo; other indices do nothing, and a result other than
								// 1 shares nothing.
								switch (index) {
								case 0:
									WelvirixApp
											.getInstance()
											.getCloudController()
											.makeInvitionRegUrl(
													new CloudController.OnCommonResStringListener() {

														@Override
														public void onCommonRes(
																int result,
																String url) {
															if (result == 1) {
																new SocialShare()
																		.shareLinkToPlatForm(
																				getActivity(),
																				url,
																				WechatMoments.NAME);
															}
														}
													});
									break;
								case 1:
									WelvirixApp
											.getInstance()
											.getCloudController()
											.makeInvitionRegUrl(
													new CloudController.OnCommonResStringListener() {

														@Override
														public void onCommonRes(
																int result,
																String url) {
															if (result == 1) {
																new SocialShare()
																		.shareLinkToPlatForm(
																				getActivity(),
																				url,
																				Wechat.NAME);
															}
														}
													});
									break;
								case 2:
									WelvirixApp
											.getInstance()
											.getCloudController()
											.makeInvitionRegUrl(
													new CloudController.OnCommonResStringListener() {

														@Override
														public void onCommonRes(
																int result,
																String url) {
															if (result == 1) {
																new SocialShare()
																		.shareLinkToPlatForm(
																				getActivity(),
																				url,
																				QZone.NAME);
															}
														}
													});
									break;
								case 3:
									WelvirixApp
											.getInstance()
											.getCloudController()
											.makeInvitionRegUrl(
													new CloudController.OnCommonResStringListener() {

														@Override
														public void onCommonRes(
																int result,
																String url) {
															if (result == 1) {
																new SocialShare()
																		.shareLinkToPlatForm(
																				getActivity(),
																				url,
																				SinaWeibo.NAME);
															}
														}
													});
									break;
								}
							}
						});
			}
				break;

			}
		}

	};

}
