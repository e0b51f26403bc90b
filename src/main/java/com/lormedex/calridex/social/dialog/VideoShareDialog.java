/*
 * Builds a bottom-anchored, full-width share sheet with five share targets and a cancel button.
 * Each target click dismisses the sheet and passes one SHARE_* code to the registered
 * ShareListener, which does the actual sharing. QQ and QZone first ask for the storage permission
 * group through AndPermission. A denial shows a toast and leaves the sheet open. Buttons are
 * hidden depending on the install channel and on check mode.
 */
package com.lormedex.calridex.social.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.CheckModeUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Desription:分享弹框
 */
public class VideoShareDialog extends DialogFragment {

    /**
     * Codes handed to ShareListener.onShare to identify the chosen target; callers compare against
     * these constants.
     */
    public static final int SHARE_WECHAT = 1;
    public static final int SHARE_WECHAT_CIRCLE = 2;
    public static final int SHARE_SINA = 3;
    public static final int SHARE_QZONE = 4;
    public static final int SHARE_QQ = 5;

    /**
     * 监听外部处理
     */
    public interface ShareListener {

        /**
         * Receives one of the SHARE_* constants, called after the sheet has already been
         * dismissed.
         */
        void onShare(int type);
    }

    /**
     * May be null: every click handler checks it, so with no listener a tap only closes the sheet.
     */
    private ShareListener shareListener;

    private TextView qqButton;
    private TextView wechatCircleButton;
    private TextView sinaButton;
    private TextView qzoneButton;
    private TextView wechatButton;
    private TextView cancelButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up here so onViewCreated, which the fragment calls next, can hide them
        // and attach listeners.
        View root = inflater.inflate(R.layout.dialog_video_share, container, false);

        qqButton = (TextView) root.findViewById(R.id.tvQQ);
        wechatCircleButton = (TextView) root.findViewById(R.id.tvWechatCircle);
        sinaButton = (TextView) root.findViewById(R.id.tvSina);
        qzoneButton = (TextView) root.findViewById(R.id.tvQZone);
        wechatButton = (TextView) root.findViewById(R.id.tvWechat);
        cancelButton = (TextView) root.findViewById(R.id.tvShareCancel);

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the framework builds the dialog, or the bottom
        // theme is ignored.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window gravity and size are applied in onStart, when the dialog's window exists. The
        // null check skips sizing if it is absent.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // OPPO 渠道不显示 QQ 分享
        String channel = ChannelUtils.getChannel(CalridexApp.appContext);
        // The isEmpty check guards against a null channel. The match ignores case, so a channel
        // such as "OPPO_market" lowercases to contain "oppo" and hides QQ.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().contains("oppo")) {
            qqButton.setVisibility(View.GONE);
        }

        // In check mode both QQ targets are hidden whatever the channel is. Hiding only changes
        // visibility; the listeners below are still attached.
        if (CheckModeUtils.isCheckMode()) {
            qqButton.setVisibility(View.GONE);
            qzoneButton.setVisibility(View.GONE);
        }

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing proceeds only after the storage group is granted. On grant the sheet is
                // dismissed before the listener is told which target was picked.
                AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        dismiss();
                        if (shareListener != null) {
                            shareListener.onShare(SHARE_QQ);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // On denial the sheet stays open, so the user can tap again and be asked
                        // once more.
                        ToastUtils.showToastRes(R.string.qq_share_need_permission);
                    }
                }).start();
            }
        });

        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        dismiss();
                        if (shareListener != null) {
                            shareListener.onShare(SHARE_QZONE);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // QZone reuses the QQ permission message, since both targets share the
                        // same storage requirement.
                        ToastUtils.showToastRes(R.string.qq_share_need_permission);
                    }
                }).start();
            }
        });

        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sina and the two WeChat targets need no runtime permission, so they dismiss and
                // notify immediately.
                dismiss();
                if (shareListener != null) {
                    shareListener.onShare(SHARE_SINA);
                }
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareListener != null) {
                    shareListener.onShare(SHARE_WECHAT);
                }
            }
        });

        wechatCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareListener != null) {
                    shareListener.onShare(SHARE_WECHAT_CIRCLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling the listener.
                dismiss();
            }
        });
    }

    /**
     * Should be called before the user taps a target; replacing or clearing the listener affects
     * only later clicks.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
