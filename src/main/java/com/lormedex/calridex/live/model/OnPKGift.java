/*
 * Gson target for a PK gift event with seat lists, weapon, target and MVP ids from JSON. myMid,
 * otherMid and the two scores are mapped by their field names.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class OnPKGift {

  @SerializedName("userSeat")
  public SocketUseSeat userSeat;

  @SerializedName("weapon")
  public TeamPKWeapon weapon;

  @SerializedName("toMid")
  public String toMid;

  @SerializedName("mvp")
  public String mvp;

  public String myMid;

  public String otherMid;

  /**
   * Boxed Long, so it is null when absent, and auto-unboxing it then throws.
   */
  public Long myScore;

  public Long otherScore;
}
