/*
 * A weapon's animation, duration, effect type and score, plus the seat groups it hides on each
 * side.
 */
package com.lormedex.calridex.live.model;

/** A team PK weapon sent with a PK gift: its animation and how long it lasts. */
public class TeamPKWeapon {
    public String animation;
    /**
     * A long, in the unit the server uses.
     */
    public long time;
    /** 100 adds score, 101 takes score, 102 adds to one side and takes from the other. */
    public int type;
    public long score;
    /** Users of our side and of the other side that the weapon hides. */
    public java.util.List<java.util.ArrayList<Integer>> usHides;
    /**
     * Same shape as usHides: a list of integer groups.
     */
    public java.util.List<java.util.ArrayList<Integer>> oHides;
}
