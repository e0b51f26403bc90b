/*
 * Has no screen of its own: onCreate does the whole job and always calls finish. It picks the
 * output file, decodes and crops the source through cropSquare, and writes the result as a JPEG at
 * quality 90. Any IOException or RuntimeException along the way shows a toast and reports
 * RESULT_CANCELED. Output files come from the same PhotoSelector.newImageFile helper that the
 * camera uses.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The crop step of {@link PhotoSelector}: cuts the centred square out of the image in the intent's
 * data, at most {@link #MAX_SIZE} pixels wide, saves it as a JPEG and answers RESULT_OK with its path
 * as {@link PhotoSelector#EXTRA_IMAGE_PATH}; an image that can't be read answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    /**
     * When the extra is absent, onCreate reads it as true, so the result always goes to a new
     * file.
     */
    static final String EXTRA_FROM_ALBUM = "from_album";
    static final int MAX_SIZE = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        boolean fromAlbum = getIntent().getBooleanExtra(EXTRA_FROM_ALBUM, true);
        // A camera photo passed as a file: Uri is overwritten in place. Any other source,
        // including a content: Uri with the flag false, gets a fresh file.
        File output = !fromAlbum && source != null && "file".equals(source.getScheme())
                ? new File(source.getPath()) : PhotoSelector.newImageFile(this);
        try {
            // The bitmap is fully decoded and the input stream closed before the FileOutputStream
            // opens. This matters when output is the source file, because opening the output
            // truncates it.
            Bitmap cropped = cropSquare(source);
            try (OutputStream out = new FileOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(PhotoSelector.EXTRA_IMAGE_PATH, output.getAbsolutePath()));
        } catch (IOException | RuntimeException e) {
            ToastUtils.showToast(com.gj.basemodule.R.string.photo_invalid_image);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap cropSquare(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("no image");
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // BitmapFactory.decodeStream returns null for data it can't decode.
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        // For a 4000x3000 image, side is 3000, the crop starts at x 500, y 0, and it is then
        // scaled down to 1080x1080. An 800x600 image gives a 600x600 square that is left unscaled.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }
}
