/*
 * Names the operator and the user being made an admin.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnSetAdminBean {
    public String operatorUid;
    public String operatorNickName;
    public String setAdminUid;
    public String setAdminNickName;
}
