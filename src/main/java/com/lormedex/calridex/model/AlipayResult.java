/*
 * Parses the Alipay answer once in the constructor into resultStatus, memo and result.
 * getOutTradeNo pulls the merchant order number out of result with a regular expression each time
 * it is called. A null answer leaves all three fields null.
 */
package com.lormedex.calridex.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer string of the Alipay app ("resultStatus={9000};memo={...};result={...}") split into
 * its parts.
 */
public class AlipayResult {

    /**
     * Takes the value after out_trade_no, an optional quote and ':' or '=', up to the next quote,
     * '&', ',' or '}'. Both out_trade_no="A1"& and "out_trade_no":"A1" give A1.
     */
    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no\"?\\s*[:=]\\s*\"?([^\"&,}]+)");

    public String resultStatus;
    public String memo;
    public String result;

    public AlipayResult(String raw) {
        if (raw == null) return;
        // Each part must read key={value}; a part without "={" or not ending in "}" is skipped.
        // For example, memo={ok} sets memo to "ok".
        for (String part : raw.split(";")) {
            int start = part.indexOf("={");
            if (start < 0 || !part.endsWith("}")) continue;
            String key = part.substring(0, start).trim();
            String value = part.substring(start + 2, part.length() - 1);
            if ("resultStatus".equals(key)) resultStatus = value;
            else if ("memo".equals(key)) memo = value;
            else if ("result".equals(key)) result = value;
        }
    }

    /**
     * The merchant order number inside result, "" when there is none.
     */
    public String getOutTradeNo() {
        if (result == null) return "";
        Matcher matcher = OUT_TRADE_NO.matcher(result);
        return matcher.find() ? matcher.group(1) : "";
    }

    public String getMessage() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
