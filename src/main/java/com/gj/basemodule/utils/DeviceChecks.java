/*
 * Checks whether audio and video capture can be used, in two independent ways. On the permission
 * route, hasAllPermissions requires both the runtime grant and the matching app-op for each
 * permission; checkOrRequestPermissions starts the system request when either is missing, and the
 * answer comes back later to the activity under the given request code. On the hardware route,
 * canRecordAudio and canUseCamera actually open the microphone or camera and report whether that
 * worked. The many is/can aliases all forward to these two probes.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;

/*音视频权限检查*/
public class DeviceChecks {

    /**
     * Five distinct request codes, so the activity's permission callback can tell which request an
     * answer belongs to.
     */
    public static final int REQUEST_CODE_1 = 0x1001;
    public static final int REQUEST_CODE_2 = 0x1002;
    public static final int REQUEST_CODE_3 = 0x1003;
    public static final int REQUEST_CODE_4 = 0x1004;
    public static final int REQUEST_CODE_5 = 0x1005;

    /**
     * The default pair to pass to hasAllPermissions or checkOrRequestPermissions before a call or
     * a stream.
     */
    public static final String[] MEDIA_PERMISSIONS = new String[]{
            //音视频权限，6.0+需要动态获取权限
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA

    };

    /**
     * Stops at the first permission that fails either test. An empty argument list returns true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
            // A permission can be granted at runtime while its app-op is still denied, so both
            // tests are made for each permission.
            if (!hasAppOpAllowed(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否拥有了某权限
     */
    private static boolean hasPermission(Context context, String permission) {
        int permissionState = ActivityCompat.checkSelfPermission(context, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态请求某些权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Activity.requestPermissions exists only from API 23 (M), which the TargetApi annotation
        // declares.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * 检查 / 请求能否音视频
     */
    public static boolean checkOrRequestPermissions(Activity activity, int requestCode, String... permissions) {
        // The return value describes the state before any request. False means a request was just
        // started and its result arrives asynchronously with requestCode.
        boolean hasAllPermissions = hasAllPermissions(activity, permissions);
        if (!hasAllPermissions) {
            requestPermissions(activity, requestCode, permissions);
        }
        return hasAllPermissions;
    }

    /**
     * Returns true as soon as any one of the given permissions has its op allowed; here it is
     * called with one permission at a time. noteProxyOp records the op on behalf of this app's own
     * package.
     */
    private static boolean hasAppOpAllowed(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (AppOpsManagerCompat.noteProxyOp(context, AppOpsManagerCompat.permissionToOp(permission), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断音频权限是否开启
     */
    public static boolean canRecordAudio() {
        try {
            AudioRecord recorder;
            final int SAMPLE_RATE = 22050;
            // Opens the microphone at 22050 Hz, mono, 16-bit PCM, with the minimum buffer size for
            // that format.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT));
            recorder.startRecording();
            // A recorder that is still stopped right after startRecording means the microphone
            // could not be taken, for example when access is refused or the microphone is busy.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                return false;
            }
            //开启了资源，用完了要记得释放
            recorder.release();
            return true;
        } catch (Exception e) {
            // Any failure while building or starting the recorder counts as "cannot record".
            return false;
        }
    }

    public static boolean isAudioAvailable() {
        return canRecordAudio();
    }

    public static boolean isMicAvailable() {
        return canRecordAudio();
    }

    public static boolean isAudioUsable() {
        return canRecordAudio();
    }

    public static boolean isAudioPermissionOk() {
        return canRecordAudio();
    }

    public static boolean isCameraSupported() {
        return canUseCamera();
    }

    public static boolean isCameraAvailable() {
        return canUseCamera();
    }

    public static boolean isCameraUsable() {
        return canUseCamera();
    }

    public static boolean isCameraPermissionOk() {
        return canUseCamera();
    }

    /**
     * 检测相机权限
     */
    public static boolean canUseCamera() {
        Camera camera = null;
        Camera.Parameters params;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The following getParameters call then throws, and the catch turns that into
            // false.
            camera = Camera.open();
            params = camera.getParameters();
            // Writing the parameters back exercises real access to the camera, beyond just opening
            // it.
            camera.setParameters(params);
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block runs after both success and failure. If release or the sleep
            // throws, its return false replaces whatever result the method would otherwise have
            // given.
            if (camera != null) {
                try {
                    camera.release();
                    camera = null;
                    //释放后稍作等待
                    Thread.sleep(100);
                } catch (Exception e2) {
                    return false;
                }
            }
        }
        return true;
    }
}
