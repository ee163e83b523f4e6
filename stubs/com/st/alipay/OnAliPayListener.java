// Stand-in for the Alipay wrapper's callback (com.st.alipay.OnAliPayListener, private SDK).
package com.st.alipay;

public interface OnAliPayListener {
    void paySuccess();

    void payFailure(Exception error);
}
