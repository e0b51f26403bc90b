/*
 * Gson fills the template through the SerializedName keys. BaseInfo and Options are Parcelable, so
 * the list can travel between activities in an Intent. Each BaseInfo carries its options plus the
 * user's pick in selectOptions.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The base-info template (height, weight...): each item with its options, read from the file the
 * server hands out.
 */
public class BaseInfoModel {

    @SerializedName("baseInfo")
    public ArrayList<BaseInfo> baseInfo;

    public static class BaseInfo implements Parcelable {
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("options")
        public List<Options> options = new ArrayList<>();
        /**
         * The option the user picked, null when unset.
         */
        public Options selectOptions;

        public BaseInfo() {
        }

        protected BaseInfo(Parcel in) {
            name = in.readString();
            title = in.readString();
            // Reads in the same order writeToParcel writes: name, title, options, then the pick.
            // Changing one order without the other would mix up the fields.
            in.readTypedList(options, Options.CREATOR);
            // readTypedObject restores null when no option was picked, matching writeTypedObject.
            selectOptions = in.readTypedObject(Options.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(title);
            dest.writeTypedList(options);
            dest.writeTypedObject(selectOptions, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
            @Override
            public BaseInfo createFromParcel(Parcel in) {
                return new BaseInfo(in);
            }

            @Override
            public BaseInfo[] newArray(int size) {
                return new BaseInfo[size];
            }
        };
    }

    public static class Options implements Parcelable {
        @SerializedName("value")
        public int value;
        @SerializedName("option")
        public String option;

        public Options() {
        }

        protected Options(Parcel in) {
            // value is read before option, the same order as writeToParcel.
            value = in.readInt();
            option = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
            dest.writeString(option);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }
}
