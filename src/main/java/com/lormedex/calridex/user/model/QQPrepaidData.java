package com.lormedex.calridex.user.model;

/** QQ wallet order of a recharge, as the server hands it out. */
public class QQPrepaidData {
}
