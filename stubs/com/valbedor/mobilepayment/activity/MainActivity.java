// Stand-in for the UnionPay mobile payment plug-in (com.valbedor.mobilepayment; only its R.java is in the sources),
// an outside payment service no registry here serves: the cashier screen. No payment is made: it records the order
// and answers unpaid, then closes. Only a test's own call to setAnswer may set another response code.
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;

public class MainActivity extends Activity {
    public static final String UNPAID = "9999";
    private static volatile String answer = UNPAID;

    /** For tests only: the response code the following payments answer with ("0000" is paid). */
    public static void setAnswer(String respCode) {
        answer = respCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.packageName = getCallingPackage() != null ? getCallingPackage() : getPackageName();
        ResultInfo.setOrderInfo(getIntent().getStringExtra("orderInfo"));
        // This is read once per launch, so a setAnswer call affects only payments started after
        // it.
        String code = answer;
        Utils.setResultInfo(new ResultInfo(code, UNPAID.equals(code) ? "未支付" : ""));
        finish();
    }
}
