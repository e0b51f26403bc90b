/*
 * Declares a view that uploads an avatar from an image path, and a companion interface for
 * progress display, a checked flag, data loading and upload-error messages.
 */
package com.zenlemex.chatapp.contract;

import com.gj.basemodule.base.BaseView;

public class ConfirmContract {
    public interface ConfirmView extends BaseView {
        void uploadAvatar(String imagePath);
    }
    /** The screen's side, which the ConfirmView drives. */
    public interface ConfirmPresenter extends BaseView<ConfirmView> {
        void showProgress();

        boolean isChecked();

        void setChecked(boolean checked);

        void loadData();

        void hideProgress();

        void showUploadError(String error);
    }
}
