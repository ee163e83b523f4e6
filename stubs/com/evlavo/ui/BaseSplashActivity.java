// Stand-in for the ad SDK's splash page (com.evlavo.ui.BaseSplashActivity, private SDK). The app's
// splash fills in the layout and the hooks. On a first start it asks for the policy agreement, on
// later starts (agreement stored as "show_policy_agree") it goes straight on. No splash advert is
// ever shown: going on leads to goHomePage at once.
package com.evlavo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evlavo.config.mmkv.MmkvMgr;

public abstract class BaseSplashActivity extends AppCompatActivity {

    protected Activity mContext;
    protected FrameLayout flAdContainer;
    protected FrameLayout flPlaceHolderContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initView();
        initListener();
        if (MmkvMgr.get().getBooleanValue("show_policy_agree")) {
            goNextPageWithStatus(true);
        } else {
            showPolicyDialog();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void showPolicyDialog();

    protected abstract void initMobPolicy();

    protected abstract int getLauncherResId();

    protected abstract void goHomePage();

    public abstract void onPrivacyPolicyClick();

    public abstract void onUserAgreementClick();

    /** The agreement's answer comes back like an activity result (see SecondAgreementHelper). */
    public void onAgreementResult(int requestCode, int resultCode) {
        onActivityResult(requestCode, resultCode, null);
    }

    /** With consent given the plugins start and the home page follows; without it the splash closes. */
    protected void goNextPageWithStatus(boolean agreed) {
        if (!agreed) {
            finish();
            return;
        }
        initMobPolicy();
        goHomePage();
    }

    protected void readyGoThenKill(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }
}
