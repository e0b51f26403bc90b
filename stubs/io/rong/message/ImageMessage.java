// Stand-in for the RongCloud IM SDK (io.rong.message), which no registry here serves: the picture
// message type (a local file before upload, a remote address after).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri localUri;
    private Uri remoteUri;
    private Uri thumUri;
    private String extra;
    private boolean isFull;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            remoteUri = parse(json.optString("imageUri", null));
            thumUri = parse(json.optString("thumUri", null));
            extra = json.optString("extra", null);
            isFull = json.optBoolean("isFull");
        } catch (JSONException e) {
            remoteUri = null;
        }
    }

    private static Uri parse(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /** The uploaded address; the same as the remote URI. */
    public Uri getMediaUrl() {
        return remoteUri;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.remoteUri = mediaUrl;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    /**
     * Writes the thumbnail as a "thumUri" address and leaves out the user info set through
     * setUserInfo. RongCloud's RC:ImgMsg body carries the thumbnail image itself, Base64-encoded,
     * under "content", and adds a "user" object when user info is set.
     */
    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("extra", extra);
            json.put("isFull", isFull);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        dest.writeString(localUri == null ? null : localUri.toString());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            ImageMessage message = new ImageMessage(source.createByteArray());
            message.localUri = parse(source.readString());
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ImageMessage{" + (remoteUri != null ? remoteUri : localUri) + "}";
    }
}
