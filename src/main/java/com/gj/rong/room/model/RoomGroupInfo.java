/*
 * Describes the groups a room belongs to: a plaza section and a family section, each filled by
 * Gson from its JSON key. Either section can be null when its key is missing from the response.
 * Callers reach the nested PlazaInfo and FamilyInfo only through the getters and setters.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间所在的群信息
 *
 * @ClassName com.gj.rong.room.model.RoomGroupInfo.java
 */
public class RoomGroupInfo {

    /**
     * 广场
     */
    @SerializedName("plaza")
    private PlazaInfo plaza;
    /**
     * 家族
     */
    @SerializedName("family")
    private FamilyInfo family;

    public PlazaInfo getPlaza() {
        return plaza;
    }

    public void setPlaza(PlazaInfo plaza) {
        this.plaza = plaza;
    }

    public FamilyInfo getFamily() {
        return family;
    }

    public void setFamily(FamilyInfo family) {
        this.family = family;
    }


    /**
     * A family record with an id, icon, name, status and a list of admin uids as integers.
     */
    public static class FamilyInfo {

        /**
         * 家族id
         */
        @SerializedName("id")
        private int id;
        /**
         * 家族头像
         */
        @SerializedName("icon")
        private String icon;
        /**
         * 家族名称
         */
        @SerializedName("name")
        private String name;

        /**
         * 家族状态
         */
        @SerializedName("status")
        private int status;

        /*家族管理员*/
        @SerializedName("adminUids")
        private List<Integer> adminUids;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Integer> getAdminUids() {
            return adminUids;
        }

        public void setAdminUids(List<Integer> adminUids) {
            this.adminUids = adminUids;
        }

        /**
         * Counts any non-negative id as valid. A missing "id" leaves the default 0, which passes,
         * while -1 fails.
         */
        public boolean isValid() {
            return this.id >= 0;
        }
    }

    /**
     * Plaza data: member count and the id of the room pinned to the plaza.
     */
    public static class PlazaInfo {

        /**
         * 人数
         */
        @SerializedName("num")
        private int num;
        /**
         * 固定房间（房间号）
         */
        @SerializedName("onlyOneRoomId")
        private String onlyOneRoomId;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getOnlyOneRoomId() {
            return onlyOneRoomId;
        }

        public void setOnlyOneRoomId(String onlyOneRoomId) {
            this.onlyOneRoomId = onlyOneRoomId;
        }

    }
}
