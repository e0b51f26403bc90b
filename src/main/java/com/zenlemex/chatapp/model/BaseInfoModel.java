package com.zenlemex.chatapp.model;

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

    public static class BaseInfo {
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
    }

    public static class Options {
        @SerializedName("value")
        public int value;
        @SerializedName("option")
        public String option;
    }
}
