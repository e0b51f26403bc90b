/*
 * Gson model of the socket message announcing a ready task reward; data carries the task id and
 * stays null when the message lacks it.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Socket message "onNewTaskReward": a task reward is ready to be shown.
 */
public class NewTaskRewardResult extends Result {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("taskId")
        public int taskId;
    }
}
