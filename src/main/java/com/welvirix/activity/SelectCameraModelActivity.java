/*
 * Shows a list of camera models in a Wi-Fi Direct connection tutorial step. Tapping a model stores
 * that model's network-name prefix in the WelvirixApp singleton via setManualSSID and then opens
 * the Wi-Fi Direct screen through ActivityUtil.startWifiDirectActivity. Every clickable row pairs
 * one prefix string with the same launch call. This activity never finishes itself, so Back
 * returns to the list. All work is done in onCreate, which binds views from
 * activity_wifidirect_tutorial_step2 and then attaches the listeners.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;

public class SelectCameraModelActivity extends AppCompatActivity {
    private RelativeLayout llTitleContainer;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvClose;
    private RelativeLayout llContent1;
    private ImageView ivImg1;
    private TextView tvTitle1;
    private RelativeLayout llContent2;
    private ImageView ivImg2;
    private TextView tvTitle2;
    private RelativeLayout llContent3;
    private ImageView ivImg3;
    private TextView tvTitle3;
    private RelativeLayout llContent4;
    private ImageView ivImg4;
    private TextView tvTitle4;
    private RelativeLayout llContent4KPlus;
    private ImageView ivImg4kPlus;
    private TextView tvTitle4kPlus;
    private RelativeLayout llContentDc;
    private ImageView ivImgDc;
    private RelativeLayout llContentX3;
    private ImageView ivImgX3;
    private RelativeLayout llContentX5;
    private ImageView ivImgX5;
    private TextView tvTitleDc;
    private RelativeLayout llContent4k;
    private ImageView ivImg4k;
    private TextView tvTitle4k;
    private ImageView imageView1;
    private RelativeLayout llContentX;
    private ImageView ivImgX;
    private TextView tvTitleX;
    private RelativeLayout llContentXlPro;  //xl pro
    private ImageView ivImgXlPro;
    private TextView tvTitle0;
    private TextView tvTitleXlPro;




    private ImageView imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById calls below depend on this layout. If it lacks one of the clicked row
        // ids, findViewById returns null and the matching setOnClickListener throws a
        // NullPointerException.
        setContentView(R.layout.activity_wifidirect_tutorial_step2);
        llTitleContainer = (RelativeLayout) findViewById(R.id.ll_title_container);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvTitle0 = (TextView) findViewById(R.id.tv_title0);

        //xl pro
        llContentXlPro = (RelativeLayout) findViewById(R.id.ll_content_xl_pro);
        ivImgXlPro = (ImageView) findViewById(R.id.iv_img_xl_pro);
        tvTitleXlPro = (TextView) findViewById(R.id.tv_title_xl_pro);

        llContent4KPlus = (RelativeLayout) findViewById(R.id.ll_content_4K_plus);
        ivImg4kPlus = (ImageView) findViewById(R.id.iv_img_4k_plus);
        tvTitle4kPlus = (TextView) findViewById(R.id.tv_title_4k_plus);

        llContentDc = (RelativeLayout) findViewById(R.id.ll_content_dc);
        ivImgDc = (ImageView) findViewById(R.id.iv_img_dc);

        llContentX3 = (RelativeLayout) findViewById(R.id.ll_content_x3);
        ivImgX3 = (ImageView) findViewById(R.id.iv_img_x3);

        llContentX5 = (RelativeLayout) findViewById(R.id.ll_content_x5);
        ivImgX5 = (ImageView) findViewById(R.id.iv_img_x5);


        tvTitleDc = (TextView) findViewById(R.id.tv_title_dc);


        llContent4k = (RelativeLayout) findViewById(R.id.ll_content_4k);
        ivImg4k = (ImageView) findViewById(R.id.iv_img_4k);
        tvTitle4k = (TextView) findViewById(R.id.tv_title_4k);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        llContentX = (RelativeLayout) findViewById(R.id.ll_content_X);//ghost X
        ivImgX = (ImageView) findViewById(R.id.iv_img_x);//ghost X
        tvTitleX = (TextView) findViewById(R.id.tv_title_x);//ghost X

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        llContent1 = (RelativeLayout) findViewById(R.id.ll_content1);
        ivImg1 = (ImageView) findViewById(R.id.iv_img1);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);

        llContent2 = (RelativeLayout) findViewById(R.id.ll_content2);
        ivImg2 = (ImageView) findViewById(R.id.iv_img2);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);

        llContent3 = (RelativeLayout) findViewById(R.id.ll_content3);
        ivImg3 = (ImageView) findViewById(R.id.iv_img3);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);

        llContent4 = (RelativeLayout) findViewById(R.id.ll_content4);
        ivImg4 = (ImageView) findViewById(R.id.iv_img4);
        tvTitle4 = (TextView) findViewById(R.id.tv_title4);


        // Forces the GHOST S row to be shown whatever visibility the layout XML gives it.
        llContent3.setVisibility(View.VISIBLE);
        llContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setManualSSID runs before the launch so the prefix is already stored in the app
                // singleton when the Wi-Fi Direct activity starts. Each later tap overwrites the
                // previous value.
                WelvirixApp.getInstance().setManualSSID("COMPASS-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);

            }
        });
        llContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("X1-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);

            }
        });
        llContent3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("GHOST S-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });
        llContent4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This prefix ends in an underscore rather than the hyphen used by every other
                // row. The strings are stored exactly as written, so the separator must be kept as
                // is.
                WelvirixApp.getInstance().setManualSSID("Stealth 2_");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });

        llContent4k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("GHOST 4K-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });

        llContentX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("GHOST X-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });
        // The row bound to ll_content_dc stores the GHOST XL prefix, not a prefix derived from its
        // view id.
        llContentDc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("GHOST XL-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });
        llContentX3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("X3-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });
        llContentX5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WelvirixApp.getInstance().setManualSSID("X5-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });


        //ghost 4k+
        llContent4KPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trailing separator keeps similar prefixes distinct. "GHOST 4K-" is not a
                // prefix of "GHOST 4K+-", and "GHOST XL-" is not a prefix of "GHOST XL Pro-", so
                // neither shorter name matches the longer model.
                WelvirixApp.getInstance().setManualSSID("GHOST 4K+-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });


        //ghost xl pro
        llContentXlPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the other rows. The space inside "XL Pro" is part of the stored
                // string.
                WelvirixApp.getInstance().setManualSSID("GHOST XL Pro-");
                ActivityUtil.startWifiDirectActivity(SelectCameraModelActivity.this);
            }
        });


    }
}
