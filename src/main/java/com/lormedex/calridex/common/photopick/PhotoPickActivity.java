/*
 * Hands the camera launch to PhotoSelector with this activity, so the adapter only needs a
 * reference to the screen.
 */
package com.lormedex.calridex.common.photopick;

import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.calridex.base.BaseFragmentActivity;

/**
 * The photo-pick screen whose grid ({@link AllPhotoAdapter}) starts the camera from its first tile.
 */
public class PhotoPickActivity extends BaseFragmentActivity {
    public void openCamera() {
        PhotoSelector.openCamera(this);
    }
}
