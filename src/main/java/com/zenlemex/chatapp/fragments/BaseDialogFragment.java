/*
 * Base for dialog fragments that build their UI either as a full Dialog or as a plain view, chosen
 * by a type stored in the fragment arguments. create instantiates a subclass by reflection,
 * attaches the listener and writes the type, and onCreate reads it back. onCreateDialog or
 * onCreateView then hands off to the matching abstract hook, while the other falls back to the
 * default. bindButtons gives subclasses confirm and cancel handlers that notify the listener, if
 * any, and then dismiss.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.listener.DialogListener;

/**
 * 支持类型DIALOG和VIEW
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_VIEW = 1;
    protected DialogListener listener;
    protected int type = TYPE_DIALOG;

    /**
     * Needs a no-argument constructor on cls that reflection can call; if instantiation fails it
     * returns null, so callers that use the result directly will fail. The listener is kept in a
     * field and the type in the arguments bundle.
     */
    public static <T extends BaseDialogFragment> T create(Class<T> cls, int type, DialogListener listener) {
        T dialog;
        try {
            dialog = cls.newInstance();
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as create does; a fragment built another way has none, and
        // this call fails.
        type = getArguments().getInt("type");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (type != TYPE_DIALOG) {
            return super.onCreateDialog(savedInstanceState);
        }
        return createDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (type != TYPE_VIEW) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract Dialog createDialog(@Nullable Bundle savedInstanceState);

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    protected void bindButtons(View confirm, View cancel) {
        confirm.setOnClickListener(this::onConfirmClick);
        cancel.setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View view) {
        if (this.listener != null) {
            listener.onDialogDismissed(this);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (this.listener != null) {
            listener.onDialogShown(this);
        }
        dismiss();
    }

}
