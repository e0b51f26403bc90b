/*
 * Public-field data holder for one user's fan-medal record with an anchor, holding contribution
 * scores, level, medal image, next-level threshold, status, daily limit and rank.
 */
package com.lormedex.calridex.fansmedal.model;

public class FansDealMedalBean {
    /** 用户id **/
    public String id;
    /** 主播id **/
    public String mid;
    /** 当前的贡献值 **/
    public String score;
    /** 今日贡献值  **/
    public String dayScore;
    public String level;
    public String medal;
    /** 勋章图标 **/
    public String medalPic;
    /** 下一级所需的亲密度 **/
    public long nextLevelScore;
    /** 1表示激活，0表示失效 **/
    public int status;
    public int dayLimit;
    /** 粉丝团势能排行 **/
    public int rank;
}
