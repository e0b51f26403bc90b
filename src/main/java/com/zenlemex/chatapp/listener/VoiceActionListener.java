package com.zenlemex.chatapp.listener;

import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder;

/**
 * Callbacks to play or delete a voice by its id, and to report an updated voice URL with its list
 * view holder.
 */
public interface VoiceActionListener {

    void onVoicePlay(int voiceId);

    void onVoiceUpdated(String voiceUrl, VoiceListViewBinder.ViewHolder viewHolder);

    void onVoiceDelete(int voiceId);
}
