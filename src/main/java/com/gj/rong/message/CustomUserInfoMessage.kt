/*
 * Wraps a text and an optional CustomUserInfoExtra as message content whose wire form is UTF-8
 * JSON. encode first turns [/uXXXX] placeholders in content into real characters, then serialises
 * the whole object. The ByteArray constructor parses such bytes into a temporary instance and
 * copies its two fields. The Parcel constructor and writeToParcel move the same two fields in
 * matching order, and obtain builds a message from an IntimacyInfo's user data.
 */
package com.gj.rong.message

import android.os.Parcel
import android.os.Parcelable

import com.orhanobut.logger.Logger
import com.gj.rong.model.IntimacyInfo
import com.google.gson.annotations.SerializedName

import io.rong.imlib.model.MessageContent

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.regex.Matcher
import java.util.regex.Pattern

import tv.zenlemex.core.util.GsonHelper

class CustomUserInfoMessage(
        @SerializedName("content")
        var content: String,
        @SerializedName("extra")
        var extra: CustomUserInfoExtra? = null
) : MessageContent() {

    /**
     * Reads content and then extra, in the order writeToParcel writes them. extra is loaded with
     * its own class's loader and may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readParcelable(CustomUserInfoExtra::class.java.classLoader)
    ) {
    }

    constructor() : this("", null)

    /**
     * 从消息数据构建 CustomUserInfoMessage 消息。
     */
    constructor(data: ByteArray) : this() {
        try {
            val json = String(data, Charset.forName("UTF-8"))
            val msg = GsonHelper.getInstance().fromJson(json, CustomUserInfoMessage::class.java)
            this.content = msg.content
            extra = msg.extra
        } catch (e: Exception) {
            // On any parse failure the message keeps the empty content and null extra set by the
            // no-argument constructor.
            Logger.e(e.message ?: "null", e)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeParcelable(extra, flags)
    }

    /**
     * 将自定义消息类中的属性值包装成消息数据结构。
     */
    override fun encode(): ByteArray? {
        // Overwrites the field itself, so after encoding the object holds the converted text
        // rather than the placeholders.
        content = getEmotion(content)

        val jsonStr = GsonHelper.getInstance().toJson(this)

        try {
            return jsonStr.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return null
    }

    // 将 [/uXXXX] 形式的占位符替换为对应的 Unicode 字符
    private fun getEmotion(content: String): String {
        val p = Pattern.compile("\\[/u([0-9A-Fa-f]+)]")
        val matcher = p.matcher(content)
        val sb = StringBuffer()
        while (matcher.find()) {
            val codePoint = matcher.group(1)!!
            // quoteReplacement is needed because a decoded character such as the '$' from [/u24]
            // would otherwise be read as a group reference. For [/u1F600], toChars yields a
            // surrogate pair of two chars.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String(Character.toChars(codePoint.toInt(16)))))
        }
        matcher.appendTail(sb)
        return sb.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomUserInfoMessage> {
        override fun createFromParcel(parcel: Parcel): CustomUserInfoMessage {
            return CustomUserInfoMessage(parcel)
        }

        override fun newArray(size: Int): Array<CustomUserInfoMessage?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun obtain(chatInfo: IntimacyInfo): CustomUserInfoMessage {
            val msg = CustomUserInfoMessage()
            // content stays empty, and only the extra profile is filled from the UserProfile.
            msg.extra = CustomUserInfoExtra.fromUserProfile(chatInfo.toUserInfo)
            return msg
        }

    }
}
