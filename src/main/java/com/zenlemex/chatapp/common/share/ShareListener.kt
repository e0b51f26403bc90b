package com.zenlemex.chatapp.common.share

/**
 * 自定义分享回调接口
 */
interface ShareListener {
    /**
     * //未安装
     * //1：微信
     * //2：微信朋友圈
     * //3：微博
     * //4：qq
     * //5：qq空间
     */
    fun onFailure(code: Int)

    /**
     * 分享失败
     */
    fun onError(code: Int, t: Throwable?)

    /**
     * 开启分享
     */
    fun onStart(code: Int)

    /**
     * 分享成功
     */
    fun onResult(code: Int)

    /**
     * 取消分享
     */
    fun onCancel(code: Int)
}
