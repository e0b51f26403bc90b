/*
 * Describes a moment notification as an int type plus an optional CommentInfo holding the
 * commenter's id and nickname, the comment text, the moment id and the reply id. Both classes map
 * to JSON through @SerializedName keys and implement Parcelable; the outer class nests CommentInfo
 * in its parcel with writeParcelable and readParcelable, so that part of the round trip goes
 * through CommentInfo's own CREATOR.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicNotifyExtra implements Parcelable {
    @SerializedName("type")
    public int type;
    @SerializedName("commentInfo")
    public CommentInfo commentInfo;

    public CustomDynamicNotifyExtra() {
    }

    protected CustomDynamicNotifyExtra(Parcel in) {
        this.type = in.readInt();
        // Passing CommentInfo's class loader lets readParcelable find the nested CREATOR; a null
        // commentInfo comes back as null.
        this.commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first and commentInfo second; the Parcel constructor depends on this order.
        dest.writeInt(this.type);
        dest.writeParcelable(this.commentInfo, flags);
    }

    @Override
    public String toString() {
        return "CustomDynamicNotifyExtra{" +
                "type=" + type +
                ", commentInfo=" + commentInfo +
                '}';
    }

    public static final Creator<CustomDynamicNotifyExtra> CREATOR = new Creator<CustomDynamicNotifyExtra>() {
        @Override
        public CustomDynamicNotifyExtra createFromParcel(Parcel source) {
            return new CustomDynamicNotifyExtra(source);
        }

        @Override
        public CustomDynamicNotifyExtra[] newArray(int size) {
            return new CustomDynamicNotifyExtra[size];
        }
    };

    /**
     * Fields are public and set either by Gson from the keys shown or by the Parcel constructor;
     * momentId and replyId are longs that stay 0 when their keys are absent from the JSON.
     */
    public static class CommentInfo implements Parcelable {
        @SerializedName("userId")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("content")
        public String content;
        @SerializedName("momentId")
        public long momentId;
        @SerializedName("replyId")
        public long replyId;

        public CommentInfo() {
        }

        /**
         * Reads three strings and then two longs, the exact sequence writeToParcel uses.
         */
        protected CommentInfo(Parcel in) {
            this.userId = in.readString();
            this.nickname = in.readString();
            this.content = in.readString();
            this.momentId = in.readLong();
            this.replyId = in.readLong();
        }

        @Override
        public String toString() {
            return "CommentInfo{" +
                    "userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", content='" + content + '\'' +
                    ", momentId=" + momentId +
                    ", replyId=" + replyId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.nickname);
            dest.writeString(this.content);
            dest.writeLong(this.momentId);
            dest.writeLong(this.replyId);
        }

        public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
            @Override
            public CommentInfo createFromParcel(Parcel source) {
                return new CommentInfo(source);
            }

            @Override
            public CommentInfo[] newArray(int size) {
                return new CommentInfo[size];
            }
        };
    }
}
