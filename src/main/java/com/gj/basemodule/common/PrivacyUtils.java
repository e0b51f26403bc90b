/*
 * Reports agreement with the privacy policy: true once the showPrivateDialog preference is false.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.config.AppPrefs;

/**
 * The user has agreed to the privacy policy once the privacy dialog is no longer to be shown.
 */
public class PrivacyUtils {
    public static boolean isAgreePrivacy() {
        return !AppPrefs.getInstance().showPrivateDialog;
    }
}
