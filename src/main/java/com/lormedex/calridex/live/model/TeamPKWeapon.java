package com.lormedex.calridex.live.model;

/** A team PK weapon sent with a PK gift: its animation and how long it lasts. */
public class TeamPKWeapon {
    public String animation;
    public long time;
}
