/*
 * Out-of-coins alert with one positive button; AlertDialog closes itself after the listener runs,
 * so a null listener still lets the button dismiss it.
 */
package com.zenlemex.chatapp.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fourwy.mlynf.R;

/**
 * Tells the user the coins have run out; the button hands the click to the caller's listener.
 */
public class NoCoinDialog extends AlertDialog {

    public NoCoinDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        setMessage(context.getString(R.string.no_coin_tips));
        setButton(BUTTON_POSITIVE, context.getString(R.string.i_know), listener);
    }
}
