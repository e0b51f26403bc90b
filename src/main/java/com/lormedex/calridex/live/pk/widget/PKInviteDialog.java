/*
 * Shows an incoming PK invitation as a dialog with the inviter's avatar and nickname, and with
 * either the PK duration or a team hint, depending on mode. The constructor fixes mode and
 * recordHint, onCreate picks the layout and margins from them, and show() fills the views from the
 * OnInvitePK given to setInvite. Button taps reach the listener from setOnActionListener as
 * BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Accepting also posts a PKInviteAcceptedEvent
 * on the default EventBus.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.PKInviteAcceptedEvent;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class PKInviteDialog extends BaseDialog {
    private ImageView avatarView;
    private TextView nicknameView;
    /**
     * Assigned only in the non-team layout branch, so it stays null when mode is 3; bindInviteInfo
     * checks for that.
     */
    private TextView pkTimeView;
    /**
     * questionButton is looked up only in the mode 3 layout and stays null otherwise, which
     * bindListeners checks before wiring it.
     */
    private Button acceptButton, refuseButton, questionButton;
    private DialogInterface.OnClickListener actionListener;
    private OnInvitePK invite;
    private View msgView;
    /**
     * Only the value 3 has a meaning here: it selects the team layout. Any other value, including
     * the default 1, selects the single layout.
     */
    private int mode;
    private View extraView;
    private TextView hintText;
    /**
     * In the team layout this picks the hint text and its margin. In the other layout it picks the
     * margins of the time and message views.
     */
    private boolean recordHint;

    public PKInviteDialog(@NonNull Context context) {
        // Defaults to mode 1 (the non-team layout) and no record hint.
        this(context, 1, false);
    }

    public PKInviteDialog(@NonNull Context context, int mode, boolean recordHint){
        super(context, R.style.base_dialog);
        this.mode = mode;
        this.recordHint = recordHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 团队PK邀请
        if(mode == 3){
            setContentView(R.layout.dialog_invite_team_pk);

            questionButton = (Button) findViewById(R.id.btn_team_pk_question);
            hintText = (TextView)findViewById(R.id.tv_msg);

            // With the record hint, the hint text gets a top margin of 8dp instead of 10dp.
            if(recordHint){
                hintText.setText(R.string.invite_team_pk_record_hint);

                ConstraintLayout.LayoutParams hintParams = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
                hintParams.topMargin = ToastUtils.dp2px(8);
                hintText.setLayoutParams(hintParams);
            } else {
                hintText.setText(R.string.invite_team_pk_hint);

                ConstraintLayout.LayoutParams hintParams = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
                hintParams.topMargin = ToastUtils.dp2px(10);
                hintText.setLayoutParams(hintParams);
            }

        } else {
            setContentView(R.layout.dialog_invide_pk);

            pkTimeView = (TextView) findViewById(R.id.tv_pk_time);
            msgView = findViewById(R.id.tv_msg);

            // The record-hint variant tightens both top margins, to 8dp and 5dp instead of 10dp
            // and 14dp.
            if(recordHint){
                ConstraintLayout.LayoutParams pkTimeParams = (ConstraintLayout.LayoutParams) pkTimeView.getLayoutParams();
                pkTimeParams.topMargin = ToastUtils.dp2px(8);
                pkTimeView.setLayoutParams(pkTimeParams);

                ConstraintLayout.LayoutParams msgParams = (ConstraintLayout.LayoutParams) msgView.getLayoutParams();
                msgParams.topMargin = ToastUtils.dp2px(5);
                msgView.setLayoutParams(msgParams);
            } else {
                ConstraintLayout.LayoutParams pkTimeParams = (ConstraintLayout.LayoutParams) pkTimeView.getLayoutParams();
                pkTimeParams.topMargin = ToastUtils.dp2px(10);
                pkTimeView.setLayoutParams(pkTimeParams);

                ConstraintLayout.LayoutParams msgParams = (ConstraintLayout.LayoutParams) msgView.getLayoutParams();
                msgParams.topMargin = ToastUtils.dp2px(14);
                msgView.setLayoutParams(msgParams);
            }
        }

        // These IDs are looked up after either layout is set, so both layouts need to contain
        // them.
        avatarView = ((ImageView)findViewById(R.id.iv_avatar));
        nicknameView = ((TextView)findViewById(R.id.tv_nickname));
        acceptButton = (Button)findViewById(R.id.btn_accept);
        refuseButton = (Button)findViewById(R.id.btn_refuse);

        bindListeners();
    }

    private void bindListeners(){
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationHelper.build().onEvent("ClickGroupPKInvitationPanel_AcceptButton");

                // The event is posted before dismiss() and before the listener runs, so
                // subscribers learn of the accept even when no listener is set.
                EventBus.getDefault().post(new PKInviteAcceptedEvent());

                dismiss();

                if(actionListener != null){
                    actionListener.onClick(PKInviteDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationHelper.build().onEvent("ClickGroupPKInvitationPanel_RefuseButton");

                dismiss();
                if(actionListener != null){
                    actionListener.onClick(PKInviteDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        // The guard is needed because outside mode 3 the question button was never looked up.
        if(questionButton != null) {
            questionButton.setOnClickListener(this::onQuestionClick);
        }
    }

    /**
     * Unlike accept and refuse, this tap leaves the dialog open and only reports BUTTON_NEUTRAL.
     */
    private void onQuestionClick(View v){
        if(actionListener != null){
            actionListener.onClick(PKInviteDialog.this, DialogInterface.BUTTON_NEUTRAL);
        }
    }


    public void setInvite(OnInvitePK invite) {
        this.invite = invite;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views exist before bindInviteInfo
        // fills them. setInvite must have been called beforehand, because bindInviteInfo reads
        // invite's fields without a null check.
        super.show();

        bindInviteInfo();
    }

    private void bindInviteInfo(){
        // 昵称
        nicknameView.setText(invite.nickname);

        // 时长
        if(pkTimeView != null){
            // pkTime is divided by 60 in integer arithmetic, so 150 shows as 2 and 59 as 0. The
            // number is wrapped in a coloured font tag, which Html.fromHtml renders.
            String pkTimeDesc = getContext().getString(R.string.invite_pk_time_hint, "<font color = '#ff0071'>" + invite.pkTime / 60 + "</font>");
            pkTimeView.setText(Html.fromHtml(pkTimeDesc));
        }

        // 头像
        ImageLoader.getInstance().loadImage(CalridexApp.appContext, avatarView, invite.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    /**
     * One listener serves all buttons and receives this dialog plus the button constant. When none
     * is set, taps still dismiss the dialog, and accept still posts its event.
     */
    public void setOnActionListener(DialogInterface.OnClickListener onClickListener){
        this.actionListener = onClickListener;
    }

}
