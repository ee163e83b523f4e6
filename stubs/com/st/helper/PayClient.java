// Stand-in for the payment SDK's client choice (com.st.helper.PayClient, private SDK).
package com.st.helper;

public enum PayClient {
    WeChat,
    AliPay,
    UNKNOWN
}
