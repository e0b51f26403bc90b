/*
 * Callback contract for messages received in a live room: plain text, becoming a fan, system
 * messages and the fan medal events (a single medal, the medal list, an update and a removal); an
 * implementer handles each kind in its own method.
 */
package com.lormedex.calridex.live.listener;

import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;

public interface LiveMessageListener {

    void onText(String text);

    void onBeFans(OnBeFansBean onBeFansBean);

    void onSysMessage(OnSysMessageBean onSysMessageBean);

    void onFansMedal(FansMedalBean fansMedalBean);

    void onFansMedalList(FansMedalListBean fansMedalBean);

    void onFansMedalUpdate(FansMedalBean fansMedalBean);

    void onFansMedalRemove(FansMedalBean fansMedalBean);

}
