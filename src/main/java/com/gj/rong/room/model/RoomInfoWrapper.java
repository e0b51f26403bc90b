/*
 * Gson wrapper whose info object links a room id and user to that user's mount data.
 */
package com.gj.rong.room.model;

import com.gj.rong.room.message.MountData;
import com.google.gson.annotations.SerializedName;

/**
 * @ClassName com.gj.rong.room.model.RoomInfoWrapper.java
 */
public class RoomInfoWrapper {
    @SerializedName("info")
    public MountUserInfo info;

    public static class MountUserInfo {
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("mount")
        public MountData mount;
    }
}
