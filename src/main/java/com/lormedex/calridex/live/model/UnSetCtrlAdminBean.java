package com.lormedex.calridex.live.model;

/**
 * 撤销房管，与SetCtrlAdminBean区分类型
 */
public class UnSetCtrlAdminBean extends SetCtrlAdminBean {

}
