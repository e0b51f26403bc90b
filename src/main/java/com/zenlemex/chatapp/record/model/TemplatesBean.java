/*
 * Holds a template with a title and a content string. Gson parses it from the "title" and
 * "content" keys, and it can be passed as a Parcelable.
 */
package com.zenlemex.chatapp.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplatesBean implements Parcelable {

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    public TemplatesBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is title then content, even though content is declared first. The
        // Parcel constructor reads in this same title-then-content order, and this order, not the
        // declaration order, must stay matched.
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected TemplatesBean(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and supplies typed arrays.
     */
    public static final Parcelable.Creator<TemplatesBean> CREATOR = new Parcelable.Creator<TemplatesBean>() {
        @Override
        public TemplatesBean createFromParcel(Parcel source) {
            return new TemplatesBean(source);
        }

        @Override
        public TemplatesBean[] newArray(int size) {
            return new TemplatesBean[size];
        }
    };
}
