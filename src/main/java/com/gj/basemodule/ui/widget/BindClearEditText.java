/*
 * Keeps a separate delete view in step with an edit text. bindDeleteIcon stores the view, makes a
 * tap on it empty the field, and hooks a text watcher. updateDeleteView then runs after every text
 * change and every focus change, so the view is visible only while the field is focused and not
 * empty.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field bound to a delete icon: the icon shows while the field has focus and text, and a tap on
 * it clears the text.
 */
public class BindClearEditText extends AppCompatEditText {
    private View deleteView;

    public BindClearEditText(Context context) {
        super(context);
    }

    public BindClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once the view exists; the closing update sets the view's visibility at once instead of
     * waiting for the first edit or focus change.
     */
    public void bindDeleteIcon(View view) {
        deleteView = view;
        view.setOnClickListener(v -> setText(""));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteView();
            }
        });
        updateDeleteView();
    }

    public void setDeleteView(View view) {
        bindDeleteIcon(view);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteView();
    }

    private void updateDeleteView() {
        if (deleteView != null) {
            // Focus comes from hasFocus, so leaving the field hides the view even when text
            // remains.
            boolean show = hasFocus() && getText() != null && getText().length() > 0;
            deleteView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
