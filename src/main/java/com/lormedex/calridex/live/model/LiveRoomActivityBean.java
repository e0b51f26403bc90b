/*
 * Describes one live-room activity for display and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together. Equality and hash code rest on activityId alone, so two beans
 * with the same id count as the same activity in sets and list lookups.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivityBean implements Parcelable {
    public static final int SAME_TARGET = -1;
    /** 旧版的爆灯类型 */
    public static final int TYPE_OLD_BLOW = 2;
    // 新版的爆灯类型
    public static final int TYPE_NEW_BLOW = 4;

    // 本地pk活动标识，不参与序列化
    public PKInfoBean pkInfo;
    /** 当前活动的id */
    public String activityId;
    /** 开灯并采集成功后显示的logo */
    public String logo;
    /** 活动类型 */
    public int activityType;
    /** 爆箱时跳转的地址 */
    public String boxOpenUrl;
    /** logo点击跳转的类型 */
    public String logoJumpKey;
    /** logo点击跳转的地址 */
    public String logoJumpUrl;
    public int targetNum;
    /** 进度条颜色 */
    public String progressBarColor;
    /** 进度条字体颜色 */
    public String progressFontColor;
    /** 进度条背景颜色 */
    public String progressBgColor;
    /** 选项个数 */
    public int activityPropertyCount;
    /** 选项对信息 */
    public List<PairInfo> pairInfos;
    /** 选项对颜色L */
    public String pIColorL;
    /** 选项对颜色R */
    public String pIColorR;

    public LiveRoomActivityBean() {
    }

    protected LiveRoomActivityBean(Parcel in) {
        activityId = in.readString();
        logo = in.readString();
        activityType = in.readInt();
        boxOpenUrl = in.readString();
        logoJumpKey = in.readString();
        logoJumpUrl = in.readString();
        targetNum = in.readInt();
        progressBarColor = in.readString();
        progressFontColor = in.readString();
        progressBgColor = in.readString();
        activityPropertyCount = in.readInt();
        // readList fills a list the caller supplies rather than returning one, so an empty
        // ArrayList is created first for it to fill.
        pairInfos = new ArrayList<>();
        in.readList(pairInfos, PairInfo.class.getClassLoader());
        pIColorL = in.readString();
        pIColorR = in.readString();
    }

    public static final Creator<LiveRoomActivityBean> CREATOR = new Creator<LiveRoomActivityBean>() {
        @Override
        public LiveRoomActivityBean createFromParcel(Parcel in) {
            return new LiveRoomActivityBean(in);
        }

        @Override
        public LiveRoomActivityBean[] newArray(int size) {
            return new LiveRoomActivityBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LiveRoomActivityBean activityBean = (LiveRoomActivityBean) obj;
        //noinspection RedundantIfStatement
        if (this.activityId != null && this.activityId.equals(activityBean.activityId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only activityId, with 0 for a null id, so beans that equals treats as equal
        // always share a hash.
        return activityId != null ? activityId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; a new field needs its
        // read and write at the same position in both.
        dest.writeString(activityId);
        dest.writeString(logo);
        dest.writeInt(activityType);
        dest.writeString(boxOpenUrl);
        dest.writeString(logoJumpKey);
        dest.writeString(logoJumpUrl);
        dest.writeInt(targetNum);
        dest.writeString(progressBarColor);
        dest.writeString(progressFontColor);
        dest.writeString(progressBgColor);
        dest.writeInt(activityPropertyCount);
        dest.writeList(pairInfos);
        dest.writeString(pIColorL);
        dest.writeString(pIColorR);
    }
}
