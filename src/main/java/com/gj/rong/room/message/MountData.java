/*
 * Describes a mount: its id, name and action, plus resource strings for each platform in plain and
 * SVGA form. Gson binds it to JSON, and it passes between Android components through a Parcel. The
 * Parcel constructor reads the seven strings in the order writeToParcel writes them, so both must
 * change together.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MountData implements Parcelable {
    @SerializedName("mountId")
    private String mountId ;

    @SerializedName("mountName")
    private String mountName ;

    @SerializedName("mountAction")
    private String mountAction ;

    @SerializedName("iosMount")
    private String iosMount ;

    @SerializedName("androidMount")
    private String androidMount ;

    @SerializedName("iosSvgaMount")
    private String iosSvgaMount ;

    @SerializedName("androidSvgaMount")
    private String androidSvgaMount ;

    /**
     * No-arg constructor for direct creation; Gson can also use it to build instances before it
     * sets the fields.
     */
    public MountData() {
    }

    /**
     * Reads must match writeToParcel field for field. A field added at a different position in one
     * of the two shifts every later value, for example androidMount would then be read into
     * iosMount.
     */
    protected MountData(Parcel in) {
        mountId = in.readString();
        mountName = in.readString();
        mountAction = in.readString();
        iosMount = in.readString();
        androidMount = in.readString();
        iosSvgaMount = in.readString();
        androidSvgaMount = in.readString();
    }

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getMountName() {
        return mountName;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public String getMountAction() {
        return mountAction;
    }

    public void setMountAction(String mountAction) {
        this.mountAction = mountAction;
    }

    public String getIosMount() {
        return iosMount;
    }

    public void setIosMount(String iosMount) {
        this.iosMount = iosMount;
    }

    public String getAndroidMount() {
        return androidMount;
    }

    public void setAndroidMount(String androidMount) {
        this.androidMount = androidMount;
    }

    public String getIosSvgaMount() {
        return iosSvgaMount;
    }

    public void setIosSvgaMount(String iosSvgaMount) {
        this.iosSvgaMount = iosSvgaMount;
    }

    public String getAndroidSvgaMount() {
        return androidSvgaMount;
    }

    public void setAndroidSvgaMount(String androidSvgaMount) {
        this.androidSvgaMount = androidSvgaMount;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild MountData from a
     * Parcel and to create typed arrays.
     */
    public static final Creator<MountData> CREATOR = new Creator<MountData>() {
        @Override
        public MountData createFromParcel(Parcel in) {
            return new MountData(in);
        }

        @Override
        public MountData[] newArray(int size) {
            return new MountData[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in a fixed order, and that order is the only format the Parcel
     * constructor understands; a null string is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mountId);
        dest.writeString(mountName);
        dest.writeString(mountAction);
        dest.writeString(iosMount);
        dest.writeString(androidMount);
        dest.writeString(iosSvgaMount);
        dest.writeString(androidSvgaMount);
    }
}
