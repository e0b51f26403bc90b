/*
 * Base for the login screens: each instance registers itself in the shared ActivityStack after
 * super.onCreate and unregisters after super.onDestroy. Subclasses also get a single progress
 * dialog with a spinning icon that the back key and outside touches cannot close. The dialog is
 * built lazily and then reused, and handleSubmitRequest and handleFinishRequest only delegate to
 * showProgressDialog and dismissProgressDialog so a subclass can bracket a request.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.R;

/**
 * 登录模块Activity基类
 * 用于登录模块的Activity统一继承，方便管理Activity栈和公共功能
 */
public abstract class LoginBaseActivity extends BaseMFragmentActivity {

    /** 通用的加载对话框 */
    protected AlertDialog progressDialog;
    
    /**
     * 创建进度对话框，带有旋转动画效果
     * @param activity 当前Activity
     * @return AlertDialog 创建好的进度对话框
     */
    private static AlertDialog createProgressDialog(Activity activity) {
        // 使用自定义样式创建对话框
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();

        LayoutInflater inflater = activity.getLayoutInflater();
        // 设置对话框背景为透明，只显示加载图标
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        // 使用自定义布局，只包含进度图标
        View view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setView(view);

        // The dialog is shown before findViewById below because an AlertDialog builds its content
        // view only on first show, so the dialog this method returns is already visible.
        dialog.show();
        // 设置对话框特性：不可点击外部取消，不可返回取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 创建旋转动画
        ImageView iv = dialog.findViewById(R.id.dialog_progress_iv);
        // A linear interpolator keeps the rotation speed constant, so each loop joins the next
        // without easing in or out.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        animation.setInterpolator(new LinearInterpolator());
        iv.startAnimation(animation);
        return dialog;
    }

    /**
     * 初始化Activity
     * 在父类的基础上，将当前Activity压入Activity栈中管理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将当前Activity添加到Activity栈中，便于统一管理
        ActivityStack.getInstance().push(this);
    }

    /**
     * 销毁Activity
     * 在父类的基础上，将当前Activity从Activity栈中移除
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从Activity栈中移除当前Activity
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 显示进度对话框
     * 如果对话框未创建则先创建，如果未显示则显示
     */
    protected void showProgressDialog() {
        // On the first call createProgressDialog already shows the dialog, so the isShowing check
        // below skips a second show; later calls reuse the same dialog after it was dismissed.
        if(progressDialog == null) {
            progressDialog = createProgressDialog(this);
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    /** A request went out: the progress dialog shows until handleFinishRequest. */
    protected void handleSubmitRequest() {
        showProgressDialog();
    }

    /** The request failed: the progress dialog closes so the form can be sent again. */
    protected void handleFinishRequest() {
        dismissProgressDialog();
    }

    /**
     * 隐藏进度对话框
     * 如果对话框已显示则隐藏
     */
    protected void dismissProgressDialog() {
        // The null check lets this run before any dialog was ever created; after dismissal the
        // dialog is kept rather than cleared, so the next show reuses it.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
