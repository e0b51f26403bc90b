package com.zenlemex.chatapp.fragments

import com.lormedex.calridex.call.AgeBannerHiddenEvent
import com.lormedex.calridex.social.model.SocialEditResult
import com.zenlemex.login.model.MFConfig
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object SocialEditConsumer : Consumer<SocialEditResult> {
    override fun accept(t: SocialEditResult) {
        disableAgeBanner(t)
    }

    /**
     * Any result received here turns off the age banner, then posts AgeBannerHiddenEvent so TipsFragment
     * runs showTips again.
     */
    private fun disableAgeBanner(t: SocialEditResult) {
        MFConfig.getInstance().showAgeBanner = false
        EventBus.getDefault().post(AgeBannerHiddenEvent())
    }

}
