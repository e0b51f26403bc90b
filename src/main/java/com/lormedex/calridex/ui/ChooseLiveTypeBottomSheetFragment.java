/*
 * Bottom sheet offering a normal or a multi-person live stream, which reports the choice as a
 * boolean to a LiveTypeListener. Every button first dismisses the sheet, and the listener is then
 * called only if it is still set. The listener is cleared when the view is destroyed, so it must
 * be set again on any instance whose view is recreated.
 */
package com.lormedex.calridex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormedex.calridex.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 选择直播类型
 */
public class ChooseLiveTypeBottomSheetFragment extends BottomSheetDialogFragment {
    private LiveTypeListener listener;

    public static ChooseLiveTypeBottomSheetFragment newInstance() {
        return new ChooseLiveTypeBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the custom theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_live_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.llNormalLive).setOnClickListener(this::onNormalLiveClick);
        view.findViewById(R.id.llMultiLive).setOnClickListener(this::onMultiLiveClick);
        view.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
    }

    /**
     * Dismissing comes first, so the sheet is already closing when the listener reacts; false
     * selects the normal live type.
     */
    private void onNormalLiveClick(View v){
        dismiss();
        if (listener != null) {
            listener.onLiveTypeSelected(false);
        }
    }

    /**
     * true selects multi-person live.
     */
    private void onMultiLiveClick(View v){
        dismiss();
        if (listener != null) {
            listener.onLiveTypeSelected(true);
        }
    }

    private void onCloseClick(View v){
        dismiss();
    }

    public void setLiveTypeListener(LiveTypeListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        // Returns false before the dialog exists and after the fragment drops it.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public interface LiveTypeListener{
        /**
         * @param isMultiple 是否开启多人直播
         */
        void onLiveTypeSelected(boolean isMultiple);
    }
}
