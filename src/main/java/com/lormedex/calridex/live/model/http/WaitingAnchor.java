/*
 * Gson-mapped anchor profile whose identity is mid alone: equals and hashCode read only mid, so
 * entries differing just in name, picture or levels count as one in sets and lookups.
 */
package com.lormedex.calridex.live.model.http;

import com.google.gson.annotations.SerializedName;

public class WaitingAnchor {

    @SerializedName("headPic")
    public String headPic;
    @SerializedName("mid")
    public String mid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("moderatorLevel")
    public int moderatorLevel;
    @SerializedName("userLevel")
    public int userLevel;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WaitingAnchor that = (WaitingAnchor) o;

        // Two null mids are equal, and hashCode then gives 0 for both.
        return mid != null ? mid.equals(that.mid) : that.mid == null;

    }

    @Override
    public int hashCode() {
        return mid != null ? mid.hashCode() : 0;
    }
}
