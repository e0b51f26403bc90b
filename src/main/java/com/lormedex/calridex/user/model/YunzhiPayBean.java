package com.lormedex.calridex.user.model;

/** Yunzhi pay order of a recharge, as the server hands it out. */
public class YunzhiPayBean {
}
