/*
 * Small screen helpers for the login module: dp-to-pixel conversion, display width and height read
 * from the default display, and a two-button prompt that sends the user to login or registration
 * for a result.
 */
package com.zenlemex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.lormedex.calridex.android.util.DialogUtils;
import com.zenlemex.login.activitys.Register1Activity;

public class LoginScreenUtil {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: at density
        // 1.5, 3dp gives 4.5, plus 0.5 is 5.0, so 5 px instead of the truncated 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // 窗口高度
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // 窗口宽度
        return dm.widthPixels;
    }

    /**
     * 显示登录注册弹框
     *
     * @param requestCode 登录跳转传递的参数
     * @param tip         提示语
     */
    public static void showLoginDialog(final Activity activity, String tip, final int requestCode) {
        // Both listeners use the same requestCode, so the caller's onActivityResult gets the same
        // code whether the user picked login or registration.
        DialogUtils.createTitledDialog(activity, tip, R.string.login, R.string.register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Login from this dialog always sets reportFlag to true.
                LoginHelper.startLoginForRelult(activity, true, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Registration is also opened for a result on the calling activity, like the login
                // path.
                Register1Activity.startForResult(activity, requestCode);
            }
        });
    }

}
