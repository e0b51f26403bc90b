/*
 * Wraps the profile dialog's action listener. A tap on the gift wall row clears dismissOnClick,
 * any other tap sets it, and then the wrapper handles the click.
 */
package cn.lormedex.calridex.ui.dialog;

import android.view.View;

import com.lormedex.calridex.R;

class PersonInfoClickListener extends BaseDialog.ClickListenerWrapper {

    PersonInfoClickListener(PersonInfoDialog dialog, View.OnClickListener onClickListener) {
        dialog.super(onClickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_gift_wall) {
            this.dismissOnClick = false;
        } else {
            this.dismissOnClick = true;
        }
        super.onClick(view);
    }
}
