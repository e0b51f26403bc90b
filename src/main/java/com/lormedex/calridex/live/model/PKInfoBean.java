/*
 * Read-only PK progress. The scores and text stay strings for direct display, and only percent is
 * numeric. Values arrive only through deserialization, since there are no setters.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean: a PK activity's progress shown in the room's activity layout. */
public class PKInfoBean {
    private String activityId;
    private String fromHeadPic;
    private String toHeadPic;
    /**
     * The scores are strings, so comparing them needs parsing first.
     */
    private String fromScore;
    private String toScore;
    private String progressText;
    /**
     * A float that defaults to 0 when the key is missing.
     */
    private float percent;

    public String getActivityId() { return activityId; }
    public String getFromHeadPic() { return fromHeadPic; }
    public String getToHeadPic() { return toHeadPic; }
    public String getFromScore() { return fromScore; }
    public String getToScore() { return toScore; }
    public String getProgressText() { return progressText; }
    public float getPercent() { return percent; }
}
