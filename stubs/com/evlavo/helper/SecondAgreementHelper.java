// Stand-in for the ad SDK's agreement dialog (com.evlavo.helper.SecondAgreementHelper, private SDK).
// It shows the given layout with the given icon; agreeing answers result 10002 to request 10001,
// declining answers RESULT_CANCELED. The two links call the splash's onPrivacyPolicyClick and
// onUserAgreementClick.
package com.evlavo.helper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.evlavo.R;
import com.evlavo.ui.BaseSplashActivity;

public class SecondAgreementHelper {

    public static final int REQUEST_AGREEMENT = 10001;
    public static final int RESULT_AGREED = 10002;

    public static void showFirstAgreement(Activity activity, int layoutId, int iconId) {
        BaseSplashActivity splash = (BaseSplashActivity) activity;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        ImageView icon = dialog.findViewById(R.id.iv_agreement_icon);
        if (icon != null) icon.setImageResource(iconId);
        dialog.findViewById(R.id.tv_agreement_privacy).setOnClickListener(v -> splash.onPrivacyPolicyClick());
        dialog.findViewById(R.id.tv_agreement_user).setOnClickListener(v -> splash.onUserAgreementClick());
        dialog.findViewById(R.id.btn_agreement_agree).setOnClickListener(v -> {
            dialog.dismiss();
            splash.onAgreementResult(REQUEST_AGREEMENT, RESULT_AGREED);
        });
        dialog.findViewById(R.id.btn_agreement_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            splash.onAgreementResult(REQUEST_AGREEMENT, Activity.RESULT_CANCELED);
        });
        dialog.show();
    }
}
