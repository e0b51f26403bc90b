/*
 * Parcelable pairing of a chat conversation with the optional user shown for it, so both can
 * travel together between Android components. The parcel holds conversation first and userInfo
 * second, in the same order on write and read. Equality and hashing depend only on the
 * conversation's target id.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

import org.jetbrains.annotations.NotNull;

public class RongModel implements Parcelable {

    @NonNull
    public Conversation conversation;


    @Nullable
    public IMUserInfo userInfo;

    private RongModel() {
    }

    public RongModel(@NotNull Conversation conversation, @Nullable IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping either side would mix up the two
     * objects.
     */
    protected RongModel(Parcel in) {
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        userInfo = in.readParcelable(IMUserInfo.class.getClassLoader());
    }

    public static final Creator<RongModel> CREATOR = new Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel in) {
            return new RongModel(in);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conversation, flags);
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RongModel other = (RongModel) o;

        // Two models for the same target are equal even when their userInfo differs; a null target
        // id on this side throws NullPointerException.
        return conversation.getTargetId().equals(other.conversation.getTargetId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so hash-based sets and maps keep one entry per target id.
        return conversation.getTargetId().hashCode();
    }

}
