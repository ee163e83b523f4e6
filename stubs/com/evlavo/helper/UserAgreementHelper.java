// Stand-in for the ad SDK's consent withdrawal (com.evlavo.helper.UserAgreementHelper, private
// SDK): after a confirmation the stored agreement is withdrawn and the app's pages close, so the
// next start asks for the agreement again.
package com.evlavo.helper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evlavo.config.mmkv.MmkvMgr;

public class UserAgreementHelper {

    public static void revokeUserAgreementAuthorize(AppCompatActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("撤回隐私协议")
                .setMessage("撤回后将退出应用，下次启动需重新同意用户协议和隐私政策。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    MmkvMgr.get().setBooleanValue("show_policy", false);
                    MmkvMgr.get().setBooleanValue("show_policy_agree", false);
                    activity.finishAffinity();
                })
                .show();
    }
}
