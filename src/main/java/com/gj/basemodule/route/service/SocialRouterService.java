package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route service of the social (voice) room, looked up through ARouter.
 */
public interface SocialRouterService extends IProvider {

    /** Brings the social room that is running back to the front. */
    void showSocialRoom();
}
