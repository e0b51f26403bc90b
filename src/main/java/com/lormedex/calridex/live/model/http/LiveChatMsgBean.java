/*
 * Holds one chat message as an int type and an untyped payload; equality first matches the type,
 * then for type 123 compares the payload's sender, item and count.
 */
package com.lormedex.calridex.live.model.http;

import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.OnSendGifBean;

public class LiveChatMsgBean {

    public int msgType;
    public Object msgContent;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LiveChatMsgBean that = (LiveChatMsgBean) obj;
        if (msgType != that.msgType) return false;
        // only gift messages are compared, by sender, gift and count
        if(msgType == 123){
            // Both payloads are cast to OnSendGifBean, so for type 123 any other payload class
            // throws, as does a null fromUid or pId on this side.
            OnSendGifBean bean1 = (OnSendGifBean) msgContent;
            OnSendGifBean bean2 = (OnSendGifBean) that.msgContent;
            return bean1.fromUid.equals(bean2.fromUid) && bean1.pId.equals(bean2.pId) && bean1.num == bean2.num;
        }
        return false;
    }

    @Override
    public String toString() {
        return "LiveChatMsgBean{" +
                "msgType=" + msgType +
                ", msgContent=" + msgContent +
                '}';
    }
}
