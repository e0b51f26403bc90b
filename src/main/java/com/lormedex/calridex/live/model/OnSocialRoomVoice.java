/*
 * Gson target naming a seat position and member id, with equals and hashCode defined over both
 * fields.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class OnSocialRoomVoice {
    @SerializedName("position")
    public int position;
    @SerializedName("mid")
    public String mid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OnSocialRoomVoice that = (OnSocialRoomVoice) o;

        if (position != that.position) return false;
        // Null-safe comparison: two objects with null mid and the same position are equal.
        return mid != null ? mid.equals(that.mid) : that.mid == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. A null mid counts as 0, so mid null with position 3
        // hashes to 3.
        int result = mid != null ? mid.hashCode() : 0;
        result = 31 * result + position;
        return result;
    }
}
