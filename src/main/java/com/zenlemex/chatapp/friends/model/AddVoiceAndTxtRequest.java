/*
 * Request body carrying a text message, an uploaded audio file, the audio length as a string and
 * an integer type code.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

public class AddVoiceAndTxtRequest extends BaseRequest {
    @SerializedName("text")
    public String text;//文本信息

    /**
     * Uploaded as the audio part with an octet-stream content type, while its Gson serialized name
     * is page.
     */
    @Upload("audio")
    @ContentType("application/octet-stream")
    @SerializedName("page")
    public File audio;//语音

    @SerializedName("length")
    public String length;//语音长度

    @SerializedName("type")
    public int type;
}
