package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.gj.basemodule.websocket.ipc.IPushService;

/**
 * socket回调函数的接口
 *
 * @see IPushService
 */
public interface FlowerListener extends IPushService {
    /**
     * 第一次送花回调
     */
    void onSendFirstFlower(OnSendFirstFlowerBean bean);

    /**
     * 非第一次送花
     */
    void onFirstFlowerEnd();
}
