/*
 * Implements the splash screen on top of BaseSplashActivity. It binds the inherited ad and
 * placeholder containers, shows the first agreement dialog, and opens the privacy or
 * user-agreement link in AtyWeb. It also handles the agreement result: for request 10001, result
 * 10002 stores consent and continues, while any other result closes the screen.
 */
package com.evlavo.basicdemo;

import android.content.Intent;
import android.widget.ImageView;

import com.evlavo.R;
import com.evlavo.config.mmkv.MmkvMgr;
import com.evlavo.helper.SecondAgreementHelper;
import com.evlavo.ui.BaseSplashActivity;
import com.evlavo.utils.statusbar.StatusBarUtils;
import com.teldano.w.AtyMain;

public class SplashActivity extends BaseSplashActivity {

    ImageView asAppIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setFullView(this);
        // flAdContainer and flPlaceHolderContainer are inherited fields and must be assigned here
        // before the base class uses them.
        flAdContainer = findViewById(R.id.fl_ad_container);
        flPlaceHolderContainer = findViewById(com.evlavo.R.id.fl_place_holder_container);
        asAppIv = findViewById(com.evlavo.R.id.as_iv_app);
        asAppIv.setImageResource(com.teldano.w.R.mipmap.ic_launcher);
    }

    @Override
    protected void showPolicyDialog() {
        // Skips the dialog when mContext is null or the activity is finishing or destroyed,
        // because showing a dialog on a dead window throws.
        if (null == mContext || mContext.isFinishing() || mContext.isDestroyed())
            return;
        // Records that the policy dialog was shown before it is displayed.
        MmkvMgr.get().setBooleanValue( "show_policy",true);
        SecondAgreementHelper.showFirstAgreement( this, R.layout.advert_helper_dialog_agreement_01, com.teldano.w.R.mipmap.sansung );
    }

    /**
     * 查看隐私政策
     */
    @Override
    public void onPrivacyPolicyClick() {
        // Passes an empty title string.
        AtyWeb.Companion.start(this,"",MyApplication.getPrivacyUrl());
    }

    /**
     * 查看用户协议
     */
    @Override
    public void onUserAgreementClick() {
        AtyWeb.Companion.start(this,"",MyApplication.getUserUrl());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initMobPolicy() {

    }

    @Override
    protected int getLauncherResId() {
        return com.teldano.w.R.mipmap.ic_launcher;
    }

    @Override
    protected void goHomePage() {
        readyGoThenKill( AtyMain.class );
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only request code 10001 is handled here. Result 10002 saves "show_policy_agree" and
        // continues with status true, and any other result finishes the splash. Other request
        // codes reach only the superclass.
        if ( requestCode == 10001 ) {
            if ( resultCode == 10002 ) {
                MmkvMgr.get().setBooleanValue( "show_policy_agree",true );
                goNextPageWithStatus( true );
            } else {
                finish();
            }
        }
    }
}
