// Stand-in for the Alipay SDK (com.alipay.sdk), an outside payment service no registry here serves. No payment is
// made: every payment answers unpaid, as a user who leaves the cashier (resultStatus 6001), in the SDK's result format.
// Only a test's own call to setResultStatus may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "6001";
    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the following payments answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Answers in the SDK's format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo = UNPAID.equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
