// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), which no registry here serves: the body of
// a message. A subclass names its type with @MessageTag, encodes itself to bytes and has a byte[]
// constructor that decodes them.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
