/*
 * Pairs a voice type id with its name and may carry the AudioUrlsBean for that type; Gson maps the
 * fields from the keys "typeId", "typeName" and "bean".
 */
package com.zenlemex.chatapp.record.model;

import com.google.gson.annotations.SerializedName;

/**
 * 语音类型、内容相关bean
 */
public class AudioTypeBean {

    @SerializedName("typeId")
    private int typeId;
    @SerializedName("typeName")
    private String typeName;

    @SerializedName("bean")
    private AudioUrlsBean bean;

    /**
     * Leaves bean null; it is filled later through setBean or by deserialization.
     */
    public AudioTypeBean(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Used for deserialization, so typeId starts at 0 and both references start as null.
     */
    public AudioTypeBean() {
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public AudioUrlsBean getBean() {
        return bean;
    }

    public void setBean(AudioUrlsBean bean) {
        this.bean = bean;
    }
}
