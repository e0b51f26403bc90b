/*
 * The notice's payload is read from its "data" key; toString nests the inner one, so a type 1
 * notice prints as CommonNoticeResult{data=Data{type=1}}.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Socket notice that turns a reminder dot on (type 1).
 */
public class CommonNoticeResult extends Result {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("type")
        public int type;

        @Override
        public String toString() {
            return "Data{type=" + type + '}';
        }
    }

    @Override
    public String toString() {
        return "CommonNoticeResult{data=" + data + '}';
    }
}
