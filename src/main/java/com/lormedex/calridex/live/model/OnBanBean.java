/*
 * Names the operator and the banned user. The expires value is kept as the string the server
 * sends.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnBanBean {
    public String operatorUid;
    public String operatorNickName;
    public String banUid;
    public String banNickName;
    public String expires;
}
