package com.lormedex.calridex.callback;

/**允许定制的事件
 */
public interface AudienceActionListener {
    /**分享事件*/
    public void onShare(String url, String title, String des, String flagUrl);
    /**执行成功的回调事件*/
    public void onSuccess(String message);
    /**执行失败的回调事件*/
    public void onError(String message);
    /**临时提示信息*/
    public void onWarning(String message);
    /**各种事件执行完成之后的回调接口*/
    public void onComplete();
}
