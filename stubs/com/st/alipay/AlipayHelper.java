// Stand-in for the Alipay wrapper (com.st.alipay.AlipayHelper, private SDK; Alipay is not served
// here). A payment always answers unpaid, unless a test's own call set nextPaid for the next one.
package com.st.alipay;

import android.app.Activity;

public class AlipayHelper {

    /** Set only by a test: the next payment answers paid. */
    public static boolean nextPaid = false;

    private final Activity activity;
    private final OnAliPayListener listener;

    public AlipayHelper(Activity activity, OnAliPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startAliPay(String orderInfo) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            listener.paySuccess();
        } else {
            listener.payFailure(new Exception("未支付：支付宝不可用"));
        }
    }
}
