package com.lormedex.calridex.live.model.http;

/** The user signature that the social room's voice SDK logs in with. */
public class TencentUserSign {
}
