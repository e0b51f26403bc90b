/*
 * Shows a full-screen tips dialog with two optional award rows, an award caption and a single
 * button that closes it. Touches outside the dialog do not cancel it. Each row's visibility is
 * kept in a field, so the setters may be called before the view exists. The flags are applied
 * right away when the views are present, and again in onResume. show and dismiss run their own
 * fragment transactions with commitAllowingStateLoss.
 */
package com.lormedex.calridex.live.pk.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormedex.calridex.R;

/**
 * PK提示对话框
 */
public class PKTipsDialog extends DialogFragment {
    private LinearLayout award1Layout, award2Layout;
    private TextView awardText;
    private Button knowButton;
    /**
     * Both rows start visible. The flags are held apart from the views and reapplied on each
     * resume.
     */
    private boolean award1Visible = true, award2Visible = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dialog_pk_team_tips_new, container, false);
        award1Layout = content.findViewById(R.id.ll_pk_award_1);
        award2Layout = content.findViewById(R.id.ll_pk_award_2);
        awardText  = content.findViewById(R.id.tv_pk_award);
        knowButton = (Button) content.findViewById(R.id.btn_team_pk_i_know);

        // The guard is there because getDialog() can return null.
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
        }
        return content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击“我知道了”关闭对话框
        if (knowButton != null) {
            knowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT in both directions makes the dialog window fill the screen.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be shown even after the host has saved its
        // state, where commit() would throw. The addition may then be missing if that saved state
        // is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // With no fragment manager the fragment is not attached, so there is nothing to remove.
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAwardVisibility();
    }


    public void setAward1Visible(boolean visible){
        award1Visible = visible;
        updateAwardVisibility();
    }

    public void setAward2Visible(boolean visible){
        award2Visible = visible;
        updateAwardVisibility();
    }

    /**
     * The null checks allow calls before onCreateView. The caption shows when at least one row is
     * visible and hides only when both are hidden.
     */
    private void updateAwardVisibility(){
        if(award1Layout != null){
            award1Layout.setVisibility(award1Visible? View.VISIBLE : View.GONE);
        }

        if(award2Layout != null){
            award2Layout.setVisibility(award2Visible? View.VISIBLE : View.GONE);
        }

        if(award1Visible || award2Visible){
            if(awardText != null){
                awardText.setVisibility(View.VISIBLE);
            }
        } else {
            if(awardText != null){
                awardText.setVisibility(View.GONE);
            }
        }
    }
}
