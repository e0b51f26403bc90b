/*
 * Seat lists for both sides, plus the MVP's uid as a string.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** Seats of a team PK: the users on our side and on the other, and the MVP's uid. */
public class UserSeat {
    public List<UserSeatPersonInfo> us;
    public List<UserSeatPersonInfo> other;
    public String mvp;
}
