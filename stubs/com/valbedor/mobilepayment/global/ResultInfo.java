// Stand-in for the UnionPay mobile payment plug-in (com.valbedor.mobilepayment; only its R.java is in the sources),
// an outside payment service: the answer of the last payment and the order it was for.
package com.valbedor.mobilepayment.global;

public class ResultInfo {
    private static String orderInfo;

    private final String respCode;
    private final String respMsg;

    public ResultInfo(String respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }

    public static String getOrderInfo() {
        return orderInfo;
    }

    public static void setOrderInfo(String info) {
        orderInfo = info;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
