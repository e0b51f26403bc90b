/*
 * Holds event-name keys for timing and status statistics, plus a lazily created shared instance
 * that carries one start timestamp. Callers set startTimeMillis when a timed action begins, and
 * resetStartTime puts it back to 0.
 */
package com.lormedex.calridex.common.stats;

public class AnalyticsTracker {
    //启动APP耗时
    public static final String OPEN_APP_TIME = "openAppTime";
    //HTTP 接口状态
    public static final String HTTP_STATUS = "httpStatus";
    //进入房间耗时
    public static final String ENTER_ROOM_TIME = "enterRoomTime";
    //推流耗时
    public static final String PUSH_STREAM_TIME = "pushStreamTime";
    //设备信息
    public static final String DEVICE_INFO = "deviceInfo";
    //web 页面加载时长
    public static final String WEB_PAGE_LOAD = "webPageLoad";
    //IM 消息延迟
    public static final String MESSAGE_LATENCY = "messageLatency";
    //房间内停留的时长
    public static final String ROOM_STAY_TIME = "roomStayTime";


    public static final String NEWCOMERS_RECOMMEND_ANCHOR_LENGTH_STAY = "NewcomersRecommendAnchorLengthStay";

    //房间内停留的时长
    public static final String ROOM_STAY_DURATION = "roomStayTime";

    private static AnalyticsTracker instance;

    /*-----------------------Time添加这里，根据实际情况来-----------------------*/
    //开始时间
    public long startTimeMillis = 0;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                instance = new AnalyticsTracker();
            }
        }
        return instance;
    }

    /**
     * 重置时间
     */
    public void resetStartTime() {
        startTimeMillis = 0L;
    }

}
