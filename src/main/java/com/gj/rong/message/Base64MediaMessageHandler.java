/*
 * Receives custom messages from the Rong SDK and turns base64 image and audio payloads in their
 * GiftMsgInfo into files under the app's private files directory. It then points imageUri and
 * audioUri at those files. decodeMessage hands off to decodeCustomMessage, which does nothing
 * unless both the extra and its msgInfo are present, and then runs the image step before the audio
 * step. Each step skips its work when its uri already names a non-empty file. Otherwise it checks
 * that the payload decodes as base64, and for images also as a bitmap, before writing it through
 * the matching save method. encodeMessage is empty.
 */
package com.gj.rong.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;

import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.CloseUtils;
import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.ToastUtils;

public final class Base64MediaMessageHandler extends MessageHandler<CustomerMessage> {

	public static final String BASE64_TAG = "Base64ImageHandler";

	public Base64MediaMessageHandler(Context context) {
		super(context);
	}

	/**
	 * Reads only the image header via inJustDecodeBounds, so no pixel memory is allocated;
	 * BitmapFactory sets outWidth to -1 when it cannot decode the bytes as an image. Null or empty
	 * input returns false before any decoding.
	 */
	private static boolean isDecodableImage(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return options.outWidth != -1;
	}

	@Override
	public void decodeMessage(Message message, CustomerMessage model) {
		decodeCustomMessage(message, model);
	}

	@Override
	public void encodeMessage(Message message) {
		// 这里不需要解析
	}

	public void decodeCustomMessage(Message message, CustomerMessage msg) {
		// 针对自定义消息进行处理
		CustomExtra extra = msg.getExtra();
		if (extra == null) {
			return;
		}
		GiftMsgInfo info = extra.msgInfo;
		if (info == null) {
			return;
		}
		// Both the image and the audio base64 are decoded on receive.
		decodeImageInfo(info);
		decodeAudioInfo(info);
	}

	/**
	 * 判断本地是否有该图片
	 * 1、存在 则直接赋值
	 * 2、不存在 则先进行图片解析和文件存储
	 * 3、重新赋值图片Uri
	 *
	 * @param info 图片信息
	 */
	private void decodeImageInfo(GiftMsgInfo info) {
		String base64Data = info.imageBase64;
		if (TextUtils.isEmpty(base64Data)) {
			return;
		}
		LogUtils.debug(BASE64_TAG, "current image uri = " + info.imageUri);
		// A uri naming an existing, non-empty file means the image was saved on an earlier pass,
		// so the method returns and imageUri is left alone. A missing or empty file, or an
		// exception from the check (which is only logged), falls through to decoding.
		if (!TextUtils.isEmpty(info.imageUri)) {
			try {
				File imageFile = new File(info.imageUri);
				if (imageFile.exists() && imageFile.length() != 0) {
					return;
				}
			} catch (Exception e) {
				LogUtils.info(BASE64_TAG, "file is not exist, ready to decode");
			}
		}
		byte[] decoded;
		try {
			// Base64.decode throws IllegalArgumentException on malformed input; in that case
			// imageUri keeps its old value.
			decoded = Base64.decode(base64Data, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.error(BASE64_TAG, "current data is not base64");
			return;
		}
		if (!isDecodableImage(decoded)) {
			LogUtils.error(BASE64_TAG, "base64 data is not a image");
			return;
		}
		// saveImageFromBase64 decodes the text itself and returns null on an IO failure, and that
		// null then replaces imageUri.
		info.imageUri = saveImageFromBase64(base64Data);
		LogUtils.warn(BASE64_TAG, "decode image base64 data to " + info.imageUri);
	}

	/**
	 * 判断本地是否有该音频
	 * 1、存在 则直接赋值
	 * 2、不存在 则先进行音频解析和文件存储
	 * 3、重新赋值音频Uri
	 *
	 * @param info 音频信息
	 */
	private void decodeAudioInfo(GiftMsgInfo info) {
		String base64Data = info.audioBase64;
		if (TextUtils.isEmpty(base64Data)) {
			return;
		}
		LogUtils.debug(BASE64_TAG, "current image uri = " + info.audioUri);
		if (!TextUtils.isEmpty(info.audioUri)) {
			try {
				File imageFile = new File(info.audioUri);
				if (imageFile.exists() && imageFile.length() != 0) {
					return;
				}
			} catch (Exception e) {
				LogUtils.info(BASE64_TAG, "file is not exist, ready to decode");
			}
		}
		try {
			// The audio payload is only checked for valid base64. There is no format check like
			// the one for images, so any decodable data is saved.
			Base64.decode(base64Data, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.error(BASE64_TAG, "current data is not base64");
			return;
		}
		// A null from the save method clears audioUri in the same way as for images.
		info.audioUri = saveAudioFromBase64(base64Data);
		LogUtils.warn(BASE64_TAG, "decode audio base64 data to " + info.audioUri);
	}

	@Nullable
	private String saveImageFromBase64(String data) {
		LogUtils.info(BASE64_TAG, "ready to decode image to local file.");
		// The file name comes from FileNameUtils.generateName applied to the base64 text. Files go
		// into a message_img folder inside the app's private files directory, and that folder is
		// created on first use.
		final String fileName = FileNameUtils.generateName(data);
		final String savePath = ToastUtils.getContext().getFilesDir() + File.separator + "message_img";
		LogUtils.info(BASE64_TAG, "image save path = " + savePath + File.separator + fileName);
		File folder = new File(savePath);
		// 文件夹不存在
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(savePath, fileName);
		// 文件已存在
		if (file.exists() && file.length() >= 0L) {
			String filePath = file.getAbsolutePath();
			LogUtils.warn(BASE64_TAG, "image file has already exists: " + filePath);
			return filePath;
		}


		FileOutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// The stream truncates the file and receives the decoded bytes. On success it is
			// closed here; after an IOException, closeQuietly closes it and the method returns
			// null.
			out = new FileOutputStream(file);
			byte[] decoded = Base64.decode(data, Base64.DEFAULT);
			out.write(decoded);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtils.error(BASE64_TAG, "decode image error : " + e.getMessage());
			CloseUtils.closeQuietly(out);
			return null;
		}
	}

	@Nullable
	private String saveAudioFromBase64(String data) {
		LogUtils.info(BASE64_TAG, "ready to decode audio to local file.");
		final String fileName = FileNameUtils.generateName(data);
		// A null generated name stops the save early, so the caller stores null as audioUri.
		if (fileName == null) {
			return null;
		}
		// Audio uses a separate message_audio folder, so an image and an audio file with the same
		// generated name do not overwrite each other.
		final String savePath = ToastUtils.getContext().getFilesDir() + File.separator + "message_audio";
		LogUtils.info(BASE64_TAG, "audio save path = " + savePath + File.separator + fileName);
		File folder = new File(savePath);
		// 文件夹不存在
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(savePath, fileName);
		// 文件已存在
		if (file.exists() && file.length() >= 0L) {
			String filePath = file.getAbsolutePath();
			LogUtils.warn(BASE64_TAG, "audio file has already exists: " + filePath);
			return filePath;
		}


		FileOutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			byte[] decoded = Base64.decode(data, Base64.DEFAULT);
			out.write(decoded);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtils.error(BASE64_TAG, "decode audio error : " + e.getMessage());
			CloseUtils.closeQuietly(out);
			return null;
		}
	}

}
