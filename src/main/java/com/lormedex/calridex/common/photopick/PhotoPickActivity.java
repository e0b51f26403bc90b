package com.lormedex.calridex.common.photopick;

import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.calridex.base.BaseFragmentActivity;

import java.io.File;

/**
 * The photo-pick screen whose grid ({@link AllPhotoAdapter}) starts the camera from its first tile.
 */
public class PhotoPickActivity extends BaseFragmentActivity {
    private File cameraFile;

    public void openCamera() {
        cameraFile = PhotoSelector.openCamera(this);
    }
}
